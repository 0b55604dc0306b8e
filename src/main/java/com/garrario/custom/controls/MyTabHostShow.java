/*
 * Controls the bottom tab bar and search icon shared by the main screens. ShowTabHost marks the
 * current tab, and onClick moves to another screen. The selection state lives in each view's tag:
 * true means tapping it navigates, and false means it is the current screen. ShowTabHost has to
 * run before any click, because onClick reads those tags. Navigation starts the target activity
 * and then closes and unregisters the current one.
 */
package com.garrario.custom.controls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ui.FoundActivity;
import com.caltaza.uyijia.ui.HomeActivity;
import com.caltaza.uyijia.ui.SearchActivity;
import com.caltaza.uyijia.ui.ShopcartActivity;
import com.caltaza.uyijia.ui.myyijia.MyYijiaHomeActivity;

public class MyTabHostShow implements View.OnClickListener{
	private Activity activity;
	public MyTabHostShow(Activity activity) {
		this.activity=activity;
	}
	/**
	 * The menu argument is the view id of the current tab, such as R.id.tv_found. Any other value
	 * leaves every entry tagged true and none highlighted.
	 */
	public void ShowTabHost(int menu) {
		TextView tv_home=(TextView)activity.findViewById(R.id.tv_home);
		TextView tv_found=(TextView)activity.findViewById(R.id.tv_found);
		TextView tv_shopcart=(TextView)activity.findViewById(R.id.tv_shopcart);
		TextView tv_myyijia=(TextView)activity.findViewById(R.id.tv_myyijia);
		ImageView iv_search=(ImageView)activity.findViewById(R.id.iv_search);
		tv_home.setOnClickListener(this);
		tv_found.setOnClickListener(this);
		tv_shopcart.setOnClickListener(this);
		tv_myyijia.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		
		//全部转换点击状态
		tv_home.setTag(true);
		tv_found.setTag(true);
		tv_shopcart.setTag(true);
		tv_myyijia.setTag(true);
		iv_search.setTag(true);
	
		switch (menu) {
		case R.id.tv_home:
			// The highlight color is an opaque ARGB value. Only the text color and the top icon
			// change; unselected tabs keep the look from their layout.
			tv_home.setTextColor(0xff68b92e);
			tv_home.setTag(false);
			Drawable dr_home = activity.getResources().getDrawable(R.drawable.home_selected);
			// setCompoundDrawables does not size the drawable itself, so its bounds are set to its
			// intrinsic minimum size first. Without this step the icon would not appear.
			dr_home.setBounds(0, 0, dr_home.getMinimumWidth(), dr_home.getMinimumHeight());
			tv_home.setCompoundDrawables(null, dr_home, null, null);
			break;
		case R.id.tv_found:
			tv_found.setTextColor(0xff68b92e);
			tv_found.setTag(false);
			Drawable dr_found = activity.getResources().getDrawable(R.drawable.found_selected);
			dr_found.setBounds(0, 0, dr_found.getMinimumWidth(), dr_found.getMinimumHeight());
			tv_found.setCompoundDrawables(null, dr_found, null, null);
			break;
			
		case R.id.tv_shopcart:
			tv_shopcart.setTextColor(0xff68b92e);
			tv_shopcart.setTag(false);
			Drawable dr_shopcart = activity.getResources().getDrawable(R.drawable.shopcart_selected);
			dr_shopcart.setBounds(0, 0, dr_shopcart.getMinimumWidth(), dr_shopcart.getMinimumHeight());
			tv_shopcart.setCompoundDrawables(null, dr_shopcart, null, null);
			break;
			
		case R.id.tv_myyijia:
			tv_myyijia.setTextColor(0xff68b92e);
			tv_myyijia.setTag(false);
			Drawable dr_myyijia = activity.getResources().getDrawable(R.drawable.myyijia_selected);
			dr_myyijia.setBounds(0, 0, dr_myyijia.getMinimumWidth(), dr_myyijia.getMinimumHeight());
			tv_myyijia.setCompoundDrawables(null, dr_myyijia, null, null);
			break;
		case R.id.iv_search:
			// The search icon has no selected look. Its tag is cleared only so that tapping it on
			// the search screen does nothing.
			iv_search.setTag(false);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.tv_home:
			// The tag is unboxed directly. A view that ShowTabHost never tagged would throw a
			// NullPointerException here.
			if((Boolean)v.getTag()){
				intent=new Intent(activity,HomeActivity.class);
			}
			break;
		case R.id.tv_found:
			if((Boolean)v.getTag()){
				intent=new Intent(activity,FoundActivity.class);
			}
			break;
		case R.id.tv_shopcart:
			if((Boolean)v.getTag()){
				intent=new Intent(activity,ShopcartActivity.class);
			}
			break;
		case R.id.tv_myyijia:
			if((Boolean)v.getTag()){
				intent=new Intent(activity,MyYijiaHomeActivity.class);
			}
			break;
		case R.id.iv_search:
			if((Boolean)v.getTag()){
				intent=new Intent(activity,SearchActivity.class);
			}
			break;
		default:
			break;
		}
		// intent stays null when the tapped entry is the current screen, so the current activity
		// stays open.
		if(intent!=null){
			activity.startActivity(intent);
			// The current screen is finished rather than left on the back stack. Switching tabs
			// replaces it.
			activity.finish();
			//从应用的Activity列表中移除当前页面
			MyApplication.getInstance().removeActivity(activity);
			//无动画
			activity.overridePendingTransition(0, 0);
		}
	}
}
