/*
 * Mutable bean for one activity entry with its own id, title, text and image, plus a ProductId, a
 * second image string and a ToAreaId; all seven fields are Strings passed through unchanged.
 */
package com.caltaza.uyijia.info;

public class SaleSpecialActivityInfo {
	private String ActivityId ;
	private String ActivityTitle;
	private String ActivityContext;
	private String ActivityImage;
	/**
	 * ProductId shares its name with fields in other classes of this package, but nothing in this
	 * class checks that a value matches any of them.
	 */
	private String ProductId ;
	private String ProImage;
	private String ToAreaId;
	public String getActivityTitle() {
		return ActivityTitle;
	}
	public void setActivityTitle(String activityTitle) {
		ActivityTitle = activityTitle;
	}
	public String getActivityContext() {
		return ActivityContext;
	}
	public void setActivityContext(String activityContext) {
		ActivityContext = activityContext;
	}
	public String getActivityImage() {
		return ActivityImage;
	}
	public void setActivityImage(String activityImage) {
		ActivityImage = activityImage;
	}
	public String getActivityId() {
		return ActivityId;
	}
	public void setActivityId(String activityId) {
		ActivityId = activityId;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getProImage() {
		return ProImage;
	}
	public void setProImage(String proImage) {
		ProImage = proImage;
	}
	public String getToAreaId() {
		return ToAreaId;
	}
	public void setToAreaId(String toAreaId) {
		ToAreaId = toAreaId;
	}
	
}
