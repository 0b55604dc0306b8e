/*
 * Converts sale-service SOAP responses into lists of product detail, guide and activity objects,
 * one per child row, returning an empty list for a null response. The product detail parser reads
 * every element through the field helper, so absent elements become empty strings, while the other
 * two parsers read elements directly and fail on a missing one. The class keeps no state between
 * calls.
 */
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
				// All 24 elements read here go through field, so a row may omit any of them, Id
				// included, and still produce an entry with empty strings in those places.
				prodoctItemInfos.setId(field(_soapObject, "Id"));
				prodoctItemInfos.setProductId(field(_soapObject, "ProductId"));
				prodoctItemInfos.setProductName(field(_soapObject, "ProductName"));
				prodoctItemInfos.setProductPrice(field(_soapObject, "ProductPrice"));
				prodoctItemInfos.setSupplerName(field(_soapObject, "SupplerName"));
				prodoctItemInfos.setBrand(field(_soapObject, "Brand"));
				prodoctItemInfos.setSpecification(field(_soapObject, "Specification"));
				prodoctItemInfos.setStock(field(_soapObject, "Stock"));
				prodoctItemInfos.setImage(field(_soapObject, "Image"));
				prodoctItemInfos.setSell(field(_soapObject, "Sell"));
				prodoctItemInfos.setPictureView(field(_soapObject, "PictureView"));
				prodoctItemInfos.setShelflife(field(_soapObject, "Shelflife"));
				prodoctItemInfos.setStorage(field(_soapObject, "Storage"));
				prodoctItemInfos.setEdibleMethod(field(_soapObject, "EdibleMethod"));
				prodoctItemInfos.setPacking(field(_soapObject, "Packing"));
				prodoctItemInfos.setApplicableUser(field(_soapObject, "ApplicableUser"));
				prodoctItemInfos.setNutrients(field(_soapObject, "Nutrients"));
				prodoctItemInfos.setFoodAdditives(field(_soapObject, "FoodAdditives"));
				prodoctItemInfos.setFoodCategory(field(_soapObject, "FoodCategory"));
				prodoctItemInfos.setRating(field(_soapObject, "Rating"));
				prodoctItemInfos.setArticleNumber(field(_soapObject, "ArticleNumber"));
				prodoctItemInfos.setCollect(field(_soapObject, "Collect"));
				prodoctItemInfos.setCountry(field(_soapObject, "Country"));
				prodoctItemInfos.setProductType(field(_soapObject, "ProductType"));
				prodoctItemInfo.add(prodoctItemInfos);
			}
			return prodoctItemInfo;
		} else {
			return prodoctItemInfo;
		}
	}

	/**
	 * The row's named field as text, or "" when the server leaves out the element of a null value
	 * (a product without a brand, say).
	 */
	private String field(SoapObject row, String name) {
		try {
			// Both an absent element, for which getProperty throws, and a present one whose value
			// is null, where toString throws NullPointerException, end up in the catch below.
			return row.getProperty(name).toString();
		} catch (RuntimeException e) {
			// This empty string cannot be told apart from an element the server sent empty, so
			// callers see both cases the same way.
			return "";
		}
	}

	/**
	 * Builds one guide entry per row from 13 elements read directly, so unlike the product detail
	 * parser a single missing element throws out of the method and no partial list is returned.
	 */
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
				// Nutrition values such as Energy and Sodium are copied as text with no numeric
				// conversion.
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
	/**
	 * Builds one activity entry per row from seven directly read elements; order follows the
	 * response, and a missing element or a non-SoapObject child throws out of the method.
	 */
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
