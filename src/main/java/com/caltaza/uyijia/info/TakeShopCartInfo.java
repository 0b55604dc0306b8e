/*
 * Serializable bean for one cart line (id, take-out id, quantity, cost, name, store, remark, price
 * and an IsOpen marker), plus a static list of such lines shared by the whole process. Instance
 * fields belong to a single line, while the static list is one slot that every caller reads and
 * replaces, either through the static accessors or directly, since the field is public.
 */
package com.caltaza.uyijia.info;

import java.io.Serializable;
import java.util.ArrayList;

public class TakeShopCartInfo implements Serializable{
	
	// 核对是否同一家店的标志
	private String IsOpen ; 
	public String getIsOpen() {
		return IsOpen;
	}

	public void setIsOpen(String isOpen) {
		IsOpen = isOpen;
	}

	private String ShopCardId ;
	private String TakeOutId ;
	private String ShopNum ;
	private String ShopCost ;
	private String ShopName ;
	private String ShopStore ;
	//添加的用户要求
	private String Remark ;
	private String OUtPrice ; //价钱
	
	public String getShopCardId() {
		return ShopCardId;
	}

	public void setShopCardId(String shopCardId) {
		ShopCardId = shopCardId;
	}
	
	public String getTakeOutId() {
		return TakeOutId;
	}

	public void setTakeOutId(String takeOutId) {
		TakeOutId = takeOutId;
	}

	public String getShopNum() {
		return ShopNum;
	}

	public void setShopNum(String shopNum) {
		ShopNum = shopNum;
	}

	public String getShopCost() {
		return ShopCost;
	}

	public void setShopCost(String shopCost) {
		ShopCost = shopCost;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getShopStore() {
		return ShopStore;
	}

	public void setShopStore(String shopStore) {
		ShopStore = shopStore;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getOUtPrice() {
		return OUtPrice;
	}

	public void setOUtPrice(String oUtPrice) {
		OUtPrice = oUtPrice;
	}
	
    //全局变量，都可以拿得到
	public static ArrayList<TakeShopCartInfo> ShopCartArray;
	public static ArrayList<TakeShopCartInfo> getShopCartArray() {
		return ShopCartArray;
	}

	public static void setShopCartArray(ArrayList<TakeShopCartInfo> shopCartArray) {
		ShopCartArray = shopCartArray;
	}
	
	
	
	
}
