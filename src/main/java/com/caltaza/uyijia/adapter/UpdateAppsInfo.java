/*
 * Each entry holds a version code and a download URL. The static list is shared across the whole
 * process and stays null until setData is called.
 */
package com.caltaza.uyijia.adapter;

import java.util.ArrayList;

/**
 * 版本更新信息（启动时取得，静态保存供首页检查）
 */
public class UpdateAppsInfo {
	private static ArrayList<UpdateAppsInfo> data;
	private String Code;
	private String Url;

	public static ArrayList<UpdateAppsInfo> getData() {
		return data;
	}
	public static void setData(ArrayList<UpdateAppsInfo> data) {
		UpdateAppsInfo.data = data;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
}
