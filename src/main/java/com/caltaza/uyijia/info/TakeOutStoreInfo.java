/*
 * Serializable bean describing one take-out store: id, name, two picture strings, open status,
 * address, SendFee and PostAge, delivery time, shop hours and sales. Every field is a String that
 * starts null, and each accessor only reads or writes its field.
 */
package com.caltaza.uyijia.info;

import java.io.Serializable;

public class TakeOutStoreInfo implements Serializable{
	private String StoreId;
	private String StoreName;
	private String StorePicture ; //图片缩略图
	private String StoreDetailedpicture ; //详细图片
	/**
	 * IsOpen is a String rather than a boolean, so callers compare its text to decide the store's
	 * state; null means it was never set.
	 */
	private String IsOpen ;
	private String Adress ;
	/**
	 * SendFee and PostAge are separate fields with no link in this class; setting one leaves the
	 * other as it was.
	 */
	private String SendFee ;
	private String PostTime ; //送餐时间
	private String PostAge ;//外送费
	private String ShopHours ;   //营业时间
	private String Sales ;       //销量    
	public String getStoreId() {
		return StoreId;
	}
	public void setStoreId(String storeId) {
		StoreId = storeId;
	}
	public String getStoreName() {
		return StoreName;
	}
	public void setStoreName(String storeName) {
		StoreName = storeName;
	}
	public String getStorePicture() {
		return StorePicture;
	}
	public void setStorePicture(String storePicture) {
		StorePicture = storePicture;
	}
	public String getStoreDetailedpicture() {
		return StoreDetailedpicture;
	}
	public void setStoreDetailedpicture(String storeDetailedpicture) {
		StoreDetailedpicture = storeDetailedpicture;
	}
	public String getIsOpen() {
		return IsOpen;
	}
	public void setIsOpen(String isOpen) {
		IsOpen = isOpen;
	}
	public String getAdress() {
		return Adress;
	}
	public void setAdress(String adress) {
		Adress = adress;
	}
	public String getSendFee() {
		return SendFee;
	}
	public void setSendFee(String sendFee) {
		SendFee = sendFee;
	}
	public String getPostTime() {
		return PostTime;
	}
	public void setPostTime(String postTime) {
		PostTime = postTime;
	}
	public String getPostAge() {
		return PostAge;
	}
	public void setPostAge(String postAge) {
		PostAge = postAge;
	}
	public String getShopHours() {
		return ShopHours;
	}
	public void setShopHours(String shopHours) {
		ShopHours = shopHours;
	}
	public String getSales() {
		return Sales;
	}
	public void setSales(String sales) {
		Sales = sales;
	}
	
	
}
