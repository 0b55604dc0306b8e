/*
 * Lists six fixed section names as text rows, with a fully opaque ARGB colour as the selected
 * row's background.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;

import java.util.Arrays;

/**
 * 搜索页的六个板块，顺序同 SearchActivity 的 type
 */
public class SearchAdapter extends TextItemAdapter {

	public SearchAdapter(Activity context) {
		super(context, Arrays.asList("宜佳超市", "聚便宜", "叫外卖", "海外购", "特卖汇", "在旅途"), 0xff68b92e);
	}
}
