/*
 * Carries the fields of one payment request, together with the dynamic-code check fields, as a
 * Serializable object that can be passed between components. Each field is a String with a plain
 * getter and setter. Nothing is validated: setters store whatever they receive, including null,
 * and the price is kept as text with no numeric check. The only logic is toString, which builds a
 * one-line summary of part of the fields.
 */
package cn.garnotra.iptv.feesdk.utils;

import java.io.Serializable;

/**
 * 用于封装请求实体
 * 
 */
public class HttpModel implements Serializable {

	/**
	 * 交易流水号
	 */
	private String transactionID;
	/**
	 * 宽带账号
	 */
	private String accNbr;
	/**
	 * 协议域账户
	 */
	private String userToken;
	/**
	 * 商品价格
	 */
	private String prodPrice;
	/**
	 * 商品名称
	 */
	private String prodName;
	/**
	 * 应用id
	 */
	private String appId;
	/**
	 * 提供计费
	 */
	private String offerId;
	/**
	 * 销售关系id
	 */
	private String packageId;
	/**
	 * 优惠包id
	 */
	private String mealId;
	/**
	 * 订购方式
	 */
	private String orderType;
	/**
	 * 预留字段 可选
	 */
	private String appInnerId;

	/**
	 * 销售系统
	 */
	private String systemCd;

	/**
	 * 渠道号
	 */
	private String channelCd;

	/************** 以下为动态码校验部分参数 ********************/
	/**
	 * 请求时间 
	 */
	private String reqTime;
	/**
	 * 鉴权码(或动态码)
	 */
	private String autherKey;
	/**
	 * 密钥
	 */
	private String key;

	/**
	 * key and autherKey are stored as given, and both are printed by toString.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public String getSystemCd() {
		return systemCd;
	}

	public void setSystemCd(String systemCd) {
		this.systemCd = systemCd;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public String getAccNbr() {
		return accNbr;
	}

	public void setAccNbr(String accNbr) {
		this.accNbr = accNbr;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getProdPrice() {
		return prodPrice;
	}

	public void setProdPrice(String prodPrice) {
		this.prodPrice = prodPrice;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getChannelCd() {
		return channelCd;
	}

	public void setChannelCd(String channelCd) {
		this.channelCd = channelCd;
	}

	public String getReqTime() {
		return reqTime;
	}

	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}

	public String getAutherKey() {
		return autherKey;
	}

	public void setAutherKey(String autherKey) {
		this.autherKey = autherKey;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getMealId() {
		return mealId;
	}

	public void setMealId(String mealId) {
		this.mealId = mealId;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getAppInnerId() {
		return appInnerId;
	}

	public void setAppInnerId(String appInnerId) {
		this.appInnerId = appInnerId;
	}

	@Override
	public String toString() {
		// Prints 11 of the 16 fields as name:value pairs joined by commas, leaving out userToken,
		// packageId, mealId, orderType and reqTime; unset fields print as null, so a fresh object
		// starts "transactionId:null,accNbr:null".
		StringBuilder strBuild = new StringBuilder();
		strBuild.append("transactionId:").append(this.transactionID);
		strBuild.append(",accNbr:").append(this.accNbr);
		strBuild.append(",appId:").append(this.appId);
		strBuild.append(",appInnerId:").append(this.appInnerId);
		strBuild.append(",autherKey:").append(this.autherKey);
		strBuild.append(",channelCd:").append(this.channelCd);
		strBuild.append(",offerId:").append(this.offerId);
		strBuild.append(",key:").append(this.key);
		strBuild.append(",prodName:").append(this.prodName);
		strBuild.append(",systemCd:").append(this.systemCd);
		strBuild.append(",prodPrice:").append(this.prodPrice);
		return strBuild.toString();
	}
}
