// Part of the server replacement (see QuavatorServer): stands in for the ride service's database
// tables of cities, modules, lines, prices, car types, drivers and places, read from the one plain
// data file server-data.json, plus the small JSON, time and distance helpers the server uses.
package com.quavator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Data {
    final JsonObject root;

    Data(JsonObject root) {
        this.root = root;
    }

    /** server-data.json from the class path (the test resources), else from stubs/server in the working folder. */
    static Data load(String file) throws IOException {
        if (file != null) {
            return new Data(parse(Files.newBufferedReader(new File(file).toPath(), StandardCharsets.UTF_8)));
        }
        InputStream in = Data.class.getResourceAsStream("/server-data.json");
        if (in == null) {
            File f = new File("stubs/server/server-data.json");
            if (!f.exists()) throw new IOException("server-data.json is neither on the class path nor in stubs/server");
            return load(f.getPath());
        }
        return new Data(parse(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    private static JsonObject parse(Reader reader) throws IOException {
        try (Reader r = reader) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    JsonObject settings() {
        return root.getAsJsonObject("settings");
    }

    JsonObject section(String name) {
        return root.getAsJsonObject(name);
    }

    List<JsonObject> list(String name) {
        return objects(root.getAsJsonArray(name));
    }

    // ---------------------------------------------------------------- look-ups

    JsonObject city(int code) {
        return find("cities", "code", code);
    }

    /** The city whose centre is nearest, within settings.cityRadius metres, or null. */
    JsonObject nearestCity(double lat, double lng) {
        if (lat == 0 && lng == 0) return null;
        JsonObject best = null;
        double bestDistance = d(settings(), "cityRadius");
        for (JsonObject c : list("cities")) {
            double m = distance(lat, lng, d(c, "lat"), d(c, "lng"));
            if (m <= bestDistance) {
                best = c;
                bestDistance = m;
            }
        }
        return best;
    }

    /** "北京市" or "北京". */
    JsonObject cityByName(String name) {
        if (name == null) return null;
        name = name.trim();
        for (JsonObject c : list("cities")) {
            String n = s(c, "name");
            if (n.equals(name) || n.replaceAll("市$", "").equals(name)) return c;
        }
        return null;
    }

    JsonObject carType(int id) {
        return find("carTypes", "id", id);
    }

    String carTypeName(int id) {
        JsonObject t = carType(id);
        return t == null ? "" : s(t, "name");
    }

    String moduleName(int orderType) {
        int module = orderType == 2002 ? 2001 : orderType;
        JsonElement e = section("modules").get(String.valueOf(module));
        return e == null ? "" : e.getAsString();
    }

    JsonObject find(String list, String key, int value) {
        for (JsonObject o : list(list)) {
            if (i(o, key) == value) return o;
        }
        return null;
    }

    /** The first entry of a per-city list (onPoints, taxis, business) for the city, or null. */
    JsonObject forCity(String list, int cityCode) {
        return find(list, "cityCode", cityCode);
    }

    // ---------------------------------------------------------------- json helpers

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : (int) Math.round(e.getAsDouble());
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    /** A JSON object from key/value pairs; null values are left out, so no numeric field is ever null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            put(o, (String) kv[k], kv[k + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v == null) return;
        if (v instanceof JsonElement) o.add(key, (JsonElement) v);
        else if (v instanceof Number) o.add(key, new JsonPrimitive((Number) v));
        else if (v instanceof Boolean) o.add(key, new JsonPrimitive((Boolean) v));
        else o.add(key, new JsonPrimitive(v.toString()));
    }

    /** Copies the named fields that the source has. */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = from.get(k);
            if (e != null && !e.isJsonNull()) o.add(k, e.deepCopy());
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static boolean isNull(JsonElement e) {
        return e == null || e instanceof JsonNull;
    }

    // ---------------------------------------------------------------- money, time, distance

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Wall-clock time in milliseconds. */
    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String minuteTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm" (also with a "T"), or -1. */
    static long parseTime(String text) {
        if (text == null) return -1;
        text = text.trim().replace('T', ' ');
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                return f.parse(text).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }

    /** Great-circle distance in metres (haversine), the same sphere as the Baidu stand-ins. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Initial bearing from the first point to the second, degrees clockwise from north. */
    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double deg = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
        return (deg + 360) % 360;
    }

    /** Seconds to drive that many metres at settings.routeSpeedKmh. */
    long driveSeconds(double metres) {
        double speed = d(settings(), "routeSpeedKmh") / 3.6;
        return Math.round(metres / speed);
    }
}
