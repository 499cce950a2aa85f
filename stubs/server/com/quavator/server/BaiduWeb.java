// Part of the server replacement (see QuavatorServer): stands in for the Baidu web services the
// app calls over HTTP: place search (place/v2/search), driving distance (routematrix/v2/driving,
// a straight line at settings.routeSpeedKmh, as the Baidu SDK stand-ins compute routes) and the
// yingyan entity services (entity/aroundsearch, entity/search, track/gettrack) answered from the
// drivers and positions the server holds. Replies keep Baidu's own shapes. Requests are matched by
// the end of their path, so they may come with or without a host prefix in the path.
package com.quavator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavator.server.QuavatorServer.Handler;
import com.quavator.server.QuavatorServer.Reply;
import com.quavator.server.QuavatorServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.quavator.server.Data.d;
import static com.quavator.server.Data.i;
import static com.quavator.server.Data.l;
import static com.quavator.server.Data.now;
import static com.quavator.server.Data.obj;
import static com.quavator.server.Data.s;

/**
 * Each handler reads drivers, their live positions and tracks from the server's Orders, and places
 * and cities from its Data; this class keeps no state of its own.
 */
final class BaiduWeb {
    private final QuavatorServer s;

    BaiduWeb(QuavatorServer s) {
        this.s = s;
    }

    /**
     * Matches only the end of the path, so "/api/place/v2/search" and "/place/v2/search" reach the
     * same handler; any other path gives null.
     */
    Handler route(String path) {
        if (path.endsWith("/place/v2/search")) return this::placeSearch;
        if (path.endsWith("/routematrix/v2/driving")) return this::routeMatrix;
        if (path.endsWith("/entity/aroundsearch")) return this::aroundSearch;
        if (path.endsWith("/entity/search")) return this::entitySearch;
        if (path.endsWith("/track/gettrack")) return this::track;
        return null;
    }

    /**
     * Failures go through the same raw reply as successes, with a non-zero status and a message in
     * place of the results, as Baidu answers.
     */
    private Reply fail(int status, String message) {
        return s.raw(obj("status", status, "message", message));
    }

