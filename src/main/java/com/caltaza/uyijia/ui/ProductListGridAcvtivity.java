/*
 * Shows a two-column product grid for one of three product sources, chosen by the int extra type
 * (1, 2 or 3), and loads its pages on background threads. Each loader Runnable sends matching key
 * and value lists to its SOAP service, parses the reply, and posts the list to productDataHandler
 * with the page start in arg1. The handler builds a new adapter when start is 0 and appends to the
 * grid otherwise. datas holds the shown rows and keeps a null placeholder as its last entry, and
 * isData stops scroll paging from starting a new load before the previous page arrives. The
 * category, filter and sort screens return through onActivityResult, which updates the query
 * fields and reloads from start 0.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.ProductGridItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.OVER_CallWebService;
import com.caltaza.uyijia.basedao.PJCS_CallWebService;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.SALE_CallWebService;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/** 商品列表（双列） */
public class ProductListGridAcvtivity extends Activity implements OnClickListener,
		OnScrollListener,OnItemClickListener {
	private LinearLayout ll_filtrate_rank;
	/**
	 * type picks the source and drives every loader switch; backColor tints the header and the
	 * label of the filter or sort screen while it is open.
	 */
	private int backColor,type;
	/**
	 * FirstCateId and SecendCateId come from the launching Intent, while firstCateId holds the
	 * type 1 filter result; rankId starts at "2" and is replaced by the sort result.
	 */
	private String FirstCateId = "", SecendCateId = "", firstCateId = "",
			rankId = "2", keyWords = "", isNine = "";
	private String countryId = "", brandsName = "", toAreaId = "";
	private TextView tv_list_filtrate, tv_list_rank;
	/**
	 * data is the last page the handler received; datas is the list the grid shows, ending with a
	 * null placeholder row.
	 */
	private ArrayList<ProdoctItemInfo> data;
	private int widths = 0;
	private MyProgressDialog pd;
	// 加载数据状态标志
	private boolean isData = true;
	// 商品适配器
	private ProductGridItemAdapter pgiAdapter = null;
	private ArrayList<ProdoctItemInfo> datas = new ArrayList<ProdoctItemInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list_grid);
		// getExtras() is used without a check, so the launching Intent must carry extras; a
		// missing string extra replaces the "" default with null.
		Bundle bundle = getIntent().getExtras();
		FirstCateId = bundle.getString("FirstCateId");
		SecendCateId = bundle.getString("SecendCateId");
		type = bundle.getInt("type");
		backColor = bundle.getInt("backColor");
		toAreaId = bundle.getString("toAreaId");
		keyWords = bundle.getString("keyWords");
		countryId = bundle.getString("countryId");
		brandsName = bundle.getString("brandsName");
		isNine = bundle.getString("isNine");
		ll_filtrate_rank = (LinearLayout) this
				.findViewById(R.id.ll_filtrate_rank);
		// A home launch hides the filter/sort bar; onActivityResult shows it again once any picker
		// returns data.
		if (bundle.getBoolean("isHome"))
			ll_filtrate_rank.setVisibility(View.GONE);
		// 显示头
		MyHeadShow myHeadShow = new MyHeadShow(this);
		myHeadShow.ShowHead(backColor, bundle.getString("CateName"));
		// 显示选项卡
		new MyTabHostShow(this).ShowTabHost(-1);
		ImageView iv_this_classify = (ImageView) this
				.findViewById(R.id.iv_this_classify);
		iv_this_classify.setOnClickListener(this);
		tv_list_filtrate = (TextView) this.findViewById(R.id.tv_list_filtrate);
		tv_list_filtrate.setOnClickListener(this);
		tv_list_rank = (TextView) this.findViewById(R.id.tv_list_rank);
		tv_list_rank.setOnClickListener(this);

		Display display = getWindowManager().getDefaultDisplay();
		widths = display.getWidth();
		// 显示等待对话框
		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// 商品
		switch (type) {
		//派间服饰
		case 1:
			// Each first load uses start 0, which makes the handler create a fresh adapter.
			new Thread(new ProductPjcsDataThread(0)).start();
			break;
		//环球海购
		case 2:
			new Thread(new ProductOverDataThread(0)).start();
			break;
		//跨国采购
		case 3:
			new Thread(new ProductSaleDataThread(0)).start();
			break;
		}
	}

	// 派间服饰商品
	public class ProductPjcsDataThread implements Runnable {
		private int start;

		private ProductPjcsDataThread(int start) {
			this.start = start;
		}

		@Override
		public void run() {
			// Runs off the UI thread; its only result is the message posted to productDataHandler,
			// which touches the views on the main thread.
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("FirstCateId");
			key.add("SecendCateId");
			key.add("ThreeCateId");
			key.add("AreaId");
			key.add("start");
			key.add("rankId");
			key.add("keyWords");
			key.add("isNine");
			// values must stay in the same order as key, with one entry per name.
			List<String> values = new ArrayList<String>();
			values.add(FirstCateId);
			// Once a type 1 filter result is set, SecendCateId is sent empty and the filter id
			// goes out as ThreeCateId, or as the first id when it was copied into FirstCateId;
			// e.g. FirstCateId "" and firstCateId "7" send ("", "", "7").
			if (firstCateId.length() > 0)
				values.add("");
			else
				values.add(SecendCateId);
			if (FirstCateId == null || FirstCateId.isEmpty())
				values.add(firstCateId);
			else
				values.add("");
			// AreaId is read from the stored cookie on each request rather than from a field.
			values.add(new CookieHandle().showCookie(getApplicationContext(),"AreaId"));
			values.add(start + "");
			values.add(rankId);
			values.add(keyWords);
			values.add(isNine);
			SoapObject so = new PJCS_CallWebService("LoadPJCSCateProduct")
					.returnData(key, values);
			message.obj = new PublicServiceXMLParse().XMLParseSingleRecom(so);
			// arg1 tells the handler to replace the list (0) or to append to it (anything else).
			message.arg1 = start;
			productDataHandler.sendMessage(message);
		}

	}
	
	// 环球海购商品
	public class ProductOverDataThread implements Runnable {
		private int start;

		private ProductOverDataThread(int start) {
			this.start = start;
		}

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("firstCateId");
			key.add("secendCateId");
			key.add("countryId");
			key.add("brandsName");
			key.add("start");
			key.add("rankId");
			key.add("AreaId");
			key.add("keyWords");
			// Values follow this loader's own key order, so AreaId is sent sixth here.
			List<String> values = new ArrayList<String>();
			values.add(FirstCateId);
			values.add(SecendCateId);
			values.add(countryId);
			values.add(brandsName);
			values.add(start + "");
			values.add(rankId);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(keyWords);
			SoapObject so = new OVER_CallWebService("LoadOverCateProduct")
					.returnData(key, values);
			message.obj = new PublicServiceXMLParse().XMLParseSingleRecom(so);
			message.arg1 = start;
			productDataHandler.sendMessage(message);
		}
	}

	// 跨国采购商品
	public class ProductSaleDataThread implements Runnable {
		private int start;

		private ProductSaleDataThread(int start) {
			this.start = start;
		}

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("firstCateId");
			key.add("secendCateId");
			key.add("toAreaId");
			key.add("AreaId");
			key.add("start");
			key.add("rankId");
			key.add("keyWords");
			List<String> values = new ArrayList<String>();
			values.add(FirstCateId);
			values.add(SecendCateId);
			// toAreaId is the type 3 filter value, which the filter screen can replace.
			values.add(toAreaId);
			values.add(new CookieHandle().showCookie(getApplicationContext(),"AreaId"));
			values.add(start + "");
			values.add(rankId);
			values.add(keyWords);
			SoapObject so = new SALE_CallWebService("LoadSALECateProduct").returnData(key, values);
			message.obj = new PublicServiceXMLParse().XMLParseSingleRecom(so);
			message.arg1 = start;
			productDataHandler.sendMessage(message);
		}
	}
	// GridView 适配
	Handler productDataHandler = new Handler() {
		// The Handler is created on the thread that constructs the Activity, so handleMessage runs
		// there and may update views.
		public void handleMessage(Message msg) {
			data = (ArrayList<ProdoctItemInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				case 0:
					GridView gv_product_grid = (GridView) findViewById(R.id.gv_product_grid);
					// The appended null is the placeholder row; onItemClick ignores the last
					// position and paging counts it out of the next start.
					data.add(null);
					// The new first page replaces datas, which drops the rows of any earlier
					// query.
					datas = data;
					pgiAdapter = new ProductGridItemAdapter(
							ProductListGridAcvtivity.this, data, widths);
					gv_product_grid.setAdapter(pgiAdapter);
					gv_product_grid.setOnScrollListener(ProductListGridAcvtivity.this);
					gv_product_grid.setOnItemClickListener(ProductListGridAcvtivity.this);
					isData = true;
					if (pd != null && pd.isShowing())
						pd.dismiss();
					break;
				default:
					// Removes the old placeholder so the new rows go before it, then re-adds it;
					// e.g. 20 products + null becomes 20 + 10 + null.
					datas.remove(datas.size() - 1);
					for (ProdoctItemInfo prodoctItemInfo : data) {
						datas.add(prodoctItemInfo);
					}
					datas.add(null);
					// The adapter receives the whole combined list, not just the new page.
					pgiAdapter.addItem(datas);
					pgiAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
			} else {
				// A null or empty page stops paging until the next non-empty page.
				// An empty first page empties the grid.
				if (msg.arg1 == 0 && pgiAdapter != null) {
					datas.clear();
					pgiAdapter.notifyDataSetChanged();
				}
				isData = false;
				if (pd != null && pd.isShowing())
					pd.dismiss();
				// The adapter exists only after a non-empty first page, hence the null check.
				if (pgiAdapter != null)
					pgiAdapter.setFooterViewStatus(3);
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	// 分页
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last row (the placeholder) visible; e.g. 20
		// products + null give a count of 21, last position 20, and the next request starts at 20,
		// the number of products already held.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			if (isData) {
				// Cleared before the thread starts, so further idle events can't launch a second
				// load; the handler sets it back on a non-empty page.
				isData = false;
				pgiAdapter.setFooterViewStatus(2);
				switch (type) {
				case 1:
					new Thread(new ProductPjcsDataThread(view.getCount() - 1))
							.start();
					break;
				case 2:
					new Thread(new ProductOverDataThread(view.getCount() - 1))
							.start();
					break;
				case 3:
					new Thread(new ProductSaleDataThread(view.getCount() - 1))
							.start();
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last position is the null placeholder, which has no product to open.
		if (position != datas.size() - 1) {
			Intent intent = new Intent(this, MainDetailedActivity.class);
			intent.putExtra("backColor", backColor);
			intent.putExtra("type", type);
			intent.putExtra("pId", datas.get(position).getId());
			// split("/")[1] needs the value to contain a '/'; e.g. "a/b" passes "b" to the detail
			// screen.
			if (type == 3)
				intent.putExtra("toAreaId", datas.get(position).getCollect()
						.split("/")[1]);
			// Request code 0 is shared with the category picker, so a result returned from the
			// detail screen is handled as a category switch.
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result means the picker closed without a choice, so only the label tints set in
		// onClick are undone.
		if (data == null) {
			tv_list_filtrate.setTextColor(Color.BLACK);
			tv_list_rank.setTextColor(Color.BLACK);
		} else {
			// Any returned choice shows the filter/sort bar, even after isHome hid it.
			ll_filtrate_rank.setVisibility(View.VISIBLE);
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			// 切换类别
			case 0:
				// A new category clears every filter and the sort and may change type, so the
				// reload below queries the returned source.
				SecendCateId = bundle.getString("SecendCateId");
				// 类别重置
				firstCateId = "";
				FirstCateId = "";
				countryId = "";
				brandsName = "";
				toAreaId = "";
				rankId = "2";
				keyWords = "";
				type = bundle.getInt("type");
				// 显示头
				MyHeadShow myHeadShow = new MyHeadShow(this);
				myHeadShow
						.ShowHead(bundle.getInt("backColor"),
								bundle.getString("CateName"));
				// 显示等待对话框
				pd = new MyProgressDialog(this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				switch (type) {
				// 预加载
				case 1:
					new Thread(new ProductPjcsDataThread(0)).start();
					break;
				case 2:
					new Thread(new ProductOverDataThread(0)).start();
					break;
				case 3:
					new Thread(new ProductSaleDataThread(0)).start();
					break;
				}
				break;
			// 筛选
			case 1:
				tv_list_filtrate.setTextColor(Color.BLACK);
				// 显示等待对话框
				pd = new MyProgressDialog(this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				switch (type) {
				case 1:
					// For type 1 the chosen id is sent as ThreeCateId, or as FirstCateId when
					// isNine is set; the loader then sends SecendCateId empty.
					firstCateId = bundle.getString("firstCateId");
					FirstCateId = "";
					// 九件产品
					if (isNine != null && !isNine.isEmpty())
						FirstCateId = firstCateId;
					new Thread(new ProductPjcsDataThread(0)).start();
					break;
				case 2:
					// Filters for types 2 and 3 replace only their own fields and keep the
					// categories.
					countryId = bundle.getString("countryId");
					brandsName = bundle.getString("brandsName");
					new Thread(new ProductOverDataThread(0)).start();
					break;
				case 3:
					toAreaId = bundle.getString("toAreaId");
					new Thread(new ProductSaleDataThread(0)).start();
					break;
				}
				break;
			// 排序
			case 2:
				tv_list_rank.setTextColor(Color.BLACK);
				tv_list_rank.setText(bundle.getString("rankName"));
				// Sorting keeps the category and filter fields and reloads from start 0.
				rankId = bundle.getString("rankId");
				// 显示等待对话框
				pd = new MyProgressDialog(this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				switch (type) {
				case 1:
					new Thread(new ProductPjcsDataThread(0)).start();
					break;
				case 2:
					new Thread(new ProductOverDataThread(0)).start();
					break;
				case 3:
					new Thread(new ProductSaleDataThread(0)).start();
					break;
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 切换类别
		case R.id.iv_this_classify:
			intent = new Intent(getApplicationContext(),
					CatesDialogActivity.class);
			intent.putExtra("backColor", backColor);
			intent.putExtra("type", type);
			intent.putExtra("page", 2);
			startActivityForResult(intent, 0);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		// 筛选
		case R.id.tv_list_filtrate:
			// The label stays tinted while its screen is open; onActivityResult sets it back to
			// black.
			tv_list_filtrate.setTextColor(backColor);
			intent = new Intent(getApplicationContext(),
					FiltrateDialogActivity.class);
			intent.putExtra("backColor", backColor);
			intent.putExtra("type", type);
			// The current FirstCateId goes out under the lower-case key firstCateId.
			intent.putExtra("firstCateId", FirstCateId);
			intent.putExtra("SecendCateId", SecendCateId);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
			break;
		// 排序
		case R.id.tv_list_rank:
			tv_list_rank.setTextColor(backColor);
			intent = new Intent(getApplicationContext(),
					FiltrateDialogActivity.class);
			intent.putExtra("backColor", backColor);
			// type 0 opens the same screen for sorting; its result comes back with request code 2.
			intent.putExtra("type", 0);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
			break;
		}
	}
	// 返回键关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back finishes at once with no exit animation and reports the key as handled; any other
		// key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(0, 0);
		} else 
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
}
