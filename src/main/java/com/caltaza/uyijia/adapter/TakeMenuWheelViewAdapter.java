/*
 * Serves a fixed string array to a wheel picker, one entry per index, drawn in black.
 */
package com.caltaza.uyijia.adapter;

import android.content.Context;
import android.graphics.Color;

import com.garrario.wheelview.adapter.AbstractWheelTextAdapter;

/**
 * 
 * @ClassName: TakeMenuWheelViewAdapter
 * @Description: 文字转轮适配器
 */
public class TakeMenuWheelViewAdapter extends AbstractWheelTextAdapter {
	// 文字
	private String[] data;

	// 构造方法
	public TakeMenuWheelViewAdapter(Context context, String[] data) {
		super(context);
		this.data = data;
	}

	// 获取每项文字，越界返回null
	@Override
	public CharSequence getItemText(int index) {
		// Indices outside the array return null instead of throwing, and the text color is set to
		// black before each valid entry is returned.
		if (index >= 0 && index < data.length) {
			setTextColor(Color.BLACK);
			return data[index];
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Count equals the array length, so an empty array gives a wheel with no items.
		return data.length;
	}
}
