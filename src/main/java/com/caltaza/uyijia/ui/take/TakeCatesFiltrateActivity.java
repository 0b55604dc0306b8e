/*
 * Shows one of three option lists in a single ListView, chosen by the int extra "type", which must
 * equal one of three view ids, and returns the user's pick to the caller through setResult before
 * finishing. Each loader builds FiltrateInfo rows, marks row 0 as selected and installs a click
 * listener that packs its own extras. If the type matches none of the ids, the list stays hidden.
 * Tapping the outer layout closes without setting a result.
 */
package com.caltaza.uyijia.ui.take;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.FiltrateDialogItemAdapter;
import com.caltaza.uyijia.info.FiltrateInfo;

import java.util.ArrayList;

public class TakeCatesFiltrateActivity extends Activity {	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtrate_dialog);		
		//读取传过来的类型
		switch (getIntent().getExtras().getInt("type")) {
		case R.id.iv_this_classify:
			loadStoreCates();
			break;
		case R.id.tv_store_list_filtrate:
			loadStoreFiltrate();
			break;
		case R.id.tv_store_list_rank:
			loadStoreRank();
			break;
		default:
			break;
		}
		
		// A tap on this container finishes with a slide animation and never calls setResult, so
		// the caller gets the default RESULT_CANCELED.
		LinearLayout ll_filtrate_dialog = (LinearLayout) findViewById(R.id.ll_filtrate_dialog);
		ll_filtrate_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
			}
		});
	}
	//分类
	private void loadStoreCates(){
		final ArrayList<FiltrateInfo> data=new ArrayList<FiltrateInfo>();		
		// catesId and catesName are parallel arrays paired by index i; the loop bound is
		// catesName.length, so both must keep the same length.
		final String[] catesId={"27","20","19","28","21","22","23","24","25","26"};
		final String[] catesName={"早餐","西餐","中餐","快餐","饮品","糕点","小吃","烧烤","日韩","小店"};
		for(int i=0;i<catesName.length;i++){
			FiltrateInfo filtrateInfo=new FiltrateInfo();
			filtrateInfo.setId(catesId[i]);
			filtrateInfo.setName(catesName[i]);
			data.add(filtrateInfo);
		}
		
		ListView lv_filtrate_list1 = (ListView) findViewById(R.id.lv_filtrate_list1);
		lv_filtrate_list1.setVisibility(View.VISIBLE);
		FiltrateDialogItemAdapter fdiAdapter = new FiltrateDialogItemAdapter(TakeCatesFiltrateActivity.this, data,0xfff58400);
		// Row 0 is highlighted at start whatever the caller chose before.
		fdiAdapter.setSelectedItem(0);
		lv_filtrate_list1.setAdapter(fdiAdapter);
		lv_filtrate_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();				
				intent.putExtra("typeId", data.get(position).getId());
				intent.putExtra("CateName", data.get(position).getName());
				// The result code is the same view id that chose this list, which lets the caller
				// tell results apart by resultCode.
				setResult(R.id.iv_this_classify, intent);
				finish();
				// Closes with no animation, unlike the outside tap.
				overridePendingTransition(0, 0);
			}			
		});
		
	}
	//筛选
	private void loadStoreFiltrate(){
		final ArrayList<FiltrateInfo> data=new ArrayList<FiltrateInfo>();		
		final String[] name={"全部","营业中","免外送费"};
		for(int i=0;i<name.length;i++){
			FiltrateInfo filtrateInfo=new FiltrateInfo();
			// Ids stay empty here; the result is built from the row position instead.
			filtrateInfo.setId("");
			filtrateInfo.setName(name[i]);
			data.add(filtrateInfo);
		}
		ListView lv_filtrate_list1 = (ListView) findViewById(R.id.lv_filtrate_list1);
		lv_filtrate_list1.setVisibility(View.VISIBLE);
		FiltrateDialogItemAdapter fdiAdapter = new FiltrateDialogItemAdapter(TakeCatesFiltrateActivity.this, data,0xfff58400);
		fdiAdapter.setSelectedItem(0);
		lv_filtrate_list1.setAdapter(fdiAdapter);
		lv_filtrate_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();				
				// Position maps to two flags: 0 gives both "", 1 gives isOpen "1", and 2 gives
				// isSend "1". For example, tapping row 1 returns isSend "" and isOpen "1". A new
				// row needs a case here, or both extras are left out.
				switch(position){
					case 0:					
						intent.putExtra("isSend", "");
						intent.putExtra("isOpen", "");
					    break;
					case 1:
						intent.putExtra("isSend", "");
						intent.putExtra("isOpen", "1");
						break;	
					case 2:
						intent.putExtra("isSend", "1");
						intent.putExtra("isOpen", "");
						break;		
				}				
				
				setResult(R.id.tv_store_list_filtrate, intent);
				finish();
				overridePendingTransition(0, 0);
			}			
		});		
	}
	
	//排序
	private void loadStoreRank(){
		final ArrayList<FiltrateInfo> data=new ArrayList<FiltrateInfo>();		
		final String[] name={"日期从低到高","日期从高到低","销量从低到高","销量从高到低"};
		// Parallel to name, so row i returns rankId id[i], e.g. row 3 gives "4".
		final String[] id={"1","2","3","4"};
		for(int i=0;i<name.length;i++){
			FiltrateInfo filtrateInfo=new FiltrateInfo();
			filtrateInfo.setId(id[i]);
			filtrateInfo.setName(name[i]);
			data.add(filtrateInfo);
		}
		
		ListView lv_filtrate_list1 = (ListView) findViewById(R.id.lv_filtrate_list1);
		lv_filtrate_list1.setVisibility(View.VISIBLE);
		FiltrateDialogItemAdapter fdiAdapter = new FiltrateDialogItemAdapter(TakeCatesFiltrateActivity.this, data,0xfff58400);
		fdiAdapter.setSelectedItem(0);
		lv_filtrate_list1.setAdapter(fdiAdapter);
		lv_filtrate_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();				
				intent.putExtra("rankId", data.get(position).getId());					
				// This result code is the same one the filter list uses, so only the extra name
				// "rankId" separates a rank result from a filter result.
				setResult(R.id.tv_store_list_filtrate, intent);
				finish();
				overridePendingTransition(0, 0);
			}			
		});
		
	}
}
