// Part of the server replacement (see QuavatorServer): stands in for the ride service's line,
// price, order, driver-dispatch and payment-signing services. Prices come from server-data.json
// (intercity price per seat count, in-city price from mileage and minutes, taxi meter, business
// rent prices, tourism prices); order states move on only when advance() is called, as there is
// no driver app; payments are signed but never complete (no payment notice reaches this machine).
package com.quavator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavator.http.Api;
import com.quavator.server.QuavatorServer.Fail;
import com.quavator.server.QuavatorServer.Handler;
import com.quavator.server.QuavatorServer.Reply;
import com.quavator.server.QuavatorServer.Req;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static com.quavator.server.Data.a;
import static com.quavator.server.Data.d;
import static com.quavator.server.Data.i;
import static com.quavator.server.Data.l;
import static com.quavator.server.Data.money;
import static com.quavator.server.Data.now;
import static com.quavator.server.Data.obj;
import static com.quavator.server.Data.s;

/**
 * Holds all the mutable state of the ride service: orders, working copies of the drivers, their
 * tracks, per-user cancel counts and signed payments; the handlers and advance() change it in
 * place.
 */
final class Orders {
    /**
     * The numeric order of these codes is not the trip order: COME and READY_GO lie above ARRIVE,
     * so range checks on states must name them separately, as unfinished() does.
     */
    static final int RESERVE = 2101, MATCH = 2102, COME = 2121, READY_GO = 2130, ONCAR = 2103, ARRIVE = 2104,
            PAY = 2105, RATED = 2106, PASSENGER_CANCEL = 2198;

    /**
     * Field lists for Data.pick: a field the order lacks is left out of the reply, and no
     * underscored working field is listed, so those never go out.
     */
    private static final String[] ROW = {"id", "orderType", "state", "goDate", "startPoint", "startLat", "startLng",
            "endPoint", "endLat", "endLng", "payMoney", "driverId"};
    private static final String[] ADD = {"lineId", "goDate", "startPoint", "startLat", "startLng", "startAddress",
            "endLat", "endLng", "endPoint", "endAddress", "carTypeId", "mobilePhone", "payMoney", "empNumber", "contacts",
            "requirement", "onPointId", "mile", "minute", "businessId", "companyName", "businessPriceId", "taxiId",
            "isTakePay", "rtnDate", "modeId", "scenicId", "tourismId", "isRtn", "ticketNum", "id", "passengerId",
            "encryptMobilePhone", "orderDate", "matchType", "isNow", "couponId", "addMoney", "orderType", "driverId"};
    private static final String[] DETAIL = {"businessId", "businessPriceId", "orderDate", "companyName", "ticketNum",
            "ticketMoney", "couponMoney", "couponId", "payableMoney", "orderMoney", "businessPriceName", "rated",
            "matchType", "startAddress", "endAddress", "carTypeId", "empNumber", "mobilePhone", "contacts", "requirement"};

    private final QuavatorServer s;
    private final Data data;
    /**
     * Keyed by order id; insertion order is also id order, since ids only grow.
     */
    final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    final Map<Integer, JsonObject> drivers = new LinkedHashMap<>();        // data driver + lat/lng now, "_orderId", "_leg"
    final Map<Integer, List<JsonObject>> tracks = new HashMap<>();          // driver id -> {lat, lng, t (s)}
    private final Map<String, JsonObject> cancels = new HashMap<>();        // user id -> {day, num}
    private final Map<Integer, JsonObject> payments = new HashMap<>();      // order id -> signed payment
    /**
     * Taken only in store(), so a request rejected before storing uses up no id.
     */
    private int nextOrderId = 1001;
    /**
     * Made on the first Alipay signing and kept for the life of this object.
     */
    private KeyPair alipayKey;
    /**
     * Random for each server instance and used only to sign WeChat parameters.
     */
    private final String wxKey;

    Orders(QuavatorServer s) {
        this.s = s;
        this.data = s.data;
        // Drivers are deep copies, so the positions, order links and ratings written here change
        // nothing in Data.
        for (JsonObject d : data.list("drivers")) {
            JsonObject copy = d.deepCopy();
            copy.addProperty("_orderId", 0);
            copy.add("_ratings", new JsonArray());
            drivers.put(i(d, "id"), copy);
            List<JsonObject> track = new ArrayList<>();
            // Each track starts with the driver's data-file position, stamped in seconds at
            // construction.
            track.add(obj("lat", d(d, "lat"), "lng", d(d, "lng"), "t", now() / 1000));
            tracks.put(i(d, "id"), track);
        }
        byte[] key = new byte[16];
        // The constructor needs s.data and s.random to be set before Orders is built.
        s.random.nextBytes(key);
        wxKey = hex(key);
    }

    /**
     * Several paths share one handler: every detail, cancel and rate path goes to a single method
     * of its kind, since all order types live in the same map.
     */
    void routes(Map<String, Handler> r) {
        r.put(Api.Paths.OUT_CITY_INFO, this::outCityInfo);
        r.put(Api.Paths.IN_CITY_INFO, this::inCityInfo);
        r.put(Api.Paths.IN_CITY_PRICE, this::inCityPrice);
        r.put(Api.Paths.IN_CITY_CURRENT_PRICE, this::currentPrice);
        r.put(Api.Paths.TAXI_INFO, this::taxiInfo);
        r.put(Api.Paths.BUSINESS_LINE_INFO, this::businessInfo);
        r.put(Api.Paths.DRIVER_LINE_LIST, this::driverLines);
        r.put(Api.Paths.TOURISM_CITIES, this::tourismCities);
        r.put(Api.Paths.TOURISM_SCENICS, this::tourismScenics);
        r.put(Api.Paths.TOURISM_INFO, this::tourismInfo);
        r.put(Api.Paths.ORDER_ADD_CJ, this::addIntercity);
        r.put(Api.Paths.ORDER_ADD_CN, this::addInCity);
        r.put(Api.Paths.ORDER_ADD_TAXI, this::addTaxi);
        r.put(Api.Paths.ORDER_ADD_BUSINESS, this::addBusiness);
        r.put(Api.Paths.ORDER_ADD_TOURISM, this::addTourism);
        // one order store: every detail/cancel/rate variant serves every order type
        for (String p : new String[]{Api.Paths.ORDER_DETAIL_D_CN, Api.Paths.ORDER_DETAIL_D_CJ, Api.Paths.ORDER_DETAIL_D_BUSINESS,
                Api.Paths.ORDER_DETAIL_D_TAXI, Api.Paths.ORDER_DETAIL_D_TOURISM, Api.Paths.ORDER_DETAIL_S_CN,
                Api.Paths.ORDER_DETAIL_S_CJ, Api.Paths.ORDER_DETAIL_S_BUSINESS, Api.Paths.ORDER_DETAIL_S_TAXI,
                Api.Paths.ORDER_DETAIL_S_TOURISM}) {
            r.put(p, this::detail);
        }
        for (String p : new String[]{Api.Paths.ORDER_CANCEL_CJ, Api.Paths.ORDER_CANCEL_CN, Api.Paths.ORDER_CANCEL_BUSINESS,
                Api.Paths.ORDER_CANCEL_TAXI, Api.Paths.ORDER_CANCEL_TOURISM}) {
            r.put(p, this::cancel);
        }
        r.put(Api.Paths.ORDER_CANCEL_NUM, this::cancelNum);
        r.put(Api.Paths.ORDER_CANCEL_NUM_TAXI, this::cancelNum);
        r.put(Api.Paths.ORDER_CANCEL_FORCE_CN, this::cancelForce);
        r.put(Api.Paths.ORDER_CANCEL_FORCE_TAXI, this::cancelForce);
        for (String p : new String[]{Api.Paths.ORDER_RATE_CJ, Api.Paths.ORDER_RATE_CN, Api.Paths.ORDER_RATE_BUSINESS,
                Api.Paths.ORDER_RATE_TAXI, Api.Paths.ORDER_RATE_TOURISM}) {
            r.put(p, this::rate);
        }
        r.put(Api.Paths.ORDER_SIGN_ALIPAY, this::signAlipay);
        r.put(Api.Paths.ORDER_SIGN_WXPAY, this::signWxpay);
        // Both payment-result paths share payResult, which checks the order and its signing, not
        // the channel.
        r.put(Api.Paths.ORDER_ALIPAY_RESULT, this::payResult);
        r.put(Api.Paths.ORDER_WXPAY_PAY, this::payResult);
        r.put(Api.Paths.MY_ORDERS, this::myOrders);
        r.put(Api.Paths.MY_REPLACE_HIS, this::contactHistory);
    }

