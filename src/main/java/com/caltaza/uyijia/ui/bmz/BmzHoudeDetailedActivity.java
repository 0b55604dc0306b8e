/*
 * Shows one house listing taken from a list passed in the launching Intent, where the "datas"
 * extra holds the list and "position" the chosen index. The entry's main image and text fields are
 * filled first, then up to four extra images from its picture string.
 */
package com.caltaza.uyijia.ui.bmz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.BmzHouseMessageInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;

public class BmzHoudeDetailedActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmz_house_detailed);
		
		
		// The launching Intent must carry both "datas" and "position"; all fields below are read
		// from the same entry.
		Bundle bundle =getIntent().getExtras();
		
		ArrayList<BmzHouseMessageInfo> datas = (ArrayList<BmzHouseMessageInfo>)bundle.getSerializable("datas");
		int position = bundle.getInt("position");
		new MyHeadShow(this).ShowHead(0xFF303E61, "房产中介");
		new MyTabHostShow(this).ShowTabHost(-1);
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
        iv_this_classify.setVisibility(View.GONE);//隐藏该图标
        
		ImageView iv_bmz_houde_detailed_image = (ImageView) findViewById(R.id.iv_bmz_houde_detailed_image);
    	TextView tv_bmz_houde_detailed_price = (TextView)findViewById(R.id.tv_bmz_houde_detailed_price);
    	TextView tv_bmz_houde_detailed_probably = (TextView)findViewById(R.id.tv_bmz_houde_detailed_probably);
    	TextView tv_bmz_houde_detailed_houdetype = (TextView)findViewById(R.id.tv_bmz_houde_detailed_houdetype);
    	TextView tv_bmz_houde_detailed_address = (TextView)findViewById(R.id.tv_bmz_houde_detailed_address);
    	TextView tv_bmz_houde_detailed_contact = (TextView)findViewById(R.id.tv_bmz_houde_detailed_contact);
    	TextView tv_bmz_houde_detailed_phone = (TextView)findViewById(R.id.tv_bmz_houde_detailed_phone);
    	TextView tv_bmz_houde_detailed_descript = (TextView)findViewById(R.id.tv_bmz_houde_detailed_descript);
    	ImageView iv_bmz_houde_detailed_image1 = (ImageView)findViewById(R.id.iv_bmz_houde_detailed_image1);
    	ImageView iv_bmz_houde_detailed_image2 = (ImageView)findViewById(R.id.iv_bmz_houde_detailed_image2);
    	ImageView iv_bmz_houde_detailed_image3 = (ImageView)findViewById(R.id.iv_bmz_houde_detailed_image3);
    	ImageView iv_bmz_houde_detailed_image4 = (ImageView)findViewById(R.id.iv_bmz_houde_detailed_image4);
    	
    	// The main picture is loaded into the top image view through ImageLoader.
    	new ImageLoader(getApplicationContext(), true).DisplayImage(datas.get(position).getHousepricture(), iv_bmz_houde_detailed_image);//显示房源图片
    	tv_bmz_houde_detailed_price.setText("房屋价格："+datas.get(position).getHousePrice());//房屋价格
    	tv_bmz_houde_detailed_probably.setText("房屋概括："+datas.get(position).getProbably());//房屋概括
    	tv_bmz_houde_detailed_houdetype.setText("房屋面积："+datas.get(position).getHouseType());//房屋面积
    	tv_bmz_houde_detailed_address.setText("小区地址："+datas.get(position).getAddress());//小区地址
    	tv_bmz_houde_detailed_contact.setText("联  系  人："+datas.get(position).getContact());//联系人
    	tv_bmz_houde_detailed_phone.setText("联系电话："+datas.get(position).getTelephone());//联系电话
    	tv_bmz_houde_detailed_descript.setText(datas.get(position).getDescript());//房屋描述
    	
    	
    	// The extra images come as one '#'-separated string, one entry per slot. The first four
    	// entries fill the four slots and any further ones are not shown. For example, "a#b" fills
    	// slots 1 and 2.
    	String[] image = datas.get(position).getPrictDescript().split("#");
    	// Slots keep their layout visibility until an entry fills them.
    	ImageView[] imageviews={iv_bmz_houde_detailed_image1,iv_bmz_houde_detailed_image2,iv_bmz_houde_detailed_image3,iv_bmz_houde_detailed_image4};
    	for(int j=0;j<image.length&&j<imageviews.length;j++){
    		// Only slots that get an image entry are made visible, so a listing with two entries
    		// shows two of the four slots.
    		imageviews[j].setVisibility(View.VISIBLE);//显示图标
    		new ImageLoader(getApplicationContext(), true).DisplayImage(
    				image[j], imageviews[j]);
    		
    	}
	}

}
