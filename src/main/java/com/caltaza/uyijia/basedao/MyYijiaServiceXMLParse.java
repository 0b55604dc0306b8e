package com.caltaza.uyijia.basedao;

import com.caltaza.uyijia.info.OrderDetailInfo;
import com.caltaza.uyijia.info.OrdersInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * 将我的宜佳服务的返回结果解析为info列表，空结果为空列表
 */
public class MyYijiaServiceXMLParse {
	/**
	 * 我的订单，每个订单的OrderDetail节点下为其商品
	 */
	public ArrayList<OrdersInfo> XMLParseOrdersList(SoapObject so) {
		ArrayList<OrdersInfo> ordersInfo = new ArrayList<OrdersInfo>();
		if (so == null) {
			return ordersInfo;
		}
		for (int i = 0; i < so.getPropertyCount(); i++) {
			OrdersInfo data = new OrdersInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setOrderNo(soap.getProperty("OrderNo").toString());
			data.setOrderDate(soap.getProperty("OrderDate").toString());
			data.setPayState(soap.getProperty("PayState").toString());
			ArrayList<OrderDetailInfo> orderDetail = new ArrayList<OrderDetailInfo>();
			SoapObject details = (SoapObject) soap.getProperty("OrderDetail");
			for (int k = 0; k < details.getPropertyCount(); k++) {
				OrderDetailInfo detail = new OrderDetailInfo();
				SoapObject row = (SoapObject) details.getProperty(k);
				detail.setImage(row.getProperty("Image").toString());
				detail.setProductName(row.getProperty("ProductName").toString());
				detail.setProductPrice(row.getProperty("ProductPrice").toString());
				detail.setNumber(row.getProperty("Number").toString());
				detail.setColorName(row.getProperty("ColorName").toString());
				orderDetail.add(detail);
			}
			data.setOrderDetail(orderDetail);
			ordersInfo.add(data);
		}
		return ordersInfo;
	}
}
