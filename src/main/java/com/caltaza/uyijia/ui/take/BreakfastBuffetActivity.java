/*
 * Lists breakfast stores and their products in an expandable list, one group per store. onCreate
 * wires the three header controls, sizes the banner, shows a non-cancelable progress dialog and
 * starts a worker thread. The thread calls three web services in order: the store list; then, for
 * each store, its product types; then the products for the first type's size id. It hands the
 * grouped list to a Handler, which binds the adapter on the main thread and dismisses the dialog.
 */
package com.caltaza.uyijia.ui.take;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.BreakfastBuffetAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.basedao.TakeServiceXMLParse;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.BreakfasInfo;
import com.caltaza.uyijia.info.TakeOutProductInfo;
import com.caltaza.uyijia.info.TakeOutStoreInfo;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.garrario.custom.controls.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己配套：早餐店铺（外卖早餐类别"27"，地区"1"）及各店早餐，点选加入早餐购物车
 */
public class BreakfastBuffetActivity extends Activity implements View.OnClickListener{

	/**
	 * Shown in onCreate and dismissed only in the handler, so the screen stays blocked until the
	 * load message arrives.
	 */
	private MyProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breakfast_buffet);

		//实例化控件
		TextView tv_recommended_packages = (TextView)findViewById(R.id.tv_recommended_packages);
		TextView tv_my_breakfast = (TextView)findViewById(R.id.tv_my_breakfast);
		ImageView iv_handypeople_return = (ImageView)findViewById(R.id.iv_handypeople_return);

		//绑定监听器
		tv_recommended_packages.setOnClickListener(this);
		tv_my_breakfast.setOnClickListener(this);
		iv_handypeople_return.setOnClickListener(this);

		//设置轮播条高度
		ImageView iv_breakfast_banner = (ImageView)findViewById(R.id.iv_breakfast_banner);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		new ToolsClass().setDynamicImage(iv_breakfast_banner,0,screenWidth,720,226);

		pd = new MyProgressDialog(BreakfastBuffetActivity.this);
		pd.setCancelable(false);
		pd.show();
		// The web calls run on a plain thread to stay off the main thread; their results come back
		// only through loadBuffetHandler.
		new Thread(new LoadBuffetThread()).start();
	}

	//加载早餐店铺及其早餐
	private class LoadBuffetThread implements Runnable{
		@Override
		public void run() {
			// The message is sent only after every call succeeds; if any call or parse throws, the
			// thread ends without sending and the progress dialog stays up.
			Message message = new Message();
			TakeServiceXMLParse tsxp = new TakeServiceXMLParse();
			// Keys and values are parallel lists matched by position, so both must be built in the
			// same order: here areaId 1, typeId 27 and start 0, with the rest empty.
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("typeId");
			key.add("isSend");
			key.add("isOpen");
			key.add("start");
			key.add("rankId");
			key.add("earaId");
			List<String> values = new ArrayList<String>();
			values.add("1");
			values.add("27");
			values.add("");
			values.add("");
			values.add("0");
			values.add("");
			values.add("");
			ArrayList<TakeOutStoreInfo> stores = tsxp.XMLParseStoreList(new TAKE_CallWebService("LoadTakeOutStore").returnData(key, values));
			ArrayList<BreakfasInfo> data = new ArrayList<BreakfasInfo>();
			for (TakeOutStoreInfo store : stores) {
				key = new ArrayList<String>();
				key.add("areaId");
				key.add("storeId");
				values = new ArrayList<String>();
				values.add("1");
				values.add(store.getStoreId());
				// Only the first product type of each store supplies the size id; a store with no
				// types makes get(0) throw, which ends the whole load.
				String sizeId = tsxp.XMLParseProStoreType(new TAKE_CallWebService("LoadProductType").returnData(key, values)).get(0).getSizeId();
				key = new ArrayList<String>();
				key.add("areaId");
				key.add("sizeId");
				key.add("start");
				key.add("proTypeId");
				key.add("storeId");
				values = new ArrayList<String>();
				values.add("1");
				values.add(sizeId);
				values.add("0");
				values.add("");
				values.add(store.getStoreId());
				ArrayList<BreakfasInfo> items = new ArrayList<BreakfasInfo>();
				for (TakeOutProductInfo product : tsxp.XMLParseTakeOutProduct(new TAKE_CallWebService("LoadTakeProduct").returnData(key, values))) {
					BreakfasInfo item = new BreakfasInfo();
					item.setId(product.getTakeOutId());
					item.setName(product.getOutPName());
					item.setPrice(product.getOutPPrice());
					item.setPicture(product.getPictureView());
					items.add(item);
				}
				BreakfasInfo group = new BreakfasInfo();
				group.setName(store.getStoreName());
				group.setData(items);
				data.add(group);
			}
			message.obj = data;
			loadBuffetHandler.sendMessage(message);
		}
	}

	/**
	 * Created with the activity on the main thread, so the no-argument constructor binds it to the
	 * main looper and handleMessage may touch views.
	 */
	Handler loadBuffetHandler = new Handler(){
		public void handleMessage(Message msg){
			ExpandableListView ev_breakfast_buffet_collocation = (ExpandableListView)findViewById(R.id.ev_breakfast_buffet_collocation);
			ev_breakfast_buffet_collocation.setAdapter(new BreakfastBuffetAdapter(BreakfastBuffetActivity.this, (ArrayList<BreakfasInfo>) msg.obj));
			if(pd!=null&&pd.isShowing()){
				pd.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.iv_handypeople_return:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tv_recommended_packages:
			// ContainerActivity receives this broadcast and brings page 0 to the front.
			intent = new Intent("com.novoda.TAB");
			intent.putExtra("tab", 0);
			sendBroadcast(intent);
			break;
		case R.id.tv_my_breakfast:
			// Without a MemberId cookie, the login screen opens instead of the switch to page 2.
			if(new CookieHandle().showCookie(getApplicationContext(), "MemberId")==null){
				intent = new Intent(getApplicationContext(),LoginActivity.class);
				intent.putExtra("layout", -1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}else{
				intent = new Intent("com.novoda.TAB");
				intent.putExtra("tab", 2);
				sendBroadcast(intent);
			}
			break;
		}
	}
}
