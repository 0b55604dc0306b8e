/*
 * Shows a shop home screen: fixed promotional images sized to the screen width, plus a product
 * grid that loads page by page from a SOAP web service. onCreate shows a blocking progress dialog
 * and starts a background SingleRecomThread at offset 0. Each thread fetches one page and posts it
 * to singleRecomHandler, which builds or extends the grid on the UI thread. The scroll listener
 * starts the next page only while isData is true, and the handler sets it again after each
 * non-empty page. Image and category taps open product list or detail screens through onClick.
 */
package com.caltaza.uyijia.ui.pjcs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.ProdoctItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PJCS_CallWebService;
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

public class PjcsHomeActivity extends Activity implements View.OnClickListener {
	private MyGridView mgv_pjcs_home_single_recom;
	private ProdoctItemAdapter hgiAdapter;
	private MyProgressDialog pd;
	/**
	 * Screen width in pixels, read once in onCreate. setDynamicImage and the first adapter both
	 * read it, so it must be set before either runs; at 0 the scale factor would be 0.
	 */
	int widths = 0;
	private ProgressBar progressBar;
	private TextView footview_text;
	/**
	 * Gate for the load-more trigger. It is true only after a non-empty page has been shown. It is
	 * false while a request is running and after an empty page marks the end of the list.
	 */
	private boolean isData = false;
	/**
	 * Accumulated products backing item clicks: replaced by the first page, then extended by each
	 * later page.
	 */
	private ArrayList<ProdoctItemInfo> datas = new ArrayList<ProdoctItemInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pjcs_home);

		new MyHeadShow(this).ShowHead(0xFF68B92E, "宜佳超市");
		new MyTabHostShow(this).ShowTabHost(-1);

		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setOnClickListener(this);

		// Must precede setDynamicImage, which divides this width by 1280 to scale every image.
		widths = getWindowManager().getDefaultDisplay().getWidth();
		setDynamicImage();

		pd = new MyProgressDialog(this);
		// The dialog stays up until singleRecomHandler handles the first result, empty or not.
		// Showing it before the thread starts keeps the screen blocked for the whole first fetch.
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		new Thread(new SingleRecomThread(0)).start();

		progressBar = (ProgressBar) findViewById(R.id.footer_loading);
		footview_text = (TextView) findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");

		final ScrollView sv_pjcs_home_scroll = (ScrollView) findViewById(R.id.sv_pjcs_home_scroll);
		sv_pjcs_home_scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int scrollY = v.getScrollY();
				int height = v.getHeight();
				int scrollViewMeasuredHeight = sv_pjcs_home_scroll.getChildAt(0).getMeasuredHeight();
				// Fires on finger release only when the view is scrolled to the very bottom. For
				// example, a 1200-pixel viewport at scrollY 3800 over a 5000-pixel child gives
				// 3800 + 1200 = 5000. isData blocks a second request while one is still running.
				if (event.getAction() == MotionEvent.ACTION_UP && (scrollY + height) == scrollViewMeasuredHeight && isData) {
					// The next offset is the number of items already shown, so after a 10-item
					// first page this asks for start 10.
					new Thread(new SingleRecomThread(mgv_pjcs_home_single_recom.getCount())).start();
					// Cleared right after starting the thread so further touches at the bottom
					// start nothing until the handler answers.
					isData = false;
					progressBar.setVisibility(View.VISIBLE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("正在加载...");
				}
				return false;
			}
		});
	}

	/**
	 * Runs off the UI thread and fetches one page starting at start. The result always reaches the
	 * handler, even when the parse yields null or an empty list.
	 */
	public class SingleRecomThread implements Runnable {
		private int start;

		private SingleRecomThread(int start) {
			this.start = start;
		}

		@Override
		public void run() {
			Message message = new Message();
			// Keys and values are paired by position, so both lists must keep the same order and
			// length (six entries here).
			List<String> key = new ArrayList<String>();
			key.add("FirstCateId");
			key.add("SecendCateId");
			key.add("ThreeCateId");
			key.add("AreaId");
			key.add("start");
			key.add("rankId");
			List<String> values = new ArrayList<String>();
			// All three category ids and rankId are sent empty; only the area from the stored
			// cookie and the offset vary.
			values.add("");
			values.add("");
			values.add("");
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(start + "");
			values.add("");
			SoapObject response = new PJCS_CallWebService("LoadPJCSCateProduct").returnData(key, values);
			message.obj = new PublicServiceXMLParse().XMLParseSingleRecom(response);
			// The offset travels with the result so the handler can tell the first page (0) from
			// later ones.
			message.arg1 = start;
			singleRecomHandler.sendMessage(message);
		}
	};

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views posted from the
	 * worker threads.
	 */
	Handler singleRecomHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<ProdoctItemInfo> data = (ArrayList<ProdoctItemInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				// First page: the grid is looked up here rather than in onCreate, and a new
				// adapter is built over the received list.
				case 0:
					mgv_pjcs_home_single_recom = (MyGridView) findViewById(R.id.mgv_pjcs_home_single_recom);
					mgv_pjcs_home_single_recom.setHaveScrollbar(true);
					datas = data;
					hgiAdapter = new ProdoctItemAdapter(PjcsHomeActivity.this, data, widths);
					mgv_pjcs_home_single_recom.setAdapter(hgiAdapter);
					isData = true;
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;
				default:
					// Later pages are appended to datas and the whole list is handed to the
					// adapter before it is asked to redraw.
					for (ProdoctItemInfo prodoctItemInfo : data) {
						datas.add(prodoctItemInfo);
					}
					hgiAdapter.addItem(datas);
					hgiAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
				
				// Swaps the spinner for the pull-up prompt text ("上拉加载更多") once a page has been
				// shown.
				if(isData) {
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
				
				// Re-registered after every page. Positions index into datas, which holds all
				// pages loaded so far.
				mgv_pjcs_home_single_recom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(PjcsHomeActivity.this, MainDetailedActivity.class);
						intent.putExtra("backColor", 0xFF68B92E);
						intent.putExtra("type", 1);
						intent.putExtra("pId", datas.get(position).getId());
						startActivityForResult(intent, 0);
						overridePendingTransition(0, 0);
					}
				});
			} else {
				// A null or empty page ends paging: isData stays false, so the scroll listener
				// never fires again, and the footer shows the all-loaded text.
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

	/**
	 * 动态设置商城图片的尺寸
	 */
	private void setDynamicImage() {
		ImageView iv_activity_area_1 = (ImageView) findViewById(R.id.iv_activity_area_1);
		ImageView iv_activity_area_2 = (ImageView) findViewById(R.id.iv_activity_area_2);
		ImageView iv_activity_area_3 = (ImageView) findViewById(R.id.iv_activity_area_3);
		ImageView iv_activity_area_4 = (ImageView) findViewById(R.id.iv_activity_area_4);
		ImageView iv_activity_area_5 = (ImageView) findViewById(R.id.iv_activity_area_5);
		ImageView iv_activity_area_6 = (ImageView) findViewById(R.id.iv_activity_area_6);
		ImageView iv_day_day_special = (ImageView) findViewById(R.id.iv_day_day_special);

		ImageView iv_pjcs_left1 = (ImageView) findViewById(R.id.iv_pjcs_left1);
		ImageView iv_pjcs_left2 = (ImageView) findViewById(R.id.iv_pjcs_left2);

		ImageView iv_pjcs_right1 = (ImageView) findViewById(R.id.iv_pjcs_right1);
		ImageView iv_pjcs_right2 = (ImageView) findViewById(R.id.iv_pjcs_right2);
		ImageView iv_pjcs_right3 = (ImageView) findViewById(R.id.iv_pjcs_right3);

		// Scale factor against a 1280-pixel reference; a 720-pixel-wide screen gives 720 / 1280.0
		// = 0.5625.
		double divide = widths / 1280.0;

		// 封装ImaegView,所设置的原始宽度、高度。
		ImageView dataImage[] = { iv_activity_area_1, iv_activity_area_2, iv_activity_area_3, iv_activity_area_4, iv_activity_area_5, iv_activity_area_6, iv_day_day_special };
		// Parallel to dataImage: index i gives the reference width and height for image i, e.g.
		// the last entry, 1280 by 364, belongs to iv_day_day_special.
		double originalWidth[] = { 639, 639, 319, 319, 639, 639, 1280 };
		double originalHeight[] = { 766, 344, 420, 420, 372, 372, 364 };

		for (int i = 0; i < dataImage.length; i++) {
			new ToolsClass().setDynamicImage(dataImage[i], divide, 0, originalWidth[i], originalHeight[i]);
			dataImage[i].setOnClickListener(this);
		}
		// The side banners use fixed reference sizes, 554 wide on the left and 724 wide on the
		// right, with the same scale factor.
		new ToolsClass().setDynamicImage(iv_pjcs_left1, divide, 0, 554, 484);
		new ToolsClass().setDynamicImage(iv_pjcs_left2, divide, 0, 554, 493);

		new ToolsClass().setDynamicImage(iv_pjcs_right1, divide, 0, 724, 325);
		new ToolsClass().setDynamicImage(iv_pjcs_right2, divide, 0, 724, 325);
		new ToolsClass().setDynamicImage(iv_pjcs_right3, divide, 0, 724, 325);

		iv_activity_area_1.setOnClickListener(this);
		iv_activity_area_2.setOnClickListener(this);
		iv_activity_area_3.setOnClickListener(this);
		iv_activity_area_4.setOnClickListener(this);
		iv_activity_area_5.setOnClickListener(this);
		iv_activity_area_6.setOnClickListener(this);
		iv_day_day_special.setOnClickListener(this);
		iv_pjcs_left1.setOnClickListener(this);
		iv_pjcs_left2.setOnClickListener(this);
		iv_pjcs_right1.setOnClickListener(this);
		iv_pjcs_right2.setOnClickListener(this);
		iv_pjcs_right3.setOnClickListener(this);
	}

	/**
	 * 活动区的点击事件、上下分类的点击事件、全部分类的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Stays null for any id not listed, so an unmatched tap starts nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_this_classify:
			intent = new Intent(getApplicationContext(), CatesDialogActivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("type", 1);
			intent.putExtra("page", 1);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			// The category screen is already started with its own slide animation; nulling intent
			// stops the shared block below from starting it a second time.
			intent = null;
			break;
		case R.id.iv_activity_area_1:
			intent = new Intent(getApplicationContext(), TlbHomeAvtivity.class);
			break;
		case R.id.iv_activity_area_2:
			intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("SecendCateId", "103");
			intent.putExtra("CateName", "食品区");
			intent.putExtra("type", 1);
			break;
		case R.id.iv_activity_area_3:
			intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("SecendCateId", "128");
			intent.putExtra("CateName", "母婴专区");
			intent.putExtra("type", 1);
			break;
		case R.id.iv_activity_area_4:
			intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("SecendCateId", "124");
			intent.putExtra("CateName", "居家日用");
			intent.putExtra("type", 1);
			break;
		case R.id.iv_activity_area_5:
			intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("SecendCateId", "437");
			intent.putExtra("CateName", "洗护区");
			intent.putExtra("type", 1);
			break;
		case R.id.iv_activity_area_6:
			intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("SecendCateId", "426");
			intent.putExtra("CateName", "服装城");
			intent.putExtra("type", 1);
			break;
		case R.id.iv_day_day_special:
			intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			// Instead of a category id, this entry sends the isNine flag to
			// ProductListGridAcvtivity.
			intent.putExtra("isNine", "Yes");
			intent.putExtra("CateName", "天天特价");
			intent.putExtra("type", 1);
			break;
		case R.id.iv_pjcs_left1:
			intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("SecendCateId", "108");
			intent.putExtra("CateName", "小食代");
			intent.putExtra("type", 1);
			break;
		case R.id.iv_pjcs_left2:
			intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("SecendCateId", "446");
			intent.putExtra("CateName", "会生活");
			intent.putExtra("type", 1);
			break;
		case R.id.iv_pjcs_right1:
			intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("SecendCateId", "426");
			intent.putExtra("CateName", "风尚秀");
			intent.putExtra("type", 1);
			break;
		case R.id.iv_pjcs_right2:
			intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("SecendCateId", "128");
			intent.putExtra("CateName", "妈咪爱");
			intent.putExtra("type", 1);
			break;
		case R.id.iv_pjcs_right3:
			intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("SecendCateId", "436");
			intent.putExtra("CateName", "美净白");
			intent.putExtra("type", 1);
			break;
		}
		// Every listed case except the category one ends here, opening its screen with no
		// transition animation.
		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * 页面退出事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with no exit animation and consumes the key; all other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
