package com.caltaza.uyijia.basedao;

import com.caltaza.uyijia.info.GconProListInfo;
import com.caltaza.uyijia.info.GconProdoctInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * 将聚便宜服务的返回结果解析为info列表，每个子节点一项，空结果为空列表
 */
public class GconServiceXMLParse {
	/**
	 * 聚便宜商品列表（Hour：当前场次，"0"为无场次）
	 */
	public ArrayList<GconProListInfo> XMLParseProductList(SoapObject so) {
		ArrayList<GconProListInfo> gconProListInfo = new ArrayList<GconProListInfo>();
		if (so == null) {
			return gconProListInfo;
		}
		for (int i = 0; i < so.getPropertyCount(); i++) {
			GconProListInfo data = new GconProListInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setProductId(soap.getProperty("ProductId").toString());
			data.setProductName(soap.getProperty("ProductName").toString());
			data.setVipPrice(soap.getProperty("VipPrice").toString());
			data.setProductPrice(soap.getProperty("ProductPrice").toString());
			data.setImage(soap.getProperty("Image").toString());
			data.setHour(soap.getProperty("Hour").toString());
			gconProListInfo.add(data);
		}
		return gconProListInfo;
	}

	/**
	 * 聚便宜商品详情
	 */
	public ArrayList<GconProdoctInfo> XMLParseProductDetailed(SoapObject so) {
		ArrayList<GconProdoctInfo> gconProdoctInfo = new ArrayList<GconProdoctInfo>();
		if (so == null) {
			return gconProdoctInfo;
		}
		for (int i = 0; i < so.getPropertyCount(); i++) {
			GconProdoctInfo data = new GconProdoctInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setProductId(soap.getProperty("ProductId").toString());
			data.setProductName(soap.getProperty("ProductName").toString());
			data.setProductPrice(soap.getProperty("ProductPrice").toString());
			data.setVipprice(soap.getProperty("Vipprice").toString());
			data.setImage(soap.getProperty("Image").toString());
			data.setSupplerName(soap.getProperty("SupplerName").toString());
			data.setSpecification(soap.getProperty("Specification").toString());
			data.setStock(soap.getProperty("Stock").toString());
			data.setPictureView(soap.getProperty("PictureView").toString());
			data.setShelflife(soap.getProperty("Shelflife").toString());
			data.setRating(soap.getProperty("Rating").toString());
			data.setArticleNumber(soap.getProperty("ArticleNumber").toString());
			data.setCollect(soap.getProperty("Collect").toString());
			data.setBrand(soap.getProperty("Brand").toString());
			data.setProductDescr(soap.getProperty("ProductDescr").toString());
			data.setStartTime(soap.getProperty("StartTime").toString());
			data.setEndTime(soap.getProperty("EndTime").toString());
			data.setCategoryId(soap.getProperty("CategoryId").toString());
			data.setJoinCount(soap.getProperty("JoinCount").toString());
			data.setJoinGroupCount(soap.getProperty("JoinGroupCount").toString());
			gconProdoctInfo.add(data);
		}
		return gconProdoctInfo;
	}
}
