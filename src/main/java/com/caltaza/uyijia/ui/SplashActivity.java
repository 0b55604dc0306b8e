/*
 * Shows a splash screen while two background threads load data into static holders: one stores the
 * latest app version info in UpdateAppsInfo, and the other stores city banners in CityBannerInfo,
 * but only when an AreaId cookie exists. About 3000 ms after onCreate, mHandler opens HomeActivity
 * and finishes the splash; onDestroy removes that pending message. isFirstEnter records the first
 * launch in shared preferences.
 */
package com.caltaza.uyijia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.UpdateAppsInfo;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.info.CityBannerInfo;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SplashActivity extends Activity {

	// Handler消息类型
	private static final int SWITCH_MAINACTIVITY = 1000;
	private static final int SWITCH_GUIDACTIVITY = 1001;
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressLint("WorldReadableFiles")
		public void handleMessage(Message msg) {
			Intent mIntent = new Intent();
			// 无论消息类型如何，均跳转到主界面
			switch (SWITCH_MAINACTIVITY) {
			// 跳转到主界面
			case SWITCH_MAINACTIVITY:
				mIntent.setClass(SplashActivity.this, HomeActivity.class);
				SplashActivity.this.startActivity(mIntent);
				SplashActivity.this.finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		//获得最新版本
		new Thread(new IsUpdateApp()).start();
		//获得轮播
		if (new CookieHandle().showCookie(this, "AreaId")!=null) {
			//获得商家信息
			new Thread(new getBanners()).start();
		}
		
		// Marks the first launch by writing a preference, so this is true only once per install;
		// both branches post after the same 3000 ms delay.
		boolean mFirst = isFirstEnter(this,this.getClass().getName());
		if (mFirst) {
			mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 3000);
		}else {
			mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 3000);
		}
	}
	
	@Override
	protected void onDestroy() {
		// A splash left before its delay ends opens nothing after.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * 是否第一次进入应用程序
	 * @param context
	 * @param className
	 * @return
	 */
	@SuppressLint("WorldReadableFiles")
	private boolean isFirstEnter(Context context,String className) {
		// A null context, a null class name or an empty class name counts as not first.
		if ((context == null)||(className == null)||("".equalsIgnoreCase(className))) {
			return false;
		}
		//获取存储数据
		  String mResultStr = context.getSharedPreferences("viewPager", Context.MODE_WORLD_READABLE).getString("name", null);
		// The preference is absent only before the first run; storing "false" under "name" makes
		// every later call return false.
		if ((mResultStr == null))
		  {
			//激活SharedPreferences.Editor
			  SharedPreferences shp = this.getSharedPreferences("viewPager", Context.MODE_WORLD_READABLE);
			  SharedPreferences.Editor editor = shp.edit();
			  editor.putString("name", "false");
			  editor.commit();
			  return true;
		  }
		return false;
	}
	//分析最新版本应用
	private class IsUpdateApp implements Runnable{

		@Override
		public void run() {
			Message message=new Message();
			ArrayList<String> key=new ArrayList<String>();
			// The same empty list is passed as both keys and values, so the UpdateApp call is sent
			// without parameters.
			SoapObject so=new Public_CallWebService("UpdateApp").returnData(key, key);
			message.obj=new PublicServiceXMLParse().XMLUpdateApp(so);
			isUpdateAppHandler.sendMessage(message);
		}
	}
	//创建Handler,变量获得最新版本
	Handler isUpdateAppHandler=new Handler(){
		public void handleMessage(Message msg){
			@SuppressWarnings("unchecked")
			ArrayList<UpdateAppsInfo> data=(ArrayList<UpdateAppsInfo>) msg.obj;
			// Stores the parsed list in UpdateAppsInfo's static holder, where it outlives this
			// activity.
			UpdateAppsInfo.setData(data);
		}
	};
	//开启线程,获取商家Banner信息
	public class getBanners implements Runnable{

		@Override
		public void run() {
			List<String> key=new ArrayList<String>();
			key.add("areaId");
			List<String> values=new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			SoapObject so=new Public_CallWebService("getBanners").returnData(key, values);
			// Stores the parsed banners in CityBannerInfo's static holder straight from the worker
			// thread, without going through a Handler.
			CityBannerInfo.setBannerData(new PublicServiceXMLParse().XMLParseHomaBanner(so));
		}
		
	}
}
