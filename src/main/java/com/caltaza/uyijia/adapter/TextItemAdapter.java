/*
 * Base class for single-line text lists. Subclasses override getText to choose which field to
 * show, and the colour given to the constructor marks the one selected row.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltaza.uyijia.R;

import java.util.List;

/**
 * 单行文字列表（cates_dialog_item）：选中项给定颜色底白字，其他项灰底黑字
 */
public class TextItemAdapter extends BaseAdapter {

	private Activity context;
	private List<?> data;
	private int color;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedItem is called and the list
	 * refreshes.
	 */
	private int selectedItem = -1;

	public TextItemAdapter(Activity context, List<?> data, int color) {
		this.context = context;
		this.data = data;
		this.color = color;
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	/**
	 * The default label is toString, which suits lists of plain strings.
	 */
	protected String getText(Object item) {
		return item.toString();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cates_dialog_item, null);
		}
		TextView tv_class_view = (TextView) convertView.findViewById(R.id.tv_class_view);
		tv_class_view.setText(getText(data.get(position)));
		// Both the text colour and the background are set in each branch, so a recycled row never
		// keeps an old highlight.
		if (selectedItem == position) {
			tv_class_view.setTextColor(Color.WHITE);
			tv_class_view.setBackgroundColor(color);
		} else {
			tv_class_view.setTextColor(Color.BLACK);
			tv_class_view.setBackgroundColor(0xffeeeeee);
		}
		return convertView;
	}
}
