/*
 * Dialog-style picker that returns a user's category, sort order or tour filter choices to the
 * activity that launched it, chosen by the "type" extra (the id of the tapped control). The
 * category and sort modes show one fixed list and return on the first tap. The tour filter mode
 * fills up to four lists: taps only record choices in the filtrate and themeId fields, and the
 * confirm button packs them into the result. Server-backed lists are loaded by Runnables on
 * background threads that post to Handlers, which build the adapters on the main thread. When
 * typeId is "5", two such threads run while loadTheme fills lists 3 and 4 at once.
 */
package com.caltaza.uyijia.ui.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.FiltrateDialogItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TOUR_CallWebService;
import com.caltaza.uyijia.basedao.TourServiceXMLParse;
import com.caltaza.uyijia.info.FiltrateInfo;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 *显示对话框风格的类别筛选Activity
 */
public class TourCatesFiltrateActivity extends Activity {

	/**
	 * Read from the extras in onCreate; "5" selects the theme variant of the tour filter, and the
	 * value is also sent as the typeId parameter of the LoadFiltrate request.
	 */
	private String typeId = "";//接收的分类id
	/**
	 * filtrate1 holds the chosen row's name, not its id. filtrate2 to filtrate4 hold ids; all four
	 * stay "" until a row is tapped.
	 */
	private String filtrate1 = "";//第一次筛选名称
	/**
	 * When typeId is "5" no listener writes this field, so the result always carries "" here.
	 */
	private String filtrate2 = "";//第二次筛选id
	private String filtrate3="";
	private String filtrate4 = "";
	
