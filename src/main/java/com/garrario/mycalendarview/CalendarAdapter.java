/*
 * Supplies one grid cell per position: first one empty cell for each weekday before the 1st, then
 * one cell per day. The constructor reads both counts from a Calendar set to the month's first
 * day, and getItem returns the day number, which is zero or negative for blank cells. Prices live
 * in the static money array shared by every instance, so setMoney affects every calendar, and a
 * day beyond the array's length gets an empty price.
 */
package com.garrario.mycalendarview;

import java.util.Calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltaza.uyijia.R;

/** 一个月的日期格子，月初前空出星期几的格子；money 为各日价格(第i项为i+1日) */
public class CalendarAdapter extends BaseAdapter {
	static String[] money = new String[0];
	private int blanks;
	private int days;

	public CalendarAdapter() {
	}

	CalendarAdapter(Calendar month) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7; for example, a month that starts on Wednesday (4)
		// gets 3 blank cells.
		blanks = month.get(Calendar.DAY_OF_WEEK) - 1;
		days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public void setMoney(String[] money) {
		CalendarAdapter.money = money;
	}

	static String getMoney(int day) {
		return day <= money.length ? money[day - 1] : "";
	}

	@Override
	public int getCount() {
		return blanks + days;
	}

	@Override
	public Object getItem(int position) {
		return position - blanks + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calen_calendar_item, parent, false);
		}
		TextView tvtext = (TextView) convertView.findViewById(R.id.tvtext);
		int day = position - blanks + 1;
		String price = day > 0 ? getMoney(day) : "";
		tvtext.setText(day > 0 ? day + (price.length() > 0 ? "\n¥" + price : "") : "");
		return convertView;
	}
}
