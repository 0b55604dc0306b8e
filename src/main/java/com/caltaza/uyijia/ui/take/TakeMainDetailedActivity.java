/*
 * Shows one takeout store's detail screen as three swipeable pages: store information with product
 * categories and products, user reviews, and purchase records, with a sliding cursor under the
 * three tab labels. onCreate reads the chosen store from the intent extras, builds the pages and
 * starts worker threads that call SOAP web services. Each thread posts its parsed list to a
 * Handler created on the main thread, which fills the list adapters. Reviews, records and products
 * page by offset: when a list stops scrolling with its last row visible, onScrollStateChanged
 * starts the next request only if that list's more-data flag is set, and clears the flag until the
 * reply arrives. The menu label shows a cart count that starts from the server's count and changes
 * with results from other screens.
 */
package com.caltaza.uyijia.ui.take;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.ProductDetailedAdapter;
import com.caltaza.uyijia.adapter.PurchaseRecordItemAdapter;
import com.caltaza.uyijia.adapter.TakeProducTypeAdapter;
import com.caltaza.uyijia.adapter.TakeProductListAdapter;
import com.caltaza.uyijia.adapter.UserEvaluateItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PjcsServiceXMLParse;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.basedao.TakeServiceXMLParse;
import com.caltaza.uyijia.info.MemberCommentInfo;
import com.caltaza.uyijia.info.MemberRecordsInfo;
import com.caltaza.uyijia.info.TakeOutProductInfo;
import com.caltaza.uyijia.info.TakeOutStoreInfo;
import com.caltaza.uyijia.info.TakeProductTypeInfo;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 外卖主页面详情
 */
