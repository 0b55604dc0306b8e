/*
 * Feeds a ListView with BmzNewsOrMessageInfo entries in bmz_home_list_item rows showing image,
 * title, description, time and, for most entries, a source line. One inflater and one ImageLoader
 * made in the constructor serve all rows, and views are recycled through a ViewHolder kept as the
 * tag. The source line is shown or hidden per entry based on its type id. addItem swaps in a new
 * list reference without calling notifyDataSetChanged.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.BmzNewsOrMessageInfo;

import java.util.ArrayList;

public class BmzMessageAdapter extends BaseAdapter {
	private ArrayList<BmzNewsOrMessageInfo> data;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;

	public BmzMessageAdapter(Activity context,ArrayList<BmzNewsOrMessageInfo> data) {
		this.data=data;
		mInflater=LayoutInflater.from(context);
		mImageLoader=new ImageLoader(context,true);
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
		// Position is used as the id, so ids are not stable across list updates.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bmz_home_list_item, null);
			holder.iv_bmz_home_item_image = (ImageView) convertView.findViewById(R.id.iv_bmz_home_item_image);
			holder.tv_bmz_home_item_name = (TextView) convertView.findViewById(R.id.tv_bmz_home_item_name);
			holder.tv_bmz_home_item_content = (TextView) convertView.findViewById(R.id.tv_bmz_home_item_content);
			holder.tv_bmz_home_item_author = (TextView) convertView.findViewById(R.id.tv_bmz_home_item_author);
			holder.tv_bmz_home_item_date = (TextView) convertView.findViewById(R.id.tv_bmz_home_item_date);		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.DisplayImage(data.get(position).getNewsImage(), holder.iv_bmz_home_item_image);
		holder.tv_bmz_home_item_name.setText(data.get(position).getNewsTitle());
		holder.tv_bmz_home_item_content.setText(data.get(position).getNewsDescription());
		holder.tv_bmz_home_item_date.setText(data.get(position).getNewsCreatedtime());
		// Items with type id "-1" carry no source or country line
		if(!data.get(position).getNewsTypeId().equals("-1")){
			// Builds the line as web then country in brackets, so web "A" and country "B" display
			// as "A [B]".
			holder.tv_bmz_home_item_author.setText(data.get(position).getNewsWeb()+" ["+data.get(position).getNewsCountry()+"]");
			// Visibility is set in both branches because a recycled row may have had the line
			// hidden by an earlier "-1" entry.
			holder.tv_bmz_home_item_author.setVisibility(View.VISIBLE);
		}else{
			holder.tv_bmz_home_item_author.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Replaces the whole list rather than appending to it.
	 */
	public void addItem(ArrayList<BmzNewsOrMessageInfo> data) {
		this.data=data;
	}
	/**
	 * Caches the five row views, including the source line that getView toggles, so rebinding
	 * avoids findViewById.
	 */
	private static class ViewHolder {
		private ImageView iv_bmz_home_item_image;
		private TextView tv_bmz_home_item_name;
		private TextView tv_bmz_home_item_content;
		private TextView tv_bmz_home_item_author;
		private TextView tv_bmz_home_item_date;	
	}
}
