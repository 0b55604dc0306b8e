/*
 * Lists order type names as text rows; a colour of -1 is the ARGB value for opaque white.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;

import java.util.Arrays;

/**
 * 我的订单弹出框的订单类型行
 */
public class MyOrdersPopupWindowAdapter extends TextItemAdapter {

	public MyOrdersPopupWindowAdapter(Activity context, String[] typeName) {
		super(context, Arrays.asList(typeName), -1);
	}
}
