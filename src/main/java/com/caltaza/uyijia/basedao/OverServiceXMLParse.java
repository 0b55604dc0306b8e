/*
 * Turns SOAP response objects from the service into lists of app data objects, with one method per
 * result shape: product details, usage tips and brands. Each method expects a parent object whose
 * children are rows. It reads named fields from each row as text and returns one data object per
 * row, in the same order. A null input, such as the null that returnData gives when a call fails,
 * becomes an empty list, so callers cannot tell a failed call from an empty result.
 */
package com.caltaza.uyijia.basedao;

import com.caltaza.uyijia.info.OverBrandsInfo;
import com.caltaza.uyijia.info.OverUseTipsInfo;
import com.caltaza.uyijia.info.ProdoctItemInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class OverServiceXMLParse {

	/**
	 * Builds one ProdoctItemInfo per child row. Every field is copied as a string, so prices,
	 * stock and ratings stay as text for the caller to convert.
	 */
	public ArrayList<ProdoctItemInfo> XMLParseProductDetailed(SoapObject so) {

		ArrayList<ProdoctItemInfo> prodoctItemInfo = new ArrayList<ProdoctItemInfo>();
		if (so == null) {
			return prodoctItemInfo;
		}
		// With zero children the loop does not run and the empty list is returned, as with a null
		// input.
		int mPropertyCount = so.getPropertyCount();
		for (int i = 0; i < mPropertyCount; i++) {
			ProdoctItemInfo data = new ProdoctItemInfo();
			// Each child must itself be a SoapObject. A primitive child makes this cast throw
			// ClassCastException, and nothing here catches it.
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setId(soap.getProperty("Id").toString());
			data.setProductId(soap.getProperty("ProductId").toString());
			data.setProductName(soap.getProperty("ProductName").toString());
			data.setProductPrice(soap.getProperty("ProductPrice").toString());// 商品价格
			data.setSupplerName(soap.getProperty("SupplerName").toString());// 供应商名称
			data.setBrand(soap.getProperty("Brand").toString());// 品牌
			data.setSpecification(soap.getProperty("Specification").toString());// 计量单位
			data.setStock(soap.getProperty("Stock").toString());// 库存
			data.setImage(soap.getProperty("Image").toString());// 缩略图
			data.setSell(soap.getProperty("Sell").toString()); // 销售总数
			data.setPictureView(soap.getProperty("PictureView").toString());// 图样
			
			data.setShelflife(soap.getProperty("Shelflife").toString());// 保质期
			data.setStorage(soap.getProperty("Storage").toString());// 保存方法
			data.setEdibleMethod(soap.getProperty("EdibleMethod").toString());// 食用方法
			data.setPacking(soap.getProperty("Packing").toString());// 包装
			data.setApplicableUser(soap.getProperty("ApplicableUser").toString());// 适用人群
			data.setNutrients(soap.getProperty("Nutrients").toString());// 营养成分
			data.setFoodAdditives(soap.getProperty("FoodAdditives").toString());// 食品添加剂
			data.setFoodCategory(soap.getProperty("FoodCategory").toString());// 食品类别
			data.setRating(soap.getProperty("Rating").toString());// 评分
			data.setArticleNumber(soap.getProperty("ArticleNumber").toString()); // 货号
			data.setCollect(soap.getProperty("Collect").toString()); // 收藏 （Y：已收藏，N：未收藏）
			
			// Country and ProductType are read in addition to the shared product fields, so this
			// service's rows must carry both.
			data.setCountry(soap.getProperty("Country").toString());
			data.setProductType(soap.getProperty("ProductType").toString());
			prodoctItemInfo.add(data);
		}

		return prodoctItemInfo;
	}

	/**
	 * Maps each tip row into an OverUseTipsInfo, keeping the product id that links the tip to a
	 * product. The title, small and large images, and both content texts are copied unchanged.
	 */
	public ArrayList<OverUseTipsInfo> XMLParseUseTips(SoapObject so) {

		ArrayList<OverUseTipsInfo> overUseTipsInfo = new ArrayList<OverUseTipsInfo>();
		if (so == null) {
			return overUseTipsInfo;
		}
		int mPropertyCount = so.getPropertyCount();
		for (int i = 0; i < mPropertyCount; i++) {
			OverUseTipsInfo data = new OverUseTipsInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setTipsId(soap.getProperty("TipsId").toString());//TipsId
			data.setProductId(soap.getProperty("ProductId").toString());//ProductId
			data.setTipsTitle(soap.getProperty("TipsTitle").toString());//TipsTitle
			data.setTipsImage(soap.getProperty("TipsImage").toString());//TipsImage
			data.setBigImage(soap.getProperty("BigImage").toString());//BigImage
			data.setTipsContext(soap.getProperty("TipsContext").toString());//TipsContext
			data.setUseTipsContext(soap.getProperty("UseTipsContext").toString());//UseTipsContext

			overUseTipsInfo.add(data);
		}

		return overUseTipsInfo;
	}
	
	/**
	 * Each brand row gives a name, a link and a code. For example, a response with three brand
	 * rows yields a three-element list in the same order.
	 */
	public ArrayList<OverBrandsInfo> XMLParseOverBrands(SoapObject so) {

		ArrayList<OverBrandsInfo> overBrandsInfo = new ArrayList<OverBrandsInfo>();
		if (so == null) {
			return overBrandsInfo;
		}
		int mPropertyCount = so.getPropertyCount();
		for (int i = 0; i < mPropertyCount; i++) {
			OverBrandsInfo data = new OverBrandsInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setBrandName(soap.getProperty("BrandName").toString());//BrandName
			data.setBrandUrl(soap.getProperty("BrandUrl").toString());// BrandUrl
			data.setBrandCode(soap.getProperty("BrandCode").toString());//BrandCode
			
			overBrandsInfo.add(data);
		}

		return overBrandsInfo;
	}
}