    // =====================================================================================
    // lines and prices

    private JsonObject startCity(Req r) {
        // Missing coordinates read as 0,0, which nearestCity turns into null, so they fail in the
        // same way as a place outside every city.
        JsonObject city = data.nearestCity(r.dbl("startLat", 0), r.dbl("startLng", 0));
        if (city == null) throw new Fail(12, "该地区即将开通");
        return city;
    }

    /**
     * An unknown line gives a fixed text; a city code missing from the data gives an empty name on
     * that side of the dash.
     */
    String lineName(int lineId) {
        JsonObject line = data.find("lines", "id", lineId);
        if (line == null) return "通用";
        return s(data.city(i(line, "startCity")), "name") + "-" + s(data.city(i(line, "endCity")), "name");
    }

    private JsonArray coupons(Req r, int... types) {
        return s.usableCoupons(s.userOrNull(r), types, 0, now());
    }

    private Reply outCityInfo(Req r) {
        JsonObject from = startCity(r);
        // The end city may be null; then no line matches, and the request fails as an unserved
        // route.
        JsonObject to = data.nearestCity(r.dbl("endLat", 0), r.dbl("endLng", 0));
        JsonArray lines = new JsonArray();
        for (JsonObject line : data.list("lines")) {
            if (to != null && i(line, "startCity") == i(from, "code") && i(line, "endCity") == i(to, "code")) {
                lines.add(lineView(line));
            }
        }
        if (lines.size() == 0) throw new Fail(9999, "该路线暂未开通");
        return s.ok(obj("coupons", coupons(r, 2001, 2002), "lines", lines));
    }

    private JsonObject lineView(JsonObject line) {
        int id = i(line, "id");
        JsonArray carTypes = new JsonArray();
        int k = 0;
        for (JsonObject ct : Data.objects(a(line, "carTypes"))) {
            int ctId = id * 10 + ++k;
            JsonArray prices = new JsonArray();
            JsonArray p = a(ct, "prices");
            for (int n = 1; n <= p.size(); n++) {
                prices.add(obj("id", ctId * 10 + n, "empNumber", n, "lineId", id, "carTypeId", i(ct, "carTypeId"),
                        "lineCarTypeId", ctId, "price", p.get(n - 1).getAsDouble()));
            }
            JsonObject type = data.carType(i(ct, "carTypeId"));
            // An unknown car type gives null, which obj() leaves out of the entry.
            carTypes.add(obj("id", ctId, "lineId", id, "carTypeId", i(ct, "carTypeId"),
                    "carType", type == null ? null : type.deepCopy(), "keyFlag", 1, "state", 1, "linePrices", prices));
        }
        return obj("id", id, "lineType", i(line, "lineType"), "note", s(line, "note"), "lineCarTypes", carTypes);
    }

    private Reply inCityInfo(Req r) {
        // Uses the first on-point listed for the start city; a city without one is answered as not
        // yet served.
        JsonObject op = data.forCity("onPoints", i(startCity(r), "code"));
        if (op == null) throw new Fail(12, "该地区即将开通");
        JsonArray types = new JsonArray();
        for (JsonObject ct : Data.objects(a(op, "carTypes"))) {
            JsonObject v = Data.pick(ct, "id", "carTypeId", "startingPrice", "milePrice", "minutePrice", "nightStart",
                    "nightEnd", "nightStartingPrice", "nightPrice", "longMile", "longPrice");
            v.addProperty("onPointId", i(op, "id"));
            v.addProperty("carTypeName", data.carTypeName(i(ct, "carTypeId")));
            v.addProperty("keyFlag", 1);
            v.addProperty("state", 1);
            types.add(v);
        }
        return s.ok(obj("onPoint", obj("doubling", d(op, "doubling"), "onPointCarType", types), "coupons", coupons(r, 2005)));
    }

    /**
     * Returns the first car type with that id, or null.
     */
    private JsonObject onPointCarType(JsonObject op, int carTypeId) {
        for (JsonObject ct : Data.objects(a(op, "carTypes"))) {
            if (i(ct, "carTypeId") == carTypeId) return ct;
        }
        return null;
    }

    /**
     * In-city fare: starting price (night starting price at night) covers startMile km; each km
     * over it costs milePrice, each minute minutePrice; at night every km adds nightPrice, beyond
     * longMile every km adds longPrice; the sum is multiplied by the on-point's doubling.
     */
    static JsonObject inCityFare(JsonObject ct, double doubling, double km, int minutes, int hour) {
        // Km are rounded up to whole km; subtracting 1e-9 keeps a value a hair over an integer,
        // such as 5.000000000001, from counting as 6. Zero km gives 0.
        int mile = (int) Math.ceil(km - 1e-9);
        int nightStart = i(ct, "nightStart"), nightEnd = i(ct, "nightEnd");
        // A window whose start is above its end wraps midnight, so 23 to 5 covers 23:00 to 04:59;
        // equal hours mean there is no night.
        boolean night = nightStart > nightEnd ? hour >= nightStart || hour < nightEnd : hour >= nightStart && hour < nightEnd;
        double start = night ? d(ct, "nightStartingPrice") : d(ct, "startingPrice");
        // Example by day: startingPrice 10, startMile 3, milePrice 2, minutePrice 0.5, longMile
        // 10, 5.2 km in 12 min, doubling 1.2. This gives mile 6 and overMile 3, costing 6; the
        // minutes cost 6; basic is 22 and price 26.4.
        int overMile = Math.max(0, mile - i(ct, "startMile"));
        double overMilePrice = money(overMile * d(ct, "milePrice"));
        double overMinutePrice = money(minutes * d(ct, "minutePrice"));
        // At night every km adds nightPrice, not only the km over startMile.
        int nightMile = night ? mile : 0;
        double nightMoney = money(nightMile * d(ct, "nightPrice"));
        // A missing longMile reads as 0, which makes every km count as a long km.
        int longMile = Math.max(0, mile - i(ct, "longMile"));
        double longMoney = money(longMile * d(ct, "longPrice"));
        double basic = money(start + overMilePrice + overMinutePrice + nightMoney + longMoney);
        // overMinute equals minute: every minute is charged, and none is included in the starting
        // price.
        return obj("price", money(basic * doubling), "basicPrice", basic, "mile", mile, "minute", minutes,
                "overMile", overMile, "overMinute", minutes, "overMilePrice", overMilePrice, "overMinutePrice", overMinutePrice,
                "startMoney", start, "driveMile", i(ct, "startMile"), "dirveTime", minutes, "nightMile", nightMile,
                "nightMoney", nightMoney, "longMile", longMile, "longMoney", longMoney);
    }

    /** Taxi meter: starting price for startMile km, then milePrice a km. */
    static double taxiFare(JsonObject taxi, double km) {
        // Example: startingPrice 13, startMile 3, milePrice 2.3 and 7.4 km give 8 km, 5 of them
        // over, so 13 + 11.5 = 24.5.
        int mile = (int) Math.ceil(km - 1e-9);
        return money(d(taxi, "startingPrice") + Math.max(0, mile - i(taxi, "startMile")) * d(taxi, "milePrice"));
    }

