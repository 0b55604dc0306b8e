/*
 * Shows the member's breakfast cart loaded from the takeout web service, lets a row be removed by
 * swiping, and moves on to order placement after a server-side check of the ordering hours. Each
 * request follows the same pattern: the code shows a non-cancelable progress dialog, runs a
 * Runnable on a new thread, and posts the result to a main-thread Handler that updates the views
 * and dismisses the dialog. The loaded list is kept in data, given to the adapter, and stored
 * through TakeShopCartInfo.setShopCartArray. Deletions then remove rows by position from
 * TakeShopCartInfo.getShopCartArray(). onResume reloads everything when that shared array has been
 * set to null after the first resume.
 */
package com.caltaza.uyijia.ui.take;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.BreakfastMyAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.basedao.TakeServiceXMLParse;
import com.caltaza.uyijia.info.TakeShopCartInfo;
import com.garrario.custom.controls.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class BreakfastMyActivity extends Activity implements View.OnClickListener{
	/**
	 * Set true only after the first onResume, so the load already started by onCreate isn't
	 * repeated on that first resume.
	 */
	private boolean isResume = false;
	private SwipeMenuListView lv_mybreakfast_list;
	private TextView tv_breakfast_no_data;
	private MyProgressDialog pd;
	/**
	 * Set true only in nowDateHandler, just before the order screen opens. This class never resets
	 * it.
	 */
	public static boolean isBreakfast = false;//是否从早餐页面进入下单页面的标志

	private BreakfastMyAdapter bmAdapter;//适配器
	/**
	 * Holds the last loaded list. The same reference goes to the adapter and to setShopCartArray,
	 * and nowDateHandler passes it on to the order screen.
	 */
	private ArrayList<TakeShopCartInfo> data;

	
	@Override
	protected void onResume() {
		super.onResume();
		//如果购物车为空且再回到该页面的时候，则重新刷新页面
		if(TakeShopCartInfo.getShopCartArray() == null && isResume){
			// Calls onCreate directly. This sets the content view again, rebinds every listener
			// and starts a fresh LoadShopCartThread with a new progress dialog.
			onCreate(null);
		}
		isResume = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breakfast_my);

	
		//实例化控件
		TextView tv_recommended_packages = (TextView)findViewById(R.id.tv_recommended_packages);
		TextView tv_buffet_collocation = (TextView)findViewById(R.id.tv_buffet_collocation);
		ImageView iv_handypeople_return = (ImageView)findViewById(R.id.iv_handypeople_return);
		TextView tv_mybreakfast_nums = (TextView)findViewById(R.id.tv_mybreakfast_nums);
		TextView tv_mybreakfast_combined = (TextView)findViewById(R.id.tv_mybreakfast_combined);
		Button but_breakfast_now_place_order = (Button)findViewById(R.id.but_breakfast_now_place_order);
		tv_breakfast_no_data = (TextView)findViewById(R.id.tv_breakfast_no_data);
		lv_mybreakfast_list = (SwipeMenuListView)findViewById(R.id.lv_mybreakfast_list);
		

		//设置默认值为0
		tv_mybreakfast_nums.setText(Html.fromHtml("您共点了"+"<font color=\"#FE0000\">"+0+"</font>"+"份早餐"));
		tv_mybreakfast_combined.setText(Html.fromHtml("合计: "+"<font color=\"#FE0000\">"+0+"</font>"+"元"));


		//绑定监听器
		tv_recommended_packages.setOnClickListener(this);
		tv_buffet_collocation.setOnClickListener(this);
		iv_handypeople_return.setOnClickListener(this);
		but_breakfast_now_place_order.setOnClickListener(this);

		
		//发送查询服务
		pd = new MyProgressDialog(BreakfastMyActivity.this);
		if(pd!=null){
			pd.setCancelable(false);
			pd.show();
		}
		new Thread(new LoadShopCartThread()).start();

		
	}
	
	//加载购物车货物服务
	private class LoadShopCartThread implements Runnable {
		@Override
		public void run() {
			Message message = new Message();
			//需要发送请求的参数
			List<String> key = new ArrayList<String>();
			key.add("memberId");
			key.add("storeId");
			key.add("areaId");
			
			List<String> values = new ArrayList<String>();
			// The member id comes from the cookie. storeId is always "-1" and areaId is always
			// "1".
			values.add(new CookieHandle().showCookie(
					getApplicationContext(), "MemberId"));
			values.add("-1");
			values.add("1");
			//请求LoadTakeShopCart服务的方法
			SoapObject soapObject = new TAKE_CallWebService("LoadTakeShopCart").returnData(key,values);
			// XMLParseTakeMenu turns the SOAP response into the object that loadShopCartHandler
			// casts to ArrayList<TakeShopCartInfo>.
			message.obj = new TakeServiceXMLParse().XMLParseTakeMenu(soapObject);
			loadShopCartHandler.sendMessage(message);
		}

	}
	
	//加载服务后得到的handler
	Handler loadShopCartHandler = new Handler(){

		public void handleMessage(Message msg){
			data = (ArrayList<TakeShopCartInfo>) msg.obj;
			// A null or empty result shows the no-data text and hides the list.
			if(data!=null&&data.size()>0){
				tv_breakfast_no_data.setVisibility(View.GONE);
				lv_mybreakfast_list.setVisibility(View.VISIBLE);
				// Like the existing comment on deletion, this clears the adapter's static combined
				// total before a new adapter is built.
				BreakfastMyAdapter.combined = 0.00;
				//设置适配器
				bmAdapter  = new BreakfastMyAdapter(BreakfastMyActivity.this, data);

				lv_mybreakfast_list.setAdapter(bmAdapter);
				//记录下购物车中的内容
				TakeShopCartInfo.setShopCartArray(data);
				//侧滑删除
				lv_mybreakfast_list.setMenuCreator(creator);
				
				//item点击删除事件
				lv_mybreakfast_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {	
						
						pd = new MyProgressDialog(BreakfastMyActivity.this);
						if(pd!=null){
							pd.setCancelable(false);
							pd.show();
						}
						// The delete is sent as an update that sets the row's quantity to "0".
						new Thread(new UpdateShopCartThread(data.get(position).getShopCardId(),position)).start();
						
						return true;
					}
				});
				
			}else{

				tv_breakfast_no_data.setVisibility(View.VISIBLE);
				lv_mybreakfast_list.setVisibility(View.GONE);
			}		if(pd!=null&&pd.isShowing()){pd.dismiss();}
		}
		
	};
	
	//改变商品数量线程----删除操作
	private class UpdateShopCartThread implements Runnable{
		
		private String ShopCartId;
		private int position ;
		
		private UpdateShopCartThread(String ShopCartId,int position){
			this.position = position;
			this.ShopCartId = ShopCartId;
		}

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("shopCardId");
			key.add("number");
			
			List<String> values = new ArrayList<String>();
			values.add(ShopCartId);
			values.add("0");
			// arg1 carries the row position back, so the handler removes the same index that was
			// swiped.
			message.arg1 = position;
			message.obj = new TAKE_CallWebService("UpdateMenuNumber").isSucceed(key, values);
			updateShopCartHandler.sendMessage(message);
		}

	
	}
	/**
	 * Builds one red delete item, 70dp wide, for each swipe menu.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {
		
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			//设置删除图标的背景颜色
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F,0x25)));
			deleteItem.setWidth(dp2px(70));
			deleteItem.setTitle("删除");
			deleteItem.setTitleSize(18);
			deleteItem.setTitleColor(Color.WHITE);
			
			menu.addMenuItem(deleteItem);
		}
	};
	/**
	 * Converts dp to pixels using the screen density. For example, 70dp at a density of 2.0 gives
	 * 140px, and the int cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				dp, getResources().getDisplayMetrics());
	}
	//改变商品数量handler----删除操作
	Handler updateShopCartHandler = new Handler(){

		public void handleMessage(Message msg){
			// "delete" is the only result treated as success. Any other value shows the failure
			// toast and leaves the list unchanged.
			if(msg.obj.equals("delete")){
					// Removes the row by position from the shared cart array, then refreshes the
					// adapter so the removed row disappears.
					TakeShopCartInfo.getShopCartArray().remove(msg.arg1);
					BreakfastMyAdapter.combined = 0.00;//计算和值前先行将其变为0
					bmAdapter.notifyDataSetChanged();
					//判断是否为全部删除
					if(TakeShopCartInfo.getShopCartArray().size()<=0){
						sumNumPrice(BreakfastMyActivity.this, "0", "0");//改界面的值都为0
						tv_breakfast_no_data.setVisibility(View.VISIBLE);
						lv_mybreakfast_list.setVisibility(View.GONE);
					}
				
			}else{
				Toast.makeText(getApplicationContext(),"抱歉，删除失败！", Toast.LENGTH_SHORT).show();
			}if(pd!=null&&pd.isShowing()){pd.dismiss();}
		}
		
	};
	/**点击事件*/
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		//点击返回按钮，关闭当前页面
		case R.id.iv_handypeople_return:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tv_recommended_packages:// 切换到推荐套餐页面
			intent = new Intent("com.novoda.TAB");
			intent.putExtra("tab", 0);
			sendBroadcast(intent);
			break;
			//自己配套
		case R.id.tv_buffet_collocation:
			intent = new Intent("com.novoda.TAB");
			intent.putExtra("tab", 1);
			sendBroadcast(intent);
			break;
		// 立即下单
		case R.id.but_breakfast_now_place_order:
			//判断是否为当前时段
			pd = new MyProgressDialog(BreakfastMyActivity.this);
			if(pd!=null){
				pd.setCancelable(false);
				pd.show();
			}
			new Thread(new NowDateThread()).start();
			
			break;
			
		}
	}
	
	//查询当前时段是否可以点餐的服务
	public class NowDateThread implements Runnable{

		@Override
		public void run() {
			Message message = new Message();
			
			ArrayList<String> key = new ArrayList<String>();
		
			//获取网络请求解析结果
			message.obj = new TAKE_CallWebService("NowDate").isSucceed(key, key);
			nowDateHandler.sendMessage(message);
			
		}
		
	}
	
	//判断当前时段是否可以点餐的handler
	Handler nowDateHandler = new Handler(){
		public void handleMessage(Message msg){
			// Only "false" blocks ordering. Any other result continues to the order screen.
			if(msg.obj.equals("false")){
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(BreakfastMyActivity.this);
				builder.setTitle("当前不在点餐时段!");
				builder.setMessage("请在12：00至次日8：00之间点餐！");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setPositiveButton("确定", null);
				builder.create().show();
			}else{
				isBreakfast = true;
				Intent intent = new Intent(getApplicationContext(),
						TakeAffirmOrderActivity.class);// 进入下单页面，一些数据需要传递过去使用
				Bundle bundle = new Bundle();
				// The order screen receives the cart list as a Serializable, along with sendFee 0,
				// postAge 0, storeId "-1" and an empty reserveTime.
				bundle.putSerializable("data", data);
				intent.putExtras(bundle);
				intent.putExtra("sendFee", 0);
				intent.putExtra("postAge",0);
				intent.putExtra("storeId", "-1");
				intent.putExtra("reserveTime", "");
				startActivity(intent);
				overridePendingTransition(0, 0);
				// Dismissed after startActivity, because the success path doesn't pass through the
				// dismiss call at the top of the method.
				if(pd!=null&&pd.isShowing()){pd.dismiss();}
			}
		}
		
	};
	/** 改变底部商品总数量和合计 */
	public void sumNumPrice(Activity context,
			String nums, String combined) {
		TextView tv_mybreakfast_nums = (TextView)context.findViewById(R.id.tv_mybreakfast_nums);
		TextView tv_mybreakfast_combined = (TextView)context.findViewById(R.id.tv_mybreakfast_combined);
		tv_mybreakfast_nums.setText(Html.fromHtml("您共点了"+"<font color=\"#FE0000\">"+nums+"</font>"+"份早餐"));
		tv_mybreakfast_combined.setText(Html.fromHtml("合计: "+"<font color=\"#FE0000\">"+combined+"</font>"+"元"));
	}
	
}
