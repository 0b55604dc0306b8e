/*
 * Builds a home screen with a header of image tiles and a nine-cell grid above a product list. The
 * list is filled page by page from the LoadOverCateProduct web service. onCreate shows a blocking
 * progress dialog and starts a SingleRecomThread at offset 0. The worker calls the service off the
 * main thread and posts the parsed list to singleRecomHandler, with the offset in arg1. The
 * handler builds the list from the first page and appends later pages, and onScrollStateChanged
 * asks for the next offset once scrolling stops at the footer. The isData flag they share lets at
 * most one scroll-triggered request run at a time and stops paging after an empty page.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.OverHomeGridItemAdapter;
import com.caltaza.uyijia.adapter.ProductListItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.OVER_CallWebService;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.ui.CatesDialogActivity;
import com.caltaza.uyijia.ui.MainDetailedActivity;
import com.caltaza.uyijia.ui.ProductListGridAcvtivity;
import com.garrario.custom.controls.MyGridView;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class OverHomeActivity extends Activity implements OnScrollListener,
		OnClickListener, OnItemClickListener {

	private ListView lv_over_home_list;
	private ProductListItemAdapter pliAdapter;
	private MyProgressDialog pd;

	private TextView footview_text;
	private ProgressBar progressBar;

	/**
	 * Header view inflated once in onCreate; initControl wires its tiles, but it is added to the
	 * list only when the first page arrives.
	 */
	private View overItemView;
	/**
	 * Footer row holding the spinner and status text; its child views are cached in progressBar
	 * and footview_text.
	 */
	private View loadListView;

	/**
	 * Screen width in pixels, read in onCreate before initControl uses it to size the tiles and
	 * the grid.
	 */
	int widths = 0;

	/**
	 * All products shown so far: replaced by the first page, grown by each later page, and read by
	 * the row click listener to look up product ids.
	 */
	private ArrayList<ProdoctItemInfo> datas = new ArrayList<ProdoctItemInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_home);
		widths = this.getWindowManager().getDefaultDisplay().getWidth();
		new MyHeadShow(this).ShowHead(Color.BLACK, "海外购");
		new MyTabHostShow(this).ShowTabHost(-1);
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setOnClickListener(this);
		// Both views are inflated with no parent because the ListView takes them later as header
		// and footer.
		overItemView = LayoutInflater.from(this).inflate(
				R.layout.activity_over_item, null);
		loadListView = LayoutInflater.from(this).inflate(
				R.layout.load_list_item, null);
		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		initControl();
		// The handler runs on the main thread only after onCreate returns, so progressBar and
		// footview_text, assigned below, are set before any result is handled.
		new Thread(new SingleRecomThread(0)).start();
		progressBar = (ProgressBar) loadListView
				.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView
				.findViewById(R.id.footview_text);
		progressBar.setVisibility(ProgressBar.VISIBLE);
		footview_text.setVisibility(TextView.VISIBLE);
		footview_text.setText("正在加载...");
	}

	private void initControl() {
		ImageView iv_over_home_jrj = (ImageView) overItemView
				.findViewById(R.id.iv_over_home_jrj);
		ImageView iv_over_home_myf = (ImageView) overItemView
				.findViewById(R.id.iv_over_home_myf);
		ImageView iv_over_home_pph = (ImageView) overItemView
				.findViewById(R.id.iv_over_home_pph);
		ImageView iv_over_home_zkq = (ImageView) overItemView
				.findViewById(R.id.iv_over_home_zkq);
		ImageView iv_over_home_hwg = (ImageView) overItemView
				.findViewById(R.id.iv_over_home_hwg);
		MyGridView mgv_home_market_cates = (MyGridView) overItemView
				.findViewById(R.id.mgv_home_market_cates);
		ImageView iv_over_home_use_notes = (ImageView) overItemView
				.findViewById(R.id.iv_over_home_use_notes);
		ImageView iv_over_home_popular_activities = (ImageView) overItemView
				.findViewById(R.id.iv_over_home_popular_activities);
		View[] imageViews = new View[] { iv_over_home_jrj, iv_over_home_myf,
				iv_over_home_pph, iv_over_home_zkq };
		// Each of the four tiles gets half the width less one pixel by integer division, e.g. 1080
		// → 539.
		for (int i = 0; i < imageViews.length; i++)
			new ToolsClass().setDynamicImage(imageViews[i], 0, ((widths - 1) / 2), 539, 350);
		new ToolsClass().setDynamicImage(iv_over_home_hwg, 0, widths, 1080, 396);
		// (widths-13)/2 gives, e.g., 1080 → 533 for each of the two lower images.
		new ToolsClass().setDynamicImage(iv_over_home_use_notes, 0, (widths-13)/2, 508, 324);
		new ToolsClass().setDynamicImage(iv_over_home_popular_activities, 0, (widths-13)/2, 508, 324);
		// Nine drawables, in the same order as the names and ids used in onItemClick.
		int[] gridImages = new int[] { R.drawable.over_home_class1,
				R.drawable.over_home_class2, R.drawable.over_home_class3,
				R.drawable.over_home_class4, R.drawable.over_home_class5,
				R.drawable.over_home_class6, R.drawable.over_home_class7,
				R.drawable.over_home_class8, R.drawable.over_home_class9, };
		OverHomeGridItemAdapter ohgiAdapter = new OverHomeGridItemAdapter(this,
				gridImages, widths);
		mgv_home_market_cates.setAdapter(ohgiAdapter);
		// Grid clicks go to onItemClick; list rows get their own listener, set in the handler.
		mgv_home_market_cates.setOnItemClickListener(this);
		iv_over_home_use_notes.setOnClickListener(this);
		iv_over_home_jrj.setOnClickListener(this);
		iv_over_home_myf.setOnClickListener(this);
		iv_over_home_pph.setOnClickListener(this);
		iv_over_home_zkq.setOnClickListener(this);
		iv_over_home_hwg.setOnClickListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the footer row in view and the last load brought
		// data.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& isData) {
			// getCount includes the header and footer, so count-2 is the number of products loaded
			// and becomes the next offset; e.g. 20 products give 22 rows and start 20.
			new Thread(new SingleRecomThread(view.getCount() - 2)).start();
			// Cleared before the reply arrives, so repeated idle events at the bottom start no
			// second request.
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
	public void onClick(View v) {
		// Cases that set intent leave the launch to the block after the switch; the classify case
		// launches itself with a slide animation and then clears intent so it is not started
		// twice.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_this_classify:
			intent = new Intent(getApplicationContext(),
					CatesDialogActivity.class);
			intent.putExtra("backColor", Color.BLACK);
			intent.putExtra("type", 2);
			intent.putExtra("page", 1);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			intent = null;
			break;
		// jrj and myf filter by SecendCateId while zkq passes FirstCateId; pph, hwg and use_notes
		// open screens with no extras.
		case R.id.iv_over_home_jrj:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", Color.BLACK);
			intent.putExtra("SecendCateId", "27");
			intent.putExtra("CateName", "俪人街");
			intent.putExtra("type", 2);
			break;
		case R.id.iv_over_home_myf:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", Color.BLACK);
			intent.putExtra("SecendCateId", "41");
			intent.putExtra("CateName", "母婴坊");
			intent.putExtra("type", 2);
			break;
		case R.id.iv_over_home_pph:
			intent = new Intent(getApplicationContext(), OverBrandsActivity.class);
			break;
		case R.id.iv_over_home_zkq:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", Color.BLACK);
			intent.putExtra("FirstCateId", "2");
			intent.putExtra("CateName", "折扣区");
			intent.putExtra("type", 2);
			break;
		case R.id.iv_over_home_hwg:
			intent = new Intent(getApplicationContext(),
					OverCountryActivity.class);
			break;
		case R.id.iv_over_home_use_notes:
			intent = new Intent(getApplicationContext(),
					OverUseTipsListActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(0, 0);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes both arrays directly, so they must keep the length and order of
		// gridImages in initControl; e.g. position 2 opens id 41 with the third name.
		String[] firstCateName = new String[] { "美妆", "护肤", "奶粉", "鞋子", "女装", "日常用品", "数码家电", "食品酒水", "进口水果", };
		int[] firstCateId = new int[] { 14, 16, 41, 31, 27, 20, 40, 12, 9 };
		Intent intent = new Intent(getApplicationContext(),
				ProductListGridAcvtivity.class);
		intent.putExtra("backColor", Color.BLACK);
		intent.putExtra("SecendCateId", String.valueOf(firstCateId[position]));
		intent.putExtra("CateName", firstCateName[position]);
		intent.putExtra("type", 2);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * True only while the last page had data and no request is pending; onScrollStateChanged reads
	 * it and the handler sets it.
	 */
	private boolean isData = false;
	Handler singleRecomHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A null or empty result is treated as the end of the data.
			ArrayList<ProdoctItemInfo> data = (ArrayList<ProdoctItemInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				// arg1 carries the offset used for the request, so 0 means the first page and any
				// other value means a later page.
				switch (msg.arg1) {
				case 0:
					// The list is set up only here, on the first non-empty page; header and footer
					// are added before setAdapter, which older Android versions require.
					lv_over_home_list = (ListView) findViewById(R.id.lv_over_home_list);
					pliAdapter = new ProductListItemAdapter(OverHomeActivity.this, data);
					datas = data;
					lv_over_home_list.addHeaderView(overItemView);
					lv_over_home_list.addFooterView(loadListView);
					lv_over_home_list.setAdapter(pliAdapter);
					lv_over_home_list.setOnScrollListener(OverHomeActivity.this);
					isData = true;
					// The dialog shown in onCreate is dismissed once the first page is displayed
					// or found empty.
					if (pd != null && pd.isShowing())
						pd.dismiss();
					break;
				default:
					for (ProdoctItemInfo prodoctItemInfo : data) {
						datas.add(prodoctItemInfo);
					}
					// The adapter is handed the whole accumulated list, not just the new page.
					pliAdapter.addItem(datas);
					pliAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
				if (isData) {
					progressBar.setVisibility(ProgressBar.GONE);
					footview_text.setVisibility(TextView.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
				// Set again after each non-empty page, replacing the previous listener; it reads
				// datas at click time, so appended products are reachable.
				lv_over_home_list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// the header view takes list position 0
						position = position - 1;
						// After the shift the footer lands at index datas.size(), so that index is
						// skipped; e.g. with 20 products the footer sits at list position 21,
						// which becomes 20.
						if (position >= 0 && position != datas.size()) {
							Intent intent = new Intent(OverHomeActivity.this, MainDetailedActivity.class);
							intent.putExtra("backColor", Color.BLACK);
							intent.putExtra("type", 2);
							intent.putExtra("pId", datas.get(position).getId());
							startActivityForResult(intent, 0);
							overridePendingTransition(0, 0);
						}
					}
				});
			} else {
				// An empty or null page leaves isData false, so further scrolling starts no more
				// requests; if this is the first page, the list never gets an adapter, header or
				// footer.
				isData = false;
				progressBar.setVisibility(ProgressBar.GONE);
				footview_text.setVisibility(TextView.VISIBLE);
				footview_text.setText("----已全部加载----");
				if (pd != null && pd.isShowing())
					pd.dismiss();
			}
		}
	};

	/**
	 * Worker that fetches one page from the given offset and posts the parsed result to
	 * singleRecomHandler.
	 */
	private class SingleRecomThread implements Runnable {
		private int start;

		private SingleRecomThread(int start) {
			this.start = start;
		}

		public void run() {
			Message message = new Message();
			// key and values are parallel lists sent as the call's parameters; only start and
			// AreaId carry values, and the rest are empty strings.
			List<String> key = new ArrayList<String>();
			key.add("firstCateId");
			key.add("secendCateId");
			key.add("countryId");
			key.add("brandsName");
			key.add("start");
			key.add("rankId");
			key.add("AreaId");
			List<String> values = new ArrayList<String>();
			values.add("");
			values.add("");
			values.add("");
			values.add("");
			values.add(String.valueOf(start));
			values.add("");
			// AreaId is read from the stored cookies on each request.
			values.add(new CookieHandle().showCookie(
					getApplicationContext(), "AreaId"));
			SoapObject so = new OVER_CallWebService("LoadOverCateProduct").returnData(key, values);
			message.obj = new PublicServiceXMLParse().XMLParseSingleRecom(so);
			// The offset goes back in arg1 so the handler can tell the first page from later ones.
			message.arg1 = start;
			singleRecomHandler.sendMessage(message);
		}
	};

}
