package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.MemberCommentInfo;
import com.garrario.custom.controls.RoundImageView;

import java.util.ArrayList;

/**
 * 用户评价：头像、名称、时间、内容
 */
public class UserEvaluateItemAdapter extends BaseAdapter {

	private ArrayList<MemberCommentInfo> data;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public UserEvaluateItemAdapter(Activity context, ArrayList<MemberCommentInfo> data) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context, true);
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.user_evaluate_item, null);
			viewHolder.riv_head_portrait = (RoundImageView) convertView.findViewById(R.id.riv_head_portrait);
			viewHolder.tv_evaluate_name = (TextView) convertView.findViewById(R.id.tv_evaluate_name);
			viewHolder.tv_evaluate_time = (TextView) convertView.findViewById(R.id.tv_evaluate_time);
			viewHolder.tv_evaluate_context = (TextView) convertView.findViewById(R.id.tv_evaluate_context);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MemberCommentInfo info = data.get(position);
		mImageLoader.DisplayImage(info.getMemberImage(), viewHolder.riv_head_portrait);
		viewHolder.tv_evaluate_name.setText(info.getMemberName());
		viewHolder.tv_evaluate_time.setText(info.getCommentTime());
		viewHolder.tv_evaluate_context.setText(info.getCommentContent());
		return convertView;
	}

	private static class ViewHolder {
		RoundImageView riv_head_portrait;
		TextView tv_evaluate_name;
		TextView tv_evaluate_time;
		TextView tv_evaluate_context;
	}

	public void addItem(MemberCommentInfo info) {
		data.add(info);
	}
}