    /**
     * The hour is in the JVM's default time zone; it decides whether night fares apply.
     */
    private static int hour(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    private Reply inCityPrice(Req r) {
        JsonObject op = data.find("onPoints", "id", r.num("onPointId", 0));
        if (op == null) throw new Fail(11, "该地区暂未开通城内出行");
        JsonObject ct = onPointCarType(op, r.num("carTypeId", 0));
        if (ct == null) throw new Fail(11, "该地区没有此车型");
        // Whole km and minutes come from the request; the reply data is the bare price number at
        // the current hour.
        int mile = r.num("mile", 0), minute = r.num("minute", 0);
        if (mile <= 0 || minute < 0) throw new Fail(10, "里程不正确");
        return s.ok(inCityFare(ct, d(op, "doubling"), mile, minute, hour(now())).get("price"));
    }

    private Reply currentPrice(Req r) {
        // Only an in-city order whose passenger is in the car gets a live fare.
        JsonObject o = owned(s.user(r), r.num("orderId", 0));
        if (i(o, "state") != ONCAR || i(o, "orderType") != 2005) throw new Fail(3302, "订单状态已改变");
        JsonObject op = data.find("onPoints", "id", i(o, "onPointId"));
        long depart = Data.parseTime(s(o, "departTime"));
        long elapsed = Math.max(0, now() - depart);
        // Planned trip length in milliseconds, from the straight-line km at the route speed.
        long trip = data.driveSeconds(d(o, "_km") * 1000) * 1000;
        // The share of the trip covered by the clock, capped at 1: for a 10 km trip planned at
        // 1200 s, 600 s after departure, the fare is for 5 km and 10 minutes. A zero-length plan
        // counts as complete.
        double done = trip <= 0 ? 1 : Math.min(1, (double) elapsed / trip);
        // Night is judged by the departure hour, as in fixFare at arrival.
        return s.ok(inCityFare(onPointCarType(op, i(o, "carTypeId")), d(op, "doubling"), d(o, "_km") * done,
                (int) Math.ceil(elapsed / 60000.0), hour(depart)));
    }

    private Reply taxiInfo(Req r) {
        JsonObject taxi = data.forCity("taxis", i(startCity(r), "code"));
        if (taxi == null) throw new Fail(12, "该地区即将开通");
        // Only the taxi service id is returned; the meter prices stay on the server.
        return s.ok(obj("taxi", obj("id", i(taxi, "id")), "coupons", coupons(r, 2009)));
    }

    private Reply businessInfo(Req r) {
        JsonObject b = data.forCity("business", i(startCity(r), "code"));
        if (b == null) throw new Fail(12, "该地区即将开通");
        JsonArray types = new JsonArray();
        for (JsonObject ct : Data.objects(a(b, "carTypes"))) {
            JsonObject v = Data.pick(ct, "id", "carTypeId", "empNumber", "prices");
            v.addProperty("businessId", i(b, "id"));
            v.addProperty("carTypeName", data.carTypeName(i(ct, "carTypeId")));
            v.addProperty("keyFlag", 1);
            v.addProperty("state", 1);
            types.add(v);
        }
        return s.ok(obj("business", obj("carTypes", types), "coupons", coupons(r, 2007)));
    }

    private Reply driverLines(Req r) {
        // The user is looked up but not used; the list depends only on the driver.
        s.user(r);
        JsonObject d = drivers.get(r.num("driverId", 0));
        if (d == null) throw new Fail(11, "司机不存在");
        JsonArray out = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonElement id : a(d, "lines")) {
            JsonObject line = data.find("lines", "id", id.getAsInt());
            // One line for each start/end city pair, with the first listed winning; line ids
            // missing from the data are skipped.
            if (line == null || !seen.add(i(line, "startCity") + ">" + i(line, "endCity"))) continue;
            out.add(obj("id", i(line, "id"), "lineName", lineName(i(line, "id")),
                    "startCity", s(data.city(i(line, "startCity")), "name"), "startDistrict", s(line, "startDistrict"),
                    "endCity", s(data.city(i(line, "endCity")), "name"), "endDistrict", s(line, "endDistrict")));
        }
        return s.ok(out);
    }

    private Reply tourismCities(Req r) {
        JsonObject city = data.nearestCity(r.dbl("startLat", 0), r.dbl("startLng", 0));
        JsonArray out = new JsonArray();
        for (JsonObject t : data.list("tourism")) {
            int code = i(t.getAsJsonObject("scenic"), "cityCode");
            // At most one entry: the start city, if any scenic lies in it.
            if (city != null && code == i(city, "code") && out.size() == 0) {
                out.add(obj("code", String.valueOf(code), "name", s(city, "name")));
            }
        }
        return s.ok(out);
    }

    private Reply tourismScenics(Req r) {
        // Read as a number; tourismCities gives the code out as a string.
        int code = r.num("city", 0);
        JsonArray out = new JsonArray();
        for (JsonObject t : data.list("tourism")) {
            JsonObject sc = t.getAsJsonObject("scenic");
            if (i(sc, "cityCode") == code) {
                out.add(obj("id", i(sc, "id"), "name", s(sc, "name"), "cityName", s(data.city(code), "name")));
            }
        }
        return s.ok(out);
    }

    private JsonObject tourismByScenic(int scenicId) {
        for (JsonObject t : data.list("tourism")) {
            if (i(t.getAsJsonObject("scenic"), "id") == scenicId) return t;
        }
        return null;
    }

    private Reply tourismInfo(Req r) {
        JsonObject t = tourismByScenic(r.num("scenicId", 0));
        JsonObject city = data.nearestCity(r.dbl("startLat", 0), r.dbl("startLng", 0));
        // The scenic must lie in the city nearest the start, as with the other services.
        if (t == null || city == null || i(t.getAsJsonObject("scenic"), "cityCode") != i(city, "code")) {
            throw new Fail(12, "该路线暂未开通");
        }
        JsonArray modes = new JsonArray();
        for (JsonObject m : Data.objects(a(t, "modes"))) {
            JsonArray types = new JsonArray();
            for (JsonObject ct : Data.objects(a(m, "carTypes"))) {
                JsonObject v = Data.pick(ct, "id", "carTypeId", "empNumber", "prices");
                v.addProperty("carTypeName", data.carTypeName(i(ct, "carTypeId")));
                types.add(v);
            }
            modes.add(obj("id", i(m, "id"), "mode", i(m, "mode"), "tourismCarTypes", types));
        }
        // Only the scenic's ticket price goes out with the modes.
        return s.ok(obj("id", i(t, "id"), "scenicObj", obj("ticket", d(t.getAsJsonObject("scenic"), "ticket")), "modes", modes));
    }

    // =====================================================================================
    // placing orders

