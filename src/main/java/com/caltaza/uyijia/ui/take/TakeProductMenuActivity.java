/*
 * Shows a signed-in member's takeaway cart for one store, totals it against a minimum order and a
 * delivery fee, and lets the member choose "as soon as possible" or a reserved day, hour and
 * minute before going on to order confirmation. Each network call runs in a background Runnable
 * that posts its result to a matching Handler, which updates the UI on the main thread. On load,
 * onCreate starts LoadTakeMenuThread; loadTakeMenuHandler fills the list and calls selectTime,
 * which inflates the time popup and starts TakeReserveTimeThread, whose handler builds the three
 * wheels. The fields data, view, the two checkboxes, reserveTime and day/hh/mm are shared by these
 * handlers and by onChanged, so the popup only gets its content after a non-empty cart has loaded.
 * Submitting shows the popup, and its finish button asks the server whether the store is open at
 * the chosen time before TakeAffirmOrderActivity starts.
 */
package com.caltaza.uyijia.ui.take;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.TakeMenuWheelViewAdapter;
import com.caltaza.uyijia.adapter.TakeProductMenuAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.basedao.TakeServiceXMLParse;
import com.caltaza.uyijia.info.TakeShopCartInfo;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.garrario.custom.controls.CustomDialog;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;
import com.garrario.wheelview.OnWheelChangedListener;
import com.garrario.wheelview.WheelView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 下单页面菜单
 */
