package com.caltaza.uyijia.basedao;

import com.caltaza.uyijia.info.BmzDonateMessageInfo;
import com.caltaza.uyijia.info.BmzHouseMessageInfo;
import com.caltaza.uyijia.info.BmzJobMessageInfo;
import com.caltaza.uyijia.info.BmzNewsOrMessageInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * 将便民站服务的返回结果解析为info列表，每个子节点一项，空结果为空列表
 */
public class BmzServiceXMLParse {
	/**
	 * 趣闻轶事、求助、便民、交友资讯
	 */
	public ArrayList<BmzNewsOrMessageInfo> XMLParseNewsOrMessageList(SoapObject so) {
		ArrayList<BmzNewsOrMessageInfo> newsOrMessageInfo = new ArrayList<BmzNewsOrMessageInfo>();
		if (so == null) {
			return newsOrMessageInfo;
		}
		for (int i = 0; i < so.getPropertyCount(); i++) {
			BmzNewsOrMessageInfo data = new BmzNewsOrMessageInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setNewsId(soap.getProperty("NewsId").toString());
			data.setNewsTitle(soap.getProperty("NewsTitle").toString());
			data.setNewsTypeId(soap.getProperty("NewsTypeId").toString());
			data.setNewsImage(soap.getProperty("NewsImage").toString());
			data.setNewsDescription(soap.getProperty("NewsDescription").toString());
			data.setNewsCountry(soap.getProperty("NewsCountry").toString());
			data.setNewsWeb(soap.getProperty("NewsWeb").toString());
			data.setNewsCreatedtime(soap.getProperty("NewsCreatedtime").toString());
			newsOrMessageInfo.add(data);
		}
		return newsOrMessageInfo;
	}

	/**
	 * 捐助信息
	 */
	public ArrayList<BmzDonateMessageInfo> XMLParseDonateMessageList(SoapObject so) {
		ArrayList<BmzDonateMessageInfo> donateMessageInfo = new ArrayList<BmzDonateMessageInfo>();
		if (so == null) {
			return donateMessageInfo;
		}
		for (int i = 0; i < so.getPropertyCount(); i++) {
			BmzDonateMessageInfo data = new BmzDonateMessageInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setCharityId(soap.getProperty("CharityId").toString());
			data.setCharityPicture(soap.getProperty("CharityPicture").toString());
			data.setCharityProductName(soap.getProperty("CharityProductName").toString());
			data.setCreateOn(soap.getProperty("CreateOn").toString());
			data.setDescriptive(soap.getProperty("Descriptive").toString());
			data.setAddress(soap.getProperty("Address").toString());
			data.setPostage(soap.getProperty("Postage").toString());
			data.setCreateBy(soap.getProperty("CreateBy").toString());
			data.setTelephone(soap.getProperty("Telephone").toString());
			donateMessageInfo.add(data);
		}
		return donateMessageInfo;
	}

	/**
	 * 房产信息
	 */
	public ArrayList<BmzHouseMessageInfo> XMLParseHouseMessageList(SoapObject so) {
		ArrayList<BmzHouseMessageInfo> houseMessageInfo = new ArrayList<BmzHouseMessageInfo>();
		if (so == null) {
			return houseMessageInfo;
		}
		for (int i = 0; i < so.getPropertyCount(); i++) {
			BmzHouseMessageInfo data = new BmzHouseMessageInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setHouseId(soap.getProperty("HouseId").toString());
			data.setHouseName(soap.getProperty("HouseName").toString());
			data.setHousepricture(soap.getProperty("Housepricture").toString());
			data.setCreateOn(soap.getProperty("CreateOn").toString());
			data.setHouseType(soap.getProperty("HouseType").toString());
			data.setHousePrice(soap.getProperty("HousePrice").toString());
			data.setAddress(soap.getProperty("Address").toString());
			data.setContact(soap.getProperty("Contact").toString());
			data.setTelephone(soap.getProperty("Telephone").toString());
			data.setProbably(soap.getProperty("Probably").toString());
			data.setDescript(soap.getProperty("Descript").toString());
			data.setPrictDescript(soap.getProperty("PrictDescript").toString());
			houseMessageInfo.add(data);
		}
		return houseMessageInfo;
	}

	/**
	 * 招聘信息
	 */
	public ArrayList<BmzJobMessageInfo> XMLParseJobMessageList(SoapObject so) {
		ArrayList<BmzJobMessageInfo> jobMessageInfo = new ArrayList<BmzJobMessageInfo>();
		if (so == null) {
			return jobMessageInfo;
		}
		for (int i = 0; i < so.getPropertyCount(); i++) {
			BmzJobMessageInfo data = new BmzJobMessageInfo();
			SoapObject soap = (SoapObject) so.getProperty(i);
			data.setJobId(soap.getProperty("JobId").toString());
			data.setPicture(soap.getProperty("Picture").toString());
			data.setJobName(soap.getProperty("JobName").toString());
			data.setSalary(soap.getProperty("Salary").toString());
			data.setIndustry(soap.getProperty("Industry").toString());
			data.setCompanynature(soap.getProperty("Companynature").toString());
			data.setPositionName(soap.getProperty("PositionName").toString());
			data.setMomey(soap.getProperty("Momey").toString());
			data.setPersonNumber(soap.getProperty("PersonNumber").toString());
			data.setEducation(soap.getProperty("Education").toString());
			data.setContact(soap.getProperty("Contact").toString());
			data.setTelephone(soap.getProperty("Telephone").toString());
			data.setJobAddress(soap.getProperty("JobAddress").toString());
			data.setExpriences(soap.getProperty("Expriences").toString());
			data.setCreatedon(soap.getProperty("Createdon").toString());
			data.setExpDescription(soap.getProperty("ExpDescription").toString());
			data.setCompanyIntroduction(soap.getProperty("CompanyIntroduction").toString());
			jobMessageInfo.add(data);
		}
		return jobMessageInfo;
	}
}
