/*
 * Shows one group-buy product across three swipeable pages: details, user comments and purchase
 * records. onCreate reads the entry extras, inflates the pages and calls one show method per page.
 * Each show method starts a worker Runnable that calls a SOAP service and posts the parsed list to
 * a Handler, which fills the views on the main thread. The comment and record lists load further
 * pages in onScrollStateChanged, guarded by the isEvaluateData and isRecordData flags. The workers
 * read the shared fields pId, time and EveType, and the click paths later read the data list that
 * productDetailedHandler stores.
 */
package com.caltaza.uyijia.ui.gcon;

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
import com.caltaza.uyijia.basedao.GCON_CallWebService;
import com.caltaza.uyijia.basedao.GconServiceXMLParse;
import com.caltaza.uyijia.basedao.PjcsServiceXMLParse;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.GconProdoctInfo;
import com.caltaza.uyijia.info.MemberCommentInfo;
import com.caltaza.uyijia.info.MemberRecordsInfo;
import com.caltaza.uyijia.ui.AffirmOrderActivity;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * @本地说明 拼团类商品详细信息
 * 
 */
public class GconMainDetailedActivity extends Activity implements ViewPager.OnPageChangeListener, AbsListView.OnScrollListener,
		View.OnClickListener {
	/**
	 * Skin colour from the extras; used for the header and as the text colour of whichever tab
	 * label is selected.
	 */
	private int backColor;
	private ImageView cart_anim_icon;// 添加购物车动画ImageView
	/**
	 * Shown only while page 0 (details) is selected; onPageSelected hides it on the other two
	 * pages.
	 */
	private LinearLayout ll_purchase_operation;// 购买操作栏
	private RelativeLayout rl_view_cursor;// 头部标签光标
	/**
	 * Page order is fixed by the views list built in onCreate: 0 details, 1 comments, 2 records.
	 */
	private ViewPager vp_product_content;// 能滑动的内容页容器
	private TextView tv_product_detailed, tv_user_evaluate, tv_purchase_record;// 商品详细信息，用户评价，购买记录
	// TabBar切换动画
	private int offSet;// 光标偏移量
	/**
	 * Slot the cursor was last animated to. It changes only when onPageSelected builds an
	 * animation, so reselecting the current page leaves it as it is.
	 */
	private int currentItem;// 当前页编号
	/**
	 * Set in initeCursor to a third of the display width less 10; for a 1080 px display that is
	 * (1080 - 10) / 3 = 356.
	 */
	private int bmWidth;// 光标宽度

	private TextView tv_start_end_time;// 开始时间——结束时间
	private ImageView iv_detailed_product_image;// 商品详细图片
	private TextView tv_detailed_product_name;// 商品名称
	private TextView tv_detailed_product_price;// 商品价格
	private TextView tv_detailed_product_suppler;// 商家名称
	/** 已参加人数，成团人数 */
	private TextView tv_detailed_product_offered, tv_detailed_product_group_max;
	private TextView tv_product_detailed_pointed, tv_product_detailed_choose;// 收藏,选择产品的属性
	private WebView wv_detailed_product_html;// 商品富文本详情
	private ListView lv_detailed_product_list;// 商品属性List
	/**
	 * Entry code from the extras: -2 labels the button for joining a group, -4 makes it subscribe
	 * to a reminder, and 8 to 22 becomes the time parameter. It is also forwarded as fromId to the
	 * next screen.
	 */
	private int type;
	/**
	 * One shared dialog reference; each new show replaces it. The product and comment handlers
	 * dismiss it, but the record handler does not.
	 */
	private MyProgressDialog pd;
	/**
	 * Starts as an empty Toast so the cancel() calls in onClick, onKeyDown and onPageSelected have
	 * an object before any message has been shown. tomGconRemindHandler replaces it.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gcon_detailed_main);
		// The launching Intent must carry extras; getExtras returns null otherwise and the getInt
		// below would throw.
		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getInt("type");// 页面入口
		backColor = bundle.getInt("backColor");// 设置皮肤颜色
		// Read before the show methods run, because their worker threads send pId in every
		// request.
		pId = bundle.getString("pId");// 获取该产品主键值

		toast = new Toast(getApplicationContext());

		/** 设置头部 */
		new MyHeadShow(this).ShowHead(backColor, "商品详请");
		/** 设置Tab切换布局 */
		new MyTabHostShow(this).ShowTabHost(-1);
		/** 设置分类图标不显示 */
		ImageView iv_this_classify = (ImageView) this.findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		cart_anim_icon = (ImageView) this.findViewById(R.id.cart_anim_icon);
		/** 加载动画 **/
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
		// Hides the cart icon once mAnimation finishes, so it does not stay on screen at its final
		// frame.
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				cart_anim_icon.setVisibility(View.GONE);
			}
		});
		// 找到各个控件
		ll_purchase_operation = (LinearLayout) findViewById(R.id.ll_purchase_operation);
		rl_view_cursor = (RelativeLayout) this.findViewById(R.id.rl_view_cursor);
		tv_product_detailed = (TextView) this.findViewById(R.id.tv_product_detailed);
		tv_user_evaluate = (TextView) this.findViewById(R.id.tv_user_evaluate);
		tv_purchase_record = (TextView) this.findViewById(R.id.tv_purchase_record);
		vp_product_content = (ViewPager) this.findViewById(R.id.vp_product_content);
		// 适配颜色风格
		tv_product_detailed.setTextColor(backColor);
		tv_start_end_time = (TextView) this.findViewById(R.id.tv_start_end_time);
		TextView tv_buy_now_app = (TextView) this.findViewById(R.id.tv_buy_now_app);

		// 设置监听器
		tv_product_detailed.setOnClickListener(this);
		tv_user_evaluate.setOnClickListener(this);
		tv_purchase_record.setOnClickListener(this);
		tv_buy_now_app.setOnClickListener(this);

		/** 页面入口：-2 立即参团，-4 消息提醒 */

		if (type == -2)
			tv_buy_now_app.setText("立即参团");
		else if (type == -4)
			tv_buy_now_app.setText("消息提醒");

		/** 会场活动时段入口（8-22） **/
		if (type >= 8 && type <= 22) {
			// time stays "" unless type is in 8..22. For type 10 the detail request sends time
			// "10".
			time = String.valueOf(type);
		}

		// The order added here fixes the page indices that onPageSelected and onClick's
		// setCurrentItem rely on.
		List<View> views = new ArrayList<View>();
		views.add(getLayoutInflater().inflate(R.layout.activity_gcon_pro_detailed, null));
		views.add(getLayoutInflater().inflate(R.layout.activity_user_evaluate, null));
		views.add(getLayoutInflater().inflate(R.layout.activity_purchase_record, null));
		// Must run after rl_view_cursor is found above, since it resizes that view.
		initeCursor();
		// The workers are started before their page's findViewById calls, which works because
		// every handler runs on the main looper and so only after onCreate has returned and the
		// fields are set.
		showPromiseExplain(views.get(0));
		showProductDetaile(views.get(0));
		showUserEvaluate(views.get(1));
		showPurchaseRecord(views.get(2));
		ProductDetailedAdapter pdAdapter = new ProductDetailedAdapter(views);
		vp_product_content.setAdapter(pdAdapter);
		vp_product_content.setOnPageChangeListener(this);
	}

	/**
	 * 初始化动画
	 */
	private void initeCursor() {
		// Cursor width is a third of the screen less a 10 px margin, e.g. (1080 - 10) / 3 = 356.
		bmWidth = (this.getWindowManager().getDefaultDisplay().getWidth() - 10) / 3;
		ViewGroup.LayoutParams ps = rl_view_cursor.getLayoutParams();
		ps.width = bmWidth;
		ps.height = ViewGroup.LayoutParams.MATCH_PARENT;
		rl_view_cursor.setLayoutParams(ps);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Gap around each cursor slot: for 1080 px, (1080 - 356 * 3) / 6 = 12 / 6 = 2.
		offSet = (dm.widthPixels - bmWidth * 3) / 6;
		currentItem = 0;
	}

	/**
	 * 重设文字颜色
	 */
	private void setTextColor() {
		// All three labels go grey first, and onPageSelected then colours only the selected one
		// with backColor.
		tv_product_detailed.setTextColor(0xff7a7a7a);
		tv_user_evaluate.setTextColor(0xff7a7a7a);
		tv_purchase_record.setTextColor(0xff7a7a7a);
	}

	@Override
	public void onPageSelected(int position) {
		// Stays null when position equals currentItem, so no move is played and currentItem is
		// left unchanged.
		Animation animation = null;
		setTextColor();
		toast.cancel();
		switch (position) {
		case 0:// 商品详请
			if (currentItem == 1) {
				// Slot x positions are 0, 2*offSet + bmWidth - 7 and 4*offSet + 2*bmWidth - 12.
				// With offSet 2 and bmWidth 356 they are 0, 353 and 708.
				animation = new TranslateAnimation(offSet * 2 + bmWidth - 7, 0, 0, 0);
			} else if (currentItem == 2) {
				animation = new TranslateAnimation(offSet * 4 + bmWidth * 2 - 12, 0, 0, 0);
			}
			tv_product_detailed.setTextColor(backColor);
			// The purchase bar is visible only on the details page.
			ll_purchase_operation.setVisibility(View.VISIBLE);
			break;
		case 1:// 用户评价
			if (currentItem == 0) {
				animation = new TranslateAnimation(0, offSet * 2 + bmWidth - 7, 0, 0);
			} else if (currentItem == 2) {
				animation = new TranslateAnimation(offSet * 4 + bmWidth * 2 - 12, offSet * 2 + bmWidth - 7, 0, 0);
			}
			tv_user_evaluate.setTextColor(backColor);
			ll_purchase_operation.setVisibility(View.GONE);
			break;
		case 2:// 购买记录
			if (currentItem == 0) {
				animation = new TranslateAnimation(0, offSet * 4 + bmWidth * 2 - 12, 0, 0);
			} else if (currentItem == 1) {
				animation = new TranslateAnimation(offSet * 2 + bmWidth - 7, offSet * 4 + bmWidth * 2 - 12, 0, 0);
			}
			tv_purchase_record.setTextColor(backColor);
			ll_purchase_operation.setVisibility(View.GONE);
			break;
		}
		// 页面切换后移动光标
		if (animation != null) {
			// currentItem is updated only when an animation exists, keeping it equal to the slot
			// the cursor actually sits on.
			currentItem = position;
			animation.setDuration(500);
			// 动画执行完毕后，停留在最后一帧
			animation.setFillAfter(true);
			// With fillAfter set, the cursor keeps its translated position, so the next animation
			// must start from the previous slot's x value, as the from values above do.
			rl_view_cursor.startAnimation(animation);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	/**
	 * 购物承诺说明
	 */
	private void showPromiseExplain(View view) {
		// Makes the third promise panel visible on the details page.
		LinearLayout ll_promise_explain3 = (LinearLayout) view.findViewById(R.id.ll_promise_explain3);
		ll_promise_explain3.setVisibility(View.VISIBLE);
	}

	/**
	 * 商品详请详细信息
	 */
	private String pId;// 商品id
	/**
	 * Product detail result. Only element 0 is ever read, and it is null until
	 * productDetailedHandler runs, while the buy and choose clicks read data.get(0).
	 */
	private ArrayList<GconProdoctInfo> data;
	/**
	 * 查看商品详细信息
	 */
	Handler productDetailedHandler = new Handler() {
		// Runs on the main thread with the list from ProductDetailedThread and expects at least
		// one element.
		public void handleMessage(Message msg) {
			data = (ArrayList<GconProdoctInfo>) msg.obj;
			// When the item is already collected, only the label changes and no click listener is
			// registered, so collecting cannot be triggered again.
			if (data.get(0).getCollect().equals("true")) {
				tv_product_detailed_pointed.setText("已收藏");
			} else {
				tv_product_detailed_pointed.setOnClickListener(GconMainDetailedActivity.this);
			}
			// The image spans the full width at two thirds of it in height: 1080 wide gives 1080 -
			// 360 = 720 high.
			int systemWidth = GconMainDetailedActivity.this.getWindowManager().getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams lp = iv_detailed_product_image.getLayoutParams();
			lp.width = systemWidth;
			lp.height = systemWidth - systemWidth / 3;
			iv_detailed_product_image.setLayoutParams(lp);
			new ImageLoader(getApplicationContext(), true).DisplayImage(data.get(0).getImage(), iv_detailed_product_image);
			tv_detailed_product_name.setText(data.get(0).getProductName());
			tv_detailed_product_price.setText("￥" + data.get(0).getVipprice());
			tv_detailed_product_suppler.setText(data.get(0).getSupplerName());
			// A positive group size means a group buy, shown as joined count plus "N人团". Zero or
			// less shows a plain purchase count and clears the group label. The value must parse
			// as an int.
			if (Integer.parseInt(data.get(0).getJoinGroupCount()) > 0) {
				tv_detailed_product_offered.setText("已有" + data.get(0).getJoinCount() + "人参加团购");
				tv_detailed_product_group_max.setText(data.get(0).getJoinGroupCount() + "人团");
			} else {
				tv_detailed_product_offered.setText("已有" + data.get(0).getJoinCount() + "人购买");
				tv_detailed_product_group_max.setText("");
			}
			tv_start_end_time.setText("开始时间：" + data.get(0).getStartTime() + "\n结束时间：" + data.get(0).getEndTime());

			// The WebView settings are applied before the HTML is loaded below so they take effect
			// for that content.
			wv_detailed_product_html.getSettings().setJavaScriptEnabled(true);
			// 适应内容大小
			wv_detailed_product_html.getSettings().setUseWideViewPort(true);
			wv_detailed_product_html.getSettings().setLoadWithOverviewMode(true);
			wv_detailed_product_html.setHorizontalScrollBarEnabled(false);
			// 设置可以支持缩放
			wv_detailed_product_html.getSettings().setSupportZoom(true);
			wv_detailed_product_html.setWebViewClient(new WebViewClient());
			// Loaded as plain UTF-8 text, not as a URL, so "#" and "%" in the HTML stay as they are.
			wv_detailed_product_html.loadDataWithBaseURL(null, data.get(0).getPictureView(), "text/html; charset=UTF-8", "UTF-8", null);
			// 取消进度条
			if (pd != null && pd.isShowing()) {
				// Closes the dialog opened in showProductDetaile now that the page is filled.
				pd.dismiss();
			}
			// Fills the attribute list from the same first element.
			initAttribute(data);
		}
	};

	/**
	 * 商品详请详细信息
	 * 
	 */
	private class ProductDetailedThread implements Runnable {
		/**
		 * Runs on a worker thread. The key and value lists are matched by index, so their order
		 * must stay aligned.
		 */
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("proId");
			key.add("time");
			key.add("MemberId");
			List<String> values = new ArrayList<String>();
			// Area and member ids come from stored cookies. MemberId is null when no user is
			// logged in, which onClick also uses as its login test.
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(pId);
			values.add(time);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			SoapObject so = new GCON_CallWebService("LoadGCONProductDetail").returnData(key, values);
			// The parsed list travels in message.obj to productDetailedHandler, which casts it
			// back to ArrayList<GconProdoctInfo>.
			message.obj = new GconServiceXMLParse().XMLParseProductDetailed(so);
			productDetailedHandler.sendMessage(message);
		}
	}

	/**
	 * 用户评价
	 */
	private String time = "";
	/**
	 * True until the first comment reply arrives. The good, centre and poor counts are written
	 * once and are not refreshed when a filter is clicked later.
	 */
	private boolean isEvaluate = true;// 评论数目只能设置一次
	// 用户评论控件
	ListView lv_user_evaluate_list;
	private TextView tv_evaluate_complete, tv_evaluate_good, tv_evaluate_centre, tv_evaluate_poor;
	private TextView footview_text_evaluate;// 加载文字
	private ProgressBar progressBarEvaluate;
	private View loadEvaluate;
	UserEvaluateItemAdapter ueiAdapter;

	/**
	 * 用户评论处理器
	 */
	Handler userCommentsHandler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<MemberCommentInfo> data = (ArrayList<MemberCommentInfo>) msg.obj;
			// && binds before ||, so this branch runs for a non-empty list or once counts are set.
			// Only a first reply that is null or empty falls to the else, which writes zero
			// counts.
			if (data != null && data.size() > 0 || !isEvaluate) {
				if (isEvaluate) {
					isEvaluate = false;
					tv_evaluate_good.setText("好评(" + data.get(0).getGoodCount() + ")");
					tv_evaluate_centre.setText("中评(" + data.get(0).getCentreCount() + ")");
					tv_evaluate_poor.setText("差评(" + data.get(0).getPoorCount() + ")");
				}
			} else {
				isEvaluate = false;
				tv_evaluate_good.setText("好评(0)");
				tv_evaluate_centre.setText("中评(0)");
				tv_evaluate_poor.setText("差评(0)");
			}
			// arg1 carries the request's start offset. 0 means a fresh load (the first request or
			// a filter click) that builds a new adapter; anything else appends to the existing
			// one.
			switch (msg.arg1) {
			case 0:
				ueiAdapter = new UserEvaluateItemAdapter(GconMainDetailedActivity.this, data);
				// The footer is added before setAdapter, which ListView requires on older platform
				// versions. Filter clicks remove it first, so it is never attached twice.
				lv_user_evaluate_list.addFooterView(loadEvaluate);
				lv_user_evaluate_list.setAdapter(ueiAdapter);
				isEvaluateData = true;
				if (data != null && data.size() > 0) {
					/** 取20个以内数据说明没有更多数据了 **/
					if (data.size() <= 20) {
						// A first page of 20 or fewer rows is treated as the last one. The footer
						// stays, showing the all-loaded text, and further paging is blocked.
						isEvaluateData = false;
						progressBarEvaluate.setVisibility(View.GONE);
						footview_text_evaluate.setVisibility(View.VISIBLE);
						footview_text_evaluate.setText("----已全部加载----");
					}
				} else {
					/** 请求到的是空集合 **/
					isEvaluateData = false;
					// An empty first page removes the footer entirely, leaving no loading row.
					lv_user_evaluate_list.removeFooterView(loadEvaluate);
				}
				break;
			default:
				if (data != null && data.size() > 0) {
					// Later pages are appended to the existing adapter. isEvaluateData is set true
					// again so the next scroll to the bottom can request more.
					Iterator<MemberCommentInfo> it = data.iterator();
					while (it.hasNext()) {
						ueiAdapter.addItem(it.next());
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
			// When more pages may remain, the footer switches from the spinner to the pull-up
			// hint.
			if (isEvaluateData) {
				progressBarEvaluate.setVisibility(View.GONE);
				footview_text_evaluate.setVisibility(View.VISIBLE);
				footview_text_evaluate.setText("上拉加载更多");
			}// 显示更多
			// Closes the dialog a filter click opened. The first load does not open its own dialog
			// here, but it may close the product one.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	};

	/**
	 * 用户评论
	 */
	public class UserCommentsThread implements Runnable {
		/**
		 * Start offset as a decimal string. run() parses it back into arg1, so it must be numeric.
		 */
		private String start;

		private UserCommentsThread(String start) {
			this.start = start;
		}

		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("pId");
			key.add("start");
			key.add("EveType");
			List<String> values = new ArrayList<String>();
			values.add(pId);
			values.add(start);
			// EveType is read when the thread runs: "" for all comments, "1" good, "2" centre, "3"
			// poor, as set by onClick.
			values.add(EveType);
			SoapObject so = new GCON_CallWebService("LoadUserComments").returnData(key, values);
			message.obj = new PjcsServiceXMLParse().XMLParseUserComments(so);
			// The handler uses this value to tell a fresh load (0) from an appended page.
			message.arg1 = Integer.parseInt(start);
			userCommentsHandler.sendMessage(message);
		}
	}

	/**
	 * Comment filter sent by UserCommentsThread; empty means no filter.
	 */
	private String EveType = "";

	/**
	 * 购买记录
	 */
	private TextView footview_text_record;// 加载文字
	private ProgressBar progressBarRecord;
	/**
	 * Footer row inflated in showPurchaseRecord and attached only when the first page arrives.
	 */
	private View loadRecord;// 底部加载视图
	ListView lv_purchase_record_list;
	PurchaseRecordItemAdapter priAdapter;

	/**
	 * 购买记录处理器
	 */
	Handler purchaseRecordHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Same paging rules as the comment handler (a fresh adapter at offset 0, append
			// otherwise, 20 or fewer ends paging), without the rating counts.
			ArrayList<MemberRecordsInfo> data = (ArrayList<MemberRecordsInfo>) msg.obj;
			switch (msg.arg1) {
			case 0:
				priAdapter = new PurchaseRecordItemAdapter(GconMainDetailedActivity.this, data);
				lv_purchase_record_list.addFooterView(loadRecord);
				lv_purchase_record_list.setAdapter(priAdapter);
				isRecordData = true;
				if (data != null && data.size() > 0) {
					/** 取20个以内数据说明没有更多数据了 **/
					if (data.size() <= 20) {
						isRecordData = false;
						progressBarRecord.setVisibility(View.GONE);
						footview_text_record.setVisibility(View.VISIBLE);
						footview_text_record.setText("----已全部加载----");
					}
				} else {
					/** 请求到的是空集合 **/
					isRecordData = false;
					// An empty first page removes the footer entirely.
					lv_purchase_record_list.removeFooterView(loadRecord);
				}
				break;
			default:
				if (data != null && data.size() > 0) {
					Iterator<MemberRecordsInfo> it = data.iterator();
					while (it.hasNext()) {
						// Appends the new page to the existing adapter; priAdapter must exist from
						// an earlier offset-0 reply.
						priAdapter.addItem(it.next());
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
			// More records may remain, so the footer shows the pull-up hint instead of the
			// spinner.
			if (isRecordData) {
				progressBarRecord.setVisibility(View.GONE);
				footview_text_record.setVisibility(View.VISIBLE);
				footview_text_record.setText("上拉加载更多");
			}// 显示更多
		}
	};

	/**
	 * 购买记录
	 */
	public class PurchaseRecordThread implements Runnable {
		private String start;

		private PurchaseRecordThread(String start) {
			this.start = start;
		}

		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("pId");
			key.add("start");
			List<String> values = new ArrayList<String>();
			values.add(pId);
			values.add(start);
			SoapObject so = new GCON_CallWebService("LoadPurchaseRecords").returnData(key, values);
			message.obj = new PjcsServiceXMLParse().XMLParsePurchaseRecord(so);
			message.arg1 = Integer.parseInt(start);
			purchaseRecordHandler.sendMessage(message);
		}
	}

	/**
	 * 订阅团购提醒
	 */
	Handler tomGconRemindHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The service reply is matched against the strings "true" and "false". Any other value
			// is shown to the user as its own text.
			if (msg.obj.equals("true")) {
				toast = Toast.makeText(getApplicationContext(), "订阅成功", Toast.LENGTH_SHORT);
				toast.show();
			} else if (msg.obj.equals("false")) {
				toast = Toast.makeText(getApplicationContext(), "订阅失败", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				toast = Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};

	/**
	 * 订阅团购提醒
	 */
	public class TomGconRemindThread implements Runnable {
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("pId");
			key.add("typeId");
			key.add("memberId");
			key.add("areaId");
			List<String> values = new ArrayList<String>();
			values.add(pId);
			// typeId is always sent as "1".
			values.add("1");
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			// The isSucceed result is sent as-is in message.obj for tomGconRemindHandler to
			// compare.
			message.obj = new GCON_CallWebService("TomGconRemind").isSucceed(key, values);
			tomGconRemindHandler.sendMessage(message);
		}
	}

	/**
	 * @点赞后台的请求
	 */
	public class PointedProductThread implements Runnable {
		private String modelName;

		private PointedProductThread(String modelName) {
			this.modelName = modelName;
		}

		public void run() {
			List<String> key = new ArrayList<String>();
			key.add("modelName");
			key.add("pId");
			key.add("areaId");
			key.add("memberId");
			List<String> values = new ArrayList<String>();
			values.add(modelName);// 模块名称
			values.add(pId);// 产品Id
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));// 用户地址Id
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));// 会员Id
			// The reply is not read. onClick marks the item collected as soon as the thread
			// starts.
			new Public_CallWebService("PointedProduct").isSucceed(key, values);
		}
	}

	private void showProductDetaile(View view) {
		// The dialog is made non-cancelable so the user waits until productDetailedHandler
		// dismisses it.
		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// The request starts before the views below are looked up. That is fine, because the
		// handler only runs after onCreate returns.
		new Thread(new ProductDetailedThread()).start();
		iv_detailed_product_image = (ImageView) view.findViewById(R.id.iv_detailed_product_image);
		tv_detailed_product_name = (TextView) view.findViewById(R.id.tv_detailed_product_name);
		tv_detailed_product_price = (TextView) view.findViewById(R.id.tv_detailed_product_price);
		tv_detailed_product_suppler = (TextView) view.findViewById(R.id.tv_detailed_product_suppler);
		tv_detailed_product_offered = (TextView) view.findViewById(R.id.tv_detailed_product_offered);
		tv_detailed_product_group_max = (TextView) view.findViewById(R.id.tv_detailed_product_group_max);
		// This label is looked up in the activity layout, not in the page view, unlike the other
		// fields here.
		tv_product_detailed_pointed = (TextView) this.findViewById(R.id.tv_product_detailed_pointed);
		tv_product_detailed_choose = (TextView) view.findViewById(R.id.tv_product_detailed_choose);
		wv_detailed_product_html = (WebView) view.findViewById(R.id.wv_detailed_product_html);
		lv_detailed_product_list = (ListView) view.findViewById(R.id.lv_detailed_product_list);
		tv_product_detailed_choose.setOnClickListener(this);
	}

	private void showUserEvaluate(View view) {
		lv_user_evaluate_list = (ListView) view.findViewById(R.id.lv_user_evaluate_list);
		// The first page is requested with start "0", so the handler takes its fresh-load branch.
		new Thread(new UserCommentsThread("0")).start();
		// The footer view is inflated here but only attached by userCommentsHandler when the first
		// page arrives.
		loadEvaluate = LayoutInflater.from(this).inflate(R.layout.load_list_item, null);
		lv_user_evaluate_list.setOnScrollListener(this);
		progressBarEvaluate = (ProgressBar) loadEvaluate.findViewById(R.id.footer_loading);
		footview_text_evaluate = (TextView) loadEvaluate.findViewById(R.id.footview_text);
		// The footer starts in the loading state, with the spinner and the "正在加载..." text.
		progressBarEvaluate.setVisibility(View.VISIBLE);
		footview_text_evaluate.setVisibility(View.VISIBLE);
		footview_text_evaluate.setText("正在加载...");

		tv_evaluate_complete = (TextView) view.findViewById(R.id.tv_evaluate_complete);
		tv_evaluate_good = (TextView) view.findViewById(R.id.tv_evaluate_good);
		tv_evaluate_centre = (TextView) view.findViewById(R.id.tv_evaluate_centre);
		tv_evaluate_poor = (TextView) view.findViewById(R.id.tv_evaluate_poor);
		// All four filter labels share onClick, which restyles them and reloads the list from
		// offset 0.
		tv_evaluate_complete.setOnClickListener(this);
		tv_evaluate_good.setOnClickListener(this);
		tv_evaluate_centre.setOnClickListener(this);
		tv_evaluate_poor.setOnClickListener(this);
	}

	private void showPurchaseRecord(View view) {
		lv_purchase_record_list = (ListView) view.findViewById(R.id.lv_purchase_record_list);
		// Starts the first page at offset "0".
		new Thread(new PurchaseRecordThread("0")).start();
		loadRecord = LayoutInflater.from(this).inflate(R.layout.load_list_item, null);
		lv_purchase_record_list.setOnScrollListener(this);
		progressBarRecord = (ProgressBar) loadRecord.findViewById(R.id.footer_loading);
		footview_text_record = (TextView) loadRecord.findViewById(R.id.footview_text);
		progressBarRecord.setVisibility(View.VISIBLE);
		footview_text_record.setVisibility(View.VISIBLE);
		footview_text_record.setText("正在加载...");
	}

	private Animation mAnimation;

	/**
	 * @描述：初始化属性 为listView添加属性值<br/>
	 */
	private void initAttribute(ArrayList<GconProdoctInfo> data) {
		// Labels and values are parallel six-element arrays, matched by index in the adapter.
		String[] attributeName = new String[] { "商品名称", "品        牌", "货        号", "规        格", "保  质  期", "商品描述" };
		String[] attributeValues = new String[] { data.get(0).getProductName(), data.get(0).getBrand(), data.get(0).getArticleNumber(),
				data.get(0).getSpecification(), data.get(0).getShelflife(), data.get(0).getProductDescr() };
		DetailedListItemAdapter dliAdapter = new DetailedListItemAdapter(this, attributeName, attributeValues);
		lv_detailed_product_list.setAdapter(dliAdapter);
		// Called after the adapter is set, so the list height is worked out from the rows it now
		// holds.
		new ToolsClass().setListViewHeightBasedOnChildren(lv_detailed_product_list);
	}

	/**
	 * 系统按键监听事件
	 */
	public boolean onKeyDown(int key_code, KeyEvent event) {
		// Hides any pending toast so it does not linger after the activity closes.
		toast.cancel();
		boolean canExit = true;
		if (key_code == KeyEvent.KEYCODE_BACK) {
			// Back closes the activity with no exit animation and reports the key as handled by
			// returning true.
			this.finish();
			this.overridePendingTransition(0, 0);
		} else {
			canExit = super.onKeyDown(key_code, event);
		}
		return canExit;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// One listener serves both lists, so the list's view id decides which one is paging.
		switch (view.getId()) {
		case R.id.lv_user_evaluate_list:
			// 滚动停止且已到底部时加载下一页
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
				if (isEvaluateData) {
					// getCount() includes the footer row. With 40 comments plus the footer,
					// getCount() is 41 and the next request is sent with start "40".
					new Thread(new UserCommentsThread(view.getCount() - 1 + "")).start();
					// Cleared at once so further idle scroll events cannot start a duplicate
					// request; the handler sets it true again if more may remain.
					isEvaluateData = false;
					progressBarEvaluate.setVisibility(View.VISIBLE);
					footview_text_evaluate.setVisibility(View.VISIBLE);
					footview_text_evaluate.setText("正在加载...");
				}
			}
			break;
		case R.id.lv_purchase_record_list:
			// 滚动停止且已到底部时加载下一页
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
					&& isRecordData) {
				// Same offset rule: getCount() - 1 excludes the footer, so 40 records plus the
				// footer request from "40".
				new Thread(new PurchaseRecordThread(view.getCount() - 1 + "")).start();
				isRecordData = false;
				progressBarRecord.setVisibility(View.VISIBLE);
				footview_text_record.setVisibility(View.VISIBLE);
				footview_text_record.setText("正在加载...");
			}
			break;
		}
	}

	/**
	 * True only while more comment pages may exist and no request is in flight.
	 */
	private boolean isEvaluateData = false;
	/**
	 * Same meaning for the purchase record list.
	 */
	private boolean isRecordData = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		// Clears any reminder toast before handling the new click.
		toast.cancel();
		// 评价筛选按钮先全部恢复默认样式
		if (v.getId() == R.id.tv_evaluate_complete || v.getId() == R.id.tv_evaluate_good || v.getId() == R.id.tv_evaluate_centre
				|| v.getId() == R.id.tv_evaluate_poor) {
			// The four filter labels are all reset here, and the matching case below then
			// highlights only the clicked one.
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
		case R.id.tv_buy_now_app:// 我要团购
			// A null MemberId cookie means no login; LoginActivity is opened with layout -1.
			if (new CookieHandle().showCookie(getApplicationContext(), "MemberId") == null) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);// 跳转到登录界面
				intent.putExtra("layout", -1);
				startActivity(intent);
			} else {
				// Entry type -4 subscribes to a reminder. Any other type opens order confirmation
				// for one unit of this product with type 4.
				if (type == -4) {
					new Thread(new TomGconRemindThread()).start();
				} else {
					Intent intent = new Intent(getApplicationContext(), AffirmOrderActivity.class);
					intent.putExtra("isShopcart", false);
					// Reads data.get(0), so it depends on productDetailedHandler having already
					// run.
					intent.putExtra("pId", data.get(0).getProductId());
					intent.putExtra("image", data.get(0).getImage());
					intent.putExtra("productName", data.get(0).getProductName());
					intent.putExtra("productPrice", data.get(0).getVipprice());
					intent.putExtra("number", "1");
					intent.putExtra("colorName", "无");
					intent.putExtra("fromId", type);
					intent.putExtra("type", 4);
					intent.putExtra("isUrgent", false);
					startActivity(intent);
				}
			}
			break;
		case R.id.tv_product_detailed:
			// Gives the image focus when returning to the details page, before switching to page
			// 0.
			iv_detailed_product_image.setFocusableInTouchMode(true);
			vp_product_content.setCurrentItem(0);// 切换到第一页
			break;
		case R.id.tv_user_evaluate:
			vp_product_content.setCurrentItem(1);// 切换到第二页
			break;
		case R.id.tv_purchase_record:
			vp_product_content.setCurrentItem(2);// 切换到第三页
			break;
		case R.id.tv_product_detailed_pointed:// 收藏功能
			if (new CookieHandle().showCookie(getApplicationContext(), "MemberId") == null) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);// 跳转到登录界面
				intent.putExtra("layout", -1);
				startActivity(intent);
			} else {
				String modelName = "聚便宜";
				if (modelName != null) {
					new Thread(new PointedProductThread(modelName)).start();
					// The label changes right away, without waiting for the service reply.
					tv_product_detailed_pointed.setText("已收藏");
				}
			}
			break;
		case R.id.tv_product_detailed_choose:// 选择
			if (new CookieHandle().showCookie(getApplicationContext(), "MemberId") == null) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);// 跳转到登录界面
				intent.putExtra("layout", -1);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(), GconDetailedChooseActivity.class);
				Bundle bundle = new Bundle();
				// A null "data" entry is put in the bundle before the product fields are added.
				bundle.putSerializable("data", null);
				intent.putExtras(bundle);
				intent.putExtra("pId", data.get(0).getProductId());
				intent.putExtra("image", data.get(0).getImage());
				intent.putExtra("productName", data.get(0).getProductName());
				intent.putExtra("productPrice", data.get(0).getVipprice());
				// Stock is passed along with the product fields to the choose screen.
				intent.putExtra("stock", data.get(0).getStock());
				intent.putExtra("fromId", type);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			}
			break;
		case R.id.tv_evaluate_complete:// 全部评价
			// Every filter click resets EveType, shows a blocking dialog, detaches the footer and
			// reloads from offset 0. The handler then builds a new adapter and re-adds the footer
			// once.
			EveType = "";
			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			lv_user_evaluate_list.removeFooterView(loadEvaluate);
			new Thread(new UserCommentsThread("0")).start();
			tv_evaluate_complete.setBackgroundResource(R.drawable.boder_tls_item_btn);
			tv_evaluate_complete.setTextColor(0xffffffff);
			break;
		case R.id.tv_evaluate_good:// 好评
			EveType = "1";
			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			lv_user_evaluate_list.removeFooterView(loadEvaluate);
			new Thread(new UserCommentsThread("0")).start();
			tv_evaluate_good.setBackgroundResource(R.drawable.boder_tls_item_btn);
			tv_evaluate_good.setTextColor(0xffffffff);
			break;
		case R.id.tv_evaluate_centre:// 中评
			EveType = "2";
			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			lv_user_evaluate_list.removeFooterView(loadEvaluate);
			new Thread(new UserCommentsThread("0")).start();
			tv_evaluate_centre.setBackgroundResource(R.drawable.boder_tls_item_btn);
			tv_evaluate_centre.setTextColor(0xffffffff);
			break;
		case R.id.tv_evaluate_poor:// 差评
			EveType = "3";
			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			lv_user_evaluate_list.removeFooterView(loadEvaluate);
			new Thread(new UserCommentsThread("0")).start();
			tv_evaluate_poor.setBackgroundResource(R.drawable.boder_tls_item_btn);
			tv_evaluate_poor.setTextColor(0xffffffff);
			break;
		}
	}
}
