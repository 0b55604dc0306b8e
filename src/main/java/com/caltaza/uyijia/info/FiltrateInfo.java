package com.caltaza.uyijia.info;

/**
 * 筛选条件
 */
public class FiltrateInfo {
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
