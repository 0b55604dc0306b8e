/*
 * Shows a grid of products from a SOAP service, either by session hour (LoadGcProducts) or by
 * category and keywords (LoadGcCateProducts), with sort labels, session switching and endless
 * paging. onCreate, the click handlers, scrolling and onActivityResult set the shared fields hour,
 * rankId, fatherId and type, then start a loader on a new thread. The loader reads those fields
 * when it runs, calls the service and posts the parsed list to loadProductHandler. The handler
 * builds a fresh adapter for a first page (arg1 0) or appends to datas for later pages, and keeps
 * one null entry at the end of datas as the footer row.
 */
package com.caltaza.uyijia.ui.gcon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.GconProListItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.GCON_CallWebService;
import com.caltaza.uyijia.basedao.GconServiceXMLParse;
import com.caltaza.uyijia.info.GconProListInfo;
import com.caltaza.uyijia.ui.CatesDialogActivity;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class GconProListGridActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	private TextView tv_integral_point;
	/**
	 * Sent as the hour parameter. It is -1 in session mode (type 1), -2, -3 or -4 for types 2 to
	 * 4, and otherwise 0. Once a reply's first item has a nonzero hour while hour is -1 or more,
	 * it holds that item's hour, so "next session" and the detail screen use it.
	 */
	private int hour;
	private TextView tv_filtrate_rank_default;
	private TextView tv_filtrate_price_rise;
	private TextView tv_filtrate_price_decline;
	private TextView tv_filtrate_volume_rise;
	private TextView tv_filtrate_volume_decline;
	private GconProListItemAdapter gpliAdapter;
	private Toast toast;
	private MyProgressDialog pd;
	private String keyWords;
	private GridView gv_product_grid;
	/**
	 * Display width read in onCreate and given to each adapter built for a first page.
	 */
	private int widths = 0;
	/**
	 * After the first page this is the list given to the adapter, and it ends in one null entry
	 * used as the footer row. Item clicks and paging both treat the last position as that entry.
	 */
	private ArrayList<GconProListInfo> datas = new ArrayList<GconProListInfo>();
	/**
	 * Chooses the loader: -5 uses the category request and any other value the session request.
	 * onActivityResult sets it to -5.
	 */
	private int type;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Loaders reach
	 * it only through sendMessage.
	 */
	Handler loadProductHandler = new Handler() {
		@SuppressWarnings({ "unchecked", "deprecation" })
		@Override
		public void handleMessage(Message msg) {
			// A page of a list that a newer first page (a sort, session or category) replaced is dropped.
			if (msg.arg2 != loads) {
				return;
			}
			ArrayList<GconProListInfo> data = (ArrayList<GconProListInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				// The session label update is skipped in the -2 to -4 list modes and when the
				// first item reports hour "0". An item hour of "14" sets hour 14 and shows
				// 下一场：15:00, while "22" shows that no later session exists. The next label gets
				// its click listener only here.
				if (hour >= -1 && !data.get(0).getHour().equals("0")) {
					TextView tv_integral_point_next = (TextView) findViewById(R.id.tv_integral_point_next);
					hour = Integer.parseInt(data.get(0).getHour());
					if (!data.get(0).getHour().equals("22")) {
						tv_integral_point_next.setText("下一场："
								+ (Integer.parseInt(data.get(0).getHour()) + 1)
								+ ":00");
						tv_integral_point_next.setOnClickListener(GconProListGridActivity.this);
					} else {
						tv_integral_point_next.setText("已是当天最后一场");
					}
				}
				switch (msg.arg1) {
				case 0:
					if (data != null && data.size() > 0) {
						gv_product_grid = (GridView) findViewById(R.id.gv_product_grid);
						// The null entry becomes the footer row: a first page of 20 items gives 21
						// entries, the last being null.
						data.add(null);
						datas = data;
						gpliAdapter = new GconProListItemAdapter(GconProListGridActivity.this,
								data, widths, true);
						gv_product_grid.setAdapter(gpliAdapter);
						// Allows the next bottom-of-grid scroll to request another page.
						isData = true;
						gv_product_grid.setOnScrollListener(GconProListGridActivity.this);
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					} else {
						isData = false;
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						gpliAdapter.setFooterViewStatus(3);
						return;
					}
					break;
				default:
					if (data != null && data.size() > 0) {
						// Drops the old null footer, appends the new rows, then adds the footer
						// back so it stays last.
						datas.remove(datas.size() - 1);
						for (GconProListInfo gconProListInfo : data) {
							datas.add(gconProListInfo);
						}
						datas.add(null);
						gpliAdapter.addItem(datas);
						gpliAdapter.notifyDataSetChanged();
						isData = true;
					} else {
						isData = false;
						gpliAdapter.setFooterViewStatus(3);
					}
					break;
				}
				// Reinstalled after every page. It reads datas at click time, so appended rows are
				// covered.
				gv_product_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The last position is the null footer and opens nothing.
						if (datas.size() - 1 != position) {
							Intent intent = new Intent(GconProListGridActivity.this,
									GconMainDetailedActivity.class);
							intent.putExtra("backColor", 0xFFD41934);
							// The detail screen receives the session hour as its type extra.
							intent.putExtra("type", hour);
							intent.putExtra("pId", datas.get(position)
									.getProductId());
							
							startActivityForResult(intent, 0);
							overridePendingTransition(0, 0);
						}
					}
				});
			} else {
				// An empty first page empties the grid; an empty later page keeps its rows.
				if (msg.arg1 == 0 && gpliAdapter != null) {
					datas.clear();
					gpliAdapter.notifyDataSetChanged();
				}
				isData = false;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (gpliAdapter != null) {
					gpliAdapter.setFooterViewStatus(3);
				}
			}
		}
	};
	/**
	 * Sort code sent by both loaders: empty for default, "1" to "4" for the price and volume
	 * labels. Later pages reuse it, so their order matches the first page.
	 */
	private String rankId = "";
	/**
	 * Category id for the category loader, taken from the SecendCateId extra of the starting or
	 * returned intent.
	 */
	private String fatherId = "";
	// Counts the first-page loads started; each page request carries the count of its list in arg2.
	private int loads;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gcon_pro_list_grid);
		Bundle bundle = getIntent().getExtras();
		MyHeadShow mhs = new MyHeadShow(this);
		// The starting intent must carry extras: CateName titles the header, and keyWords, type
		// and SecendCateId pick the list.
		mhs.ShowHead(0xFFD41934, bundle.getString("CateName"));
		MyTabHostShow mths = new MyTabHostShow(this);
		mths.ShowTabHost(Color.WHITE);
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setOnClickListener(this);
		toast = new Toast(getApplicationContext());
		keyWords = bundle.getString("keyWords");
		type = bundle.getInt("type");
		// Type 1 shows the session bar; every other type shows the sort bar.
		if (bundle.getInt("type") == 1) {
			LinearLayout ll_integral_point = (LinearLayout) findViewById(R.id.ll_integral_point);
			ll_integral_point.setVisibility(View.VISIBLE);
			// -1 asks for the current session; the handler later replaces it with the returned
			// hour.
			hour = -1;
		} else if (bundle.getInt("type") == -5) {
			LinearLayout ll_filtrate_rank = (LinearLayout) findViewById(R.id.ll_filtrate_rank);
			ll_filtrate_rank.setVisibility(View.VISIBLE);
			fatherId = bundle.getString("SecendCateId");
		} else {
			LinearLayout ll_filtrate_rank = (LinearLayout) findViewById(R.id.ll_filtrate_rank);
			ll_filtrate_rank.setVisibility(View.VISIBLE);
			switch (bundle.getInt("type")) {
			case 2:
				hour = -2;
				break;
			case 3:
				hour = -3;
				break;
			case 4:
				hour = -4;
				break;
			// Types other than 1 to 4 and -5 keep hour at its default 0.
			default:
				break;
			}
		}
		initControl();
		// 0xFFD41934 is the highlight colour for the selected sort label. Default sort starts
		// selected.
		tv_filtrate_rank_default.setTextColor(0xFFD41934);
		// 获得界面的宽度
		widths = this.getWindowManager().getDefaultDisplay().getWidth();
		// A non-cancelable dialog covers the first load until the handler handles that list's
		// reply.
		pd = new MyProgressDialog(this);
		if (pd != null) {
			// 设置是否可以通过回退键取消
			pd.setCancelable(false);
			pd.show();
		}
		if (bundle.getInt("type") == -5) {
			new Thread(new LoadGcCateProductsThread(0)).start();
		} else {
			new Thread(new LoadProductThread(0)).start();
		}
	}

	private void initControl() {
		tv_integral_point = (TextView) findViewById(R.id.tv_integral_point);
		tv_filtrate_rank_default = (TextView) findViewById(R.id.tv_filtrate_rank_default);
		tv_filtrate_price_rise = (TextView) findViewById(R.id.tv_filtrate_price_rise);
		tv_filtrate_price_decline = (TextView) findViewById(R.id.tv_filtrate_price_decline);
		tv_filtrate_volume_rise = (TextView) findViewById(R.id.tv_filtrate_volume_rise);
		tv_filtrate_volume_decline = (TextView) findViewById(R.id.tv_filtrate_volume_decline);
		tv_integral_point.setOnClickListener(this);
		tv_filtrate_rank_default.setOnClickListener(this);
		tv_filtrate_price_rise.setOnClickListener(this);
		tv_filtrate_price_decline.setOnClickListener(this);
		tv_filtrate_volume_rise.setOnClickListener(this);
		tv_filtrate_volume_decline.setOnClickListener(this);
	}

	private void rankControlColour() {
		tv_filtrate_rank_default.setTextColor(Color.BLACK);
		tv_filtrate_price_rise.setTextColor(Color.BLACK);
		tv_filtrate_price_decline.setTextColor(Color.BLACK);
		tv_filtrate_volume_rise.setTextColor(Color.BLACK);
		tv_filtrate_volume_decline.setTextColor(Color.BLACK);
	}

	public class LoadProductThread implements Runnable {
		private int start;
		private int load;

		private LoadProductThread(int start) {
			this.start = start;
			// A first page opens a new list by incrementing loads, while a later page joins the
			// current list. So if page 2 is requested with loads at 1 and a sort click then raises
			// loads to 2, the page 2 reply carries 1 and is dropped.
			load = start == 0 ? ++loads : loads;
		}

		@Override
		public void run() {
			// Runs on the worker thread and reads hour and rankId when it runs, not when
			// constructed.
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			// Keys and values are paired by position, so both lists must be filled in the same
			// order.
			key.add("hour");
			key.add("areaId");
			key.add("start");
			key.add("rankId");
			List<String> values = new ArrayList<String>();
			values.add(String.valueOf(hour));
			values.add(new CookieHandle().showCookie(
					GconProListGridActivity.this.getApplicationContext(),
					"AreaId"));
			values.add(String.valueOf(start));
			values.add(rankId);
			// Blocking SOAP call on this worker thread. The parsed list may be null or empty,
			// which the handler treats as the end of the list.
			SoapObject so = new GCON_CallWebService("LoadGcProducts")
					.returnData(key, values);
			message.obj = new GconServiceXMLParse().XMLParseProductList(so);
			// arg1 0 tells the handler to replace the grid; any other start appends.
			message.arg1 = start;
			message.arg2 = load;
			loadProductHandler.sendMessage(message);
		}
	}

	/**
	 * Same flow as LoadProductThread, but for category mode, sending fatherId and keyWords instead
	 * of hour.
	 */
	public class LoadGcCateProductsThread implements Runnable {
		private int start;
		private int load;

		private LoadGcCateProductsThread(int start) {
			this.start = start;
			load = start == 0 ? ++loads : loads;
		}

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("fatherId");
			key.add("rankId");
			key.add("areaId");
			key.add("start");
			key.add("keyWords");
			List<String> values = new ArrayList<String>();
			values.add(fatherId);
			values.add(rankId);
			values.add(new CookieHandle().showCookie(
					GconProListGridActivity.this.getApplicationContext(),
					"AreaId"));
			values.add(String.valueOf(start));
			// keyWords comes only from the starting intent and is not changed by a picked
			// category.
			values.add(keyWords);
			SoapObject so = new GCON_CallWebService("LoadGcCateProducts")
					.returnData(key, values);
			message.obj = new GconServiceXMLParse().XMLParseProductList(so);
			message.arg1 = start;
			message.arg2 = load;
			loadProductHandler.sendMessage(message);
		}
	}

	/**
	 * Gate for paging. It is cleared while a page loads or after an empty reply, and set again by
	 * a non-empty reply.
	 */
	private boolean isData = true;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling stops with the last row, the footer, visible. isData is
		// cleared first, so repeated idle events start one request. start is getCount() minus 1:
		// with a count of 21 the next page starts at 20.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& isData) {
			isData = false;
			gpliAdapter.setFooterViewStatus(2);
			if (type == -5) {
				new Thread(new LoadGcCateProductsThread(view.getCount() - 1))
						.start();
			} else {
				new Thread(new LoadProductThread(view.getCount() - 1)).start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_integral_point:
			// 每天8点准时开团
			if (hour != -1) {
				tv_integral_point.setText("每天8点准时开团");
				hour = -1;
				pd = new MyProgressDialog(this);
				if (pd != null) {
					// 设置是否可以通过回退键取消
					pd.setCancelable(false);
					pd.show();
				}
				new Thread(new LoadProductThread(0)).start();
			}
			break;
		case R.id.tv_integral_point_next:
			// 下一场
			toast.cancel();
			if (hour == 22) {
				toast = Toast.makeText(getApplicationContext(),
						"已是当天最后一场", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				tv_integral_point.setText("返回当前场");
				// Advances from the session currently shown, for example "14" loads hour 15, also
				// from a session that came back empty.
				hour = hour + 1;
				pd = new MyProgressDialog(this);
				if (pd != null) {
					// 设置是否可以通过回退键取消
					pd.setCancelable(false);
					pd.show();
				}
				new Thread(new LoadProductThread(0)).start();
			}
			break;
		// Each sort label resets all labels to black, highlights itself, sets rankId and restarts
		// from the first page with the loader for the current type.
		case R.id.tv_filtrate_rank_default:
			// 默认排序
			rankControlColour();
			tv_filtrate_rank_default.setTextColor(0xFFD41934);
			rankId = "";
			pd = new MyProgressDialog(this);
			if (pd != null) {
				// 设置是否可以通过回退键取消
				pd.setCancelable(false);
				pd.show();
			}
			if (type == -5) {
				new Thread(new LoadGcCateProductsThread(0)).start();
			} else {
				new Thread(new LoadProductThread(0)).start();
			}
			break;
		case R.id.tv_filtrate_price_rise:
			// 价格升序
			rankControlColour();
			tv_filtrate_price_rise.setTextColor(0xFFD41934);
			rankId = "1";
			pd = new MyProgressDialog(this);
			if (pd != null) {
				// 设置是否可以通过回退键取消
				pd.setCancelable(false);
				pd.show();
			}
			if (type == -5) {
				new Thread(new LoadGcCateProductsThread(0)).start();
			} else {
				new Thread(new LoadProductThread(0)).start();
			}
			break;
		case R.id.tv_filtrate_price_decline:
			// 价格降序
			rankControlColour();
			tv_filtrate_price_decline.setTextColor(0xFFD41934);
			rankId = "2";
			pd = new MyProgressDialog(this);
			if (pd != null) {
				// 设置是否可以通过回退键取消
				pd.setCancelable(false);
				pd.show();
			}
			if (type == -5) {
				new Thread(new LoadGcCateProductsThread(0)).start();
			} else {
				new Thread(new LoadProductThread(0)).start();
			}
			break;
		case R.id.tv_filtrate_volume_rise:
			// 销量升序
			rankControlColour();
			tv_filtrate_volume_rise.setTextColor(0xFFD41934);
			rankId = "3";
			pd = new MyProgressDialog(this);
			if (pd != null) {
				// 设置是否可以通过回退键取消
				pd.setCancelable(false);
				pd.show();
			}
			if (type == -5) {
				new Thread(new LoadGcCateProductsThread(0)).start();
			} else {
				new Thread(new LoadProductThread(0)).start();
			}
			break;
		case R.id.tv_filtrate_volume_decline:
			// 销量降序
			rankControlColour();
			tv_filtrate_volume_decline.setTextColor(0xFFD41934);
			rankId = "4";
			pd = new MyProgressDialog(this);
			if (pd != null) {
				// 设置是否可以通过回退键取消
				pd.setCancelable(false);
				pd.show();
			}
			if (type == -5) {
				new Thread(new LoadGcCateProductsThread(0)).start();
			} else {
				new Thread(new LoadProductThread(0)).start();
			}
			break;
		case R.id.iv_this_classify:
			// Opens the category picker with request code 0; its reply arrives in
			// onActivityResult.
			Intent intent = new Intent(this
					.getApplicationContext(), CatesDialogActivity.class);
			intent.putExtra("backColor", 0xFFD41934);
			intent.putExtra("type", 4);
			intent.putExtra("page", 2);
			startActivityForResult(intent, 0);
			// 设置跳转到CatesDialogActivity的动画
			this.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Both the category picker and the detail screen are started with request code 0, and only a
	 * non-null returned intent is checked. So a detail screen that returns an intent also switches
	 * to category mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned extras switch the screen to category browsing. The head is redrawn, sorting
		// is reset to default, type becomes -5 (hour 0, no session bar), and loading restarts with
		// the category loader.
		if (data != null) {
			Bundle bundle = data.getExtras();
			LinearLayout ll_filtrate_rank = (LinearLayout) findViewById(R.id.ll_filtrate_rank);
			ll_filtrate_rank.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_integral_point).setVisibility(View.GONE);
			MyHeadShow mhs = new MyHeadShow(this);
			// The header colour comes from the returned backColor extra, not the fixed red used
			// elsewhere.
			mhs.ShowHead(bundle.getInt("backColor"), bundle.getString("CateName"));
			rankControlColour();
			tv_filtrate_rank_default.setTextColor(0xFFD41934);
			fatherId = bundle.getString("SecendCateId");
			rankId = "";
			type = -5;
			hour = 0;
			pd = new MyProgressDialog(this);
			if (pd != null) {
				// 设置是否可以通过回退键取消
				pd.setCancelable(false);
				pd.show();
			}
			new Thread(new LoadGcCateProductsThread(0)).start();
		}
	}
}
