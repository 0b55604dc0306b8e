/*
 * Shows one news or message entry in full, taking a serializable list of BmzNewsOrMessageInfo, a
 * position and a header title from the intent extras. The title, creation time and description of
 * the chosen entry go into text views. Its image goes into one of two image views depending on its
 * news type id.
 */
package com.caltaza.uyijia.ui.bmz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.BmzNewsOrMessageInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;

/**
 * 
 * 该类为： BMZ信息详细Activity
 */
@SuppressWarnings({"deprecation","unchecked"})
public class BmzMessageDetailedActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmz_message_detailed);
		Bundle bundle = this.getIntent().getExtras();
		ArrayList<BmzNewsOrMessageInfo> datas = (ArrayList<BmzNewsOrMessageInfo>) bundle.getSerializable("datas");
		int position = bundle.getInt("position");
		String titleName = bundle.getString("titleName");
		
		MyHeadShow mHeadShow = new MyHeadShow(this);
		// The header text is the caller's titleName extra rather than a fixed string.
		mHeadShow.ShowHead(0xFF303E61, titleName);
		
		MyTabHostShow mTabHostShow = new MyTabHostShow(this);
		mTabHostShow.ShowTabHost(-1);
		
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		
		TextView tv_message_detailed_name = (TextView) findViewById(R.id.tv_message_detailed_name);
		TextView tv_message_detailed_date = (TextView) findViewById(R.id.tv_message_detailed_date);
		TextView tv_message_detailed_context = (TextView) findViewById(R.id.tv_message_detailed_context);
		
		ImageView iv_message_detailed_picture1 = (ImageView) findViewById(R.id.iv_message_detailed_picture1);
		ImageView iv_message_detailed_picture2 = (ImageView) findViewById(R.id.iv_message_detailed_picture2);
		
		tv_message_detailed_name.setText(datas.get(position).getNewsTitle());
		tv_message_detailed_date.setText(datas.get(position).getNewsCreatedtime());
		tv_message_detailed_context.setText(datas.get(position).getNewsDescription());
		// A news type id other than "-1" puts the image in the first picture view, and "-1" puts
		// it in the second. Only the chosen view is made visible, so the other keeps the
		// visibility its layout gives it. getNewsTypeId must not return null, or equals throws.
		if(!datas.get(position).getNewsTypeId().equals("-1")){
			iv_message_detailed_picture1.setVisibility(View.VISIBLE);
			ImageLoader mImageLoader = new ImageLoader(getApplicationContext(), true);
			mImageLoader.DisplayImage(datas.get(position).getNewsImage(), iv_message_detailed_picture1);
		}else {
			iv_message_detailed_picture2.setVisibility(View.VISIBLE);
			ImageLoader mImageLoader = new ImageLoader(getApplicationContext(), true);
			mImageLoader.DisplayImage(datas.get(position).getNewsImage(), iv_message_detailed_picture2);
		}
	}

}