    /**
     * Parses "lat,lng", with spaces allowed around either part, into {lat, lng}: "39.9, 116.4"
     * gives {39.9, 116.4}. Null text, a count other than two parts ("39.9" or "1,2,3"), or a part
     * that is not a number gives null.
     */
    private static double[] point(String text) {
        if (text == null) return null;
        String[] p = text.split(",");
        if (p.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Reply placeSearch(Req r) {
        // The ak check comes before the query check, so a request lacking both fails on ak.
        if (r.get("ak", "").isEmpty()) return fail(101, "AK参数不存在");
        String query = r.get("query", "");
        if (query.isEmpty()) return fail(2, "参数错误");
        // An absent or unknown region gives null, which turns the city filter off and searches
        // every place.
        JsonObject region = s.data.cityByName(r.get("region"));
        JsonArray results = new JsonArray();
        for (JsonObject p : s.data.list("places")) {
            if (region != null && i(p, "city") != i(region, "code")) continue;
            if (!s(p, "name").contains(query) && !s(p, "address").contains(query)) continue;
            // The size check comes after both filters, so the loop ends at the eleventh match;
            // total is therefore at most 10 and is not the count of all matches.
            if (results.size() >= 10) break;
            JsonObject city = s.data.city(i(p, "city"));
            // The uid is "qv" plus the hex hash of the name and city code, so the same place gets
            // the same uid on every call.
            JsonObject result = obj("name", s(p, "name"), "address", s(p, "address"), "province", s(city, "province"),
                    "city", s(city, "name"), "uid", "qv" + Integer.toHexString((s(p, "name") + i(p, "city")).hashCode()));
            // an area is found without coordinates, as the service answers it
            if (p.has("lat")) result.add("location", obj("lat", d(p, "lat"), "lng", d(p, "lng")));
            results.add(result);
        }
        return s.raw(obj("status", 0, "message", "ok", "total", results.size(), "results", results));
    }

    private Reply routeMatrix(Req r) {
        if (r.get("ak", "").isEmpty()) return fail(101, "AK参数不存在");
        List<double[]> from = new ArrayList<>(), to = new ArrayList<>();
        // An empty or missing list still splits into one empty part, which point() rejects, so
        // origins and destinations are both required.
        for (String o : r.get("origins", "").split("\\|")) from.add(point(o));
        for (String o : r.get("destinations", "").split("\\|")) to.add(point(o));
        if (from.contains(null) || to.contains(null)) return fail(2, "参数错误");
        JsonArray result = new JsonArray();
        // Entries run origin by origin, each over all destinations: 2 origins and 3 destinations
        // give 6 entries, the second origin's from the fourth on.
        for (double[] a : from) {
            for (double[] b : to) {
                double metres = Data.distance(a[0], a[1], b[0], b[1]);
                long seconds = s.data.driveSeconds(metres);
                // Under 1000 m the text is whole metres, otherwise kilometres to one decimal:
                // 850.4 m gives "850米", 1530 m gives "1.5公里".
                String km = metres < 1000 ? Math.round(metres) + "米" : String.format(Locale.US, "%.1f公里", metres / 1000);
                // Minutes are rounded up: 3601 s gives 61 min, shown as 1 hour and 1 minute; 3600
                // s gives 60 min, shown as the hour alone.
                long min = (seconds + 59) / 60;
                String dur = min >= 60 ? min / 60 + "小时" + (min % 60 > 0 ? min % 60 + "分钟" : "") : min + "分钟";
                result.add(obj("distance", obj("text", km, "value", Math.round(metres)),
                        "duration", obj("text", dur, "value", seconds)));
            }
        }
        return s.raw(obj("status", 0, "message", "成功", "result", result));
    }

    /** A driver as a yingyan entity; the custom columns are carType, carState and receiptState (0 = free). */
    private JsonObject entity(JsonObject d, long locTime, double[] from) {
        // The position comes from Orders.position, so a driver on a leg is reported where the
        // clock puts him on it, not at his stored point.
        double[] p = s.orders.position(d);
        JsonObject loc = obj("latitude", p[0], "longitude", p[1], "direction", Math.round(d(d, "direction")),
                "loc_time", locTime, "radius", 10, "speed", 0);
        // The distance is added only when a search centre is given; entitySearch passes none.
        if (from != null) loc.addProperty("distance", Math.round(Data.distance(from[0], from[1], p[0], p[1])));
        // modify_time is formatted from milliseconds, hence locTime * 1000; carState is 1 for
        // every driver.
        return obj("entity_name", String.valueOf(i(d, "id")), "entity_desc", s(d, "name"), "latest_location", loc,
                "modify_time", Data.time(locTime * 1000), "carType", i(d, "carTypeId"), "carState", 1,
                "receiptState", i(d, "_orderId") == 0 ? 0 : 1);
    }

    /** Filter "k:v|k:v"; active_time is a lower bound of loc_time, the rest must equal the entity's column. */
    private static boolean matches(JsonObject e, String filter) {
        // No filter accepts every entity. Clauses without a colon are skipped, and a key the
        // entity does not have is ignored rather than rejecting the entity.
        if (filter == null) return true;
        for (String clause : filter.split("\\|")) {
            int colon = clause.indexOf(':');
            if (colon < 0) continue;
            String k = clause.substring(0, colon).trim(), v = clause.substring(colon + 1).trim();
            if (k.equals("active_time")) {
                if (l(e.getAsJsonObject("latest_location"), "loc_time") < Long.parseLong(v)) return false;
            } else if (k.equals("entity_names")) {
                boolean any = false;
                // entity_names is a comma list; one equal name is enough to pass.
                for (String name : v.split(",")) any |= name.trim().equals(s(e, "entity_name"));
                if (!any) return false;
            } else if (e.has(k) && !s(e, k).equals(v)) {
                return false;
            }
        }
        return true;
    }

    private Reply entities(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject e : list) out.add(e);
        // No paging: total and size are both the full count.
        return s.raw(obj("status", 0, "message", "成功", "total", list.size(), "size", list.size(), "entities", out));
    }

    private Reply aroundSearch(Req r) {
        double[] center = point(r.get("center"));
        if (center == null) return fail(2, "参数错误: center");
        // The radius defaults to 1000 m and the bound is inclusive, so a driver exactly on it is
        // kept.
        int radius = r.num("radius", 1000);
        long locTime = now() / 1000;   // every driver here reports his position continuously
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : s.orders.drivers.values()) {
            JsonObject e = entity(d, locTime, center);
            if (l(e.getAsJsonObject("latest_location"), "distance") <= radius && matches(e, r.get("filter"))) found.add(e);
        }
        // Nearest first, by the rounded distance in metres.
        found.sort(Comparator.comparingLong(e -> l(e.getAsJsonObject("latest_location"), "distance")));
        return entities(found);
    }

    private Reply entitySearch(Req r) {
        // Every entity gets the same loc_time, the current second, as in aroundSearch.
        long locTime = now() / 1000;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : s.orders.drivers.values()) {
            JsonObject e = entity(d, locTime, null);
            if (matches(e, r.get("filter"))) found.add(e);
        }
        // Entities come in the order of Orders.drivers, which is the order of the data file.
        return entities(found);
    }

    private Reply track(Req r) {
        // entity_name is read as the numeric driver id that entity() writes as a string.
        JsonObject d = s.orders.drivers.get(r.num("entity_name", 0));
        if (d == null) return fail(3003, "entity不存在");
        // Times are in seconds, like the points' t, and both bounds are inclusive; without them
        // the window is 0 to 0, and since every point is stamped with clock seconds, none falls in
        // it.
        long from = Long.parseLong(r.get("start_time", "0")), to = Long.parseLong(r.get("end_time", "0"));
        JsonArray points = new JsonArray();
        double metres = 0;
        double[] last = null;
        for (JsonObject p : s.orders.tracks.get(i(d, "id"))) {
            long t = l(p, "t");
            if (t < from || t > to) continue;
            // The distance sums straight segments between consecutive kept points, so with one
            // point it is 0.
            if (last != null) metres += Data.distance(last[0], last[1], d(p, "lat"), d(p, "lng"));
            last = new double[]{d(p, "lat"), d(p, "lng")};
            points.add(obj("latitude", d(p, "lat"), "longitude", d(p, "lng"), "loc_time", t, "direction", 0, "speed", 0));
        }
        JsonObject res = obj("status", 0, "message", "成功", "entity_name", String.valueOf(i(d, "id")),
                "total", points.size(), "size", points.size(), "distance", Math.round(metres), "points", points);
        if (points.size() > 0) {
            // Deep copies keep start_point and end_point separate objects from the entries in
            // points.
            res.add("start_point", points.get(0).deepCopy());
            res.add("end_point", points.get(points.size() - 1).deepCopy());
        }
        return s.raw(res);
    }
}
