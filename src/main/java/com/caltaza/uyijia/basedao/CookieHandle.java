package com.caltaza.uyijia.basedao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录与地区信息（AreaId、MemberId、MemberName），未保存的键取出为null
 */
public class CookieHandle {
	private SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
	}

	public String showCookie(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	// 值为null时即删除该键
	public void addCookie(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public void removeCookie(Context context) {
		preferences(context).edit().clear().commit();
	}
}
