/*
 * Builds OkHttp Request objects for the app's server and for map and track lookups without sending
 * any of them; the caller must pass each result to a client. The nested classes group the builders
 * by area: place search, entity tracks, payment and platform lookups, ride lines, user account,
 * app start-up and orders. Each builder fills a MapBuilder, then either turns it into a GET URL
 * through StringUtils.getGetUrl or serializes it to a JSON POST body through createBody. Several
 * builders read the session token from AccountManager when they are called. The order builders
 * choose the endpoint by comparing the order type with OrdersTypeEnum values.
 */
package com.quavator.http;

import android.support.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;
import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.fycommon.model.LineModel;
import com.quavator.manager.AccountManager;
import com.quavator.model.AddOrderModel;
import com.quavator.model.UserInfoModel;
import com.quavator.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 构建Request子类模块的工厂,每个子类模块包含对应的接口,构造请求参数的方法
 * 只构造Request实例,不发起请求
 */
public class RequestFactory {

    /**
     * Wraps a finished JSON string as a request body with the JSON media type and the UTF-8
     * charset. The Platform builders pass an empty string here, which gives their POST requests a
     * zero-length body while their parameters travel only in the URL.
     */
    public static RequestBody createBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * Serializes a parameter map to JSON text and passes it to the string overload. Every POST in
     * this file that carries its parameters in the body goes through here with the result of
     * MapBuilder.build().
     */
    public static RequestBody createBody(Map<String, Object> params) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return createBody(gson.toJson(params));
    }

    /**
     * 百度基础服务
     */
    public static final class Baidu {
        //appKey
        public static final String AK = "YOUR_BAIDU_AK";

        /**
         * Place search by free-text query within a region; the key, the output format and the
         * callback value are fixed. No HTTP method is set on the builder, so OkHttp sends this as
         * a GET.
         */
        public static Request searchAddress(String region, String query) {
            MapBuilder builder = new MapBuilder().add("callback", "?")
                    .add("query", query).add("region", region).add("output", "json").add("ak", AK);
            String url = StringUtils.getGetUrl("http://api.map.baidu.com/place/v2/search", builder.build());

            return new Request.Builder().url(url).build();
        }

        /**
         * 路径测量
         *
         * @param origins 起点
         * @param destinations 终点
         */
        public static Request getRouts(String origins, String destinations) {
            // origins and destinations are passed on as the caller formatted them; nothing here
            // checks or converts the coordinates.
            MapBuilder builder = new MapBuilder().add("origins", origins)
                    .add("destinations", destinations).add("ak", AK);
            String url = StringUtils.getGetUrl("http://api.map.baidu.com/routematrix/v2/driving", builder.build());

            return new Request.Builder().url(url).build();
        }

    }

    /**
     * 轨迹服务
     */
    public static final class BaiduTrack {
        //鹰眼ak
        private static final String AK = "YOUR_BAIDU_AK";
        //鹰眼serviceId
        public static final int SERVICE_ID = 0;
        //周边默认半径
        private static final int DEFAULT_RADIUS = 5000;//5km

        /**
         * Shorthand for searchAround with the 5000 m default radius and carType 0; a carType of 0
         * leaves the car type out of the filter.
         */
        public static Request searchArround(String center) {
            return searchAround(center, DEFAULT_RADIUS, 0);
        }

        /**
         * Finds tracked entities within radius of center that were active in the last five minutes
         * and have carState 1, optionally limited to one car type. The whole filter is packed into
         * a single pipe-separated string parameter.
         */
        public static Request searchAround(String center, int radius, int carType) {
            Calendar calendar;
            calendar = Calendar.getInstance();
            // Moving the clock back five minutes before reading it sets the start of the activity
            // window, and dividing by 1000 turns milliseconds into seconds; at 1000000300000 ms
            // the filter begins active_time:1000000000.
            calendar.add(Calendar.MINUTE, -5);
            StringBuilder sb = new StringBuilder();
            sb.append("active_time:")
                    .append(calendar.getTimeInMillis() / 1000)
                    .append("|carState:").append(1);
            // A carType of zero or below adds no clause. With carType 3 and the time above, the
            // filter reads active_time:1000000000|carState:1|carType:3.
            if (carType > 0) {
                sb.append("|carType:").append(carType);
            }
            MapBuilder builder = new MapBuilder()
                    .add("ak", AK)
                    .add("service_id", SERVICE_ID)
                    .add("center", center)
                    .add("radius", radius)
                    .add("filter", sb.toString())
                    .add("sortby", "loc_time:desc");
            String url = StringUtils.getGetUrl("http://yingyan.baidu.com/api/v3/entity/aroundsearch", builder.build());

            return new Request.Builder().url(url).build();
        }

        /**
         * Same five-minute activity window and carState 1 filter as searchAround, but over the
         * rectangle spanned by two corner points and with no car type clause.
         */
        public static Request searchBound(LatLng left, LatLng right) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, -5);
            long currentTime = calendar.getTimeInMillis() / 1000;
            // The bounds value is built as lat,lng;lat,lng from the two corners, so left (39.9,
            // 116.3) and right (40.0, 116.5) give 39.9,116.3;40.0,116.5.
            MapBuilder builder = new MapBuilder()
                    .add("ak", AK)
                    .add("service_id", SERVICE_ID)
                    .add("bounds", left.latitude + "," + left.longitude + ";" + right.latitude + "," + right.longitude)
                    .add("filter", "active_time:" + currentTime + "|carState:" + 1)
                    .add("sortby", "loc_time:desc");
            String url = StringUtils.getGetUrl("http://yingyan.baidu.com/api/v3/entity/boundsearch", builder.build());

            return new Request.Builder().url(url).build();
        }

        /**
         * Requests the processed track of one entity, using the int id as entity_name. beginTime
         * and endTime are passed unchanged, so the caller must supply them in the units the
         * service expects.
         */
        public static Request searchTrack(int id, long beginTime, long endTime) {
            Calendar calendar;
            calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, -5);
            // is_processed 1 turns on the process_option string, which asks for denoising and
            // vacuating with driving mode and map matching off. Gaps are filled in driving mode,
            // and coordinates come back as bd09ll.
            MapBuilder builder = new MapBuilder()
                    .add("ak", AK)
                    .add("service_id", SERVICE_ID)
                    .add("entity_name", id)
                    .add("start_time", beginTime)
                    .add("end_time", endTime)
                    .add("is_processed", 1)
                    .add("process_option", "need_denoise=1,radius_threshold=0, " +
                                                   "need_vacuate=1," +
                                                   "need_mapmatch=0, " +
                                                   "radius_threhold=0," +
                                                   "transport_mode=driving")
                    .add("supplement_mode", "driving")
                    .add("coord_type_output", "bd09ll");
            String url = StringUtils.getGetUrl("http://yingyan.baidu.com/api/v3/track/gettrack", builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * Looks up an entity's latest record by name. The filter is built from the id, so id 42
         * gives entity_names:42.
         */
        public static Request searchLocationById(int id) {
            MapBuilder builder = new MapBuilder()
                    .add("ak", AK)
                    .add("service_id", SERVICE_ID)
                    .add("filter", "entity_names:" + id);
            String url = StringUtils.getGetUrl("http://yingyan.baidu.com/api/v3/entity/search", builder.build());
            return new Request.Builder().url(url).build();
        }
    }

    /**
     * 平台相关
     */
    public static final class Platform {
        /**
         * 支付宝支付结果
         *
         * @param orderId 订单号
         * @param orderType 订单类型
         */
        public static Request postPayAli(int orderId, int orderType) {
            // orderId, orderType and the token all go into the query string built by getGetUrl;
            // the POST body is empty.
            MapBuilder builder = new MapBuilder().add("orderId", orderId)
                    .add("orderType", orderType).addToken();
            return new Request
                    .Builder().url(StringUtils.getGetUrl(Api.ORDER_ALIPAY_RESULT, builder.build()))
                    .post(createBody(""))
                    .build();
        }

        /**
         * 微信支付
         *
         * @param orderId 订单号
         * @param orderType 订单类型
         */
        public static Request postPayWeixin(int orderId, int orderType) {
            // Same pattern as postPayAli against a different endpoint: the parameters travel in
            // the URL, and the POST carries an empty body.
            MapBuilder builder = new MapBuilder().add("orderId", orderId)
                    .add("orderType", orderType).addToken();
            return new Request
                    .Builder().url(StringUtils.getGetUrl(Api.ORDER_WXPAY_PAY, builder.build()))
                    .post(createBody(""))
                    .build();
        }

        /**
         * 支付宝签名
         *
         * @param id 订单号或者月结单id
         * @param orderType 订单类型
         * @param type 为1时id为订单号,否则为月结单id
         */
        public static Request replayPayAli(int id, int orderType, int type) {
            // Unlike the postPay builders, this one sends every parameter in a JSON body. The
            // token is read from the AccountManager instance at the moment the request is built.
            MapBuilder builder = new MapBuilder().add("type", type)
                    .add("orderType", orderType)
                    .add("token", AccountManager.getInstance().getToken());
            // Exactly one id key is sent. type 1 puts id under orderId, and any other value puts
            // it under payId, so (77, 5, 2) yields type 2, orderType 5, the token and payId 77.
            if (type == 1) {
                builder.add("orderId", id);
            } else {
                builder.add("payId", id);
            }
            return new Request.Builder().url(Api.ORDER_SIGN_ALIPAY).post(createBody(builder.build())).build();
        }

        /**
         * 支付宝签名
         *
         * @param id 订单号或者月结单id
         * @param type 为1时id为订单号,否则为月结单id
         */
        public static Request replayPayAli(int id, int type) {
            // Same branching as the three-argument overload, but without an orderType parameter in
            // the body.
            MapBuilder builder = new MapBuilder().add("type", type)
                    .add("token", AccountManager.getInstance().getToken());
            if (type == 1) {
                builder.add("orderId", id);
            } else {
                builder.add("payId", id);
            }
            return new Request.Builder().url(Api.ORDER_SIGN_ALIPAY).post(createBody(builder.build())).build();
        }

        /**
         * 微信签名
         *
         * @param orderId 订单号
         * @param orderType 订单类型
         * @param type 类型
         */
        public static Request replayPayWeixin(int orderId, int orderType, int type) {
            // Unlike its two-argument overload, this one always sends the id as orderId, whatever
            // type is; type is only forwarded as a value.
            MapBuilder builder = new MapBuilder().add("orderId", orderId).add("orderType", orderType)
                    .add("type", type).add("token", AccountManager.getInstance().getToken());
            return new Request.Builder().url(Api.ORDER_SIGN_WXPAY).post(createBody(builder.build())).build();
        }

        /**
         * 微信签名
         *
         * @param id 订单号或者月结单id
         * @param type 为1时id为订单号,否则为月结单id
         */
        public static Request replayPayWeixin(int id, int type) {
            // Mirrors the two-argument replayPayAli: type 1 sends id as orderId, and any other
            // type sends it as payId, to the second signing endpoint.
            MapBuilder builder = new MapBuilder().add("type", type)
                    .add("token", AccountManager.getInstance().getToken());
            if (type == 1) {
                builder.add("orderId", id);
            } else {
                builder.add("payId", id);
            }
            return new Request.Builder().url(Api.ORDER_SIGN_WXPAY).post(createBody(builder.build())).build();
        }

        /**
         * 兑换码兑换
         */
        public static Request getExchange(String exchangeCode) {
            // The token and the redemption code ride in the URL; the POST body is empty.
            MapBuilder builder = new MapBuilder().addToken()
                    .add("code", exchangeCode);
            return new Request.Builder().url(StringUtils.getGetUrl(Api.GET_EXCHANGE, builder.build()))
                    .post(createBody("")).build();
        }

        /**
         * 获取阿里OSS图片地址
         */
        public static Request getAliPicUrl(String ossPath) {
            // A plain GET with only the stored object path; this builder adds no token.
            MapBuilder builder = new MapBuilder().add("ossPath", ossPath);
            return new Request.Builder().url(StringUtils.getGetUrl(Api.GET_ALI_PIC, builder.build()))
                    .build();
        }

        /**
         * 分享乘客
         */
        public static Request getSharePassenger() {
            // A GET whose only parameter added here is the token from addToken.
            MapBuilder builder = new MapBuilder().addToken();
            return new Request.Builder().url(StringUtils.getGetUrl(Api.GET_SHARE_PASSENGER, builder.build()))
                    .build();
        }

        /**
         * 分享司机
         */
        public static Request getShareDriver() {
            MapBuilder builder = new MapBuilder().addToken();
            return new Request.Builder().url(StringUtils.getGetUrl(Api.GET_SHARE_DRIVER, builder.build()))
                    .build();
        }

        /**
         * Fixed bean name for getPic; getShareDriverPic differs only in the bean it passes.
         */
        public static Request getSharePassengerPic() {
            return getPic("passenger.sharePassenger");
        }

        public static Request getShareDriverPic() {
            return getPic("passenger.shareDriver");
        }

        /**
         * Shared by both share-picture builders: addCityCode plus the bean name chosen by the
         * caller, sent as a GET.
         */
        public static Request getPic(String beanName) {
            MapBuilder builder = new MapBuilder().addCityCode().add("bean", beanName);
            return new Request.Builder().url(StringUtils.getGetUrl(Api.GET_PIC, builder.build()))
                    .build();
        }

        /**
         * 行业字典接口
         */
        public static Request getIndustryList() {
            // Reuses the dictionary endpoint with the fixed bean common.industry.
            MapBuilder builder = new MapBuilder().add("bean", "common.industry");
            return new Request.Builder().url(StringUtils.getGetUrl(Api.GET_DICT_LIST, builder.build()))
                    .build();
        }

        /**
         * 获取OSS上传策略
         */
        public static Request getOssPolicy(String dir) {
            // dir is passed through unchanged to select the upload location the policy applies to.
            MapBuilder builder = new MapBuilder().add("dir", dir);
            return new Request.Builder().url(StringUtils.getGetUrl(Api.GET_ALIOSS_POLICY, builder.build()))
                    .build();
        }

        /**
         * 获取所有城市
         */
        public static Request getCities() {
            // No parameters are added, so the URL constant is used as it stands.
            return new Request.Builder()
                    .url(Api.GET_ALL_CITIES)
                    .build();
        }
    }

    /**
     * 拼车相关
     */
    public static final class CarLineService {
        /**
         * The token and driverId go into the query string of a GET.
         */
        public static Request getDriverLineList(int driverId) {
            MapBuilder builder = new MapBuilder().addToken().add("driverId", driverId);
            return new Request.Builder().url(StringUtils.getGetUrl(Api.DRIVER_LINE_LIST, builder.build()))
                    .build();
        }

        /**
         * 获取拼车距离,以及价格
         */
        public static Request getOutLineInfo(LineModel model) {
            // Unlike the in-city variant, this adds both addToken and addTmpToken and sends end
            // coordinates as well as start coordinates taken from the LineModel.
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .addToken()
                    .addTmpToken()
                    .add("startLat", model.getStartLat())
                    .add("startLng", model.getStartLng())
                    .add("endLat", model.getEndLat())
                    .add("endLng", model.getEndLng());
            String url = StringUtils.getGetUrl(Api.OUT_CITY_INFO, builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * 获取市内信息
         */
        public static Request getInLineInfo(LineModel model) {
            // Only the start point is needed here, and only the temporary token is added, not the
            // session token.
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .addTmpToken()
                    .add("startLat", model.getStartLat())
                    .add("startLng", model.getStartLng());
            String url = StringUtils.getGetUrl(Api.IN_CITY_INFO, builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * 获取包车信息
         */
        public static Request getBusinessInfo(double lat, double lng) {
            // Same parameters as getTaxiInfo; the two differ only in endpoint.
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .addTmpToken()
                    .add("startLat", lat)
                    .add("startLng", lng);
            String url = StringUtils.getGetUrl(Api.BUSINESS_LINE_INFO, builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * 获取出租车本城信息
         */
        public static Request getTaxiInfo(double lat, double lng) {
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .addTmpToken()
                    .add("startLat", lat)
                    .add("startLng", lng);
            String url = StringUtils.getGetUrl(Api.TAXI_INFO, builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * 获取旅游信息
         */
        public static Request getTravelInfo(double lat, double lng, int scenicId) {
            // Same start-point parameters as getTaxiInfo, plus scenicId to pick the destination.
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .addTmpToken()
                    .add("startLat", lat)
                    .add("startLng", lng)
                    .add("scenicId", scenicId);
            String url = StringUtils.getGetUrl(Api.TOURISM_INFO, builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * 获取预估价格
         *
         * @param onPointId 城市id
         * @param carTypeId 车的类型
         * @param mile 里程公里
         * @param minute 分钟
         */
        public static Request getInLinePrice(int onPointId, int carTypeId, int mile, int minute) {
            // Each int is converted to a String before being added, so the builder always holds
            // text values for these four keys.
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .addTmpToken()
                    .add("onPointId", String.valueOf(onPointId))
                    .add("carTypeId", String.valueOf(carTypeId))
                    .add("mile", String.valueOf(mile))
                    .add("minute", String.valueOf(minute));
            String url = StringUtils.getGetUrl(Api.IN_CITY_PRICE, builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * 实时获取本城的当前价格
         */
        public static Request getInLineCurrentPrice(int orderId) {
            // Uses the session token rather than the temporary one, because it queries an existing
            // order.
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .addToken()
                    .add("orderId", String.valueOf(orderId));
            String url = StringUtils.getGetUrl(Api.IN_CITY_CURRENT_PRICE, builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * 用户历史
         */
        public static Request getOutUserHistory() {
            // Only the addTerminal parameters are added; the endpoint needs nothing else from this
            // builder.
            MapBuilder builder = new MapBuilder();
            builder.addTerminal();
            String url = StringUtils.getGetUrl(Api.MY_REPLACE_HIS, builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * 列出可使用的拼车优惠券
         */
        public static Request getUserLineCouponList(int orderType, String lineId, String goDate) {
            // lineId and goDate are forwarded as the caller formatted them, next to the token and
            // orderType.
            MapBuilder builder = new MapBuilder();
            builder.addToken()
                    .add("orderType", orderType)
                    .add("lineId", lineId)
                    .add("goDate", goDate);
            return new Request.Builder().url(StringUtils.getGetUrl(Api.MY_LINE_COUPON, builder.build()))
                    .build();
        }
    }

    /**
     * 用户相关
     */
    public static final class User {
        /**
         * 短信验证码登录
         */
        public static Request loginCheckCode(@NonNull MapBuilder builder, String checkCode) {
            // Takes a builder the caller has already filled with the other login fields and adds
            // checkCode before posting it as JSON. The tag 1003 travels with the Request and can
            // be read back with Request.tag().
            builder.add("checkCode", checkCode);
            return new Request.Builder().url(Api.LOGIN).tag(1003).post(createBody(builder.build())).build();
        }

        /**
         * 通过对比当前用户和用户model,仅仅修改不同的字段
         */
        public static Request updateUser(UserInfoModel model) {
            // Requires a current user model from AccountManager, because each string field below
            // is compared against it without a null check. The result is a JSON POST with tag
            // 1002.
            UserInfoModel currentModel = AccountManager.getUserInfoModel();
            MapBuilder builder = new MapBuilder();
            // mobilePhone and checkCode are sent whenever they are non-empty; they are not
            // compared with the current model.
            if (!StringUtils.isEmpty(model.getMobilePhone())) {
                builder.add("mobilePhone", model.getMobilePhone());
            }
            if (!StringUtils.isEmpty(model.getCheckCode())) {
                builder.add("checkCode", model.getCheckCode());
            }
            //名称
            if (StringUtils.isChange(model.getName(), currentModel.getName())) {
                builder.add("name", model.getName());
            }
            //头像
            if (StringUtils.isChange(model.getPhoto(), currentModel.getPhoto())) {
                builder.add("photo", model.getPhoto());
            }
            //性别
            if (model.getGender() > 0) {
                builder.add("gender", model.getGender());
            }
            //行业
            if (model.getIndustry() > 0) {
                builder.add("industry", model.getIndustry());
            }
            //公司名称
            if (StringUtils.isChange(model.getCompanyName(), currentModel.getCompanyName())) {
                builder.add("companyName", model.getCompanyName());
            }
            //所属职业
            if (StringUtils.isChange(model.getOccupation(), currentModel.getOccupation())) {
                builder.add("occupation", model.getOccupation());
            }
            //年龄
            if (model.getAge() > 0) {
                builder.add("age", model.getAge());
            }
            //城市
            if (StringUtils.isChange(model.getCity(), currentModel.getCity())) {
                builder.add("city", model.getCity());
            }
            //个性签名
            if (StringUtils.isChange(model.getAutograph(), currentModel.getAutograph())) {
                builder.add("autograph", model.getAutograph());
            }

            return new Request.Builder().url(Api.USER_UPDATE).post(createBody(builder.build())).tag(1002).build();
        }

        /**
         * A JSON POST whose body holds only what addToken adds.
         */
        public static Request getMyQrCode() {
            MapBuilder builder = new MapBuilder();
            builder.addToken();
            return new Request.Builder().url(Api.MY_EQ_CODE).post(createBody(builder.build())).build();
        }

        /**
         * 获取用户信息
         */
        public static Request getUserInfo(String token, String mobilePhone) {
            // mobilePhone is always sent. The token key is added only when
            // AccountManager.hasToken() is true, and its value is the token argument rather than
            // the stored one. Tag 1004 marks the request.
            MapBuilder builder = new MapBuilder().add("mobilePhone", mobilePhone);
            if (AccountManager.hasToken()) {
                builder = builder.add("token", token);
            }
            String url = StringUtils.getGetUrl(Api.GET_USER_INFO, builder.build());
            return new Request.Builder().url(url).tag(1004).build();
        }

        /**
         * 退出
         *
         * @param token 本地存储的token
         */
        public static Request exitAccount(String token) {
            // Uses the token passed in rather than reading it from AccountManager, and sends it in
            // a JSON body with tag 1005.
            MapBuilder builder = new MapBuilder();
            builder.add("token", token);
            return new Request.Builder().url(Api.EXIT).post(createBody(builder.build())).tag(1005).build();
        }

        /**
         * Both page values are turned into strings by concatenating them with an empty string.
         */
        public static Request getMyCoupon(int pageSize, int pageNum) {
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .add("pageNum", pageNum + "")
                    .add("pageSize", pageSize + "").build();
            String url = StringUtils.getGetUrl(Api.MY_COUPON, builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * 用户常用地址
         */
        public static Request getAddresses() {
            // Adds no parameters of its own, so the URL holds only what MapBuilder and getGetUrl
            // produce.
            MapBuilder builder = new MapBuilder();
            return new Request.Builder().url(StringUtils.getGetUrl(Api.USUAL_ADDRESS, builder.build())).build();
        }

        /**
         * addressType is converted to a String, while lat and lng are forwarded as the strings
         * given; no token is added here.
         */
        public static Request addAddress(String address, int addressType, String lat, String lng) {
            MapBuilder builder = new MapBuilder()
                    .add("address", address)
                    .add("addressType", String.valueOf(addressType))
                    .add("lat", lat)
                    .add("lng", lng);
            return new Request.Builder().url(Api.SAVE_USUAL_ADDRESS).post(createBody(builder.build())).build();
        }

        /**
         * The id goes into the JSON body as a String under addressId.
         */
        public static Request deleteAddress(int id) {
            MapBuilder builder = new MapBuilder().add("addressId", String.valueOf(id));
            return new Request.Builder()
                    .url(Api.DELETE_USUAL_ADDRESS)
                    .post(createBody(builder.build()))
                    .build();
        }

        /**
         * currentPage is sent under the key pageNum, and both values stay ints.
         */
        public static Request getMyOrders(int pageSize, int currentPage) {
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .add("pageNum", currentPage)
                    .add("pageSize", pageSize);
            String url = StringUtils.getGetUrl(Api.MY_ORDERS, builder.build());
            return new Request.Builder().url(url).build();
        }
    }

    /**
     * 应用基础
     */
    public static final class MobileAppBase {
        /**
         * Start-up query combining addLatLng, addTerminal and addToken in one GET.
         */
        public static Request getStartInfo() {
            MapBuilder builder = new MapBuilder();
            builder.addLatLng()
                    .addTerminal()
                    .addToken();
            return new Request.Builder().url(StringUtils.getGetUrl(Api.GET_START_INFO, builder.build())).build();
        }

        /**
         * 检查版本
         */
        public static Request checkVersion(int versionCode, String version) {
            // Both forms of the version are sent, the name as text and the code as an int, on a
            // GET tagged 1001.
            MapBuilder builder = new MapBuilder();
            builder.add("version", version)
                    .add("versionCode", versionCode);
            return new Request.Builder().url(StringUtils.getGetUrl(Api.CHECK_VERSION, builder.build())).tag(1001)
                    .build();
        }

        /**
         * Only the addTerminal parameters are added; the GET is tagged 1008.
         */
        public static Request getWebUrl() {
            MapBuilder builder = new MapBuilder();
            builder.addTerminal();
            String url = StringUtils.getGetUrl(Api.GET_WEBS, builder.build());
            return new Request.Builder().url(url).tag(1008).build();
        }

        /**
         * 按城市名获取城市配置
         */
        public static Request getCityConfig(String cityName) {
            // Overloaded with getCityConfig(LatLng): a lookup by name hits a different endpoint
            // from a lookup by coordinate.
            MapBuilder builder = new MapBuilder().add("cityName", cityName);
            String url = StringUtils.getGetUrl(Api.CITY_CONFIG_BY_CITY, builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * 按坐标获取城市配置
         */
        public static Request getCityConfig(LatLng latLng) {
            // Sends the point's latitude and longitude as doubles to the coordinate-based
            // endpoint.
            MapBuilder builder = new MapBuilder()
                    .add("lat", latLng.latitude)
                    .add("lng", latLng.longitude);
            String url = StringUtils.getGetUrl(Api.CITY_CONFIG_BY_POINT, builder.build());
            return new Request.Builder().url(url).build();
        }

        /**
         * A GET carrying only mobilePhone.
         */
        public static Request readyCheckCode(String mobilePhone) {
            MapBuilder builder = new MapBuilder();
            builder.add("mobilePhone", mobilePhone);
            return new Request.Builder().url(StringUtils.getGetUrl(Api.READY_CODE, builder.build())).build();
        }

        /**
         * 发送短信验证码
         */
        public static Request sendCheckCode(String mobilePhone, String readyCode) {
            // readyCode and mobilePhone are posted together as JSON; this builder does not check
            // the readyCode value.
            MapBuilder builder = new MapBuilder();
            builder.add("readyCode", readyCode);
            builder.add("mobilePhone", mobilePhone);
            return new Request.Builder().url(Api.CHECK_CODE).post(createBody(builder.build())).build();
        }

        /**
         * No parameters; tagged 1009 so that callers can tell this response from others.
         */
        public static Request getProvinces() {
            return new Request.Builder().url(Api.GET_PROVINCES).tag(1009).build();
        }

        /**
         * A GET with provinceCode, tagged 1010.
         */
        public static Request getProvinceCities(String provinceCode) {
            MapBuilder builder = new MapBuilder().add("provinceCode", provinceCode);
            String url = StringUtils.getGetUrl(Api.GET_CITIES, builder.build());
            return new Request.Builder().url(url).tag(1010).build();
        }

        /**
         * Sends the start coordinates as doubles under startLat and startLng.
         */
        public static Request getTravelCities(double lat, double lng) {
            MapBuilder builder = new MapBuilder()
                    .add("startLat", lat)
                    .add("startLng", lng);
            return new Request.Builder().url(StringUtils.getGetUrl(Api.TOURISM_CITIES, builder.build())).build();
        }

        /**
         * The city name is forwarded unchanged as the only parameter.
         */
        public static Request getTravelScenics(String city) {
            MapBuilder builder = new MapBuilder().add("city", city);
            return new Request.Builder().url(StringUtils.getGetUrl(Api.TOURISM_SCENICS, builder.build())).build();
        }
    }

    /**
     * 订单相关
     */
    public static final class Order {
        /**
         * Copies the route, contacts and payment fields from the model into a JSON body. The
         * optional ids below are added only when positive, so 0 means none.
         */
        public static Request addOutLineOrder(AddOrderModel model) {
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .add("lineId", model.getLineId())
                    .add("goDate", model.getGoDate())
                    .add("startPoint", model.getStartPoint())
                    .add("startLat", model.getStartLat())
                    .add("startLng", model.getStartLng())
                    .add("startAddress", model.getStartAddress())
                    .add("endPoint", model.getEndPoint())
                    .add("endLat", model.getEndLat())
                    .add("endLng", model.getEndLng())
                    .add("endAddress", model.getEndAddress())
                    .add("carTypeId", model.getCarTypeId())
                    .add("mobilePhone", model.getMobilePhone())
                    .add("payMoney", model.getPayMoney())
                    .add("empNumber", model.getEmpNumber())
                    .add("contacts", model.getContacts())
                    .add("requirement", model.getRequirement());
            // A couponId of zero or below sends no coupon key; driverId follows the same rule just
            // after.
            if (model.getCouponId() > 0) {
                builder.add("couponId", model.getCouponId());
            }
            if (model.getDriverId() > 0) {
                builder.add("driverId", model.getDriverId());
            }
            return new Request.Builder().url(Api.ORDER_ADD_CJ).post(createBody(builder.build())).build();
        }

        /**
         * In-city order: sends onPointId and isNow instead of lineId, and has no empNumber or
         * driverId; couponId is still added only when positive.
         */
        public static Request addInCityOrder(AddOrderModel model) {
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .add("onPointId", model.getOnPointId())
                    .add("isNow", model.getIsNow())
                    .add("goDate", model.getGoDate())
                    .add("startPoint", model.getStartPoint())
                    .add("startLat", model.getStartLat())
                    .add("startLng", model.getStartLng())
                    .add("startAddress", model.getStartAddress())
                    .add("endPoint", model.getEndPoint())
                    .add("endLat", model.getEndLat())
                    .add("endLng", model.getEndLng())
                    .add("endAddress", model.getEndAddress())
                    .add("carTypeId", model.getCarTypeId())
                    .add("mobilePhone", model.getMobilePhone())
                    .add("payMoney", model.getPayMoney())
                    .add("contacts", model.getContacts())
                    .add("requirement", model.getRequirement());
            if (model.getCouponId() > 0) {
                builder.add("couponId", model.getCouponId());
            }
            return new Request.Builder().url(Api.ORDER_ADD_CN).post(createBody(builder.build())).build();
        }

        /**
         * Chartered-business order: only a start point is sent, together with businessId,
         * businessPriceId and companyName, and no payMoney.
         */
        public static Request addBusinessOrder(AddOrderModel model) {
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .add("businessId", model.getBusinessId())
                    .add("goDate", model.getGoDate())
                    .add("startPoint", model.getStartPoint())
                    .add("startLat", model.getStartLat())
                    .add("startLng", model.getStartLng())
                    .add("startAddress", model.getStartAddress())
                    .add("carTypeId", model.getCarTypeId())
                    .add("companyName", model.getCompanyName())
                    .add("mobilePhone", model.getMobilePhone())
                    .add("contacts", model.getContacts())
                    .add("businessPriceId", model.getBusinessPriceId())
                    .add("requirement", model.getRequirement());
            if (model.getCouponId() > 0) {
                builder.add("couponId", model.getCouponId());
            }
            return new Request.Builder().url(Api.ORDER_ADD_BUSINESS).post(createBody(builder.build())).build();
        }

        /**
         * isRtn is always sent, but its companion fields depend on it.
         */
        public static Request addTravelOrder(AddOrderModel model) {
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .add("carTypeId", model.getCarTypeId())
                    .add("contacts", model.getContacts())
                    .add("empNumber", model.getEmpNumber())
                    .add("goDate", model.getGoDate())
                    .add("mobilePhone", model.getMobilePhone())
                    .add("modeId", model.getModeId())
                    .add("requirement", model.getRequirement())
                    .add("scenicId", model.getScenicId())
                    .add("startLat", model.getStartLat())
                    .add("startLng", model.getStartLng())
                    .add("startPoint", model.getStartPoint())
                    .add("tourismId", model.getTourismId())
                    .add("isRtn", model.getIsRtn());
            if (model.getCouponId() > 0) {
                builder.add("couponId", model.getCouponId());
            }
            // rtnDate is added only when isRtn is exactly 1, so a one-way order with isRtn 0
            // carries no rtnDate. ticketNum is likewise sent only when positive.
            if (model.getIsRtn() == 1) {
                builder.add("rtnDate", model.getRtnDate());
            }
            if (model.getTicketNum() > 0) {
                builder.add("ticketNum", model.getTicketNum());
            }
            return new Request.Builder().url(Api.ORDER_ADD_TOURISM).post(createBody(builder.build())).build();
        }

        /**
         * Taxi order: sends isTakePay and addMoney alongside the route fields. couponId is still
         * added only when positive.
         */
        public static Request addTaxiOrder(AddOrderModel model) {
            MapBuilder builder = new MapBuilder();
            builder.addTerminal()
                    .add("taxiId", model.getTaxiId())
                    .add("isNow", model.getIsNow())
                    .add("goDate", model.getGoDate())
                    .add("mobilePhone", model.getMobilePhone())
                    .add("startPoint", model.getStartPoint())
                    .add("startLat", model.getStartLat())
                    .add("startLng", model.getStartLng())
                    .add("startAddress", model.getStartAddress())
                    .add("endPoint", model.getEndPoint())
                    .add("endLat", model.getEndLat())
                    .add("endLng", model.getEndLng())
                    .add("endAddress", model.getEndAddress())
                    .add("requirement", model.getRequirement())
                    .add("isTakePay", model.getIsTakePay())
                    //加价
                    .add("addMoney", model.getAddMoney());
            if (model.getCouponId() > 0) {
                builder.add("couponId", model.getCouponId());
            }
            return new Request.Builder().url(Api.ORDER_ADD_TAXI).post(createBody(builder.build())).build();
        }

        /**
         * Taxi orders have their own counting endpoint, and every other order type shares
         * ORDER_CANCEL_NUM; both are GETs carrying the token.
         */
        public static Request getCancelNum(int orderType) {
            MapBuilder builder = new MapBuilder().addToken();
            if (orderType == OrdersTypeEnum.TAXI.getValue()) {
                return new Request.Builder().url(StringUtils.getGetUrl(Api.ORDER_CANCEL_NUM_TAXI, builder.build())).build();
            } else {//其它的共用
                return new Request.Builder().url(StringUtils.getGetUrl(Api.ORDER_CANCEL_NUM, builder.build())).build();
            }
        }

        /**
         * The URL starts at ORDER_CANCEL_CN, and an order type that matches none of the branches
         * keeps that default.
         */
        public static Request cancelOrder(int orderId, int orderType) {
            MapBuilder builder = new MapBuilder();
            builder.add("orderId", orderId);
            String url = Api.ORDER_CANCEL_CN;
            // The range test runs first, so it wins for every type value at or below
            // OUTSIDE_CARPOOLING's value, before any equality check is tried.
            if (orderType <= OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue()) {
                url = Api.ORDER_CANCEL_CJ;
            } else if (orderType == OrdersTypeEnum.BUSINESS.getValue()) {
                url = Api.ORDER_CANCEL_BUSINESS;
            } else if (orderType == OrdersTypeEnum.TAXI.getValue()) {
                url = Api.ORDER_CANCEL_TAXI;
            } else if (orderType == OrdersTypeEnum.TRAVEL.getValue()) {
                url = Api.ORDER_CANCEL_TOURISM;
            }
            return new Request.Builder().url(url).post(createBody(builder.build())).build();
        }

        /**
         * Only taxi orders use a separate force-cancel endpoint; every other type posts the same
         * orderId body to ORDER_CANCEL_FORCE_CN.
         */
        public static Request cancelForceOrder(int orderId, int orderType) {
            MapBuilder builder = new MapBuilder();
            builder.add("orderId", orderId);
            if (orderType == OrdersTypeEnum.TAXI.getValue()) {
                return new Request.Builder().url(Api.ORDER_CANCEL_FORCE_TAXI).post(createBody(builder.build())).build();
            } else {
                return new Request.Builder().url(Api.ORDER_CANCEL_FORCE_CN).post(createBody(builder.build())).build();
            }
        }

        /**
         * 订单评价
         *
         * @param orderId 评价的订单
         * @param rated 评分
         * @param orderType 不同的评价接口
         */
        public static Request rateOrder(int orderId, int rated, int orderType) {
            // Both values are converted to strings before being added.
            MapBuilder builder = new MapBuilder();
            builder.add("orderId", String.valueOf(orderId)).add("rated", String.valueOf(rated));
            // An order type that matches no branch is posted to ORDER_RATE_CJ with its parameters
            // only in the body. The four matched types also get them appended to the URL.
            String url = Api.ORDER_RATE_CJ;
            if (orderType == OrdersTypeEnum.BUSINESS.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_RATE_BUSINESS, builder.build());
            } else if (orderType == OrdersTypeEnum.INSIDE.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_RATE_CN, builder.build());
            } else if (orderType == OrdersTypeEnum.TAXI.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_RATE_TAXI, builder.build());
            } else if (orderType == OrdersTypeEnum.TRAVEL.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_RATE_TOURISM, builder.build());
            }//拼车
            // The same map is sent again as the JSON body, so matched types carry orderId and
            // rated both in the URL and in the body.
            return new Request.Builder().url(url).post(createBody(builder.build())).build();
        }

        /**
         * 获取订单简要信息
         */
        public static Request selectSimpleOrder(int orderId, int orderType) {
            // Starts from the CN endpoint, so any type other than the four listed keeps it. Note
            // that OUTSIDE_CHARTERED, not the carpooling range used in cancelOrder, selects the CJ
            // endpoint.
            MapBuilder builder = new MapBuilder();
            builder.add("orderId", String.valueOf(orderId));
            String url = StringUtils.getGetUrl(Api.ORDER_DETAIL_S_CN, builder.build());
            if (orderType == OrdersTypeEnum.BUSINESS.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_DETAIL_S_BUSINESS, builder.build());
            } else if (orderType == OrdersTypeEnum.OUTSIDE_CHARTERED.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_DETAIL_S_CJ, builder.build());
            } else if (orderType == OrdersTypeEnum.TAXI.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_DETAIL_S_TAXI, builder.build());
            } else if (orderType == OrdersTypeEnum.TRAVEL.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_DETAIL_S_TOURISM, builder.build());
            }
            return new Request.Builder().url(url).build();
        }

        /**
         * 获取订单详情
         */
        public static Request selectDetailOrder(int orderId, int orderType) {
            // Same type-to-endpoint mapping as selectSimpleOrder, applied to the detail endpoints,
            // with the CN detail URL as the default.
            MapBuilder builder = new MapBuilder();
            builder.add("orderId", String.valueOf(orderId));
            String url = StringUtils.getGetUrl(Api.ORDER_DETAIL_D_CN, builder.build());
            if (orderType == OrdersTypeEnum.BUSINESS.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_DETAIL_D_BUSINESS, builder.build());
            } else if (orderType == OrdersTypeEnum.OUTSIDE_CHARTERED.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_DETAIL_D_CJ, builder.build());
            } else if (orderType == OrdersTypeEnum.TAXI.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_DETAIL_D_TAXI, builder.build());
            } else if (orderType == OrdersTypeEnum.TRAVEL.getValue()) {
                url = StringUtils.getGetUrl(Api.ORDER_DETAIL_D_TOURISM, builder.build());
            }
            return new Request.Builder().url(url).build();
        }
    }
}
