/*
 * Shows one tour route's details. onCreate reads a route id from the intent and starts a
 * background thread that calls the LoadTourRouteLineDetailed web service. The parsed list comes
 * back through a handler on the UI thread, which fills the header fields and a web view. The tab
 * bar inside the scroll view has a second copy inflated separately. When the scroll passes the
 * bar's top, that copy is added to the window manager as a floating window, and it is removed
 * again on scrolling back, on a tab click or when the screen stops. Both copies share highlight
 * state, and scroll decisions rely on positions measured once the window has focus.
 */
package com.caltaza.uyijia.ui.tour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TOUR_CallWebService;
import com.caltaza.uyijia.basedao.TourServiceXMLParse;
import com.caltaza.uyijia.info.TourRouteLineDetailedInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyScrollView;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 体验详细界面
 */
public class TourDetailedActivity extends Activity implements MyScrollView.OnScrollListener,View.OnClickListener {
	
	/**
	 * Set only by the handler on the UI thread and stays null until the load finishes, which is
	 * why onClick checks it first.
	 */
	private ArrayList<TourRouteLineDetailedInfo> data;//体验详细
	
	private MyScrollView msv_tour_detailed_scroll;//自定义滚动控件
	private RelativeLayout in_tour_detailed_option;//悬浮选项
	private WebView wv_detailed_option_context;//选项内容
	
	//display
	private WindowManager mWindowManager;
	/**
	 * Width of the default display, used as the floating window's width.
	 */
	private int screenWidth;
	
	//初始坐标
	private int optionHeight;//当前控件高度
	/**
	 * These three are read in onWindowFocusChanged, after layout; until focus first arrives they
	 * are all zero, so an earlier scroll compares against zero.
	 */
	private int optionTop;//当前y坐标
	private int myScrollViewTop;//滚动控件y坐标
	
	//悬浮框
	private boolean isSuspendOption = true;//悬浮框是否移除
	/**
	 * Static, so it is built once for the process and shared by every instance of this screen;
	 * later instances reuse the width, height and y taken by the first one to show the bar.
	 */
	private static WindowManager.LayoutParams suspendLayoutParams;//悬浮窗口的参数
	private View suspendView;//取到的控件
	
	// 控件
	private TextView tv_tour_option_trip,tv_tour_option_charges,tv_tour_option_instructions,tv_tour_option_evaluation;
	/**
	 * Underlines under the four in-page tabs; exactly one is visible, marking the selected tab.
	 */
	private View view_tour_option1,view_tour_option2,view_tour_option3,view_tour_option4;
	
	/**
	 * The same four tabs and underlines, found inside suspendView rather than the activity layout,
	 * kept in step with the in-page set so whichever copy is visible shows the same selection.
	 */
	private TextView tv_tour_option_trip_suspend,tv_tour_option_charges_suspend,tv_tour_option_instructions_suspend,tv_tour_option_evaluation_suspend;
	private View view_tour_suspend_option1,view_tour_suspend_option2,view_tour_suspend_option3,view_tour_suspend_option4;
	
