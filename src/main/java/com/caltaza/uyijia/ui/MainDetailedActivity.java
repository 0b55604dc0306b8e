/*
 * Shows one product in three swipeable pages (details, user reviews, purchase records) with a
 * cursor that slides under three tab labels, and lets a logged-in member mark the product as a
 * favourite, choose options, add it to the cart or buy it now. onCreate reads type, backColor, pId
 * and toAreaId from the intent extras, inflates the three pages and starts one worker thread per
 * page. Each worker builds parallel key and value lists, calls the SOAP service picked by type,
 * and posts the parsed result in a Message to its own Handler, which updates views on the main
 * thread. The product list that productDetailedHandler stores in data is read later by
 * productColorHandler and initAttribute, so the option, cart and order actions depend on the
 * details having arrived first. The fields pd, toast and EveType and the paging flags are shared
 * between click handlers, scroll callbacks and handlers, and the workers read pId, type and
 * toAreaId as they stand when they run.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.DetailedListItemAdapter;
import com.caltaza.uyijia.adapter.ProductDetailedAdapter;
import com.caltaza.uyijia.adapter.PurchaseRecordItemAdapter;
import com.caltaza.uyijia.adapter.UserEvaluateItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.OVER_CallWebService;
import com.caltaza.uyijia.basedao.OverServiceXMLParse;
import com.caltaza.uyijia.basedao.PJCS_CallWebService;
import com.caltaza.uyijia.basedao.PjcsServiceXMLParse;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.basedao.SALE_CallWebService;
import com.caltaza.uyijia.basedao.SaleServiceXMLParse;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.MemberCommentInfo;
import com.caltaza.uyijia.info.MemberRecordsInfo;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.info.ProductColorInfo;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class MainDetailedActivity extends Activity implements
		ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, View.OnClickListener {
	/**
	 * currentItem is the page index (0 to 2) the cursor last animated to. bmWidth is the cursor
	 * width and offSet the side margin, both in pixels, and initeCursor sets both before any page
	 * change can use them.
	 */
	private int currentItem, offSet, bmWidth;
	private TextView tv_product_detailed, tv_user_evaluate, tv_purchase_record,
			tv_detailed_product_name, tv_detailed_product_price, tv_product_detailed_pointed,
			tv_detailed_product_suppler, tv_product_detailed_choose;
	private ImageView iv_detailed_product_image,cart_anim_icon;
	private LinearLayout ll_purchase_operation;
	private ViewPager vp_product_content;
	private RelativeLayout rl_view_cursor;
	private WebView wv_detailed_product_html;
	private ListView lv_detailed_product_list;
	/**
	 * backColor is the colour passed in by the caller, used for the header and as the text colour
	 * of the selected tab. type picks the service family for every request, and the switches below
	 * handle 1 to 5.
	 */
	private int backColor, type;
	/**
	 * pId identifies the product in every request and is replaced by the returned id when type is
	 * 5. toAreaId is sent as an extra parameter by the type 3 requests and passed on to the choose
	 * and order screens.
	 */
	private String pId, toAreaId;
	/**
	 * Progress dialog shared by all requests that show one; each new request replaces the
	 * reference, and the handler for that request dismisses whatever dialog the field holds when
	 * its answer arrives.
	 */
	private MyProgressDialog pd;
	/**
	 * Replaced by each toast shown in addShopCartHandler, so the toast.cancel calls on page
	 * change, click and key press hide the last one shown.
	 */
	private Toast toast;
	/**
	 * Played on cart_anim_icon when an add-to-cart request starts; the listener set in onCreate
	 * hides the icon again when the animation ends.
	 */
	private Animation mAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed_main);
		Intent mIntent = getIntent();
		Bundle bundle = mIntent.getExtras();
		// getInt on a missing key returns 0, so an intent without type leaves type at 0, which
		// matches no case in the workers; the details request then posts a null result and
		// productDetailedHandler closes the screen.
		type = bundle.getInt("type");
		backColor = bundle.getInt("backColor");
		pId = bundle.getString("pId");
		toAreaId = bundle.getString("toAreaId");
		// Created empty so that the cancel calls made before any toast has been shown have an
		// object to act on.
		toast = new Toast(getApplicationContext());
		new MyHeadShow(this).ShowHead(backColor, "商品详请");
		new MyTabHostShow(this).ShowTabHost(-1);
		((ImageView) findViewById(R.id.iv_this_classify)).setVisibility(View.GONE);
		cart_anim_icon = (ImageView) findViewById(R.id.cart_anim_icon);
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				cart_anim_icon.setVisibility(View.GONE);
			}
		});
		ll_purchase_operation = (LinearLayout) findViewById(R.id.ll_purchase_operation);
		// 游标
		rl_view_cursor = (RelativeLayout) findViewById(R.id.rl_view_cursor);
		tv_product_detailed = (TextView) findViewById(R.id.tv_product_detailed);
		tv_user_evaluate = (TextView) findViewById(R.id.tv_user_evaluate);
		tv_purchase_record = (TextView) findViewById(R.id.tv_purchase_record);
		vp_product_content = (ViewPager) findViewById(R.id.vp_product_content);
		// 设置“商品详情”选中
		tv_product_detailed.setTextColor(backColor);
		
		TextView tv_add_cart_app = (TextView) findViewById(R.id.tv_add_cart_app);
		TextView tv_buy_now_app = (TextView) findViewById(R.id.tv_buy_now_app);

		tv_product_detailed.setOnClickListener(this);
		tv_user_evaluate.setOnClickListener(this);
		tv_purchase_record.setOnClickListener(this);
		// 添加购物车
		tv_add_cart_app.setOnClickListener(this);
		// 立即购买
		tv_buy_now_app.setOnClickListener(this);
		
		// 装载view
		List<View> views = new ArrayList<View>();
		// 商品详情
		views.add(getLayoutInflater().inflate(R.layout.activity_product_detailed, null));
		// 用户评价
		views.add(getLayoutInflater().inflate(R.layout.activity_user_evaluate, null));
		// 购买记录
		views.add(getLayoutInflater().inflate(R.layout.activity_purchase_record, null));
		// 初始化游标
		initeCursor();
		// 初始化商品详细信息
		showPromiseExplain(views.get(0));
		// Both calls work on the same inflated details page: showPromiseExplain reveals one
		// promise block, and showProductDetaile starts the details request and keeps references to
		// the views its handler fills.
		showProductDetaile(views.get(0));
		// 用户评价
		showUserEvaluate(views.get(1));
		// 购买记录
		showPurchaseRecord(views.get(2));
		
		// The pages go to the adapter in the order details, reviews, records, which matches the
		// page indexes used by onPageSelected and by the tab clicks in onClick.
		ProductDetailedAdapter pdAdapter = new ProductDetailedAdapter(views);
		vp_product_content.setAdapter(pdAdapter);
		// Registered after the adapter is set; onPageSelected then moves the cursor and the
		// highlighted label on every page change.
		vp_product_content.setOnPageChangeListener(this);
	}

	// 初始化游标
	private void initeCursor() {
		// The cursor is a third of the screen width after subtracting 10 pixels; on a
		// 1080-pixel-wide screen bmWidth is (1080 - 10) / 3 = 356.
		this.bmWidth = (getWindowManager().getDefaultDisplay().getWidth() - 10) / 3;
		ViewGroup.LayoutParams lp = rl_view_cursor.getLayoutParams();
		lp.width = bmWidth;
		lp.height = LinearLayout.LayoutParams.FILL_PARENT;
		rl_view_cursor.setLayoutParams(lp);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// offSet splits the width left over after three cursor widths into six margins, two per
		// tab; with 1080 pixels and bmWidth 356 that is (1080 - 1068) / 6 = 2.
		this.offSet = (dm.widthPixels - bmWidth * 3) / 6;
		// The cursor starts under the first tab, matching the label highlighted in onCreate.
		this.currentItem = 0;
	}

	/**
	 * Greys all three tab labels so that onPageSelected can then colour just the selected one.
	 */
	private void setTextColor() {
		tv_product_detailed.setTextColor(0xff7a7a7a);
		tv_user_evaluate.setTextColor(0xff7a7a7a);
		tv_purchase_record.setTextColor(0xff7a7a7a);
	}

	@Override
	public void onPageSelected(int position) {
		// Each case animates the cursor from the x position of the previous page to that of the
		// new one. Page 0 is at 0, page 1 at 2 * offSet + bmWidth - 7 and page 2 at 4 * offSet + 2
		// * bmWidth - 12; with offSet 2 and bmWidth 356 those are 353 and 708 pixels.
		Animation animation = null;
		setTextColor();
		// Hides any cart message still showing from an earlier action.
		toast.cancel();
		switch (position) {
		case 0:
			if (currentItem == 1) {
				animation = new TranslateAnimation(2 * offSet + bmWidth - 7, 0, 0, 0);
			} else if (currentItem == 2) {
				animation = new TranslateAnimation(4 * offSet + 2 * bmWidth - 12, 0, 0, 0);
			}
			tv_product_detailed.setTextColor(backColor);
			// The bar with the cart and buy buttons is shown on the details page and hidden on the
			// other two.
			ll_purchase_operation.setVisibility(View.VISIBLE);
			break;
		case 1:
			if (currentItem == 0) {
				animation = new TranslateAnimation(0, 2 * offSet + bmWidth - 7, 0, 0);
			} else if (currentItem == 2) {
				animation = new TranslateAnimation(4 * offSet + 2 * bmWidth - 12,
						2 * offSet + bmWidth - 7, 0, 0);
			}
			tv_user_evaluate.setTextColor(backColor);
			ll_purchase_operation.setVisibility(View.GONE);
			break;
		case 2:
			if (currentItem == 0) {
				animation = new TranslateAnimation(0, 4 * offSet + 2 * bmWidth - 12, 0, 0);
			} else if (currentItem == 1) {
				animation = new TranslateAnimation(2 * offSet + bmWidth - 7, 4 * offSet + 2
						* bmWidth - 12, 0, 0);
			}
			tv_purchase_record.setTextColor(backColor);
			ll_purchase_operation.setVisibility(View.GONE);
			break;
		}
		// When the selected page equals currentItem, no animation is built, so currentItem and the
		// cursor stay as they are. setFillAfter keeps the cursor at its end position instead of
		// jumping back once the 500 ms animation ends.
		if (animation != null) {
			currentItem = position;
			animation.setDuration(500);
			animation.setFillAfter(true);
			rl_view_cursor.startAnimation(animation);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// 显示不同的“承诺说明”
	private void showPromiseExplain(View view) {
		// Types 1, 3 and 5 share the first promise block, type 2 uses the second and type 4 the
		// third; any other type makes no block visible here.
		if (type == 1 || type == 3 || type == 5) {
			LinearLayout ll_promise_explain1 = (LinearLayout) view
					.findViewById(R.id.ll_promise_explain1);
			ll_promise_explain1.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			LinearLayout ll_promise_explain2 = (LinearLayout) view
					.findViewById(R.id.ll_promise_explain2);
			ll_promise_explain2.setVisibility(View.VISIBLE);
		} else if (type == 4) {
			LinearLayout ll_promise_explain3 = (LinearLayout) view
					.findViewById(R.id.ll_promise_explain3);
			ll_promise_explain3.setVisibility(View.VISIBLE);
		}
	}

	// 商品详情
	private void showProductDetaile(View view) {
		// 加载提示框
		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// 加载商品详情信息
		new Thread(new ProductDetailedThread()).start();
		// 获取控件实例
		iv_detailed_product_image = (ImageView) view.findViewById(R.id.iv_detailed_product_image);
		// These fields are assigned after the thread has started, yet productDetailedHandler finds
		// them set, because it runs on the main thread, which stays busy in onCreate until all of
		// them are assigned.
		tv_detailed_product_name = (TextView) view.findViewById(R.id.tv_detailed_product_name);
		tv_detailed_product_price = (TextView) view.findViewById(R.id.tv_detailed_product_price);
		tv_detailed_product_suppler = (TextView) view.findViewById(R.id.tv_detailed_product_suppler);
		tv_product_detailed_pointed = (TextView) findViewById(R.id.tv_product_detailed_pointed);
		tv_product_detailed_choose = (TextView) view.findViewById(R.id.tv_product_detailed_choose);
		wv_detailed_product_html = (WebView) view.findViewById(R.id.wv_detailed_product_html);
		lv_detailed_product_list = (ListView) view.findViewById(R.id.lv_detailed_product_list);
		// 添加监听事件
		tv_product_detailed_choose.setOnClickListener(this);
	}

	// 用户评价
	ListView lv_user_evaluate_list;
	/**
	 * Footer row shown under the reviews list while paging; progressBarEvaluate and
	 * footview_text_evaluate are its spinner and its text.
	 */
	private View loadEvaluate;
	private ProgressBar progressBarEvaluate;
	private TextView footview_text_evaluate, tv_evaluate_complete, tv_evaluate_good,
			tv_evaluate_centre, tv_evaluate_poor;
	/**
	 * Starts the first page of reviews (offset 0, filter taken from EveType) and prepares the
	 * footer row. The footer is not added here: userCommentsHandler adds it when the first page
	 * arrives and decides whether it reads loading, load more or all loaded.
	 */
	private void showUserEvaluate(View view) {
		lv_user_evaluate_list = (ListView) view.findViewById(R.id.lv_user_evaluate_list);
		new Thread(new UserCommentsThread("0")).start();
		loadEvaluate = LayoutInflater.from(this).inflate(R.layout.load_list_item, null);
		lv_user_evaluate_list.setOnScrollListener(this);
		progressBarEvaluate = (ProgressBar) loadEvaluate.findViewById(R.id.footer_loading);
		footview_text_evaluate = (TextView) loadEvaluate.findViewById(R.id.footview_text);
		progressBarEvaluate.setVisibility(View.VISIBLE);
		footview_text_evaluate.setVisibility(View.VISIBLE);
		footview_text_evaluate.setText("正在加载...");

		tv_evaluate_complete = (TextView) view.findViewById(R.id.tv_evaluate_complete);
		tv_evaluate_good = (TextView) view.findViewById(R.id.tv_evaluate_good);
		tv_evaluate_centre = (TextView) view.findViewById(R.id.tv_evaluate_centre);
		tv_evaluate_poor = (TextView) view.findViewById(R.id.tv_evaluate_poor);

		// All four filter buttons go to onClick, which resets their style and reloads the reviews
		// with the matching EveType.
		tv_evaluate_complete.setOnClickListener(this);
		tv_evaluate_good.setOnClickListener(this);
		tv_evaluate_centre.setOnClickListener(this);
		tv_evaluate_poor.setOnClickListener(this);
	}

	// 购买记录
	ListView lv_purchase_record_list;
	/**
	 * Created by purchaseRecordHandler for the first page and extended in place for later pages.
	 */
	PurchaseRecordItemAdapter priAdapter;
	private View loadRecord;
	private ProgressBar progressBarRecord;
	private TextView footview_text_record;
	/**
	 * Starts the first page of purchase records at offset 0 and prepares the footer row that
	 * purchaseRecordHandler adds once that page arrives.
	 */
	private void showPurchaseRecord(View view) {
		lv_purchase_record_list = (ListView) view.findViewById(R.id.lv_purchase_record_list);
		// 加载购买记录
		new Thread(new PurchaseRecordThread("0")).start();
		loadRecord = LayoutInflater.from(this).inflate(R.layout.load_list_item, null);
		lv_purchase_record_list.setOnScrollListener(this);
		progressBarRecord = (ProgressBar) loadRecord.findViewById(R.id.footer_loading);
		footview_text_record = (TextView) loadRecord.findViewById(R.id.footview_text);
		progressBarRecord.setVisibility(View.VISIBLE);
		footview_text_record.setVisibility(View.VISIBLE);
		footview_text_record.setText("正在加载...");
	}

	/*************************************** Handle ******************************************************/
	Handler productDetailedHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Runs on the main thread because the Handler was created with the activity's looper;
			// data keeps the product list for productColorHandler and initAttribute.
			data = (ArrayList<ProdoctItemInfo>) msg.obj;
			// A failed or empty answer has no product to show, so the screen closes.
			if (data == null || data.size() <= 0) {
				if (pd != null && pd.isShowing())
					pd.dismiss();
				finish();
				return;
			}
			// For type 5 the id returned by the service replaces pId, so the option, cart, order
			// and favourite requests sent afterwards use it.
			if (type == 5) {
				pId = data.get(0).getId();
			}
			// When the product is already a favourite, the label is set and no click listener is
			// attached, so tapping the label does nothing.
			if(data.get(0).getCollect().equals("true")){
				tv_product_detailed_pointed.setText("已收藏");
			} else{
				tv_product_detailed_pointed.setOnClickListener(MainDetailedActivity.this);
			}
			// 获取屏幕宽度
			int systemWidth = getWindowManager().getDefaultDisplay().getWidth();
			// The image fills the screen width and is two thirds as tall: on a 1080-pixel screen
			// it is 1080 wide and 1080 - 360 = 720 high.
			ViewGroup.LayoutParams lp = iv_detailed_product_image.getLayoutParams();
			lp.width = systemWidth;
			lp.height = systemWidth - (systemWidth / 3);
			iv_detailed_product_image.setLayoutParams(lp);
			new ImageLoader(getApplicationContext(),true).DisplayImage(data.get(0).getImage(),
					iv_detailed_product_image);
			tv_detailed_product_name.setText(data.get(0).getProductName());
			tv_detailed_product_price.setText("￥"+data.get(0).getProductPrice());
			tv_detailed_product_suppler.setText(data.get(0).getSupplerName());
			// 详细信息
			wv_detailed_product_html.getSettings().setJavaScriptEnabled(true);
			wv_detailed_product_html.getSettings().setUseWideViewPort(true);
			wv_detailed_product_html.getSettings().setLoadWithOverviewMode(true);
			wv_detailed_product_html.setHorizontalScrollBarEnabled(false);// 水平不显示
			wv_detailed_product_html.getSettings().setSupportZoom(true); // 启用缩放控件。
			// A plain WebViewClient makes links open inside this WebView instead of being handed
			// to another app.
			wv_detailed_product_html.setWebViewClient(new WebViewClient());
			// Loaded as plain UTF-8 text, not as a URL, so "#" and "%" in the HTML stay as they are.
			wv_detailed_product_html.loadDataWithBaseURL(null, data.get(0).getPictureView(), "text/html; charset=UTF-8",
					"UTF-8", null);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// initAttribute reads data.get(0), so it runs last, after the null and empty check
			// above has passed.
			initAttribute(data);
		}
	};
	/**
	 * 商品详情
	 */
	private ArrayList<ProdoctItemInfo> data;

	/**
	 * Fetches the product details with the area and member ids from cookies. Types 1 and 5 use the
	 * same service family with different method names, and type 3 adds toAreaId. Type 4 sends a
	 * Message with no object, which makes productDetailedHandler close the screen.
	 */
	private class ProductDetailedThread implements Runnable {
		@Override
		public void run() {
			SoapObject so = null;
			Message message = new Message();
			// key and values are parallel lists: the nth value goes with the nth key, so any added
			// parameter must be appended to both at the same position.
			List<String> key = new ArrayList<String>();
			key.add("AreaId");
			key.add("pId");
			key.add("MemberId");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(pId);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			switch (type) {
			case 1: // 普源精彩
				so = new PJCS_CallWebService("LoadPJCSProductDetail")
						.returnData(key, values);
				message.obj = new PjcsServiceXMLParse().XMLParseProductDetailed(so);
				break;
			case 2: // 海外购
				so = new OVER_CallWebService("LoadOVERProductDetail")
						.returnData(key, values);
				message.obj = new OverServiceXMLParse().XMLParseProductDetailed(so);
				break;
			case 3: // 特卖汇
				key.add("toAreaId");
				values.add(toAreaId);
				so = new SALE_CallWebService("LoadSALEProductDetail").returnData(
						key, values);
				message.obj = new SaleServiceXMLParse().XMLParseProductDetailed(so);
				break;
			case 4: // 聚便宜
				break;
			case 5: // 邻楼吧
				so = new PJCS_CallWebService("LoadPJCSTlbDetail")
						.returnData(key, values);
				message.obj = new PjcsServiceXMLParse().XMLParseProductDetailed(so);
				break;
			}
			productDetailedHandler.sendMessage(message);
		}
	}
	/**
	 * arg1 carries the button that asked for the options: 1 for choose, 2 for add to cart, 3 for
	 * buy now, as set in onClick. The handler reads data.get(0), so it relies on
	 * productDetailedHandler having stored the product first.
	 */
	Handler productColorHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			ArrayList<ProductColorInfo> dataColor = (ArrayList<ProductColorInfo>) msg.obj;
			int btnType = msg.arg1;
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// When there are options to pick, or on the choose button even when none came back,
			// the choose screen opens with the list and the product fields. Otherwise cart and buy
			// now act directly for one unit.
			if ((dataColor != null && dataColor.size() > 0) || btnType == 1) {
				// 跳转
				Intent intent = new Intent(getApplicationContext(), DetailedChooseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", dataColor);
				intent.putExtras(bundle);
				intent.putExtra("pId", data.get(0).getId());
				intent.putExtra("image", data.get(0).getImage());
				intent.putExtra("productName", data.get(0).getProductName());
				intent.putExtra("productPrice", data.get(0).getProductPrice());
				intent.putExtra("stock", data.get(0).getStock());
				intent.putExtra("type", type);
				intent.putExtra("toAreaId", toAreaId);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			} else {
				if(btnType == 2){
					//添加到购物车
					new Thread(new AddShopCartThread()).start();
					// The icon animation starts together with the request and does not wait for
					// the answer in addShopCartHandler.
					cart_anim_icon.setVisibility(View.VISIBLE);
					cart_anim_icon.startAnimation(mAnimation);
				} else if(btnType == 3){
					// 立即购买
					Intent intent = new Intent(getApplicationContext(), AffirmOrderActivity.class);
					// Buying straight from here orders one unit with the colour "无". isTlb stays
					// "" except for type 5, where it is set to "1" below.
					intent.putExtra("isShopcart", false);
					intent.putExtra("pId", data.get(0).getId());
					intent.putExtra("isTlb", "");
					intent.putExtra("isTls", "");
					intent.putExtra("image", data.get(0).getImage());
					intent.putExtra("productName", data.get(0).getProductName());
					intent.putExtra("productPrice", data.get(0).getProductPrice());
					intent.putExtra("number", "1");
					intent.putExtra("colorName", "无");
					intent.putExtra("type", type);
					// isUrgent is true for types 1 and 5 and false for 2, 3 and 4; type 3 also
					// passes toAreaId as fromId.
					if (type == 1) {	// 普源精彩
						intent.putExtra("isUrgent", true);
					} else if (type == 2) { // 海外购
						intent.putExtra("isUrgent", false);
					} else if (type == 3) {	// 特卖汇
						intent.putExtra("isUrgent", false);
						intent.putExtra("fromId", toAreaId);
					} else if (type == 4) { // 聚便宜
						intent.putExtra("isUrgent", false);
					} else if (type == 5) { // 邻楼吧
						intent.putExtra("isUrgent", true);
						intent.putExtra("isTlb", "1");
					} 
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			}
		}
	};
	/**
	 * 收藏商品
	 */
	public class PointedProductThread implements Runnable {
		/**
		 * Sends the favourite request for modelName along with the product, area, member and
		 * toAreaId. onClick sets the label to the favourite text before this runs, so the screen
		 * does not wait for the answer.
		 */
		private String modelName;
		private PointedProductThread(String modelName){
			this.modelName = modelName;
		}
		
		@Override
		public void run() {
			List<String> key = new ArrayList<String>();
			key.add("modelName");
			key.add("pId");
			key.add("areaId");
			key.add("memberId");
			key.add("fromId");
			List<String> values = new ArrayList<String>();
			values.add(modelName);
			values.add(pId);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(toAreaId);
			new Public_CallWebService("PointedProduct").isSucceed(key, values);
			}
	}
	/*************************************** Thread ******************************************************/
	public class ProductColorThread implements Runnable {
		/**
		 * btnType is passed through unchanged as arg1, so productColorHandler knows which button
		 * started the lookup.
		 */
		private int btnType;

		private ProductColorThread(int btnType) {
			this.btnType = btnType;
		}

		@Override
		public void run() {
			SoapObject so = null;
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("pId");
			key.add("AreaId");
			List<String> values = new ArrayList<String>();
			values.add(pId);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			switch (type) {
			case 1: // 普源精彩
				so = new PJCS_CallWebService("LoadPJCSProductColor").returnData(key,
						values);
				break;
			case 2: // 海外购
				so = new OVER_CallWebService("LoadOVERProductColor")
						.returnData(key, values);
				break;
			case 3: // 特卖汇
				// 删除地区ID
				values.remove(values.size() - 1);
				// For type 3 the cookie area id, which is last in values, is swapped for toAreaId
				// while the key stays AreaId.
				values.add(toAreaId);
				so = new SALE_CallWebService("LoadSALEProductColor").returnData(key,
						values);
				break;
			case 4: // 聚便宜
				break;
			case 5: // 邻楼吧
				so = new PJCS_CallWebService("LoadPJCSProductColor").returnData(key,
						values);
				break;
			}
			// All types share one parser; for type 4 no request is made, so so is still null when
			// it is handed over.
			message.obj = new PublicServiceXMLParse().XMLParseProductColor(so);
			message.arg1 = btnType;
			productColorHandler.sendMessage(message);
		}
	}
	/**
	 * 购买记录
	 */
	Handler purchaseRecordHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// This local list holds the page of records and is separate from the data field that
			// holds the product.
			ArrayList<MemberRecordsInfo> data = (ArrayList<MemberRecordsInfo>) msg.obj;
			// arg1 is the offset the request started at, so 0 means the first page and any other
			// value means an appended page.
			switch (msg.arg1) {
			case 0:
				priAdapter = new PurchaseRecordItemAdapter(MainDetailedActivity.this, data);
				// The footer is added before setAdapter, which older ListView versions require for
				// a footer to appear.
				lv_purchase_record_list.addFooterView(loadRecord);
				lv_purchase_record_list.setAdapter(priAdapter);
				isRecordData = true;
				// Paging stays on only when the first page has more than 20 rows: an empty page
				// removes the footer, 1 to 20 rows show the all-loaded text, and 21 or more rows
				// reach the load-more text below.
				if (data == null || data.size() <= 0) {
					isRecordData = false;
					lv_purchase_record_list.removeFooterView(loadRecord);
				} else {
					if (data.size() <= 20) {
						isRecordData = false;
						progressBarRecord.setVisibility(View.GONE);
						footview_text_record.setVisibility(View.VISIBLE);
						footview_text_record.setText("----已全部加载----");
					}
				}
				break;

			default:
				// Any later page that has rows keeps paging on, even a short one, so loading ends
				// only when a request comes back empty.
				if (data != null && data.size() > 0) {
					for (MemberRecordsInfo temp : data) {
						priAdapter.addItem(temp);
					}
					priAdapter.notifyDataSetChanged();
					isRecordData = true;
				} else {
					isRecordData = false;
					progressBarRecord.setVisibility(View.GONE);
					footview_text_record.setVisibility(View.VISIBLE);
					footview_text_record.setText("----已全部加载----");
				}
				break;
			}
			if (isRecordData) {
				progressBarRecord.setVisibility(View.GONE);
				footview_text_record.setVisibility(View.VISIBLE);
				footview_text_record.setText("上拉加载更多");
			}
		}
	};

	/**
	 * Loads one page of purchase records, starting at the offset given in start.
	 */
	public class PurchaseRecordThread implements Runnable {
		private String start;

		private PurchaseRecordThread(String start) {
			this.start = start;
		}

		@Override
		public void run() {
			SoapObject so = null;
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("pId");
			key.add("start");
			List<String> values = new ArrayList<String>();
			values.add(pId);
			values.add(start);
			switch (type) {
			case 1: // 普源精彩
				so = new PJCS_CallWebService("LoadPurchaseRecords").returnData(
						key, values);
				break;
			case 2: // 海外购
				so = new OVER_CallWebService("LoadPurchaseRecords")
						.returnData(key, values);
				break;
			case 3: // 特卖汇
				key.add("toAreaId");
				values.add(toAreaId);
				so = new SALE_CallWebService("LoadPurchaseRecords").returnData(
						key, values);
				break;
			case 4: // 聚便宜
				break;
			case 5: // 邻楼吧
				so = new PJCS_CallWebService("LoadPurchaseRecords").returnData(
						key, values);
				break;
			}
			// Records of every type go through the same parser, and for type 4 it receives a null
			// so.
			message.obj = new PjcsServiceXMLParse().XMLParsePurchaseRecord(so);
			// start must be a decimal integer string; the parsed offset tells the handler whether
			// this is the first page.
			message.arg1 = Integer.parseInt(start);
			purchaseRecordHandler.sendMessage(message);
		}
	}

	/**
	 * Sets the review counts once, then pages the list the way purchaseRecordHandler pages
	 * records, with the same 20-row rule and the same footer handling.
	 */
	Handler userCommentsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			ArrayList<MemberCommentInfo> data = (ArrayList<MemberCommentInfo>) msg.obj;
			// isEvaluate is true only until the first answer arrives. The good, middle and poor
			// counts come from the first item of that answer, or are set to 0 when it is empty.
			// Later answers, including those after a filter change, leave the counts alone.
			if ((data != null && data.size() > 0) || !isEvaluate) {
				if (isEvaluate) {
					isEvaluate = false;
					tv_evaluate_good.setText("好评("+ data.get(0).getGoodCount() +")");
					tv_evaluate_centre.setText("中评("+ data.get(0).getCentreCount() +")");
					tv_evaluate_poor.setText("差评("+ data.get(0).getPoorCount() +")");
				}
			} else {
				isEvaluate = false;
				tv_evaluate_good.setText("好评(0)");
				tv_evaluate_centre.setText("中评(0)");
				tv_evaluate_poor.setText("差评(0)");
			}
			switch (msg.arg1) {
			case 0:
				ueiAdapter = new UserEvaluateItemAdapter(MainDetailedActivity.this, data);
				// onClick removes this footer before reloading offset 0, so adding it here again
				// does not leave two footers under the list.
				lv_user_evaluate_list.addFooterView(loadEvaluate);
				lv_user_evaluate_list.setAdapter(ueiAdapter);
				isEvaluateData = true;
				if (data == null || data.size() <= 0) {
					isEvaluateData = false;
					lv_user_evaluate_list.removeFooterView(loadEvaluate);
				} else {
					if (data.size() <= 20) {
						isEvaluateData = false;
						progressBarEvaluate.setVisibility(View.GONE);
						footview_text_evaluate.setVisibility(View.VISIBLE);
						footview_text_evaluate.setText("----已全部加载----");
					}
				}
				break;

			default:
				if (data != null && data.size() > 0) {
					for (MemberCommentInfo temp : data) {
						ueiAdapter.addItem(temp);
					}
					ueiAdapter.notifyDataSetChanged();
					isEvaluateData = true;
				} else {
					isEvaluateData = false;
					progressBarEvaluate.setVisibility(View.GONE);
					footview_text_evaluate.setVisibility(View.VISIBLE);
					footview_text_evaluate.setText("----已全部加载----");
				}
				break;
			}
			if (isEvaluateData) {
				progressBarEvaluate.setVisibility(View.GONE);
				footview_text_evaluate.setVisibility(View.VISIBLE);
				footview_text_evaluate.setText("上拉加载更多");
			}
			// The filter buttons in onClick show the dialog before reloading; it is closed here
			// once the answer is on screen.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	};
	UserEvaluateItemAdapter ueiAdapter;
	/**
	 * isEvaluateData and isRecordData say whether one more page may be requested.
	 * onScrollStateChanged clears them when it sends a request, and the handlers set them again
	 * from the answer.
	 */
	private boolean isEvaluateData = false;
	private boolean isEvaluate = true;
	private boolean isRecordData = false;

	/**
	 * Loads one page of reviews from offset start, filtered by the EveType in effect when the
	 * thread runs; types 1 and 5 call the same service family with the same method name.
	 */
	public class UserCommentsThread implements Runnable {
		private String start;

		private UserCommentsThread(String start) {
			this.start = start;
		}

		@Override
		public void run() {
			SoapObject so = null;
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("pId");
			key.add("start");
			key.add("EveType");
			List<String> values = new ArrayList<String>();
			values.add(pId);
			values.add(start);
			values.add(EveType);
			switch (type) {
			case 1: // 普源精彩
				so = new PJCS_CallWebService("LoadUserComments").returnData(key,
						values);
				break;
			case 2: // 海外购
				so = new OVER_CallWebService("LoadUserComments")
						.returnData(key, values);
				break;
			case 3: // 特卖汇
				so = new SALE_CallWebService("LoadUserComments").returnData(key,
						values);
				break;
			case 4: // 聚便宜
				break;
			case 5: // 邻楼吧
				so = new PJCS_CallWebService("LoadUserComments").returnData(key,
						values);
				break;
			}
			message.obj = new PjcsServiceXMLParse().XMLParseUserComments(so);
			message.arg1 = Integer.parseInt(start);
			userCommentsHandler.sendMessage(message);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * The list id tells the two paged lists apart, since both use this activity as their scroll
	 * listener.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (view.getId()) {
		case R.id.lv_purchase_record_list:
			int lastItemPositionRecord = view.getLastVisiblePosition();
			// The next page is requested only when the list comes to rest with its last row in
			// view. getCount includes the footer, so count - 1 is the number of data rows already
			// shown. For example, 25 records plus the footer gives a count of 26, and the next
			// request starts at "25".
			if (scrollState == SCROLL_STATE_IDLE
					&& lastItemPositionRecord == (view.getCount() - 1)) {
				// Clearing the flag right after starting the request stops further idle events
				// from sending the same page again before the handler answers.
				if (isRecordData) {
					new Thread(new PurchaseRecordThread(view.getCount() - 1 + "")).start();
					isRecordData = false;
					progressBarRecord.setVisibility(View.VISIBLE);
					footview_text_record.setVisibility(View.VISIBLE);
					footview_text_record.setText("正在加载...");
				}
			}
			break;

		case R.id.lv_user_evaluate_list:
			int lastItemPositionEvaluate = view.getLastVisiblePosition();
			// Same rule as the records list: the next review page starts at the number of data
			// rows already shown, the count minus the footer.
			if (scrollState == SCROLL_STATE_IDLE
					&& lastItemPositionEvaluate == (view.getCount() - 1)) {
				if (isEvaluateData) {
					new Thread(new UserCommentsThread(view.getCount() - 1 + "")).start();
					isEvaluateData = false;
					progressBarEvaluate.setVisibility(View.VISIBLE);
					footview_text_evaluate.setVisibility(View.VISIBLE);
					footview_text_evaluate.setText("正在加载...");
				}
			}
			break;
		}
	}

	/**
	 * Builds a 12-row label and value table for the details list from the first product. The same
	 * getters appear under different labels depending on type and product type, so each value's
	 * label comes from its position in the two arrays, not from the getter name. Type 4, or a
	 * product type other than 1 to 4 for types 2 and 3, leaves both arrays null, and no table is
	 * set.
	 */
	private void initAttribute(ArrayList<ProdoctItemInfo> data) {
		String[] attributeName = null;
		String[] attributeValues = null;
		switch (type) {
		case 1: // 普源精彩
			attributeName = new String[] { "商品名称", "添  加  剂", "品        牌", "适用人群",
					"货        号", "营养成分", "规        格", "包装方式", "食用方式", "食品种类",
					"保  质  期", "保存方法" };
			attributeValues = new String[] { data.get(0).getProductName(),
					data.get(0).getFoodAdditives(), data.get(0).getBrand(),
					data.get(0).getApplicableUser(), data.get(0).getArticleNumber(),
					data.get(0).getNutrients(), data.get(0).getSpecification(),
					data.get(0).getPacking(), data.get(0).getEdibleMethod(),
					data.get(0).getFoodCategory(), data.get(0).getShelflife(),
					data.get(0).getStorage() };
			break;
		case 2: // 海外购
			if (data.get(0).getProductType().equals("1")) {
				attributeName = new String[] { "商品名称", "功        效", "品        牌", "适用人群",
						"货        号", "营养成分", "规        格", "包装方式", "材        质",
						"尺        寸", "保  质  期", "样        式" };
				attributeValues = new String[] { data.get(0).getProductName(),
						data.get(0).getFoodCategory(), data.get(0).getBrand(),
						data.get(0).getApplicableUser(), data.get(0).getArticleNumber(),
						data.get(0).getNutrients(), data.get(0).getSpecification(),
						data.get(0).getPacking(), data.get(0).getStorage(),
						data.get(0).getEdibleMethod(), data.get(0).getShelflife(),
						data.get(0).getFoodAdditives() };
			} else if (data.get(0).getProductType().equals("2")) {
				attributeName = new String[] { "商品名称", "规        格", "品        牌", "适用人群",
						"货        号", "营养成分", "能  量  级", "型        号", "屏幕尺寸",
						"内        存", "电        源", "功        率" };
				attributeValues = new String[] { data.get(0).getProductName(),
						data.get(0).getSpecification(), data.get(0).getBrand(),
						data.get(0).getApplicableUser(), data.get(0).getArticleNumber(),
						data.get(0).getNutrients(), data.get(0).getFoodCategory(),
						data.get(0).getStorage(), data.get(0).getEdibleMethod(),
						data.get(0).getFoodAdditives(), data.get(0).getShelflife(),
						data.get(0).getPacking() };
			} else if (data.get(0).getProductType().equals("3")) {
				attributeName = new String[] { "商品名称", "适合季节", "品        牌", "适用人群",
						"货        号", "营养成分", "规        格", "面        料", "材        质",
						"尺        寸", "商场类似", "样        式" };
				attributeValues = new String[] { data.get(0).getProductName(),
						data.get(0).getFoodCategory(), data.get(0).getBrand(),
						data.get(0).getApplicableUser(), data.get(0).getArticleNumber(),
						data.get(0).getNutrients(), data.get(0).getSpecification(),
						data.get(0).getStorage(), data.get(0).getEdibleMethod(),
						data.get(0).getFoodAdditives(), data.get(0).getShelflife(),
						data.get(0).getPacking() };
			} else if (data.get(0).getProductType().equals("4")) {
				attributeName = new String[] { "商品名称", "保存方式", "品        牌", "适用人群",
						"货        号", "营养成分", "规        格", "保  质  期", "添  加  剂",
						"包装方式", "是否含糖", "是否有机" };
				attributeValues = new String[] { data.get(0).getProductName(),
						data.get(0).getFoodCategory(), data.get(0).getBrand(),
						data.get(0).getApplicableUser(), data.get(0).getArticleNumber(),
						data.get(0).getNutrients(), data.get(0).getSpecification(),
						data.get(0).getShelflife(), data.get(0).getStorage(),
						data.get(0).getPacking(), data.get(0).getEdibleMethod(),
						data.get(0).getFoodAdditives() };
			}
			break;
		case 3: // 特卖汇
			if (data.get(0).getProductType().equals("1")) {
				attributeName = new String[] { "商品名称", "功        效", "品        牌", "适用人群",
						"货        号", "营养成分", "规        格", "包装方式", "材        质",
						"尺        寸", "保  质  期", "样        式" };
				attributeValues = new String[] { data.get(0).getProductName(),
						data.get(0).getFoodCategory(), data.get(0).getBrand(),
						data.get(0).getApplicableUser(), data.get(0).getArticleNumber(),
						data.get(0).getNutrients(), data.get(0).getSpecification(),
						data.get(0).getPacking(), data.get(0).getStorage(),
						data.get(0).getEdibleMethod(), data.get(0).getShelflife(),
						data.get(0).getFoodAdditives() };
			} else if (data.get(0).getProductType().equals("2")) {
				attributeName = new String[] { "商品名称", "规        格", "品        牌", "适用人群",
						"货        号", "营养成分", "能  量  级", "型        号", "屏幕尺寸",
						"内        存", "电        源", "功        率" };
				attributeValues = new String[] { data.get(0).getProductName(),
						data.get(0).getSpecification(), data.get(0).getBrand(),
						data.get(0).getApplicableUser(), data.get(0).getArticleNumber(),
						data.get(0).getNutrients(), data.get(0).getFoodCategory(),
						data.get(0).getStorage(), data.get(0).getEdibleMethod(),
						data.get(0).getFoodAdditives(), data.get(0).getShelflife(),
						data.get(0).getPacking() };
			} else if (data.get(0).getProductType().equals("3")) {
				attributeName = new String[] { "商品名称", "适合季节", "品        牌", "适用人群",
						"货        号", "营养成分", "规        格", "面        料", "材        质",
						"尺        寸", "商场类似", "样        式" };
				attributeValues = new String[] { data.get(0).getProductName(),
						data.get(0).getFoodCategory(), data.get(0).getBrand(),
						data.get(0).getApplicableUser(), data.get(0).getArticleNumber(),
						data.get(0).getNutrients(), data.get(0).getSpecification(),
						data.get(0).getStorage(), data.get(0).getEdibleMethod(),
						data.get(0).getFoodAdditives(), data.get(0).getShelflife(),
						data.get(0).getPacking() };
			} else if (data.get(0).getProductType().equals("4")) {
				attributeName = new String[] { "商品名称", "保存方式", "品        牌", "适用人群",
						"货        号", "营养成分", "净  含  量", "保  质  期", "添  加  剂",
						"包装方式", "是否含糖", "是否有机" };
				attributeValues = new String[] { data.get(0).getProductName(),
						data.get(0).getFoodCategory(), data.get(0).getBrand(),
						data.get(0).getApplicableUser(), data.get(0).getArticleNumber(),
						data.get(0).getNutrients(), data.get(0).getSpecification(),
						data.get(0).getShelflife(), data.get(0).getStorage(),
						data.get(0).getPacking(), data.get(0).getEdibleMethod(),
						data.get(0).getFoodAdditives() };
			}
			break;
		case 4: // 聚便宜
			break;
		case 5: // 邻楼吧
			attributeName = new String[] { "商品名称", "添  加  剂", "品        牌", "适用人群",
					"货        号", "营养成分", "规        格", "包装方式", "食用方式", "食品种类",
					"保  质  期", "保存方法" };
			attributeValues = new String[] { data.get(0).getProductName(),
					data.get(0).getFoodAdditives(), data.get(0).getBrand(),
					data.get(0).getApplicableUser(), data.get(0).getArticleNumber(),
					data.get(0).getNutrients(), data.get(0).getSpecification(),
					data.get(0).getPacking(), data.get(0).getEdibleMethod(),
					data.get(0).getFoodCategory(), data.get(0).getShelflife(),
					data.get(0).getStorage() };
		}
		// When both arrays exist they have the same 12 entries, one label for each value.
		if (attributeName != null && attributeValues != null) {
			DetailedListItemAdapter dliAdapter = new DetailedListItemAdapter(this, attributeName,
					attributeValues);
			lv_detailed_product_list.setAdapter(dliAdapter);
			ToolsClass tools = new ToolsClass();
			tools.setListViewHeightBasedOnChildren(lv_detailed_product_list);
		}
	}
	/**
	 * Filter clicks first reset all four filter buttons to the plain style, then the switch styles
	 * the one that was chosen.
	 */
	@Override
	public void onClick(View v) {
		toast.cancel();
		if(v.getId() == R.id.tv_evaluate_complete || v.getId() == R.id.tv_evaluate_good 
				|| v.getId() == R.id.tv_evaluate_centre || v.getId() == R.id.tv_evaluate_poor){
			tv_evaluate_complete.setBackgroundResource(R.drawable.boder_evaluate);
			tv_evaluate_good.setBackgroundResource(R.drawable.boder_evaluate);
			tv_evaluate_centre.setBackgroundResource(R.drawable.boder_evaluate);
			tv_evaluate_poor.setBackgroundResource(R.drawable.boder_evaluate);
			tv_evaluate_complete.setTextColor(0xff7a7a7a);
			tv_evaluate_good.setTextColor(0xff7a7a7a);
			tv_evaluate_centre.setTextColor(0xff7a7a7a);
			tv_evaluate_poor.setTextColor(0xff7a7a7a);
		}
		switch (v.getId()) {
		// Cart, buy now and choose start ProductColorThread with 2, 3 or 1, and
		// productColorHandler decides from the answer whether to open the choose screen or act
		// directly.
		case R.id.tv_add_cart_app: // 添加到购物车
			// A null MemberId cookie means no one is logged in, so cart, buy now, favourite and
			// choose open LoginActivity instead of sending a request.
			if(new CookieHandle().showCookie(getApplicationContext(), "MemberId") == null){
				Intent intent = new Intent(getApplicationContext(),	LoginActivity.class);
				intent.putExtra("layout", -1);
				startActivity(intent);
			} else {
				// 加载提示框
				pd = new MyProgressDialog(this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				// 加载颜色信息
				new Thread(new ProductColorThread(2)).start();
			}
			break;
		case R.id.tv_buy_now_app: // 立即购买
			if(new CookieHandle().showCookie(getApplicationContext(), "MemberId") == null){
				Intent intent = new Intent(getApplicationContext(),	LoginActivity.class);
				intent.putExtra("layout", -1);
				startActivity(intent);
			} else {
				// 加载提示框
				pd = new MyProgressDialog(this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				// 加载颜色信息
				new Thread(new ProductColorThread(3)).start();
			}
			break;
		case R.id.tv_product_detailed:
			// setCurrentItem triggers onPageSelected when the page changes, which moves the cursor
			// and the highlighted label.
			iv_detailed_product_image.setFocusableInTouchMode(true);
			vp_product_content.setCurrentItem(0);
			break;
		case R.id.tv_user_evaluate:
			vp_product_content.setCurrentItem(1);
			break;
		case R.id.tv_purchase_record:
			vp_product_content.setCurrentItem(2);
			break;
		case R.id.tv_product_detailed_pointed:	// 收藏
			if(new CookieHandle().showCookie(getApplicationContext(), "MemberId") == null){
				Intent intent = new Intent(getApplicationContext(),	LoginActivity.class);
				intent.putExtra("layout", -1);
				startActivity(intent);
			} else {
				// Types 1 and 5 send the same model name. The label check stops a second request
				// once the product is marked as a favourite.
				String modelName = null;
				switch (type) {
				case 1: // 普源精彩
					modelName = "宜佳超市";
					break;
				case 2: // 海外购
					modelName = "海外购";
					break;
				case 3: // 特卖汇
					modelName = "特卖汇";
					break;
				case 4: // 聚便宜
					modelName = "聚便宜";
					break;
				case 5: // 邻楼吧
					modelName = "宜佳超市";
					break;
				}
				if(modelName != null && !tv_product_detailed_pointed.getText().equals("已收藏")){
					new Thread(new PointedProductThread(modelName)).start();
					tv_product_detailed_pointed.setText("已收藏");
				}
			}
			break;
		case R.id.tv_product_detailed_choose:		// 选择颜色
			if(new CookieHandle().showCookie(getApplicationContext(), "MemberId") == null){
				Intent intent = new Intent(getApplicationContext(),	LoginActivity.class);
				intent.putExtra("layout", -1);
				startActivity(intent);
			} else {
				// 加载提示框
				pd = new MyProgressDialog(this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				// 加载颜色信息
				new Thread(new ProductColorThread(1)).start();
			}
			break;
		case R.id.tv_evaluate_complete:
			// EveType is set before the thread starts because UserCommentsThread reads it when it
			// runs: "" asks for all reviews, and the good, centre and poor buttons send "1", "2"
			// and "3".
			EveType = "";
			// 加载提示框
			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			// The footer is removed because the answer for offset 0 adds it again along with a new
			// adapter.
			lv_user_evaluate_list.removeFooterView(loadEvaluate);
			// 加载评价信息
			new Thread(new UserCommentsThread("0")).start();
			tv_evaluate_complete.setBackgroundResource(R.drawable.boder_tls_item_btn);
			tv_evaluate_complete.setTextColor(0xffffffff);
			break;
		case R.id.tv_evaluate_good:
			EveType = "1";
			// 加载提示框
			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			lv_user_evaluate_list.removeFooterView(loadEvaluate);
			// 加载评价信息
			new Thread(new UserCommentsThread("0")).start();
			tv_evaluate_good.setBackgroundResource(R.drawable.boder_tls_item_btn);
			tv_evaluate_good.setTextColor(0xffffffff);
			break;
		case R.id.tv_evaluate_centre:
			EveType = "2";
			// 加载提示框
			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			lv_user_evaluate_list.removeFooterView(loadEvaluate);
			// 加载评价信息
			new Thread(new UserCommentsThread("0")).start();
			tv_evaluate_centre.setBackgroundResource(R.drawable.boder_tls_item_btn);
			tv_evaluate_centre.setTextColor(0xffffffff);
			break;
		case R.id.tv_evaluate_poor:
			EveType = "3";
			// 加载提示框
			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			lv_user_evaluate_list.removeFooterView(loadEvaluate);
			// 加载评价信息
			new Thread(new UserCommentsThread("0")).start();
			tv_evaluate_poor.setBackgroundResource(R.drawable.boder_tls_item_btn);
			tv_evaluate_poor.setTextColor(0xffffffff);
			break;
		}
	}
	/**
	 * Shared review filter read by every UserCommentsThread, so after a filter click the next page
	 * loaded by scrolling uses the same filter.
	 */
	private String EveType = "";
	/**
	 * 添加到购物车
	 */
	Handler addShopCartHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String isSucceed = (String) msg.obj;
			// "true" succeeds silently and "false" or none (a failed call) shows a generic failure.
			// Any other string is shown as the reason returned by the service.
			if (!"true".equals(isSucceed)) {
				if (isSucceed == null || isSucceed.equals("false")) {
					toast = Toast.makeText(getApplicationContext(), "抱歉，加入购物车失败！", Toast.LENGTH_SHORT);
					toast.show();
				} else{
					toast = Toast.makeText(getApplicationContext(), "抱歉，"
							+ isSucceed, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		};
	};
	/**
	 * Adds one unit to the cart for the member in the cookie. Types 1 and 5 call the same method
	 * and differ only in IsTlb ("" or "1"), and type 3 adds the area and toAreaId. Type 4 sends no
	 * request, so a null result reaches addShopCartHandler and shows the generic failure.
	 */
	public class AddShopCartThread implements Runnable{
		@Override
		public void run() {
			String so = null;
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("pId");
			key.add("nums");
			key.add("memberId");
			List<String> values = new ArrayList<String>();
			values.add(pId);
			values.add("1");
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			switch (type) {
			case 1: // 普源精彩
				key.add("areaId");
				key.add("IsTlb");
				values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
				values.add("");
				so = new PJCS_CallWebService("AddPJCSShoppCart").isSucceed(key,values);
				break;
			case 2: // 海外购
				so = new OVER_CallWebService("AddOVERShopCart").isSucceed(key,values);
				break;
			case 3: // 特卖汇
				key.add("areaId");
				key.add("toAreaId");
				values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
				values.add(toAreaId);
				so = new SALE_CallWebService("AddSALEShopCart").isSucceed(key,values);
				break;
			case 4: // 聚便宜
				break;
			case 5: // 邻楼吧
				key.add("areaId");
				key.add("IsTlb");
				values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
				values.add("1");
				so = new PJCS_CallWebService("AddPJCSShoppCart").isSucceed(key,values);
				break;
			}
			message.obj = so;
			addShopCartHandler.sendMessage(message);
		}
		
	}
	/**
	 * Any key press cancels the current toast; the back key closes the screen with no exit
	 * transition and is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		toast.cancel();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
