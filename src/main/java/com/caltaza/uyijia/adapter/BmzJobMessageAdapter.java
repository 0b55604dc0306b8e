/*
 * Feeds a ListView with BmzJobMessageInfo entries in bmz_job_message_item rows, text only with no
 * image loading. The constructor keeps the caller's list and a LayoutInflater. getView inflates a
 * row only when no recycled view is offered, caches its eight TextViews in a ViewHolder tag, and
 * on every bind rewrites each one from the entry at that position. addItem swaps the list
 * reference without calling notifyDataSetChanged.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.BmzJobMessageInfo;

import java.util.ArrayList;

public class BmzJobMessageAdapter extends BaseAdapter {
	private ArrayList<BmzJobMessageInfo> data;
	private LayoutInflater mInflater;

	public BmzJobMessageAdapter(Activity context,ArrayList<BmzJobMessageInfo> data) {
		this.data=data;
		mInflater=LayoutInflater.from(context);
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
		// The id is just the position and shifts when entries change.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bmz_job_message_item, null);
			holder.tv_job_message_name = (TextView) convertView.findViewById(R.id.tv_job_message_name);
			holder.tv_job_message_date = (TextView) convertView.findViewById(R.id.tv_job_message_date);
			holder.tv_job_message_position = (TextView) convertView.findViewById(R.id.tv_job_message_position);
			holder.tv_job_message_experience = (TextView) convertView.findViewById(R.id.tv_job_message_experience);
			holder.tv_job_message_salary = (TextView) convertView.findViewById(R.id.tv_job_message_salary);
			holder.tv_job_message_contact = (TextView) convertView.findViewById(R.id.tv_job_message_contact);
			holder.tv_job_message_number = (TextView) convertView.findViewById(R.id.tv_job_message_number);
			holder.tv_job_message_education = (TextView) convertView.findViewById(R.id.tv_job_message_education);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and date are shown bare, while the other six fields below get a fixed Chinese label
		// prefix.
		holder.tv_job_message_name.setText(data.get(position).getJobName());
		holder.tv_job_message_date.setText(data.get(position).getCreatedon());
		// String concatenation turns a null field into the text "null" after its label.
		holder.tv_job_message_position.setText("招聘职位："+data.get(position).getPositionName());
		holder.tv_job_message_experience.setText("工作经验："+data.get(position).getExpriences());
		holder.tv_job_message_salary.setText("工资待遇："+data.get(position).getMomey());
		// The inner spaces pad this three-character label to line up with the four-character
		// labels around it.
		holder.tv_job_message_contact.setText("联  系  人："+data.get(position).getContact());
		holder.tv_job_message_number.setText("招聘人数："+data.get(position).getPersonNumber());
		holder.tv_job_message_education.setText("学历要求："+data.get(position).getEducation());
		return convertView;
	}
	/**
	 * Despite the name, the previous list is discarded and the new one used in its place.
	 */
	public void addItem(ArrayList<BmzJobMessageInfo> data) {
		this.data=data;
	}

	/**
	 * One field per TextView in the row, filled once at inflation and reused on every later bind
	 * of that view.
	 */
	private static class ViewHolder {
		private TextView tv_job_message_name;
		private TextView tv_job_message_date;
		private TextView tv_job_message_position;
		private TextView tv_job_message_experience;
		private TextView tv_job_message_salary;
		private TextView tv_job_message_contact;
		private TextView tv_job_message_number;
		private TextView tv_job_message_education;		
	}
}
