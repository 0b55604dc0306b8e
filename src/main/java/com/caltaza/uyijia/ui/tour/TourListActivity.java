/*
 * Lists route lines for one category, theme or keyword search, with filter and rank pickers,
 * paging through the LoadTourRouteLine SOAP service. The caller's extras fix the starting query.
 * The filter and rank buttons open TourCatesFiltrateActivity for a result, and onActivityResult
 * stores the choice and reloads from offset 0. As on the home screen, a background
 * LoadTourRouteLineThread posts each page to loadTourRouteLineHandler on the main thread, and arg1
 * selects between replacing the list and appending to it. The isData flag limits loading to one
 * request at a time.
 */
package com.caltaza.uyijia.ui.tour;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.TourHomeItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TOUR_CallWebService;
import com.caltaza.uyijia.basedao.TourServiceXMLParse;
import com.caltaza.uyijia.info.TourRouteLineInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

//在旅途页面
public class TourListActivity extends Activity implements
		AbsListView.OnScrollListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_list);

		Bundle bundle = getIntent().getExtras();
		// With no keyWords extra the screen browses a category by the caller's typeId and themeId;
		// otherwise it is a keyword search and typeId keeps its default "0".
		if (bundle.getString("keyWords") == null) {
			typeId = bundle.getString("typeId");
			themeId = bundle.getString("themeId");
		} else {
			this.keyWords = bundle.getString("keyWords");
		}
		MyHeadShow mhs = new MyHeadShow(this);
		mhs.ShowHead(0xFF589BF2, bundle.getString("catesName"));

		MyTabHostShow mths = new MyTabHostShow(this);
		mths.ShowTabHost(-1);

		this.loadListView = LayoutInflater.from(this).inflate(
				R.layout.load_list_item, null);

		tv_tour_list_filtrate = (TextView) this
				.findViewById(R.id.tv_tour_list_filtrate);
		tv_tour_list_filtrate.setOnClickListener(this);

		tv_tour_list_rank = (TextView) this.findViewById(R.id.tv_tour_list_rank);
		tv_tour_list_rank.setOnClickListener(this);

		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// The handler only runs on the main thread after onCreate returns, so the footer fields
		// set below are ready when the result arrives.
		new Thread(new LoadTourRouteLineThread(0)).start();

		progressBar = (ProgressBar) loadListView
				.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView
				.findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) { // 滚动到最底部
				// Only a footer is added here, with no header, so getCount() - 1 is the number of
				// routes shown. For example, 20 routes plus the footer give 21 and request start
				// 20. isData is cleared at once so that a single load runs at a time.
				if (isData) {
					new Thread(new LoadTourRouteLineThread(view.getCount() - 1))
							.start();
					isData = false;

					progressBar.setVisibility(View.VISIBLE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("正在加载...");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tour_list_filtrate:
			// The view id serves both as the type extra and as the request code, so
			// onActivityResult can tell which picker returned. The label stays highlighted until
			// then, and only the filter picker receives typeId.
			tv_tour_list_filtrate.setTextColor(0xFF589BF2);
			final Intent i = new Intent(getApplicationContext(),
					TourCatesFiltrateActivity.class);
			i.putExtra("type", R.id.tv_tour_list_filtrate);
			i.putExtra("typeId", typeId);
			startActivityForResult(i, R.id.tv_tour_list_filtrate);
			overridePendingTransition(R.anim.slide_in_top,
					R.anim.slide_out_bottom);
			break;
		case R.id.tv_tour_list_rank:
			tv_tour_list_rank.setTextColor(0xFF589BF2);
			final Intent i2 = new Intent(getApplicationContext(),
					TourCatesFiltrateActivity.class);
			i2.putExtra("type", R.id.tv_tour_list_rank);
			startActivityForResult(i2, R.id.tv_tour_list_rank);
			overridePendingTransition(R.anim.slide_in_top,
					R.anim.slide_out_bottom);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Colours are reset on every return; a picker closed without a result (data null) leaves
		// the query and list untouched.
		tv_tour_list_filtrate.setTextColor(Color.BLACK);
		tv_tour_list_rank.setTextColor(Color.BLACK);
		if (data != null && requestCode == R.id.tv_tour_list_filtrate) {
			this.filtrate1 = data.getExtras().getString("filtrate1");
			this.filtrate2 = data.getExtras().getString("filtrate2");
			this.filtrate3 = data.getExtras().getString("filtrate3");
			this.filtrate4 = data.getExtras().getString("filtrate4");
			this.themeId = data.getExtras().getString("themeId");
			// The first-page branch of the handler adds the footer again, so it is removed here to
			// avoid a second footer on each reload. lv_tour_list is still null if no first page
			// has arrived yet.
			if (this.lv_tour_list != null) {
				this.lv_tour_list.removeFooterView(loadListView);
			}

			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			// Offset 0 makes the handler rebuild the adapter instead of appending.
			new Thread(new LoadTourRouteLineThread(0)).start();
		}
		if (data != null && requestCode == R.id.tv_tour_list_rank) {
			this.rankId = data.getExtras().getString("rankId");
			this.tv_tour_list_rank.setText(data.getExtras().getString("rankName"));
			if (this.lv_tour_list != null) {
				this.lv_tour_list.removeFooterView(loadListView);
			}
			
			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			new Thread(new LoadTourRouteLineThread(0)).start();
		}
	}

	private TextView tv_tour_list_filtrate, tv_tour_list_rank;

	/**
	 * The current query sent with every request; a change made by a picker only takes effect on
	 * the next load.
	 */
	private String typeId = "0", filtrate1 = "", filtrate2 = "",
			filtrate3 = "", filtrate4 = "", themeId = "", rankId = "2",
			keyWords = "";
	private TourHomeItemAdapter thiAdapter;
	private ListView lv_tour_list;
	private ArrayList<TourRouteLineInfo> datas = new ArrayList<TourRouteLineInfo>();

	// 向服务器请求RouteLine数据
	private class LoadTourRouteLineThread implements Runnable {
		private int start = 0;

		private LoadTourRouteLineThread(int start) {
			this.start = start;
		}

		public void run() {
			Message msg = new Message();
			List<String> keys = new ArrayList<String>();
			keys.add("areaId");
			keys.add("typeId");
			keys.add("filtrate1");
			keys.add("filtrate2");
			keys.add("filtrate3");
			keys.add("filtrate4");
			keys.add("rankId");
			keys.add("start");
			keys.add("themeId");
			keys.add("keyWords");

			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));
			values.add(typeId);
			values.add(filtrate1);
			values.add(filtrate2);
			values.add(filtrate3);
			values.add(filtrate4);
			values.add(rankId);
			values.add(String.valueOf(start));
			values.add(themeId);
			values.add(keyWords);

			SoapObject so = new TOUR_CallWebService("LoadTourRouteLine")
					.returnData(keys, values);
			msg.obj = new TourServiceXMLParse().XMLParseTourHomeTheme(so);
			msg.arg1 = start;

			loadTourRouteLineHandler.sendMessage(msg);
		}
	}

	Handler loadTourRouteLineHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<TourRouteLineInfo> data = (ArrayList<TourRouteLineInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				case 0:
					lv_tour_list = (ListView) TourListActivity.this
							.findViewById(R.id.lv_tour_list);
					datas = data;
					thiAdapter = new TourHomeItemAdapter(TourListActivity.this,
							data);
					lv_tour_list.addFooterView(loadListView); // 这里加载会影响listView.getCount()
					lv_tour_list.setAdapter(thiAdapter);
					lv_tour_list.setOnScrollListener(TourListActivity.this);
					lv_tour_list.setOnItemClickListener(TourListActivity.this);
					isData = true;
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;
				default:
					for (TourRouteLineInfo ti : data) {
						datas.add(ti);
					}
					thiAdapter.addItem(datas);
					thiAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
				if (isData) {
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			} else { // 没数据了
				// An empty first page after a filter or rank change clears datas, the list the
				// previous adapter was built from, so routes from the earlier query stop showing.
				if (msg.arg1 == 0 && thiAdapter != null) {
					datas.clear();
					thiAdapter.notifyDataSetChanged();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳过底部视图
		if (position < datas.size()) {
			Intent i = new Intent(getApplicationContext(),
					TourDetailedActivity.class);
			i.putExtra("routeId", datas.get(position).getRouteId());
			startActivity(i);
			overridePendingTransition(0, 0);
		}
	}

	private MyProgressDialog pd;
	private ProgressBar progressBar;
	private TextView footview_text;
	private View loadListView;
	private boolean isData = false;
}
