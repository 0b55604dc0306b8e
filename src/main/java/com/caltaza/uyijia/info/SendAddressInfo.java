package com.caltaza.uyijia.info;

import java.io.Serializable;

/**
 * 收货地址
 */
public class SendAddressInfo implements Serializable {
	private String Id;
	private String Name;
	private String Phone;
	private String ProviceCityArea;
	private String Address;
	private String IsDefault;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getProviceCityArea() {
		return ProviceCityArea;
	}
	public void setProviceCityArea(String proviceCityArea) {
		ProviceCityArea = proviceCityArea;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(String isDefault) {
		IsDefault = isDefault;
	}
}
