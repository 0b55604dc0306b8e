package com.caltaza.uyijia.adapter;

import android.content.Context;

import com.caltaza.uyijia.info.AreaInfo;

import java.util.ArrayList;

/**
 * 地址转轮适配器：地区名称
 */
public class WheelViewAdapter extends TakeMenuWheelViewAdapter {

	public WheelViewAdapter(Context context, ArrayList<AreaInfo> data) {
		super(context, names(data));
	}

	private static String[] names(ArrayList<AreaInfo> data) {
		String[] names = new String[data.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = data.get(i).getName();
		}
		return names;
	}
}