    /** The fields every order shares, from the request; not stored yet. */
    private JsonObject newOrder(Req r, JsonObject u, int orderType, boolean needEnd) {
        double sLat = r.dbl("startLat", 0), sLng = r.dbl("startLng", 0);
        // A zero latitude or longitude counts as no start.
        if (sLat == 0 || sLng == 0) throw new Fail(10, "请选择出发地");
        JsonObject city = data.nearestCity(sLat, sLng);
        if (city == null) throw new Fail(12, "该地区即将开通");
        double eLat = r.dbl("endLat", 0), eLng = r.dbl("endLng", 0);
        if (needEnd && (eLat == 0 || eLng == 0)) throw new Fail(10, "请选择目的地");
        // Defaults to the user's own phone; either way it must be 1 followed by ten digits.
        String phone = r.get("mobilePhone", s(u, "mobilePhone"));
        if (!phone.matches("^1\\d{10}$")) throw new Fail(10, "请输入正确的手机号码");
        long now = now();
        // a departure more than ten minutes ahead is a reservation (isNow 2), whatever isNow the form
        // sends: the taxi form sends 1 with every departure time and reads isNow back from the reply
        boolean reserved = Data.parseTime(r.get("goDate")) > now + 10 * 60000;
        // A missing goDate parses to -1, so the order is not a reservation and the stored goDate
        // becomes now. The underscored fields (_userId, _cityCode, _km) are working fields that no
        // reply view picks.
        JsonObject o = obj("orderType", orderType, "state", RESERVE, "passengerId", s(u, "id"),
                "goDate", r.get("goDate", Data.time(now)), "orderDate", Data.time(now), "terminal", 21,
                "startPoint", r.get("startPoint", ""), "startAddress", r.get("startAddress", r.get("startPoint", "")),
                "startLat", sLat, "startLng", sLng, "mobilePhone", phone, "encryptMobilePhone", QuavatorServer.mask(phone),
                "contacts", r.get("contacts", s(u, "name")), "requirement", r.get("requirement", ""),
                "isNow", reserved ? 2 : r.num("isNow", 1), "driverId", 0, "couponId", 0, "couponMoney", 0.0, "rated", 0, "matchType", 1,
                "_userId", s(u, "id"), "_cityCode", i(city, "code"), "_km", 0.0);
        // The end is set only when both coordinates are non-zero; setting it also fills _km.
        if (eLat != 0 && eLng != 0) setEnd(o, r.get("endPoint", ""), r.get("endAddress", r.get("endPoint", "")), eLat, eLng);
        return o;
    }

    /**
     * The start must already be on the order; _km is the great-circle distance from start to end,
     * in km, which the prices and drive times use.
     */
    private static void setEnd(JsonObject o, String point, String address, double lat, double lng) {
        o.addProperty("endPoint", point);
        o.addProperty("endAddress", address);
        o.addProperty("endLat", lat);
        o.addProperty("endLng", lng);
        o.addProperty("_km", Data.distance(d(o, "startLat"), d(o, "startLng"), lat, lng) / 1000);
    }

    /**
     * The city nearest the start must be the service's own city.
     */
    private static void sameCity(JsonObject o, int cityCode) {
        if (i(o, "_cityCode") != cityCode) throw new Fail(10, "出发地不在该服务的范围内");
    }

    /** Checks the requested coupon against the order and marks it used; call last, just before storing. */
    private void useCoupon(Req r, JsonObject u, JsonObject o, int lineRef, int mode) {
        int couponId = r.num("couponId", 0);
        if (couponId <= 0) return;
        JsonObject c = null;
        // If two coupons share one id, the last one listed is the one checked.
        for (JsonObject x : s.coupons.getOrDefault(s(u, "id"), new ArrayList<JsonObject>())) {
            if (i(x, "id") == couponId) c = x;
        }
        if (c == null || c.get("_used").getAsBoolean()) throw new Fail(10, "优惠券不可用");
        if (l(c, "_start") > now() || l(c, "_end") < now()) throw new Fail(10, "优惠券不在有效期内");
        // As the app reads it: order type 2001 is any intercity order, its mode tells carpool from charter.
        int type = i(o, "orderType") == 2002 ? 2001 : i(o, "orderType");
        // -1 in orderType, lineId or carType means any; mode is checked only when both sides are
        // positive. lineRef is whatever each order type passes: a line, on-point, taxi, business
        // or scenic id.
        if ((i(c, "orderType") != -1 && i(c, "orderType") != type)
                || (i(c, "lineId") != -1 && i(c, "lineId") != lineRef)
                || (i(c, "mode") > 0 && mode > 0 && i(c, "mode") != mode)
                || (i(c, "carType") != -1 && i(c, "carType") != i(o, "carTypeId"))) {
            throw new Fail(10, "该优惠券不适用于此订单");
        }
        // The coupon is marked used at once, so every check that can still reject the order has to
        // come before useCoupon, or a rejected order would spend the coupon.
        c.addProperty("_used", true);
        o.addProperty("couponId", couponId);
        o.addProperty("couponMoney", d(c, "couponMoney"));
    }

    /** payableMoney before the coupon, payMoney after it. */
    private static void setMoney(JsonObject o, double payable) {
        o.addProperty("payableMoney", money(payable));
        o.addProperty("orderMoney", money(payable));
        // Never negative: a 35 coupon on a 30 fare leaves 0. couponMoney must already be set, so
        // useCoupon has to run before this.
        o.addProperty("payMoney", money(Math.max(0, payable - d(o, "couponMoney"))));
    }

    private JsonObject store(JsonObject o) {
        // Ids start at 1001 and rise by one for each stored order.
        int id = nextOrderId++;
        o.addProperty("id", id);
        orders.put(id, o);
        s.log("order " + id + " (" + i(o, "orderType") + ") by user " + s(o, "_userId") + ", " + d(o, "payableMoney") + " 元");
        return o;
    }

    private Reply addIntercity(Req r) {
        JsonObject u = s.user(r);
        JsonObject line = data.find("lines", "id", r.num("lineId", 0));
        if (line == null) throw new Fail(10, "该路线暂未开通");
        // The order type is the line's own type; 2002 becomes mode 1 and any other type mode 2.
        JsonObject o = newOrder(r, u, i(line, "lineType"), true);
        sameCity(o, i(line, "startCity"));
        JsonObject end = data.nearestCity(d(o, "endLat"), d(o, "endLng"));
        if (end == null || i(end, "code") != i(line, "endCity")) throw new Fail(10, "目的地不在该线路的范围内");
        int carTypeId = r.num("carTypeId", 0);
        JsonObject ct = null;
        for (JsonObject x : Data.objects(a(line, "carTypes"))) {
            if (i(x, "carTypeId") == carTypeId) ct = x;
        }
        if (ct == null) throw new Fail(10, "该线路没有此车型");
        int emp = r.num("empNumber", 1);
        // The seat count runs from 1 to the number of prices, and prices[emp - 1] is then its
        // fare.
        if (emp < 1 || emp > a(ct, "prices").size()) throw new Fail(10, "乘车人数超出该车型的座位数");
        int mode = i(line, "lineType") == 2002 ? 1 : 2;
        o.addProperty("lineId", i(line, "id"));
        o.addProperty("carTypeId", carTypeId);
        o.addProperty("empNumber", emp);
        o.addProperty("modeId", mode);
        int driverId = r.num("driverId", 0);
        if (driverId > 0) {
            JsonObject d = drivers.get(driverId);
            // A chosen driver must run this line. He is only preferred: candidates() puts him
            // first when he is free and fits the order.
            if (d == null || !a(d, "lines").contains(line.get("id"))) throw new Fail(10, "该司机不运营此线路");
            o.addProperty("_preferredDriver", driverId);
        }
        useCoupon(r, u, o, i(line, "id"), mode);
        setMoney(o, a(ct, "prices").get(emp - 1).getAsDouble());
        // Intercity orders are answered with a list row, the other order types with the add model.
        return s.ok(row(store(o)), "叫车成功");
    }

