/*
 * Shows the charity home page: a grid of image tiles and, below them, a list of help messages that
 * is fetched page by page from a SOAP service. onCreate shows a blocking progress dialog and
 * starts LoadHelpMessageThread with start 0. The worker calls the service off the main thread and
 * posts the parsed list to loadHelpMessageHandler, which builds the list from the first page and
 * appends each later page. The handler and the ScrollView touch listener share the isData flag, so
 * releasing a touch at the bottom starts at most one further request.
 */
package com.caltaza.uyijia.ui.bmz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.BmzMessageAdapter;
import com.caltaza.uyijia.basedao.BMZ_CallWebService;
import com.caltaza.uyijia.basedao.BmzServiceXMLParse;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.BmzNewsOrMessageInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class BmzCharityHomeActivity extends Activity implements View.OnClickListener {
	
	private ListView lv_bmz_charity_home_list;
	private BmzMessageAdapter bmAdapter;
	private ProgressBar progressBar;
	private TextView footview_text;
	private View loadListView;
	/**
	 * True only after a non-empty page has arrived and before the next request starts. Because it
	 * is false until the first page arrives, the touch listener never reads the list before it
	 * exists.
	 */
	private boolean isData = false;
	private MyProgressDialog pd;
	private Toast toast;
	ArrayList<BmzNewsOrMessageInfo> datas = new ArrayList<BmzNewsOrMessageInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmz_charity_home);
		MyHeadShow myHeadShow = new MyHeadShow(this);
		myHeadShow.ShowHead(0xFF303E61,"慈善捐助");
		MyTabHostShow myTabHostShow = new MyTabHostShow(this);
		myTabHostShow.ShowTabHost(-1);
		ImageView iv_this_classify = (ImageView)findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		
		// Created up front so the first onClick has a toast to cancel.
		toast = new Toast(getApplicationContext());
		
		loadListView = LayoutInflater.from(this).inflate(R.layout.load_list_item, null);
		
		pd = new MyProgressDialog(this);
		if(pd != null){
			pd.setCancelable(false);
			pd.show();
		}
		// This can start before the footer views are looked up below, because the handler runs on
		// the main thread and cannot handle the result until onCreate has returned.
		new Thread(new LoadHelpMessageThread(0)).start();
		
    	progressBar = (ProgressBar)loadListView.findViewById(R.id.footer_loading);
		footview_text = (TextView)loadListView.findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
		
		initControl();
	}
	

	private void initControl(){
		
		WindowManager manager=getWindowManager();
    	int systemWidth=manager.getDefaultDisplay().getWidth();
		
    	ImageView iv_bmz_charity_want_donate = (ImageView)findViewById(R.id.iv_bmz_charity_want_donate);
		ImageView iv_bmz_charity_want_help = (ImageView)findViewById(R.id.iv_bmz_charity_want_help);
		ImageView iv_bmz_charity_donate_store = (ImageView)findViewById(R.id.iv_bmz_charity_donate_store);
		ImageView iv_bmz_charity_help_message = (ImageView)findViewById(R.id.iv_bmz_charity_help_message);
		ImageView iv_bmz_charity_donate_message = (ImageView)findViewById(R.id.iv_bmz_charity_donate_message);
		ImageView iv_bmz_charity_cooperation_units = (ImageView)findViewById(R.id.iv_bmz_charity_cooperation_units);
		ImageView iv_bmz_charity_units = (ImageView)findViewById(R.id.iv_bmz_charity_units);
		
		new ToolsClass().setDynamicImage(iv_bmz_charity_want_donate, 0d, systemWidth/2, 540, 222);
		new ToolsClass().setDynamicImage(iv_bmz_charity_want_help, 0d, systemWidth/2, 540, 222);
		// Integer halves of the screen width: on a 1080-pixel display, systemWidth/2 is 540 and
		// (systemWidth-1)/2 is 539, so these three tiles are given 539 where the others get 540.
		new ToolsClass().setDynamicImage(iv_bmz_charity_donate_store, 0d, (systemWidth-1)/2, 537, 445);
		new ToolsClass().setDynamicImage(iv_bmz_charity_help_message, 0d, (systemWidth-1)/2, 539, 221);
		new ToolsClass().setDynamicImage(iv_bmz_charity_donate_message, 0d, (systemWidth-1)/2, 539, 221);
		new ToolsClass().setDynamicImage(iv_bmz_charity_cooperation_units, 0d, systemWidth/2, 540, 232);
		new ToolsClass().setDynamicImage(iv_bmz_charity_units, 0d, systemWidth/2, 540, 232);
		
		iv_bmz_charity_want_donate.setOnClickListener(this);
		iv_bmz_charity_want_help.setOnClickListener(this);
		iv_bmz_charity_donate_store.setOnClickListener(this);
		iv_bmz_charity_help_message.setOnClickListener(this);
		iv_bmz_charity_donate_message.setOnClickListener(this);
		iv_bmz_charity_cooperation_units.setOnClickListener(this);
		iv_bmz_charity_units.setOnClickListener(this);
		
		final ScrollView sv_bmz_charity_home_scroll = (ScrollView)findViewById(R.id.sv_bmz_charity_home_scroll);
		sv_bmz_charity_home_scroll.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 判断滚动到底部
				 int scrollY = v.getScrollY();
				 int height = v.getHeight();
				 int scrollViewMeasuredHeight = sv_bmz_charity_home_scroll.getChildAt(0). 
				 getMeasuredHeight(); 
				 // True only when the finger lifts while the visible top plus the viewport height
				 // equals the content height, so the view is exactly at its bottom.
				 if(event.getAction() == MotionEvent.ACTION_UP&&(scrollY + height) == scrollViewMeasuredHeight){ 
				 if(isData){
					 // getCount() includes the footer row, so with 10 items shown it is 11 and the
					 // next page starts at 10. Clearing isData at once stops later touches from
					 // starting a second request.
					 new Thread(new LoadHelpMessageThread(lv_bmz_charity_home_list.getCount()-1)).start();
					 	isData = false;
					 	progressBar.setVisibility(View.VISIBLE);
						footview_text.setVisibility(View.VISIBLE);
						footview_text.setText("正在加载...");
					}
				 }
				// Returning false leaves the touch to the ScrollView, so normal scrolling goes on.
				return false;
			}});
	}
	
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and the worker thread never touches views.
	 */
	Handler loadHelpMessageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ArrayList<BmzNewsOrMessageInfo> data = (ArrayList<BmzNewsOrMessageInfo>) msg.obj;
			// A null list from the parser is handled like an empty page.
			if(data != null && data.size()>0){
				// arg1 carries the request's start offset: 0 builds the list, and any other value
				// appends.
				switch(msg.arg1){
				case 0:
					lv_bmz_charity_home_list = (ListView)findViewById(R.id.lv_bmz_charity_home_list);
					datas = data;
					bmAdapter = new BmzMessageAdapter(BmzCharityHomeActivity.this, data);
					// The footer is added once, on the first page, before setAdapter.
					lv_bmz_charity_home_list.addFooterView(loadListView);
					lv_bmz_charity_home_list.setAdapter(bmAdapter);
					isData = true;
					if(pd != null && pd.isShowing()){
						pd.dismiss();
					}
					break;
					default:
						for(BmzNewsOrMessageInfo bmzNewsOrMessageInfo:data){
							datas.add(bmzNewsOrMessageInfo);
						}
						// The adapter is handed the whole accumulated list, not just the new page.
						bmAdapter.addItem(datas);
						bmAdapter.notifyDataSetChanged();
						isData = true;
						break;
				}
				new ToolsClass().setListViewHeightBasedOnChildren(lv_bmz_charity_home_list);
				if(isData){
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			}else{
				// Nothing sets this true again, so no further page is requested by this activity.
				isData = false;
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("----已全部加载----");
				// Needed here because an empty or failed first page never reaches case 0, where
				// the dialog is otherwise dismissed.
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
			}
		}
	};
	
	/**
	 * Runs off the main thread. It reads the area id from the cookie store, calls LoadHelpMessage
	 * with areaId and start, and posts the parsed list with start in arg1.
	 */
	public class LoadHelpMessageThread implements Runnable {
		private int start;
		
		private LoadHelpMessageThread(int start){
			this.start = start;
		}
		
		@Override
		public void run() {
			Message message = new Message();
			
			// Keys and values are paired by index, so both lists must keep the same order.
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("start");
			
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(start+"");
			
			SoapObject so = new BMZ_CallWebService("LoadHelpMessage").returnData(key, values);
			
			message.obj = new BmzServiceXMLParse().XMLParseNewsOrMessageList(so);
			message.arg1 = start;
			loadHelpMessageHandler.sendMessage(message);
		}
	}


	@Override
	public void onClick(View v) {
		// Hides any toast still showing from an earlier tap.
		toast.cancel();
		
		Intent intent = null;
		
		switch(v.getId()){
		case R.id.iv_bmz_charity_want_donate:
			toast = Toast.makeText(getApplicationContext(), "功能暂未开放", Toast.LENGTH_SHORT);
			toast.show();
			break;
		case R.id.iv_bmz_charity_want_help:
			toast = Toast.makeText(getApplicationContext(), "功能暂未开放", Toast.LENGTH_SHORT);
			toast.show();
			break;
		case R.id.iv_bmz_charity_donate_store:
			toast = Toast.makeText(getApplicationContext(), "功能暂未开放", Toast.LENGTH_SHORT);
			toast.show();
			break;
		// Only this tile and the donate-message tile open another screen; the rest only show a
		// toast. This tile passes its own view id as the type extra.
		case R.id.iv_bmz_charity_help_message:
			intent = new Intent(this,BmzMessageListActivity.class);
			intent.putExtra("titleName", "求助资讯");
			intent.putExtra("type", R.id.iv_bmz_charity_help_message);
			break;
		case R.id.iv_bmz_charity_donate_message:
			intent = new Intent(this,BmzDonateMessageListActivity.class);
			break;
		case R.id.iv_bmz_charity_cooperation_units:
			toast = Toast.makeText(getApplicationContext(), "功能暂未开放", Toast.LENGTH_SHORT);
			toast.show();
			break;
		case R.id.iv_bmz_charity_units:
			toast = Toast.makeText(getApplicationContext(), "功能暂未开放", Toast.LENGTH_SHORT);
			toast.show();
			break;
		}
		
		if(intent != null){
			startActivity(intent);
			// Zeros turn off the enter and exit animations.
			overridePendingTransition(0,0);
		}
	}
}