public class TakeProductMenuActivity extends Activity implements OnWheelChangedListener,View.OnClickListener{
	private Toast toast;
	/**
	 * Cart rows, replaced on every load or clear and passed on to the confirmation screen.
	 */
	private ArrayList<TakeShopCartInfo> data;//传递的值
	private TakeProductMenuAdapter tpmAdapter;
	/**
	 * Popup layout inflated by selectTime; takeReserveTimeHandler finds the wheels in it and
	 * showWindow wraps it in popupWindow.
	 */
	private View view;
	private CheckBox cb_take_quickly_checked,cb_take_reserve_checked;
	private String storeId;
	/**
	 * Static, so the value is shared by every instance, and each onCreate overwrites it from the
	 * extras.
	 */
	private static int sendFee;//起送价
	private static int postAge;//外送费
	/**
	 * Created once by showWindow and reused on later submits.
	 */
	private PopupWindow popupWindow;
	private MyProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_product_menu);
		
		TextView tv_this_name = (TextView) findViewById(R.id.tv_this_name);
		tv_this_name.setText("我的菜单");//设置Title
		
		new MyTabHostShow(this).ShowTabHost(-1);//隐藏TabHost
		
		ImageView iv_return_back = (ImageView) findViewById(R.id.iv_return_back);//页面返回
		iv_return_back.setOnClickListener(this);
		TextView tv_take_submit_order = (TextView) findViewById(R.id.tv_take_submit_order);//提交订单
		tv_take_submit_order.setOnClickListener(this);
		TextView tv_this_delete = (TextView) findViewById(R.id.tv_this_delete);//清空按钮
		tv_this_delete.setText("清空");
		tv_this_delete.setOnClickListener(this);
		
		//接收传递的参数
		Bundle bundle = this.getIntent().getExtras();
		storeId = bundle.getString("storeId");
		// Both fees must arrive as whole-number strings such as "20"; anything else makes parseInt
		// throw.
		sendFee = Integer.parseInt(bundle.getString("sendFee"));//定价 起送价
		postAge = Integer.parseInt(bundle.getString("postAge"));//外送费
		
		// A null cookie means no one is signed in, so the login page opens and this screen closes
		// without loading the cart.
		String memberId = new CookieHandle().showCookie(this, "MemberId");//检测是否登录
		if(memberId == null){//跳转到登录页面
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
			intent.putExtra("layout", -1);
			startActivity(intent);
			this.finish();
			this.overridePendingTransition(0, 0);
		}else{
			// Placeholder, so onClick can cancel a toast before any message has been shown.
			toast = new Toast(getApplicationContext());//初始化提示信息
			// The dialog stays up until loadTakeMenuHandler dismisses it, or
			// takeReserveTimeHandler if it is still showing.
			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			
			new Thread(new LoadTakeMenuThread()).start();//加载外卖菜单
		}
	}
	
	/**
	 * Stores the list, sums quantity times unit price as doubles and rounds half-up to one
	 * decimal. The delivery fee is added when sendFee is 0 or the total is below sendFee. Example:
	 * 2×12.5 plus 1×8 gives 33.0; with sendFee 40 and postAge 5 it shows "合计：￥38.0(含外送费)", and
	 * with sendFee 30 it shows "合计：￥33.0".
	 */
	public void initTotal(ArrayList<TakeShopCartInfo> data,TextView tv_take_menu_total){
		this.data = data;
		double total = 0;
		for (int i = 0; i < data.size(); i++) {
			double shopNum = Double.parseDouble(data.get(i).getShopNum());
			double shopCost = Double.parseDouble(data.get(i).getShopCost());
			total = total+shopNum*shopCost;
		}
		// BigDecimal rounding trims floating-point noise, e.g. 0.1+0.2 = 0.30000000000000004
		// becomes 0.3.
		total = new BigDecimal(total).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		
		// An empty list always gives a total of 0, so the label is cleared.
		if(data.size()<=0&&total==0){//如果一个菜都没有，就不显示'合计'
			tv_take_menu_total.setText("");
		}else{
			if(sendFee==0){
				tv_take_menu_total.setText("合计：￥"+(total+postAge)+"(含外送费)");//如果注册的起送价是0就不管他消费多少都会加上外送费
			}else{
				if(total>=sendFee){//如果消费总额大于起送价，就不加外送费，否则加上外送费
					tv_take_menu_total.setText("合计：￥"+total);
				}else{
					tv_take_menu_total.setText("合计：￥"+(total+postAge)+"(含外送费)");
				}
			}
			
		}
		
	}
	
	@Override
	public void onClick(View iv) {
		// Cancelling first means a new prompt replaces the old one instead of queuing behind it.
		toast.cancel();//取消提示信息
		switch (iv.getId()) {
			case R.id.tv_this_delete://删除
				if(data.size()<=0){
					toast = Toast.makeText(getApplicationContext(), "您的菜单已清空", Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				
				//删除之前提示框
				final CustomDialog customDialog = new CustomDialog(this,"提示","真的不要我们了吗？","再想想","不要了");
				customDialog.setOnClickConfirm(new CustomDialog.OnButtonListener() {
					@Override
					public void onClick(View view) {
						if (view.getId()==R.id.btn_dialog_cancel) {
							customDialog.cancel();
						}
						if (view.getId()==R.id.btn_dialog_confirm) {//网络Service
							customDialog.dismiss();
							
							new Thread(new DeleteTakeMenuThread()).start();//删除所有菜
						}
					}
				});
				customDialog.show();
				break;
				
			case R.id.tv_take_submit_order://提交订单
				if(data.size()<=0){
					toast = Toast.makeText(getApplicationContext(), "菜单中没有需要结算的商品", Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				// The popup shows the time-selection layout that selectTime prepared when the cart
				// loaded.
				showWindow(iv);
				break;
				
			case R.id.iv_return_back://页面返回
				// Sums the item quantities for the previous screen; rows with quantities 2 and 1
				// return menuCount 3 under result code 1.
				int menuCount=0;
				for(int i=0;i<data.size();i++){
					menuCount = menuCount+ Integer.parseInt(data.get(i).getShopNum());
				}
				Intent intent = new Intent();
				intent.putExtra("menuCount", menuCount);
				setResult(1,intent);
				finish();
				break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when a result intent is returned with request code 0.
		if(data!=null){//登录成功后加载菜单
			if(requestCode==0){//获取之前页面的标志
				new Thread(new LoadTakeMenuThread()).start();//加载外卖菜单
			}
		}
	}
	
	//加载外卖菜单
	Handler loadTakeMenuHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// msg.obj is the parsed cart; if it is null or empty, only the progress dialog is
			// closed, and the list and popup stay unset.
			data = (ArrayList<TakeShopCartInfo>) msg.obj;
			if(data!=null&&data.size()>0){
				// Starts the reserve-time request; the wheels are filled later, when its reply
				// reaches takeReserveTimeHandler.
				selectTime();
				
				ListView lv_take_menu_list = (ListView) findViewById(R.id.lv_take_menu_list);
				tpmAdapter = new TakeProductMenuAdapter(TakeProductMenuActivity.this,data);
				lv_take_menu_list.setAdapter(tpmAdapter);
				
				initTotal(data,(TextView) findViewById(R.id.tv_take_menu_total));//设置合计
				
				if(pd!=null&&pd.isShowing()){//加载动画关闭
					pd.dismiss();
				}
			}else{
				if(pd!=null&&pd.isShowing()){//加载动画关闭
					pd.dismiss();
				}
			}
		}
	};
	
	//删除所有菜
	Handler deleteTakeMenuHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The service reply is compared with the string "true"; any other reply keeps the cart
			// and shows the failure toast.
			if(msg.obj.equals("true")){//清空成功
				data = new ArrayList<TakeShopCartInfo>();
				// Hands the adapter an empty list so the rows disappear, then clears the total.
				tpmAdapter.addItem(data);//清空UI
				tpmAdapter.notifyDataSetChanged();
				
				initTotal(data,(TextView) findViewById(R.id.tv_take_menu_total));//设置合计
			}else{//清空不成功才提示
				toast = Toast.makeText(getApplicationContext(), "抱歉，删除失败", Toast.LENGTH_SHORT);
				toast.show();
			}
		};
	};
	
	//选择时间布局效果
	private void selectTime(){
		
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the layout is later shown inside a PopupWindow, not
		// attached to this activity's views.
		view = inflate.inflate(R.layout.take_menu_reserve_time, null);
		
		//加载复选框状态
		cb_take_quickly_checked = (CheckBox) view.findViewById(R.id.cb_take_quickly_checked);
		cb_take_reserve_checked = (CheckBox) view.findViewById(R.id.cb_take_reserve_checked);
		//完成
		TextView tv_take_finish = (TextView) view.findViewById(R.id.tv_take_finish);
		tv_take_finish.setText("完成");
		//给复选框添加复选事件
		cb_take_quickly_checked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cb_take_quickly_checked.setChecked(true);
				cb_take_reserve_checked.setChecked(false);
			}
		});
		cb_take_reserve_checked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cb_take_quickly_checked.setChecked(false);
				cb_take_reserve_checked.setChecked(true);
				// A label of two characters or fewer is still the plain "预定" set by
				// takeReserveTimeHandler, meaning no wheel has moved, so the first entry of each
				// wheel is used.
				if(cb_take_reserve_checked.getText().toString().trim().length()<=2){//未初始化
					cb_take_reserve_checked.setText("预定 ("+dayData[0]+":"+hhData[0]+":"+mmData[0]+")");//必须初始化，否则用户-不翻动-直接选择-预定时间将为空
					reserveTime = dayData[0]+":"+hhData[0]+":"+mmData[0];
				}
			}
		});
		//完成事件反馈
		tv_take_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The open-hours check runs off the main thread, and the decision is made in
				// isOpenStoreHandler.
				new Thread(new IsOpenStoreThread()).start();
			}
		});
		
		//异步加载预定时间
		new Thread(new TakeReserveTimeThread()).start();
		
	}
	
	/**
	 * Holds "day:hour:minute", e.g. "明天:" plus an hour plus ":30"; stays empty until a reservation
	 * time is set.
	 */
	private String reserveTime="";//默认为空
	
	//预定时间
	private String[] dayData = new String[]{"今天","明天"};
	private String[] hhData;
	/**
	 * Minutes are offered in ten-minute steps.
	 */
	private String[] mmData = new String[]{"00","10","20","30","40","50"};//固定值
	private String day,hh,mm;//封装获取的值
	
		//异步加载滚轮滑动进行选择
		Handler takeReserveTimeHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				// The reply is a slash-separated hour list; for example, three hours joined by "/"
				// make a three-entry wheel.
				hhData = msg.obj.toString().split("/");
				
				//滚动选择日期
				final WheelView wv_take_choose_day = (WheelView)view.findViewById(R.id.wv_take_choose_day);
				TakeMenuWheelViewAdapter dayAdapter = new TakeMenuWheelViewAdapter(TakeProductMenuActivity.this,dayData);
				wv_take_choose_day.setViewAdapter(dayAdapter);
				wv_take_choose_day.addChangingListener(TakeProductMenuActivity.this);
				// The same five-row, white-shaded setup is repeated for the hour and minute wheels
				// below.
				wv_take_choose_day.setVisibleItems(5);//控制可见的条目数
				wv_take_choose_day.setShadowColor(0xEFFFFFFF, 0x99FFFFFF, 0x00FFFFFF);
				wv_take_choose_day.setWheelBackground(0xFFFFFFFF);//背景颜色
				
				//滚动选择小时
				final WheelView wv_take_choose_hh = (WheelView)view.findViewById(R.id.wv_take_choose_hh);
				TakeMenuWheelViewAdapter hhAdapter = new TakeMenuWheelViewAdapter(TakeProductMenuActivity.this,hhData);
				wv_take_choose_hh.setViewAdapter(hhAdapter);
				wv_take_choose_hh.addChangingListener(TakeProductMenuActivity.this);
				wv_take_choose_hh.setVisibleItems(5);//控制可见的条目数
				wv_take_choose_hh.setShadowColor(0xEFFFFFFF, 0x99FFFFFF, 0x00FFFFFF);
				wv_take_choose_hh.setWheelBackground(0xFFFFFFFF);//背景颜色
				
				//滚动选择分钟
				final WheelView wv_take_choose_mm = (WheelView)view.findViewById(R.id.wv_take_choose_mm);
				TakeMenuWheelViewAdapter mmAdapter = new TakeMenuWheelViewAdapter(TakeProductMenuActivity.this,mmData);
				wv_take_choose_mm.setViewAdapter(mmAdapter);
				wv_take_choose_mm.addChangingListener(TakeProductMenuActivity.this);
				wv_take_choose_mm.setVisibleItems(5);//控制可见的条目数
				wv_take_choose_mm.setShadowColor(0xEFFFFFFF, 0x99FFFFFF, 0x00FFFFFF);
				wv_take_choose_mm.setWheelBackground(0xFFFFFFFF);//背景颜色
				
				//尽快和预定返回
				cb_take_quickly_checked.setText("尽快");
				cb_take_reserve_checked.setText("预定");
				// Only the first cart row's isOpen flag is checked. If it is "1", ASAP is
				// preselected; otherwise ASAP is hidden and the reservation is preset to the first
				// day, hour and minute.
				if(data.get(0).getIsOpen().equals("1")){//营业，初始化尽快直接勾选并且点击（预定想选择时间再点）
					cb_take_quickly_checked.setChecked(true);
				}else{//未营业
					cb_take_reserve_checked.setChecked(true);
					cb_take_quickly_checked.setVisibility(View.INVISIBLE);
					
					// Seeding day/hh/mm here means a later turn of one wheel keeps the other two
					// values instead of leaving them null.
					day = dayData[0]; hh = hhData[0]; mm = mmData[0];//获取默认值--先翻转后点击的效果--否则不显示，保存的数据没得
					cb_take_reserve_checked.setText("预定 ("+dayData[0]+":"+hhData[0]+":"+mmData[0]+")");//设置时不用onChanged--所以需要变量封装--然后复赋值即可
					reserveTime = day+":"+hh+":"+mm;
				}
				
				if(pd!=null&&pd.isShowing()){//加载动画关闭
					pd.dismiss();
				}
			};
		};
		
	//window监听选择的数据
	private int pCurrent = -1;
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if(pCurrent == -1) {//初始化值
			day = dayData[0]; hh = hhData[0]; mm = mmData[0];
		}
		// The index belongs to whichever wheel turned, and the switch maps it into that wheel's
		// own array.
		pCurrent = wheel.getCurrentItem();//new value
		switch (wheel.getId()) {
			case R.id.wv_take_choose_day:
				day = dayData[pCurrent];
				break;
				
			case R.id.wv_take_choose_hh:
				hh = hhData[pCurrent];
				break;
				
			case R.id.wv_take_choose_mm:
				mm = mmData[pCurrent];
				break;
				
			default:
				break;
		}
		// The label and reserveTime update on every turn even while ASAP is checked;
		// IsOpenStoreThread and the confirmation intent only use reserveTime when "预定" is checked.
		cb_take_reserve_checked.setText("预定 ("+day+":"+hh+":"+mm+")");
		reserveTime = day+":"+hh+":"+mm;
	}
	
	// 设置一个PopuWindow弹出框
	private void showWindow(View iv) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);//全屏显示
		}
		popupWindow.setFocusable(true);// 设置PopuWindow可获得焦点
		popupWindow.setOutsideTouchable(true);// 设置PopuWindow可点击窗口外面消失
		// A background drawable is set together with focusable and outside-touchable so that
		// touches outside the popup and the back key can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置PopupWindow背景
		popupWindow.showAtLocation(iv, Gravity.CENTER, 0, 0);//设置PopupWindow显示的位置
		// A tap on the popup's own background closes it; the finish button keeps its own listener
		// from selectTime.
		view.setOnClickListener(new View.OnClickListener() {// 设置PopupWindow弹出窗体的点击事件
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();// 关闭PopupWindow
			}
		});
	}
	
	//判断营业没
	Handler isOpenStoreHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// "true" means the store accepts orders for the chosen time, so confirmation opens;
			// otherwise the member is asked to pick another reservation time.
			if (msg.obj.equals("true")) {
				// Passes the cart, both fees, the store and the time checked (empty for "尽快").
				Intent intent = new Intent(TakeProductMenuActivity.this,TakeAffirmOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", data);
				intent.putExtras(bundle);
				intent.putExtra("sendFee", sendFee);//起送价
				intent.putExtra("postAge", postAge);//外送费
				intent.putExtra("storeId", storeId);//店铺ID
				intent.putExtra("reserveTime", cb_take_reserve_checked.isChecked() ? reserveTime : "");//预定时间，尽快为空
				TakeProductMenuActivity.this.startActivity(intent);
				TakeProductMenuActivity.this.overridePendingTransition(0, 0);
			}else{//不营业
				toast = Toast.makeText(getApplicationContext(), "店铺不在营业时间内，请正确选择预定时间",Toast.LENGTH_LONG);
				toast.show();
			}
		};
	};
	
	//删除所有菜
	private class DeleteTakeMenuThread implements Runnable{
		
		@Override
		public void run() {
			// Keys and values are parallel lists matched by index, and each thread builds its own
			// pair for the named web method.
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("memberId");
			key.add("storeId");
			key.add("areaId");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(storeId);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			// The reply is posted whatever it is; deleteTakeMenuHandler decides success by
			// comparing it with "true".
			message.obj = new TAKE_CallWebService("DeleteTakeShopCart").isSucceed(key, values);
			deleteTakeMenuHandler.sendMessage(message);
		}
	}
	
	//加载外卖菜单
	private class LoadTakeMenuThread implements Runnable{
		
		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("memberId");
			key.add("storeId");
			key.add("areaId");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(storeId);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			// The raw SOAP response is parsed here on the background thread, so the handler only
			// receives the finished list or null.
			SoapObject so = new TAKE_CallWebService("LoadTakeShopCart").returnData(key, values);
			message.obj = new TakeServiceXMLParse().XMLParseTakeMenu(so);
			loadTakeMenuHandler.sendMessage(message);
		}
	}
	
	//判断营业没
	private class IsOpenStoreThread implements Runnable{
		
		
		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("storeId");
			key.add("areaId");
			key.add("reserveTime");
			List<String> values = new ArrayList<String>();
			values.add(storeId);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			// A reservation sends reserveTime; ASAP sends an empty string in the same slot.
			if(cb_take_reserve_checked.isChecked()){//预定
				values.add(reserveTime);
			}else if(cb_take_quickly_checked.isChecked()){//尽快
				values.add("");
			}
			message.obj = new TAKE_CallWebService("IsOpenStore").isSucceed(key, values);
			isOpenStoreHandler.sendMessage(message);
		}
	}
	
	//异步加载预定时间
	private class TakeReserveTimeThread implements Runnable{
		
		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("storeId");
			key.add("areaId");
			List<String> values = new ArrayList<String>();
			values.add(storeId);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			// This call's string reply carries the hour list that takeReserveTimeHandler splits on
			// "/".
			message.obj = new TAKE_CallWebService("TakeReserveTime").isSucceed(key, values);
			takeReserveTimeHandler.sendMessage(message);
		}
	}
}
