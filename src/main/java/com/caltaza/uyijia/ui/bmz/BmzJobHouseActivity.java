/*
 * Lists either job postings or house listings, chosen by the type extra, and loads them page by
 * page from a SOAP web service. Each load runs a LoadSecruitMessageThread or
 * LoadHouseMessageThread on a new thread, which sends the parsed page to the matching Handler with
 * the requested start offset in arg1. The handler runs on the main thread: it sets up the list on
 * offset 0 and appends on later offsets. The isData flag gates paging between the scroll callback
 * and the handlers. Tapping a row opens the matching detail activity with the full list and the
 * row position.
 */
package com.caltaza.uyijia.ui.bmz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.BmzHouseMessageAdapter;
import com.caltaza.uyijia.adapter.BmzJobMessageAdapter;
import com.caltaza.uyijia.basedao.BMZ_CallWebService;
import com.caltaza.uyijia.basedao.BmzServiceXMLParse;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.BmzHouseMessageInfo;
import com.caltaza.uyijia.info.BmzJobMessageInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 该类为： BMZ职位招聘Activity
 */
@SuppressWarnings({"unused","deprecation","unchecked"})
public class BmzJobHouseActivity extends Activity implements AbsListView.OnScrollListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private MyProgressDialog pd;
	private ListView lv_bmz_job_house_list;
	
	private TextView tv_bmz_house_sell,tv_bmz_house_hire;
	// Holds the id of the home grid item that launched the screen; every switch in this class
	// branches on it.
	private int type;
	private BmzJobMessageAdapter bjmAdapter;
	private BmzHouseMessageAdapter bhmAdapter;
	ArrayList<BmzJobMessageInfo> jobDatas = new ArrayList<BmzJobMessageInfo>();
	// Created with the default constructor while the activity is built on the main thread, so
	// handleMessage runs there and may touch views; msg.obj is the parsed job list and msg.arg1
	// the requested offset.
	Handler loadSecruitMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ArrayList<BmzJobMessageInfo> data = (ArrayList<BmzJobMessageInfo>) msg.obj;
			if(data != null && data.size() > 0) {
				switch (msg.arg1) {
				// Offset 0 is the first page: the list view, footer, adapter and listeners are set
				// up only now, so scrolling cannot trigger paging before data exists. The footer
				// is added before setAdapter, which older platform versions require.
				case 0:
					lv_bmz_job_house_list = (ListView) findViewById(R.id.lv_bmz_job_house_list);
					jobDatas = data;
					bjmAdapter = new BmzJobMessageAdapter(BmzJobHouseActivity.this, data);
					lv_bmz_job_house_list.addFooterView(loadListView);
					lv_bmz_job_house_list.setAdapter(bjmAdapter);
					lv_bmz_job_house_list.setOnScrollListener(BmzJobHouseActivity.this);
					lv_bmz_job_house_list.setOnItemClickListener(BmzJobHouseActivity.this);
					isData = true;
					if(pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;

				default:
					// A later page is appended to jobDatas, which holds every row loaded so far,
					// and that accumulated list is handed to the adapter.
					for (BmzJobMessageInfo jobInfo : data) {
						jobDatas.add(jobInfo);
					}
					bjmAdapter.addItem(jobDatas);
					bjmAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
				if(isData) {
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			}
			else {
				// A null or empty page ends paging: with isData false no further scroll request
				// starts, and the footer reports everything loaded. The dialog is dismissed here
				// too, since an empty first page never reaches the setup branch.
				isData =false;
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("----已全部加载----");
				if(pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		}
	};

	ArrayList<BmzHouseMessageInfo> houseDatas = new ArrayList<BmzHouseMessageInfo>();
	// Same flow as the job handler, but offset 0 can repeat on the same list view when the sell
	// and hire tabs switch.
	Handler loadHouseMessageThreadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ArrayList<BmzHouseMessageInfo> data = (ArrayList<BmzHouseMessageInfo>) msg.obj;
			if(data != null && data.size() > 0) {
				switch (msg.arg1) {
				case 0:
					lv_bmz_job_house_list = (ListView) findViewById(R.id.lv_bmz_job_house_list);
					houseDatas = data;
					bhmAdapter = new BmzHouseMessageAdapter(BmzJobHouseActivity.this, data);
					// Removing the footer before adding it again keeps a tab switch from showing
					// the footer twice.
					lv_bmz_job_house_list.removeFooterView(loadListView);
					lv_bmz_job_house_list.addFooterView(loadListView);
					lv_bmz_job_house_list.setAdapter(bhmAdapter);
					lv_bmz_job_house_list.setOnScrollListener(BmzJobHouseActivity.this);
					lv_bmz_job_house_list.setOnItemClickListener(BmzJobHouseActivity.this);
					isData = true;
					if(pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;

				default:
					for (BmzHouseMessageInfo houseInfo : data) {
						houseDatas.add(houseInfo);
					}
					bhmAdapter.addItem(houseDatas);
					bhmAdapter.notifyDataSetChanged();
					isData = true;
					break;
				}
				if(isData) {
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			} else {
				// An empty first page of the other tab empties the list; an empty later page keeps it.
				if(msg.arg1 == 0 && bhmAdapter != null) {
					houseDatas.clear();
					bhmAdapter.notifyDataSetChanged();
				}
				isData =false;
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("----已全部加载----");
				if(pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		}
	};
	private View loadListView;
	private ProgressBar progressBar;
	private TextView footview_text;
	// House category sent as typeId in house requests; it starts at "1", the value the sell tab
	// sets, and onClick switches it between "1" and "2".
	private String typeId="1";
	// Set when a non-empty page arrives, cleared when a scroll request starts or an empty page
	// arrives, so scrolling does not start a second load while one is out.
	private boolean isData=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmz_job_house);
		
		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getInt("type");
		String titleName = bundle.getString("titleName");
		
		MyHeadShow mHeadShow = new MyHeadShow(this);
		mHeadShow.ShowHead(0xFF303E61, titleName);
		
		MyTabHostShow mTabHostShow = new MyTabHostShow(this);
		mTabHostShow.ShowTabHost(-1);
		
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		
		loadListView = LayoutInflater.from(this).inflate(R.layout.load_list_item, null);
		pd = new MyProgressDialog(this);
		if(pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// The first page is requested at offset 0; for houses the sell and hire switch is also
		// shown and wired to onClick.
		switch (type) {
		case R.id.mgv_bmz_home_recruit:
			new Thread(new LoadSecruitMessageThread(0)).start();
			break;
		case R.id.mgv_bmz_home_house:
			new Thread(new LoadHouseMessageThread(0)).start();
			LinearLayout ll_bmz_house = (LinearLayout) findViewById(R.id.ll_bmz_house);
			ll_bmz_house.setVisibility(View.VISIBLE);
			tv_bmz_house_sell = (TextView) findViewById(R.id.tv_bmz_house_sell);
			tv_bmz_house_hire = (TextView) findViewById(R.id.tv_bmz_house_hire);
			tv_bmz_house_sell.setOnClickListener(this);
			tv_bmz_house_hire.setOnClickListener(this);
			break;
		default:
			break;
		}
		// These footer views are found after the worker starts, which works because the handler's
		// message is processed on the main thread only after onCreate returns.
		progressBar = (ProgressBar) loadListView.findViewById(R.id.footer_loading);
		footview_text = (TextView) loadListView.findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so a last visible position of getCount() - 1 means the
		// footer is on screen. The next offset, getCount() - 1, is the number of data rows: with
		// 10 rows plus the footer, getCount() is 11 and the request asks for start 10.
		if(scrollState == SCROLL_STATE_IDLE && 
				view.getLastVisiblePosition() == view.getCount() - 1) {
			if(isData) {
				switch (type) {
				case R.id.mgv_bmz_home_recruit:
					new Thread(new LoadSecruitMessageThread(view.getCount() - 1)).start();
					break;
				case R.id.mgv_bmz_home_house:
					new Thread(new LoadHouseMessageThread(view.getCount() -1)).start();
					break;
				default:
					break;
				}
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bmz_house_sell:
			// Each tab reloads only when it is not already selected, swapping the two styles and
			// showing a new non-cancelable dialog; the worker reads typeId when it runs, so it
			// sends the new value.
			if(typeId == "2") {
				typeId="1";
				tv_bmz_house_sell.setBackgroundResource(R.drawable.boder_take_home_recommend_a);
				tv_bmz_house_sell.setTextColor(0xFF7A7B78);
				tv_bmz_house_hire.setBackgroundResource(R.drawable.boder_take_home_recommend_b);
				tv_bmz_house_hire.setTextColor(Color.WHITE);
				pd = new MyProgressDialog(this);
				if(pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				new Thread(new LoadHouseMessageThread(0)).start();
			}
			break;
		case R.id.tv_bmz_house_hire:
			if(typeId == "1") {
				typeId="2";
				tv_bmz_house_hire.setBackgroundResource(R.drawable.boder_take_home_recommend_a);
				tv_bmz_house_hire.setTextColor(0xFF7A7B78);
				tv_bmz_house_sell.setBackgroundResource(R.drawable.boder_take_home_recommend_b);
				tv_bmz_house_sell.setTextColor(Color.WHITE);
				pd = new MyProgressDialog(this);
				if(pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				new Thread(new LoadHouseMessageThread(0)).start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		Bundle bundle = new Bundle();
		switch (type) {
		case R.id.mgv_bmz_home_recruit:
			// A position equal to the list size is the footer row, which opens nothing; any other
			// row passes the whole list and its position to the detail activity.
			if(jobDatas.size() != position){
				intent = new Intent(this,BmzJobDetailedActivity.class);
				bundle.putSerializable("datas", jobDatas);
				intent.putExtras(bundle);
				intent.putExtra("position", position);
			}
			break;
		case R.id.mgv_bmz_home_house:
			if(houseDatas.size() != position){
				intent = new Intent(this,BmzHoudeDetailedActivity.class);
				bundle.putSerializable("datas", houseDatas);
				intent.putExtras(bundle);
				intent.putExtra("position", position);
			}
			break;
		default:
			break;
		}
		if(intent != null){
			startActivity(intent);
			this.overridePendingTransition(0, 0);
		}
	}
	
	// Fetches one page of house listings off the main thread. The key and value lists are
	// parallel, pairing areaId from the AreaId cookie, start and the current typeId for the
	// LoadHouseMessage call; start goes back in arg1 so the handler can tell a first page from a
	// later one.
	public class LoadHouseMessageThread implements Runnable {
		private int start;
		private LoadHouseMessageThread(int start) {
			this.start = start;
		}
		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("start");
			key.add("typeId");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),"AreaId"));
			values.add(start+"");
			values.add(typeId);
			BMZ_CallWebService callWebService = new BMZ_CallWebService("LoadHouseMessage");
			SoapObject so = callWebService.returnData(key, values);
			message.obj = new BmzServiceXMLParse().XMLParseHouseMessageList(so);
			message.arg1 = start;
			loadHouseMessageThreadHandler.sendMessage(message);
		}	
	}	
	// Same request as the house loader without typeId, calling LoadSecruitMessage and posting to
	// loadSecruitMessageHandler.
	public class LoadSecruitMessageThread implements Runnable {
		private int start;
		private LoadSecruitMessageThread(int start) {
			this.start = start;
		}
		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("start");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),"AreaId"));
			values.add(start+"");
			BMZ_CallWebService callWebService = new BMZ_CallWebService("LoadSecruitMessage");
			SoapObject so = callWebService.returnData(key, values);
			message.obj = new BmzServiceXMLParse().XMLParseJobMessageList(so);
			message.arg1 = start;
			loadSecruitMessageHandler.sendMessage(message);
		}
	}

}