	/**
	 * Replaced in onCreate by the "routeId" extra and sent as the second SOAP parameter.
	 */
	private String routeId = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_detailed);
		
		new MyHeadShow(this).ShowHead(0xff589bf2,"产品详细");
		new MyTabHostShow(this).ShowTabHost(-1);
		
		ImageView iv_this_classify = (ImageView)findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.INVISIBLE);
		
		Bundle	bundle = this.getIntent().getExtras();
		// The load thread reads routeId, so it must be assigned before the thread starts on the
		// next line.
		routeId = bundle.getString("routeId");
		//加载数据
		new Thread(new LoadTourDetailedThread()).start();
		
		//选项
		msv_tour_detailed_scroll = (MyScrollView)findViewById(R.id.msv_tour_detailed_scroll);
		in_tour_detailed_option = (RelativeLayout)findViewById(R.id.in_tour_detailed_option);
		//初始化
		msv_tour_detailed_scroll.setOnScrollListener(this);
		mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		
		tv_tour_option_trip = (TextView)findViewById(R.id.tv_tour_option_trip);
		tv_tour_option_charges = (TextView)findViewById(R.id.tv_tour_option_charges);
		tv_tour_option_instructions = (TextView)findViewById(R.id.tv_tour_option_instructions);
		tv_tour_option_evaluation = (TextView)findViewById(R.id.tv_tour_option_evaluation);
		view_tour_option1 = findViewById(R.id.view_tour_option1);
		view_tour_option2 = findViewById(R.id.view_tour_option2);
		view_tour_option3 = findViewById(R.id.view_tour_option3);
		view_tour_option4 = findViewById(R.id.view_tour_option4);
		// Inflated without a parent, so it is a separate copy of the tab bar that is never part of
		// the activity layout; showSuspend attaches it as its own window.
		suspendView = LayoutInflater.from(this).inflate(R.layout.tour_detailed_option, null);
		//悬浮框控件
		tv_tour_option_trip_suspend = (TextView)suspendView.findViewById(R.id.tv_tour_option_trip);
		tv_tour_option_charges_suspend = (TextView)suspendView.findViewById(R.id.tv_tour_option_charges);
		tv_tour_option_instructions_suspend = (TextView)suspendView.findViewById(R.id.tv_tour_option_instructions);
		tv_tour_option_evaluation_suspend = (TextView)suspendView.findViewById(R.id.tv_tour_option_evaluation);
		view_tour_suspend_option1 = suspendView.findViewById(R.id.view_tour_option1);
		view_tour_suspend_option2 = suspendView.findViewById(R.id.view_tour_option2);
		view_tour_suspend_option3 = suspendView.findViewById(R.id.view_tour_option3);
		view_tour_suspend_option4 = suspendView.findViewById(R.id.view_tour_option4);
		//默认行程
		tv_tour_option_trip.setTextColor(0xff589bf2);
		// Start with the itinerary tab highlighted on both copies, matching the itinerary HTML the
		// handler loads first.
		view_tour_option1.setVisibility(View.VISIBLE);
		tv_tour_option_trip_suspend.setTextColor(0xff589bf2);
		view_tour_suspend_option1.setVisibility(View.VISIBLE);
		//行程
		tv_tour_option_trip.setOnClickListener(this);
		tv_tour_option_charges.setOnClickListener(this);
		tv_tour_option_instructions.setOnClickListener(this);
		tv_tour_option_evaluation.setOnClickListener(this);
		//浮动
		tv_tour_option_trip_suspend.setOnClickListener(this);
		tv_tour_option_charges_suspend.setOnClickListener(this);
		tv_tour_option_instructions_suspend.setOnClickListener(this);
		tv_tour_option_evaluation_suspend.setOnClickListener(this);
		
		//预定
		TextView tv_tour_detailed_reservation = (TextView)findViewById(R.id.tv_tour_detailed_reservation);
		tv_tour_detailed_reservation.setOnClickListener(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Measured here rather than in onCreate because views have no size or position until
			// laid out; the values are re-read each time focus returns.
			optionHeight = in_tour_detailed_option.getHeight();
			optionTop = in_tour_detailed_option.getTop();
			myScrollViewTop = msv_tour_detailed_scroll.getTop();
		}
	}
	
	@Override
	public void onScroll(int scrollY) {
		// Example: with optionTop 400, scrollY 420 shows the floating bar, while scrollY 300 falls
		// to the else branch; there scrollY is below optionTop, so with a non-negative height the
		// second test holds and the bar is removed.
		if(scrollY >= optionTop){
			//倒置禁止滚动之顶点
			if(isSuspendOption){
				//滚动选项
				showSuspend();
			}
		}else if(scrollY <= optionTop+optionHeight){
			//回归自然之底点
			if(!isSuspendOption){
				//取消悬浮
				removeSuspend();
			}
		}
	}
	
	/**
	 * 显示悬浮控件
	 */
	private void showSuspend(){
		// isSuspendOption true means the floating bar is not attached; the flag keeps the view
		// from being added twice or removed when absent.
		if(isSuspendOption){
			isSuspendOption = false;
			if(suspendLayoutParams == null){
				suspendLayoutParams = new WindowManager.LayoutParams();
				suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;//窗口的类型,TYPE_PHONE用于移动电话，在所有应用程序之上，但在状态栏之下。
		        suspendLayoutParams.format = PixelFormat.RGBA_8888;//窗口的背景,RGBA_8888是一个像素格式，8位的RGB，a的8位。   
		        suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//FLAG_NOT_TOUCH_MODAL不阻塞事件传送到后面的窗口
		        suspendLayoutParams.gravity = Gravity.TOP;//窗口屏幕的位置
		        suspendLayoutParams.width = screenWidth;//窗口的宽度
		        suspendLayoutParams.height = optionHeight;//窗口的高度
		        suspendLayoutParams.x = 0;//横向坐标
		        // Placed at the scroll view's top, so the copy covers the spot where the in-page
		        // bar scrolled out of sight.
		        suspendLayoutParams.y = myScrollViewTop;//纵向坐标
	        }
			mWindowManager.addView(suspendView, suspendLayoutParams);
		}
	}
	
	/**
	 * 隐藏悬浮选项
	 */
	private void removeSuspend(){
		if(!isSuspendOption){
			mWindowManager.removeView(suspendView);
			isSuspendOption = true;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The floating bar is a window of its own: it goes when the screen is left, and comes back
		// with the screen as its scroll position asks.
		removeSuspend();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Needs the scroll view from onCreate and the measured optionTop; showSuspend and
		// removeSuspend check the flag, so a repeated call does nothing.
		onScroll(msv_tour_detailed_scroll.getScrollY());
	}
	
	/**
	 * 控件初始化
	 */
	private void initOption(){
		// Clears both copies to black text and hidden underlines; each tab case in onClick calls
		// it first and then highlights one tab on both copies.
		tv_tour_option_trip.setTextColor(0xFF000000);
		tv_tour_option_charges.setTextColor(0xFF000000);
		tv_tour_option_instructions.setTextColor(0xFF000000);
		tv_tour_option_evaluation.setTextColor(0xFF000000);
		view_tour_option1.setVisibility(View.INVISIBLE);
		view_tour_option2.setVisibility(View.INVISIBLE);
		view_tour_option3.setVisibility(View.INVISIBLE);
		view_tour_option4.setVisibility(View.INVISIBLE);
		tv_tour_option_trip_suspend.setTextColor(0xFF000000);
		tv_tour_option_charges_suspend.setTextColor(0xFF000000);
		tv_tour_option_instructions_suspend.setTextColor(0xFF000000);
		tv_tour_option_evaluation_suspend.setTextColor(0xFF000000);
		view_tour_suspend_option1.setVisibility(View.INVISIBLE);
		view_tour_suspend_option2.setVisibility(View.INVISIBLE);
		view_tour_suspend_option3.setVisibility(View.INVISIBLE);
		view_tour_suspend_option4.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Created on the UI thread along with the activity, so handleMessage runs there and may touch
	 * views; the load thread only posts the list to it.
	 */
	Handler loadTourDetailedHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Only the first element is used. A failed load gives an empty list and leaves the page
			// as it is. Every tab click and the reservation button also read data.get(0), so they
			// do nothing until this message has brought an entry.
			data = (ArrayList<TourRouteLineDetailedInfo>)msg.obj;
			if (data.isEmpty()) {
				return;
			}
			
			ImageView iv_tour_detailed_image = (ImageView)TourDetailedActivity.this.findViewById(R.id.iv_tour_detailed_image);
			TextView tv_tour_detailed_name = (TextView)TourDetailedActivity.this.findViewById(R.id.tv_tour_detailed_name);
			TextView tv_tour_detailed_price = (TextView)TourDetailedActivity.this.findViewById(R.id.tv_tour_detailed_price);
			TextView tv_tour_detailed_price_calendar = (TextView)TourDetailedActivity.this.findViewById(R.id.tv_tour_detailed_price_calendar);
			TextView tv_tour_detailed_schedule = (TextView)TourDetailedActivity.this.findViewById(R.id.tv_tour_detailed_schedule);
			TextView tv_tour_detailed_supplier = (TextView)TourDetailedActivity.this.findViewById(R.id.tv_tour_detailed_supplier);
			// Stored in a field because setWebViewContext and later tab clicks reuse it; it is
			// null before this message arrives.
			wv_detailed_option_context = (WebView)TourDetailedActivity.this.findViewById(R.id.wv_detailed_option_context);
			
			//加载图片
			new ImageLoader(getApplicationContext(), true).DisplayImage(data.get(0).getRouteImage(), iv_tour_detailed_image);
			//线路名称
			tv_tour_detailed_name.setText(data.get(0).getRouteTitle());
			//线路价格
			tv_tour_detailed_price.setText("￥"+data.get(0).getSitePrice());
			//线路日程
			tv_tour_detailed_schedule.setText(data.get(0).getStartName()+"出发 | 日程："+data.get(0).getSchedule()+"日");
			//线路供应商
			tv_tour_detailed_supplier.setText("供应商："+data.get(0).getSupplier());
			tv_tour_detailed_price_calendar.setText("价格日历");
			
			//加载行程信息
			setWebViewContext(data.get(0).getItinerary());
		}
	};
	
	/**
	 * The parameter data shadows the list field. Each call reapplies the settings and replaces the
	 * whole page with the given HTML string.
	 */
	private void setWebViewContext(String data){
		wv_detailed_option_context.getSettings().setJavaScriptEnabled(true);
		wv_detailed_option_context.getSettings().setUseWideViewPort(true);
		wv_detailed_option_context.getSettings().setLoadWithOverviewMode(true);
		wv_detailed_option_context.setHorizontalScrollBarEnabled(false);
		wv_detailed_option_context.getSettings().setSupportZoom(true);
		wv_detailed_option_context.setWebViewClient(new WebViewClient());
		// Loaded as plain UTF-8 text, not as a URL, so "#" and "%" in the HTML stay as they are.
		wv_detailed_option_context.loadDataWithBaseURL(null, data, "text/html; charset=UTF-8", "UTF-8", null);
	}
	
	@Override
	public void onClick(View v) {
		if (data == null || data.isEmpty()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_tour_detailed_reservation://预定
			Intent intent = new Intent(TourDetailedActivity.this,TourSubmitOrderActivity.class);
			// The order screen receives the first entry's id, title and three prices as extras.
			intent.putExtra("routeId", data.get(0).getRouteId());//线路id
			intent.putExtra("routeName", data.get(0).getRouteTitle());//线路名称
			intent.putExtra("sitePrice", data.get(0).getSitePrice());//本地价
			intent.putExtra("childPrice", data.get(0).getChildPrice());//儿童价
			intent.putExtra("roomPrice", data.get(0).getRoomPrice());//房差
			startActivity(intent);
			break;
		case R.id.tv_tour_option_trip://行程
			initOption();
			setWebViewContext(data.get(0).getItinerary());
			//f1
			tv_tour_option_trip.setTextColor(0xff589bf2);
			view_tour_option1.setVisibility(View.VISIBLE);
			//f2
			tv_tour_option_trip_suspend.setTextColor(0xff589bf2);
			view_tour_suspend_option1.setVisibility(View.VISIBLE);
			// A tab click while the floating bar is attached removes it, leaving the page scrolled
			// where it was; the next scroll event decides whether to show it again.
			if(!isSuspendOption){
				removeSuspend();
			}
			break;
		case R.id.tv_tour_option_charges://费用
			initOption();
			setWebViewContext(data.get(0).getCharge());
			//f1
			tv_tour_option_charges.setTextColor(0xff589bf2);
			view_tour_option2.setVisibility(View.VISIBLE);
			//f2
			tv_tour_option_charges_suspend.setTextColor(0xff589bf2);
			view_tour_suspend_option2.setVisibility(View.VISIBLE);
			if(!isSuspendOption){
				removeSuspend();
			}
			break;
		case R.id.tv_tour_option_instructions://须知
			initOption();
			setWebViewContext(data.get(0).getBookNot());
			//f1
			tv_tour_option_instructions.setTextColor(0xff589bf2);
			view_tour_option3.setVisibility(View.VISIBLE);
			//f2
			tv_tour_option_instructions_suspend.setTextColor(0xff589bf2);
			view_tour_suspend_option3.setVisibility(View.VISIBLE);
			if(!isSuspendOption){
				removeSuspend();
			}
			break;
		case R.id.tv_tour_option_evaluation://评价
			initOption();
			//f1
			tv_tour_option_evaluation.setTextColor(0xff589bf2);
			view_tour_option4.setVisibility(View.VISIBLE);
			//f2
			tv_tour_option_evaluation_suspend.setTextColor(0xff589bf2);
			view_tour_suspend_option4.setVisibility(View.VISIBLE);
			if(!isSuspendOption){
				removeSuspend();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs off the UI thread because the SOAP call blocks. key and values are matched by index:
	 * areaId from the stored cookie first, then routeId.
	 */
	private class LoadTourDetailedThread implements Runnable{
		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("routeId");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(routeId);
			SoapObject so = new TOUR_CallWebService("LoadTourRouteLineDetailed").returnData(key,values);
			// The parser's result goes straight into the message; the handler casts it to
			// ArrayList and calls isEmpty, so it expects a non-null list.
			message.obj = new TourServiceXMLParse().XMLParseTourDetailed(so);
			// Hands the message to the UI thread's queue and returns at once; the thread does not
			// wait for the page to update.
			loadTourDetailedHandler.sendMessage(message);
		}
		
	}
}
