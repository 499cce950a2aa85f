/*
 * Carries one order through booking: start and end places with coordinates, vehicle, merchant,
 * pricing, coupon and trip options, plus server-side order state such as id, order date and
 * passenger state. Start and end can be filled from a LineAddressModel via setLineInfo, or from a
 * four-element location array via updateStartPoint and updateEndPoint. hasStartPoint and
 * hasEndPoint then test whether coordinates are set, using 0 as the unset marker. copyNew produces
 * a detached duplicate through the private copy constructor, so changes to the copy do not reach
 * the original. All other members are plain getters and setters.
 */
package com.quavator.model;

import com.quavator.model.httpModel.LineAddressModel;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole object;
 * numbers default to 0 and strings to null until set.
 */
public class AddOrderModel implements Serializable
{
    /**
     * Accepted values of isNow; a fresh order holds 0, which matches neither constant.
     */
    public static final int IS_NOW  = 1;   //现在
    public static final int NOT_NOW = 2;  //约一约

    private int     lineId;
    private String  goDate;
    private String  startPoint;
    /**
     * Coordinates use 0 as the unset marker: the update methods write 0 on a null array, and
     * hasStartPoint and hasEndPoint read it back.
     */
    private double  startLat;
    private double  startLng;
    private String  startAddress;
    private double  endLat;
    private double  endLng;
    private String  endPoint;
    private String  endAddress;
    
    private int     carTypeId;                    //用车类型id
    private String  mobilePhone;
    /**
     * payMoney and addMoney are held as doubles with no fixed scale.
     */
    private double  payMoney;
    private int     empNumber;                    //随车人数
    private String  contacts;
    private String  terminal;                     //终点
    private String  requirement;                  //用车要求
    private int     onPointId;                    //上车点
    private int     mile;
    private int     minute;
    private int     businessId;                   //商户id
    private String  companyName;
    private int     businessPriceId;              //根据用车类型和预计行车路程，从商户报价列表中得到的
    private int     taxiId;
    private int     isTakePay;                    //0：非商户订单；1:商户买单；2：商户不买单
    private String  rtnDate;                      //返程日期
    private int     modeId;                       //用车方式id
    private int     scenicId;                     //风景区id
    private int     tourismId;                    //旅游精线/专线id
    private int     isRtn;                        //1:单程，2：往返
    private int     ticketNum;                    //机票号
    /**
     * Stays 0 until assigned; copyNew carries it over, so a copy keeps the same order id.
     */
    private int     id;                           //订单id
    private String  passengerId;
    private String  encryptMobilePhone;
    private String  orderDate;                    //下单时间
    /**
     * Holds the state code as text, so compare it with "1" rather than 1.
     */
    private String  statePassenger;               //乘客端状态：1：待确认，2：行程完成，3：待付款4：行程异常，5：取消行程
    private String  terminalStr;                  //终点
    private int     matchType;                    //派单方式：1抢单/应邀，2调度
    private int     isNow;                        //IS_NOW：现在；NOT_NOW：约一约
    private int     couponId;                     //优惠券id
    private double  addMoney;                     //额外费用
    private int     orderType;                    //订单类型：1：单程，2：往返
    private int     driverId;                     //司机id

    /**
     * Leaves every field at its default: null for text and 0 for numbers, so isNow matches neither
     * constant and both point checks return false.
     */
    public AddOrderModel()
    {
    }

    /**
     * Copies every field; since each is a primitive or an immutable String, the result shares no
     * mutable state with the source. A field added to the class must also be added here, or
     * copyNew will return it at its default value.
     */
    private AddOrderModel(AddOrderModel copy)
    {
        this.lineId = copy.lineId;
        this.goDate = copy.goDate;
        this.startPoint = copy.startPoint;
        this.startLat = copy.startLat;
        this.startLng = copy.startLng;
        this.startAddress = copy.startAddress;
        this.endLat = copy.endLat;
        this.endLng = copy.endLng;
        this.endPoint = copy.endPoint;
        this.endAddress = copy.endAddress;
        this.carTypeId = copy.carTypeId;
        this.mobilePhone = copy.mobilePhone;
        this.payMoney = copy.payMoney;
        this.empNumber = copy.empNumber;
        this.contacts = copy.contacts;
        this.terminal = copy.terminal;
        this.requirement = copy.requirement;
        this.onPointId = copy.onPointId;
        this.mile = copy.mile;
        this.minute = copy.minute;
        this.businessId = copy.businessId;
        this.companyName = copy.companyName;
        this.businessPriceId = copy.businessPriceId;
        this.taxiId = copy.taxiId;
        this.isTakePay = copy.isTakePay;
        this.rtnDate = copy.rtnDate;
        this.modeId = copy.modeId;
        this.scenicId = copy.scenicId;
        this.tourismId = copy.tourismId;
        this.isRtn = copy.isRtn;
        this.ticketNum = copy.ticketNum;
        this.id = copy.id;
        this.passengerId = copy.passengerId;
        this.encryptMobilePhone = copy.encryptMobilePhone;
        this.orderDate = copy.orderDate;
        this.statePassenger = copy.statePassenger;
        this.terminalStr = copy.terminalStr;
        this.matchType = copy.matchType;
        this.isNow = copy.isNow;
        this.couponId = copy.couponId;
        this.addMoney = copy.addMoney;
        this.orderType = copy.orderType;
        this.driverId = copy.driverId;
    }

