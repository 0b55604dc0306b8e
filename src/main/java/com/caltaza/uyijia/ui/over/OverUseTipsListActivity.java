/*
 * Lists use tips from the LoadUseTips web service, loading them page by page as the user scrolls
 * to the footer. onCreate shows a blocking dialog and starts a LoadUseTipsThread at offset 0. The
 * worker calls the service off the main thread and posts the parsed list to loadUseTipsHandler,
 * with the offset in arg1. The handler sets up the list from the first page and appends later
 * pages. The shared isData flag keeps at most one scroll-triggered request running and stops
 * paging once a page comes back empty. Tapping a tip opens OverUseTipsDetailedActivity with the
 * full list and the tapped index.
 */
package com.caltaza.uyijia.ui.over;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.caltaza.uyijia.adapter.OverUseTipsAdapter;
import com.caltaza.uyijia.basedao.OVER_CallWebService;
import com.caltaza.uyijia.basedao.OverServiceXMLParse;
import com.caltaza.uyijia.info.OverUseTipsInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class OverUseTipsListActivity extends Activity implements
		OnScrollListener, OnItemClickListener {

	private ListView lv_over_usetips_list;
	private OverUseTipsAdapter outAdapter;
	private MyProgressDialog pd;

	private TextView footview_text;
	private ProgressBar progressBar;

	/**
	 * Footer row with the spinner and status text; it is added to the list when the first page
	 * arrives.
	 */
	private View loadListView;

	/**
	 * Every tip loaded so far; its index matches the list position because the list has no header.
	 */
	private ArrayList<OverUseTipsInfo> datas = new ArrayList<OverUseTipsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_usetips_list);
		new MyHeadShow(this).ShowHead(Color.BLACK, "使用心得");
		new MyTabHostShow(this).ShowTabHost(-1);
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		loadListView = LayoutInflater.from(this).inflate(
				R.layout.load_list_item, null);
		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// Results are handled on the main thread after onCreate returns, so the footer views
		// assigned below are ready by then.
		new Thread(new LoadUseTipsThread(0)).start();
		progressBar = (ProgressBar) loadListView
				.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView
				.findViewById(R.id.footview_text);
		progressBar.setVisibility(ProgressBar.VISIBLE);
		footview_text.setVisibility(TextView.VISIBLE);
		footview_text.setText("正在加载...");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& isData) {
			// Only a footer is added, so getCount minus one is the number of tips loaded and
			// becomes the next offset; e.g. 15 tips give 16 rows and start 15.
			new Thread(new LoadUseTipsThread(view.getCount() - 1)).start();
			// Cleared at once, so further idle events at the bottom start no second request until
			// the handler sets it again.
			isData = false;
			progressBar.setVisibility(ProgressBar.VISIBLE);
			footview_text.setVisibility(TextView.VISIBLE);
			footview_text.setText("正在加载...");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the footer view sits after the last tip
		if (position >= datas.size()) {
			return;
		}
		Intent intent = new Intent(this, OverUseTipsDetailedActivity.class);
		Bundle bundle = new Bundle();
		// The whole list is serialized into the intent, and the detail screen picks the entry at
		// position.
		bundle.putSerializable("datas", datas);
		intent.putExtras(bundle);
		intent.putExtra("position", position);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * Set by the handler when a page has data; cleared when a request starts or a page comes back
	 * empty.
	 */
	private boolean isData = false;

	Handler loadUseTipsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<OverUseTipsInfo> data = (ArrayList<OverUseTipsInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				// arg1 is the offset of the request: 0 is the first page, and any other value is a
				// later page.
				switch (msg.arg1) {
				case 0:
					lv_over_usetips_list = (ListView) findViewById(R.id.lv_over_usetips_list);
					datas = data;
					outAdapter = new OverUseTipsAdapter(
							OverUseTipsListActivity.this, data);
					// The footer is added before setAdapter, which older Android versions require.
					lv_over_usetips_list.addFooterView(loadListView);
					lv_over_usetips_list.setAdapter(outAdapter);
					lv_over_usetips_list
							.setOnScrollListener(OverUseTipsListActivity.this);
					lv_over_usetips_list.setOnItemClickListener(OverUseTipsListActivity.this);
					isData = true;
					if (pd != null && pd.isShowing())
						pd.dismiss();
					break;
				default:
					for (OverUseTipsInfo overUseTipsInfo : data) {
						datas.add(overUseTipsInfo);
					}
					// The adapter gets the whole accumulated list, not only the new tips.
					outAdapter.addItem(datas);
					outAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
				if (isData) {
					progressBar.setVisibility(ProgressBar.GONE);
					footview_text.setVisibility(TextView.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			} else {
				// An empty or null page ends paging: isData stays false, so scrolling starts no
				// more requests.
				isData = false;
				progressBar.setVisibility(ProgressBar.GONE);
				footview_text.setVisibility(TextView.VISIBLE);
				footview_text.setText("----已全部加载----");
				if (pd != null && pd.isShowing())
					pd.dismiss();
			}
		}
	};

	public class LoadUseTipsThread implements Runnable {
		private int start;

		private LoadUseTipsThread(int start) {
			this.start = start;
		}

		public void run() {
			// Sends only the offset as the "start" parameter and hands the parsed tips back with
			// that offset in arg1.
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("start");
			List<String> values = new ArrayList<String>();
			values.add(String.valueOf(start));
			SoapObject so = new OVER_CallWebService("LoadUseTips")
					.returnData(key, values);
			message.obj = new OverServiceXMLParse()
					.XMLParseUseTips(so);
			message.arg1 = start;
			loadUseTipsHandler.sendMessage(message);
		}

	}

}
