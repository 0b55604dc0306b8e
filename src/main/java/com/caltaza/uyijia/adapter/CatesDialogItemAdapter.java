/*
 * Labels each row with the category name of a CategoryInfo; the selection colouring comes from
 * TextItemAdapter.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;

import com.caltaza.uyijia.info.CategoryInfo;

import java.util.ArrayList;

/**
 * 分类对话框的分类行
 */
public class CatesDialogItemAdapter extends TextItemAdapter {

	public CatesDialogItemAdapter(Activity context, ArrayList<CategoryInfo> data, int color) {
		super(context, data, color);
	}

	@Override
	protected String getText(Object item) {
		return ((CategoryInfo) item).getCategoryName();
	}
}