    /**
     * Fills both coordinate pairs and the start and end district names from the line, leaving
     * startAddress, endAddress and all other fields untouched. getStartLocation and getEndLocation
     * must be non-null, since their latitude and longitude are read directly.
     */
    public void setLineInfo(LineAddressModel model)
    {
        this.startLat = model.getStartLocation().latitude;
        this.startLng = model.getStartLocation().longitude;
        this.startPoint = model.getStartDistrict();
        this.endLat = model.getEndLocation().latitude;
        this.endLng = model.getEndLocation().longitude;
        this.endPoint = model.getEndDistrict();
    }

    public int getLineId()
    {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public String getGoDate() {
        return goDate;
    }

    public void setGoDate(String goDate) {
        this.goDate = goDate;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public double getStartLat() {
        return startLat;
    }

    /**
     * Writing 0 here marks the start as unset for hasStartPoint.
     */
    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }


    public double getEndLat() {
        return endLat;
    }

    /**
     * hasEndPoint needs this above 0, not merely nonzero.
     */
    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }



    public int getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public int getEmpNumber() {
        return empNumber;
    }

    public void setEmpNumber(int empNumber) {
        this.empNumber = empNumber;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public int getOnPointId() {
        return onPointId;
    }

    public void setOnPointId(int onPointId) {
        this.onPointId = onPointId;
    }

    public int getMile() {
        return mile;
    }

    public void setMile(int mile) {
        this.mile = mile;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getBusinessPriceId() {
        return businessPriceId;
    }

    public void setBusinessPriceId(int businessPriceId) {
        this.businessPriceId = businessPriceId;
    }

    public int getTaxiId() {
        return taxiId;
    }

    public void setTaxiId(int taxiId) {
        this.taxiId = taxiId;
    }

    public int getIsTakePay() {
        return isTakePay;
    }

    public void setIsTakePay(int isTakePay) {
        this.isTakePay = isTakePay;
    }

    /**
     * Returns a new instance built by the private copy constructor; later setter calls on either
     * object do not affect the other.
     */
    public AddOrderModel copyNew()
    {
        return new AddOrderModel(this);
    }

    /**
     * Expects a location array laid out as point text, address, longitude, latitude: index 3 goes
     * to startLat and index 2 to startLng. For example {"P", "Addr", "120.15", "30.28"} gives
     * startLat 30.28 and startLng 120.15. The array needs at least four elements and numeric text
     * at indexes 2 and 3, or Double.valueOf throws. A null array clears the text to null and both
     * coordinates to 0, so hasStartPoint then returns false.
     */
    public void updateStartPoint(String[] locationSet)
    {
        if (locationSet != null)
        {
            // The first two elements are taken as they are, null or empty text included; only
            // indexes 2 and 3 are parsed.
            setStartPoint(locationSet[0]);
            setStartAddress(locationSet[1]);
            setStartLat(Double.valueOf(locationSet[3]));
            setStartLng(Double.valueOf(locationSet[2]));
        }
        else
        {
            // The text fields are reset as well, so a cleared start leaves no stale address beside
            // the 0 coordinates.
            setStartPoint(null);
            setStartAddress(null);
            setStartLat(0);
            setStartLng(0);
        }
    }

    /**
     * Uses the same array layout and null handling as updateStartPoint, but writes the end fields:
     * index 3 becomes endLat and index 2 becomes endLng, and a null array leaves hasEndPoint
     * false.
     */
    public void updateEndPoint(String[] locationSet)
    {
        if (locationSet != null)
        {
            setEndPoint(locationSet[0]);
            setEndAddress(locationSet[1]);
            setEndLat(Double.valueOf(locationSet[3]));
            setEndLng(Double.valueOf(locationSet[2]));
        }
        else
        {
            setEndPoint(null);
            setEndAddress(null);
            setEndLat(0);
            setEndLng(0);
        }
    }

    /**
     * Any nonzero pair counts, negative values included; a point with either coordinate exactly 0
     * reads as absent. Example: startLat 30.28 with startLng 0 returns false.
     */
    public boolean hasStartPoint()
    {
        return (startLat != 0 && startLng != 0);
    }

    /**
     * Unlike hasStartPoint, both coordinates must be strictly positive: endLat 30.28 with endLng
     * -70.5 returns false, while the same pair set as a start point returns true.
     */
    public boolean hasEndPoint()
    {
        return (endLat > 0 && endLng > 0);
    }

    public String getRtnDate() {
        return rtnDate;
    }

    public void setRtnDate(String rtnDate) {
        this.rtnDate = rtnDate;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public int getScenicId() {
        return scenicId;
    }

    public void setScenicId(int scenicId) {
        this.scenicId = scenicId;
    }

    public int getTourismId() {
        return tourismId;
    }

    public void setTourismId(int tourismId) {
        this.tourismId = tourismId;
    }

    public int getIsRtn() {
        return isRtn;
    }

    public void setIsRtn(int isRtn) {
        this.isRtn = isRtn;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    public String getEncryptMobilePhone() {
        return encryptMobilePhone;
    }

    public void setEncryptMobilePhone(String encryptMobilePhone) {
        this.encryptMobilePhone = encryptMobilePhone;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getStatePassenger() {
        return statePassenger;
    }

    public void setStatePassenger(String statePassenger) {
        this.statePassenger = statePassenger;
    }

    public String getTerminalStr() {
        return terminalStr;
    }

    public void setTerminalStr(String terminalStr) {
        this.terminalStr = terminalStr;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getIsNow() {
        return isNow;
    }

    public void setIsNow(int isNow) {
        this.isNow = isNow;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public double getAddMoney() {
        return addMoney;
    }

    public void setAddMoney(double addMoney) {
        this.addMoney = addMoney;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }
}
