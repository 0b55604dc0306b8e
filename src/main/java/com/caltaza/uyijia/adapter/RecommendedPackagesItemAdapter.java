/*
 * Shows packaged meal offers as rows with a drawable, a name, a content line and a price in yuan.
 * The image comes from a local resource id set as the view background, not from a URL. Rows reuse
 * a ViewHolder kept in the tag, and every call rebinds all four views.
 */
package com.caltaza.uyijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.BreakfasInfo;

import java.util.ArrayList;

public class RecommendedPackagesItemAdapter extends BaseAdapter {
	private ArrayList<BreakfasInfo> data;
	/**
	 * Created from the context in the constructor and used for every row inflation.
	 */
	private LayoutInflater inflater = null;

	public RecommendedPackagesItemAdapter(Context context,
			ArrayList<BreakfasInfo> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record's id rather than the record itself, so callers of getItem receive the
		// id value.
		return this.data.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView triggers inflation and holder setup; otherwise the cached holder is
		// taken from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.recommended_packages_list_item,null);
			holder.iv_breakfast_daniao = (ImageView) convertView.findViewById(R.id.iv_breakfast_daniao);
			holder.tv_breakfast_name = (TextView) convertView.findViewById(R.id.tv_breakfast_name);
			holder.tv_breakfast_packages = (TextView) convertView.findViewById(R.id.tv_breakfast_packages);
			holder.tv_breakfast_price = (TextView) convertView.findViewById(R.id.tv_breakfast_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getImage supplies a drawable resource id, which is applied as the background rather than
		// as image content.
		holder.iv_breakfast_daniao.setBackgroundResource(data.get(position).getImage());
		holder.tv_breakfast_name.setText(data.get(position).getName());
		holder.tv_breakfast_packages.setText(data.get(position).getContent());
		// The price is followed by "元", so 12 gives "12元".
		holder.tv_breakfast_price.setText(data.get(position).getPrice()+"元");
		
		return convertView;
	}

	public static class ViewHolder {
		ImageView iv_breakfast_daniao;
		TextView tv_breakfast_name;
		TextView tv_breakfast_packages;
		TextView tv_breakfast_price;
	}
}
