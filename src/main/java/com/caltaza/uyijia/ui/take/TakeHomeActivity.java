/*
 * Shows the take-out home screen: a paged list of stores whose header view holds banner images, a
 * cuisine grid and a breakfast/Chinese meal/supper recommendation strip. onCreate shows a
 * non-cancelable progress dialog and starts two worker threads. Both call the same
 * "LoadTakeOutStore" service, and each posts its parsed store list to its own Handler, which
 * updates the views. The list handler builds the ListView on the first page and appends later
 * pages, while the recommend handler refills the horizontal strip. The dialog is dismissed only
 * when both isLoadFinishA and isLoadFinishB are true, and scrolling to the footer while isData is
 * true requests the next page.
 */
package com.caltaza.uyijia.ui.take;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.TakeHomeCatesAdapter;
import com.caltaza.uyijia.adapter.TakeHomeListAdapter;
import com.caltaza.uyijia.adapter.TakeHomeListHorizAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.basedao.TakeServiceXMLParse;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.TakeOutStoreInfo;
import com.garrario.custom.controls.HorizontalListView;
import com.garrario.custom.controls.MyGridView;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 叫外卖-首页
 */
public class TakeHomeActivity extends Activity implements AbsListView.OnScrollListener, View.OnClickListener {
	/** 首页列表 **/
	private ListView lv_take_home_list;
	/** 叫外卖首页对应的ITEM **/
	private View takeItemView;
	/** 加载ListView对应的item布局 **/
	private View loadListView;
	/** ListView滚动的进度条 **/
	private ProgressBar progressBar;
	/** ListView滚动的提示信息 **/
	private TextView footview_text;
	/** 系统自定义的等待提示框 **/
	private MyProgressDialog pd;
	/** 首页列表ListView adapter **/
	private TakeHomeListAdapter tlAdapter;
	/** ListView部分数据加载完毕标志 **/
	private boolean isLoadFinishA = false;
	/** 推荐部分数据加载完毕标志 **/
	private boolean isLoadFinishB = false;
	/** 控件：早餐 **/
	RelativeLayout rl_take_home_breakfast;
	/** 控件：中餐 **/
	RelativeLayout rl_take_home_chinesemeal;
	/** 控件：晚餐 **/
	RelativeLayout rl_take_home_supper;
	/** 菜系Id数组 **/
	private String[] catesId = { "27", "20", "19", "28", "21", "22", "23", "24", "25", "26" };
	/** 菜系名称 **/
	private String[] catesName = { "早餐", "西餐", "中餐", "快餐", "饮品", "糕点", "小吃", "烧烤", "日韩", "小店" };
	/** 首页列表数据 **/
	private ArrayList<TakeOutStoreInfo> datas = new ArrayList<TakeOutStoreInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_home);
		new MyHeadShow(this).ShowHead(0xFFF58400, "叫外卖");
		new MyTabHostShow(this).ShowTabHost(-1);
		this.findViewById(R.id.iv_this_classify).setVisibility(View.GONE);
		// 引用列表首页对应的ITEM布局
		takeItemView = LayoutInflater.from(this).inflate(R.layout.activity_take_item, null);
		// 引用加载ListView对应的item布局
		loadListView = LayoutInflater.from(this).inflate(R.layout.load_list_item, null);
		// 初始化菊花
		pd = new MyProgressDialog(this);
		// 显示等待框
		if (pd != null) {
			// The user can't dismiss the dialog; it stays until both first loads have reported
			// back to their handlers.
			pd.setCancelable(false);
			pd.show();
		}
		// 加载ListView信息
		new Thread(new LoadTakeOutStoreThread(0)).start();
		// 加载recommend信息 默认是早餐
		new Thread(new LoadRecommendThread(0, catesId[0])).start();
		// 给加载ListView对应的item布局中的控件赋值
		progressBar = (ProgressBar) loadListView.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView.findViewById(R.id.footview_text);
		// The footer starts in its loading state because the first page is still being fetched;
		// the list handler switches it to "load more" or "all loaded" later.
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
		// 初始化
		initControl();
	}

	/**
	 * 初始化
	 */
	private void initControl() {
		// 获取屏幕宽度
		int systemWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// All these views live in takeItemView, which becomes the list header, so they are usable
		// before the ListView itself exists.
		ImageView iv_take_home_zcgc = (ImageView) takeItemView.findViewById(R.id.iv_take_home_zcgc);
		ImageView iv_take_home_yp = (ImageView) takeItemView.findViewById(R.id.iv_take_home_yp);
		ImageView iv_take_home_gd = (ImageView) takeItemView.findViewById(R.id.iv_take_home_gd);
		ImageView iv_take_home_kc = (ImageView) takeItemView.findViewById(R.id.iv_take_home_kc);
		ImageView iv_take_home_rh = (ImageView) takeItemView.findViewById(R.id.iv_take_home_rh);
		// 引用控件
		rl_take_home_breakfast = (RelativeLayout) takeItemView.findViewById(R.id.rl_take_home_breakfast);
		rl_take_home_chinesemeal = (RelativeLayout) takeItemView.findViewById(R.id.rl_take_home_chinesemeal);
		rl_take_home_supper = (RelativeLayout) takeItemView.findViewById(R.id.rl_take_home_supper);
		// 根据屏幕的分辨率设定图片
		new ToolsClass().setDynamicImage(iv_take_home_zcgc, 0, systemWidth, 1030, 345);
		// Each of the three tiles is given a third of the screen width in integer arithmetic: for
		// a width of 1080, (1080 - 1) / 3 = 359.
		new ToolsClass().setDynamicImage(iv_take_home_yp, 0, (systemWidth - 1) / 3, 359, 647);
		new ToolsClass().setDynamicImage(iv_take_home_gd, 0, (systemWidth - 1) / 3, 359, 392);
		new ToolsClass().setDynamicImage(iv_take_home_kc, 0, (systemWidth - 1) / 3, 359, 392);
		// The width is computed in double arithmetic because of the 0.5: for 1080 it is 1079.5 / 3
		// * 2, about 719.67.
		new ToolsClass().setDynamicImage(iv_take_home_rh, 0, (systemWidth - 0.5) / 3 * 2, 720, 253);
		// 绑定点击事件
		iv_take_home_zcgc.setOnClickListener(this);
		iv_take_home_yp.setOnClickListener(this);
		iv_take_home_gd.setOnClickListener(this);
		iv_take_home_kc.setOnClickListener(this);
		iv_take_home_rh.setOnClickListener(this);
		// The three meal tabs share onClick with the images, which tells them apart by view id.
		rl_take_home_breakfast.setOnClickListener(this);
		rl_take_home_chinesemeal.setOnClickListener(this);
		rl_take_home_supper.setOnClickListener(this);
		// 菜系GridView
		MyGridView mgv_take_home_cates = (MyGridView) takeItemView.findViewById(R.id.mgv_take_home_cates);
		// The icons must stay in the same order as catesName and catesId, because a grid position
		// indexes all three.
		mgv_take_home_cates.setAdapter(new TakeHomeCatesAdapter(this, catesName, new int[] {
				R.drawable.take_home_zaocan, R.drawable.take_home_xican, R.drawable.take_home_zhongcan, R.drawable.take_home_kuaican, R.drawable.take_home_yinpin,
				R.drawable.take_home_gaodian, R.drawable.take_home_xiaochi, R.drawable.take_home_shaokao, R.drawable.take_home_rihan, R.drawable.take_home_xiaodian }));
		mgv_take_home_cates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳入菜系所对应的商铺
				Intent intent = new Intent(getApplicationContext(), TakeStoreListActivity.class);
				// The grid position indexes catesId and catesName directly, with no offset.
				intent.putExtra("typeId", catesId[position]);
				intent.putExtra("catesName", catesName[position]);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * 当前滑动状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This runs only when scrolling stops with the last row (the footer) visible and isData
		// true. isData is cleared at once, so later idle events start no second request until the
		// handler sets it again.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && isData) {
			// getCount() includes the header and footer, so count - 2 is the number of stores
			// loaded so far and becomes the next offset. For example, 1 header + 10 stores + 1
			// footer gives start 10.
			new Thread(new LoadTakeOutStoreThread(view.getCount() - 2)).start();
			isData = false;
			progressBar.setVisibility(View.VISIBLE);
			footview_text.setVisibility(View.VISIBLE);
			footview_text.setText("正在加载...");
		}
	}

	/**
	 * 滑动
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 处理ListView对应的信息
	 */
	Handler loadTakeOutStoreHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The worker sends its start offset in arg1, so 0 marks the first page and any other
			// value marks a later page.
			ArrayList<TakeOutStoreInfo> data = (ArrayList<TakeOutStoreInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				case 0:
					lv_take_home_list = (ListView) findViewById(R.id.lv_take_home_list);
					// datas and the adapter's constructor receive the same list object, and the
					// click listener below indexes datas.
					datas = data;
					tlAdapter = new TakeHomeListAdapter(TakeHomeActivity.this, data);
					// Header and footer are added before setAdapter, here or on an empty first
					// page, so they are attached once. Later pages always have a start of at least
					// 1 and never come back here.
					lv_take_home_list.addHeaderView(takeItemView);
					lv_take_home_list.addFooterView(loadListView);
					lv_take_home_list.setAdapter(tlAdapter);
					// 绑定滚动事件
					lv_take_home_list.setOnScrollListener(TakeHomeActivity.this);
					// 失效查询不到信息使得ProgressBar隐藏
					isData = true;
					// 点击事件进入叫外卖详细页面
					lv_take_home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Position 0 is the header and position datas.size() + 1 is the
							// footer. Only the rows between them map to a store, through position
							// - 1.
							if (position != 0 && (position - 1) != datas.size()) {
								// 进入叫外卖主页面
								Intent intent = new Intent(getApplicationContext(), TakeMainDetailedActivity.class);
								Bundle bundle = new Bundle();
								// The whole loaded list goes to the detail screen together with
								// the tapped index, not just the tapped store.
								bundle.putSerializable("data", datas);
								intent.putExtras(bundle);
								intent.putExtra("index", position - 1);
								intent.putExtra("storeName", datas.get(position - 1).getStoreName());
								startActivity(intent);
								overridePendingTransition(0, 0);
							}
						}
					});
					// ListView表示已加载
					isLoadFinishA = true;
					// 关闭预加载提示框
					if (isLoadFinishA && isLoadFinishB && pd != null && pd.isShowing()) {
						// Each handler sets its own flag before checking both, so whichever of the
						// two loads finishes second closes the dialog.
						pd.dismiss();
					}
					break;
				default:
					// New stores are appended to datas, which keeps the click listener's indexes
					// in step, and then the whole of datas is handed to addItem.
					for (TakeOutStoreInfo takeOutStoreInfo : data) {
						datas.add(takeOutStoreInfo);
					}
					// 设置adapter
					tlAdapter.addItem(datas);
					tlAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
				// Both success branches set isData to true, so after any non-empty page the footer
				// always shows the "load more" prompt.
				if (isData) {
					// 设定item状态
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			} else {
				// A null or empty page ends paging. isData stays false, so scrolling requests
				// nothing more. An empty first page still attaches the header and footer, over an
				// empty list.
				if (msg.arg1 == 0) {
					lv_take_home_list = (ListView) findViewById(R.id.lv_take_home_list);
					lv_take_home_list.addHeaderView(takeItemView);
					lv_take_home_list.addFooterView(loadListView);
					lv_take_home_list.setAdapter(new TakeHomeListAdapter(TakeHomeActivity.this, datas));
				}
				isData = false;
				// 设定item状态
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				// This text is also shown when the very first page is empty.
				footview_text.setText("----已全部加载----");
				// ListView表示已加载
				isLoadFinishA = true;
				// 关闭预加载提示框
				if (isLoadFinishA && isLoadFinishB && pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		}
	};

	/**
	 * 加载ListView对应的信息
	 */
	private class LoadTakeOutStoreThread implements Runnable {
		/**
		 * start is sent to the service as the offset and echoed back in arg1, so the handler can
		 * tell the first page from later ones.
		 */
		private int start;

		// 构造方法
		private LoadTakeOutStoreThread(int start) {
			this.start = start;
		}

		@Override
		public void run() {
			Message message = new Message();
			// 传递的参数名
			List<String> key = new ArrayList<String>();
			// Keys and values are paired by position, so both lists must keep the same order and
			// length of seven entries.
			key.add("areaId");
			key.add("typeId");
			key.add("isSend");
			key.add("isOpen");
			key.add("start");
			key.add("rankId");
			key.add("earaId");
			List<String> values = new ArrayList<String>();
			// Only the area id, read through CookieHandle under "AreaId", and the start offset are
			// filled in. The other parameters go out as empty strings.
			values.add(new CookieHandle()
					.showCookie(getApplicationContext(), "AreaId"));
			values.add("");
			values.add("");
			values.add("");
			values.add(start + "");
			values.add("");
			values.add("");
			// The service call and the parsing run on this worker thread; only the Handler touches
			// the views.
			SoapObject so = new TAKE_CallWebService("LoadTakeOutStore").returnData(key, values);
			message.obj = new TakeServiceXMLParse().XMLParseStoreList(so);
			message.arg1 = start;
			// arg1 carries start back so the handler can choose between its first-page branch and
			// its append branch.
			loadTakeOutStoreHandler.sendMessage(message);
		}
	}

	/**
	 * 加载recommend信息
	 */
	private class LoadRecommendThread implements Runnable {
		/**
		 * This sends the same request as the store list, but with a cuisine typeId and a fixed
		 * rankId, and its result goes to loadRecommend instead.
		 */
		private int start;
		private String typeId;

		// 构造方法
		private LoadRecommendThread(int start, String typeId) {
			this.start = start;
			this.typeId = typeId;
		}

		@Override
		public void run() {
			Message message = new Message();
			// 传递的参数名
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("typeId");
			key.add("isSend");
			key.add("isOpen");
			key.add("start");
			key.add("rankId");
			key.add("earaId");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle()
					.showCookie(getApplicationContext(), "AreaId"));
			// typeId is the cuisine id chosen by the caller: catesId[0] at startup, or the id for
			// the tapped meal tab.
			values.add(typeId);
			values.add("");
			values.add("");
			values.add(start + "");
			values.add("4");
			values.add("");
			SoapObject so = new TAKE_CallWebService("LoadTakeOutStore").returnData(key, values);
			message.obj = new TakeServiceXMLParse().XMLParseStoreList(so);
			message.arg1 = start;
			loadRecommend.sendMessage(message);
		}
	}

	/**
	 * isData gates paging. It is true only after a non-empty page has been shown, and it is
	 * cleared when a request starts or when an empty page ends the list.
	 */
	private boolean isData = false;

	@Override
	public void onClick(View v) {
		// 跳转的地址
		Intent intent = null;
		// Image taps build an Intent that is started after the switch. Meal-tab taps leave intent
		// null and instead restyle the strip and reload the recommendations.
		switch (v.getId()) {
		case R.id.iv_take_home_zcgc:
			// 进入专区页面
			intent = new Intent(getApplicationContext(), ContainerActivity.class);
			break;
		case R.id.rl_take_home_breakfast:
			// The tabs live in the list header, which is attached only when the first page arrives
			// and isLoadFinishA is set. The recommend handler's combined check can therefore
			// dismiss the dialog that recommend opens.
			recommend(R.id.rl_take_home_breakfast);
			// The breakfast, Chinese meal and supper tabs request catesId entries 0, 2 and 1
			// respectively.
			new Thread(new LoadRecommendThread(0, catesId[0])).start();
			break;
		case R.id.rl_take_home_chinesemeal:
			recommend(R.id.rl_take_home_chinesemeal);
			new Thread(new LoadRecommendThread(0, catesId[2])).start();
			break;
		case R.id.rl_take_home_supper:
			recommend(R.id.rl_take_home_supper);
			new Thread(new LoadRecommendThread(0, catesId[1])).start();
			break;
		case R.id.iv_take_home_yp:
			// 饮品
			intent = new Intent(getApplicationContext(), TakeStoreListActivity.class);
			intent.putExtra("typeId", catesId[4]);
			intent.putExtra("catesName", catesName[4]);
			break;
		case R.id.iv_take_home_gd:
			// 糕点
			intent = new Intent(getApplicationContext(), TakeStoreListActivity.class);
			intent.putExtra("typeId", catesId[5]);
			intent.putExtra("catesName", catesName[5]);
			break;
		case R.id.iv_take_home_kc:
			// 快餐
			intent = new Intent(getApplicationContext(), TakeStoreListActivity.class);
			intent.putExtra("typeId", catesId[3]);
			intent.putExtra("catesName", catesName[3]);
			break;
		case R.id.iv_take_home_rh:
			// 日韩
			intent = new Intent(getApplicationContext(), TakeStoreListActivity.class);
			intent.putExtra("typeId", catesId[8]);
			intent.putExtra("catesName", catesName[8]);
			break;
		default:
			break;
		}
		// 执行跳转动作
		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * 处理Recommend对应的信息
	 */
	Handler loadRecommend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			final ArrayList<TakeOutStoreInfo> data = (ArrayList<TakeOutStoreInfo>) msg.obj;
			// The strip gets a new adapter on every result, so each tab change fully replaces the
			// previous recommendations.
			HorizontalListView hlv_take_home_recommend_list = (HorizontalListView) takeItemView.findViewById(R.id.hlv_take_home_recommend_list);
			TakeHomeListHorizAdapter thlhAdapter = new TakeHomeListHorizAdapter(TakeHomeActivity.this, data);
			hlv_take_home_recommend_list.setAdapter(thlhAdapter);
			// 推荐部分表示已加载
			isLoadFinishB = true;
			// 关闭预加载提示框
			if (isLoadFinishA && isLoadFinishB && pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// data is final so that this listener keeps the list from this result. The strip has
			// no header, so the position indexes the list directly.
			hlv_take_home_recommend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getApplicationContext(), TakeMainDetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", data);
					intent.putExtras(bundle);
					intent.putExtra("index", position);
					intent.putExtra("storeName", data.get(position).getStoreName());
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
		}
	};

	/**
	 * 推荐位置动态设定
	 * 
	 * @param type
	 *            餐盘类型(早,中,晚)
	 */
	private void recommend(int type) {
		// 控件加载等待框
		pd = new MyProgressDialog(this);
		// 显示等待框
		if (pd != null) {
			// The new dialog replaces pd, so the shared dismiss checks in both handlers act on
			// this one.
			pd.setCancelable(false);
			pd.show();
		}
		// 引用控件
		TextView tv_take_home_breakfast = (TextView) takeItemView.findViewById(R.id.tv_take_home_breakfast);
		TextView tv_take_home_chinesemeal = (TextView) takeItemView.findViewById(R.id.tv_take_home_chinesemeal);
		TextView tv_take_home_supper = (TextView) takeItemView.findViewById(R.id.tv_take_home_supper);
		// 背景色
		rl_take_home_breakfast.setBackgroundResource(R.drawable.boder_take_home_recommend_a);
		rl_take_home_chinesemeal.setBackgroundResource(R.drawable.boder_take_home_recommend_a);
		rl_take_home_supper.setBackgroundResource(R.drawable.boder_take_home_recommend_a);
		// 字体颜色
		tv_take_home_breakfast.setTextColor(0xFFF58400);
		tv_take_home_chinesemeal.setTextColor(0xFFF58400);
		tv_take_home_supper.setTextColor(0xFFF58400);
		// 图片
		Drawable dr = getResources().getDrawable(R.drawable.take_home_breakfast_a);
		// 设置图片大小
		dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
		// setCompoundDrawables draws nothing useful without bounds, so each drawable's bounds are
		// set from its minimum size first.
		tv_take_home_breakfast.setCompoundDrawables(dr, null, null, null);
		dr = getResources().getDrawable(R.drawable.take_home_chinesemeal_a);
		dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
		tv_take_home_chinesemeal.setCompoundDrawables(dr, null, null, null);
		dr = getResources().getDrawable(R.drawable.take_home_supper_a);
		dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
		tv_take_home_supper.setCompoundDrawables(dr, null, null, null);
		// 高亮选中的一项
		switch (type) {
		case R.id.rl_take_home_breakfast:
			rl_take_home_breakfast.setBackgroundResource(R.drawable.boder_take_home_recommend_b);
			dr = getResources().getDrawable(R.drawable.take_home_breakfast_b);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			tv_take_home_breakfast.setCompoundDrawables(dr, null, null, null);
			tv_take_home_breakfast.setTextColor(0xFFFFFFFF);
			break;
		case R.id.rl_take_home_chinesemeal:
			rl_take_home_chinesemeal.setBackgroundResource(R.drawable.boder_take_home_recommend_b);
			dr = getResources().getDrawable(R.drawable.take_home_chinesemeal_b);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			tv_take_home_chinesemeal.setCompoundDrawables(dr, null, null, null);
			tv_take_home_chinesemeal.setTextColor(0xFFFFFFFF);
			break;
		case R.id.rl_take_home_supper:
			rl_take_home_supper.setBackgroundResource(R.drawable.boder_take_home_recommend_b);
			dr = getResources().getDrawable(R.drawable.take_home_supper_b);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			tv_take_home_supper.setCompoundDrawables(dr, null, null, null);
			tv_take_home_supper.setTextColor(0xFFFFFFFF);
			break;
		// Any other id leaves all three tabs in the unselected style.
		default:
			break;
		}
	}
}
