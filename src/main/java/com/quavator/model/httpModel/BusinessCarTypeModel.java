/*
 * Describes one car type offered for a business-car service, linking a business ID to a car type
 * ID with display name, picture, seat count and its list of fares. Every field is a plain value
 * set and read through accessors with no checks.
 */
package com.quavator.model.httpModel;

import java.util.List;

/**
 * func:商务车车型(模型)
 * 
 */
public class BusinessCarTypeModel {
	private int id;                              //主键ID
	private int businessId;                      //商务车ID
	private int carTypeId;                       //pro_car_type.id车型ID
	/**
	 * keyFlag and state are raw ints; nothing here restricts them to the values the field notes
	 * list.
	 */
	private int keyFlag;                         //关键词标识1-配图
	private int state;                           //状态1-有效 0-无效
	private String carTypeName;                  //车型名称
	private String carTypePic;                   //车型配图
	private int empNumber;                       //载员数
	/**
	 * The list is stored by reference, so later changes a caller makes to it after setPrices are
	 * seen through getPrices; it stays null until set.
	 */
	private List<BusinessPriceModel> prices;     //商务车费率   businessId
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getBusinessId() {
		return businessId;
	}
	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}
	public int getCarTypeId() {
		return carTypeId;
	}
	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}
	public int getKeyFlag() {
		return keyFlag;
	}
	public void setKeyFlag(int keyFlag) {
		this.keyFlag = keyFlag;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getCarTypeName() {
		return carTypeName;
	}
	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}
	public String getCarTypePic() {
		return carTypePic;
	}
	public void setCarTypePic(String carTypePic) {
		this.carTypePic = carTypePic;
	}
	public int getEmpNumber() {
		return empNumber;
	}
	public void setEmpNumber(int empNumber) {
		this.empNumber = empNumber;
	}
	public List<BusinessPriceModel> getPrices() {
		return prices;
	}
	public void setPrices(List<BusinessPriceModel> prices) {
		this.prices = prices;
	}
	
}
