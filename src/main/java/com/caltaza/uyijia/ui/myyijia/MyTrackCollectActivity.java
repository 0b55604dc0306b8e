/*
 * Shows a member's collected or recently viewed products in a paged grid, chosen by the int extra
 * type (2 or 3) of the launching intent. LoadTrackCollectThread calls the matching SOAP service on
 * a new thread and posts the parsed page to loadTrackCollectHandler, with the start offset in
 * arg1. The product list always ends with a null placeholder that holds the last grid position,
 * and its state is set through setFooterViewStatus. onItemClick opens a detail screen chosen by
 * the product's channel label.
 */
package com.caltaza.uyijia.ui.myyijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.MyTrackCollectAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.MyYijia_CallWebService;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.ui.MainDetailedActivity;
import com.caltaza.uyijia.ui.gcon.GconMainDetailedActivity;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class MyTrackCollectActivity extends Activity implements
		OnScrollListener , OnItemClickListener{
	private int type;
	private MyProgressDialog pd;
	/**
	 * Display width read in onCreate and passed to the adapter.
	 */
	private int widths = 0;
	private MyTrackCollectAdapter mcAdapter = null;
	private ArrayList<ProdoctItemInfo> datas =  new ArrayList<ProdoctItemInfo>();
	/**
	 * Runs on the UI thread; an arg1 of 0 builds the grid and adapter, and any other value appends
	 * a page.
	 */
	Handler loadTrackCollectHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<ProdoctItemInfo> data = (ArrayList<ProdoctItemInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				switch (msg.arg1) {
				case 0:
					GridView gv_track_collect_grid = (GridView) findViewById(R.id.gv_track_collect_grid);
					// Appends the trailing null placeholder, which is why onItemClick ignores the
					// last position.
					data.add(null);
					datas = data;
					mcAdapter = new MyTrackCollectAdapter(MyTrackCollectActivity.this, data,widths,type);
					gv_track_collect_grid.setAdapter(mcAdapter);
					gv_track_collect_grid.setOnScrollListener(MyTrackCollectActivity.this);
					gv_track_collect_grid.setOnItemClickListener(MyTrackCollectActivity.this);
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					break;
				default:
					// Drops the old placeholder, appends the new page, then puts the placeholder
					// back so it stays last.
					datas.remove(datas.size()-1);
					for (ProdoctItemInfo prodoctItemInfo : data) {
						datas.add(prodoctItemInfo);
					}
					datas.add(null);
					mcAdapter.addItem(datas);
					mcAdapter.notifyDataSetChanged();
					isData = true;
				}
			}else{
				// A null or empty page stops further paging and sets footer status 3.
				isData = false;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if(mcAdapter!=null){
					mcAdapter.setFooterViewStatus(3);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_track_collect);
		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getInt("type");
		new MyHeadShow(MyTrackCollectActivity.this).ShowHead(0xff68b92e,
				bundle.getString("titleName"));
		new MyTabHostShow(MyTrackCollectActivity.this).ShowTabHost(-1);
		
		((ImageView) findViewById(R.id.iv_this_classify)).setVisibility(View.GONE);
		
		widths = this.getWindowManager().getDefaultDisplay().getWidth() ;
		
		pd = new MyProgressDialog(MyTrackCollectActivity.this);
		if(pd!=null){
			pd.setCancelable(false);
			pd.show();
		}
		new Thread(new LoadTrackCollectThread(0)).start();
	}
	/**
	 * Starts true, so the first scroll to the end may request a page even though the first-page
	 * branch never sets it.
	 */
	private boolean isData = true;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The placeholder counts in getCount, so getCount() - 1 is the number of real products: 10
		// products plus the placeholder give 11, and the next request starts at 10. isData is
		// cleared first so a repeated idle event cannot send the same request twice.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)
				&& isData) {
			isData = false;
			mcAdapter.setFooterViewStatus(2);
			new Thread(new LoadTrackCollectThread(view.getCount() - 1)).start();
		}
	}
	public class LoadTrackCollectThread implements Runnable{
		private int start;
		private LoadTrackCollectThread(int start) {
			this.start = start;
		}
		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("memberId");
			key.add("areaId");
			key.add("start");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle()
					.showCookie(MyTrackCollectActivity.this.getApplicationContext(), "MemberId"));
			values.add(new CookieHandle()
					.showCookie(MyTrackCollectActivity.this.getApplicationContext(), "AreaId"));
			values.add(String.valueOf(start));
			SoapObject so = null;
			message.arg1 = start;
			// Type 2 loads collected products and type 3 viewed ones; both services take the same
			// three keys.
			switch (type) {
			case 2://收藏商品
				so = new MyYijia_CallWebService("LoadCollectProduct").returnData(key, values);
				break;
			case 3://足迹商品
				so = new MyYijia_CallWebService("LoadFootProdoct").returnData(key, values);
				break;
			default:
				break;
			}
			message.obj = new PublicServiceXMLParse().XMLParseSingleRecom(so);
			loadTrackCollectHandler.sendMessage(message);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last position is the null placeholder and has no product to open.
		if(position!=datas.size()-1){
			int backColor = 0xff68b92e;
			int types = 0;
			// The part of getCollect before the first slash is the channel label: it picks the
			// colour and detail type, one channel opens a separate detail screen, and three
			// channels open nothing.
			if(datas.get(position).getCollect().split("/")[0].equals("宜佳超市")){
				backColor = 0xff68b92e;
				types = 1;
			}else if(datas.get(position).getCollect().split("/")[0].equals("海外购")){
				backColor = 0xff000000;
				types = 2;
			}else if(datas.get(position).getCollect().split("/")[0].equals("特卖汇")){
				backColor = 0xff7d502f;
				types = 3;
			}else if(datas.get(position).getCollect().split("/")[0].equals("聚便宜")){
				backColor = 0xffd41934;
				Intent intent = new Intent(MyTrackCollectActivity.this,GconMainDetailedActivity.class);
				intent.putExtra("backColor", backColor);
				intent.putExtra("type", -3);
				intent.putExtra("pId", datas.get(position).getId());
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
				return;
			}else if(datas.get(position).getCollect().split("/")[0].equals("叫外卖") || datas.get(position).getCollect().split("/")[0].equals("在旅途") || datas.get(position).getCollect().split("/")[0].equals("便民站")){
				return;
			}
			Intent intent = new Intent(MyTrackCollectActivity.this,MainDetailedActivity.class);
			intent.putExtra("backColor", backColor);
			intent.putExtra("type", types);
			intent.putExtra("pId", datas.get(position).getId());
			// For type 3 the second slash-separated part of getCollect is passed on as the target
			// area id.
			if(types==3){
				intent.putExtra("toAreaId", datas.get(position).getCollect().split("/")[1]);
			}
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
		}
	}
}
