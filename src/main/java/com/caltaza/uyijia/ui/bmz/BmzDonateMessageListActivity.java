/*
 * Lists donation messages page by page from a SOAP service and opens a detail screen for a tapped
 * row. onCreate shows a blocking dialog and starts LoadDonateMessageThread with start 0. The
 * worker posts the parsed list to loadDonateMessageHandler, which runs on the main thread. Scroll
 * and click listeners are attached only when the first non-empty page arrives, and after that
 * isData gates each further request from onScrollStateChanged.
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

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.BmzDonateMessageAdapter;
import com.caltaza.uyijia.basedao.BMZ_CallWebService;
import com.caltaza.uyijia.basedao.BmzServiceXMLParse;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.BmzDonateMessageInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class BmzDonateMessageListActivity extends Activity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener {
	
	private ListView lv_bmz_donate_message_list;
	private BmzDonateMessageAdapter bdmAdapter;
	private ProgressBar progressBar;
	private TextView footview_text;
	private View loadListView;
	/**
	 * False while a request is pending and after an empty or failed page; a later page is only
	 * requested while it is true.
	 */
	private boolean isData = false;
	private MyProgressDialog pd;
	ArrayList<BmzDonateMessageInfo> datas = new ArrayList<BmzDonateMessageInfo>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmz_donate_message_list);
		MyHeadShow myHeadShow = new MyHeadShow(this);
		myHeadShow.ShowHead(0xFF303E61,"捐助信息");
		MyTabHostShow myTabHostShow = new MyTabHostShow(this);
		myTabHostShow.ShowTabHost(-1);
		ImageView iv_this_classify = (ImageView)findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		
		loadListView = LayoutInflater.from(this).inflate(R.layout.load_list_item, null);
		
		pd = new MyProgressDialog(this);
		if(pd != null){
			pd.setCancelable(false);
			pd.show();
		}
		// This can start before the footer views are looked up, because the handler cannot run
		// until onCreate has returned on the main thread.
		new Thread(new LoadDonateMessageThread(0)).start();
		
		progressBar = (ProgressBar)loadListView.findViewById(R.id.footer_loading);
		footview_text = (TextView)loadListView.findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
	}



	Handler loadDonateMessageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ArrayList<BmzDonateMessageInfo> data = (ArrayList<BmzDonateMessageInfo>) msg.obj;
			if(data != null && data.size()>0){
				switch(msg.arg1){
				case 0:
					lv_bmz_donate_message_list = (ListView)findViewById(R.id.lv_bmz_donate_message_list);
					datas = data;
					bdmAdapter = new BmzDonateMessageAdapter(BmzDonateMessageListActivity.this, data);
					lv_bmz_donate_message_list.addFooterView(loadListView);
					lv_bmz_donate_message_list.setAdapter(bdmAdapter);
					// Listeners are set here, not in onCreate, so no scroll or tap reaches the
					// activity before datas and the adapter exist.
					lv_bmz_donate_message_list.setOnScrollListener(BmzDonateMessageListActivity.this);
					lv_bmz_donate_message_list.setOnItemClickListener(BmzDonateMessageListActivity.this);
					isData = true;
					if(pd != null && pd.isShowing()){
						pd.dismiss();
					}
					break;
					default:
						for(BmzDonateMessageInfo bmzDonateMessageInfo:data){
							datas.add(bmzDonateMessageInfo);
						}
						// The adapter is given the full accumulated list.
						bdmAdapter.addItem(datas);
						bdmAdapter.notifyDataSetChanged();
						isData = true;
						break;
				}
				if(isData){
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("上拉加载更多");
				}
			}else{
				// Nothing sets this true again, so loading ends for this activity, even after a
				// failed later page.
				isData = false;
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("----已全部加载----");
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
			}
		}
	};
	
	
	/**
	 * Background task that calls LoadDonateMessage with the stored area id and start offset. It
	 * posts the parsed list with start in arg1, so the handler can tell the first page from later
	 * ones.
	 */
	public class LoadDonateMessageThread implements Runnable {
		private int start;
		
		private LoadDonateMessageThread(int start){
			this.start = start;
		}
		
		@Override
		public void run() {
			Message message = new Message();
			
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("start");
			
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(start+"");
			
			SoapObject so = new BMZ_CallWebService("LoadDonateMessage").returnData(key, values);
			
			message.obj = new BmzServiceXMLParse().XMLParseDonateMessageList(so);
			message.arg1 = start;
			loadDonateMessageHandler.sendMessage(message);
		}
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the footer, which is the last row, in view. For example,
		// 20 items plus the footer give getCount() 21 and a last visible position of 20, so the
		// next request starts at 20.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 
			 view.getLastVisiblePosition() == view.getCount()-1 && isData){
			new Thread(new LoadDonateMessageThread(view.getCount()-1)).start();
			 	// Cleared at once so that another idle event at the bottom cannot start a
			 	// duplicate request.
			 	isData = false;
				progressBar.setVisibility(View.VISIBLE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("正在加载...");
			} 
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the footer row has no entry in datas
		if(position >= datas.size()){
			return;
		}
		Intent intent = new Intent(this, BmzDonateDetailedActivity.class);
		
		Bundle bundle = new Bundle();
		// The whole list and the index go to the detail screen, so BmzDonateMessageInfo must be
		// serializable for the extras to be written. position equals the datas index because the
		// list has no header.
		bundle.putSerializable("datas", datas);
		intent.putExtras(bundle);
		
		intent.putExtra("titleName", "捐助资讯");
		intent.putExtra("position", position);
		
		startActivity(intent);
		overridePendingTransition(0,0);
	}
}
