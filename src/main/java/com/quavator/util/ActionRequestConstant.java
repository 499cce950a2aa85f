/*
 * Integer request codes shared across the app: the 1xx group tags screen requests such as picking
 * points, paying or choosing a coupon, 1001–1003 tag returns from system settings screens, and
 * 10001–10003 tag generic actions. Each value must stay distinct because a result handler can only
 * match on the number.
 */
package com.quavator.util;

public class ActionRequestConstant {
    public static final int REQUEST_START_POINT = 101;//起点请求开启地理位置
    public static final int REQUEST_END_POINT = 102;
    public static final int REQUEST_LEAVE_MESSAGE = 103;
    public static final int REQUEST_CONTACT = 104;//请求联系人列表
    public static final int REQUEST_USER_INFO = 105;
    public static final int REQUEST_RATE = 106;//用户司机互评
    public static final int REQUEST_PAY = 107;//支付
    public static final int REQUEST_ORDER_DETAIL = 108;//订单详情
    public static final int REQUEST_EDIT_COMPANY = 109;//编辑个人资料或企业资料
    public static final int REQUEST_TRAVEL_SCENIC = 110;//案列车次或景区
    public static final int REQUEST_CODE = 111;//用户登录或注册
    public static final int REQUEST_SELECT_COUPON = 112;//选择优惠券

    public static final int LOCATION_PERMISSION_SETTING = 1001;//位置权限
    /**
     * LocationUtils.checkLocationService passes this code to startActivityForResult when it opens
     * the location settings screen.
     */
    public static final int LOCATION_SERVICE_SETTING = 1002;//位置服务 如gps
    public static final int NOTIFICATION_SETTING = 1003;//通知

    public static final int REQUEST_ACTION_A = 10001;//A操作
    public static final int REQUEST_ACTION_B = 10002;//B操作
    public static final int REQUEST_ACTION_C = 10003;//C操作
}
