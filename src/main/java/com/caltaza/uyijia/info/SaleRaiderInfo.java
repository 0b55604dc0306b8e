/*
 * Serializable bean for one entry keyed by RaiderId and carrying a ProductId, with a title, a
 * description, two image strings, five nutrition figures and two more text fields. All fields are
 * Strings that start null; setters store values unchanged and getters return them, with no checks.
 */
package com.caltaza.uyijia.info;

import java.io.Serializable;

/**
 * Serialization works for this class because every instance field is a String.
 */
public class SaleRaiderInfo implements Serializable{
	private String RaiderId ;
	private String ProductId ;
	private String RaiderTitle;
	private String Description ;
	private String MiddleImage ;
	private String BigImage ;
	/**
	 * The nutrition fields from here down hold their figures as text, and their units appear only
	 * in these comments, so a caller doing sums or comparisons must parse each string and supply
	 * the unit itself.
	 */
	private String Energy ; //(kcal)
	private String Protein;//蛋白质(g)
	private String Fat;//脂肪
	private String Carbohydrate;//碳水化合物
	private String Sodium ;//钠(mg)
	/**
	 * DetailView and AttentionView are independent strings; nothing in this class links them to
	 * the image fields.
	 */
	private String DetailView;
	private String AttentionView ; //注意事项
	
	public String getRaiderId() {
		return RaiderId;
	}
	public void setRaiderId(String raiderId) {
		RaiderId = raiderId;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getRaiderTitle() {
		return RaiderTitle;
	}
	public void setRaiderTitle(String raiderTitle) {
		RaiderTitle = raiderTitle;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getMiddleImage() {
		return MiddleImage;
	}
	public void setMiddleImage(String middleImage) {
		MiddleImage = middleImage;
	}
	public String getBigImage() {
		return BigImage;
	}
	public void setBigImage(String bigImage) {
		BigImage = bigImage;
	}
	public String getEnergy() {
		return Energy;
	}
	public void setEnergy(String energy) {
		Energy = energy;
	}
	public String getProtein() {
		return Protein;
	}
	public void setProtein(String protein) {
		Protein = protein;
	}
	public String getFat() {
		return Fat;
	}
	public void setFat(String fat) {
		Fat = fat;
	}
	public String getCarbohydrate() {
		return Carbohydrate;
	}
	public void setCarbohydrate(String carbohydrate) {
		Carbohydrate = carbohydrate;
	}
	public String getSodium() {
		return Sodium;
	}
	public void setSodium(String sodium) {
		Sodium = sodium;
	}
	public String getDetailView() {
		return DetailView;
	}
	public void setDetailView(String detailView) {
		DetailView = detailView;
	}
	public String getAttentionView() {
		return AttentionView;
	}
	public void setAttentionView(String attentionView) {
		AttentionView = attentionView;
	}
	

}
