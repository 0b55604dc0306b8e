/*
 * Shows the travel home screen: a header holding a category grid and three promo images, above a
 * paged list of route lines loaded from the LoadTourRouteLine SOAP service. Each page is fetched
 * on a background thread by LoadTourRouteLineThread and posted to loadTourRouteLineHandler, which
 * runs on the main thread. The message's arg1 carries the request offset, which tells the first
 * page (0) apart from later pages. The first page builds the adapter and attaches the header and
 * footer; later pages append to datas. The isData flag gates scroll-to-bottom loading so that only
 * one request is in flight at a time.
 */
package com.caltaza.uyijia.ui.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.TakeHomeCatesAdapter;
import com.caltaza.uyijia.adapter.TourHomeItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TOUR_CallWebService;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.basedao.TourServiceXMLParse;
import com.caltaza.uyijia.info.TourRouteLineInfo;
import com.garrario.custom.controls.MyGridView;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

// 在旅途首页
public class TourHomeActivity extends Activity implements
		AbsListView.OnScrollListener, View.OnClickListener {
	/**
	 * Kept so each tap can cancel the previous toast before showing another; onCreate gives it an
	 * empty Toast so that the first cancel() has an object to act on.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_home);

		MyHeadShow mhs = new MyHeadShow(this);
		mhs.ShowHead(0xFF589BF2, "在旅途");

		MyTabHostShow mths = new MyTabHostShow(this);
		mths.ShowTabHost(-1);

		((ImageView) findViewById(R.id.iv_this_classify))
				.setVisibility(View.GONE);
		toast = new Toast(getApplicationContext());

		// The header (category grid and promo images) and the footer (load status) are inflated
		// unattached here; the handler adds both to the list only when the first page arrives.
		tourItemView = LayoutInflater.from(this).inflate(
				R.layout.activity_tour_item, null);
		this.loadListView = LayoutInflater.from(this).inflate(
				R.layout.load_list_item, null);

		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// The handler receiving this result runs on the main thread, so it cannot run before
		// onCreate returns; by then progressBar and footview_text below are assigned.
		new Thread(new LoadTourRouteLineThread(0)).start();

		progressBar = (ProgressBar) loadListView
				.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView
				.findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");

		initControl();
	}

	private void initControl() {
		WindowManager wm = this.getWindowManager();
		// Each image gets half the screen width less one pixel, e.g. 359 on a 720-pixel-wide
		// display.
		int systemWidth = wm.getDefaultDisplay().getWidth();

		ImageView iv_tour_home_family = (ImageView) tourItemView
				.findViewById(R.id.iv_tour_home_family);
		ImageView iv_tour_home_long = (ImageView) tourItemView
				.findViewById(R.id.iv_tour_home_long);
		ImageView iv_tour_home_driving = (ImageView) tourItemView
				.findViewById(R.id.iv_tour_home_driving);
		TextView tv_tour_home_more = (TextView) tourItemView
				.findViewById(R.id.tv_tour_home_more);

		iv_tour_home_long.setOnClickListener(this);
		iv_tour_home_driving.setOnClickListener(this);
		tv_tour_home_more.setOnClickListener(this);
		iv_tour_home_family.setOnClickListener(this);

		// 根据屏幕宽度设置显示图片大小
		new ToolsClass().setDynamicImage(iv_tour_home_family, 0.0,
				systemWidth / 2 - 1, 539.0, 608.0);
		new ToolsClass().setDynamicImage(iv_tour_home_long, 0.0,
				systemWidth / 2 - 1, 539.0, 303.0);
		new ToolsClass().setDynamicImage(iv_tour_home_driving, 0.0,
				systemWidth / 2 - 1, 539.0, 303.0);

		MyGridView mgv_tour_home_cates = (MyGridView) tourItemView
				.findViewById(R.id.mgv_tour_home_cates);
		// Icons follow the order of catesName, so grid position n pairs name n with icon n and
		// catesId n.
		TakeHomeCatesAdapter tc_adapter = new TakeHomeCatesAdapter(this,
				catesName, new int[] { R.drawable.tour_home_steamer,
						R.drawable.tour_home_grogshop,
						R.drawable.tour_home_ticket,
						R.drawable.tour_home_inland,
						R.drawable.tour_home_ambitus,
						R.drawable.tour_home_overseas,
						R.drawable.tour_home_locality,
						R.drawable.tour_home_custom, });
		mgv_tour_home_cates.setAdapter(tc_adapter);
		mgv_tour_home_cates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Cancelling first stops taps on several closed categories from stacking toasts.
				toast.cancel();
				// Positions whose catesId is "-1" (0, 1 and 7) show the not-open toast; the others
				// open the list for that typeId, e.g. position 2 sends typeId "0" with the name
				// 门票.
				if (catesId[position] != "-1") {
					Intent i = new Intent(getApplicationContext(),
							TourListActivity.class);
					i.putExtra("typeId", catesId[position]);
					i.putExtra("catesName", catesName[position]);
					startActivity(i);
					overridePendingTransition(0, 0);
				} else {
					toast = Toast.makeText(getApplicationContext(), "功能暂未开放",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A page is requested only when scrolling stops with the footer row visible and isData is
		// true. With 10 routes, getCount() is 12, so the request asks for start 10. Clearing
		// isData stops further idle events from starting a second load until the handler sets it
		// again.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) { // 滚动到最底部
				if (isData) {
					// 头部和底部视图都计入getCount()，故减二
					new Thread(new LoadTourRouteLineThread(view.getCount() - 2))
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
		// The more link and the family image only build an Intent here and are launched by the
		// shared block after the switch; the family image adds themeId "6" on top of typeId "5".
		Intent i = null;
		switch (v.getId()) {
		case R.id.iv_tour_home_long:
			i = new Intent(getApplicationContext(), TourListActivity.class);
			i.putExtra("typeId", "3");
			i.putExtra("catesName", "长线游");
			startActivity(i);
			overridePendingTransition(0, 0);
			break;
		case R.id.iv_tour_home_driving:
			toast = Toast.makeText(getApplicationContext(), "功能暂未开放",
					Toast.LENGTH_SHORT);
			toast.show();
			break;
		case R.id.tv_tour_home_more:
			i = new Intent(getApplicationContext(), TourListActivity.class);
			i.putExtra("typeId", "5");
			i.putExtra("catesName", "主题游");
			break;
		case R.id.iv_tour_home_family:
			i = new Intent(getApplicationContext(), TourListActivity.class);
			i.putExtra("typeId", "5");
			i.putExtra("themeId", "6");
			i.putExtra("catesName", "主题游");
			break;
		}
		if (i != null) {
			startActivity(i);
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Parallel to catesName and the grid's icon array; "-1" marks categories with no typeId, which
	 * show a toast instead of opening TourListActivity.
	 */
	private String catesId[] = { "-1", "-1", "0", "3", "2", "4", "1", "-1" };

	private String catesName[] = { "邮轮", "酒店", "门票", "国内游", "周边游", "境外游",
			"本地游", "定制游" };

	private View tourItemView; // 在旅途列表View
	private TourHomeItemAdapter thiAdapter;
	private ListView lv_tour_home_list;
	/**
	 * Every route loaded so far; the item click handler maps list positions into it, so it has to
	 * stay in step with what the adapter shows.
	 */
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

			// Values must stay in the same order as keys, because the two lists are passed side by
			// side. Only the area, taken from the stored AreaId cookie, and start vary; typeId
			// "5", rankId "2" and the empty filters and theme are fixed.
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));
			values.add("5");
			values.add("");
			values.add("");
			values.add("");
			values.add("");
			values.add("2");
			values.add(String.valueOf(start));
			values.add("");

			SoapObject so = new TOUR_CallWebService("LoadTourRouteLine")
					.returnData(keys, values);
			msg.obj = new TourServiceXMLParse().XMLParseTourHomeTheme(so);
			msg.arg1 = start;

			loadTourRouteLineHandler.sendMessage(msg);
		}
	}

	/**
	 * A null or empty result marks the end of the list: paging stops and the footer reports that
	 * everything is loaded.
	 */
	Handler loadTourRouteLineHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<TourRouteLineInfo> data = (ArrayList<TourRouteLineInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				// First page: the header and footer are added before setAdapter, and datas becomes
				// the same list the adapter is built from.
				case 0:
					lv_tour_home_list = (ListView) TourHomeActivity.this
							.findViewById(R.id.lv_tour_home_list);
					datas = data;
					thiAdapter = new TourHomeItemAdapter(TourHomeActivity.this,
							data);
					lv_tour_home_list.addHeaderView(tourItemView);
					lv_tour_home_list.addFooterView(loadListView); // 这里加载会影响listView.getCount()
					lv_tour_home_list.setAdapter(thiAdapter);
					lv_tour_home_list
							.setOnScrollListener(TourHomeActivity.this);
					isData = true;
					lv_tour_home_list
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 跳过头部和底部视图
									if (position != 0 && position != datas.size() + 1) {
										// With 10 routes, positions 1 to 10 map to datas 0 to 9;
										// position 0 is the header and 11 is the footer.
										Intent i = new Intent(
												getApplicationContext(),
												TourDetailedActivity.class);
										i.putExtra("routeId", datas
												.get(position - 1).getRouteId());
										startActivity(i);
										overridePendingTransition(0, 0);
									}
								}
							});

					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;
				default:
					// Later pages are appended to datas and handed to the adapter for redraw;
					// isData is set again so the next scroll to the bottom can load more.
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
				// Once this is false, onScrollStateChanged requests no further pages for this
				// screen.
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

	private MyProgressDialog pd;
	private ProgressBar progressBar;
	private TextView footview_text;
	private View loadListView;
	private boolean isData = false;
}
