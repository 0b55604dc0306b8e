/*
 * Lists the current sale activities and opens the product grid for the one tapped. onCreate shows
 * a non-cancelable progress dialog and starts LoadSaleActivityThread, which calls the
 * LoadSaleActivity SOAP method off the UI thread and posts the parsed list to
 * loadSaleActivityHandler. The handler runs on the UI thread, stores the list in data, binds it to
 * the list view along with the screen width and closes the dialog, after which onItemClick reads
 * data by position.
 */
package com.caltaza.uyijia.ui.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.SaleSpecialListAdapter;
import com.caltaza.uyijia.basedao.SALE_CallWebService;
import com.caltaza.uyijia.basedao.SaleServiceXMLParse;
import com.caltaza.uyijia.info.SaleSpecialActivityInfo;
import com.caltaza.uyijia.ui.ProductListGridAcvtivity;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SaleSpecialListActivity extends Activity implements AdapterView.OnItemClickListener{
	private ArrayList<SaleSpecialActivityInfo> data;
	/**
	 * Screen width in pixels, read once in onCreate and passed to the adapter.
	 */
	private int width;
	private  MyProgressDialog pd;// 进度条
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_special_activity);
		
		new MyHeadShow(this).ShowHead(0xFF7D502F, "特惠活动");
		new MyTabHostShow(this).ShowTabHost(-1);

		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		
		width = getWindowManager().getDefaultDisplay().getWidth();
		pd = new MyProgressDialog(this);

		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		
		new Thread(new LoadSaleActivityThread()).start();
	}
	
	public class LoadSaleActivityThread implements Runnable {
		@Override
		public void run() {
			Message message = new Message();

			// Both lists stay empty, so the call is sent with no parameters.
			List<String> key = new ArrayList<String>();
			List<String> values = new ArrayList<String>();

			SoapObject so = new SALE_CallWebService("LoadSaleActivity")
					.returnData(key, values);

			message.obj = new SaleServiceXMLParse().XMLParseSpecial(so);
			loadSaleActivityHandler.sendMessage(message);
		}
	}

	Handler loadSaleActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// data stays null until this runs; the click listener is attached only here, so
			// onItemClick reads data only after it has been assigned.
			data = (ArrayList<SaleSpecialActivityInfo>) msg.obj;
			ListView lv_sale_special_list = (ListView) findViewById(R.id.lv_sale_special_list);
			SaleSpecialListAdapter sslAdapter = new SaleSpecialListAdapter(SaleSpecialListActivity.this
					, data,width);
			lv_sale_special_list.setAdapter(sslAdapter);
			lv_sale_special_list.setOnItemClickListener(SaleSpecialListActivity.this);
			
			if(pd !=null && pd.isShowing()){
				pd.dismiss();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getApplicationContext(),
				ProductListGridAcvtivity.class);
		intent.putExtra("backColor", 0xFF7D502F);
		// No header view is added, so position indexes data directly; the tapped activity's id is
		// sent as SecendCateId.
		intent.putExtra("SecendCateId", data.get(position).getActivityId());
		intent.putExtra("toAreaId", "");
		intent.putExtra("CateName", "特惠活动");
		intent.putExtra("type", 3);
		
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
}