	/**
	 * Written only by list 2 taps in the theme variant and returned only by loadTheme's confirm
	 * button.
	 */
	private String themeId ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtrate_dialog);

		// The caller must supply "type" and, for the tour filter, "typeId"; a missing "type" reads
		// as 0, hits the default case, and leaves only the outer tap-to-close active.
		Bundle bundle = getIntent().getExtras();
		typeId = bundle.getString("typeId");	
		// Each case matches the view id of the launching control, and the same id is reused as the
		// result code so the caller can tell which picker answered.
		switch (bundle.getInt("type")) {
			case R.id.iv_this_classify:
				loadStoreCates();
				break;
			case R.id.tv_tour_list_filtrate://旅游筛选
				// Both threads start before loadTheme, but loadTheme runs synchronously, so lists
				// 3 and 4 and the confirm button exist first; lists 1 and 2 appear whenever each
				// response arrives, in either order.
				if(typeId.equals("5")){
					new Thread(new LoadThemeFiltrateThread()).start();
					new Thread(new LoadThemeTypeThread()).start();
					loadTheme();
					
				}else{
					new Thread(new LoadFiltrateThread()).start();
				}
				break;
			case R.id.tv_tour_list_rank:
				loadTourRank();
				break;
			default:
		}
			
		// Closing here never calls setResult, so the caller receives RESULT_CANCELED with no data,
		// and the slide animation runs instead of the immediate close used after a choice.
		LinearLayout ll_filtrate_dialog = (LinearLayout)findViewById(R.id.ll_filtrate_dialog);
		ll_filtrate_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_in_top,
						R.anim.slide_out_bottom);
			}
		});
		
	}

	
	//读取店铺分类筛选
			private void loadStoreCates(){
		
		//在ListView中显示数据
		final ArrayList<FiltrateInfo> data = new ArrayList<FiltrateInfo>();
		
		// Parallel arrays paired by index, e.g. index 2 gives id "19" with "中餐"; the loop bounds
		// on catesName, so both arrays must keep the same length.
		final String[] catesId = {"27","20","19","28","21","22","23","24","25","26"};
		final String[] catesName = {"早餐","西餐","中餐","快餐","饮品","糕点","小吃","烧烤","日韩","小店"};
		
		for (int i = 0; i < catesName.length; i++) {
			FiltrateInfo filtrateInfo = new FiltrateInfo();
			filtrateInfo.setId(catesId[i]);
			filtrateInfo.setName(catesName[i]);
			data.add(filtrateInfo);
		}
		
		final ListView lv_filtrate_list1 = (ListView)findViewById(R.id.lv_filtrate_list1);
		lv_filtrate_list1.setVisibility(View.VISIBLE);
		final FiltrateDialogItemAdapter fdiAdapter = new FiltrateDialogItemAdapter(this, data, 0xFF589BF2);
		// Row 0 is only highlighted; nothing is returned until a row is actually tapped.
		fdiAdapter.setSelectedItem(0);
		lv_filtrate_list1.setAdapter(fdiAdapter);
		lv_filtrate_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
				Intent intent = new Intent();
				// The outgoing "typeId" key carries the chosen category id back, not the typeId
				// received in the extras.
				intent.putExtra("typeId", data.get(position).getId());
				intent.putExtra("CateName", data.get(position).getName());//将选择的分类名回传给调用本Dialog的Activity
				setResult(R.id.iv_this_classify, intent);
				finish();//关闭对话框，回调onActivityResult
				// Zero animations make the dialog vanish at once after a choice.
				overridePendingTransition(0, 0);//取消动画效果
			}
		});		
	}

	//读取排序方式
	private void loadTourRank(){
		//在ListView中显示数据
		final ArrayList<FiltrateInfo> data = new ArrayList<FiltrateInfo>();
		
		// Each id is position plus one, e.g. tapping "价格从低到高" at position 2 returns rankId "3".
		final String[] name = {"日期从低到高","日期从高到低","价格从低到高","价格从高到低","销量从低到高","销量从高到低"};
		final String[] id = {"1","2","3","4","5","6"};
		
		for (int i = 0; i < name.length; i++) {
			FiltrateInfo filtrateInfo = new FiltrateInfo();
			filtrateInfo.setId(id[i]);
			filtrateInfo.setName(name[i]);
			data.add(filtrateInfo);
		}
		
		final ListView lv_filtrate_list1 = (ListView)findViewById(R.id.lv_filtrate_list1);
		lv_filtrate_list1.setVisibility(View.VISIBLE);
		final FiltrateDialogItemAdapter fdiAdapter = new FiltrateDialogItemAdapter(this, data, 0xFF589BF2);
		fdiAdapter.setSelectedItem(0);
		lv_filtrate_list1.setAdapter(fdiAdapter);
		lv_filtrate_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
				Intent intent = new Intent();
				intent.putExtra("rankId", data.get(position).getId());
				intent.putExtra("rankName", data.get(position).getName());
				setResult(R.id.tv_tour_list_rank, intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});	
		
	}

	//读取筛选数据
	private class LoadFiltrateThread implements Runnable{

		@Override
		public void run() {
			// Runs off the main thread so the blocking web service call does not stall the UI; the
			// result travels back only through the Message.
			Message message = new Message();		
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("typeId");
			List<String> values = new ArrayList<String>();
			// Keys and values are matched by index, so the cookie's AreaId goes out as areaId and
			// typeId as typeId.
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(typeId);		
			// Whatever isSucceed returns is later read through toString() and treated as
			// slash-separated place names.
			message.obj = new TOUR_CallWebService("LoadFiltrate").isSucceed(key,values);
			loadFiltrateHandler.sendMessage(message);	
		}
		
	}
		
	/**
	 * Created during field initialisation on the main thread, so this Handler binds to the main
	 * looper and handleMessage may touch views.
	 */
	Handler loadFiltrateHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			
		//在ListView中显示服务端返回的数据
		final String[] name1 = msg.obj.toString().split("/");
		final ArrayList<FiltrateInfo> data1 = new ArrayList<FiltrateInfo>();
		
			// The leading "全部" row stands for no place filter; the confirm button turns that name
			// into "".
			FiltrateInfo filtrateInfo1 = new FiltrateInfo();
			filtrateInfo1.setId("");
			filtrateInfo1.setName("全部");
			data1.add(filtrateInfo1);
		
		for (int i = 0; i < name1.length; i++) {
			filtrateInfo1 = new FiltrateInfo();
			// Every server row gets the same id "0", which is why list 1's listener records the
			// name instead of the id.
			filtrateInfo1.setId("0");
			filtrateInfo1.setName(name1[i]);
			data1.add(filtrateInfo1);
		}
		
		// Id "" for "全部" means no tour-type filter; tapping "自由行" at position 2 returns "2".
		final String[] id2 = {"","1","2"};
		final String[] name2 = {"全部","跟团","自由行"};
	
		final ArrayList<FiltrateInfo> data2 = new ArrayList<FiltrateInfo>();
		
		for (int i = 0; i < name2.length; i++) {
			FiltrateInfo filtrateInfo2 = new FiltrateInfo();
			filtrateInfo2.setId(id2[i]);
			filtrateInfo2.setName(name2[i]);
			data2.add(filtrateInfo2);
		}
		
		//价格区间
		final String[] id3 = {"","1","2","3","4","5","6","7","8"};
		final String[] name3 = {"全部","0-99","100-299","300-599","600-999","1000-1499","1500-2999","3000-4999","5000以上"};
		
		final ArrayList<FiltrateInfo> data3 = new ArrayList<FiltrateInfo>();
		
		for (int i = 0; i < name3.length; i++) {
			FiltrateInfo filtrateInfo3 = new FiltrateInfo();
			filtrateInfo3.setId(id3[i]);
			filtrateInfo3.setName(name3[i]);
			data3.add(filtrateInfo3);
		}
		
		//行程天数
		final String[] id4 = {"","1","2","3","4","5","6","7"};
		final String[] name4 = {"全部","1日","2日","3日","4日","5日","6-10日","10日以上"};
		
		final ArrayList<FiltrateInfo> data4 = new ArrayList<FiltrateInfo>();
		
		for (int i = 0; i < name4.length; i++) {
			FiltrateInfo filtrateInfo4 = new FiltrateInfo();
			filtrateInfo4.setId(id4[i]);
			filtrateInfo4.setName(name4[i]);
			data4.add(filtrateInfo4);
		}
		
		final ListView lv_filtrate_list1 = (ListView)findViewById(R.id.lv_filtrate_list1);
		final ListView lv_filtrate_list2 = (ListView)findViewById(R.id.lv_filtrate_list2);
		final ListView lv_filtrate_list3 = (ListView)findViewById(R.id.lv_filtrate_list3);
		final ListView lv_filtrate_list4 = (ListView)findViewById(R.id.lv_filtrate_list4);
		
			// A trimmed response of exactly "anyType{}" is treated as no place names: list 1 is
			// not made visible, although its adapter is still set below.
			if(!msg.obj.toString().trim().equals("anyType{}")){
			lv_filtrate_list1.setVisibility(View.VISIBLE);
			}
			lv_filtrate_list2.setVisibility(View.VISIBLE);
			lv_filtrate_list3.setVisibility(View.VISIBLE);
			lv_filtrate_list4.setVisibility(View.VISIBLE);
			final FiltrateDialogItemAdapter fdiAdapter1 = new FiltrateDialogItemAdapter(TourCatesFiltrateActivity.this, data1, 0xFF589BF2);
			final FiltrateDialogItemAdapter fdiAdapter2 = new FiltrateDialogItemAdapter(TourCatesFiltrateActivity.this, data2, 0xFF589BF2);
			final FiltrateDialogItemAdapter fdiAdapter3 = new FiltrateDialogItemAdapter(TourCatesFiltrateActivity.this, data3, 0xFF589BF2);
			final FiltrateDialogItemAdapter fdiAdapter4 = new FiltrateDialogItemAdapter(TourCatesFiltrateActivity.this, data4, 0xFF589BF2);
			// Highlighting row 0 ("全部") matches the "" defaults in the filtrate fields, so
			// confirming without tapping returns no filters.
			fdiAdapter1.setSelectedItem(0);
			fdiAdapter2.setSelectedItem(0);
			fdiAdapter3.setSelectedItem(0);
			fdiAdapter4.setSelectedItem(0);
			lv_filtrate_list1.setAdapter(fdiAdapter1);
			lv_filtrate_list2.setAdapter(fdiAdapter2);
			lv_filtrate_list3.setAdapter(fdiAdapter3);
			lv_filtrate_list4.setAdapter(fdiAdapter4);
			lv_filtrate_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {	
					// The new position must be set before notifyDataSetChanged so the redraw moves
					// the highlight to the tapped row.
					fdiAdapter1.setSelectedItem(position);
					fdiAdapter1.notifyDataSetChanged();	//会调用getView方法 把数据刷新
					// Stores the place name, e.g. tapping "B" in the "A/B/C" example stores "B".
					filtrate1 = data1.get(position).getName();
				}
			});
			lv_filtrate_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
					fdiAdapter2.setSelectedItem(position);
					fdiAdapter2.notifyDataSetChanged();	//会调用getView方法 把数据刷新
					filtrate2 = data2.get(position).getId();
				}
			});
			lv_filtrate_list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
					fdiAdapter3.setSelectedItem(position);
					fdiAdapter3.notifyDataSetChanged();	//会调用getView方法 把数据刷新
					filtrate3 = data3.get(position).getId();
				}
			});
			lv_filtrate_list4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
					fdiAdapter4.setSelectedItem(position);
					fdiAdapter4.notifyDataSetChanged();	//会调用getView方法 把数据刷新
					filtrate4 = data4.get(position).getId();
				}
			});
			
			// In this mode the confirm button appears only after the response has been handled, so
			// the user cannot confirm before the lists exist.
			Button btn_filtrate_confirm = (Button)findViewById(R.id.btn_filtrate_confirm);		
			btn_filtrate_confirm.setVisibility(View.VISIBLE);
			btn_filtrate_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// "全部" is sent as ""; the other three values are already ids, and any list
					// left untouched contributes "".
					intent.putExtra("filtrate1", filtrate1=="全部"?"":filtrate1);
					intent.putExtra("filtrate2", filtrate2);
					intent.putExtra("filtrate3", filtrate3);
					intent.putExtra("filtrate4", filtrate4);
					// Same result code as the launching control; the caller reads the four
					// filtrate extras from this intent.
					setResult(R.id.tv_tour_list_filtrate, intent);
					finish();
					overridePendingTransition(0, 0);
					}
			});		
		}
	};
	
	//线路主题
	private void loadTheme(){

		//价格区间
		final String[] id3 = {"","1","2","3","4","5","6","7","8"};
		// Same tables and position-to-id mapping as in loadFiltrateHandler; here they fill lists 3
		// and 4 synchronously from onCreate.
		final String[] name3 = {"全部","0-99","100-299","300-599","600-999","1000-1499","1500-2999","3000-4999","5000以上"};
		
		final ArrayList<FiltrateInfo> data3 = new ArrayList<FiltrateInfo>();
		
		for (int i = 0; i < name3.length; i++) {
			FiltrateInfo filtrateInfo3 = new FiltrateInfo();
			filtrateInfo3.setId(id3[i]);
			filtrateInfo3.setName(name3[i]);
			data3.add(filtrateInfo3);
		}
		
		//行程天数
		final String[] id4 = {"","1","2","3","4","5","6","7"};
		final String[] name4 = {"全部","1日","2日","3日","4日","5日","6-10日","10日以上"};
		
		final ArrayList<FiltrateInfo> data4 = new ArrayList<FiltrateInfo>();
		
		for (int i = 0; i < name4.length; i++) {
			FiltrateInfo filtrateInfo4 = new FiltrateInfo();
			filtrateInfo4.setId(id4[i]);
			filtrateInfo4.setName(name4[i]);
			data4.add(filtrateInfo4);
		}
		

		// Only lists 3 and 4 are handled here; lists 1 and 2 are filled later by
		// loadThemeFiltrateHandler and loadThemeTypeHandler.
		final ListView lv_filtrate_list3 = (ListView)findViewById(R.id.lv_filtrate_list3);
		final ListView lv_filtrate_list4 = (ListView)findViewById(R.id.lv_filtrate_list4);
		
			lv_filtrate_list3.setVisibility(View.VISIBLE);
			lv_filtrate_list4.setVisibility(View.VISIBLE);
			final FiltrateDialogItemAdapter fdiAdapter3 = new FiltrateDialogItemAdapter(TourCatesFiltrateActivity.this, data3, 0xFF589BF2);
			final FiltrateDialogItemAdapter fdiAdapter4 = new FiltrateDialogItemAdapter(TourCatesFiltrateActivity.this, data4, 0xFF589BF2);
			fdiAdapter3.setSelectedItem(0);
			fdiAdapter4.setSelectedItem(0);
			lv_filtrate_list3.setAdapter(fdiAdapter3);
			lv_filtrate_list4.setAdapter(fdiAdapter4);
			lv_filtrate_list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
					fdiAdapter3.setSelectedItem(position);
					fdiAdapter3.notifyDataSetChanged();	//会调用getView方法 把数据刷新
					filtrate3 = data3.get(position).getId();
				}
			});
			lv_filtrate_list4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
					fdiAdapter4.setSelectedItem(position);
					fdiAdapter4.notifyDataSetChanged();	//会调用getView方法 把数据刷新
					filtrate4 = data4.get(position).getId();
				}
			});
			
			// The button is shown at once, so it can be pressed before either thread responds;
			// filtrate1 and themeId then go back as "".
			Button btn_filtrate_confirm = (Button)findViewById(R.id.btn_filtrate_confirm);		
			btn_filtrate_confirm.setVisibility(View.VISIBLE);
			btn_filtrate_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("filtrate1", filtrate1=="全部"?"":filtrate1);
					intent.putExtra("filtrate2", filtrate2);
					intent.putExtra("filtrate3", filtrate3);
					intent.putExtra("filtrate4", filtrate4);
					// Only this variant adds themeId, while filtrate2 stays "" because list 2
					// writes themeId instead.
					intent.putExtra("themeId", themeId);
					setResult(R.id.tv_tour_list_filtrate, intent);
					finish();
					overridePendingTransition(0, 0);
					}
			});		
		
		}

	//线路主题
		//读取筛选数据
		private class LoadThemeFiltrateThread implements Runnable{

			@Override
			public void run() {
				// Sends the same LoadFiltrate request as LoadFiltrateThread and differs only in
				// posting to loadThemeFiltrateHandler.
				Message message = new Message();		
				List<String> key = new ArrayList<String>();
				key.add("areaId");
				key.add("typeId");
				List<String> values = new ArrayList<String>();
				values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
				values.add(typeId);		
				message.obj = new TOUR_CallWebService("LoadFiltrate").isSucceed(key,values);
				loadThemeFiltrateHandler.sendMessage(message);	
			}
			
		}
			
		/**
		 * Fills only list 1, making it visible with no "anyType{}" check, and leaves the confirm
		 * button as loadTheme set it up.
		 */
		Handler loadThemeFiltrateHandler = new Handler() {
			
			public void handleMessage(Message msg) {
				
				
			//在ListView中显示服务端返回的数据
			final String[] name1 = msg.obj.toString().split("/");
			final ArrayList<FiltrateInfo> data1 = new ArrayList<FiltrateInfo>();
			
				FiltrateInfo filtrateInfo1 = new FiltrateInfo();
				filtrateInfo1.setId("");
				filtrateInfo1.setName("全部");
				data1.add(filtrateInfo1);
			
			for (int i = 0; i < name1.length; i++) {
				filtrateInfo1 = new FiltrateInfo();
				filtrateInfo1.setId("0");
				filtrateInfo1.setName(name1[i]);
				data1.add(filtrateInfo1);
			}
			
			
			final ListView lv_filtrate_list1 = (ListView)findViewById(R.id.lv_filtrate_list1);
			
			lv_filtrate_list1.setVisibility(View.VISIBLE);
			
				final FiltrateDialogItemAdapter fdiAdapter1 = new FiltrateDialogItemAdapter(TourCatesFiltrateActivity.this, data1, 0xFF589BF2);
				
				fdiAdapter1.setSelectedItem(0);
				
				lv_filtrate_list1.setAdapter(fdiAdapter1);
				
				lv_filtrate_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {	
						fdiAdapter1.setSelectedItem(position);
						fdiAdapter1.notifyDataSetChanged();	//会调用getView方法 把数据刷新
						// The recorded name is read by loadTheme's confirm button when it builds
						// the result.
						filtrate1 = data1.get(position).getName();
					}
				});
				
			}
		};
		
		
		//线路主题
		//获取主题类型
		private class LoadThemeTypeThread implements Runnable{

			@Override
			public void run() {
					// The LoadThemeType request is sent with empty key and value lists, so it
					// carries no parameters.
					Message message = new Message();
					
					List<String> key = new ArrayList<String>();
					List<String> values = new ArrayList<String>();
					
					SoapObject so = new TOUR_CallWebService("LoadThemeType").returnData(key, values);
					// Parsing happens on the worker thread; the handler casts the result to
					// ArrayList<FiltrateInfo>, so XMLParseThemeType must produce that type.
					message.obj = new TourServiceXMLParse().XMLParseThemeType(so);
					loadThemeTypeHandler.sendMessage(message);
				
			}
			
		}
				
		/**
		 * Bound to the main looper like the other handlers, so the adapter for list 2 is built on
		 * the main thread.
		 */
		Handler loadThemeTypeHandler = new Handler() {
			
			public void handleMessage(Message msg) {
				
	
			//在ListView中显示主题类型
			final ArrayList<FiltrateInfo> data2 = (ArrayList<FiltrateInfo>) msg.obj;
			
			
			final ListView lv_filtrate_list2 = (ListView)findViewById(R.id.lv_filtrate_list2);
			
				lv_filtrate_list2.setVisibility(View.VISIBLE);
				final FiltrateDialogItemAdapter fdiAdapter2 = new FiltrateDialogItemAdapter(TourCatesFiltrateActivity.this, data2, 0xFF589BF2);
				// Row 0 is highlighted but themeId stays "" until a row is tapped, whatever id row
				// 0 carries.
				fdiAdapter2.setSelectedItem(0);
				lv_filtrate_list2.setAdapter(fdiAdapter2);
				lv_filtrate_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
						fdiAdapter2.setSelectedItem(position);
						fdiAdapter2.notifyDataSetChanged();	//会调用getView方法 把数据刷新
						// Theme taps write themeId rather than filtrate2, so list 2 reaches the
						// caller only through the "themeId" extra.
						themeId = data2.get(position).getId();
					}
				});
			
			}
		};
		
}
