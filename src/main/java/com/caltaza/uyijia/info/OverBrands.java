package com.caltaza.uyijia.info;

/**
 * 跨境商品的品牌
 */
public class OverBrands {

	/**
	 * Both fields are plain strings and null until set; the URL is not checked or parsed here.
	 */
	private String BrandName;
	private String BrandUrl;

	public OverBrands() {
		super();
	}

	/**
	 * @return the brandName
	 */
	public String getBrandName() {
		return BrandName;
	}

	/**
	 * @param brandName the brandName to set
	 */
	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	/**
	 * @return the brandUrl
	 */
	public String getBrandUrl() {
		return BrandUrl;
	}

	/**
	 * @param brandUrl the brandUrl to set
	 */
	public void setBrandUrl(String brandUrl) {
		BrandUrl = brandUrl;
	}

	
}
