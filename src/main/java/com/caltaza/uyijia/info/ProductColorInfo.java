package com.caltaza.uyijia.info;

import java.io.Serializable;

/**
 * 商品颜色
 */
public class ProductColorInfo implements Serializable {
	private String Id;
	private String ProductId;
	private String ProductName;
	private String ProductPrice;
	private String Image;
	private String Stock;
	private String ColorName;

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
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getStock() {
		return Stock;
	}
	public void setStock(String stock) {
		Stock = stock;
	}
	public String getColorName() {
		return ColorName;
	}
	public void setColorName(String colorName) {
		ColorName = colorName;
	}
}
