/*
 * Shows a two-level category picker backed by one of four web services. Background threads fetch
 * categories and post the parsed lists to handlers, which fill the left list (top level) or the
 * right list (children). Loading the top level triggers loading the first row's children. A final
 * pick either opens a product list or returns the pick as a result, depending on page.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.CatesDialogItemAdapter;
import com.caltaza.uyijia.basedao.GCON_CallWebService;
import com.caltaza.uyijia.basedao.OVER_CallWebService;
import com.caltaza.uyijia.basedao.PJCS_CallWebService;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.SALE_CallWebService;
import com.caltaza.uyijia.info.CategoryInfo;
import com.caltaza.uyijia.ui.gcon.GconProListGridActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class CatesDialogActivity extends Activity {

	/**
	 * All three come from the launching intent: type selects the service (1 to 4), and page
	 * selects opening a product list (1) or returning a result (2).
	 */
	private int backColor,type,page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cates_dialog);

		Bundle bundle = getIntent().getExtras();
		backColor = bundle.getInt("backColor");
		type = bundle.getInt("type");
		page = bundle.getInt("page");
		
		new Thread(new LoadCatesThread("")).start();
		
		LinearLayout ll_cates_dialog = (LinearLayout) findViewById(R.id.ll_cates_dialog);
		ll_cates_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}

	/**
	 * Calls the service for type with the single parameter firstCateId and parses the reply into
	 * CategoryInfo items. The handlers are created on the main thread, so the views are touched
	 * only there.
	 */
	private class LoadCatesThread implements Runnable
	{
		private String firstCateId;
		
		private LoadCatesThread(String firstCateId){
			this.firstCateId = firstCateId;
		}
		@Override
		public void run() {
			Message message = new Message();
			SoapObject so = null;
			List<String> key = new ArrayList<String>();
			key.add("firstCateId");
			List<String> values = new ArrayList<String>();
			values.add(firstCateId);
			
			switch (type) {
			case 1:
				so = new PJCS_CallWebService("LoadPJCSCates").returnData(key, values);
				break;
			case 2:
				so = new OVER_CallWebService("LoadOverCates").returnData(key, values);
				break;
			case 3:
				so = new SALE_CallWebService("LoadSaleCates").returnData(key, values);
				break;
			case 4:
				so = new GCON_CallWebService("LoadGconCates").returnData(key, values);
				break;
			default:
				break;
			}
			
			PublicServiceXMLParse publicParse = new PublicServiceXMLParse();
			message.obj = publicParse.XMLclassOneOrTwo(so);
			// An empty id marks a top-level request for the left list; any other id fills the
			// right list.
			if(firstCateId == ""){
				initLeftClassHandler.sendMessage(message);
			}else{
				initRightClassHandler.sendMessage(message);
			}
		}
		
	}
	
	/**
	 * Highlights row 0 and requests its children at once, so the right list fills without a tap;
	 * data.get(0) needs at least one category.
	 */
	Handler initLeftClassHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			final ArrayList<CategoryInfo> data = (ArrayList<CategoryInfo>) msg.obj;
			
			//加载第一个一级分类下的子分类
			new Thread(new LoadCatesThread(data.get(0).getCategoryId())).start();
			
			ListView lv_left_class = (ListView) findViewById(R.id.lv_left_class);
			final CatesDialogItemAdapter cdiAdapter = new CatesDialogItemAdapter(CatesDialogActivity.this, data, backColor);
			cdiAdapter.setSelectedItem(0);
			lv_left_class.setAdapter(cdiAdapter);
			
			lv_left_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// With type 4, the third top-level row is a final pick with an empty
					// FirstCateId and type -5, instead of a parent row.
					if(type == 4 && position == 2){
						Intent intent = null;
						switch (page) {
						case 1:
							intent = new Intent(getApplicationContext(), GconProListGridActivity.class);
							intent.putExtra("FirstCateId", "");
							intent.putExtra("SecendCateId", data.get(position).getCategoryId());
							intent.putExtra("CateName", data.get(position).getCategoryName());
							intent.putExtra("backColor", backColor);
							intent.putExtra("type", -5);
							startActivity(intent);
							break;

						case 2:
							intent = new Intent();
							intent.putExtra("FirstCateId", "");
							intent.putExtra("SecendCateId", data.get(position).getCategoryId());
							intent.putExtra("CateName", data.get(position).getCategoryName());
							intent.putExtra("backColor", backColor);
							intent.putExtra("type", -5);
							setResult(0, intent);
							break;
						}
						finish();
						CatesDialogActivity.this.overridePendingTransition(0, 0);
					}else{//从子类中读取相关信息
						// Other rows reload the right list and move the highlight.
						new Thread(new LoadCatesThread(data.get(position).getCategoryId())).start();
						cdiAdapter.setSelectedItem(position);
						cdiAdapter.notifyDataSetChanged();
					}	
				}
				
			});
		}
	};
	
	/**
	 * Each batch of children gets a fresh adapter, passing -1 where the left list passes
	 * backColor.
	 */
	Handler initRightClassHandler = new Handler(){
		public void handleMessage(Message msg) {
			final ArrayList<CategoryInfo> data = (ArrayList<CategoryInfo>) msg.obj;
			
			ListView lv_right_class = (ListView) findViewById(R.id.lv_right_class);
			CatesDialogItemAdapter cdiAdapter = new CatesDialogItemAdapter(CatesDialogActivity.this, data, -1);
			lv_right_class.setAdapter(cdiAdapter);
			
			lv_right_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = null;
					switch (page) {
					case 1:

						if(type == 4){
							intent = new Intent(getApplicationContext(), GconProListGridActivity.class);
							// This assigns the field, so later loads and clicks in this activity
							// see -5 and the service switch hits its default.
							type = -5;
						}else{
							intent = new Intent(getApplicationContext(), ProductListGridAcvtivity.class);
						}
						
						intent.putExtra("FirstCateId", "");
						intent.putExtra("SecendCateId", data.get(position).getCategoryId());
						intent.putExtra("CateName", data.get(position).getCategoryName());
						intent.putExtra("backColor", backColor);
						intent.putExtra("type", type);
						startActivity(intent);
						break;

					// Returns the same extras as page 1 with result code 0 instead of starting a
					// screen.
					case 2:
						intent = new Intent();
						intent.putExtra("FirstCateId", "");
						intent.putExtra("SecendCateId", data.get(position).getCategoryId());
						intent.putExtra("CateName", data.get(position).getCategoryName());
						intent.putExtra("backColor", backColor);
						intent.putExtra("type", type);
						setResult(0, intent);
						break;
					}

					// Every right-list click closes the picker without a transition.
					finish();
					CatesDialogActivity.this.overridePendingTransition(0, 0);
				}
			});
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		// Back is always consumed and closes with the same slide as a background tap.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
}
