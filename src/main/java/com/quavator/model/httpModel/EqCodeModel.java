/*
 * Holds the two addresses of an order's QR code image, one local and one on the server, as plain
 * strings set and read by accessors.
 */
package com.quavator.model.httpModel;

/**
 * func:订单二维码Model
 * 
 */
public class EqCodeModel {
	private String eqCodeUrl;           //生成二维码的url（本地）
	private String ossEqCodeUrl;        //生成二维码的url（服务器）
	public String getEqCodeUrl() {
		return eqCodeUrl;
	}
	public void setEqCodeUrl(String eqCodeUrl) {
		this.eqCodeUrl = eqCodeUrl;
	}
	public String getOssEqCodeUrl() {
		return ossEqCodeUrl;
	}
	public void setOssEqCodeUrl(String ossEqCodeUrl) {
		this.ossEqCodeUrl = ossEqCodeUrl;
	}
}
