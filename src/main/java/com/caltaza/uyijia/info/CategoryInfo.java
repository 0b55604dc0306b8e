package com.caltaza.uyijia.info;

/**
 * 商品分类
 */
public class CategoryInfo {
	private String CategoryId;
	private String CategoryName;

	public String getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
}
