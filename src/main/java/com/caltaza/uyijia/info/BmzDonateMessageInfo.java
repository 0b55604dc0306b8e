/*
 * Holds one donated-item record as nine String fields, each with a plain getter and setter. It
 * implements Serializable and keeps only Strings, so a filled instance can go through Java
 * serialization unchanged.
 */
package com.caltaza.uyijia.info;

import java.io.Serializable;

/**
 * 商品信息
 */
public class BmzDonateMessageInfo implements Serializable{

	private String CharityId; 		   //主键ID             
	private String CharityPicture;     //商品图                
	private String CharityProductName; //商品名称              
	private String CreateOn; 	      //创建时间              
	private String Descriptive;       //商品简介              
	private String Address;           //地址                  
	/**
	 * Postage is text like every other field, so it must be parsed before it is used in a sum.
	 */
	private String Postage;           //邮费
	private String CreateBy ;        //发布者                
	private String Telephone ;        //电话     
	
	/**
	 * Every field stays null until its setter is called; no field is required or checked.
	 */
	public BmzDonateMessageInfo() {
		super();
	}

	public String getCharityId() {
		return CharityId;
	}

	/**
	 * Setters store the value as given, including null or empty strings.
	 */
	public void setCharityId(String charityId) {
		CharityId = charityId;
	}

	public String getCharityPicture() {
		return CharityPicture;
	}

	public void setCharityPicture(String charityPicture) {
		CharityPicture = charityPicture;
	}

	public String getCharityProductName() {
		return CharityProductName;
	}

	public void setCharityProductName(String charityProductName) {
		CharityProductName = charityProductName;
	}

	public String getCreateOn() {
		return CreateOn;
	}

	public void setCreateOn(String createOn) {
		CreateOn = createOn;
	}

	public String getDescriptive() {
		return Descriptive;
	}

	public void setDescriptive(String descriptive) {
		Descriptive = descriptive;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getPostage() {
		return Postage;
	}

	public void setPostage(String postage) {
		Postage = postage;
	}

	public String getCreateBy() {
		return CreateBy;
	}

	public void setCreateBy(String createBy) {
		CreateBy = createBy;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	
}
