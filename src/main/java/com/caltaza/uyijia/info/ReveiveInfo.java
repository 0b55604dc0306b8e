package com.caltaza.uyijia.info;

/**
 * 支付信息（订单与收货人）
 */
public class ReveiveInfo {
	private String OrderNo;
	private String OrderDate;
	private String OrderMoney;
	private String ReveiveName;
	private String ReveivePhone;
	private String ReveiveAddress;
	private String AccountBalance;

	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getOrderDate() {
		return OrderDate;
	}
	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}
	public String getOrderMoney() {
		return OrderMoney;
	}
	public void setOrderMoney(String orderMoney) {
		OrderMoney = orderMoney;
	}
	public String getReveiveName() {
		return ReveiveName;
	}
	public void setReveiveName(String reveiveName) {
		ReveiveName = reveiveName;
	}
	public String getReveivePhone() {
		return ReveivePhone;
	}
	public void setReveivePhone(String reveivePhone) {
		ReveivePhone = reveivePhone;
	}
	public String getReveiveAddress() {
		return ReveiveAddress;
	}
	public void setReveiveAddress(String reveiveAddress) {
		ReveiveAddress = reveiveAddress;
	}
	public String getAccountBalance() {
		return AccountBalance;
	}
	public void setAccountBalance(String accountBalance) {
		AccountBalance = accountBalance;
	}
}
