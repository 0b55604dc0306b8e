/*
 * Lets the user pick a module in a grid and search it by keyword, then opens that module's list
 * screen. A grid click stores position + 1 in type, and the search button maps type to a target
 * Activity and its extras; an empty keyword only changes the hint.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.SearchAdapter;
import com.caltaza.uyijia.ui.gcon.GconProListGridActivity;
import com.caltaza.uyijia.ui.take.TakeStoreListActivity;
import com.caltaza.uyijia.ui.tour.TourListActivity;
import com.garrario.custom.controls.MyGridView;
import com.garrario.custom.controls.MyTabHostShow;

/** 搜索 */
public class SearchActivity extends Activity {
	/**
	 * Starts at 1 to match the first grid item, which onCreate marks as selected.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// 显示选项卡
		new MyTabHostShow(this).ShowTabHost(R.id.iv_search);
		final EditText et_search_keyWords_text = (EditText) this
				.findViewById(R.id.et_search_keyWords_text);
		TextView tv_search_keyWords_btn = (TextView) this
				.findViewById(R.id.tv_search_keyWords_btn);
		MyGridView mgv_module_name = (MyGridView) this
				.findViewById(R.id.mgv_module_name);
		final SearchAdapter sAdapter = new SearchAdapter(this);
		mgv_module_name.setAdapter(sAdapter);
		sAdapter.setSelectedItem(0);
		mgv_module_name.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sAdapter.setSelectedItem(position);
				sAdapter.notifyDataSetChanged();
				// Grid positions 0–5 become types 1–6, so the switch below depends on the
				// adapter's item order.
				type = position + 1;
			}
		});
		tv_search_keyWords_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyWords = et_search_keyWords_text.getText().toString()
						.trim();
				// After trim, input made only of spaces counts as empty, and nothing is launched.
				if (keyWords.length() <= 0){
					et_search_keyWords_text.setHint("关键字不能为空，请输入关键字");
					et_search_keyWords_text.setHintTextColor(0xFFFE0000);
				}
				else{
					Intent intent = null;
					// Types 1, 4 and 5 all open the product grid, each with its own grid type (1,
					// 2 or 3) and header colour; the other types open their module's own list
					// screen.
					switch (type) {
					//派间服饰
					case 1:
						intent = new Intent(getApplicationContext(),
								ProductListGridAcvtivity.class);
						intent.putExtra("backColor", 0xFF68B92E);
						intent.putExtra("keyWords", keyWords);
						intent.putExtra("CateName", "搜索");
						// The grid reads CateName as its header text and type as its source; no
						// category extras are sent, so its category fields arrive null.
						intent.putExtra("type", 1);
						break;
					//环球海购
					case 4:
						intent = new Intent(getApplicationContext(),
								ProductListGridAcvtivity.class);
						intent.putExtra("backColor", Color.BLACK);
						intent.putExtra("keyWords", keyWords);
						intent.putExtra("CateName", "搜索");
						intent.putExtra("type", 2);
						break;
					//跨国采购
					case 5:
						intent = new Intent(getApplicationContext(),
								ProductListGridAcvtivity.class);
						intent.putExtra("backColor", 0xFF7D502F);
						intent.putExtra("keyWords", keyWords);
						intent.putExtra("CateName", "搜索");
						intent.putExtra("type", 3);
						break;
					//天天歌购
					case 2:
						intent = new Intent(getApplicationContext(),
								GconProListGridActivity.class);
						intent.putExtra("CateName", "搜索");
						intent.putExtra("backColor", 0xFFD41934);
						intent.putExtra("keyWords", keyWords);
						intent.putExtra("type", -5);
						break;
					//叫啡餐饮
					case 3:
						intent = new Intent(getApplicationContext(),
								TakeStoreListActivity.class);
						intent.putExtra("typeId", "");
						intent.putExtra("catesName", "搜索");
						intent.putExtra("keyWords", keyWords);
						break;
					//徒步导游
					case 6:
						intent = new Intent(getApplicationContext(),
								TourListActivity.class);
						intent.putExtra("keyWords", keyWords);
						intent.putExtra("catesName", "搜索");
						break;
					}
					// A type outside 1–6 leaves intent null, and the tap does nothing.
					if (intent != null) {
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				}
			}
		});
	}
}
