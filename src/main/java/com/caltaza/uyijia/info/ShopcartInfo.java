/*
 * A cart item held as nine String fields, each with a getter and setter, with no parsing or
 * checks. It implements Serializable, so a whole item can be put into an Intent or Bundle. Every
 * field is a String, so callers parse numeric values such as price and stock themselves.
 */
package com.caltaza.uyijia.info;

import java.io.Serializable;

/**
 * 购物车商品
 */
public class ShopcartInfo implements Serializable {
	/**
	 * Field names start with an upper-case letter and setter parameters are lower-case, so each
	 * setter assigns without this.
	 */
	private String Id;
	private String ProductId;
	private String ProductName;
	private String ProductPrice;
	private String Image;
	private String Number;
	private String ColorName;
	private String Type;
	private String Stock;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getProductId() {
		return ProductId;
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
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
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
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getStock() {
		return Stock;
	}
	public void setStock(String stock) {
		Stock = stock;
	}
}
