/*
 * Labels each row with the name of a FiltrateInfo; the selection colouring comes from
 * TextItemAdapter.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;

import com.caltaza.uyijia.info.FiltrateInfo;

import java.util.ArrayList;

/**
 * 筛选对话框的条件行
 */
public class FiltrateDialogItemAdapter extends TextItemAdapter {

	public FiltrateDialogItemAdapter(Activity context, ArrayList<FiltrateInfo> data, int color) {
		super(context, data, color);
	}

	@Override
	protected String getText(Object item) {
		return ((FiltrateInfo) item).getName();
	}
}
