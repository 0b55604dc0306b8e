package com.caltaza.uyijia.info;

/**
 * 地区（省、市、区）
 */
public class AreaInfo {
	private String Id;
	private String Name;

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
}
