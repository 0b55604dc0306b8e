package com.caltaza.uyijia.info;

import java.io.Serializable;

/**
 * 資訊
 */
public class BmzNewsOrMessageInfo implements Serializable {

	/**
	 * All eight fields are Strings and null until set; default serialization covers them.
	 */
	private String NewsId; 	//   资讯ID;               
	private String NewsTitle; 	//	  资讯标题;           
	/**
	 * The type id is held as text, so any comparison against it is a string comparison, not a
	 * numeric one.
	 */
	private String NewsTypeId; 	//  资讯类型;           
	private String NewsImage;//图片;                    
	private String NewsDescription; 	//  资讯信息;          
	private String NewsCountry; 	//   国家名称;            
	private String NewsWeb; 	//  网站名称;               
	/**
	 * Creation time is a raw string; no date parsing or time zone handling happens here.
	 */
	private String NewsCreatedtime;// 创建时间;             
	
	
	public BmzNewsOrMessageInfo() {
		super();
	}


	/**
	 * @return the newsId
	 */
	public String getNewsId() {
		return NewsId;
	}


	/**
	 * @param newsId the newsId to set
	 */
	public void setNewsId(String newsId) {
		NewsId = newsId;
	}


	/**
	 * @return the newsTitle
	 */
	public String getNewsTitle() {
		return NewsTitle;
	}


	/**
	 * @param newsTitle the newsTitle to set
	 */
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}


	/**
	 * @return the newsTypeId
	 */
	public String getNewsTypeId() {
		return NewsTypeId;
	}


	/**
	 * @param newsTypeId the newsTypeId to set
	 */
	public void setNewsTypeId(String newsTypeId) {
		NewsTypeId = newsTypeId;
	}


	/**
	 * @return the newsImage
	 */
	public String getNewsImage() {
		return NewsImage;
	}


	/**
	 * @param newsImage the newsImage to set
	 */
	public void setNewsImage(String newsImage) {
		NewsImage = newsImage;
	}


	/**
	 * @return the newsDescription
	 */
	public String getNewsDescription() {
		return NewsDescription;
	}


	/**
	 * @param newsDescription the newsDescription to set
	 */
	public void setNewsDescription(String newsDescription) {
		NewsDescription = newsDescription;
	}


	/**
	 * @return the newsCountry
	 */
	public String getNewsCountry() {
		return NewsCountry;
	}


	/**
	 * @param newsCountry the newsCountry to set
	 */
	public void setNewsCountry(String newsCountry) {
		NewsCountry = newsCountry;
	}


	/**
	 * @return the newsWeb
	 */
	public String getNewsWeb() {
		return NewsWeb;
	}


	/**
	 * @param newsWeb the newsWeb to set
	 */
	public void setNewsWeb(String newsWeb) {
		NewsWeb = newsWeb;
	}


	/**
	 * @return the newsCreatedtime
	 */
	public String getNewsCreatedtime() {
		return NewsCreatedtime;
	}


	/**
	 * @param newsCreatedtime the newsCreatedtime to set
	 */
	public void setNewsCreatedtime(String newsCreatedtime) {
		NewsCreatedtime = newsCreatedtime;
	}

	
}
