/*
 * Converts SOAP responses from the public service into lists of model objects, one object per
 * child row of the response. Every method takes the same path: a null response yields an empty
 * list, otherwise each child is cast to a SoapObject and its named elements are read with
 * getProperty(name).toString() into the matching setters. The class holds no state, so one
 * instance can serve any number of calls, and each call returns a new list. The null check fits
 * the SoapObject-or-null that the returnData methods of the call classes give back when a call
 * fails.
 */
package com.caltaza.uyijia.basedao;

import com.caltaza.uyijia.adapter.UpdateAppsInfo;
import com.caltaza.uyijia.info.AreaInfo;
import com.caltaza.uyijia.info.CategoryInfo;
import com.caltaza.uyijia.info.CityBannerInfo;
import com.caltaza.uyijia.info.FiltrateInfo;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.info.ProductColorInfo;
import com.caltaza.uyijia.info.ReveiveInfo;
import com.caltaza.uyijia.info.SendAddressInfo;
import com.caltaza.uyijia.info.ShopcartInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class PublicServiceXMLParse {

	/**
	 * 首页banner图的轮播
	 * @param soapObject
	 * @return
	 */
	public ArrayList<CityBannerInfo> XMLParseHomaBanner(SoapObject soapObject)
	{
		// The list is created before the null check so both branches return it, and callers get an
		// empty list, never null, when the response is missing.
		ArrayList<CityBannerInfo> cityBannerInfo=new ArrayList<CityBannerInfo>();
		if(soapObject != null)
		{
			// Child order is kept: entry i in the list comes from the i-th child of the response,
			// so a response with 3 children gives 3 banners in the same order.
			for(int i = 0;i < soapObject.getPropertyCount(); i++)
			{
				CityBannerInfo cityBannerInfos=new CityBannerInfo();
				// Each child must itself be a SoapObject row; a primitive child throws
				// ClassCastException, which nothing here catches, so the whole call fails rather
				// than skipping that row.
				SoapObject _soapObject=(SoapObject)soapObject.getProperty(i);
				// Element names are looked up exactly as written, and unlike the field helper in
				// SaleServiceXMLParse these reads catch nothing, so a row lacking BannerPath or
				// BannerURL ends the method with an exception instead of a partial list.
				cityBannerInfos.setBannerPath(	_soapObject.getProperty("BannerPath").toString());
				cityBannerInfos.setBannerURL(_soapObject.getProperty("BannerURL").toString());
				cityBannerInfo.add(cityBannerInfos);
			}
			return cityBannerInfo;
		}else
		{
			return cityBannerInfo;
		}
	}
	/**
	 * 一级/二级分类列表
	 * @param soapObject
	 * @return
	 */
	public ArrayList<CategoryInfo> XMLclassOneOrTwo(SoapObject soapObject)
	{
		ArrayList<CategoryInfo> categoryInfo=new ArrayList<CategoryInfo>();
		if(soapObject!=null)
		{
			for(int i=0;i<soapObject.getPropertyCount();i++)
			{
				CategoryInfo categoryInfos=new CategoryInfo();
				SoapObject _soapObject=(SoapObject)soapObject.getProperty(i);
				// Rows here need the same CateId and CateName elements that the filter parser
				// below reads, so both expect rows of the same shape.
				categoryInfos.setCategoryId(_soapObject.getProperty("CateId").toString());
				categoryInfos.setCategoryName(_soapObject.getProperty("CateName").toString());
				categoryInfo.add(categoryInfos);
			}
			return categoryInfo;
		}else
		{
			return categoryInfo;
		}
	}
	/**
	 * 首页筛选列表的解析
	 * @param soapObject
	 * @return
	 */
	public ArrayList<FiltrateInfo> XMLParseFiltrate(SoapObject soapObject)
	{
		ArrayList<FiltrateInfo> filtrateInfo=new ArrayList<FiltrateInfo>();
		if(soapObject!=null)
		{
			// A first entry with an empty id and the label 全部 is inserted before the server rows,
			// so a response with 3 categories gives 4 entries and child i lands at index i+1; a
			// null response gets no such entry and stays empty.
			FiltrateInfo filtrateInfos=new FiltrateInfo();
			filtrateInfos.setId("");
			filtrateInfos.setName("全部");
			filtrateInfo.add(filtrateInfos);
			for(int i=0;i<soapObject.getPropertyCount();i++)
			{
				FiltrateInfo _filtrateInfo=new FiltrateInfo();
				SoapObject _soapObject=(SoapObject) soapObject.getProperty(i);
				 _filtrateInfo.setId(_soapObject.getProperty("CateId").toString());
				 _filtrateInfo.setName(_soapObject.getProperty("CateName").toString());
				filtrateInfo.add(_filtrateInfo);
			}
			return filtrateInfo;
		}else
		{
			return filtrateInfo;
		}
	}
	/**
	 * 首页单品推荐的解析
	 * @param soapObject
	 * @return
	 */
	public ArrayList<ProdoctItemInfo> XMLParseSingleRecom(SoapObject soapObject)
	{
		ArrayList<ProdoctItemInfo> prodoctItemInfo=new ArrayList<ProdoctItemInfo>();
		if(soapObject!=null)
		{
			for(int i=0;i<soapObject.getPropertyCount();i++)
			{
				ProdoctItemInfo prodoctItemInfos=new ProdoctItemInfo();
				SoapObject _soapObject=(SoapObject) soapObject.getProperty(i);
				// All values stay strings, price and Collect included; no number parsing happens
				// here, so a malformed price is passed on unchanged.
				prodoctItemInfos.setId(_soapObject.getProperty("Id").toString());
				prodoctItemInfos.setProductId(_soapObject.getProperty("ProductId").toString());
				prodoctItemInfos.setProductName(_soapObject.getProperty("ProductName").toString());
				prodoctItemInfos.setProductPrice(_soapObject.getProperty("ProductPrice").toString());
				prodoctItemInfos.setImage(_soapObject.getProperty("Image").toString());
				prodoctItemInfos.setCollect(_soapObject.getProperty("Collect").toString());
				prodoctItemInfo.add(prodoctItemInfos);
			}
			return prodoctItemInfo;
		}else
		{
			return prodoctItemInfo;
		}
	}
	/**
	 * 颜色分类商品的解析
	 * @param soapObject
	 * @return
	 */
	public ArrayList<ProductColorInfo> XMLParseProductColor(SoapObject soapObject)
	{
		ArrayList<ProductColorInfo> productColorInfo=new ArrayList<ProductColorInfo>();
		if(soapObject!=null)
		{
			for(int i=0;i<soapObject.getPropertyCount();i++)
			{
				ProductColorInfo productColorInfos=new ProductColorInfo();
				SoapObject _soapObject=(SoapObject) soapObject.getProperty(i);
				productColorInfos.setId(_soapObject.getProperty("Id").toString());
				productColorInfos.setProductId(_soapObject.getProperty("ProductId").toString());
				productColorInfos.setProductName(_soapObject.getProperty("ProductName").toString());
				productColorInfos.setProductPrice(_soapObject.getProperty("ProductPrice").toString());
				productColorInfos.setImage(_soapObject.getProperty("Image").toString());
				// Color rows must carry Stock and ColorName besides the shared product fields,
				// while no Collect element is read for them.
				productColorInfos.setStock(_soapObject.getProperty("Stock").toString());
				productColorInfos.setColorName(_soapObject.getProperty("ColorName").toString());
				productColorInfo.add(productColorInfos);
			}
			return productColorInfo;
		}else
		{
			return productColorInfo;
		}
	}
	/**
	 * 购物车商品列表的解析
	 * @param soapObject
	 * @return
	 */
	public ArrayList<ShopcartInfo> XMLParseShopcart(SoapObject soapObject)
	{
		ArrayList<ShopcartInfo> shopcartInfo=new ArrayList<ShopcartInfo>();
		if(soapObject!=null)
		{
			for(int i=0;i<soapObject.getPropertyCount();i++)
			{
				ShopcartInfo shopcartInfos=new ShopcartInfo();
				SoapObject _soapObject=(SoapObject) soapObject.getProperty(i);
				shopcartInfos.setId(_soapObject.getProperty("Id").toString());
				shopcartInfos.setProductId(_soapObject.getProperty("ProductId").toString());
				shopcartInfos.setProductName(_soapObject.getProperty("ProductName").toString());
				shopcartInfos.setProductPrice(_soapObject.getProperty("ProductPrice").toString());
				shopcartInfos.setImage(_soapObject.getProperty("Image").toString());
				// Number and Stock are both copied verbatim; no comparison of the cart quantity
				// against stock is made here.
				shopcartInfos.setNumber(_soapObject.getProperty("Number").toString());
				shopcartInfos.setColorName(_soapObject.getProperty("ColorName").toString());
				shopcartInfos.setType(_soapObject.getProperty("Type").toString());
				shopcartInfos.setStock(_soapObject.getProperty("Stock").toString());
				shopcartInfo.add(shopcartInfos);
			}
			return shopcartInfo;
		}else
		{
			return shopcartInfo;
		}
	}
	/**
	 * 收货地址的解析
	 * @param soapObject
	 * @return
	 */
	public ArrayList<SendAddressInfo> XMLParseSendAddress(SoapObject soapObject)
	{
		ArrayList<SendAddressInfo> sendAddressInfo=new ArrayList<SendAddressInfo>();
		if(soapObject!=null)
		{
			for(int i=0;i<soapObject.getPropertyCount();i++)
			{
				SendAddressInfo sendAddressInfos=new SendAddressInfo();
				SoapObject _soapObject=(SoapObject) soapObject.getProperty(i);
				sendAddressInfos.setId(_soapObject.getProperty("Id").toString());
				sendAddressInfos.setName(_soapObject.getProperty("Name").toString());
				sendAddressInfos.setPhone(_soapObject.getProperty("Phone").toString());
				sendAddressInfos.setProviceCityArea(_soapObject.getProperty("ProviceCityArea").toString());
				sendAddressInfos.setAddress(_soapObject.getProperty("Address").toString());
				// IsDefault is stored as the raw text of the element, so callers must test for
				// whatever value the server sends.
				sendAddressInfos.setIsDefault(_soapObject.getProperty("IsDefault").toString());
				sendAddressInfo.add(sendAddressInfos);
			}
			return sendAddressInfo;
		}else
		{
			return sendAddressInfo;
		}
	}
	/**
	 * 所在地区的解析
	 * @param soapObject
	 * @return
	 */
	public ArrayList<AreaInfo> XMLParseArea(SoapObject soapObject)
	{
		ArrayList<AreaInfo> areaInfo=new ArrayList<AreaInfo>();
		if(soapObject!=null)
		{
			for(int i=0;i<soapObject.getPropertyCount();i++)
			{
				AreaInfo areaInfos=new AreaInfo();
				SoapObject _soapObject=(SoapObject) soapObject.getProperty(i);
				areaInfos.setId(_soapObject.getProperty("Id").toString());
				areaInfos.setName(_soapObject.getProperty("Name").toString());
				areaInfo.add(areaInfos);
			}
			return areaInfo;
		}else
		{
			return areaInfo;
		}
	}
	/**
	 * 支付结算信息的解析
	 * @param soapObject
	 * @return
	 */
	public ArrayList<ReveiveInfo> XMLParsePayMessage(SoapObject soapObject)
	{
		ArrayList<ReveiveInfo> reveiveInfo=new ArrayList<ReveiveInfo>();
		if(soapObject!=null)
		{
			for(int i=0;i<soapObject.getPropertyCount();i++)
			{
				ReveiveInfo reveiveInfos=new ReveiveInfo();
				SoapObject _soapObject=(SoapObject) soapObject.getProperty(i);
				// Element names are matched as written, mixing upper-case OrderNo and
				// AccountBalance with lower-case orderMoney and the reveive names; each must keep
				// the server's exact spelling for its read to find the element.
				reveiveInfos.setOrderNo(_soapObject.getProperty("OrderNo").toString());
				reveiveInfos.setOrderDate(_soapObject.getProperty("OrderDate").toString());
				reveiveInfos.setOrderMoney(_soapObject.getProperty("orderMoney").toString());
				reveiveInfos.setReveiveName(_soapObject.getProperty("reveiveName").toString());
				reveiveInfos.setReveivePhone(_soapObject.getProperty("reveivePhone").toString());
				reveiveInfos.setReveiveAddress(_soapObject.getProperty("reveiveAddress").toString());
				reveiveInfos.setAccountBalance(_soapObject.getProperty("AccountBalance").toString());
				reveiveInfo.add(reveiveInfos);
			}
			return reveiveInfo;
		}else
		{
			return reveiveInfo;
		}
	}
	/**
	 * Builds one update entry per row from its Code and Url elements; when the response has
	 * several rows all are returned in order, and none is chosen or compared here.
	 */
	public ArrayList<UpdateAppsInfo> XMLUpdateApp(SoapObject soapObject)
	{
		ArrayList<UpdateAppsInfo> apkInfos = new ArrayList<UpdateAppsInfo>();
		if(soapObject!=null)
		{
			for(int i=0;i<soapObject.getPropertyCount();i++)
			{
				UpdateAppsInfo apkInfo= new UpdateAppsInfo();
				SoapObject _soapObject=(SoapObject) soapObject.getProperty(i);
				apkInfo.setCode(_soapObject.getProperty("Code").toString());
				apkInfo.setUrl(_soapObject.getProperty("Url").toString());
				apkInfos.add(apkInfo);
			}
			return apkInfos;
		}else
		{
			return apkInfos;
		}
	}
}
