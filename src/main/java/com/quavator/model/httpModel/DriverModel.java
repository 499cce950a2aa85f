/*
 * Carries one driver's full profile: identity, contact and emergency contact, commission and
 * balance figures, document image paths, the attached car and audit state. It is a Serializable
 * data holder whose fields are only stored and returned by accessors, so no setter validates or
 * derives anything; numeric codes such as state, gender or carState keep whatever the caller sets,
 * and their text forms live in separate fields that the class never syncs.
 */
package com.quavator.model.httpModel;

import java.io.Serializable;

/**
 * Because the class is Serializable, Java serialization writes every non-transient field,
 * including the car object, so the car's class must also be serializable or writing a driver with
 * a car set throws NotSerializableException.
 */
public class DriverModel implements Serializable{
    private int id;						           //主键
    private String	name ;						   //中文名
    private String	shortName ;					//中文名缩写
    private String	idNo ;						       //身份证
    private int gender;						    //性别
    private String telephone ;					       //电话
    /**
     * Kept apart from telephone; setting one never updates the other, so the two can differ if
     * only one is set.
     */
    private String	encryptTelphone ;          //job_driverinfo.encryptTelphone
    private String address;							//地址
    /**
     * Numeric status code; its display text is held separately in stateStr and has to be set by
     * the caller.
     */
    private int	state ;						   //状态
    private String	code;							   //司机编码
    /**
     * Both commission fields are ints, so a fractional commission cannot be represented here.
     */
    private int	addOrdersCommission;           //补单提成
    private int	ordersCommission;          //抢单提成
    private int carState;                  //车辆状态
    /**
     * The balance is a double, so amounts are binary floating point; adding 0.1 and 0.2 does not
     * give exactly 0.3, which matters if callers sum or compare balances.
     */
    private double account;					    //账户余额
    private int	carTypeId ;                  //车型ID
    private int	nation ;					       //民族
    private int maritalState ;				       //婚姻状态
    private int taxiDriver ;					   //是否出租车司机
    private String	emergencyContact ;        //紧急联系人
    private String	emergencyContactPhone ;   //紧急联系人电话
    private int	netType ;                    //网络司机6
    private int	orgId ;                    //分公司ID
    private int	balanceType ;				//余额类型
    private String	photoPath ;            //小照片
    private String	idPath ;              //身份证(正面)
    private String	idBackPath ;             //身份证(反面
    private String	idPhotoPath ;              //手拿身份证 (等同于btn_temp_id_photo_path)
    private String	driverLicensePath ;              //行驶证(正面)
    private String	driverLicenseBackPath ;              //行驶证(反面)
    private String	contractPath ;             //合同扫描件
    private int	lastUserId ;               //最后操作人
    /**
     * The last-operation date is a plain String; no format is parsed or checked, so it holds
     * whatever text the caller supplies.
     */
    private String lastDate ;                 //最后操作日期
    /**
     * The car is stored by reference and stays null until setCar is called, so readers must check
     * it before using car details.
     */
    private CarModel car;						   //车信息
    /**
     * hourQuota defaults to 0 when unset, so a zero here may mean either that no limit was given
     * or a real limit of zero.
     */
    private int hourQuota;                      //预约上限
    /**
     * Text form of carState, kept in a separate field with no link to the numeric value.
     */
    private String carStateStr;					//车辆状态
    private String driverCensus;                  //审核结果
    /**
     * Like carStateStr, this is text for state and is not derived from it.
     */
    private String stateStr;						//司机状态
    /**
     * Rating as a float; the default before any set is 0.0, which cannot be told apart from a real
     * zero rating.
     */
    private float rated;						//司机评论
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	/**
	 * Returns the stored encrypted form as-is; no encryption or decryption happens in this class.
	 */
	public String getEncryptTelphone() {
		return encryptTelphone;
	}
	public void setEncryptTelphone(String encryptTelphone) {
		this.encryptTelphone = encryptTelphone;
	}
	public String getDriverLicensePath() {
		return driverLicensePath;
	}
	public void setDriverLicensePath(String driverLicensePath) {
		this.driverLicensePath = driverLicensePath;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getAddOrdersCommission() {
		return addOrdersCommission;
	}
	public void setAddOrdersCommission(int addOrdersCommission) {
		this.addOrdersCommission = addOrdersCommission;
	}
	public int getOrdersCommission() {
		return ordersCommission;
	}
	public void setOrdersCommission(int ordersCommission) {
		this.ordersCommission = ordersCommission;
	}
	public int getCarState() {
		return carState;
	}
	public void setCarState(int carState) {
		this.carState = carState;
	}
	public double getAccount() {
		return account;
	}
	public void setAccount(double account) {
		this.account = account;
	}
	public int getCarTypeId() {
		return carTypeId;
	}
	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}
	public int getNation() {
		return nation;
	}
	public void setNation(int nation) {
		this.nation = nation;
	}
	public int getMaritalState() {
		return maritalState;
	}
	public void setMaritalState(int maritalState) {
		this.maritalState = maritalState;
	}
	public int getTaxiDriver() {
		return taxiDriver;
	}
	public void setTaxiDriver(int taxiDriver) {
		this.taxiDriver = taxiDriver;
	}
	public String getEmergencyContact() {
		return emergencyContact;
	}
	public void setEmergencyContact(String emergencyContact) {
		this.emergencyContact = emergencyContact;
	}
	public String getEmergencyContactPhone() {
		return emergencyContactPhone;
	}
	public void setEmergencyContactPhone(String emergencyContactPhone) {
		this.emergencyContactPhone = emergencyContactPhone;
	}
	public int getNetType() {
		return netType;
	}
	public void setNetType(int netType) {
		this.netType = netType;
	}
	public int getOrgId() {
		return orgId;
	}
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
	public int getBalanceType() {
		return balanceType;
	}
	public void setBalanceType(int balanceType) {
		this.balanceType = balanceType;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public String getIdPath() {
		return idPath;
	}
	public void setIdPath(String idPath) {
		this.idPath = idPath;
	}
	public String getIdBackPath() {
		return idBackPath;
	}
	public void setIdBackPath(String idBackPath) {
		this.idBackPath = idBackPath;
	}
	public String getIdPhotoPath() {
		return idPhotoPath;
	}
	public void setIdPhotoPath(String idPhotoPath) {
		this.idPhotoPath = idPhotoPath;
	}
	public String getDriverLicenseBackPath() {
		return driverLicenseBackPath;
	}
	public void setDriverLicenseBackPath(String driverLicenseBackPath) {
		this.driverLicenseBackPath = driverLicenseBackPath;
	}
	public String getContractPath() {
		return contractPath;
	}
	public void setContractPath(String contractPath) {
		this.contractPath = contractPath;
	}
	public int getLastUserId() {
		return lastUserId;
	}
	public void setLastUserId(int lastUserId) {
		this.lastUserId = lastUserId;
	}
	public String getLastDate() {
		return lastDate;
	}
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	public CarModel getCar() {
		return car;
	}
	public void setCar(CarModel car) {
		this.car = car;
	}
	public int getHourQuota() {
		return hourQuota;
	}
	public void setHourQuota(int hourQuota) {
		this.hourQuota = hourQuota;
	}
	public String getCarStateStr() {
		return carStateStr;
	}
	public void setCarStateStr(String carStateStr) {
		this.carStateStr = carStateStr;
	}
	public String getDriverCensus() {
		return driverCensus;
	}
	public void setDriverCensus(String driverCensus) {
		this.driverCensus = driverCensus;
	}
	public String getStateStr() {
		return stateStr;
	}
	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}
	public float getRated() {
		return rated;
	}
	public void setRated(float rated) {
		this.rated = rated;
	}
}
