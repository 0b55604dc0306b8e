/*
 * Holds one timed-purchase product as fourteen String fields, each filled through its own setter,
 * with no parsing, defaults or checks. Prices, stock, sales count, star count and end time are all
 * text, so any arithmetic or time comparison is left to the code that reads them. Unlike the cart
 * item, it does not implement Serializable, so it cannot travel in an Intent extra as a whole.
 */
package com.caltaza.uyijia.info;

/**
 * 抢乐购商品
 */
public class TimeLimitBuyInfo {
	private String Id;
	private String ProductId;
	private String ProductName;
	private String ProductPrice;
	/**
	 * The activity price sits next to ProductPrice so a view can show both; both are raw strings.
	 */
	private String ActivePrice;
	private String SupplerName;
	private String Brand;
	private String Specification;
	private String Stock;
	private String ProductImage;
	private String Sell;
	private String PictureView;
	private String StarCount;
	/**
	 * Stored exactly as given; this class fixes no time format.
	 */
	private String EndTime;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setProductId(String productId) {
		ProductId = productId;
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
	public String getActivePrice() {
		return ActivePrice;
	}
	public void setActivePrice(String activePrice) {
		ActivePrice = activePrice;
	}
	public void setSupplerName(String supplerName) {
		SupplerName = supplerName;
	}
	public void setBrand(String brand) {
		Brand = brand;
	}
	public void setSpecification(String specification) {
		Specification = specification;
	}
	public void setStock(String stock) {
		Stock = stock;
	}
	public String getProductImage() {
		return ProductImage;
	}
	public void setProductImage(String productImage) {
		ProductImage = productImage;
	}
	public void setSell(String sell) {
		Sell = sell;
	}
	public void setPictureView(String pictureView) {
		PictureView = pictureView;
	}
	public void setStarCount(String starCount) {
		StarCount = starCount;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
}
