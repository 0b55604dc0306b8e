/*
 * Converts SOAP responses from the Pjcs service into lists of app data objects. There is one
 * method per result shape: product details, seckill items, time-limited purchases, member comments
 * and purchase records. Every method follows the same path: a null input gives an empty list, each
 * child row is cast to SoapObject, and named fields are read as strings into a new data object.
 * Rows are appended in response order. Each parse works on its own argument, and the class holds
 * no state.
 */
package com.caltaza.uyijia.basedao;

import com.caltaza.uyijia.info.MemberCommentInfo;
import com.caltaza.uyijia.info.MemberRecordsInfo;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.info.TLSProdoctItemInfo;
import com.caltaza.uyijia.info.TimeLimitBuyInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class PjcsServiceXMLParse {

	/**
	 * Reads the shared product fields, ending with the Collect flag (Y or N). Unlike the overseas
	 * parser, it reads no Country or ProductType, so rows from this service need not carry them.
	 */
	public ArrayList<ProdoctItemInfo> XMLParseProductDetailed(SoapObject so) {

		ArrayList<ProdoctItemInfo> prodoctItemInfo = new ArrayList<ProdoctItemInfo>();
		if (so == null) {
			return prodoctItemInfo;
		}
		int mPropertyCount = so.getPropertyCount();
		for (int i = 0; i < mPropertyCount; i++) {
			ProdoctItemInfo data = new ProdoctItemInfo();
			// A child that is not an object makes this cast throw ClassCastException out of the
			// method. The parse does not skip that row.
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setId(soap.getProperty("Id").toString());
			data.setProductId(soap.getProperty("ProductId").toString());
			data.setProductName(soap.getProperty("ProductName").toString());
			data.setProductPrice(soap.getProperty("ProductPrice").toString());
			data.setSupplerName(soap.getProperty("SupplerName").toString());
			data.setBrand(soap.getProperty("Brand").toString());
			data.setSpecification(soap.getProperty("Specification").toString());
			data.setStock(soap.getProperty("Stock").toString());
			data.setImage(soap.getProperty("Image").toString());
			data.setSell(soap.getProperty("Sell").toString());
			data.setPictureView(soap.getProperty("PictureView").toString());
			data.setShelflife(soap.getProperty("Shelflife").toString());//Shelflife
			data.setStorage(soap.getProperty("Storage").toString());//Storage
			data.setEdibleMethod(soap.getProperty("EdibleMethod").toString());//EdibleMethod
			data.setPacking(soap.getProperty("Packing").toString());//Packing
			data.setApplicableUser(soap.getProperty("ApplicableUser").toString());//ApplicableUser
			data.setNutrients(soap.getProperty("Nutrients").toString());//Nutrients
			data.setFoodAdditives(soap.getProperty("FoodAdditives").toString());//FoodAdditives
			data.setFoodCategory(soap.getProperty("FoodCategory").toString());//FoodCategory
			data.setRating(soap.getProperty("Rating").toString());//Rating
			data.setArticleNumber(soap.getProperty("ArticleNumber").toString());//ArticleNumber
			data.setCollect(soap.getProperty("Collect").toString()); // 收藏 （Y：已收藏，N：未收藏）
			
			prodoctItemInfo.add(data);
		}

		return prodoctItemInfo;
	}
	
	/**
	 * Each seckill row carries both the normal price and the activity price, plus start and end
	 * times. These are all kept as raw strings, so any time comparison or countdown is left to the
	 * caller.
	 */
	public ArrayList<TLSProdoctItemInfo> XMLParseSeckillProduct(SoapObject so) {

		ArrayList<TLSProdoctItemInfo> tLSProdoctItemInfo = new ArrayList<TLSProdoctItemInfo>();
		if (so == null) {
			return tLSProdoctItemInfo;
		}
		int mPropertyCount = so.getPropertyCount();
		for (int i = 0; i < mPropertyCount; i++) {
			TLSProdoctItemInfo data = new TLSProdoctItemInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			// The id field here is TLSId and the product id is ProdId, not the Id and ProductId
			// names used by the product detail parse.
			data.setTLSId(soap.getProperty("TLSId").toString());//TLSId
			data.setProdId(soap.getProperty("ProdId").toString());//ProdId
			data.setProductName(soap.getProperty("ProductName").toString());//ProductName
			data.setProductPrice(soap.getProperty("ProductPrice").toString());//ProductPrice
			data.setActivityPrice(soap.getProperty("ActivityPrice").toString());//ActivityPrice
			data.setStock(soap.getProperty("Stock").toString());//Stock
			data.setStartTime(soap.getProperty("StartTime").toString());//StartTime
			data.setEndTime(soap.getProperty("EndTime").toString());//EndTime
			data.setTLStypeId(soap.getProperty("TLStypeId").toString());//TLStypeId
			data.setImages(soap.getProperty("Images").toString());//Images

			tLSProdoctItemInfo.add(data);
		}

		return tLSProdoctItemInfo;
	}

	/**
	 * Builds TimeLimitBuyInfo rows. Several response field names differ from the setter names, as
	 * the following lines show.
	 */
	public ArrayList<TimeLimitBuyInfo> XMLParseTimeLimitBuyProduct(SoapObject so) {

		ArrayList<TimeLimitBuyInfo> timeLimitBuyInfo = new ArrayList<TimeLimitBuyInfo>();
		if (so == null) {
			return timeLimitBuyInfo;
		}
		int mPropertyCount = so.getPropertyCount();
		for (int i = 0; i < mPropertyCount; i++) {
			TimeLimitBuyInfo data = new TimeLimitBuyInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setId(soap.getProperty("Id").toString());//Id
			// The ProdId field fills productId.
			data.setProductId(soap.getProperty("ProdId").toString());//ProdId
			data.setProductName(soap.getProperty("ProductName").toString());//ProductName
			data.setProductPrice(soap.getProperty("ProductPrice").toString());//ProductPrice
			// The sale price arrives as tlbPrice and is stored as the active price. ProductPrice
			// holds the normal price for comparison.
			data.setActivePrice(soap.getProperty("tlbPrice").toString());//tlbPrice
			data.setSupplerName(soap.getProperty("SupplerName").toString());//SupplerName
			data.setBrand(soap.getProperty("Brand").toString());//Brand
			data.setSpecification(soap.getProperty("Specification").toString());//Specification
			data.setStock(soap.getProperty("Stock").toString());//Stock
			// The Image field fills productImage.
			data.setProductImage(soap.getProperty("Image").toString());//Image
			data.setSell(soap.getProperty("Sell").toString());//Sell
			data.setPictureView(soap.getProperty("PictureView").toString());//PictureView
			data.setStarCount(soap.getProperty("StarCount").toString());//StarCount
			data.setEndTime(soap.getProperty("EndTime").toString());//EndTime

			timeLimitBuyInfo.add(data);
		}

		return timeLimitBuyInfo;
	}
	/**
	 * 用户评论
	 */
	public ArrayList<MemberCommentInfo> XMLParseUserComments(SoapObject so) {

		// Each comment row also carries good, middle and poor counts alongside the member name,
		// avatar, text and time. All are copied as text.
		ArrayList<MemberCommentInfo> memberCommentInfo = new ArrayList<MemberCommentInfo>();
		if (so == null) {
			return memberCommentInfo;
		}
		int mPropertyCount = so.getPropertyCount();
		for (int i = 0; i < mPropertyCount; i++) {
			MemberCommentInfo data = new MemberCommentInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			
			data.setMemberName(soap.getProperty("MemberName").toString());//MemberName
			data.setMemberImage(soap.getProperty("MemberImage").toString());//MemberImage
			data.setCommentContent(soap.getProperty("CommentContent").toString());//CommentContent
			data.setCommentTime(soap.getProperty("CommentTime").toString());//CommentTime
			data.setGoodCount(soap.getProperty("GoodCount").toString());//GoodCount
			data.setCentreCount(soap.getProperty("CentreCount").toString());//CentreCount
			data.setPoorCount(soap.getProperty("PoorCount").toString());//PoorCount
			
			memberCommentInfo.add(data);
		}

		return memberCommentInfo;
	}
	
	/**
	 * Builds one MemberRecordsInfo per purchase row, with buyer name, avatar, time, colour and
	 * unit count. For example, a response with five rows gives five records in the same order, and
	 * a null response gives an empty list.
	 */
	public ArrayList<MemberRecordsInfo> XMLParsePurchaseRecord(SoapObject so) {

		ArrayList<MemberRecordsInfo> memberRecordsInfo = new ArrayList<MemberRecordsInfo>();
		if (so == null) {
			return memberRecordsInfo;
		}
		int mPropertyCount = so.getPropertyCount();
		for (int i = 0; i < mPropertyCount; i++) {
			MemberRecordsInfo data = new MemberRecordsInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			
			data.setMemberName(soap.getProperty("MemberName").toString());
			data.setMemberImage(soap.getProperty("MemberImage").toString());
			// Time is stored exactly as the server formats it. No parsing happens here, so
			// malformed dates pass through unchanged.
			data.setTime(soap.getProperty("Time").toString());
			data.setColor(soap.getProperty("Color").toString());
			data.setUnitCount(soap.getProperty("UnitCount").toString());
			
			memberRecordsInfo.add(data);
		}

		return memberRecordsInfo;
	}
	
}