public class TakeMainDetailedActivity extends Activity implements
		ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, View.OnClickListener {
	private ViewPager vp_product_content;
	private RelativeLayout rl_view_cursor;
	private TextView tv_product_detailed;
	private TextView tv_user_evaluate;
	private TextView tv_purchase_record;
	/**
	 * offSet and currentItem hold the cursor geometry from initeCursor and the page the cursor
	 * currently rests on; currentItem changes only when a cursor animation actually starts.
	 */
	private int offSet, currentItem;
	/**
	 * ARGB orange for the selected tab label; unselected labels are reset to grey 0xFF7A7A7A.
	 */
	private int backColor = 0xFFF58400;
	/**
	 * Count shown in the menu label; the server's cart count is added to it, request code 0
	 * results raise it by one, and request code 1 results replace it.
	 */
	private int menuCount = 0;
	/**
	 * The three pages in ViewPager order: 0 products, 1 reviews, 2 purchase records.
	 * onPageSelected and the tab clicks rely on these positions.
	 */
	private List<View> views;
	private int bmWidth;
	/**
	 * Its text always has the form "菜单(n)", because onClick and onActivityResult read the count
	 * back out of it.
	 */
	private TextView tv_take_menus;
	private String storeId;
	private MyProgressDialog pd;
	private ListView lv_store_product_list;// 门店商品
	private TextView tv_evaluate_complete, tv_evaluate_good,
			tv_evaluate_centre, tv_evaluate_poor;
	/**
	 * True until the first review reply is handled, so the good, medium and poor counts are
	 * written once for the activity and are not overwritten when a filter or a later page returns.
	 */
	private boolean isEvaluate = true;
	private String sendFee;// 免外送费
	private String postAge;// 外送费
	/**
	 * Replaced whenever a new message is made, so the cancel calls in onPageSelected and onClick
	 * reach the toast last shown.
	 */
	private Toast toast;
	ListView lv_user_evaluate_list, lv_purchase_record_list;
	UserEvaluateItemAdapter ueiAdapter;
	PurchaseRecordItemAdapter priAdapter;
	private ProgressBar progressBarEvaluate, progressBarRecord, progressBar;
	private TextView footview_text_evaluate, footview_text_record,
			footview_text;
	Handler userCommentsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread with one page from UserCommentsThread; arg1 is the start
			// offset, 0 for a fresh list and the current row count for a next page.
			ArrayList<MemberCommentInfo> data = (ArrayList<MemberCommentInfo>) msg.obj;
			// 取各个额比率
			if (data != null && data.size() > 0 || !isEvaluate) {
				// The counts come from the first row of the first non-empty reply. If that first
				// reply is null or empty, the else branch sets all three to zero instead. Once
				// isEvaluate is false, the outer test passes and this block is skipped, so the
				// labels stay as they are.
				if (isEvaluate) {
					isEvaluate = false;
					tv_evaluate_good.setText("好评" + "(" + data.get(0).getGoodCount() + ")");
					tv_evaluate_centre.setText("中评" + "(" + data.get(0).getCentreCount() + ")");
					tv_evaluate_poor.setText("差评" + "(" + data.get(0).getPoorCount() + ")");
				}
			}else{
				isEvaluate = false;
				tv_evaluate_good.setText("好评(0)");
				tv_evaluate_centre.setText("中评(0)");
				tv_evaluate_poor.setText("差评(0)");
			}
			switch (msg.arg1) {
			case 0:
				// A start of 0 builds a new adapter, which is how a filter switch replaces the
				// whole list. The filter clicks remove the footer before restarting, because it is
				// added again here.
				ueiAdapter = new UserEvaluateItemAdapter(
						TakeMainDetailedActivity.this, data);
				lv_user_evaluate_list.addFooterView(loadEvaluate);
				lv_user_evaluate_list.setAdapter(ueiAdapter);
				isEvaluateData = true;
				if (data != null && data.size() > 0) {
					// A first page of fewer than 20 rows is the whole list, and paging is switched
					// off. A full page of 20 leaves paging on.
					if (data.size() < 20) {
						isEvaluateData = false;
						progressBarEvaluate.setVisibility(View.GONE);
						footview_text_evaluate.setVisibility(View.VISIBLE);
						footview_text_evaluate.setText("----已全部加载----");
					}
				} else {
					// Nothing came back, so the footer is taken off and no next page can be
					// requested.
					isEvaluateData = false;
					lv_user_evaluate_list.removeFooterView(loadEvaluate);
				}
				break;

			// A later page appends its rows to the existing adapter. An empty page ends paging and
			// leaves the footer showing the end text.
			default:
				if (data != null && data.size() > 0) {
					for (MemberCommentInfo memberCommentInfo : data) {
						ueiAdapter.addItem(memberCommentInfo);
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
			// Whenever paging stays on, the footer invites another pull; for example, a first page
			// of exactly 20 rows leaves isEvaluateData true and shows "上拉加载更多".
			if (isEvaluateData) {
				progressBarEvaluate.setVisibility(View.GONE);
				footview_text_evaluate.setVisibility(View.VISIBLE);
				footview_text_evaluate.setText("上拉加载更多");
			}

			// Every review reply closes the current progress dialog, including the one onCreate
			// opened for the first load.
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
		}

	};
	/**
	 * Written on the main thread by loadProductTypeHandler and its category click listener, and
	 * read by LoadTakeProductThread when it builds its request.
	 */
	private String sizeId, proTypeId = "";
	private String EveType = "";// 评价类型 1:好评;2:中评;3:差评;不填:查询全部

	/**
	 * The extras must hold "data", a serialized list of stores, "index" into that list, and
	 * "storeName". A missing bundle throws a NullPointerException here, and an index outside the
	 * list throws IndexOutOfBoundsException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_detailed_main);
		//接受页面传过来的数据
		Bundle bundle = getIntent().getExtras();
		ArrayList<TakeOutStoreInfo> storeData = (ArrayList<TakeOutStoreInfo>) bundle
				.getSerializable("data");
		storeId = storeData.get(bundle.getInt("index")).getStoreId();

		TextView tv_this_name = (TextView) findViewById(R.id.tv_this_name);
		tv_this_name.setText(bundle.getString("storeName"));

		ImageView iv_return_back = (ImageView) findViewById(R.id.iv_return_back);
		iv_return_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new MyTabHostShow(this).ShowTabHost(-1);
		tv_take_menus = (TextView) findViewById(R.id.tv_take_menus);
		tv_take_menus.setOnClickListener(this);
		views = new ArrayList<View>();
		views
				.add(getLayoutInflater().inflate(R.layout.activity_take_detailed,
						null));
		views.add(getLayoutInflater().inflate(R.layout.activity_user_evaluate,null));
		views.add(getLayoutInflater().inflate(R.layout.activity_purchase_record,null));

		rl_view_cursor = (RelativeLayout) findViewById(R.id.rl_view_cursor);
		tv_product_detailed = (TextView) findViewById(R.id.tv_product_detailed);
		tv_user_evaluate = (TextView) findViewById(R.id.tv_user_evaluate);
		tv_purchase_record = (TextView) findViewById(R.id.tv_purchase_record);
		vp_product_content = (ViewPager) findViewById(R.id.vp_product_content);

		tv_product_detailed.setTextColor(backColor);
		tv_product_detailed.setOnClickListener(this);
		tv_user_evaluate.setOnClickListener(this);
		tv_purchase_record.setOnClickListener(this);
		// Page 0 is filled from the store record already passed in, so only its categories and
		// products need requests.
		initStoreMessage(storeData, bundle.getInt("index"));
		// The review and record lists start their first requests inside these calls. Their replies
		// are queued on this thread and handled only after onCreate returns, so the footers and
		// labels set up after each thread starts are ready in time.
		showUserEvaluate(views.get(1));
		showPurchaseRecord(views.get(2));
		// Footer for the product list. loadProductTypeHandler uses it, and that handler can only
		// run after onCreate returns.
		loadListView = LayoutInflater.from(this).inflate(R.layout.load_list_item, null);

		// Needs rl_view_cursor, which is looked up above.
		initeCursor();
		vp_product_content = (ViewPager) findViewById(R.id.vp_product_content);
		ProductDetailedAdapter pdAdapter = new ProductDetailedAdapter(views);
		vp_product_content.setAdapter(pdAdapter);
		vp_product_content.setOnPageChangeListener(this);
		//提示XX已加入菜单
		toast = new Toast(getApplicationContext());
		//加载数据
		pd = new MyProgressDialog(this);
		// The dialog stays up until a review or product reply dismisses it. Categories load first,
		// and the product request waits for their reply because it needs sizeId and proTypeId.
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// 加载商品分类
		new Thread(new LoadProductTypeThread()).start();
		// 加载购物车数量
		new Thread(new TakeShopCartCountThread()).start();
	}

	/**
	 * 初始化游标
	 */

	private void initeCursor() {

		// 初始化图片位置
		bmWidth = (getWindowManager().getDefaultDisplay().getWidth() - 10) / 3;// 获取图片宽度

		// The cursor is one third of the display width less 10 pixels, and it fills the strip's
		// height.
		ViewGroup.LayoutParams lp = rl_view_cursor.getLayoutParams();
		lp.width = bmWidth;// 设置图片宽度
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		rl_view_cursor.setLayoutParams(lp);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// offSet is the spare width on each side of one tab. On a 1080-pixel screen, bmWidth is
		// (1080 − 10) / 3 = 356 and offSet is (1080 − 356 × 3) / 6 = 2.
		offSet = (dm.widthPixels - bmWidth * 3) / 6;// 计算偏移量

		// The cursor starts under tab 0, matching the label coloured in onCreate.
		currentItem = 0;// 记录当前项，默认为0

	}

	/**
	 * 重置按钮点颜色
	 */

	private void setTextColor() {

		// Resets all three labels to grey; onPageSelected then colours only the chosen one.
		tv_product_detailed.setTextColor(0xFF7A7A7A);
		tv_user_evaluate.setTextColor(0xFF7A7A7A);
		tv_purchase_record.setTextColor(0xFF7A7A7A);

	}

	/**
	 * 选项卡改变监听
	 */
	@Override
	public void onPageSelected(int position) {
		// Each case animates from the cursor's present x to the target x. Tab 0 is at 0, tab 1 at
		// offSet*2 + bmWidth − 7 and tab 2 at offSet*4 + bmWidth*2 − 12. With bmWidth 356 and
		// offSet 2, these are 0, 353 and 708.
		Animation animation = null;
		setTextColor();
		// Hides any pending toast when the page changes.
		toast.cancel();
		switch (position) {
		case 0:
			if (currentItem == 1) {
				animation = new TranslateAnimation(offSet * 2 + bmWidth - 7, 0,
						0, 0);
			} else if (currentItem == 2) {
				animation = new TranslateAnimation(offSet * 4 + bmWidth * 2 - 12, 0, 0, 0);
			}
			tv_product_detailed.setTextColor(backColor);// 改变按钮点颜色
			break;
		case 1:
			if (currentItem == 0) {
				animation = new TranslateAnimation(0, offSet * 2 + bmWidth - 7,
						0, 0);
			} else if (currentItem == 2) {
				animation = new TranslateAnimation(offSet * 4 + bmWidth * 2 - 12, offSet * 2 + bmWidth - 7, 0, 0);
			}
			tv_user_evaluate.setTextColor(backColor);// 改变按钮点颜色

			break;
		case 2:
			if (currentItem == 0) {
				animation = new TranslateAnimation(0, offSet * 4 + bmWidth * 2 - 12, 0, 0);
			} else if (currentItem == 1) {
				animation = new TranslateAnimation(offSet * 2 + bmWidth - 7, offSet * 4 + bmWidth * 2 - 12, 0, 0);
			}
			tv_purchase_record.setTextColor(backColor);// 改变按钮点颜色

			break;
		}
		// Selecting the page the cursor already sits on builds no animation, so currentItem keeps
		// its value. The cursor's layout position never moves, so only the fill-after state keeps
		// it under the chosen tab.
		if (animation != null) {
			currentItem = position;
			animation.setDuration(500);
			animation.setFillAfter(true);// true:图片停在动画结束位置
			rl_view_cursor.startAnimation(animation);

		}
	}

	/**
	 * 滚动时状态
	 */

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 门店消息
	 */

	private void initStoreMessage(ArrayList<TakeOutStoreInfo> data, int i) {
		// Fills page 0 from store i of the list, showing each value as text behind a fixed label.
		View view = views.get(0);
		ImageView iv_take_store_picture = (ImageView) view.findViewById(R.id.iv_take_store_picture);
		TextView tv_take_store_name = (TextView) view.findViewById(R.id.tv_take_store_name);
		TextView tv_take_store_shophours = (TextView) view.findViewById(R.id.tv_take_store_shophours);
		TextView tv_take_store_postTime = (TextView) view.findViewById(R.id.tv_take_store_postTime);
		TextView tv_take_store_postage = (TextView) view.findViewById(R.id.tv_take_store_postage);
		TextView tv_take_store_address = (TextView) view.findViewById(R.id.tv_take_store_address);
		TextView tv_take_store_sendfee = (TextView) view.findViewById(R.id.tv_take_store_sendfee);
		TextView tv_take_store_sales = (TextView) view.findViewById(R.id.tv_take_store_sales);

		// Opening hours are comma-separated. A value with one comma shows as two lines, further
		// parts are not shown, and a value with no comma shows as it is.
		String[] shophours = data.get(i).getShopHours().split(",");
		// 门店图片
		new ImageLoader(this,true).DisplayImage(data.get(i).getStoreDetailedpicture(), iv_take_store_picture);
		// 门店提示
		tv_take_store_name.setText(Html.fromHtml(data.get(i).getStoreName().trim()
				+ " <font size=\"10px\"  color=\"#F58400\">(营业中)</font>"));
		tv_take_store_postTime.setText("送达时间："+ data.get(i).getPostTime() + "分钟左右");
		tv_take_store_postage.setText("外  送  费：" + data.get(i).getPostAge() + "元");
		tv_take_store_address.setText("店铺地址：" + data.get(i).getAdress());
		tv_take_store_sales.setText("销量：" + data.get(i).getSales());
		// An isOpen value of "0" overwrites the name just set, using the closed label instead of
		// the open one.
		if (data.get(i).getIsOpen().equals("0")) {// 店铺暂停营业中
			tv_take_store_name.setText(Html.fromHtml(data.get(i).getStoreName().trim()
					+ " <font size=\"10px\"  color=\"#7D7C7C\">(打烊中)</font>"));
		}
		// Kept so onClick can pass them on to the menu screen.
		sendFee = data.get(i).getSendFee();
		postAge = data.get(i).getPostAge();
		// A threshold of "0" means delivery is never free. Any other value is shown as the order
		// amount that waives the fee.
		if (data.get(i).getSendFee().equals("0")) {
			tv_take_store_sendfee.setText("不免外送费");
		} else {
			tv_take_store_sendfee.setText("满" + data.get(i).getSendFee()+ "元，免外送费");
		}
		if (shophours.length != 1) {
			tv_take_store_shophours.setText(shophours[0] + "\n" + shophours[1]);
		} else {
			tv_take_store_shophours.setText(shophours[0]);
		}
	}

	/**
	 * 用户评价
	 */

	private void showUserEvaluate(View view) {
		lv_user_evaluate_list = (ListView) view.findViewById(R.id.lv_user_evaluate_list);
		// The first request reads EveType when the thread runs. On entry EveType is empty, so all
		// reviews load.
		new Thread(new UserCommentsThread("0")).start();
		//加载更多进度
		loadEvaluate = LayoutInflater.from(this).inflate(R.layout.load_list_item, null);
		// The activity is the scroll listener for all three lists, and onScrollStateChanged tells
		// them apart by view id.
		lv_user_evaluate_list.setOnScrollListener(this);
		// The footer starts in the loading state; userCommentsHandler later switches it to "more"
		// or "all loaded".
		progressBarEvaluate = (ProgressBar) loadEvaluate.findViewById(R.id.footer_loading);
		footview_text_evaluate = (TextView) loadEvaluate.findViewById(R.id.footview_text);
		progressBarEvaluate.setVisibility(View.VISIBLE);
		footview_text_evaluate.setVisibility(View.VISIBLE);
		footview_text_evaluate.setText("正在加载...");
		//全部，好评，中评，差评
		tv_evaluate_complete = (TextView) view.findViewById(R.id.tv_evaluate_complete);
		tv_evaluate_good = (TextView) view.findViewById(R.id.tv_evaluate_good);
		tv_evaluate_centre = (TextView) view.findViewById(R.id.tv_evaluate_centre);
		tv_evaluate_poor = (TextView) view.findViewById(R.id.tv_evaluate_poor);
		tv_evaluate_complete.setOnClickListener(this);
		tv_evaluate_good.setOnClickListener(this);
		tv_evaluate_centre.setOnClickListener(this);
		tv_evaluate_poor.setOnClickListener(this);
	}

	/**
	 * 购买记录
	 */

	private void showPurchaseRecord(View view) {
		lv_purchase_record_list = (ListView) view.findViewById(R.id.lv_purchase_record_list);
		// First page of records, offset "0"; purchaseRecordHandler attaches the footer inflated
		// below.
		new Thread(new PurchaseRecordThread("0")).start();
		loadRecord = LayoutInflater.from(this).inflate(R.layout.load_list_item, null);
		lv_purchase_record_list.setOnScrollListener(this);
		progressBarRecord = (ProgressBar) loadRecord.findViewById(R.id.footer_loading);
		footview_text_record = (TextView) loadRecord.findViewById(R.id.footview_text);
		progressBarRecord.setVisibility(View.VISIBLE);
		footview_text_record.setVisibility(View.VISIBLE);
		footview_text_record.setText("正在加载...");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page is requested only when scrolling stops with the last row, which is the
		// footer, visible. The start is getCount() − 1 because the count includes the footer: 20
		// rows plus the footer gives 21, so the start is "20".
		switch (view.getId()) {
		case R.id.lv_purchase_record_list:
			if (scrollState == SCROLL_STATE_IDLE) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// 最后一条出现，加载下一页
					if (isRecordData) {
						new Thread(new PurchaseRecordThread(view.getCount() - 1+ "")).start();
						// Clearing the flag until the reply arrives keeps repeated stops at the
						// bottom from sending the same page twice.
						isRecordData = false;
						progressBarRecord.setVisibility(View.VISIBLE);
						footview_text_record.setVisibility(View.VISIBLE);
						footview_text_record.setText("正在加载...");
					}
				}
			}
			break;
		case R.id.lv_store_product_list:
			if (scrollState == SCROLL_STATE_IDLE) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// 最后一条出现，加载下一页
					if (isData) {
						// Products page by the same rule, but the offset is passed as an int.
						new Thread(new LoadTakeProductThread(view.getCount() - 1)).start();
						isData = false;
						progressBar.setVisibility(View.VISIBLE);
						footview_text.setVisibility(View.VISIBLE);
						footview_text.setText("正在加载...");
					}
				}
			}
			break;
		case R.id.lv_user_evaluate_list:
			if (scrollState == SCROLL_STATE_IDLE) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// 最后一条出现，加载下一页
					if (isEvaluateData) {
						new Thread(new UserCommentsThread(view.getCount() - 1+ "")).start();
						isEvaluateData = false;
						progressBarEvaluate.setVisibility(View.VISIBLE);
						footview_text_evaluate.setVisibility(View.VISIBLE);
						footview_text_evaluate.setText("正在加载...");
					}
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		toast.cancel();
		// Any of the four review filters first resets all four to the unselected style; the case
		// below then highlights the chosen one.
		if (v.getId() == R.id.tv_evaluate_complete
				|| v.getId() == R.id.tv_evaluate_good
				|| v.getId() == R.id.tv_evaluate_centre
				|| v.getId() == R.id.tv_evaluate_poor) {
			tv_evaluate_complete.setBackgroundResource(R.drawable.boder_evaluate);
			tv_evaluate_good.setBackgroundResource(R.drawable.boder_evaluate);
			tv_evaluate_centre.setBackgroundResource(R.drawable.boder_evaluate);
			tv_evaluate_poor.setBackgroundResource(R.drawable.boder_evaluate);
			tv_evaluate_complete.setTextColor(0xFF7A7A7A);
			tv_evaluate_good.setTextColor(0xFF7A7A7A);
			tv_evaluate_centre.setTextColor(0xFF7A7A7A);
			tv_evaluate_poor.setTextColor(0xFF7A7A7A);
		}
		switch (v.getId()) {
		case R.id.tv_product_detailed:
			vp_product_content.setCurrentItem(0);
			break;
		case R.id.tv_user_evaluate:
			vp_product_content.setCurrentItem(1);
			break;
		case R.id.tv_purchase_record:
			vp_product_content.setCurrentItem(2);
			break;
		case R.id.tv_take_menus:
			String menus = tv_take_menus.getText().toString();
			// Reads the count between the parentheses of the label, so "菜单(3)" gives 3. The menu
			// screen opens only when the count is above zero.
			int menuCounts = Integer.parseInt(menus.substring(menus.indexOf("(") + 1, menus.lastIndexOf(")")));
			if (menuCounts > 0) {
				Intent intent = new Intent(TakeMainDetailedActivity.this, TakeProductMenuActivity.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("sendFee", sendFee);
				intent.putExtra("postAge", postAge);
				// Request code 1 makes onActivityResult take the total count returned by that
				// screen.
				startActivityForResult(intent, 1);
				overridePendingTransition(0, 0);
			} else {
				// Stored in the field so later cancel calls reach this toast.
				toast = Toast.makeText(getApplicationContext(), "您还没有选择要购买的商品", Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		case R.id.tv_evaluate_complete://全部
			// An empty EveType asks for every review. UserCommentsThread reads EveType when it
			// runs, so it must be set before the thread starts.
			EveType = "";
			pd = new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			// The footer comes off before the restart at offset 0, because the handler's start-0
			// branch adds it again.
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

	/**
	 * 返回结果
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request 0 that carries data plays the cart animation and raises the count
		// by one.
		if (data != null && requestCode == 0) {// 加入菜单
			final ImageView cart_anim_icon = (ImageView) findViewById(R.id.cart_anim_icon);
			Animation mAnimation = AnimationUtils.loadAnimation(this,R.anim.cart_anim_top);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hides the icon once its animation ends.
					cart_anim_icon.setVisibility(View.GONE);
				}
			});
			cart_anim_icon.setVisibility(View.VISIBLE);
			cart_anim_icon.startAnimation(mAnimation);
			// All non-digits are stripped from the label before parsing, so "菜单(3)" becomes 3 and
			// the new count is 4.
			menuCount = Integer.parseInt(tv_take_menus.getText().toString().replaceAll("\\D", "")) + 1;
			tv_take_menus.setText("菜单(" + menuCount + ")");
		} else if (data != null && requestCode == 1) {
			// A result for request 1 carries the total count, which replaces the current one.
			menuCount = data.getExtras().getInt("menuCount");
			tv_take_menus.setText("菜单(" + menuCount + ")");
		}
	}

	/**
	 * 加载门店商品类别Thread
	 */
	private class LoadProductTypeThread implements Runnable {

		@Override
		public void run() {
			// Runs off the main thread. It sends the area id from the saved cookie and this
			// store's id to LoadProductType, parses the reply into categories and posts them to
			// loadProductTypeHandler.
			Message message = new Message();
			// Keys and values are paired by position, so both lists must stay in the same order.
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("storeId");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),"AreaId"));
			values.add(storeId);
			TAKE_CallWebService sc = new TAKE_CallWebService("LoadProductType");
			SoapObject so = sc.returnData(key, values);
			TakeServiceXMLParse tsxp = new TakeServiceXMLParse();
			message.obj = tsxp.XMLParseProStoreType(so);
			loadProductTypeHandler.sendMessage(message);
		}

	}

	/**
	 * 加载门店商品类别Handler
	 */
	Handler loadProductTypeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ArrayList<TakeProductTypeInfo> data = (ArrayList<TakeProductTypeInfo>) msg.obj;
			// A store without categories, or a failed request, gives an empty list and loads no
			// products.
			if (data.isEmpty()) {
				return;
			}
			// The first category is selected by default. Its sizeId is kept for every product
			// request, including after switching category.
			sizeId = data.get(0).getSizeId();
			// Selecting the first category also starts its first product page at offset 0.
			proTypeId = data.get(0).getProTypeId();
			new Thread(new LoadTakeProductThread(0)).start();
			// The footer views are bound here, and LoadTakeProductThread's reply can only arrive
			// after this handler finishes on the same thread.
			progressBar = (ProgressBar) loadListView.findViewById(R.id.footer_loading);
			footview_text = (TextView) loadListView.findViewById(R.id.footview_text);
			progressBar.setVisibility(View.VISIBLE);
			footview_text.setVisibility(View.VISIBLE);
			footview_text.setText("正在加载...");
			ListView lv_store_product_type = (ListView) views.get(0).findViewById(R.id.lv_store_product_type);// 商品类别
			// Looked up here too, as a first category without products sets no list below.
			lv_store_product_list = (ListView) views.get(0).findViewById(R.id.lv_store_product_list);
			// Highlights position 0 to match the category whose products are loading.
			tptAdapter = new TakeProducTypeAdapter(TakeMainDetailedActivity.this, data);
			tptAdapter.setSelectedItem(0);
			lv_store_product_type.setAdapter(tptAdapter);
			lv_store_product_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each category tap shows a new blocking dialog. The product handler dismisses
					// it on a start-0 reply, whether that reply has rows or is empty.
					toast.cancel();
					pd = new MyProgressDialog(TakeMainDetailedActivity.this);
					if (pd != null) {
						pd.setCancelable(false);
						pd.show();
					}
					// The footer is removed first, because the start-0 branch of
					// loadTakeProductHandler adds it again.
					lv_store_product_list.removeFooterView(loadListView);
					// Only proTypeId changes; sizeId keeps the value taken from the first
					// category.
					proTypeId = data.get(position).getProTypeId();
					new Thread(new LoadTakeProductThread(0)).start();
					tptAdapter.setSelectedItem(position);
					tptAdapter.notifyDataSetChanged();
				}
			});
		}
	};
	/**
	 * 适配器
	 */
	private TakeProducTypeAdapter tptAdapter;
	/**
	 * 加载门店商品Thread
	 */
	private class LoadTakeProductThread implements Runnable {
		/**
		 * Offset of the first row to fetch; 0 means a fresh list for the current category.
		 */
		private int start = 0;

		private LoadTakeProductThread(int start) {
			this.start = start;
		}
		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("sizeId");
			key.add("start");
			key.add("proTypeId");
			key.add("storeId");
			// Values follow the key order: area, size, start, product type, store.
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),"AreaId"));
			values.add(sizeId);
			values.add(start + "");
			values.add(proTypeId);
			values.add(storeId);
			TAKE_CallWebService sc = new TAKE_CallWebService("LoadTakeProduct");
			SoapObject so = sc.returnData(key, values);
			TakeServiceXMLParse tsxp = new TakeServiceXMLParse();
			message.obj = tsxp.XMLParseTakeOutProduct(so);
			// The offset travels in arg1, so the handler can tell a fresh list from a next page.
			message.arg1 = start;
			loadTakeProductHandler.sendMessage(message);
		}
	}

	/**
	 * 加载门店商品Handler
	 */
	private ArrayList<TakeOutProductInfo> datas = new ArrayList<TakeOutProductInfo>();
	Handler loadTakeProductHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ArrayList<TakeOutProductInfo> data = (ArrayList<TakeOutProductInfo>) msg.obj;
			// The first branch handles non-empty pages; the else branch handles a null or empty
			// reply.
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				case 0:
					lv_store_product_list = (ListView) views.get(0).findViewById(R.id.lv_store_product_list);
					// datas holds the rows shown. A start-0 page makes the reply list itself
					// become datas, and later pages are appended to it.
					datas = data;
					tplAdapter = new TakeProductListAdapter(TakeMainDetailedActivity.this, data);
					lv_store_product_list.addFooterView(loadListView);
					lv_store_product_list.setAdapter(tplAdapter);
					// Set again here because the list is attached to a new adapter and footer for
					// each fresh category load.
					lv_store_product_list.setOnScrollListener(TakeMainDetailedActivity.this);
					isData = true;
					if (pd != null) {
						if (pd.isShowing()) {
							pd.dismiss();
						}
					}
					break;

				default:
					for (TakeOutProductInfo tpInfo : data) {
						datas.add(tpInfo);
					}
					tplAdapter.addItem(datas);
					tplAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
				// isData is true after both branches above, so any non-empty page offers another
				// pull. Paging stops only when a reply is empty, even after a short page.
				if (isData) {
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			} else {
				// An empty page ends paging for the current category. An empty first page empties
				// the list, and the footer is not attached again.
				if (msg.arg1 == 0 && tplAdapter != null) {
					datas.clear();
					tplAdapter.notifyDataSetChanged();
				}
				// Paging stays off until a category tap restarts at offset 0.
				isData = false;
				// progressBar and footview_text are bound in loadProductTypeHandler, which runs
				// before any product reply.
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("----已全部加载----");
				if (pd != null) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}
			}

		}

	};

	/**
	 * 门店商品适配器
	 */
	private TakeProductListAdapter tplAdapter;

	/**
	 * 加载购物车数量Thread
	 */
	private class TakeShopCartCountThread implements Runnable {

		@Override
		public void run() {
			// Sends the member id and area id from saved cookies, with the store id, to
			// TakeShopCartCount, and posts the returned string to takeShopCartCountHandler.
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("memberId");
			key.add("storeId");
			key.add("areaId");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"MemberId"));
			values.add(storeId);
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));
			TAKE_CallWebService ucws = new TAKE_CallWebService("TakeShopCartCount");
			message.obj = ucws.isSucceed(key, values);
			takeShopCartCountHandler.sendMessage(message);
		}

	}

	Handler takeShopCartCountHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String data = (String) msg.obj;
			// The reply must be a decimal integer string, or parseInt throws
			// NumberFormatException. It is added to menuCount, so a reply of "2" while the count
			// is 1 shows "菜单(3)".
			menuCount = menuCount + Integer.parseInt(data);
			tv_take_menus.setText("菜单(" + menuCount + ")");
		}

	};
	/**
	 * 列表底部加载更多视图
	 */
	private View loadEvaluate, loadRecord,loadListView;
	
	/**
	 * Each flag is true only while another page may follow and no request for it is pending.
	 * onScrollStateChanged clears it, and the matching handler sets it again.
	 */
	private boolean isEvaluateData=false,isRecordData=false,isData=false;

	/**
	 * 获取用户评论Thread
	 */
	public class UserCommentsThread implements Runnable {
		/**
		 * Offset of the first review to fetch, as a decimal string; "0" starts a fresh list.
		 */
		private String start;
		private UserCommentsThread(String start) {
			this.start = start;
		}

		@Override
		public void run() {
			// Sends area, store, offset and the current EveType to LoadUserComments. The parsed
			// list goes to userCommentsHandler.
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("storeId");
			key.add("start");
			key.add("EveType");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));
			values.add(storeId);
			values.add(start);
			values.add(EveType);
			TAKE_CallWebService pscws = new TAKE_CallWebService(
					"LoadUserComments");
			SoapObject so = pscws.returnData(key, values);
			PjcsServiceXMLParse pxsp = new PjcsServiceXMLParse();
			message.obj = pxsp.XMLParseUserComments(so);
			// The offset string is parsed back for arg1, so it must be a decimal number.
			message.arg1 = Integer.parseInt(start);
			userCommentsHandler.sendMessage(message);
		}

	}

	/**
	 * 获取购买记录Thread
	 */
	public class PurchaseRecordThread implements Runnable {
		/**
		 * Offset of the first record to fetch, as a decimal string; "0" starts a fresh list.
		 */
		private String start;

		private PurchaseRecordThread(String start) {
			this.start = start;
		}

		@Override
		public void run() {
			// Sends area, store and offset to LoadPurchaseRecords. The parsed list and the numeric
			// offset go to purchaseRecordHandler.
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("storeId");
			key.add("start");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));
			values.add(storeId);
			values.add(start);
			TAKE_CallWebService pscws = new TAKE_CallWebService(
					"LoadPurchaseRecords");
			SoapObject so = pscws.returnData(key, values);
			PjcsServiceXMLParse pxsp = new PjcsServiceXMLParse();
			message.obj = pxsp.XMLParsePurchaseRecord(so);
			message.arg1 = Integer.parseInt(start);
			purchaseRecordHandler.sendMessage(message);
		}

	}

	/**
	 * 获取购买记录Handler
	 */
	Handler purchaseRecordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Follows the review handler's paging rules, with no rating counts and no progress
			// dialog.
			ArrayList<MemberRecordsInfo> data = (ArrayList<MemberRecordsInfo>) msg.obj;
			switch (msg.arg1) {
			case 0:
				priAdapter = new PurchaseRecordItemAdapter(TakeMainDetailedActivity.this, data);
				lv_purchase_record_list.addFooterView(loadRecord);
				lv_purchase_record_list.setAdapter(priAdapter);
				isRecordData = true;
				if (data != null && data.size() > 0) {
					// A first page shorter than 20 is the whole list; for example, 12 records show
					// "----已全部加载----" and turn paging off.
					if (data.size() < 20) {
						isRecordData = false;
						progressBarRecord.setVisibility(View.GONE);
						footview_text_record.setVisibility(View.VISIBLE);
						footview_text_record.setText("----已全部加载----");
					}
				} else {
					isRecordData = false;
					// With no records, the footer is removed and no next page can be requested.
					lv_purchase_record_list.removeFooterView(loadRecord);

				}
				break;

			default:
				if (data != null && data.size() > 0) {
					for (MemberRecordsInfo memberRecordsInfo : data) {
						priAdapter.addItem(memberRecordsInfo);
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
}
