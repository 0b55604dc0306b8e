/*
 * Shows a service-station home screen: a header block with an eight-entry grid and five image
 * shortcuts sits above a paged list of story items fetched from a web service. Worker threads call
 * the service and post the results to two Handlers on the main thread, which either build or
 * extend the list or, for an order, open the payment screen. The isData flag is shared by the page
 * handler and the scroll listener: it is set after a page arrives and cleared while a request is
 * pending or after an empty page. The first two grid entries open a top-up dialog for logged-in
 * members, and its confirm button starts the order request.
 */
package com.caltaza.uyijia.ui.bmz;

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
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.BmzMessageAdapter;
import com.caltaza.uyijia.adapter.TakeHomeCatesAdapter;
import com.caltaza.uyijia.basedao.BMZ_CallWebService;
import com.caltaza.uyijia.basedao.BmzServiceXMLParse;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.BmzNewsOrMessageInfo;
import com.caltaza.uyijia.ui.PayTypeAvtivity;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.garrario.custom.controls.MyGridView;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class BmzHomeActivity extends Activity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener,View.OnClickListener{

	/**
	 * bmzItemView is inflated once and later added as the list header; loadListView becomes the
	 * list footer and holds the progress bar and status text.
	 */
	private View bmzItemView,loadListView;
	/**
	 * Grid labels in display order; the grid click handler treats index 0 and 1 as the only
	 * working entries.
	 */
	private String[] typesName = { "充话费", "充油卡", "水电煤", "火车票", "汽车票","飞机票","电影票","发信息"};
	private ListView lv_bmz_home_list;
	private BmzMessageAdapter bmAdapter;
	private Toast toast;
	private BmzTopUpDialogActivity customDialog = null;
	private MyProgressDialog pd;
	private ProgressBar progressBar;
	private TextView footview_text;

	/**
	 * Accumulates every loaded item across pages; the list click handler indexes into it and
	 * passes the whole list to the detail screen.
	 */
	ArrayList<BmzNewsOrMessageInfo> datas = new ArrayList<BmzNewsOrMessageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmz_home);
		new MyHeadShow(this).ShowHead(0xFF303E61, "便民站");
		new MyTabHostShow(this).ShowTabHost(-1);
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
        iv_this_classify.setVisibility(View.GONE);// 一级页面影藏该图标
        toast = new Toast(getApplicationContext());
		bmzItemView = LayoutInflater.from(this).inflate(
				R.layout.activity_bmz_item, null);
		loadListView = LayoutInflater.from(this).inflate(
				R.layout.load_list_item, null);

		// This dialog stays up until the first page handler dismisses it, whether the page has
		// data or not.
		pd = new MyProgressDialog(BmzHomeActivity.this);// 等待进度显示
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// 开启一个新线程
		new Thread(new LoadAnecdoteMessageThread(0)).start();

		// The footer views are looked up here so that both the page handler and the scroll
		// listener can switch them between loading and idle text.
		progressBar = (ProgressBar) loadListView
				.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView
				.findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
		
		initControl();
	}

	private void initControl() {
		// Screen width in pixels, used below to size the banner and the four tiles.
		int systemWidth=this.getWindowManager().getDefaultDisplay().getWidth();	//获取手机屏幕宽度
       int[] typesIocn = new int[]{R.drawable.bmz_home_icon1,R.drawable.bmz_home_icon2,R.drawable.bmz_home_icon3,R.drawable.bmz_home_icon4,R.drawable.bmz_home_icon5,
    		   R.drawable.bmz_home_icon6,R.drawable.bmz_home_icon7,R.drawable.bmz_home_icon8};
		MyGridView mgv_bmz_home_types = (MyGridView) bmzItemView.findViewById(R.id.mgv_bmz_home_types);
		mgv_bmz_home_types.setAdapter(new TakeHomeCatesAdapter(this,
				typesName, typesIocn));
		mgv_bmz_home_types
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					/**
					 * 触发GridView单击事件
					 */
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions 0 and 1 open the top-up dialog; every other position only
						// shows a toast.
						if(position==0||position==1){//只有前两个功能开通
						// A null MemberId cookie means nobody is logged in, so the login screen
						// opens instead of the dialog.
						if(new CookieHandle().showCookie(BmzHomeActivity.this, "MemberId")==null){
							Intent intent = new Intent(
									getApplicationContext(),
									LoginActivity.class);
							intent.putExtra("layout", -1);
							startActivity(intent);
						}else{
							String[] topupMoneys = {};
							 String[] discountMoneys = {};
						// The two arrays are parallel: the dialog reports the chosen index as
						// flag, and the order uses the same index in both, so flag 2 on position 0
						// sends "30" with price "30.85".
						if(position==0){
							topupMoneys = new String[] { "10", "20", "30", "50", "100","300"};
							discountMoneys = new String[] { "10.94", "20.88", "30.85", "49.98", "99.90","299.80"};
						}else if(position==1){
							topupMoneys = new String[] { "1000", "2000", "3000", "5000", "10000"};
							discountMoneys = new String[] { "1000", "2000", "2990", "4960", "9900"};
						}
							
						customDialog = new BmzTopUpDialogActivity(
								BmzHomeActivity.this, topupMoneys,discountMoneys,position);
						// Final copies let the anonymous listener capture the arrays picked for
						// this tap.
						final String[] topupMoney = topupMoneys;
						final String[] discountMoney = discountMoneys;
						customDialog
								.setOnClickConfirm(new BmzTopUpDialogActivity.OnButtonListener() {
									@Override
									public void onClick(View view, int flag,String topupPhone) {
										// Drops any toast still on screen before handling the new
										// button press.
										toast.cancel();
										if (view.getId() == R.id.btn_bmz_topup_cancel) {
											customDialog.cancel();
										}
										if (view.getId() == R.id.btn_bmz_topup_confirm&&topupPhone!="0") {
											
											// A flag of -1 means no amount has been chosen yet, so
											// only a prompt is shown.
											if (flag == -1) {
												// 提示信息框
												toast = Toast
														.makeText(
																getApplicationContext(),
																"请选择充值金额",
																Toast.LENGTH_SHORT);
												toast.show();
												
											} else {
												// Replaces pd with a new dialog;
												// payBmznowScopeHandler dismisses it when the order
												// reply arrives.
												pd = new MyProgressDialog(BmzHomeActivity.this);// 等待进度显示
												if (pd != null) {
													pd.setCancelable(false);
													pd.show();
												}
												new Thread(new PayBmznowScopeThread(
														topupPhone,topupMoney[flag],discountMoney[flag])).start();
											}
										}
									}
								});
						customDialog.show();
						}
						} else {
							toast = Toast.makeText(getApplicationContext(),
									"功能暂未开放", Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				});
		ImageView mgv_bmz_home_charity = (ImageView) bmzItemView.findViewById(R.id.mgv_bmz_home_charity);
		ImageView mgv_bmz_home_recruit = (ImageView) bmzItemView.findViewById(R.id.mgv_bmz_home_recruit);
		ImageView mgv_bmz_home_friends = (ImageView) bmzItemView.findViewById(R.id.mgv_bmz_home_friends);
		ImageView mgv_bmz_home_house = (ImageView) bmzItemView.findViewById(R.id.mgv_bmz_home_house);
		ImageView mgv_bmz_home_bmmsg = (ImageView) bmzItemView.findViewById(R.id.mgv_bmz_home_bmmsg);
		
		// The banner is given the full screen width and each of the four tiles (systemWidth-1)/4,
		// so a 1080-pixel screen gives 269 per tile; the last two arguments evaluate to 1080 and
		// 343 for the banner and to 270 and 416 for each tile.
		new ToolsClass().setDynamicImage(mgv_bmz_home_charity, 0, systemWidth, 1080, 1080*343/1080);
		new ToolsClass().setDynamicImage(mgv_bmz_home_recruit, 0, (systemWidth-1)/4, 270, 270*416/270);
		new ToolsClass().setDynamicImage(mgv_bmz_home_friends, 0, (systemWidth-1)/4, 270, 270*416/270);
		new ToolsClass().setDynamicImage(mgv_bmz_home_house, 0, (systemWidth-1)/4, 270, 270*416/270);
		new ToolsClass().setDynamicImage(mgv_bmz_home_bmmsg, 0, (systemWidth-1)/4, 270, 270*416/270);
		
		// All five images share this activity's onClick, which picks the target screen by view id.
		mgv_bmz_home_charity.setOnClickListener(this);
		mgv_bmz_home_recruit.setOnClickListener(this);
		mgv_bmz_home_friends.setOnClickListener(this);
		mgv_bmz_home_house.setOnClickListener(this);
		mgv_bmz_home_bmmsg.setOnClickListener(this);//设置五张图片点击事件
		
	}
	/**
	 * Sends one top-up order on a worker thread and posts the service reply to
	 * payBmznowScopeHandler.
	 */
	public class PayBmznowScopeThread implements Runnable{
		private String topupPhone;
		 private String topupMoney;
		 private String topupPrice;
		 private PayBmznowScopeThread(String topupPhone,String topupMoney,String topupPrice){
			this.topupPhone=topupPhone;
			this.topupMoney=topupMoney;
			this.topupPrice=topupPrice;
		}
		 @Override
		public void run(){
			//使用handler来更新数据
			Message message = new Message();
			// Keys and values are built in the same order, so key i goes with value i; a new field
			// must be added to both lists at the same place.
			List<String> key = new ArrayList<String>();
			key.add("topupPhone");//下单电话号码
			key.add("topupMoney");//下单金额
			key.add("topupPrice");//优惠价格
			key.add("memberId");//会员编号
			key.add("areaId");
		    List<String> values = new ArrayList<String>();
		    values.add(topupPhone);
			values.add(topupMoney);
			values.add(topupPrice);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			
			BMZ_CallWebService instance = new BMZ_CallWebService(
					"PayBmznowScope");
			
			// The reply becomes message.obj; the handler treats the string "false" as failure and
			// any other value as the order number.
			message.obj = instance.isSucceed(key, values);

			payBmznowScopeHandler.sendMessage(message);
		}		 
	}
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and start
	 * activities.
	 */
	Handler payBmznowScopeHandler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			
		// On success the reply is passed as orderNo to the payment screen, with an empty
		// addressId.
		if(!(msg.obj.equals("false"))){
			Intent intent=new Intent(BmzHomeActivity.this,PayTypeAvtivity.class);
       		intent.putExtra("orderNo", msg.obj.toString());
       		intent.putExtra("addressId", "");
       		startActivity(intent);
       		overridePendingTransition(0,0);
								
			if(customDialog!=null|| customDialog.isShowing()){
				customDialog.cancel();
			}		
		}else{
			toast = Toast.makeText(getApplicationContext(), "抱歉，订单生成失败",
					Toast.LENGTH_SHORT);
			toast.show();
			
		}
		
	};
	};
	/**
	 * True only when a page has been shown and no request is pending; the scroll listener checks
	 * it before loading more.
	 */
	private boolean isData = false;

	/**
	 * Handles one page of items; msg.arg1 carries the start offset the request was made with.
	 */
	Handler loadAnecdoteMessageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ArrayList<BmzNewsOrMessageInfo> data = (ArrayList<BmzNewsOrMessageInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				// Start 0 is the first page: it sets up the list once, adding the header and
				// footer before setAdapter, as ListView requires on older platform versions.
				switch (msg.arg1) {
				case 0:
					lv_bmz_home_list = (ListView) findViewById(R.id.lv_bmz_home_list);
					datas = data;
					bmAdapter = new BmzMessageAdapter(BmzHomeActivity.this, data);
					lv_bmz_home_list.addHeaderView(bmzItemView);
					lv_bmz_home_list.addFooterView(loadListView);
					lv_bmz_home_list.setAdapter(bmAdapter);
					lv_bmz_home_list.setOnScrollListener(BmzHomeActivity.this);
					lv_bmz_home_list.setOnItemClickListener(BmzHomeActivity.this);
					isData = true;
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;
				// Later pages are appended to datas, which is then handed to the adapter before
				// the list is refreshed.
				default:
					for (BmzNewsOrMessageInfo bmzNewsOrMessageInfo : data) {
						datas.add(bmzNewsOrMessageInfo);
					}
					bmAdapter.addItem(datas);
					bmAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
				// Runs after every page that has data, first or later.
				new ToolsClass().setListViewHeightBasedOnChildren(lv_bmz_home_list);
				if (isData) {
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			} else {
				// A null or empty page marks the end; leaving isData false stops the scroll
				// listener from asking for more.
				isData = false;
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("----已全部加载----");
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}

		};
	};

	/**
	 * Fetches one page of items for the member's area, beginning at the given offset, and posts
	 * the parsed list to loadAnecdoteMessageHandler.
	 */
	public class LoadAnecdoteMessageThread implements Runnable{
		private int start;

		private LoadAnecdoteMessageThread(int start){
			this.start=start;
		}
		public void run(){
			//使用handler来更新数据
			Message message = new Message();

			List<String> key = new ArrayList<String>();
			key.add("areaId");//地区编号
			key.add("start");
		    List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			// The offset is sent to the service as a decimal string.
			values.add(start + "");
			BMZ_CallWebService instance = new BMZ_CallWebService(
					"LoadAnecdoteMessage");
			SoapObject so = instance.returnData(key, values);
			message.obj = new BmzServiceXMLParse()
					.XMLParseNewsOrMessageList(so);
			// Lets the handler tell the first page (0) from later ones.
			message.arg1=start;
			loadAnecdoteMessageHandler.sendMessage(message);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list count includes the header and footer, so getCount() - 2 is the number of items
		// loaded; with 10 items the count is 12 and the next request starts at 10.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& isData) {

			// 开始线程
			new Thread(new LoadAnecdoteMessageThread(
					view.getCount() - 2)).start();
			// Clearing the flag blocks further requests until the handler has shown the next page.
			isData = false;
			progressBar.setVisibility(View.VISIBLE);
			footview_text.setVisibility(View.VISIBLE);
			footview_text.setText("正在加载...");
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onClick(View v) {
		 // Hides any toast still on screen before leaving this screen.
		 toast.cancel();
		Intent intent = null;
		// Each shortcut picks its target screen; where extras are set, the clicked view's id goes
		// in as "type" and a heading as "titleName".
		switch (v.getId()) {
		case R.id.mgv_bmz_home_charity:
			intent = new Intent(this,BmzCharityHomeActivity.class);
			break;
		case R.id.mgv_bmz_home_recruit:
			intent = new Intent(this,BmzJobHouseActivity.class);
			intent.putExtra("titleName", "人才市场");//头部命名
			intent.putExtra("type", R.id.mgv_bmz_home_recruit);//设置item界面

			break;
		case R.id.mgv_bmz_home_friends:
			intent = new Intent(this,BmzMessageListActivity.class);
			intent.putExtra("titleName", "交友中心");
			intent.putExtra("type", R.id.mgv_bmz_home_friends);
			break;
		case R.id.mgv_bmz_home_house:
			intent = new Intent(this,BmzJobHouseActivity.class);
			intent.putExtra("titleName", "房产中介");
			intent.putExtra("type", R.id.mgv_bmz_home_house);

			break;
		case R.id.mgv_bmz_home_bmmsg:
			intent = new Intent(this,BmzMessageListActivity.class);
			intent.putExtra("titleName", "便民信息");
			intent.putExtra("type", R.id.mgv_bmz_home_bmmsg);

			break;
		default:
			break;
		}
		if(intent!=null){
		     startActivity(intent);
	        overridePendingTransition(0,0);//取消动画
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header and position datas.size() + 1 is the footer, so with 10 items
		// only positions 1 to 10 open a story, at index position - 1.
		if(position>0&&(position-1)!=datas.size()){//点击事件，动态listview的点击事件
			Intent intent = new Intent(this, BmzMessageDetailedActivity.class);
			
			 Bundle bundle = new Bundle();
		     bundle.putSerializable("datas", datas);
		     intent.putExtras(bundle);
		     
			intent.putExtra("titleName", "趣闻轶事");
			intent.putExtra("position", position-1);
			
			startActivity(intent);
			overridePendingTransition(0,0);
		}
	}
}
