/*
 * Shows the sale home screen: a header of category tiles above a product list that grows one page
 * at a time as the user scrolls to its end. onCreate inflates the tile header and the loading
 * footer, sizes the tiles to the screen width and starts SingleRecomThread at offset 0. Each
 * thread run calls the LoadSALECateProduct SOAP method off the UI thread and posts the parsed list
 * to singleRecomHandler with its offset in arg1, where offset 0 builds the list and any other
 * offset appends. The isData flag gates paging: it is true once a page has arrived, and
 * onScrollStateChanged clears it when it starts the next request.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.ProductListItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.SALE_CallWebService;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.ui.CatesDialogActivity;
import com.caltaza.uyijia.ui.MainDetailedActivity;
import com.caltaza.uyijia.ui.ProductListGridAcvtivity;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SaleHomeActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Tile grid shown as the list's header view; its ImageViews are looked up through this view
	 * rather than the activity because it is not in the content layout until the list adds it.
	 */
	private View saleItemView;
	/**
	 * Footer row holding the progress bar and status text; when it is the last visible row,
	 * onScrollStateChanged treats the list as scrolled to the bottom.
	 */
	private View loadListView;

	private ListView lv_sale_home_list;

	/**
	 * When true, reaching the footer starts another page request; it is cleared while a request
	 * runs and after an empty page, so scrolling never starts a second request before the first
	 * one answers.
	 */
	private boolean isData = false;// 上拉加载更多

	private TextView footview_text;
	private ProgressBar progressBar;

	private  MyProgressDialog pd;// 进度条
	private ProductListItemAdapter pliAdapter;

	/**
	 * Products shown so far, in list order; after the first page it is the same list object the
	 * adapter was created with, and item clicks index into it.
	 */
	private ArrayList<ProdoctItemInfo> datas = new ArrayList<ProdoctItemInfo>();// 数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_home);

		new MyHeadShow(this).ShowHead(0xFF7D502F, "特卖汇");
		new MyTabHostShow(this).ShowTabHost(-1);

		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setOnClickListener(this);

		saleItemView = LayoutInflater.from(this).inflate(
				R.layout.activity_sale_item, null);

		loadListView = LayoutInflater.from(this).inflate(
				R.layout.load_list_item, null);

		pd = new MyProgressDialog(this);

		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}

		initControl();

		// The result is handled on the UI thread only after onCreate returns, so the footer views
		// looked up below are ready before singleRecomHandler uses them.
		new Thread(new SingleRecomThread(0)).start();
		progressBar = (ProgressBar) loadListView
				.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView
				.findViewById(R.id.footview_text);

		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");

	}

	private void initControl() {

		ImageView iv_sale_home_wenhuaguan = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_wenhuaguan);
		ImageView iv_sale_home_techan = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_techan);
		ImageView iv_sale_home_tcgl = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_tcgl);
		ImageView iv_sale_home_thhd = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_thhd);
		ImageView iv_sale_home_class1 = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_class1);
		ImageView iv_sale_home_class2 = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_class2);
		ImageView iv_sale_home_class3 = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_class3);
		ImageView iv_sale_home_class4 = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_class4);
		ImageView iv_sale_home_class5 = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_class5);
		ImageView iv_sale_home_class6 = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_class6);
		ImageView iv_sale_home_class7 = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_class7);
		ImageView iv_sale_home_class8 = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_class8);
		ImageView iv_sale_home_class9 = (ImageView) saleItemView
				.findViewById(R.id.iv_sale_home_class9);

		// Tile widths are fractions of this screen width in pixels: full width for the banner
		// tiles, then (width - 2) / 2, (width - 1) / 2 and (width - 3) / 4 for rows of two or
		// four. On a 1080-pixel screen that gives 539, 539 and 269.
		int width = getWindowManager().getDefaultDisplay().getWidth();

		new ToolsClass().setDynamicImage(iv_sale_home_wenhuaguan, 0, width,
				1080, 300);
		new ToolsClass()
				.setDynamicImage(iv_sale_home_techan, 0, width, 1080, 300);
		new ToolsClass().setDynamicImage(iv_sale_home_tcgl, 0, (width - 2) / 2,
				537, 328);
		new ToolsClass().setDynamicImage(iv_sale_home_thhd, 0, (width - 2) / 2,
				537, 328);

		new ToolsClass().setDynamicImage(iv_sale_home_class1, 0,
				(width - 1) / 2, 539, 378);
		new ToolsClass().setDynamicImage(iv_sale_home_class2, 0,
				(width - 1) / 2, 539, 188);
		new ToolsClass().setDynamicImage(iv_sale_home_class3, 0,
				(width - 1) / 2, 539, 188);
		new ToolsClass().setDynamicImage(iv_sale_home_class4, 0,
				(width - 1) / 2, 539, 200);
		new ToolsClass().setDynamicImage(iv_sale_home_class5, 0,
				(width - 1) / 2, 539, 200);

		new ToolsClass().setDynamicImage(iv_sale_home_class6, 0,
				(width - 3) / 4, 268, 284);
		new ToolsClass().setDynamicImage(iv_sale_home_class7, 0,
				(width - 3) / 4, 268, 284);
		new ToolsClass().setDynamicImage(iv_sale_home_class8, 0,
				(width - 3) / 4, 268, 284);
		new ToolsClass().setDynamicImage(iv_sale_home_class9, 0,
				(width - 3) / 4, 268, 284);

		// Clicks from these tiles and from the classify icon all land in onClick, which picks the
		// destination by view id.
		iv_sale_home_class1.setOnClickListener(this);
		iv_sale_home_class2.setOnClickListener(this);
		iv_sale_home_class3.setOnClickListener(this);
		iv_sale_home_class4.setOnClickListener(this);
		iv_sale_home_class5.setOnClickListener(this);
		iv_sale_home_class6.setOnClickListener(this);
		iv_sale_home_class7.setOnClickListener(this);
		iv_sale_home_class8.setOnClickListener(this);
		iv_sale_home_class9.setOnClickListener(this);
		
		iv_sale_home_tcgl.setOnClickListener(this);
		iv_sale_home_thhd.setOnClickListener(this);
		iv_sale_home_techan.setOnClickListener(this);
	}

	/**
	 * Created on the UI thread together with the activity, so handleMessage runs there and may
	 * change the list and footer. msg.obj is the parsed product list and msg.arg1 the offset the
	 * request used.
	 */
	Handler singleRecomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<ProdoctItemInfo> data = (ArrayList<ProdoctItemInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				// Later pages: items are appended to datas, the adapter is handed datas and
				// refreshed, and isData is set again so the next scroll to the footer can load
				// more.
				default:
					for (ProdoctItemInfo prodoctItemInfo : data) {
						datas.add(prodoctItemInfo);
					}
					pliAdapter.addItem(datas);
					pliAdapter.notifyDataSetChanged();
					isData = true;
					break;
				// First page: datas becomes the received list, and the header and footer are added
				// before setAdapter, which ListView requires on older Android versions.
				case 0:
					lv_sale_home_list = (ListView) findViewById(R.id.lv_sale_home_list);
					datas = data;
					pliAdapter = new ProductListItemAdapter(SaleHomeActivity.this, data);
					lv_sale_home_list.addHeaderView(saleItemView);
					lv_sale_home_list.addFooterView(loadListView);
					lv_sale_home_list.setAdapter(pliAdapter);
					lv_sale_home_list.setOnScrollListener(SaleHomeActivity.this);
					isData = true;
					lv_sale_home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position 0 is the header, datas.size() + 1 the footer
							if (position != 0 && position != datas.size() + 1) {
								// 传递到主界面
								Intent intent = new Intent(SaleHomeActivity.this,
										MainDetailedActivity.class);
								intent.putExtra("backColor", 0xFF7D502F);
								intent.putExtra("type", 3);
								// The header takes position 0, so list position p maps to datas
								// index p - 1; the first product, at position 1, reads
								// datas.get(0).
								intent.putExtra("pId", datas.get(position - 1)
										.getId());
								// toAreaId is the second slash-separated segment of the collect
								// string, so that string must contain at least one '/'.
								intent.putExtra("toAreaId", datas.get(position - 1)
										.getCollect().split("/")[1]);

								startActivityForResult(intent, 0);
								overridePendingTransition(0, 0);
							}
						}
					});

					// The blocking dialog shown in onCreate is closed when the first page result
					// arrives, on either branch.
					if(pd !=null && pd.isShowing()){
						pd.dismiss();
					}
					break;
				}
				if (isData) {
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			} else {
				// A null or empty result is the end of the data. isData stays false, so scrolling
				// starts no further requests. A first page that failed or came back empty still
				// shows the tiles and the footer, over no products.
				if (msg.arg1 == 0) {
					lv_sale_home_list = (ListView) findViewById(R.id.lv_sale_home_list);
					lv_sale_home_list.addHeaderView(saleItemView);
					lv_sale_home_list.addFooterView(loadListView);
					lv_sale_home_list.setAdapter(new ProductListItemAdapter(SaleHomeActivity.this, datas));
				}
				isData = false;
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("----已全部加载----");
				if(pd !=null && pd.isShowing()){
					pd.dismiss();
				}
			}
		}
	};

	/**
	 * Fetches one page of products starting at the given offset; it touches no views and hands its
	 * result to singleRecomHandler.
	 */
	private class SingleRecomThread implements Runnable {

		private SingleRecomThread(int start) {
			this.start = start;
		}

		private int start;
		@Override
		public void run() {
			Message message = new Message();

			// Keys and values are parallel lists matched by index, so their order must stay
			// aligned; only AreaId, read from the stored cookie, and start carry values, and the
			// rest are sent as empty strings.
			List<String> key = new ArrayList<String>();
			key.add("firstCateId");
			key.add("secendCateId");
			key.add("toAreaId");
			key.add("AreaId");
			key.add("start");
			key.add("rankId");

			List<String> values = new ArrayList<String>();
			values.add("");
			values.add("");
			values.add("");
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));
			values.add(String.valueOf(start));
			values.add("");

			SoapObject so = new SALE_CallWebService("LoadSALECateProduct")
					.returnData(key, values);

			message.obj = new PublicServiceXMLParse().XMLParseSingleRecom(so);
			// arg1 carries the offset so the handler can tell the first page from later ones; a
			// null parse result is posted too and is handled as the end of the data.
			message.arg1 = start;
			singleRecomHandler.sendMessage(message);
		}

	}

	/**
	 * Loads the next page when scrolling stops with the footer in view. getCount includes the
	 * header and footer, so getCount() - 2 is the number of products shown and becomes the next
	 * offset: with 20 products the count is 22 and the request starts at 20. isData is cleared at
	 * once, so further idle events at the bottom start nothing until this page arrives.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否滚动到底部
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (isData) {
					new Thread(new SingleRecomThread(view.getCount()-2)).start();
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

	/**
	 * Chooses a destination by the clicked view's id; every case but the classify icon only builds
	 * the intent, which the block at the end starts with no transition animation.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_this_classify:
			intent = new Intent(getApplicationContext(),
					CatesDialogActivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			intent.putExtra("type", 3);
			intent.putExtra("page", 1);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			// Cleared after starting with its own slide animation, so the shared start below does
			// not launch the same screen a second time.
			intent = null;
			break;
		case R.id.iv_sale_home_techan:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			// This tile passes SecendCateId with a fixed toAreaId, while the nine category tiles
			// below pass FirstCateId "1" to "9" with an empty toAreaId.
			intent.putExtra("SecendCateId", "-2");
			intent.putExtra("toAreaId", "1");
			intent.putExtra("CateName", "本地特产");
			intent.putExtra("type", 3);
			break;
		case R.id.iv_sale_home_tcgl:
			intent = new Intent(getApplicationContext(),
					SaleStrategyListActivity.class);
			break;
		case R.id.iv_sale_home_thhd:
			intent = new Intent(getApplicationContext(),
					SaleSpecialListActivity.class);
			break;
		case R.id.iv_sale_home_class1:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			intent.putExtra("FirstCateId", "1");
			intent.putExtra("toAreaId", "");
			intent.putExtra("CateName", "零食小吃");
			intent.putExtra("type", 3);
			break;
		case R.id.iv_sale_home_class2:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			intent.putExtra("FirstCateId", "2");
			intent.putExtra("toAreaId", "");
			intent.putExtra("CateName", "酒水茶饮");
			intent.putExtra("type", 3);
			break;
		case R.id.iv_sale_home_class3:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			intent.putExtra("FirstCateId", "3");
			intent.putExtra("toAreaId", "");
			intent.putExtra("CateName", "鲜果时蔬");
			intent.putExtra("type", 3);
			break;
		case R.id.iv_sale_home_class4:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			intent.putExtra("FirstCateId", "4");
			intent.putExtra("toAreaId", "");
			intent.putExtra("CateName", "禽畜肉蛋");
			intent.putExtra("type", 3);
			break;
		case R.id.iv_sale_home_class5:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			intent.putExtra("FirstCateId", "5");
			intent.putExtra("toAreaId", "");
			intent.putExtra("CateName", "粮油米面");
			intent.putExtra("type", 3);
			break;
		case R.id.iv_sale_home_class6:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			intent.putExtra("FirstCateId", "6");
			intent.putExtra("toAreaId", "");
			intent.putExtra("CateName", "水产海鲜");
			intent.putExtra("type", 3);
			break;
		case R.id.iv_sale_home_class7:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			intent.putExtra("FirstCateId", "7");
			intent.putExtra("toAreaId", "");
			intent.putExtra("CateName", "南北干货");
			intent.putExtra("type", 3);
			break;
		case R.id.iv_sale_home_class8:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			intent.putExtra("FirstCateId", "8");
			intent.putExtra("toAreaId", "");
			intent.putExtra("CateName", "酱料调味");
			intent.putExtra("type", 3);
			break;
		case R.id.iv_sale_home_class9:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			intent.putExtra("FirstCateId", "9");
			intent.putExtra("toAreaId", "");
			intent.putExtra("CateName", "工艺礼品");
			intent.putExtra("type", 3);
			break;
		// Unknown ids leave intent null, so nothing starts.
		default:
			break;
		}

		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}
}
