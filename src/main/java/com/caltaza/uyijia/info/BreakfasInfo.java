package com.caltaza.uyijia.info;

import java.util.ArrayList;

/**
 * 早餐套餐或早餐店铺（店铺的Data为其早餐列表）
 */
public class BreakfasInfo {
	private String Id;
	private int Image;
	private String Name;
	private String Content;
	private String Price;
	private String Picture;
	private ArrayList<BreakfasInfo> Data;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public int getImage() {
		return Image;
	}
	public void setImage(int image) {
		Image = image;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getPicture() {
		return Picture;
	}
	public void setPicture(String picture) {
		Picture = picture;
	}
	public ArrayList<BreakfasInfo> getData() {
		return Data;
	}
	public void setData(ArrayList<BreakfasInfo> data) {
		Data = data;
	}
}
