package com.caltaza.uyijia.info;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class OrdersInfo {
	private String OrderNo;
	private String OrderDate;
	private String PayState;
	private ArrayList<OrderDetailInfo> OrderDetail;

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
	public String getPayState() {
		return PayState;
	}
	public void setPayState(String payState) {
		PayState = payState;
	}
	public ArrayList<OrderDetailInfo> getOrderDetail() {
		return OrderDetail;
	}
	public void setOrderDetail(ArrayList<OrderDetailInfo> orderDetail) {
		OrderDetail = orderDetail;
	}
}
