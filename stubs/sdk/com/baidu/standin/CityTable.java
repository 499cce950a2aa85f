// Stand-in support, no counterpart in the Baidu SDKs: the small city table behind the stand-ins of
// Baidu's geocoder, route search (com.baidu.mapapi.search) and location client (com.baidu.location).
// It is read once from the class-path file baidu-cities.tsv (name, province, adcode, lat, lng).
package com.baidu.standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class CityTable {
    /** A point belongs to the nearest city centre only within this distance (metres). */
    public static final double CITY_RADIUS = 100000;

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static List<City> cities;

    private CityTable() {
    }

    public static final class City {
        public final String name;
        public final String province;
        public final int adcode;
        public final LatLng centre;

        City(String name, String province, int adcode, LatLng centre) {
            this.name = name;
            this.province = province;
            this.adcode = adcode;
            this.centre = centre;
        }

        /** "北京市" -> "北京". */
        public String shortName() {
            return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
        }

        /** Where the point lies from the centre, e.g. "市中心东北1.2公里", or "市中心" within 100 m. */
        public String street(LatLng point) {
            double d = DistanceUtil.getDistance(centre, point);
            if (d < 100) {
                return "市中心";
            }
            String dist = d < 1000 ? Math.round(d / 10) * 10 + "米" : String.format(Locale.US, "%.1f公里", d / 1000);
            return "市中心" + DIRECTIONS[(int) Math.round(bearing(centre, point) / 45) % 8] + dist;
        }

        /** Full address: province (when it is not the city itself), city, then the street. */
        public String address(LatLng point) {
            return (province.equals(name) ? "" : province) + name + street(point);
        }
    }

    public static synchronized List<City> cities() {
        if (cities == null) {
            List<City> list = new ArrayList<>();
            InputStream in = CityTable.class.getResourceAsStream("/baidu-cities.tsv");
            if (in == null) {
                throw new IllegalStateException("baidu-cities.tsv is not on the class path");
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) continue;
                    String[] f = line.split("\t");
                    list.add(new City(f[0].trim(), f[1].trim(), Integer.parseInt(f[2].trim()),
                            new LatLng(Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim()))));
                }
            } catch (IOException e) {
                throw new IllegalStateException("baidu-cities.tsv cannot be read", e);
            }
            cities = Collections.unmodifiableList(list);
        }
        return cities;
    }

    /** The city whose centre is nearest to the point, or null when none is within CITY_RADIUS. */
    public static City nearest(LatLng point) {
        if (point == null) return null;
        City best = null;
        double bestDistance = CITY_RADIUS;
        for (City city : cities()) {
            double d = DistanceUtil.getDistance(city.centre, point);
            if (d <= bestDistance) {
                best = city;
                bestDistance = d;
            }
        }
        return best;
    }

    /** The city with this name, with or without the "市" suffix ("北京" or "北京市"), or null. */
    public static City byName(String name) {
        if (name == null) return null;
        name = name.trim();
        for (City city : cities()) {
            if (city.name.equals(name) || city.shortName().equals(name)) return city;
        }
        return null;
    }

    /** The first city whose name appears in the text, or null. */
    public static City named(String text) {
        if (text == null) return null;
        for (City city : cities()) {
            if (text.contains(city.shortName())) return city;
        }
        return null;
    }

    /** Initial bearing from a to b in degrees, 0 = north, clockwise. */
    static double bearing(LatLng a, LatLng b) {
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
        double dl = Math.toRadians(b.longitude - a.longitude);
        double deg = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
        return (deg + 360) % 360;
    }
}
