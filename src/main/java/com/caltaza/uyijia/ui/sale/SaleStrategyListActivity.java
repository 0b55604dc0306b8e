/*
 * Lists guide entries fetched page by page from a SOAP web service and opens the detail screen for
 * a tapped entry. onCreate shows a non-cancelable progress dialog and starts a worker thread for
 * offset 0. The worker calls the "LoadSaleRaider" operation, parses the reply and posts it to
 * loadSaleRaiderHandler on the main thread. The first page builds the list, its footer and
 * adapter; later pages, started when scrolling stops at the footer, are appended. The isData flag
 * lets a scroll start a new load only after the previous page has arrived with entries.
 */
package com.caltaza.uyijia.ui.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.SaleRaiderAdapter;
import com.caltaza.uyijia.basedao.SALE_CallWebService;
import com.caltaza.uyijia.basedao.SaleServiceXMLParse;
import com.caltaza.uyijia.info.SaleRaiderInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SaleStrategyListActivity extends Activity implements
		OnScrollListener, OnItemClickListener {
	private ListView lv_sale_strategy_list;
	/**
	 * Every entry shown so far. It is replaced by the first page, grown by each later page, and
	 * passed whole to the detail screen.
	 */
	private ArrayList<SaleRaiderInfo> datas = new ArrayList<SaleRaiderInfo>();
	private SaleRaiderAdapter srAdapter;

	/**
	 * A footer inflated once in onCreate, whose progressBar and footview_text show the loading,
	 * load-more or all-loaded state.
	 */
	private View loadListView;
	private TextView footview_text;
	private ProgressBar progressBar;

	private MyProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_strategy_list);

		// 设置标题
		new MyHeadShow(this).ShowHead(0xFF7D502F, "特产攻略");

		// 显示底部菜单
		new MyTabHostShow(this).ShowTabHost(-1);

		// 隐藏分类图标
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);

		loadListView = LayoutInflater.from(this).inflate(
				R.layout.load_list_item, null);
		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// The worker starts before progressBar and footview_text are assigned. The handler still
		// finds them set, because it runs on the main thread only after onCreate has returned.
		new Thread(new LoadSaleRaiderThread(0)).start();
		progressBar = (ProgressBar) loadListView
				.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView
				.findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. msg.arg1 carries the request's start offset, and 0 marks the first page.
	 */
	Handler loadSaleRaiderHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ArrayList<SaleRaiderInfo> data = (ArrayList<SaleRaiderInfo>) msg.obj;
			// A null or empty page ends paging. isData stays false so scrolling no longer starts
			// loads, the footer shows the all-loaded text, and the dialog is closed if the first
			// load got nothing.
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				case 0:
					// The footer is added before setAdapter, which older ListView versions
					// require. The listeners are set only now, so no scroll or click is handled
					// before data exists.
					lv_sale_strategy_list = (ListView) findViewById(R.id.lv_sale_strategy_list);
					datas = data;
					srAdapter = new SaleRaiderAdapter(
							SaleStrategyListActivity.this, data);
					lv_sale_strategy_list.addFooterView(loadListView);
					lv_sale_strategy_list.setAdapter(srAdapter);
					// 对象监听
					lv_sale_strategy_list
							.setOnScrollListener(SaleStrategyListActivity.this);
					// 对象监听
					lv_sale_strategy_list
							.setOnItemClickListener(SaleStrategyListActivity.this);
					isData = true;
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;
				default:
					// The later page is appended to datas, and the whole list is then handed to
					// the adapter.
					for (SaleRaiderInfo saleRaiderInfo : data) {
						datas.add(saleRaiderInfo);
					}
					srAdapter.addItem(datas);
					srAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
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
	 * Runs one blocking SOAP call per instance off the main thread. start is the number of entries
	 * already loaded.
	 */
	public class LoadSaleRaiderThread implements Runnable {
		private int start;

		private LoadSaleRaiderThread(int start) {
			this.start = start;
		}

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("start");
			List<String> values = new ArrayList<String>();
			values.add(start + "");
			SoapObject so = new SALE_CallWebService("LoadSaleRaider")
					.returnData(key, values);
			message.obj = new SaleServiceXMLParse().XMLParseRaider(so);
			// Echoing start lets the handler tell the first page (0) from later ones.
			message.arg1 = start;
			loadSaleRaiderHandler.sendMessage(message);
		}

	}

	/**
	 * Stays false until the first page arrives. It is cleared when a load starts and when an empty
	 * page comes back.
	 */
	private boolean isData = false;// 控制第一次时不响应滚动事件

	/**
	 * Fires when scrolling stops with the last row, the footer, visible.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 如果拉到最后
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// 判断有数据时进行操作
			if (isData) {
				// getCount includes the footer, so count minus one is the number of entries
				// loaded. For example, 20 entries plus the footer give a count of 21 and a next
				// start of 20.
				new Thread(
						new LoadSaleRaiderThread(view.getCount() - 1)).start();
				isData = false;
				progressBar.setVisibility(View.VISIBLE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("正在加载...");
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击底部加载栏时不跳转
		if (position < 0 || position >= datas.size()) {
			// This return is reached for the footer, whose position equals datas.size(), for
			// example 20 when 20 entries are loaded.
			return;
		}
		Intent intent = new Intent(SaleStrategyListActivity.this,
				SaleStrategyDetailedActivity.class);
		Bundle bundle = new Bundle();
		// The whole list and the index go under the keys the detail screen reads back.
		bundle.putSerializable("datas", datas);
		intent.putExtras(bundle);
		intent.putExtra("position", position);
		startActivity(intent);
		// Passing 0 and 0 turns off the enter and exit animations for this switch.
		overridePendingTransition(0, 0);
	}
}
