/*
 * Home screen that first compares the installed version code with cached update info and may start
 * an update prompt, then wires the section buttons and promo images to onClick and starts two
 * background loads: banners (unless already cached in CityBannerInfo) and the first page of
 * recommended products. Worker threads call SOAP services and post results to Handlers on the main
 * thread, which build the banner ViewPager and the product grid. Lifting a finger at the bottom of
 * the scroll view requests the next page, offset by the grid's current count and gated by isData
 * so only one page request is outstanding. onStart runs a scheduled task that advances the banner
 * every three seconds, and onStop shuts it down. Choosing an area, either on first launch with no
 * AreaId cookie or by tapping the city label, returns through onActivityResult, which shows a
 * progress dialog and reloads products and banners from scratch.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.HomeViewPagerAdapter;
import com.caltaza.uyijia.adapter.ProdoctItemAdapter;
import com.caltaza.uyijia.adapter.UpdateAppsInfo;
import com.caltaza.uyijia.adapter.UpdateManager;
import com.caltaza.uyijia.adapter.ViewPagerPageChangeListener;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PJCS_CallWebService;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.CityBannerInfo;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.ui.bmz.BmzCharityHomeActivity;
import com.caltaza.uyijia.ui.bmz.BmzHomeActivity;
import com.caltaza.uyijia.ui.gcon.GconHomeActivity;
import com.caltaza.uyijia.ui.gcon.GconProListGridActivity;
import com.caltaza.uyijia.ui.over.OverCountryActivity;
import com.caltaza.uyijia.ui.over.OverHomeActivity;
import com.caltaza.uyijia.ui.pjcs.PjcsHomeActivity;
import com.caltaza.uyijia.ui.pjcs.TlbHomeAvtivity;
import com.caltaza.uyijia.ui.sale.SaleHomeActivity;
import com.caltaza.uyijia.ui.take.ContainerActivity;
import com.caltaza.uyijia.ui.take.TakeHomeActivity;
import com.caltaza.uyijia.ui.take.TakeStoreListActivity;
import com.caltaza.uyijia.ui.tour.TourHomeActivity;
import com.caltaza.uyijia.ui.tour.TourListActivity;
import com.garrario.custom.controls.MyApplication;
import com.garrario.custom.controls.MyGridView;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.ksoap2.serialization.SoapObject;

/**
 * The activity is the click listener for every section button and promo image, so each view id
 * routes through onClick. Product grid taps go to an anonymous listener set in singleRecomHandler,
 * which leaves onItemClick empty.
 */
