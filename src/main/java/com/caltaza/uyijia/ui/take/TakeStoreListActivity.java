/*
 * Shows a paged list of take-out stores loaded from a SOAP web service, with filter, sort and
 * category screens that restart the list. Each load runs LoadTakeOutStoreThread on a worker
 * thread, which sends the current query fields and a start offset to the service, parses the reply
 * and posts the list to loadTakeOutStoreHandler. The handler builds a new adapter when the offset
 * is 0 and appends to the list otherwise. Scrolling to the bottom while isData is true asks for
 * the next page. Results from the filter screen change the query fields and reload from offset 0.
 */
package com.caltaza.uyijia.ui.take;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.TakeHomeListAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.basedao.TakeServiceXMLParse;
import com.caltaza.uyijia.info.TakeOutStoreInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/*
 * 此类描述的是：微外卖商家列表界面
 */
public class TakeStoreListActivity extends Activity implements AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Looked up only when a first page arrives, so it has no adapter or listeners until then.
	 */
	private ListView lv_take_store_list;
	/** 添加到ListView底部的视图 */
	private View loadListView;
	
	private ProgressBar progressBar;
	
	private TextView footview_text;
	
	/** 调整过滤字段 */
	private TextView tv_store_list_filtrate, tv_store_list_rank;
	
	/** 存放XML解析后的数据 */
	private ArrayList<TakeOutStoreInfo> data;
	
	/**
	 * Rebuilt on every non-empty first page; later pages reuse it.
	 */
	private TakeHomeListAdapter tlAdapter;
	
	
	// 商家列表查询参数
		/** 绑定所属类型 */
		private String typeId = "";
		/** 配送方式 */
		private String isSend = "";
		/** 商家是否正在营业 */
		private String isOpen = "";
		/** 排序方式 */
		private String rankId = "2";
		/** 区域 */
		private String earaId = "";
		/** 搜索关键词 */
		private String keyWords = "";
	
	/** 加载提示 */
	private MyProgressDialog pd;
	
	/** 是否可继续加载 */
	private boolean isData = false;
	
	/**
	 * Holds every store loaded so far, in list order; item clicks index into it by row position.
	 */
	private ArrayList<TakeOutStoreInfo> datas = new ArrayList<TakeOutStoreInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_store_list);
		
		// Expects the launching intent to carry extras, since getExtras() is dereferenced
		// directly.
		Bundle bundle = this.getIntent().getExtras();
		typeId = bundle.getString("typeId");
		keyWords = bundle.getString("keyWords");
		// 头部显示
		MyHeadShow myHead = new MyHeadShow(this);
		myHead.ShowHead(0xFFF58400, bundle.getString("catesName"));
		
		// 底部菜单显示
		MyTabHostShow tabHost = new MyTabHostShow(this);
		tabHost.ShowTabHost(-1);
		
		ImageView iv_this_classify = (ImageView)findViewById(R.id.iv_this_classify);
		iv_this_classify.setOnClickListener(this);
		
		tv_store_list_filtrate = (TextView)findViewById(R.id.tv_store_list_filtrate);
		tv_store_list_filtrate.setOnClickListener(this);
		
		tv_store_list_rank = (TextView)findViewById(R.id.tv_store_list_rank);
		tv_store_list_rank.setOnClickListener(this);
		
		// Inflated once and reused as the footer across every reload, so progressBar and
		// footview_text always point at the same two views.
		loadListView = LayoutInflater.from(TakeStoreListActivity.this).inflate(R.layout.load_list_item, null);
		
		// 载入数据
		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// Offset 0 marks a first-page load, which the handler uses to replace rather than append.
		new Thread(new LoadTakeOutStoreThread(0)).start();
		
		progressBar = (ProgressBar) loadListView.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView.findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views posted from the worker.
	 */
	Handler loadTakeOutStoreHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is whatever XMLParseStoreList returned, possibly null; arg1 carries the
			// request's start offset.
			data = (ArrayList<TakeOutStoreInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				case 0:
					lv_take_store_list = (ListView)findViewById(R.id.lv_take_store_list);
					
					// The first page becomes the accumulated list itself, and the adapter is built
					// on that same object.
					datas = data;
					
					tlAdapter = new TakeHomeListAdapter(TakeStoreListActivity.this, datas);
					
					// Removing first keeps repeated first-page loads from stacking a second copy
					// of the footer; it is added before setAdapter, which older Android releases
					// require.
					lv_take_store_list.removeFooterView(loadListView);
					lv_take_store_list.addFooterView(loadListView);
					lv_take_store_list.setAdapter(tlAdapter);
					
					lv_take_store_list.setOnScrollListener(TakeStoreListActivity.this);
					lv_take_store_list.setOnItemClickListener(TakeStoreListActivity.this);
					
					isData = true;
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;
				default:
					// Later pages are appended in arrival order, e.g. 10 loaded plus 10 new gives
					// 20.
					for (TakeOutStoreInfo takeOutStoreInfo : data) {
						datas.add(takeOutStoreInfo);
					}
					
					// Passes the whole accumulated list, not only the new page.
					tlAdapter.addItem(datas);
					tlAdapter.notifyDataSetChanged();
					
					isData = true;
					break;
				}
				
				if (isData) {
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			} else {
				// A null or empty page ends paging until a new first-page load sets isData again.
				// An empty first page empties the list.
				if (msg.arg1 == 0 && tlAdapter != null) {
					datas.clear();
					tlAdapter.notifyDataSetChanged();
				}
				isData = false;
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("----已全部加载----");
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_this_classify:
			Intent intent = new Intent(getApplicationContext(), TakeCatesFiltrateActivity.class);
			// The same view id is sent as the screen's mode and used as the request code, so
			// onActivityResult can tell which selection came back.
			intent.putExtra("type", R.id.iv_this_classify);
			startActivityForResult(intent, R.id.iv_this_classify);
			overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
			break;
		case R.id.tv_store_list_filtrate:
			Intent it = new Intent(getApplicationContext(), TakeCatesFiltrateActivity.class);
			it.putExtra("type", R.id.tv_store_list_filtrate);
			startActivityForResult(it, R.id.tv_store_list_filtrate);
			overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
			break;
		case R.id.tv_store_list_rank:
			Intent i = new Intent(getApplicationContext(), TakeCatesFiltrateActivity.class);
			i.putExtra("type", R.id.tv_store_list_rank);
			startActivityForResult(i, R.id.tv_store_list_rank);
			overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A null result, e.g. leaving the screen without choosing, only resets both labels to
		// black and keeps the current list.
		if (data == null) {
			tv_store_list_filtrate.setTextColor(Color.BLACK);
			tv_store_list_rank.setTextColor(Color.BLACK);
		} else {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case R.id.iv_this_classify:
				typeId = bundle.getString("typeId");
				// A category choice drops any search keyword, so the reload lists the whole
				// category.
				keyWords = "";
				// 头部显示
				MyHeadShow myHead = new MyHeadShow(this);
				myHead.ShowHead(0xFFF58400, bundle.getString("CateName"));
				
				pd = new MyProgressDialog(TakeStoreListActivity.this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				new Thread(new LoadTakeOutStoreThread(0)).start();
				
				progressBar = (ProgressBar) loadListView.findViewById(R.id.footer_loading);
				footview_text = (TextView) loadListView.findViewById(R.id.footview_text);
				progressBar.setVisibility(View.VISIBLE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("正在加载...");
				break;
			case R.id.tv_store_list_filtrate:
				// Both values come from the filter screen's result; the next load sends them
				// as-is.
				isSend = bundle.getString("isSend");
				isOpen = bundle.getString("isOpen");
				
				pd = new MyProgressDialog(TakeStoreListActivity.this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				new Thread(new LoadTakeOutStoreThread(0)).start();
				
				progressBar = (ProgressBar) loadListView.findViewById(R.id.footer_loading);
				footview_text = (TextView) loadListView.findViewById(R.id.footview_text);
				progressBar.setVisibility(View.VISIBLE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("正在加载...");
				break;
			case R.id.tv_store_list_rank:
				// Only the sort order changes; all other query fields are kept.
				rankId = bundle.getString("rankId");
				
				pd = new MyProgressDialog(TakeStoreListActivity.this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				new Thread(new LoadTakeOutStoreThread(0)).start();
				
				progressBar = (ProgressBar) loadListView.findViewById(R.id.footer_loading);
				footview_text = (TextView) loadListView.findViewById(R.id.footview_text);
				progressBar.setVisibility(View.VISIBLE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("正在加载...");
			default:
				break;
			}
		}
	}
	
	private class LoadTakeOutStoreThread implements Runnable {
		int start;
		
		private LoadTakeOutStoreThread(int start) {
			this.start = start;
		}
		
		@Override
		public void run() {
			// Runs off the main thread and reads the query fields as they are when it starts.
			Message message = new Message();
			// Keys and values are matched by index, so both lists must keep the same order.
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("typeId");
			key.add("isSend");
			key.add("isOpen");
			key.add("start");
			key.add("rankId");
			key.add("earaId");
			key.add("keyWords");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(typeId);
			values.add(isSend);
			values.add(isOpen);
			// Offset of the first store to fetch: 0 for a new list, else the number already
			// loaded.
			values.add(start + "");
			values.add(rankId);
			values.add(earaId);
			values.add(keyWords);
			TAKE_CallWebService tcws = new TAKE_CallWebService("LoadTakeOutStore");
			SoapObject so = tcws.returnData(key, values);
			TakeServiceXMLParse txp = new TakeServiceXMLParse();
			message.obj = txp.XMLParseStoreList(so);
			// Lets the handler tell a first-page reply from a later page.
			message.arg1 = start;
			loadTakeOutStoreHandler.sendMessage(message);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer is the row just after the last store, so its position equals datas.size() and
		// it opens nothing.
		if (datas.size() != position) {
			Intent intent = new Intent(getApplicationContext(), TakeMainDetailedActivity.class);
			Bundle bundle = new Bundle();
			// The detail screen gets the full list plus the tapped index.
			bundle.putSerializable("data", datas);
			intent.putExtras(bundle);
			intent.putExtra("index", position);
			intent.putExtra("storeName",datas.get(position).getStoreName());
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires once scrolling stops with the footer row visible and a previous page having
		// returned data.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1 && isData) {
			// getCount() includes the footer, so with 10 stores it is 11 and the next request
			// starts at 10.
			new Thread(new LoadTakeOutStoreThread(view.getCount() - 1)).start();
			// Cleared at once so further idle events cannot start duplicate loads; the handler
			// sets it again only if the page has data.
			isData = false;
			progressBar.setVisibility(View.VISIBLE);
			footview_text.setVisibility(View.VISIBLE);
			footview_text.setText("正在加载...");
		}
	}
	
	/**
	 * Required by OnScrollListener; paging is driven only by onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
}
