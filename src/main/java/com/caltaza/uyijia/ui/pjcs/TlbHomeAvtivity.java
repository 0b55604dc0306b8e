/*
 * Builds a flash-sale home screen: a header of up to three time-limited items with a daily
 * countdown, above a paged product list. onCreate starts two background SOAP requests, and their
 * results come back as Messages to seckillDataHandler and rushDataHandler on the UI thread. The
 * progress dialog closes only once both isLoadFinishA and isLoadFinishB are set. A non-empty
 * seckill result triggers a server-time request; its handler picks the current sale window, sets
 * seckillState and the remaining time, and starts a once-per-second tick that drives the countdown
 * and what a header click does. Later product pages are requested by scrolling to the footer, with
 * isData blocking duplicate requests.
 */
package com.caltaza.uyijia.ui.pjcs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.caltaza.uyijia.adapter.TlsListItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PJCS_CallWebService;
import com.caltaza.uyijia.basedao.PjcsServiceXMLParse;
import com.caltaza.uyijia.info.TLSProdoctItemInfo;
import com.caltaza.uyijia.info.TimeLimitBuyInfo;
import com.caltaza.uyijia.ui.AffirmOrderActivity;
import com.caltaza.uyijia.ui.MainDetailedActivity;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.garrario.custom.controls.CustomDialog;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.ksoap2.serialization.SoapObject;

