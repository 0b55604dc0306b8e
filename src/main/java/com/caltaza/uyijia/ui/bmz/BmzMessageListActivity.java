/*
 * Shows a paged list of messages fetched from a SOAP service and loads the next page when the user
 * scrolls to the footer row. onCreate shows a blocking progress dialog and starts
 * LoadMessageThread at offset 0. The worker thread calls the service picked by the launch "type"
 * and posts the parsed list to loadMessageHandler, with the offset in arg1. The handler builds the
 * ListView on the first page and appends rows on later pages. The isData flag is shared by the
 * handler and the scroll listener, so only one further page is requested at a time.
 */
package com.caltaza.uyijia.ui.bmz;

import android.app.Activity;
import android.content.Intent;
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
import com.caltaza.uyijia.adapter.BmzMessageAdapter;
import com.caltaza.uyijia.basedao.BMZ_CallWebService;
import com.caltaza.uyijia.basedao.BmzServiceXMLParse;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.BmzNewsOrMessageInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 便民信息列表
 * 
 * @描述 ListView上滑加载
 */
public class BmzMessageListActivity extends Activity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Rows shown so far; the item-click code checks positions against its size and passes it whole
	 * to the detail screen.
	 */
	private ArrayList<BmzNewsOrMessageInfo> datas = new ArrayList<BmzNewsOrMessageInfo>();
	private ListView lv_bmz_message_list;
	private BmzMessageAdapter bmAdapter;

	private View loadListView;
	private ProgressBar progressBar;
	private TextView footview_text;
	private MyProgressDialog pd;
	/**
	 * View id of the entry the user came from; it selects both the web-service method and the
	 * detail title.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmz_message_list);
		// 传参
		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getInt("type");
		new MyHeadShow(this).ShowHead(0xFF303E61, bundle.getString("titleName"));
		new MyTabHostShow(this).ShowTabHost(-1);
		ImageView iv_this_classify = (ImageView) this
				.findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		// ////////////////////////ListView滑动加载/////////////////////////////////////////////////////////
		loadListView = LayoutInflater.from(BmzMessageListActivity.this)
				.inflate(R.layout.load_list_item, null);
		pd = new MyProgressDialog(BmzMessageListActivity.this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// The handler runs on the main thread, so it cannot process this page until onCreate
		// returns, and the footer views below are assigned before it does.
		new Thread(new LoadMessageThread(0)).start();
		progressBar = (ProgressBar) loadListView
				.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView
				.findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
	}

	// ListView滑动加载的Handle对象
	Handler loadMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<BmzNewsOrMessageInfo> data = (ArrayList<BmzNewsOrMessageInfo>) msg.obj;
			if ((data != null) && (data.size() > 0)) {
				// arg1 holds the request offset, so 0 means the first page and builds the list,
				// while any other value appends.
				switch (msg.arg1) {
				case 0:
					lv_bmz_message_list = (ListView) BmzMessageListActivity.this
							.findViewById(R.id.lv_bmz_message_list);
					datas = data;
					bmAdapter = new BmzMessageAdapter(
							BmzMessageListActivity.this, data);
					// The footer is added before the adapter is attached, which older ListView
					// versions require.
					lv_bmz_message_list.addFooterView(loadListView);
					lv_bmz_message_list.setAdapter(bmAdapter);
					lv_bmz_message_list
							.setOnScrollListener(BmzMessageListActivity.this);
					lv_bmz_message_list
							.setOnItemClickListener(BmzMessageListActivity.this);
					isData = true;
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;

				// New rows go into datas first, so item positions and the list passed to the
				// detail screen include every loaded page.
				default:
					for (BmzNewsOrMessageInfo bmzNewsOrMessageInfo : data) {
						datas.add(bmzNewsOrMessageInfo);
					}
					bmAdapter.addItem(datas);
					bmAdapter.notifyDataSetChanged();
					isData = true;
					break;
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
			if (isData) {
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("上拉加载更多");
			}

		};
	};
	/**
	 * True only while another page may be requested; cleared when a load starts and when a page
	 * comes back empty.
	 */
	private boolean isData = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// getCount includes the footer, so the last position being visible means the footer is
			// on screen.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (isData) {
					// The offset is the number of data rows: for example, 10 rows plus the footer
					// give a count of 11, so the request asks from 10.
					new Thread(
							new LoadMessageThread(view.getCount() - 1))
							.start();
					// Cleared at once so that a second idle event before the reply cannot start a
					// duplicate request.
					isData = false;
					progressBar.setVisibility(View.VISIBLE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("正在加载...");
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public class LoadMessageThread implements Runnable {
		private int start;

		/**
		 * 读取信息列表的线程构造函数
		 * 
		 * @param start
		 */
		private LoadMessageThread(int start) {
			this.start = start;
		}

		@Override
		public void run() {
			Message message = new Message();
			// The key and value lists are parallel, so each value must be added in the same order
			// as its key.
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("start");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));
			values.add(start + "");
			SoapObject response = null;
			// If type matches none of these ids, response stays null and null is what gets parsed.
			switch (type) {
			case R.id.iv_bmz_charity_help_message:
				// 爱心求助
				response = new BMZ_CallWebService("LoadHelpMessage")
						.returnData(key, values);
				break;
			case R.id.mgv_bmz_home_bmmsg:
				// 便民信息
				response = new BMZ_CallWebService("LoadBmMessage").returnData(
						key, values);
				break;
			case R.id.mgv_bmz_home_friends:
				// 交友中心
				response = new BMZ_CallWebService("LoadFriendsMessage")
						.returnData(key, values);
				break;
			}
			message.obj = new BmzServiceXMLParse()
					.XMLParseNewsOrMessageList(response);
			message.arg1 = start;
			loadMessageHandler.sendMessage(message);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer sits after the data rows at position datas.size(), so a tap on it opens
		// nothing.
		if (position != datas.size()) {
			Intent intent = new Intent(BmzMessageListActivity.this,
					BmzMessageDetailedActivity.class);
			Bundle bundle = new Bundle();
			switch (type) {
			case R.id.iv_bmz_charity_help_message:
				// 爱心求助
				bundle.putSerializable("datas", datas);
				intent.putExtras(bundle);
				intent.putExtra("titleName", "求助资讯");
				intent.putExtra("position", position);
				break;
			case R.id.mgv_bmz_home_bmmsg:
				// 便民信息
				bundle.putSerializable("datas", datas);
				intent.putExtras(bundle);
				intent.putExtra("titleName", "便民信息");
				intent.putExtra("position", position);
				break;
			case R.id.mgv_bmz_home_friends:
				// 交友中心
				bundle.putSerializable("datas", datas);
				intent.putExtras(bundle);
				intent.putExtra("titleName", "交友中心");
				intent.putExtra("position", position);

				break;
			}

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}
	}

}
