package com.caltaza.uyijia.info;

import java.util.ArrayList;

/**
 * 首页Banner
 */
public class CityBannerInfo {
	/**
	 * Static, so every instance shares one list; it is null until setBannerData is called.
	 */
	private static ArrayList<CityBannerInfo> bannerData;
	private String BannerURL;
	private String BannerPath;
	/**
	 * @return the bannerPath
	 */
	public String getBannerPath() {
		return BannerPath;
	}
	/**
	 * @param bannerPath the bannerPath to set
	 */
	public void setBannerPath(String bannerPath) {
		BannerPath = bannerPath;
	}
	/**
	 * @return the bannerURL
	 */
	public String getBannerURL() {
		return BannerURL;
	}
	/**
	 * @param bannerURL the bannerURL to set
	 */
	public void setBannerURL(String bannerURL) {
		BannerURL = bannerURL;
	}
	/**
	 * @return the bannerData
	 */
	public static ArrayList<CityBannerInfo> getBannerData() {
		return bannerData;
	}
	/**
	 * @param bannerData the bannerData to set
	 */
	public static void setBannerData(ArrayList<CityBannerInfo> bannerData) {
		// Stores the given list itself, not a copy, so the caller's later changes show through
		// getBannerData.
		CityBannerInfo.bannerData = bannerData;
	}
	
	
}