public class TlbHomeAvtivity extends Activity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private MyProgressDialog pd; // 进度条
	TlsListItemAdapter tliAdapter;
	ListView lv_tlb_home_list;

	private View tlsItemView; // 秒杀商品布局
	private View loadListView; // 上拉加载布局

	/**
	 * Read from the display in onCreate and used to size each of the three header images to
	 * (widths - 20) / 3 pixels square; for example, 1080 gives 353.
	 */
	int widths = 0; // 屏幕宽度
	/**
	 * Set in the seckill handler's failure branch or at the end of loadTimeHandler, so when items
	 * exist the dialog also waits for the server time.
	 */
	private boolean isLoadFinishA = false; // 第一部分数据是否加载完毕
	/**
	 * Set by rushDataHandler only when the page with offset 0 arrives.
	 */
	private boolean isLoadFinishB = false; // 第二部分数据是否加载完毕

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_home);
		widths = this.getWindowManager().getDefaultDisplay().getWidth();
		// 设置头部
		MyHeadShow headShow = new MyHeadShow(this);
		headShow.ShowHead(0xff68b92e, "抢乐购");

		// 隐藏分类按钮
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);

		MyTabHostShow myTabHostShow = new MyTabHostShow(this);
		myTabHostShow.ShowTabHost(-1);

		// 秒杀商品布局
		tlsItemView = LayoutInflater.from(this).inflate(
				R.layout.activity_tls_item, null);
		// 上拉加载布局
		loadListView = LayoutInflater.from(this).inflate(
				R.layout.load_list_item, null);

		// Made non-cancelable so it stays up until one of the handlers sees both load flags set
		// and dismisses it.
		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// 加载秒杀专区数据
		new Thread(new SeckillDataThread()).start();
		// 加载下方商品数据
		new Thread(new ProductDataThread("0")).start();

		// 对底部上拉加载布局进行控件查找
		progressBar = (ProgressBar) loadListView
				.findViewById(R.id.footer_loading);
		// The footer widgets are kept in fields because rushDataHandler and onScrollStateChanged
		// switch the footer between its loading, more-available and all-loaded texts.
		footview_text = (TextView) loadListView.findViewById(R.id.footview_text);

		// 将上拉加载提示显示出来
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
	}

	/**
	 * 异步加载秒杀商品信息，集合
	 */
	private class SeckillDataThread implements Runnable {

		/**
		 * Runs on a worker thread and sends the AreaId cookie to LoadPJCSTlsProduct. The parsed
		 * list travels as msg.obj to seckillDataHandler, which was created with the activity and
		 * so handles it on the UI thread.
		 */
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			
			key.add("AreaId");
			
			List<String> values = new ArrayList<String>();
			CookieHandle cookieHandle = new CookieHandle();
			
			values.add(cookieHandle.showCookie(getApplicationContext(),"AreaId"));
			
			PJCS_CallWebService callWebService = new PJCS_CallWebService(
					"LoadPJCSTlsProduct");
			
			SoapObject so = callWebService.returnData(key, values);
			PjcsServiceXMLParse parse = new PjcsServiceXMLParse();
			
			message.obj = parse.XMLParseSeckillProduct(so);
			
			seckillDataHandler.sendMessage(message);
		}
	}

	/**
	 * With data, item i fills header slot i of three fixed slots, and the countdown is started;
	 * without data, the header is dropped and part A counts as finished.
	 */
	Handler seckillDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<TLSProdoctItemInfo> seckillData = (ArrayList<TLSProdoctItemInfo>) msg.obj;
			if (seckillData != null && seckillData.size() > 0) {
				// The countdown is needed only when there are items; its handler reads views from
				// tlsItemView, which is still set in this branch.
				new Thread(new LoadTimeThread()).start();

				ImageView iv_tls_image1 = (ImageView) tlsItemView
						.findViewById(R.id.iv_tls_image1);
				ImageView iv_tls_image2 = (ImageView) tlsItemView
						.findViewById(R.id.iv_tls_image2);
				ImageView iv_tls_image3 = (ImageView) tlsItemView
						.findViewById(R.id.iv_tls_image3);
				ImageView[] images = { iv_tls_image1, iv_tls_image2,
						iv_tls_image3 };

				TextView tv_tls_name1 = (TextView) tlsItemView
						.findViewById(R.id.tv_tls_name1);
				TextView tv_tls_name2 = (TextView) tlsItemView
						.findViewById(R.id.tv_tls_name2);
				TextView tv_tls_name3 = (TextView) tlsItemView
						.findViewById(R.id.tv_tls_name3);
				TextView[] tv_tls_names = { tv_tls_name1, tv_tls_name2,
						tv_tls_name3 };

				TextView tv_tls_price1 = (TextView) tlsItemView
						.findViewById(R.id.tv_tls_price1);
				TextView tv_tls_price2 = (TextView) tlsItemView
						.findViewById(R.id.tv_tls_price2);
				TextView tv_tls_price3 = (TextView) tlsItemView
						.findViewById(R.id.tv_tls_price3);
				TextView[] tv_tls_prices = { tv_tls_price1, tv_tls_price2,
						tv_tls_price3 };

				TextView tv_tls_discount1 = (TextView) tlsItemView
						.findViewById(R.id.tv_tls_discount1);
				TextView tv_tls_discount2 = (TextView) tlsItemView
						.findViewById(R.id.tv_tls_discount2);
				TextView tv_tls_discount3 = (TextView) tlsItemView
						.findViewById(R.id.tv_tls_discount3);
				TextView[] tv_tls_discounts = { tv_tls_discount1,
						tv_tls_discount2, tv_tls_discount3 };

				RelativeLayout rl_tls_product1 = (RelativeLayout) tlsItemView
						.findViewById(R.id.rl_tls_product1);
				RelativeLayout rl_tls_product2 = (RelativeLayout) tlsItemView
						.findViewById(R.id.rl_tls_product2);
				RelativeLayout rl_tls_product3 = (RelativeLayout) tlsItemView
						.findViewById(R.id.rl_tls_product3);
				RelativeLayout[] rl_tls_products = { rl_tls_product1,
						rl_tls_product2, rl_tls_product3 };

				// Each pass sizes the image, shows the slot, loads the picture, and sets the name,
				// the price and the discount.
				for (int i = 0; i < seckillData.size(); i++) {
					// A final copy of the index is captured by the click listener, so each slot
					// orders its own item.
					final int n = i;
					ViewGroup.LayoutParams lp = images[i].getLayoutParams();
					lp.width = (widths - 20) / 3;
					lp.height = (widths - 20) / 3;
					images[i].setLayoutParams(lp);
					rl_tls_products[i].setVisibility(View.VISIBLE);
					new ImageLoader(TlbHomeAvtivity.this.getApplicationContext(),
							true).DisplayImage(seckillData.get(i).getImages(),
							images[i]);

					tv_tls_names[i].setText(seckillData.get(i).getProductName());

					tv_tls_prices[i].setText("￥"
							+ seckillData.get(i).getActivityPrice());

					// The discount is the activity price over the original price, times ten; for
					// example, 30 over 100 gives 3.0, shown as "3.0折". Both price strings must
					// parse as numbers.
					double discounts = (Double.parseDouble(seckillData.get(i)
							.getActivityPrice())
							/ Double.parseDouble(seckillData.get(i)
									.getProductPrice()) * 10);

					// The "#.0" pattern always keeps one decimal, so a whole 3 shows as "3.0".
					tv_tls_discounts[i]
							.setText(new DecimalFormat("#.0").format(discounts)
									+ "折");

					rl_tls_products[i].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// seckillState is read at click time, so a slot's behavior follows the
							// countdown as it moves between states, without registering new
							// listeners.
							switch (seckillState) {
							case 0: // 无效时段不作处理
								break;

							case 1: // 活动还未开始
								CustomDialog dialog = new CustomDialog(
										TlbHomeAvtivity.this, "提示", "此商品活动还未开始！",
										"知道了", null);
								dialog.setOnClickConfirm(new CustomDialog.OnButtonListener() {
									public void onClick(View view) {
										if (view.getId() == R.id.btn_dialog_cancel) {
											dialog.cancel();
										}
									}
								});

								dialog.show();
								break;
							case 2: // 活动结束
								CustomDialog customDialog = new CustomDialog(
										TlbHomeAvtivity.this, "提示", "此商品活动已结束！",
										"知道了", null);
								customDialog
										.setOnClickConfirm(new CustomDialog.OnButtonListener() {
											public void onClick(View view) {
												if (view.getId() == R.id.btn_dialog_cancel) {
													customDialog.cancel();
												}
											}
										});

								customDialog.show();
								break;
							case 3: // 活动进行中
								CookieHandle handle = new CookieHandle();
								// A missing MemberId cookie means no member is logged in, so the
								// login screen opens instead of the order screen.
								if (handle.showCookie(
										TlbHomeAvtivity.this
												.getApplicationContext(),
										"MemberId") == null) {
									Intent intent = new Intent(
											getApplicationContext(),
											LoginActivity.class);
									intent.putExtra("layout", -1);
									startActivity(intent);
								} else {
									// Orders one unit at the activity price, with the item's TLS
									// id as pId; the flag extras tell AffirmOrderActivity which
									// kind of purchase this is.
									Intent intent = new Intent(
											getApplicationContext(),
											AffirmOrderActivity.class);
									intent.putExtra("isShopcart", false);
									intent.putExtra("pId", seckillData.get(n)
											.getTLSId());
									intent.putExtra("isTlb", "");
									intent.putExtra("isTls", "1");
									intent.putExtra("image", seckillData.get(n)
											.getImages());
									intent.putExtra("productName", seckillData
											.get(n).getProductName());
									intent.putExtra("productPrice", seckillData
											.get(n).getActivityPrice());
									intent.putExtra("number", "1");
									intent.putExtra("colorName", "无");
									intent.putExtra("type", 1);
									intent.putExtra("isUrgent", true);
									startActivity(intent);
									overridePendingTransition(0, 0);
								}
								break;
							default:
								break;
							}
						}
					});
				}

			} else {
				Toast.makeText(getApplicationContext(), "一元秒杀数据异常", Toast.LENGTH_LONG)
						.show();
				// Nulling the view tells rushDataHandler and onItemClick that the list has no
				// header.
				// A first page that came back earlier has added the header already: it goes.
				if (lv_tlb_home_list != null) {
					lv_tlb_home_list.removeHeaderView(tlsItemView);
				}
				tlsItemView = null;

				// The failure branch starts no countdown, so part A is complete here rather than
				// in loadTimeHandler.
				isLoadFinishA = true; // 标记第一部分数据加载完毕
				if (isLoadFinishA && isLoadFinishB) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}
			}
		}
	};

	/**
	 * Holds all products shown so far, in list order. Its size is both the offset for the next
	 * page and the bound that onItemClick uses to exclude the footer.
	 */
	ArrayList<TimeLimitBuyInfo> datas = new ArrayList<TimeLimitBuyInfo>();

	/**
	 * 异步加载商品信息，集合
	 */
	public class ProductDataThread implements Runnable {
		private String start;

		/**
		 * The offset is kept as a decimal string. run parses it back into arg1, so the handler can
		 * tell the first page (0) from later ones.
		 */
		private ProductDataThread(String start) {
			this.start = start;
		}

		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();

			// Values are matched to keys by position; CateId gets an empty value, AreaId comes
			// from the cookie, and start is the offset.
			key.add("CateId");
			key.add("AreaId");
			key.add("start");

			List<String> values = new ArrayList<String>();
			
			values.add("");
			CookieHandle cookieHandle = new CookieHandle();
			values.add(cookieHandle.showCookie(getApplicationContext(), "AreaId"));
			
			values.add(start);

			PJCS_CallWebService callWebService = new PJCS_CallWebService(
					"LoadPJCSTlbProduct");
			SoapObject so = callWebService.returnData(key, values);

			PjcsServiceXMLParse parse = new PjcsServiceXMLParse();
			message.obj = parse.XMLParseTimeLimitBuyProduct(so);
			message.arg1 = Integer.parseInt(start);

			rushDataHandler.sendMessage(message);
		}
	}

	/**
	 * UI处理--下方商品数据
	 */
	Handler rushDataHandler = new Handler() {

		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<TimeLimitBuyInfo> result = (ArrayList<TimeLimitBuyInfo>) msg.obj;
			switch (msg.arg1) {
			// The first page builds the list. The header and footer are added before setAdapter,
			// which older ListView versions require.
			case 0:
				datas = result;
				lv_tlb_home_list = (ListView) findViewById(R.id.lv_tlb_home_list);
				tliAdapter = new TlsListItemAdapter(TlbHomeAvtivity.this, result);
				// tlsItemView is null when the seckill request failed first, and then the list
				// gets no header.
				if (tlsItemView != null) {
					lv_tlb_home_list.addHeaderView(tlsItemView);
				}
				lv_tlb_home_list.addFooterView(loadListView);
				lv_tlb_home_list.setAdapter(tliAdapter);
				lv_tlb_home_list.setOnScrollListener(TlbHomeAvtivity.this);
				lv_tlb_home_list.setOnItemClickListener(TlbHomeAvtivity.this);
				// Set even when the first page is empty, so the footer shows the pull-to-load text
				// and the next scroll can still ask for more.
				isData = true;
				isLoadFinishB = true;
				if (isLoadFinishA && isLoadFinishB) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}
				break;
			default:
				// A later page with items is appended to datas. An empty or null one marks the
				// end, and clearing isData stops any further requests.
				if (result != null && result.size() > 0) {
					for (TimeLimitBuyInfo item : result) {
						datas.add(item);
					}
					tliAdapter.addItem(datas);
					tliAdapter.notifyDataSetChanged();
					isData = true;
				} else {
					isData = false;
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("----已全部加载----");
				}
				break;
			}

			// Replaces the loading text once a page has arrived and more may follow.
			if (isData) {
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("上拉加载更多");
			}
		}
	};

	// 倒计时显示
	private TextView tv_pjcs_tls_hh;
	/**
	 * The TextViews are looked up in loadTimeHandler and then reused by the per-second handler.
	 */
	private TextView tv_pjcs_tls_mm;
	private TextView tv_pjcs_tls_ss;
	private TextView tv_pjcs_tls_start_over;

	/**
	 * hh, mm and ss hold the remaining time. loadTimeHandler writes them, handler counts them
	 * down, and MyThread polls them to know when to stop.
	 */
	private int hh;
	private int mm;
	private int ss;
	/**
	 * 0 means no window is known (the initial value, or the time failed to parse), 1 means the
	 * next window has not started, 2 means the window or the day's sales are over, and 3 means a
	 * window is running.
	 */
	private int seckillState;

	public class LoadTimeThread implements Runnable {
		/**
		 * Calls LoadTime with no parameters; the returned server time string goes to
		 * loadTimeHandler as msg.obj.
		 */
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			List<String> value = new ArrayList<String>();
			String nowTime = new PJCS_CallWebService("LoadTime").isSucceed(key,
					value);
			message.obj = nowTime;
			loadTimeHandler.sendMessage(message);
		}
	}

	Handler loadTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A failed call gives no time; as "null" it does not parse, like any other bad time.
			String nowTime = String.valueOf(msg.obj);
			// date[0] is the date part, joined with fixed hours to build today's six window
			// boundaries in the same pattern as the server time.
			String[] date = nowTime.split(" ");

			TextView tv_pjcs_tls_time1 = (TextView) tlsItemView
					.findViewById(R.id.tv_pjcs_tls_time1);
			TextView tv_pjcs_tls_time2 = (TextView) tlsItemView
					.findViewById(R.id.tv_pjcs_tls_time2);
			TextView tv_pjcs_tls_time3 = (TextView) tlsItemView
					.findViewById(R.id.tv_pjcs_tls_time3);

			tv_pjcs_tls_start_over = (TextView) tlsItemView
					.findViewById(R.id.tv_pjcs_tls_start_over);
			tv_pjcs_tls_hh = (TextView) tlsItemView
					.findViewById(R.id.tv_pjcs_tls_hh);
			tv_pjcs_tls_mm = (TextView) tlsItemView
					.findViewById(R.id.tv_pjcs_tls_mm);
			tv_pjcs_tls_ss = (TextView) tlsItemView
					.findViewById(R.id.tv_pjcs_tls_ss);

			// Picks which of the three window labels turns red: 1 for the 9–10 window, 2 for 14–15
			// and 3 for 19–20; 0 leaves all of them unchanged.
			int isABC = 0;

			SimpleDateFormat format;
			Date systemDate;
			Date timeOne;
			Date timeTwo;
			Date timeThree;
			Date timeFour;
			Date timeFive;
			Date timeSix;

			try {
				format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				systemDate = format.parse(nowTime);
				timeOne = format.parse(date[0] + " 9:00:00");
				timeTwo = format.parse(date[0] + " 10:00:00");
				timeThree = format.parse(date[0] + " 14:00:00");
				timeFour = format.parse(date[0] + " 15:00:00");
				timeFive = format.parse(date[0] + " 19:00:00");
				timeSix = format.parse(date[0] + " 20:00:00");

				// 中间换算数据
				long dateTime = 0;

				// Every parsed time falls into exactly one branch. Before 9, 10–14 and 15–19 count
				// down to the next start; 9–10, 14–15 and 19–20 count down to the current end;
				// from 20:00 on, nothing is left.
				if (systemDate.getTime() < timeOne.getTime()) { // 9点前
					seckillState = 1;
					tv_pjcs_tls_start_over.setText("距离下场开始：");
					isABC = 1;
					dateTime = timeOne.getTime() - systemDate.getTime();
				} else if (systemDate.getTime() >= timeTwo.getTime()
						&& systemDate.getTime() < timeThree.getTime()) { // 10点～14点
					seckillState = 1;
					tv_pjcs_tls_start_over.setText("距离下场开始：");
					isABC = 2;
					dateTime = timeThree.getTime() - systemDate.getTime();
				} else if (systemDate.getTime() >= timeFour.getTime()
						&& systemDate.getTime() < timeFive.getTime()) { // 15点～19点
					seckillState = 1;
					tv_pjcs_tls_start_over.setText("距离下场开始：");
					isABC = 3;
					dateTime = timeFive.getTime() - systemDate.getTime();
				} else if (systemDate.getTime() >= timeSix.getTime()) { // 20点之后
					seckillState = 2;
					tv_pjcs_tls_start_over.setText("今日活动已结束！");
					tv_pjcs_tls_start_over.setTextColor(0xfffe0000);
					// After 20:00 the first label is highlighted and dateTime stays 0, so the
					// remaining time is zero and MyThread stops after its first sleep.
					isABC = 1;
					tv_pjcs_tls_hh.setText("00");
					tv_pjcs_tls_mm.setText("00");
					tv_pjcs_tls_ss.setText("00");
				} else if (systemDate.getTime() >= timeOne.getTime()
						&& systemDate.getTime() < timeTwo.getTime()) { // 9-10点
					seckillState = 3;
					tv_pjcs_tls_start_over.setText("距离本场结束：");
					isABC = 1;
					dateTime = timeTwo.getTime() - systemDate.getTime();
				} else if (systemDate.getTime() >= timeThree.getTime()
						&& systemDate.getTime() < timeFour.getTime()) { // 14-15点
					seckillState = 3;
					tv_pjcs_tls_start_over.setText("距离本场结束：");
					isABC = 2;
					dateTime = timeFour.getTime() - systemDate.getTime();
				} else if (systemDate.getTime() >= timeFive.getTime()
						&& systemDate.getTime() < timeSix.getTime()) { // 19-20点
					seckillState = 3;
					tv_pjcs_tls_start_over.setText("距离本场结束：");
					isABC = 3;
					dateTime = timeSix.getTime() - systemDate.getTime();
				}

				// 换算时间格式
				int dd = (int) TimeUnit.MILLISECONDS.toDays(dateTime);
				// For example, at 13:58:30 the 10–14 branch gives 90,000 ms, so dd=0, hh=0, mm=1
				// and ss=30. Adding dd * 24 back makes hh the total number of hours.
				hh = ((int) TimeUnit.MILLISECONDS.toHours(dateTime) % 24)
						+ dd * 24;
				mm = (int) TimeUnit.MILLISECONDS.toMinutes(dateTime) % 60;
				ss = (int) TimeUnit.MILLISECONDS.toSeconds(dateTime) % 60;

			} catch (ParseException e) {
				// On a parse failure, isABC stays 0 and hh, mm and ss are still 0, so the thread
				// started next ends after one sleep without posting a tick.
				e.printStackTrace();
			}

			// Started only after the fields are set, because the thread reads them to decide
			// whether to stop.
			new Thread(new MyThread()).start();

			switch (isABC) {
			case 0: // 无效时段不作处理

				break;

			case 1: // 秒杀时间段上
				tv_pjcs_tls_time1.setTextColor(0xfffe0000);
				break;

			case 2: // 秒杀时间段中
				tv_pjcs_tls_time2.setTextColor(0xfffe0000);
				break;

			case 3: // 秒杀时间段下
				tv_pjcs_tls_time3.setTextColor(0xfffe0000);
				break;
			default:
				break;
			}

			isLoadFinishA = true; // 标记第一部分数据加载完毕
			if (isLoadFinishA && isLoadFinishB) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		}
	};

	public class MyThread implements Runnable {

		public void run() {
			// Each second it stops once all three fields are zero and otherwise posts a tick. The
			// check comes after the sleep, so the last handled tick is the one that reaches zero.
			while (true) {
				try {
					Thread.sleep(1000);
					message = new Message();
					message.what = 1;
					if (hh == 0 && mm == 0 && ss == 0) {
						break;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * A new Message is made each loop, because a Message must not be sent again while it is still
	 * queued.
	 */
	private Message message;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Borrows from the higher unit before the decrement. For example, hh=1, mm=0, ss=0
			// becomes hh=0, mm=60, then ss=60, mm=59, and the tick shows 00:59:59; the 60s exist
			// because ss-- follows.
			if (mm == 0 && ss == 0) {
				if (hh > 0) {
					hh--;
					mm = 60;
				}
			}
			if (ss == 0) {
				if (mm > 0) {
					ss = 60;
					mm--;
				}
			}
			switch (msg.what) {
			case 1:
				ss--;
				// hh always gets one leading "0"; mm and ss are padded only when they are below
				// 10.
				tv_pjcs_tls_hh.setText("0" + hh);
				tv_pjcs_tls_mm.setText("" + mm);
				tv_pjcs_tls_ss.setText("" + ss);
				if (ss < 10) {
					tv_pjcs_tls_ss.setText("0" + ss);
				}
				if (mm < 10) {
					tv_pjcs_tls_mm.setText("0" + mm);
				}
				break;

			default:
				break;
			}

			// At zero, a window that has not started becomes running and a running one ends, while
			// states 0 and 2 change nothing. MyThread stops next, so no new countdown starts until
			// the screen loads again.
			if (hh == 0 && mm == 0 && ss == 0) {
				if (seckillState == 1) { // 开始时间
					seckillState = 3;
					tv_pjcs_tls_start_over.setText("此时段活动商品已在抢购中……");
					tv_pjcs_tls_start_over.setTextColor(0xfffe0000);
					tv_pjcs_tls_hh.setText("00");
					tv_pjcs_tls_mm.setText("00");
					tv_pjcs_tls_ss.setText("00");
				} else if (seckillState == 3) { // 结束时间
					seckillState = 2;
					tv_pjcs_tls_start_over.setText("此时段活动已结束！");
					tv_pjcs_tls_start_over.setTextColor(0xfffe0000);
					tv_pjcs_tls_hh.setText("00");
					tv_pjcs_tls_mm.setText("00");
					tv_pjcs_tls_ss.setText("00");
				}
			} else {
				super.handleMessage(msg);
			}
		}
	};

	private ProgressBar progressBar;
	private TextView footview_text;
	private boolean isData = false; // 是否有数据可以加载

	/**
	 * Fires only when scrolling stops with the last row visible. isData is cleared before the
	 * response arrives, so repeated idle events don't request the same offset twice.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断是否滑动到了结尾
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// 请求数据
			if (isData) {
				// The footer is the last row, so reaching it means the end of the list. The next
				// page starts at the number of products already shown.
				new Thread(new ProductDataThread(datas.size() + ""))
						.start();
				isData = false;
				progressBar.setVisibility(View.VISIBLE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("正在加载...");
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 该方法在滑动的过程中一直会执行，此处不作处理

	}

	/**
	 * Back finishes the screen with no transition animation and consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.finish();
			this.overridePendingTransition(0, 0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * ListView positions count the header, so with a header the position is shifted down by one to
	 * index datas. The header then maps to -1 and the footer to datas.size(), and both are
	 * skipped; for example, with a header and 10 products, row 0 gives -1 and row 11 gives 10.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (tlsItemView != null) {
			position--;
		}

		if (position != -1 && position != datas.size()) {
			Intent intent = new Intent(TlbHomeAvtivity.this,
					MainDetailedActivity.class);
			intent.putExtra("backColor", 0xff68b92e);
			intent.putExtra("type", 5);
			intent.putExtra("pId", datas.get(position).getId());
			startActivityForResult(intent, 0);
			this.overridePendingTransition(0, 0);
		}

	}

}
