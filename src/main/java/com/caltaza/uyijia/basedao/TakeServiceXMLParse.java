/*
 * Turns SOAP responses from the takeout service into lists of info objects for stores, product
 * types, products and cart lines. Each method walks the direct children of the given SoapObject in
 * order, copies named properties into a new info object as strings, and appends it, so list order
 * matches response order. The class has no fields, so calls are independent and can run in any
 * order. A null response yields an empty list rather than null.
 */
package com.caltaza.uyijia.basedao;

import com.caltaza.uyijia.info.TakeOutProductInfo;
import com.caltaza.uyijia.info.TakeOutStoreInfo;
import com.caltaza.uyijia.info.TakeProductTypeInfo;
import com.caltaza.uyijia.info.TakeShopCartInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class TakeServiceXMLParse {

	/**
	 * 获取所有外卖店铺
	 * 
	 * @param so
	 * @return
	 */
	public ArrayList<TakeOutStoreInfo> XMLParseStoreList(SoapObject so) {
		// The list is created before the null check so callers always get a non-null list, which
		// is empty when so is null or has no children.
		ArrayList<TakeOutStoreInfo> takeOutStoreInfo = new ArrayList<TakeOutStoreInfo>();
		if (null != so) {
			for (int i = 0; i < so.getPropertyCount(); i++) {
				TakeOutStoreInfo data = new TakeOutStoreInfo();
				// Each child is cast to SoapObject; a child of any other type throws
				// ClassCastException and ends the whole parse.
				SoapObject soap = (SoapObject) so.getProperty(i);
				
				// Every property below is read with toString, so each record must carry all of
				// them; no number or flag is parsed here.
				data.setStoreId(soap.getProperty("StoreId").toString());
				data.setStoreName(soap.getProperty("StoreName").toString());
				data.setStorePicture(soap.getProperty("StorePicture").toString());
				data.setStoreDetailedpicture(soap.getProperty("StoreDetailedpicture").toString());
				data.setIsOpen(soap.getProperty("IsOpen").toString());
				data.setAdress(soap.getProperty("Adress").toString());
				data.setSendFee(soap.getProperty("SendFee").toString());

				// Delivery time, delivery fee, opening hours and monthly sales stay as raw text;
				// convert them before comparing or sorting.
				data.setPostTime(soap.getProperty("PostTime").toString()); //配送时间    
				data.setPostAge(soap.getProperty("PostAge").toString());//外送费
				data.setShopHours(soap.getProperty("ShopHours").toString()); //营业时间       
				data.setSales(soap.getProperty("Sales").toString());//月销售

				
				takeOutStoreInfo.add(data);
			}
		}
		return takeOutStoreInfo;
	}
	
	
	/**
	 * 获取店铺类型
	 * 
	 * @param so
	 * @return
	 */
	public ArrayList<TakeProductTypeInfo> XMLParseProStoreType(SoapObject so) {
		ArrayList<TakeProductTypeInfo> takeProductTypeInfo = new ArrayList<TakeProductTypeInfo>();
		if (null != so) {
			
			//增加“全部”
			TakeProductTypeInfo all = new TakeProductTypeInfo();
			// The empty id tells the all-types choice apart from real type ids.
			all.setProTypeId("");
			all.setProTypeName("全部");
			// SizeId is taken from the first record; a response with no records leaves it "", so
			// only the "全部" entry is returned.
			all.setSizeId(so.getPropertyCount() > 0 ? ((SoapObject) so.getProperty(0)).getProperty("SizeId").toString() : "");
			takeProductTypeInfo.add(all);
			
			for (int i = 0; i < so.getPropertyCount(); i++) {
				TakeProductTypeInfo data = new TakeProductTypeInfo();
				SoapObject soap = (SoapObject) so.getProperty(i);
				
				data.setProTypeId(soap.getProperty("ProTypeId").toString());
				data.setProTypeName(soap.getProperty("ProTypeName").toString());
				data.setSizeId(soap.getProperty("SizeId").toString());
				
				takeProductTypeInfo.add(data);
			}
		}
		return takeProductTypeInfo;
	}
	
	/**
	 * 上门外卖商品
	 * 
	 * @param so
	 * @return
	 */
	public ArrayList<TakeOutProductInfo> XMLParseTakeOutProduct(SoapObject so) {
		ArrayList<TakeOutProductInfo> takeOutProductInfo = new ArrayList<TakeOutProductInfo>();
		if (null != so) {
			for (int i = 0; i < so.getPropertyCount(); i++) {
				TakeOutProductInfo data = new TakeOutProductInfo();
				SoapObject soap = (SoapObject) so.getProperty(i);
				
				data.setTakeOutId(soap.getProperty("TakeOutId").toString());
				// Only the product name is trimmed; price, picture and the characteristic fields
				// keep any surrounding whitespace from the response.
				data.setOutPName(soap.getProperty("OutPName").toString().trim());
				data.setOutPPrice(soap.getProperty("OutPPrice").toString());
				data.setPictureView(soap.getProperty("PictureView").toString());
				
				data.setCharacteristic(soap.getProperty("Characteristic").toString());
				
				data.setCharacteristic1(soap.getProperty("Characteristic1").toString());
				
				data.setCharacteristic2(soap.getProperty("Characteristic2").toString());
				
				data.setCharacteristic3(soap.getProperty("Characteristic3").toString());
				
				data.setCharacteristic4(soap.getProperty("Characteristic4").toString());

				takeOutProductInfo.add(data);
			}
		}
		return takeOutProductInfo;
	}

	
	/**
	 * 获取上门外卖店铺菜单（购物车）
	 * 
	 * @param so
	 * @return
	 */
	public ArrayList<TakeShopCartInfo> XMLParseTakeMenu(SoapObject so) {
		ArrayList<TakeShopCartInfo> takeShopCartInfo = new ArrayList<TakeShopCartInfo>();
		if (null != so) {
			for (int i = 0; i < so.getPropertyCount(); i++) {
				TakeShopCartInfo data = new TakeShopCartInfo();
				SoapObject soap = (SoapObject) so.getProperty(i);
				
				// Nine properties are copied per cart line, all as raw strings, so ShopNum and
				// ShopCost must be parsed before any arithmetic.
				data.setShopCardId(soap.getProperty("ShopCardId").toString());  	 
				data.setTakeOutId(soap.getProperty("TakeOutId").toString());   		 
				data.setShopNum(soap.getProperty("ShopNum").toString());       		 
				data.setShopCost(soap.getProperty("ShopCost").toString());     		 
				data.setShopName(soap.getProperty("ShopName").toString());     		 
				data.setShopStore(soap.getProperty("ShopStore").toString());   		 
				data.setRemark(soap.getProperty("Remark").toString());         		 
				data.setOUtPrice(soap.getProperty("OUtPrice").toString());     		 
				data.setIsOpen(soap.getProperty("IsOpen").toString());         		 
				
				takeShopCartInfo.add(data);
			}
		}
		return takeShopCartInfo;
	}

}
