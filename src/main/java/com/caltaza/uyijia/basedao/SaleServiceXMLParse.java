package com.caltaza.uyijia.basedao;

import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.info.SaleRaiderInfo;
import com.caltaza.uyijia.info.SaleSpecialActivityInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class SaleServiceXMLParse {

	/**
	 * 获取商品的详情
	 * 
	 * @param soapObject
	 * @return
	 */
	public ArrayList<ProdoctItemInfo> XMLParseProductDetailed(
			SoapObject soapObject) {
		ArrayList<ProdoctItemInfo> prodoctItemInfo = new ArrayList<ProdoctItemInfo>();
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				ProdoctItemInfo prodoctItemInfos = new ProdoctItemInfo();
				SoapObject _soapObject = (SoapObject) soapObject.getProperty(i);
				prodoctItemInfos.setId(_soapObject.getProperty("Id")
						.toString());
				prodoctItemInfos.setProductId(_soapObject.getProperty(
						"ProductId").toString());
				prodoctItemInfos.setProductName(_soapObject.getProperty(
						"ProductName").toString());
				prodoctItemInfos.setProductPrice(_soapObject.getProperty(
						"ProductPrice").toString());
				prodoctItemInfos.setSupplerName(_soapObject.getProperty(
						"SupplerName").toString());
				prodoctItemInfos.setBrand(_soapObject.getProperty("Brand")
						.toString());
				prodoctItemInfos.setSpecification(_soapObject.getProperty(
						"Specification").toString());
				prodoctItemInfos.setStock(_soapObject.getProperty("Stock")
						.toString());
				prodoctItemInfos.setImage(_soapObject.getProperty("Image")
						.toString());
				prodoctItemInfos.setSell(_soapObject.getProperty("Sell")
						.toString());
				prodoctItemInfos.setPictureView(_soapObject
						.getProperty("PictureView").toString());
				prodoctItemInfos.setShelflife(_soapObject
						.getProperty("Shelflife").toString());
				prodoctItemInfos.setStorage(_soapObject.getProperty("Storage").toString());
				prodoctItemInfos.setEdibleMethod(_soapObject.getProperty("EdibleMethod").toString());
				prodoctItemInfos.setPacking(_soapObject.getProperty("Packing").toString());
				prodoctItemInfos.setApplicableUser(_soapObject.getProperty("ApplicableUser").toString());
				prodoctItemInfos.setNutrients(_soapObject.getProperty("Nutrients").toString());
				prodoctItemInfos.setFoodAdditives(_soapObject.getProperty("FoodAdditives").toString());
				prodoctItemInfos.setFoodCategory(_soapObject.getProperty("FoodCategory").toString());
				prodoctItemInfos.setRating(_soapObject.getProperty("Rating").toString());
				prodoctItemInfos.setArticleNumber(_soapObject.getProperty("ArticleNumber").toString());
				prodoctItemInfos.setCollect(_soapObject.getProperty("Collect").toString());
				prodoctItemInfos.setCountry(_soapObject.getProperty("Country").toString());
				prodoctItemInfos.setProductType(_soapObject.getProperty("ProductType").toString());
				prodoctItemInfo.add(prodoctItemInfos);
			}
			return prodoctItemInfo;
		} else {
			return prodoctItemInfo;
		}
	}

	public ArrayList<SaleRaiderInfo> XMLParseRaider(SoapObject soapObject) {
		ArrayList<SaleRaiderInfo> saleRaiderInfo = new ArrayList<SaleRaiderInfo>();
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				SaleRaiderInfo saleRaiderInfos = new SaleRaiderInfo();
				SoapObject _soapObject = (SoapObject) soapObject.getProperty(i);
				saleRaiderInfos.setRaiderId(_soapObject.getProperty("RaiderId").toString());
				saleRaiderInfos.setProductId(_soapObject.getProperty("ProductId").toString());
				saleRaiderInfos.setRaiderTitle(_soapObject.getProperty("RaiderTitle").toString());
				saleRaiderInfos.setDescription(_soapObject.getProperty("Description").toString());
				saleRaiderInfos.setMiddleImage(_soapObject.getProperty("MiddleImage").toString());
				saleRaiderInfos.setBigImage(_soapObject.getProperty("BigImage").toString());
				saleRaiderInfos.setEnergy(_soapObject.getProperty("Energy").toString());
				saleRaiderInfos.setProtein(_soapObject.getProperty("Protein").toString());
				saleRaiderInfos.setFat(_soapObject.getProperty("Fat").toString());
				saleRaiderInfos.setCarbohydrate(_soapObject.getProperty("Carbohydrate").toString());
				saleRaiderInfos.setSodium(_soapObject.getProperty("Sodium").toString());
				saleRaiderInfos.setDetailView(_soapObject.getProperty("DetailView").toString());
				saleRaiderInfos.setAttentionView(_soapObject.getProperty("AttentionView").toString());
				saleRaiderInfo.add(saleRaiderInfos);
			}
			return saleRaiderInfo;
		} else {
			return saleRaiderInfo;
		}
	}
	public ArrayList<SaleSpecialActivityInfo> XMLParseSpecial(SoapObject soapObject)
	{
		ArrayList<SaleSpecialActivityInfo> saleSpecialActivityInfo= new ArrayList<SaleSpecialActivityInfo>();
		if(soapObject!=null)
		{
			for(int i=0;i<soapObject.getPropertyCount();i++)
			{
				SaleSpecialActivityInfo saleSpecialActivityInfos= new SaleSpecialActivityInfo();
				SoapObject _soapObject=(SoapObject) soapObject.getProperty(i);
				saleSpecialActivityInfos.setActivityTitle(_soapObject.getProperty("ActivityTitle").toString());
				saleSpecialActivityInfos.setActivityContext(_soapObject.getProperty("ActivityContext").toString());
				saleSpecialActivityInfos.setActivityImage(_soapObject.getProperty("ActivityImage").toString());
				saleSpecialActivityInfos.setActivityId(_soapObject.getProperty("ActivityId").toString());
				saleSpecialActivityInfos.setProductId(_soapObject.getProperty("ProductId").toString());
				saleSpecialActivityInfos.setProImage(_soapObject.getProperty("ProImage").toString());
				saleSpecialActivityInfos.setToAreaId(_soapObject.getProperty("ToAreaId").toString());
				saleSpecialActivityInfo.add(saleSpecialActivityInfos);
			}
			return saleSpecialActivityInfo;
		}else
		{
			return saleSpecialActivityInfo;
		}
	}

}