    private Reply addInCity(Req r) {
        JsonObject u = s.user(r);
        JsonObject op = data.find("onPoints", "id", r.num("onPointId", 0));
        if (op == null) throw new Fail(10, "该地区暂未开通城内出行");
        JsonObject o = newOrder(r, u, 2005, true);
        sameCity(o, i(op, "cityCode"));
        int carTypeId = r.num("carTypeId", 0);
        JsonObject ct = onPointCarType(op, carTypeId);
        if (ct == null) throw new Fail(10, "该地区没有此车型");
        double km = d(o, "_km");
        // Planned minutes come from the straight-line km at the route speed, rounded up; fixFare
        // prices the trip again at arrival from the real minutes.
        int minute = (int) Math.ceil(data.driveSeconds(km * 1000) / 60.0);
        JsonObject fare = inCityFare(ct, d(op, "doubling"), km, minute, hour(now()));
        o.addProperty("onPointId", i(op, "id"));
        o.addProperty("carTypeId", carTypeId);
        o.addProperty("mile", i(fare, "mile"));
        o.addProperty("minute", minute);
        o.addProperty("matchType", i(op, "matchType"));
        useCoupon(r, u, o, i(op, "id"), 0);
        setMoney(o, d(fare, "price"));
        store(o);
        // driversCount counts the free drivers that fit at this moment; no driver is taken until
        // advance().
        return s.ok(obj("driversCount", candidates(o).size(), "matchType", i(o, "matchType"), "order", addModel(o)), "叫车成功");
    }

    private Reply addTaxi(Req r) {
        JsonObject u = s.user(r);
        JsonObject taxi = data.find("taxis", "id", r.num("taxiId", 0));
        if (taxi == null) throw new Fail(10, "该地区暂未开通出租车");
        JsonObject o = newOrder(r, u, 2009, false);
        sameCity(o, i(taxi, "cityCode"));
        double addMoney = r.dbl("addMoney", 0);
        if (addMoney < 0) throw new Fail(10, "加价金额不正确");
        o.addProperty("taxiId", i(taxi, "id"));
        // 4 is the car type that driverView reports as a taxi driver, so only those drivers match
        // in candidates().
        o.addProperty("carTypeId", 4);
        o.addProperty("isTakePay", r.num("isTakePay", 0));
        o.addProperty("addMoney", addMoney);
        o.addProperty("matchType", i(taxi, "matchType"));
        useCoupon(r, u, o, i(taxi, "id"), 0);
        // Without an end there is no meter estimate, so only the extra money is charged until
        // fixFare prices the trip at arrival.
        setMoney(o, (o.has("endLat") ? taxiFare(taxi, d(o, "_km")) : 0) + addMoney);
        store(o);
        return s.ok(obj("driversCount", candidates(o).size(), "matchType", i(o, "matchType"), "order", addModel(o)), "叫车成功");
    }

    private Reply addBusiness(Req r) {
        JsonObject u = s.user(r);
        JsonObject b = data.find("business", "id", r.num("businessId", 0));
        if (b == null) throw new Fail(10, "该地区暂未开通公务专车");
        JsonObject o = newOrder(r, u, 2007, false);
        sameCity(o, i(b, "cityCode"));
        int carTypeId = r.num("carTypeId", 0), priceId = r.num("businessPriceId", 0);
        JsonObject price = null;
        // If car type ids repeat, the last matching price and seat count win; empNumber is set
        // even when no price matches, but the order then fails.
        for (JsonObject ct : Data.objects(a(b, "carTypes"))) {
            if (i(ct, "carTypeId") != carTypeId) continue;
            for (JsonObject p : Data.objects(a(ct, "prices"))) {
                if (i(p, "id") == priceId) price = p;
            }
            o.addProperty("empNumber", i(ct, "empNumber"));
        }
        if (price == null) throw new Fail(10, "请选择车型和租车方式");
        o.addProperty("businessId", i(b, "id"));
        o.addProperty("carTypeId", carTypeId);
        o.addProperty("businessPriceId", priceId);
        o.addProperty("businessPriceName", s(price, "name"));
        o.addProperty("companyName", r.get("companyName", ""));
        useCoupon(r, u, o, i(b, "id"), 0);
        setMoney(o, d(price, "price"));
        return s.ok(addModel(store(o)), "叫车成功");
    }

    private Reply addTourism(Req r) {
        JsonObject u = s.user(r);
        JsonObject t = data.find("tourism", "id", r.num("tourismId", 0));
        if (t == null) throw new Fail(10, "该路线暂未开通");
        JsonObject scenic = t.getAsJsonObject("scenic");
        if (r.num("scenicId", 0) != i(scenic, "id")) throw new Fail(10, "景区不在该线路上");
        JsonObject o = newOrder(r, u, 2008, false);
        sameCity(o, i(scenic, "cityCode"));
        // The scenic is always the end, whatever end the request sent.
        setEnd(o, s(scenic, "name"), s(scenic, "name"), d(scenic, "lat"), d(scenic, "lng"));
        JsonObject mode = null, price = null;
        int carTypeId = r.num("carTypeId", 0), emp = r.num("empNumber", 1);
        for (JsonObject m : Data.objects(a(t, "modes"))) {
            // If mode ids repeat, the last mode with that id wins.
            if (i(m, "id") == r.num("modeId", 0)) mode = m;
        }
        if (mode == null) throw new Fail(10, "请选择用车方式");
        for (JsonObject ct : Data.objects(a(mode, "carTypes"))) {
            if (i(ct, "carTypeId") != carTypeId) continue;
            for (JsonObject p : Data.objects(a(ct, "prices"))) {
                if (i(p, "empNumber") == emp) price = p;
            }
        }
        if (price == null) throw new Fail(10, "该车型没有此乘车人数的价格");
        // isRtn defaults to 2; only 1 means a return trip, with a rtnDate and the round-trip
        // price, while any other value takes the one-way price. Negative ticket counts become 0.
        int isRtn = r.num("isRtn", 2), tickets = Math.max(0, r.num("ticketNum", 0));
        double ticketMoney = money(tickets * d(scenic, "ticket"));
        o.addProperty("tourismId", i(t, "id"));
        o.addProperty("scenicId", i(scenic, "id"));
        o.addProperty("modeId", i(mode, "id"));
        o.addProperty("carTypeId", carTypeId);
        o.addProperty("empNumber", emp);
        o.addProperty("isRtn", isRtn);
        if (isRtn == 1) o.addProperty("rtnDate", r.get("rtnDate", ""));
        o.addProperty("ticketNum", tickets);
        o.addProperty("ticketMoney", ticketMoney);
        useCoupon(r, u, o, i(scenic, "id"), i(mode, "mode"));
        // Example: a one-way price of 200 and 3 tickets at 60 give 380 before the coupon.
        setMoney(o, (isRtn == 1 ? d(price, "price") : d(price, "onewayPrice")) + ticketMoney);
        return s.ok(addModel(store(o)), "叫车成功");
    }

    // =====================================================================================
    // views

    private static String stateStr(int state) {
        // 2196, 2197 and 2199 have no constants here; the only cancel state this class sets itself
        // is PASSENGER_CANCEL.
        switch (state) {
            case RESERVE: return "预定";
            case MATCH: return "已派单";
            case COME: case READY_GO: return "司机去接";
            case ONCAR: return "已上车";
            case ARRIVE: return "已到达";
            case PAY: return "已支付";
            case RATED: return "已评价";
            case 2196: return "系统取消";
            case 2197: return "司机取消";
            case PASSENGER_CANCEL: return "乘客取消";
            case 2199: return "管理员取消";
            default: return "";
        }
    }

    /** Passenger-side state text; every cancelled state contains "取消" (the list relies on it). */
    private static String statePassenger(int state) {
        switch (state) {
            case RESERVE: return "待确认";
            case MATCH: return "司机已接单";
            case COME: case READY_GO: return "司机正在赶来";
            case ONCAR: return "行程中";
            case ARRIVE: return "待付款";
            case PAY: case RATED: return "行程完成";
            // Any unknown state from 2196 up reads as cancelled; lower unknown states give an
            // empty text.
            default: return state >= 2196 ? "取消行程" : "";
        }
    }

