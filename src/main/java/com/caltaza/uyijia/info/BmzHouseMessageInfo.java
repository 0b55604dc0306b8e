/*
 * Holds one rental listing as twelve String fields, each with a plain getter and setter. It
 * implements Serializable and keeps only Strings, so a filled instance can go through Java
 * serialization unchanged. Nothing is validated or derived.
 */
package com.caltaza.uyijia.info;

import java.io.Serializable;

/**
 * 租房信息 
 */
public class BmzHouseMessageInfo implements Serializable {

	private String HouseId; 	//	  主键ID                    
	private String HouseName; 	//	租房信息
	private String Housepricture; 	//	房屋图片
	/**
	 * CreateOn is a string, not a date, so ordering listings by it depends on the text format the
	 * server sends.
	 */
	private String CreateOn;  //发布时间                 
	private String HouseType;  //  房屋户型                
	/**
	 * Rent is kept as text; parse it before comparing or summing prices.
	 */
	private String HousePrice;// 租金                       
	private String Address; 	//	 地址                   
	private String Contact;  // 联系人                     
	private String Telephone; // 电话                    
	private String Probably; 	// 发布者                   
	private String Descript; 	//	信息描述             
	private String PrictDescript;//	图片描述               

	/**
	 * Leaves every field null, so callers must set each field they later read or guard against
	 * null.
	 */
	public BmzHouseMessageInfo() {
		super();
	}

	public String getHouseId() {
		return HouseId;
	}

	public void setHouseId(String houseId) {
		// No setter checks its input, so null, empty or duplicate ids are stored as given.
		HouseId = houseId;
	}

	/**
	 * @return the housepricture
	 */
	public String getHousepricture() {
		return Housepricture;
	}

	/**
	 * @param housepricture the housepricture to set
	 */
	public void setHousepricture(String housepricture) {
		Housepricture = housepricture;
	}

	/**
	 * @return the houseName
	 */
	public String getHouseName() {
		return HouseName;
	}

	/**
	 * @param houseName the houseName to set
	 */
	public void setHouseName(String houseName) {
		HouseName = houseName;
	}
	
	public String getCreateOn() {
		return CreateOn;
	}

	public void setCreateOn(String createOn) {
		CreateOn = createOn;
	}

	public String getHousePrice() {
		return HousePrice;
	}

	public void setHousePrice(String housePrice) {
		HousePrice = housePrice;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}



	/**
	 * @return the probably
	 */
	public String getProbably() {
		return Probably;
	}

	/**
	 * @param probably the probably to set
	 */
	public void setProbably(String probably) {
		Probably = probably;
	}
	
	public String getHouseType() {
		return HouseType;
	}

	public void setHouseType(String houseType) {
		HouseType = houseType;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getDescript() {
		return Descript;
	}

	public void setDescript(String descript) {
		Descript = descript;
	}

	public String getPrictDescript() {
		return PrictDescript;
	}

	public void setPrictDescript(String prictDescript) {
		PrictDescript = prictDescript;
	}

}
