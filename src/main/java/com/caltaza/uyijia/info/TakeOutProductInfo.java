/*
 * Mutable bean for one take-out product holding an id, a name, price text, a picture string, five
 * Characteristic strings and an int count. Only the count has a default; the String fields stay
 * null until set.
 */
package com.caltaza.uyijia.info;

public class TakeOutProductInfo {
	
	private String TakeOutId ;
	private String OutPName ;
	/**
	 * The price is text, so any total built from it and Number needs the caller to parse it first.
	 */
	private String OutPPrice;
	private String PictureView;
	/**
	 * The five Characteristic fields are separate numbered fields rather than a list, so adding a
	 * sixth means a new field plus its own getter and setter.
	 */
	private String Characteristic ;
	private String Characteristic1 ;
	private String Characteristic2 ;
	private String Characteristic3 ;
	private String Characteristic4 ;
	// 记录数量的变量
	private int Number = 0 ;
	public int getNumber() {
		return Number;
	}
	/**
	 * Stores any int as given, with no lower bound.
	 */
	public void setNumber(int number) {
		Number = number;
	}
	public String getTakeOutId() {
		return TakeOutId;
	}
	public void setTakeOutId(String takeOutId) {
		TakeOutId = takeOutId;
	}
	public String getOutPName() {
		return OutPName;
	}
	public void setOutPName(String outPName) {
		OutPName = outPName;
	}
	public String getOutPPrice() {
		return OutPPrice;
	}
	public void setOutPPrice(String outPPrice) {
		OutPPrice = outPPrice;
	}
	public String getPictureView() {
		return PictureView;
	}
	public void setPictureView(String pictureView) {
		PictureView = pictureView;
	}
	public String getCharacteristic() {
		return Characteristic;
	}
	public void setCharacteristic(String characteristic) {
		Characteristic = characteristic;
	}
	public String getCharacteristic1() {
		return Characteristic1;
	}
	public void setCharacteristic1(String characteristic1) {
		Characteristic1 = characteristic1;
	}
	public String getCharacteristic2() {
		return Characteristic2;
	}
	public void setCharacteristic2(String characteristic2) {
		Characteristic2 = characteristic2;
	}
	public String getCharacteristic3() {
		return Characteristic3;
	}
	public void setCharacteristic3(String characteristic3) {
		Characteristic3 = characteristic3;
	}
	public String getCharacteristic4() {
		return Characteristic4;
	}
	public void setCharacteristic4(String characteristic4) {
		Characteristic4 = characteristic4;
	}
	
	
	
}