    /** OrderModel (list rows and the intercity add reply). */
    JsonObject row(JsonObject o) {
        JsonObject v = Data.pick(o, ROW);
        // Data.moduleName reads order type 2002 as module 2001, so both intercity types show one
        // name.
        v.addProperty("orderTypeStr", data.moduleName(i(o, "orderType")));
        v.addProperty("stateStr", stateStr(i(o, "state")));
        v.addProperty("statePassenger", statePassenger(i(o, "state")));
        return v;
    }

    /** AddOrderModel (terminal is a String there). */
    private JsonObject addModel(JsonObject o) {
        JsonObject v = Data.pick(o, ADD);
        // A fixed passenger terminal, the same 21 that newOrder stores.
        v.addProperty("terminal", "21");
        v.addProperty("terminalStr", "乘客端");
        v.addProperty("statePassenger", statePassenger(i(o, "state")));
        return v;
    }

    /** OrderDetailModel: the row, the money and the driver. */
    private JsonObject detailView(JsonObject o) {
        JsonObject v = row(o);
        JsonObject extra = Data.pick(o, DETAIL);
        // The detail fields are laid over the row; pick has already left out those the order
        // lacks.
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) v.add(e.getKey(), e.getValue());
        v.addProperty("terminal", 21);
        v.addProperty("terminalStr", "乘客端");
        v.addProperty("companyId", 0);
        v.addProperty("transport", 0.0);
        v.addProperty("carTypeName", data.carTypeName(i(o, "carTypeId")));
        JsonObject d = drivers.get(i(o, "driverId"));
        // isRob is 1 once a driver is assigned.
        v.addProperty("isRob", d == null ? 0 : 1);
        if (d != null) {
            v.addProperty("driverName", s(d, "name"));
            v.add("driver", driverView(d));
        }
        // depart and arrive appear only after advance() has set those times.
        if (o.has("departTime")) v.add("depart", obj("departTime", s(o, "departTime")));
        if (o.has("arriveTime")) v.add("arrive", obj("arriveTime", s(o, "arriveTime")));
        return v;
    }

    private JsonObject driverView(JsonObject d) {
        String name = s(d, "name"), tel = s(d, "telephone");
        // A driver is busy while linked to an order; advance() clears the link at arrival and
        // release() clears it on a cancel.
        boolean busy = i(d, "_orderId") != 0;
        return obj("id", i(d, "id"), "name", name, "shortName", name.substring(0, 1) + "师傅", "gender", i(d, "gender"),
                "telephone", tel, "encryptTelphone", QuavatorServer.mask(tel), "code", "D" + i(d, "id"),
                "state", 1, "stateStr", "正常", "carState", 1, "carStateStr", busy ? "载客中" : "空闲",
                "carTypeId", i(d, "carTypeId"), "taxiDriver", i(d, "carTypeId") == 4 ? 1 : 0, "rated", rating(d),
                "car", obj("vehicleNo", s(d, "vehicleNo"), "brand", s(d, "brand"), "vehicleColor", s(d, "vehicleColor")));
    }

    /** The data-file rating averaged with the ratings passengers gave here, one decimal. */
    private static double rating(JsonObject d) {
        // The data-file rating counts as one vote: 4.6 with ratings 5 and 3 gives (4.6 + 8) / 3 =
        // 4.2.
        double sum = d(d, "rated");
        JsonArray given = a(d, "_ratings");
        for (JsonElement g : given) sum += g.getAsInt();
        return Math.round(sum / (1 + given.size()) * 10) / 10.0;
    }

    // =====================================================================================
    // reading, cancelling, rating

    List<JsonObject> of(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (s(o, "_userId").equals(userId)) out.add(o);
        }
        // Newest first, since ids rise with each order.
        out.sort(Comparator.comparingInt((JsonObject o) -> i(o, "id")).reversed());
        return out;
    }

    /** Orders not yet finished: reserved up to arrived (not paid). */
    int unfinished(String userId) {
        int n = 0;
        for (JsonObject o : of(userId)) {
            int st = i(o, "state");
            // COME and READY_GO lie numerically above ARRIVE, so they are named separately; paid,
            // rated and cancelled orders are not counted.
            if (st >= RESERVE && st <= ARRIVE || st == COME || st == READY_GO) n++;
        }
        return n;
    }

    private JsonObject owned(JsonObject u, int orderId) {
        JsonObject o = orders.get(orderId);
        // A missing order and another user's order give the same failure, so the reply does not
        // tell them apart.
        if (o == null || !s(o, "_userId").equals(s(u, "id"))) throw new Fail(11, "订单不存在");
        return o;
    }

    private Reply detail(Req r) {
        return s.ok(detailView(owned(s.user(r), r.num("orderId", 0))));
    }

    private Reply myOrders(Req r) {
        JsonObject u = s.user(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : of(s(u, "id"))) rows.add(row(o));
        // total counts all the user's orders; the rows are the page that QuavatorServer.page cuts
        // from them by the request.
        return s.ok(obj("total", rows.size(), "rows", QuavatorServer.page(rows, r)));
    }

    private Reply contactHistory(Req r) {
        JsonObject u = s.user(r);
        Map<String, String> seen = new LinkedHashMap<>();
        for (JsonObject o : of(s(u, "id"))) {
            String phone = s(o, "mobilePhone");
            // Only numbers other than the user's own are kept; with the orders newest first,
            // putIfAbsent keeps the latest contact name for each number.
            if (!phone.equals(s(u, "mobilePhone"))) seen.putIfAbsent(phone, s(o, "contacts"));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> e : seen.entrySet()) out.add(obj("mobilePhone", e.getKey(), "name", e.getValue()));
        return s.ok(out);
    }

    /**
     * Cancels an order: it stamps the cancel time, frees the coupon for reuse and, if the driver
     * is still on this order, stops him where the clock puts him and frees him.
     */
    private void release(JsonObject o, int state) {
        o.addProperty("state", state);
        o.addProperty("cancelTime", Data.time(now()));
        if (i(o, "couponId") > 0) {
            for (JsonObject c : s.coupons.getOrDefault(s(o, "_userId"), new ArrayList<JsonObject>())) {
                if (i(c, "id") == i(o, "couponId")) c.addProperty("_used", false);
            }
        }
        JsonObject d = drivers.get(i(o, "driverId"));
        // The check on _orderId keeps a driver who has already moved to another order from being
        // freed.
        if (d != null && i(d, "_orderId") == i(o, "id")) {
            endLeg(d, now(), false);
            d.addProperty("_orderId", 0);
        }
        s.log("order " + i(o, "id") + " cancelled (" + state + ")");
    }

    private Reply cancel(Req r) {
        JsonObject o = owned(s.user(r), r.num("orderId", 0));
        int st = i(o, "state");
        // Only a reserved order can be cancelled here; once a driver is assigned, the only way
        // left is cancelForce, which takes in-city and taxi orders alone.
        if (st == RESERVE) {
            release(o, PASSENGER_CANCEL);
            return s.ok(null, "订单取消成功");
        }
        if (st == MATCH || st == COME || st == READY_GO || st == ONCAR) throw new Fail(3305, "司机已接单，订单不能直接取消");
        throw new Fail(10, "订单已结束，不能取消");
    }

    private static String today() {
        // Local date; the cancel counter restarts when it changes.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(now()));
    }

    private int cancelsToday(String userId) {
        JsonObject c = cancels.get(userId);
        // A record from an earlier day reads as 0.
        return c != null && s(c, "day").equals(today()) ? i(c, "num") : 0;
    }

    private String cancelText(String key, int num) {
        JsonObject rule = data.section("cancel");
        // The data file's texts may hold {num} for today's count and {free} for freePerDay.
        return s(rule, key).replace("{num}", String.valueOf(num)).replace("{free}", String.valueOf(i(rule, "freePerDay")));
    }

    private Reply cancelNum(Req r) {
        JsonObject u = s.user(r);
        int num = cancelsToday(s(u, "id"));
        JsonObject rule = data.section("cancel");
        // With freePerDay 3 and maxPerDay 5, 0 to 2 cancels give desFree, 3 and 4 give desOver,
        // and 5 or more give overLimit.
        String key = num >= i(rule, "maxPerDay") ? "overLimit" : num >= i(rule, "freePerDay") ? "desOver" : "desFree";
        return s.ok(obj("num", num, "des", cancelText(key, num)));
    }

    private Reply cancelForce(Req r) {
        JsonObject u = s.user(r);
        JsonObject o = owned(u, r.num("orderId", 0));
        int st = i(o, "state"), type = i(o, "orderType");
        // Only in-city and taxi orders, from reserved up to the driver waiting; once the passenger
        // is in the car, the order cannot be cancelled here.
        if ((type != 2005 && type != 2009) || (st != RESERVE && st != MATCH && st != COME && st != READY_GO)) {
            throw new Fail(10, "当前订单状态不能取消");
        }
        int num = cancelsToday(s(u, "id"));
        if (num >= i(data.section("cancel"), "maxPerDay")) throw new Fail(10, cancelText("overLimit", num));
        // The count rises before the order is released; on a new day it starts again at 1.
        cancels.put(s(u, "id"), obj("day", today(), "num", num + 1));
        release(o, PASSENGER_CANCEL);
        return s.ok(null, "订单取消成功");
    }

    private Reply rate(Req r) {
        JsonObject o = owned(s.user(r), r.num("orderId", 0));
        int rated = r.num("rated", 0);
        if (rated < 1 || rated > 5) throw new Fail(10, "请选择1到5星评价");
        // Checked before the PAY test, so a second rating gets its own message.
        if (i(o, "state") == RATED) throw new Fail(10, "订单已评价");
        if (i(o, "state") != PAY) throw new Fail(10, "订单支付后才能评价");
        o.addProperty("state", RATED);
        o.addProperty("rated", rated);
        JsonObject d = drivers.get(i(o, "driverId"));
        // The stars also join the driver's ratings and change his shown average.
        if (d != null) a(d, "_ratings").add(rated);
        return s.ok(null, "评价成功");
    }

    // =====================================================================================
    // driver side (no driver app here: the run or test moves orders on)

    /** Free drivers that can serve the order, nearest to its start first. */
    private List<JsonObject> candidates(JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        boolean intercity = i(o, "orderType") == 2001 || i(o, "orderType") == 2002;
        for (JsonObject d : drivers.values()) {
            if (i(d, "_orderId") != 0 || i(d, "carTypeId") != i(o, "carTypeId")) continue;
            // Only free drivers of the order's car type count; intercity drivers must also run the
            // order's line, and all others must belong to the order's start city.
            if (intercity ? !a(d, "lines").contains(o.get("lineId")) : i(d, "cityCode") != i(o, "_cityCode")) continue;
            out.add(d);
        }
        // Sorted by each driver's stored point; a free driver has no open leg, so that point is
        // where he is.
        out.sort(Comparator.comparingDouble((JsonObject d) -> Data.distance(d(d, "lat"), d(d, "lng"),
                d(o, "startLat"), d(o, "startLng"))));
        JsonObject preferred = drivers.get(i(o, "_preferredDriver"));
        // The preferred driver goes first only if he is in the list, that is, free and fitting;
        // otherwise the list stays nearest first.
        if (preferred != null && out.remove(preferred)) out.add(0, preferred);
        return out;
    }

    /**
     * The driver waits at the pickup: this ends his leg to the start as reached and moves the
     * order from COME to READY_GO. It throws plain runtime exceptions, not Fail, since it is
     * called by a run or test, not by a request.
     */
    int driverWaiting(int orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        if (i(o, "state") != COME) throw new IllegalStateException("order " + orderId + " in state " + i(o, "state") + " has no driver coming");
        endLeg(drivers.get(i(o, "driverId")), now(), true);
        o.addProperty("state", READY_GO);
        s.log("order " + orderId + " " + COME + " -> " + READY_GO);
        return READY_GO;
    }

    /**
     * Moves an order one step: RESERVE to MATCH, MATCH to COME, COME or READY_GO to ONCAR, and
     * ONCAR to ARRIVE. Paying and rating happen elsewhere, and any other state throws.
     */
    int advance(int orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        int st = i(o, "state");
        long now = now();
        JsonObject d = drivers.get(i(o, "driverId"));
        switch (st) {
            case RESERVE: {
                List<JsonObject> free = candidates(o);
                if (free.isEmpty()) throw new IllegalStateException("no free driver for order " + orderId);
                // The first candidate: the preferred driver if he is free and fits, otherwise the
                // nearest.
                d = free.get(0);
                d.addProperty("_orderId", orderId);
                o.addProperty("driverId", i(d, "id"));
                o.addProperty("state", MATCH);
                break;
            }
            case MATCH:
                startLeg(d, d(o, "startLat"), d(o, "startLng"), now);
                o.addProperty("state", COME);
                break;
            case COME:
            case READY_GO:
                endLeg(d, now, true);
                o.addProperty("departTime", Data.time(now));
                // An order with no end has no leg to drive, so the driver stays put until arrival.
                if (o.has("endLat")) startLeg(d, d(o, "endLat"), d(o, "endLng"), now);
                o.addProperty("state", ONCAR);
                break;
            case ONCAR: {
                long depart = Data.parseTime(s(o, "departTime"));
                // Arrival is never before the planned drive ends: departing at 10:00:00 for 12 km
                // at 36 km/h gives 10:20:00, even if advanced at 10:05.
                long arrive = Math.max(now, depart + data.driveSeconds(d(o, "_km") * 1000) * 1000);
                endLeg(d, arrive, true);
                o.addProperty("arriveTime", Data.time(arrive));
                fixFare(o, depart, arrive);
                // The driver is freed only after his leg is closed and the fare is fixed.
                d.addProperty("_orderId", 0);
                o.addProperty("state", ARRIVE);
                break;
            }
            default:
                throw new IllegalStateException("order " + orderId + " in state " + st + " does not move on here");
        }
        s.log("order " + orderId + " " + st + " -> " + i(o, "state"));
        return i(o, "state");
    }

    /** The fare at arrival: in-city from the trip's km and minutes, taxi from the meter; others keep their price. */
    private void fixFare(JsonObject o, long depart, long arrive) {
        // Minutes from departure to arrival, rounded up; night is judged by the departure hour.
        int minutes = (int) Math.ceil((arrive - depart) / 60000.0);
        if (i(o, "orderType") == 2005) {
            JsonObject op = data.find("onPoints", "id", i(o, "onPointId"));
            JsonObject fare = inCityFare(onPointCarType(op, i(o, "carTypeId")), d(op, "doubling"), d(o, "_km"), minutes, hour(depart));
            o.addProperty("mile", i(fare, "mile"));
            o.addProperty("minute", minutes);
            // setMoney keeps the coupon already on the order.
            setMoney(o, d(fare, "price"));
        } else if (i(o, "orderType") == 2009) {
            JsonObject taxi = data.find("taxis", "id", i(o, "taxiId"));
            setMoney(o, taxiFare(taxi, d(o, "_km")) + d(o, "addMoney"));
        }
    }

    /** The driver starts driving towards a point; his position is worked out from the clock. */
    private void startLeg(JsonObject d, double lat, double lng, long at) {
        double metres = Data.distance(d(d, "lat"), d(d, "lng"), lat, lng);
        // t1 is the start time plus the route-speed drive time of the straight line; the stored
        // lat/lng stay at the starting point until endLeg.
        d.add("_leg", obj("fromLat", d(d, "lat"), "fromLng", d(d, "lng"), "toLat", lat, "toLng", lng,
                "t0", at, "t1", at + data.driveSeconds(metres) * 1000));
        d.addProperty("direction", Data.bearing(d(d, "lat"), d(d, "lng"), lat, lng));
    }

    /**
     * Ends the leg at that time. Reached: the driver is at the leg's end (a pickup or an arrival
     * reported early is taken as done). Not reached (a cancel): he stops where the clock puts him.
     * The track gets up to 60 points on the way.
     */
    private void endLeg(JsonObject d, long at, boolean reached) {
        JsonObject leg = d.getAsJsonObject("_leg");
        if (leg == null) return;
        // end is never before the leg began, so a time earlier than t0 gives a zero-length
        // stretch.
        long t0 = l(leg, "t0"), t1 = l(leg, "t1"), end = Math.max(t0, at);
        // A cancel halfway through the planned time leaves the driver at the midpoint.
        double upTo = reached || t1 <= t0 ? 1 : Math.min(1, (double) (end - t0) / (t1 - t0));
        // One track point for each whole minute driven, at least 1 and at most 60: a leg ended
        // after 25 minutes adds 25 points, each a further 1/25 of the way.
        int steps = (int) Math.max(1, Math.min(60, (end - t0) / 60000));
        List<JsonObject> track = tracks.get(i(d, "id"));
        for (int k = 1; k <= steps; k++) {
            double[] p = pointAt(leg, upTo * k / steps);
            track.add(obj("lat", p[0], "lng", p[1], "t", (t0 + (end - t0) * k / steps) / 1000));
        }
        double[] p = pointAt(leg, upTo);
        d.addProperty("lat", p[0]);
        d.addProperty("lng", p[1]);
        d.remove("_leg");
    }

    private static double[] pointAt(JsonObject leg, double f) {
        // Straight interpolation in latitude and longitude, not along the great circle.
        return new double[]{d(leg, "fromLat") + (d(leg, "toLat") - d(leg, "fromLat")) * f,
                d(leg, "fromLng") + (d(leg, "toLng") - d(leg, "fromLng")) * f};
    }

    private static double[] along(JsonObject leg, long at) {
        long t0 = l(leg, "t0"), t1 = l(leg, "t1");
        // Clamped to the leg: before t0 the driver is at the start and after t1 at the end; a
        // zero-length plan puts him at the end.
        return pointAt(leg, t1 <= t0 ? 1 : Math.max(0, Math.min(1, (double) (at - t0) / (t1 - t0))));
    }

    /** Where the driver is now (on a leg: on the straight line, by the clock). */
    double[] position(JsonObject d) {
        // BaiduWeb reports this position; the stored lat/lng change only when a leg ends.
        JsonObject leg = d.getAsJsonObject("_leg");
        return leg == null ? new double[]{d(d, "lat"), d(d, "lng")} : along(leg, now());
    }

    // =====================================================================================
    // payment signing (the payment itself never completes here)

    private JsonObject payable(Req r, JsonObject u) {
        // Type 1 names the order by orderId and any other type by payId; either way the value is
        // looked up as an order id.
        int type = r.num("type", 1);
        JsonObject o = owned(u, type == 1 ? r.num("orderId", 0) : r.num("payId", 0));
        int st = i(o, "state");
        // Checked in this order: already paid first, then the trip must have arrived, then there
        // must be something to pay.
        if (st == PAY || st == RATED) throw new Fail(10, "订单已支付");
        if (st != ARRIVE) throw new Fail(10, "行程结束后才能支付");
        if (d(o, "payMoney") <= 0) throw new Fail(10, "订单无需支付");
        return o;
    }

    private String outTradeNo(JsonObject o, String channel) {
        // The order id, the channel letter and the time to the second; a new signing replaces the
        // order's earlier record.
        String no = "QV" + i(o, "id") + channel + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now()));
        payments.put(i(o, "id"), obj("channel", channel, "outTradeNo", no, "amount", d(o, "payMoney"), "signed", Data.time(now())));
        return no;
    }

    /** An Alipay app-payment order string, signed RSA2 with this server's key. */
    private Reply signAlipay(Req r) throws Exception {
        JsonObject o = payable(r, s.user(r));
        // Generated once, on first use: an RSA 2048 key for the RSA2 sign type.
        if (alipayKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            alipayKey = g.generateKeyPair();
        }
        JsonObject biz = obj("out_trade_no", outTradeNo(o, "A"), "total_amount", String.format("%.2f", d(o, "payMoney")),
                "subject", data.moduleName(i(o, "orderType")) + "订单" + i(o, "id"), "product_code", "QUICK_MSECURITY_PAY",
                "timeout_express", "30m");
        // TreeMap keeps the keys in alphabetical order, which is the order the signed string is
        // built in.
        TreeMap<String, String> p = new TreeMap<>();
        p.put("app_id", s(data.settings(), "alipayAppId"));
        p.put("biz_content", s.gson.toJson(biz));
        p.put("charset", "utf-8");
        p.put("format", "json");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", Data.time(now()));
        p.put("version", "1.0");
        StringBuilder content = new StringBuilder(), query = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (content.length() > 0) {
                content.append('&');
                query.append('&');
            }
            // The signed content uses the raw values and the returned query string the URL-encoded
            // ones; the sign goes last, also encoded.
            content.append(e.getKey()).append('=').append(e.getValue());
            query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(alipayKey.getPrivate());
        sig.update(content.toString().getBytes(StandardCharsets.UTF_8));
        query.append("&sign=").append(URLEncoder.encode(Base64.getEncoder().encodeToString(sig.sign()), "UTF-8"));
        return s.ok(obj("payMoney", d(o, "payMoney"), "querystring", query.toString()));
    }

    /** WeChat app-payment parameters, signed MD5 with this server's key as WeChat Pay does. */
    private Reply signWxpay(Req r) throws Exception {
        JsonObject o = payable(r, s.user(r));
        byte[] nonce = new byte[16];
        s.random.nextBytes(nonce);
        // The sorted keys are joined as k=v& and followed by key= and the server key; the MD5 of
        // that, in upper-case hex, is the sign.
        TreeMap<String, String> p = new TreeMap<>();
        p.put("appid", s(data.settings(), "wxAppId"));
        p.put("noncestr", hex(nonce));
        p.put("package", "Sign=WXPay");
        p.put("partnerid", s(data.settings(), "wxPartnerId"));
        // prepayid is "wx" plus the trade number; making that number also records the signing that
        // payResult looks for.
        p.put("prepayid", "wx" + outTradeNo(o, "W"));
        p.put("timestamp", String.valueOf(now() / 1000));
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) content.append(e.getKey()).append('=').append(e.getValue()).append('&');
        content.append("key=").append(wxKey);
        String sign = hex(MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase();
        JsonObject v = obj("appid", p.get("appid"), "partnerid", p.get("partnerid"), "prepayid", p.get("prepayid"),
                "package", p.get("package"), "noncestr", p.get("noncestr"), "timestamp", p.get("timestamp"), "sign", sign);
        return s.ok(v);
    }

    /** The app reports a finished payment; only a payment notice could mark it paid, and none arrives here. */
    private Reply payResult(Req r) {
        JsonObject o = owned(s.user(r), r.num("orderId", 0));
        // Paid or rated orders report success; a never-signed order and a signed but unpaid one
        // get different failures.
        if (i(o, "state") == PAY || i(o, "state") == RATED) return s.ok(null, "支付成功");
        if (!payments.containsKey(i(o, "id"))) throw new Fail(10, "订单尚未发起支付");
        throw new Fail(10, "未收到支付结果，订单尚未支付");
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // Two lower-case hex digits per byte; negative bytes are formatted as their unsigned
        // value, so (byte) -1 gives "ff".
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
