/*
 * Serializable bean for one tip record keyed by TipsId and carrying a ProductId, a title, two
 * image strings and two text bodies; every field is a String that starts null and changes only
 * through its setter.
 */
package com.caltaza.uyijia.info;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization, which works here
 * because every instance field is a String.
 */
public class OverUseTipsInfo implements Serializable{


	private String TipsId ;
	private String ProductId ; 
	private String TipsTitle ;
	private String TipsImage;
	private String BigImage;
	/**
	 * TipsContext and UseTipsContext are separate fields, so a setter on one never changes the
	 * other.
	 */
	private String TipsContext;
	private String UseTipsContext;
	
	
	public String getTipsId() {
		return TipsId;
	}
	public void setTipsId(String tipsId) {
		TipsId = tipsId;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getTipsTitle() {
		return TipsTitle;
	}
	public void setTipsTitle(String tipsTitle) {
		TipsTitle = tipsTitle;
	}
	public String getTipsImage() {
		return TipsImage;
	}
	public void setTipsImage(String tipsImage) {
		TipsImage = tipsImage;
	}
	public String getBigImage() {
		return BigImage;
	}
	public void setBigImage(String bigImage) {
		BigImage = bigImage;
	}
	public String getTipsContext() {
		return TipsContext;
	}
	public void setTipsContext(String tipsContext) {
		TipsContext = tipsContext;
	}
	public String getUseTipsContext() {
		return UseTipsContext;
	}
	public void setUseTipsContext(String useTipsContext) {
		UseTipsContext = useTipsContext;
	}
	
	
}
