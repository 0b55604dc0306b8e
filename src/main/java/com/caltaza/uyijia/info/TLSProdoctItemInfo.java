/*
 * Holds one sale item as ten String fields filled through setters, with no parsing, defaults or
 * checks. Prices, stock and the start and end times stay as text, so readers must convert them
 * before comparing or counting.
 */
package com.caltaza.uyijia.info;

/**
 * 一元秒杀商品
 */
public class TLSProdoctItemInfo {
	/**
	 * Field names begin with upper case and setter parameters keep a lower-case first letter, so
	 * each setter assigns without this.
	 */
	private String TLSId;
	private String ProdId;
	private String ProductName;
	private String ProductPrice;
	/**
	 * Kept beside ProductPrice so both prices can be shown; both are raw strings and must be
	 * parsed before any comparison.
	 */
	private String ActivityPrice;
	private String Stock;
	private String StartTime;
	private String EndTime;
	private String TLStypeId;
	private String Images;

	public String getTLSId() {
		return TLSId;
	}
	public void setTLSId(String tLSId) {
		TLSId = tLSId;
	}
	public void setProdId(String prodId) {
		ProdId = prodId;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductPrice() {
		return ProductPrice;
	}
	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}
	public String getActivityPrice() {
		return ActivityPrice;
	}
	public void setActivityPrice(String activityPrice) {
		ActivityPrice = activityPrice;
	}
	public void setStock(String stock) {
		Stock = stock;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public void setTLStypeId(String tLStypeId) {
		TLStypeId = tLStypeId;
	}
	public String getImages() {
		return Images;
	}
	public void setImages(String images) {
		Images = images;
	}
}
