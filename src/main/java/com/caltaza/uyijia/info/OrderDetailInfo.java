package com.caltaza.uyijia.info;

/**
 * 订单中的商品
 */
public class OrderDetailInfo {
	private String Image;
	private String ProductName;
	private String ProductPrice;
	private String Number;
	private String ColorName;

	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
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
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public String getColorName() {
		return ColorName;
	}
	public void setColorName(String colorName) {
		ColorName = colorName;
	}
}