public class HomeActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ProgressBar progressBar;
	private TextView footview_text;// 底部加载提示
	private ViewPager viewPager;//
	private List<ImageView> imageViews;// 滑动的图片集合
	private List<View> dots;
	private ProdoctItemAdapter hgiAdapter;
	private MyGridView mgv_home_single_recom;
	private MyProgressDialog pd;
	/**
	 * A new executor is created in each onStart and shut down in onStop, so no banner task runs
	 * while the activity is stopped.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	// 设置屏幕宽度
	int widths = 0;
	private TextView tv_home_select_city;// 所在城市
	// 当前页面
	private int currentItem = 0;
	/**
	 * Starts false, becomes true once a non-empty page arrives, and goes false while a load is in
	 * flight or after an empty page. The scroll listener loads more only while it is true, so no
	 * paging happens before the first page.
	 */
	private boolean isData = false;
	private boolean isLoadFinishA = false;// 产品是否加载完成
	private boolean isLoadFinishB = false;// banner是否加载完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		MyApplication.getInstance().addActivity(this);
		// The display width is used both to size grid items in ProdoctItemAdapter and to compute
		// the image scale in setDynamicImage.
		widths = getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度
		// -1 marks an unknown local version; if the package lookup fails, the update check below
		// is skipped.
		int code = -1;
		try {
			code = this.getPackageManager().getPackageInfo(
					"com.caltaza.uyijia", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ArrayList<UpdateAppsInfo> appData = UpdateAppsInfo.getData();
		// The check needs cached server data and a known local version, and only the first entry
		// is compared.
		if (appData != null && appData.size() > 0 && code != -1) {
			// Integer.parseInt needs a numeric code string. For example, a server code of 12
			// against an installed 11 starts UpdateManager with that entry's URL.
			int serverCode = Integer.parseInt(appData.get(0).getCode());
			if (serverCode > code) {
				new UpdateManager(this, appData.get(0).getUrl())
						.checkUpdateInfo();
			}
		}
		final MyTabHostShow ths = new MyTabHostShow(this);
		ths.ShowTabHost(R.id.tv_home);

		// Must run before the AreaId switch below, because it looks up tv_home_select_city, which
		// that switch writes to.
		initControls();

		// Banner data is held statically in CityBannerInfo, so a later instance of this activity
		// reuses it. Otherwise a worker fetches it and bannerHandler builds the pager.
		if (CityBannerInfo.getBannerData() != null
				&& CityBannerInfo.getBannerData().size() > 0) {
			initViewPagerImage();
		} else {
			new Thread(new getBanners()).start();
		}

		setDynamicImage();
		// 底部的“正在加载提示”
		progressBar = (ProgressBar) findViewById(R.id.footer_loading);
		footview_text = (TextView) findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");

		// Offset 0 makes singleRecomHandler take its first-page branch, which creates the grid
		// adapter.
		new Thread(new SingleRecomThread(0)).start();

		// With no AreaId cookie the area dialog opens with an empty district name under request
		// code 0. The loads started above read the cookie as it stands, and onActivityResult
		// reloads both once an area is picked.
		if (new CookieHandle().showCookie(this, "AreaId") == null) {
			Intent intent = new Intent(getApplicationContext(),
					AreaDialogActivity.class);
			intent.putExtra("districtName", "");
			startActivityForResult(intent, 0);
		} else {
			// The cookie must hold a numeric id. Ids 1, 4 and 6 set the city label, and any other
			// id leaves the label unchanged.
			switch (Integer.parseInt(new CookieHandle().showCookie(this,
					"AreaId"))) {
			case 1:
				tv_home_select_city.setText("宝应");
				break;
			case 4:
				tv_home_select_city.setText("苏州");
				break;
			case 6:
				tv_home_select_city.setText("扬州");
				break;

			default:
				break;
			}
		}

		final ScrollView sv_home_scroll = (ScrollView) findViewById(R.id.sv_home_scroll);
		sv_home_scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int scrollY = v.getScrollY(); // 获取滚动View在Y轴移动的距离
				int height = v.getHeight(); // 获取滚动View的高度
				int scrollViewMeasuredHeight = sv_home_scroll.getChildAt(0)
						.getMeasuredHeight();// 获取滚动View中内容控件的高度
				// Bottom detection happens only on finger lift. For example, scrollY 1400 plus a
				// viewport of 800 equals a content height of 2200, so a load starts, while 1399
				// would not trigger one.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& scrollY + height == scrollViewMeasuredHeight) {
					if (isData) {
						// The next offset is the number of items already in the grid; with 20
						// shown, start is 20. The grid is assigned in the first-page branch, and
						// isData is only true after that branch runs.
						new Thread(new SingleRecomThread(mgv_home_single_recom
								.getCount())).start();
						// Cleared before the response arrives, so repeated lifts at the bottom do
						// not start duplicate requests.
						isData = false;
						progressBar.setVisibility(View.VISIBLE);
						footview_text.setVisibility(View.VISIBLE);
						footview_text.setText("正在加载...");
					}
				}
				// Returning false lets the ScrollView keep handling the touch and scroll normally.
				return false;
			}
		});

	}

	private void initControls() {
		// Looks up the eight section buttons and the city label and registers the activity as
		// their click listener.
		TextView tv_home_pjcs_btn = (TextView) findViewById(R.id.tv_home_pjcs_btn);
		TextView tv_home_gcon_btn = (TextView) findViewById(R.id.tv_home_gcon_btn);
		TextView tv_home_take_btn = (TextView) findViewById(R.id.tv_home_take_btn);
		TextView tv_home_over_btn = (TextView) findViewById(R.id.tv_home_over_btn);
		TextView tv_home_sale_btn = (TextView) findViewById(R.id.tv_home_sale_btn);
		TextView tv_home_tour_btn = (TextView) findViewById(R.id.tv_home_tour_btn);
		TextView tv_home_bmz_btn = (TextView) findViewById(R.id.tv_home_bmz_btn);
		TextView tv_home_gold_btn = (TextView) findViewById(R.id.tv_home_gold_btn);

		tv_home_select_city = (TextView) findViewById(R.id.tv_home_select_city);

		tv_home_pjcs_btn.setOnClickListener(this);
		tv_home_gcon_btn.setOnClickListener(this);
		tv_home_take_btn.setOnClickListener(this);
		tv_home_over_btn.setOnClickListener(this);
		tv_home_sale_btn.setOnClickListener(this);
		tv_home_tour_btn.setOnClickListener(this);
		tv_home_bmz_btn.setOnClickListener(this);
		tv_home_gold_btn.setOnClickListener(this);

		tv_home_select_city.setOnClickListener(this);

	}

	/**
	 * Builds one ImageView per cached banner, each given its own ImageLoader, plus a fixed list of
	 * seven indicator dots. It is called again after every banner reload, replacing imageViews and
	 * the pager adapter.
	 */
	private void initViewPagerImage() {
		ArrayList<CityBannerInfo> datas = CityBannerInfo.getBannerData();
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < datas.size(); i++) {
			ImageView imageView = new ImageView(this);
			ImageLoader imgLoader = new ImageLoader(HomeActivity.this, false);
			imgLoader.DisplayImage(datas.get(i).getBannerPath(), imageView);
			imageViews.add(imageView);
		}

		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));
		dots.add(findViewById(R.id.v_dot4));
		dots.add(findViewById(R.id.v_dot5));
		dots.add(findViewById(R.id.v_dot6));

		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new HomeViewPagerAdapter(imageViews));
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
		lp.width = screenWidth;
		// The height follows the width at a 399/1189 ratio. For example, a 1080-pixel width gives
		// 1080 / 1189 × 399 ≈ 362.4, which the cast truncates to 362.
		lp.height = (int) (((double) screenWidth / 1189) * 399);
		viewPager.setLayoutParams(lp);

		// The listener receives the value of currentItem at the moment this line runs, together
		// with the dot views.
		viewPager.setOnPageChangeListener(new ViewPagerPageChangeListener(currentItem, dots));
	}

	@Override
	protected void onStart() {
		// 当Activity显示出来后，每三秒钟切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first switch comes one second after start and later ones every three seconds, all on
		// the executor's thread.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 当Activity不显示的时候，停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * 换行切换任务
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the executor thread and does nothing until banners exist. The index wraps modulo
		 * the image count; with 4 images, 3 becomes 0. The page change is posted to a Handler
		 * because the pager must be changed on the main thread.
		 */
		public void run() {
			// banner尚未加载完成时跳过本次切换
			if (viewPager == null || imageViews == null || imageViews.isEmpty()) {
				return;
			}
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				BannerTabHandler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 切换当前显示的图片
	 */
	private Handler BannerTabHandler = new Handler() {
		// The Handler is created in a field initializer on the main thread, so this runs there and
		// may touch the ViewPager.
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	/**
	 * Backs the product grid clicks, which index into it by grid position. The first page replaces
	 * it and later pages are appended to it.
	 */
	private ArrayList<ProdoctItemInfo> datas = new ArrayList<ProdoctItemInfo>();

	/**
	 * 产品服务
	 * 
	 */
	public class SingleRecomThread implements Runnable {
		/**
		 * The offset is sent as the service's start parameter and echoed back in arg1, so the
		 * handler can tell a first page (0) from a later one.
		 */
		private int start = 0;

		// 起始数
		private SingleRecomThread(int pageNum) {
			this.start = pageNum;
		}

		@Override
		public void run() {
			Message message = new Message();
			// Keys and values are parallel lists matched by position. The three category ids and
			// rankId are sent empty, and only AreaId and start carry data.
			List<String> key = new ArrayList<String>();
			key.add("FirstCateId");
			key.add("SecendCateId");
			key.add("ThreeCateId");
			key.add("AreaId");
			key.add("start");
			key.add("rankId");
			List<String> values = new ArrayList<String>();
			values.add("");
			values.add("");
			values.add("");
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));
			values.add(start + "");
			values.add("");

			PJCS_CallWebService hs = new PJCS_CallWebService("LoadPJCSCateProduct");

			// This is a blocking network call, kept off the main thread. The parsed list may be
			// null or empty, and the handler treats that as the end of the list.
			SoapObject so = hs.returnData(key, values);
			message.obj = new PublicServiceXMLParse().XMLParseSingleRecom(so);
			message.arg1 = start;
			// Hands the page to the main thread, where the grid and footer are updated.
			singleRecomHandler.sendMessage(message);
		}

	}

	Handler singleRecomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A non-empty page either builds the grid (offset 0) or appends to it, then resets the
			// footer and the item click listener.
			ArrayList<ProdoctItemInfo> data = (ArrayList<ProdoctItemInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				case 0:
					// The grid is only looked up here, which is why paging from the scroll
					// listener waits for the first page.
					mgv_home_single_recom = (MyGridView) findViewById(R.id.mgv_home_single_recom);
					mgv_home_single_recom.setHaveScrollbar(true);
					datas = data;
					hgiAdapter = new ProdoctItemAdapter(HomeActivity.this,
							data, widths);
					mgv_home_single_recom.setAdapter(hgiAdapter);
					isData = true;
					// Dismisses the dialog shown by onActivityResult once the reloaded first page
					// arrives.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;
				default:
					// Appends the new page to datas, then hands the whole list to the adapter.
					for (ProdoctItemInfo item : data) {
						datas.add(item);
					}
					hgiAdapter.addItem(datas);
					hgiAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
				if (isData) {
					// The spinner is hidden and the footer switches to the pull-up-to-load-more
					// prompt.
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}

				// The listener is set again on every page. The tapped position is looked up in
				// datas, and the detail screen opens with type 1 and that product's id.
				mgv_home_single_recom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getApplicationContext(),
								MainDetailedActivity.class);
						intent.putExtra("backColor", 0xFF68B92E);
						intent.putExtra("type", 1);
						intent.putExtra("pId", datas.get(position).getId());
						startActivityForResult(intent, 0);
						overridePendingTransition(0, 0);
					}
				});
			} else {
				// A null or empty page counts as the end of the list, and no further loads are
				// triggered. An empty first page empties the grid.
				if (msg.arg1 == 0 && hgiAdapter != null) {
					datas.clear();
					hgiAdapter.notifyDataSetChanged();
				}
				isData = false;
				// The footer shows the all-loaded text, and the progress dialog is closed even
				// when nothing came back.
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
	 * Fetches banners for the AreaId cookie on a worker thread and stores them in the static
	 * CityBannerInfo cache. The empty message only signals the main thread, which reads the cache
	 * itself.
	 */
	public class getBanners implements Runnable {
		@Override
		public void run() {
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));
			Public_CallWebService hs = new Public_CallWebService("getBanners");
			SoapObject so = hs.returnData(key, values);
			// Overwrites the cache, so a later instance of this activity skips the fetch in
			// onCreate.
			CityBannerInfo.setBannerData(new PublicServiceXMLParse()
					.XMLParseHomaBanner(so));
			bannerHandler.sendMessage(new Message());
		}
	}

	Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread and rebuilds the pager from the freshly cached data.
			initViewPagerImage();
			isLoadFinishB = true;
			if (isLoadFinishA && isLoadFinishB && pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	};

	/* 设置图片基本样式 长宽比例 */
	private void setDynamicImage() {
		// Sets up seven advert images and seven activity images: each gets a click listener and is
		// then sized from the screen scale.
		ImageView iv_home_pjcs_advert = (ImageView) findViewById(R.id.iv_home_pjcs_advert);
		ImageView iv_home_take_advert = (ImageView) findViewById(R.id.iv_home_take_advert);
		ImageView iv_home_gcon_advert = (ImageView) findViewById(R.id.iv_home_gcon_advert);
		ImageView iv_home_over_advert = (ImageView) findViewById(R.id.iv_home_over_advert);
		ImageView iv_home_sale_advert = (ImageView) findViewById(R.id.iv_home_sale_advert);
		ImageView iv_home_bmz_advert = (ImageView) findViewById(R.id.iv_home_bmz_advert);
		ImageView iv_home_tour_advert = (ImageView) findViewById(R.id.iv_home_tour_advert);

		ImageView iv_home_pjcs_activities = (ImageView) findViewById(R.id.iv_home_pjcs_activities);
		ImageView iv_home_take_activities = (ImageView) findViewById(R.id.iv_home_take_activities);
		ImageView iv_home_over_activities = (ImageView) findViewById(R.id.iv_home_over_activities);
		ImageView iv_home_gcon_activities = (ImageView) findViewById(R.id.iv_home_gcon_activities);
		ImageView iv_home_sale_activities = (ImageView) findViewById(R.id.iv_home_sale_activities);
		ImageView iv_home_bmz_activities = (ImageView) findViewById(R.id.iv_home_bmz_activities);
		ImageView iv_home_tour_activities = (ImageView) findViewById(R.id.iv_home_tour_activities);

		iv_home_pjcs_advert.setOnClickListener(this);
		iv_home_take_advert.setOnClickListener(this);
		iv_home_gcon_advert.setOnClickListener(this);
		iv_home_over_advert.setOnClickListener(this);
		iv_home_sale_advert.setOnClickListener(this);
		iv_home_tour_advert.setOnClickListener(this);
		iv_home_bmz_advert.setOnClickListener(this);
		iv_home_pjcs_activities.setOnClickListener(this);
		iv_home_take_activities.setOnClickListener(this);
		iv_home_over_activities.setOnClickListener(this);
		iv_home_gcon_activities.setOnClickListener(this);
		iv_home_sale_activities.setOnClickListener(this);
		iv_home_bmz_activities.setOnClickListener(this);
		iv_home_tour_activities.setOnClickListener(this);
		// Scale is relative to a 1280-pixel width; for example, a 720-pixel screen gives 0.5625.
		double ssw = (double) widths / 1280;// 缩放比例
		ImageView[] dataImage = { iv_home_pjcs_advert, iv_home_take_advert,
				iv_home_over_advert, iv_home_gcon_advert, iv_home_sale_advert,
				iv_home_bmz_advert, iv_home_tour_advert, iv_home_pjcs_activities,
				iv_home_take_activities, iv_home_over_activities,
				iv_home_gcon_activities, iv_home_sale_activities,
				iv_home_bmz_activities,iv_home_tour_activities,};
		//pjcs_advert,take_advert,over_advert,gcon_advert,sale_advert,bmz_advert,tour_advert
		double[] originalWidth = new double[] { 514, 704, 352, 352, 705, 705,514,
				407, 407, 609, 609, 609, 407,609};
		// Both size arrays follow dataImage order, not lookup order, and hold 14 entries each to
		// match its 14 images.
		double[] originalHeight = new double[] { 646, 260, 386, 386,  282,
				282, 564, 469, 469, 267, 267, 267, 469, 267,};
		// Index i pairs each image with its width and height; the first image gets 514 by 646 with
		// scale ssw and 0 as the third argument.
		for (int i = 0; i < dataImage.length; i++) {
			new ToolsClass().setDynamicImage(dataImage[i], ssw, 0, originalWidth[i],
					originalHeight[i]);
		}
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls MyApplication's exit and reports the key as handled instead of just finishing
		// this activity. Other keys go to the default handling.
		boolean isExit = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isExit = true;
			MyApplication.getInstance().exit();
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		// One switch maps view ids to targets. intent stays null for unmatched ids and is nulled
		// after the city dialog, so the shared start at the end is skipped in those cases.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_home_select_city:
			intent = new Intent(getApplicationContext(),
					AreaDialogActivity.class);
			intent.putExtra("districtName", tv_home_select_city.getText()
					.toString().trim());
			startActivityForResult(intent, 0);
			// The city dialog was already started for a result, and clearing intent keeps it from
			// being launched a second time below.
			intent = null;
			break;
		case R.id.tv_home_pjcs_btn:
			intent = new Intent(getApplicationContext(), PjcsHomeActivity.class);
			break;
		case R.id.tv_home_gcon_btn:
			intent = new Intent(getApplicationContext(), GconHomeActivity.class);
			break;
		case R.id.tv_home_take_btn:
			intent = new Intent(getApplicationContext(), TakeHomeActivity.class);
			break;
		case R.id.tv_home_over_btn:
			intent = new Intent(getApplicationContext(), OverHomeActivity.class);
			break;
		case R.id.tv_home_sale_btn:
			intent = new Intent(getApplicationContext(), SaleHomeActivity.class);
			break;
		case R.id.tv_home_tour_btn:
			intent = new Intent(getApplicationContext(), TourHomeActivity.class);
			break;
		case R.id.tv_home_bmz_btn:
			intent = new Intent(getApplicationContext(), BmzHomeActivity.class);
			break;
		case R.id.tv_home_gold_btn:
			Random random = new Random();
			// nextInt(7) yields 0 to 6, one value per case; for example, 4 opens the take home
			// screen.
			int section = random.nextInt(7);
			switch (section) {
			case 0:
				intent = new Intent(getApplicationContext(),
						PjcsHomeActivity.class);
				break;
			case 1:
				intent = new Intent(getApplicationContext(),
						GconHomeActivity.class);
				break;
			case 2:
				intent = new Intent(getApplicationContext(),
						OverHomeActivity.class);
				break;
			case 3:
				intent = new Intent(getApplicationContext(),
						SaleHomeActivity.class);
				break;
			case 4:
				intent = new Intent(getApplicationContext(),
						TakeHomeActivity.class);
				break;
			case 5:
				intent = new Intent(getApplicationContext(),
						TourHomeActivity.class);
				break;
			case 6:
				intent = new Intent(getApplicationContext(),
						BmzHomeActivity.class);
				break;
			default:
				intent = null;
				break;
			}
			break;
		// Product-list entries differ only in extras. The over and sale adverts share FirstCateId
		// "1" and differ in type and backColor.
		case R.id.iv_home_pjcs_advert:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF68B92E);
			intent.putExtra("FirstCateId", "11");
			intent.putExtra("CateName", "产品列表");
			intent.putExtra("isHome", true);
			intent.putExtra("type", 1);
			break;
		case R.id.iv_home_take_advert:
			intent = new Intent(getApplicationContext(),
					TakeStoreListActivity.class);
			intent.putExtra("typeId", "");
			intent.putExtra("catesName", "店铺列表");
			break;
		case R.id.iv_home_gcon_advert:
			intent = new Intent(getApplicationContext(),
					GconProListGridActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("CateName", "量贩团");
			break;
		case R.id.iv_home_over_advert:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF000000);
			intent.putExtra("FirstCateId", "1");
			intent.putExtra("CateName", "产品列表");
			intent.putExtra("isHome", true);
			intent.putExtra("type", 2);
			break;
		case R.id.iv_home_sale_advert:
			intent = new Intent(getApplicationContext(),
					ProductListGridAcvtivity.class);
			intent.putExtra("backColor", 0xFF7D502F);
			intent.putExtra("FirstCateId", "1");
			intent.putExtra("CateName", "产品列表");
			intent.putExtra("isHome", true);
			intent.putExtra("type", 3);
			break;
		case R.id.iv_home_bmz_advert:
			intent = new Intent(getApplicationContext(), BmzHomeActivity.class);
			break;
		case R.id.iv_home_tour_advert:
			intent = new Intent(getApplicationContext(), TourHomeActivity.class);
			break;
		case R.id.iv_home_pjcs_activities:
			intent = new Intent(getApplicationContext(),
					TlbHomeAvtivity.class);
			break;
		case R.id.iv_home_take_activities:
			intent = new Intent(getApplicationContext(),
					ContainerActivity.class);
			break;
		case R.id.iv_home_bmz_activities:
			intent = new Intent(getApplicationContext(),
					BmzCharityHomeActivity.class);
			break;
		case R.id.iv_home_tour_activities:
			intent = new Intent(getApplicationContext(),
					TourListActivity.class);
			intent.putExtra("typeId", "5");
			intent.putExtra("catesName", "主题游");
			break;
		case R.id.iv_home_over_activities:
			intent = new Intent(getApplicationContext(),
					OverCountryActivity.class);
			break;
		case R.id.iv_home_sale_activities:
			intent = new Intent(getApplicationContext(), SaleHomeActivity.class);
			break;
		case R.id.iv_home_gcon_activities:
			intent = new Intent(getApplicationContext(),
					GconProListGridActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("CateName", "聚优团");
			break;
		}
		// Every non-null target is started here, with transition animations turned off.
		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 covers the area dialog. If no data comes back, the city label, products
		// and banners stay unchanged.
		if (requestCode == 0) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String districtName = bundle.getString("districtName");
				// The new district name replaces the label, and a non-cancelable progress dialog
				// then covers the reload.
				tv_home_select_city.setText(districtName);
				pd = new MyProgressDialog(this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				// Offset 0 makes the handler rebuild the grid adapter rather than append, and the
				// banners are fetched again for the new area.
				new Thread(new SingleRecomThread(0)).start();
				new Thread(new getBanners()).start();
			}
		}

	}
}
