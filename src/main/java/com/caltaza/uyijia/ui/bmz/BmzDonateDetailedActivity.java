/*
 * Shows one donation entry in full. It expects the extras "datas" (a list of
 * BmzDonateMessageInfo), "position" (an index into that list) and "titleName". The list is read
 * back from the bundle, and only the entry at that index fills the views.
 */
package com.caltaza.uyijia.ui.bmz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.BmzDonateMessageInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;

public class BmzDonateDetailedActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmz_donate_detailed);
		
		Bundle bundle =getIntent().getExtras();
		
		// Cast back from the Serializable that the list screen stored. getExtras() returns null
		// when the intent carries no extras, and a position outside the list throws in datas.get.
		@SuppressWarnings("unchecked")
		ArrayList<BmzDonateMessageInfo> datas = (ArrayList<BmzDonateMessageInfo>) bundle.getSerializable("datas");
		int position = bundle.getInt("position");
		
		MyHeadShow myHeadShow = new MyHeadShow(this);
		myHeadShow.ShowHead(0xFF303E61,bundle.getString("titleName"));
		MyTabHostShow myTabHostShow = new MyTabHostShow(this);
		myTabHostShow.ShowTabHost(-1);
		ImageView iv_this_classify = (ImageView)findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		
		ImageView iv_bmz_donate_detailed_image = (ImageView)findViewById(R.id.iv_bmz_donate_detailed_image);
		TextView tv_bmz_donate_detailed_title = (TextView)findViewById(R.id.tv_bmz_donate_detailed_title);
		TextView tv_bmz_donate_detailed_address = (TextView)findViewById(R.id.tv_bmz_donate_detailed_address);
		TextView tv_bmz_donate_detailed_postage = (TextView)findViewById(R.id.tv_bmz_donate_detailed_postage);
		TextView tv_bmz_donate_detailed_create = (TextView)findViewById(R.id.tv_bmz_donate_detailed_create);
		TextView tv_bmz_donate_detailed_phone = (TextView)findViewById(R.id.tv_bmz_donate_detailed_phone);
		TextView tv_bmz_donate_detailed_donate = (TextView)findViewById(R.id.tv_bmz_donate_detailed_donate);
		ImageView iv_bmz_donate_detailed_msgimage = (ImageView)findViewById(R.id.iv_bmz_donate_detailed_msgimage);
		
		// The same picture URL fills both the top image and the lower message image.
		new ImageLoader(getApplicationContext(),true).DisplayImage(datas.get(position).getCharityPicture(), iv_bmz_donate_detailed_image);
		new ImageLoader(getApplicationContext(),true).DisplayImage(datas.get(position).getCharityPicture(), iv_bmz_donate_detailed_msgimage);
		tv_bmz_donate_detailed_title.setText(datas.get(position).getCharityProductName());
		// Each field gets a fixed label prefix, and the padding spaces line the labels up.
		tv_bmz_donate_detailed_address.setText("地        址："+datas.get(position).getAddress());
		tv_bmz_donate_detailed_postage.setText("邮        费："+datas.get(position).getPostage());
		tv_bmz_donate_detailed_create.setText("联  系  人："+datas.get(position).getCreateBy());
		tv_bmz_donate_detailed_phone.setText("联系电话："+datas.get(position).getTelephone());
		tv_bmz_donate_detailed_donate.setText("我要索捐");
	}
}
