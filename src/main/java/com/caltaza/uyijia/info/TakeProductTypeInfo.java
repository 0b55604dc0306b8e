/*
 * Mutable bean pairing a product type's id and name with a SizeId string; the accessors store and
 * return each value unchanged, including null.
 */
package com.caltaza.uyijia.info;

public class TakeProductTypeInfo {
	private String ProTypeId ;
	private String ProTypeName ;
	private String SizeId ;
	public String getProTypeId() {
		return ProTypeId;
	}
	public void setProTypeId(String proTypeId) {
		ProTypeId = proTypeId;
	}
	public String getProTypeName() {
		return ProTypeName;
	}
	public void setProTypeName(String proTypeName) {
		ProTypeName = proTypeName;
	}
	public String getSizeId() {
		return SizeId;
	}
	public void setSizeId(String sizeId) {
		SizeId = sizeId;
	}
	
	
}
