/*
 * Shows the signed-in member's orders in a paged list, filtered by an order-state tab and an
 * order-category popup. Each load runs LoadOrdersListThread on a new thread. That thread reads the
 * member and area ids from cookies, calls the LoadOrdersList SOAP service and posts the parsed
 * page to loadOrdersListHandler, with the start offset in arg1. The handler builds the list and
 * adapter when arg1 is 0 and appends otherwise, and scrolling to the footer at rest requests the
 * next page. The worker reads type and orderState when it runs, so they must be set before its
 * thread is started.
 */
package com.caltaza.uyijia.ui.myyijia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.MyOrdersListItemAdapter;
import com.caltaza.uyijia.adapter.MyOrdersPopupWindowAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.MyYijiaServiceXMLParse;
import com.caltaza.uyijia.basedao.MyYijia_CallWebService;
import com.caltaza.uyijia.info.OrdersInfo;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class MyOrdersActivity extends Activity implements OnClickListener,
		OnScrollListener {
	/**
	 * Every order shown so far; the first page of each reload replaces it and later pages extend
	 * it.
	 */
	private ArrayList<OrdersInfo> datas = new ArrayList<OrdersInfo>();
	/**
	 * Footer row holding the spinner and status text; it is inflated in onCreate before any load
	 * starts because the first-page branch attaches it to the list.
	 */
	private View loadListView;
	private ListView lv_my_orders_list;
	private MyOrdersListItemAdapter moliAdapter;
	private ProgressBar progressBar;
	private TextView footview_text;
	private TextView tv_my_order_all , tv_my_order_stay_pay , tv_my_order_stay_deliver , tv_my_order_stay_take , tv_my_order_title;
	private MyProgressDialog pd;
	private ListView lv_popup_window_list;
	private PopupWindow popupWindow;
	private View view;

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread while
	 * workers only post to it. msg.arg1 carries the request's start offset: 0 marks a fresh load,
	 * any other value a further page.
	 */
	Handler loadOrdersListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<OrdersInfo> data = (ArrayList<OrdersInfo>) msg.obj;
			// A null or empty page means there is nothing more to fetch: isData goes false so
			// onScrollStateChanged stops paging, and the footer shows the all-loaded text.
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				case 0:
					// Each first page builds a new adapter and adds the footer again;
					// setMyTextColor and the popup handler remove the footer before a reload, so
					// the list never carries two footers.
					lv_my_orders_list = (ListView) findViewById(R.id.lv_my_orders_list);
					datas = data;
					moliAdapter = new MyOrdersListItemAdapter(
							MyOrdersActivity.this, data,type);
					lv_my_orders_list.addFooterView(loadListView);
					lv_my_orders_list
							.setAdapter(moliAdapter);
					lv_my_orders_list.setOnScrollListener(MyOrdersActivity.this);
					isData = true;
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;
				default:
					// Later pages are appended to datas and the whole list is handed to the
					// adapter again.
					for (OrdersInfo ordersInfo : data) {
						datas.add(ordersInfo);
					}
					moliAdapter.addItem(datas);
					moliAdapter.notifyDataSetChanged();
					isData = true;
				}
				// Re-arms paging and swaps the spinner back to the pull-up prompt.
				if (isData) {
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			} else {
				isData = false;
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("----已全部加载----");
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		};
	};
	/**
	 * Order category id sent to the service, taken from typeId; it starts at the first entry,
	 * matching the initial title.
	 */
	private String type = "1";
	/**
	 * Order-state filter sent to the service: 0 for the all tab and 1 to 3 for the other three
	 * tabs, as set in onClick.
	 */
	private String orderState = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorders);
		MyTabHostShow myTabHostShow = new MyTabHostShow(MyOrdersActivity.this);
		myTabHostShow.ShowTabHost(-1);
		loadListView = LayoutInflater.from(MyOrdersActivity.this).inflate(
				R.layout.load_list_item, null);
		// The non-cancelable dialog stays up until the handler dismisses it on a first page or on
		// an empty result.
		pd = new MyProgressDialog(MyOrdersActivity.this);
		if(pd!=null){
			pd.setCancelable(false);
			pd.show();
		}
		new Thread(new LoadOrdersListThread(0)).start();
		tv_my_order_all = (TextView) findViewById(R.id.tv_my_order_all);
		tv_my_order_stay_pay = (TextView) findViewById(R.id.tv_my_order_stay_pay);
		tv_my_order_stay_deliver = (TextView) findViewById(R.id.tv_my_order_stay_deliver);
		tv_my_order_stay_take = (TextView) findViewById(R.id.tv_my_order_stay_take);
		tv_my_order_title = (TextView) findViewById(R.id.tv_my_order_title);
		ImageView iv_return_back = (ImageView) findViewById(R.id.iv_return_back);
		tv_my_order_title.setText("超市订单 ▼");
		tv_my_order_all.setOnClickListener(this);
		tv_my_order_stay_pay.setOnClickListener(this);
		tv_my_order_stay_deliver.setOnClickListener(this);
		tv_my_order_stay_take.setOnClickListener(this);
		tv_my_order_title.setOnClickListener(this);
		iv_return_back.setOnClickListener(this);
		// Highlights the all tab, which matches the initial orderState of 0.
		tv_my_order_all.setTextColor(0xff68b92e);
		tv_my_order_all.setBackgroundColor(Color.WHITE);
		progressBar = (ProgressBar) loadListView
				.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView
				.findViewById(R.id.footview_text);
		// The footer starts in its loading state for the first request.
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
	}
	/**
	 * Resets all four tabs to the unselected colours before onClick highlights the chosen one.
	 */
	private void setMyTextColor(){
		tv_my_order_all.setTextColor(0xff000000);
		tv_my_order_stay_pay.setTextColor(0xff000000);
		tv_my_order_stay_deliver.setTextColor(0xff000000);
		tv_my_order_stay_take.setTextColor(0xff000000);
		
		tv_my_order_all.setBackgroundColor(0xffededed);
		tv_my_order_stay_pay.setBackgroundColor(0xffededed);
		tv_my_order_stay_deliver.setBackgroundColor(0xffededed);
		tv_my_order_stay_take.setBackgroundColor(0xffededed);
		
		// the list is only set up once a first page of orders has arrived
		if (lv_my_orders_list != null) {
			// Detaching the footer here lets the reload's first-page branch add it again without
			// duplication.
			lv_my_orders_list.removeFooterView(loadListView);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_back:
			MyOrdersActivity.this.finish();
			break;
		case R.id.tv_my_order_title:
			showWindow(v);
			break;
		// Each tab case follows the same order: restyle, set orderState, show the dialog, empty
		// the adapter, then fetch from offset 0 with the new filter.
		case R.id.tv_my_order_all:
			setMyTextColor();
			tv_my_order_all.setTextColor(0xff68b92e);
			tv_my_order_all.setBackgroundColor(Color.WHITE);
			orderState = "0";
			pd = new MyProgressDialog(MyOrdersActivity.this);
			if(pd!=null){
				pd.setCancelable(false);
				pd.show();
			}
			if (moliAdapter != null) {
				moliAdapter.addItem(new ArrayList<OrdersInfo>());
				moliAdapter.notifyDataSetChanged();
			}
			new Thread(new LoadOrdersListThread(0)).start();
			break;
		case R.id.tv_my_order_stay_pay:
			setMyTextColor();
			tv_my_order_stay_pay.setTextColor(0xff68b92e);
			tv_my_order_stay_pay.setBackgroundColor(Color.WHITE);
			orderState = "1";
			pd = new MyProgressDialog(MyOrdersActivity.this);
			if(pd!=null){
				pd.setCancelable(false);
				pd.show();
			}
			if (moliAdapter != null) {
				moliAdapter.addItem(new ArrayList<OrdersInfo>());
				moliAdapter.notifyDataSetChanged();
			}
			new Thread(new LoadOrdersListThread(0)).start();
			break;
		case R.id.tv_my_order_stay_deliver:
			setMyTextColor();
			tv_my_order_stay_deliver.setTextColor(0xff68b92e);
			tv_my_order_stay_deliver.setBackgroundColor(Color.WHITE);
			orderState = "2";
			pd = new MyProgressDialog(MyOrdersActivity.this);
			if(pd!=null){
				pd.setCancelable(false);
				pd.show();
			}
			if (moliAdapter != null) {
				moliAdapter.addItem(new ArrayList<OrdersInfo>());
				moliAdapter.notifyDataSetChanged();
			}
			new Thread(new LoadOrdersListThread(0)).start();
			break;
		case R.id.tv_my_order_stay_take:
			setMyTextColor();
			tv_my_order_stay_take.setTextColor(0xff68b92e);
			tv_my_order_stay_take.setBackgroundColor(Color.WHITE);
			orderState = "3";
			pd = new MyProgressDialog(MyOrdersActivity.this);
			if(pd!=null){
				pd.setCancelable(false);
				pd.show();
			}
			if (moliAdapter != null) {
				moliAdapter.addItem(new ArrayList<OrdersInfo>());
				moliAdapter.notifyDataSetChanged();
			}
			new Thread(new LoadOrdersListThread(0)).start();
			break;
		}

	}

	/**
	 * True only while a loaded page is showing and no request is running, so scrolling cannot
	 * start a second request at the same offset.
	 */
	private boolean isData = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling has stopped with the footer as the last visible row. getCount
		// includes the footer, so getCount() - 1 is the number of orders shown: with 10 orders the
		// count is 11 and the next request starts at 10.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)
				&& isData) {
			new Thread(new LoadOrdersListThread(view.getCount() - 1)).start();
			isData = false;
			progressBar.setVisibility(View.VISIBLE);
			footview_text.setVisibility(View.VISIBLE);
			footview_text.setText("正在加载...");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Parallel arrays: the popup row position picks both the title text and the type id sent to
	 * the service.
	 */
	private String[] typeName = new String[]{"超市订单","海外购订单","特卖汇订单","叫外卖订单","聚便宜订单","在旅途订单","便民站订单"};
	private String[] typeId = new String[]{"1","2","3","4","5","6","7"};
	private void showWindow(View parent) {
		// The popup and its adapter are built on the first call only and then reused; tapping the
		// backdrop layout dismisses it.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.activity_popup_window, null);
			lv_popup_window_list = (ListView) view.findViewById(R.id.lv_popup_window_list);
			LinearLayout ll_popup_window_dialog = (LinearLayout) view.findViewById(R.id.ll_popup_window_dialog);
			MyOrdersPopupWindowAdapter mopwAdapter = new MyOrdersPopupWindowAdapter(MyOrdersActivity.this,typeName);
			lv_popup_window_list.setAdapter(mopwAdapter);
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			ll_popup_window_dialog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
		// The item listener is set again on every show; choosing a category updates the title and
		// type, clears the list, reloads from offset 0 and then closes the popup.
		lv_popup_window_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_my_order_title.setText(typeName[position]+" ▼");
				type = typeId[position];
				if (lv_my_orders_list != null) {
					lv_my_orders_list.removeFooterView(loadListView);
				}
				if (moliAdapter != null) {
					moliAdapter.addItem(new ArrayList<OrdersInfo>());
					moliAdapter.notifyDataSetChanged();
				}
				pd = new MyProgressDialog(MyOrdersActivity.this);
				if(pd!=null){
					pd.setCancelable(false);
					pd.show();
				}
				new Thread(new LoadOrdersListThread(0)).start();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	/**
	 * Fetches one page of orders off the UI thread; start is the number of orders already shown,
	 * or 0 for a fresh load.
	 */
	private class LoadOrdersListThread implements Runnable {
		private int start;

		private LoadOrdersListThread(int start) {
			this.start = start;
		}

		@Override
		public void run() {
			Message message = new Message();
			// Keys and values are parallel lists, so each value must be added in the same order as
			// its key.
			List<String> key = new ArrayList<String>();
			key.add("memberId");
			key.add("areaId");
			key.add("start");
			key.add("orderState");
			key.add("type");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(MyOrdersActivity.this
					.getApplicationContext(), "MemberId"));
			values.add(new CookieHandle().showCookie(MyOrdersActivity.this
					.getApplicationContext(), "AreaId"));
			values.add(String.valueOf(start));
			values.add(orderState);
			values.add(type);
			SoapObject so = new MyYijia_CallWebService("LoadOrdersList")
					.returnData(key, values);
			message.obj = new MyYijiaServiceXMLParse().XMLParseOrdersList(so);
			// arg1 echoes the offset so the handler can tell a first page from a later one.
			message.arg1 = start;
			loadOrdersListHandler.sendMessage(message);
		}
	}
}
