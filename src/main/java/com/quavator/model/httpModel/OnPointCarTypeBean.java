/*
 * Describes one car type offered at an in-city point together with its fare parameters:
 * per-kilometre, per-minute, starting, night and long-distance prices. It is a plain holder with
 * no fare calculation, and unlike the line beans it is not Parcelable, so it cannot be put
 * directly into an Android Parcel.
 */
package com.quavator.model.httpModel;

public class OnPointCarTypeBean {
	/**
	 * id : 28 //市内点车型ID onPointId : 1409 //市内点ID carTypeId : 11 //车型ID
	 * carTypeName : 7座舒适型 //车型名称 state : 1 keyFlag : 0 //是否推荐车型（0-否 1-是）
	 * milePrice : 0 //公里费 minutePrice : 0 //分钟费 startingPrice : 80 //起步价
	 * nightStart : 22 //夜间开始时间(小时) nightEnd : 6 //夜间结束时间 nightStartingPrice:
	 * 120 //夜间起步价 longMile : 10 //远程公里 longPrice : 60元 // 远程公里费
	 */

	private int id;
	private int onPointId;
	private int keyFlag;
	/**
	 * Prices are doubles while the hour bounds and the long-distance threshold are ints, so the
	 * threshold holds whole kilometres only.
	 */
	private double milePrice;

	private String carTypeName;
	/**
	 * carTypePic has no entry in the sample above and stays null until set.
	 */
	private String carTypePic;
	private int carTypeId;
	private int state;
	private double minutePrice;
	private double startingPrice;
	/**
	 * Night hours are stored without range checks; in the sample above start is 22 and end is 6,
	 * so start can exceed end and an hour test against them must treat the window as crossing
	 * midnight, e.g. hour 23 and hour 2 both fall inside.
	 */
	private int nightStart;
	private int nightEnd;
	private double nightStartingPrice;
	/**
	 * nightPrice sits beside nightStartingPrice but is a separate value; the class does not derive
	 * either from the other.
	 */
	private double nightPrice;
	private int longMile;
	private double longPrice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOnPointId() {
		return onPointId;
	}

	public void setOnPointId(int onPointId) {
		this.onPointId = onPointId;
	}

	public int getKeyFlag() {
		return keyFlag;
	}

	public void setKeyFlag(int keyFlag) {
		this.keyFlag = keyFlag;
	}

	public double getMilePrice() {
		return milePrice;
	}

	public void setMilePrice(double milePrice) {
		this.milePrice = milePrice;
	}

	public double getMinutePrice() {
		return minutePrice;
	}

	public void setMinutePrice(double minutePrice) {
		this.minutePrice = minutePrice;
	}

	public double getStartingPrice() {
		return startingPrice;
	}

	public void setStartingPrice(double startingPrice) {
		this.startingPrice = startingPrice;
	}

	public int getNightStart() {
		return nightStart;
	}

	public void setNightStart(int nightStart) {
		this.nightStart = nightStart;
	}

	public int getNightEnd() {
		return nightEnd;
	}

	public void setNightEnd(int nightEnd) {
		this.nightEnd = nightEnd;
	}

	public double getNightStartingPrice() {
		return nightStartingPrice;
	}

	public void setNightStartingPrice(double nightStartingPrice) {
		this.nightStartingPrice = nightStartingPrice;
	}

	public double getNightPrice() {
		return nightPrice;
	}

	public void setNightPrice(double nightPrice) {
		this.nightPrice = nightPrice;
	}

	public int getLongMile() {
		return longMile;
	}

	public void setLongMile(int longMile) {
		this.longMile = longMile;
	}

	public double getLongPrice() {
		return longPrice;
	}

	public void setLongPrice(double longPrice) {
		this.longPrice = longPrice;
	}

	public int getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCarTypePic() {
		return carTypePic;
	}

	public void setCarTypePic(String carTypePic) {
		this.carTypePic = carTypePic;
	}
}
