/*
 * Mutable bean pairing one brand's name, BrandUrl string and code with a list of OverBrands
 * entries; it has no logic of its own.
 */
package com.caltaza.uyijia.info;

import java.util.ArrayList;

public class OverBrandsInfo {
	private String BrandName ; 
	private String BrandUrl ;
	private String BrandCode ;
	private ArrayList<OverBrands> BrandsInfos ;
	public String getBrandName() {
		return BrandName;
	}
	public void setBrandName(String brandName) {
		BrandName = brandName;
	}
	public String getBrandUrl() {
		return BrandUrl;
	}
	public void setBrandUrl(String brandUrl) {
		BrandUrl = brandUrl;
	}
	public String getBrandCode() {
		return BrandCode;
	}
	public void setBrandCode(String brandCode) {
		BrandCode = brandCode;
	}
	public ArrayList<OverBrands> getBrandsInfos() {
		return BrandsInfos;
	}
	/**
	 * Keeps the caller's list itself, not a copy, and the getter returns that same list, so edits
	 * made on either side are shared.
	 */
	public void setBrandsInfos(ArrayList<OverBrands> brandsInfos) {
		BrandsInfos = brandsInfos;
	}
	
	
}
