/*
 * Shows a fixed list of seven breakfast packages and lets a logged-in member add one to the
 * takeout cart through a background web-service call. Tapping a row first checks the stored
 * "MemberId" cookie. Without it, the tap opens the login screen. With it, the tap shows a
 * non-cancelable progress dialog and starts an AddTaoCanThread, which posts the service's result
 * string to addTaoCanHandler on the main thread. That handler dismisses the dialog and reports the
 * outcome. The field pd is shared by the click path and the handler. The two tab labels send a
 * tab-switch broadcast carrying a tab index.
 */
package com.caltaza.uyijia.ui.take;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.RecommendedPackagesItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.BreakfasInfo;
import com.caltaza.uyijia.info.TakeShopCartInfo;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.garrario.custom.controls.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class BreakfastEngineeringActivity extends Activity implements View.OnClickListener{

	/**
	 * Recreated on every row tap; addTaoCanHandler dismisses whichever instance was created last.
	 */
	private MyProgressDialog pd ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breakfast_engineering);
		
		//获取数据
		ArrayList<BreakfasInfo> data = new ArrayList<BreakfasInfo>();
		// Every package uses id "-1". The row click reads content, price and name back from this
		// list by position, so the list order is the display order.
		BreakfasInfo breakfasInfo = new BreakfasInfo();
		breakfasInfo.setId("-1");
		breakfasInfo.setImage(R.drawable.breakfast__daniao);
		breakfasInfo.setName("大娘水饺");
		breakfasInfo.setContent("白粥+菜包+小菜");
		breakfasInfo.setPrice("4");
		data.add(breakfasInfo);
		
		breakfasInfo = new BreakfasInfo();
		breakfasInfo.setId("-1");
		breakfasInfo.setImage(R.drawable.breakfast__daniao);
		breakfasInfo.setName("大娘水饺");
		breakfasInfo.setContent("南瓜粥+油条+茶叶蛋");
		breakfasInfo.setPrice("5");
		data.add(breakfasInfo);
		
		breakfasInfo = new BreakfasInfo();
		breakfasInfo.setId("-1");
		breakfasInfo.setImage(R.drawable.breakfast__daniao);
		breakfasInfo.setName("大娘水饺");
		breakfasInfo.setContent("豆浆+菜包+油条");
		breakfasInfo.setPrice("6.5");
		data.add(breakfasInfo);
		
		breakfasInfo = new BreakfasInfo();
		breakfasInfo.setId("-1");
		breakfasInfo.setImage(R.drawable.breakfast__daniao);
		breakfasInfo.setName("大娘水饺");
		breakfasInfo.setContent("皮蛋瘦肉粥+春卷3个");
		breakfasInfo.setPrice("8");
		data.add(breakfasInfo);
		
		breakfasInfo = new BreakfasInfo();
		breakfasInfo.setId("-1");
		breakfasInfo.setImage(R.drawable.breakfast__daniao);
		breakfasInfo.setName("大娘水饺");
		breakfasInfo.setContent("豆浆+肉包+茶叶蛋");
		breakfasInfo.setPrice("7");
		data.add(breakfasInfo);
		
		breakfasInfo = new BreakfasInfo();
		breakfasInfo.setId("-1");
		breakfasInfo.setImage(R.drawable.breakfast_maji);
		breakfasInfo.setName("马记面馆");
		breakfasInfo.setContent("青椒肉丝面+鸡蛋");
		breakfasInfo.setPrice("6");
		data.add(breakfasInfo);
		
		breakfasInfo = new BreakfasInfo();
		breakfasInfo.setId("-1");
		breakfasInfo.setImage(R.drawable.breakfast_maji);
		breakfasInfo.setName("马记面馆");
		breakfasInfo.setContent("混沌面+油条");
		breakfasInfo.setPrice("6");
		data.add(breakfasInfo);
		
		//实例化控件
		ListView lv_breakfast_recommended_packages = (ListView)findViewById(R.id.lv_breakfast_recommended_packages);
		TextView tv_my_breakfast = (TextView)findViewById(R.id.tv_my_breakfast);
		TextView tv_buffet_collocation = (TextView)findViewById(R.id.tv_buffet_collocation);
		ImageView iv_handypeople_return = (ImageView)findViewById(R.id.iv_handypeople_return);
		
		//绑定监听器
		tv_my_breakfast.setOnClickListener(this);
		tv_buffet_collocation.setOnClickListener(this);
		iv_handypeople_return.setOnClickListener(this);
		
		//设置轮播条高度
		ImageView iv_breakfast_banner = (ImageView)findViewById(R.id.iv_breakfast_banner);
		// Width in pixels. It is passed with 720 and 226 to ToolsClass.setDynamicImage, which
		// sizes the banner from the screen width.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		new ToolsClass().setDynamicImage(iv_breakfast_banner,0,screenWidth,720,226);//设置轮播条高度
		
		
		
		//适配器
		final RecommendedPackagesItemAdapter rpiAdapter = new RecommendedPackagesItemAdapter(this, data);
		lv_breakfast_recommended_packages.setAdapter(rpiAdapter);

		//计算高度
		setListViewHeightBasedOnChildren(lv_breakfast_recommended_packages);
		
		//点击事件
		lv_breakfast_recommended_packages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//首先去判断是否登陆
				String MemberId = new CookieHandle().showCookie(getApplicationContext(), "MemberId");
				// A null cookie is treated as "not logged in". The login screen gets the extra
				// "layout" set to -1.
				if(MemberId==null){//如果没有登录
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					intent.putExtra("layout", -1);
					startActivity(intent);
				}else{
					//否则，加入到购物车
					//获取所需信息
					String name = data.get(position).getContent();
					String money = data.get(position).getPrice();
					String storename = data.get(position).getName();
					
					//发送服务
					pd = new MyProgressDialog(BreakfastEngineeringActivity.this);
					if(pd!=null){
						// Non-cancelable, so the user can't dismiss it and tap again while a
						// request is running. Only addTaoCanHandler dismisses it.
						pd.setCancelable(false);
						pd.show();
					}
					// Runs the network call off the main thread. The result comes back only
					// through addTaoCanHandler.
					new Thread(new AddTaoCanThread(name,money,storename,MemberId)).start();

				}

				
				
			}
		});
		
		
	}
	
	/**
	 * Builds two parallel lists in which the i-th key pairs with the i-th value. It calls the
	 * "AddTao2" operation through isSucceed and hands the returned object to addTaoCanHandler as
	 * message.obj.
	 */
	public class AddTaoCanThread implements Runnable{

		private String name;
		private String money;
		private String storename;
		private String memberId;

		private AddTaoCanThread(String name, String money, String storename,
				String memberId) {
			this.name = name;
			this.money = money;
			this.storename = storename;
			this.memberId = memberId;

		}
		@Override
		public void run() {
			Message message = new Message();
			
			List<String> key = new ArrayList<String>();
			key.add("takeoutId");
			key.add("name1");
			key.add("money");
			key.add("storename");
			key.add("_areaId");
			key.add("member");

			List<String> values = new ArrayList<String>();
			// takeoutId is always "-1" and the area id is always "1". Only name, money, storename
			// and member vary between calls.
			values.add("-1");
			values.add(name);
			values.add(money);
			values.add(storename);
			values.add("1");//地区id
			values.add(memberId);
			
			//获取网络请求解析结果
			message.obj = new TAKE_CallWebService("AddTao2").isSucceed(key, values);
			// The handler was created on the main thread when the activity was constructed, so
			// handleMessage runs on the UI thread, where dialogs and toasts can be shown.
			addTaoCanHandler.sendMessage(message);
			
		}
		
	}
	/**按子节点的总高度设置该控件的高度*/
	public void setListViewHeightBasedOnChildren(ListView listView) {  
		// 获取ListView对应的Adapter  
		ListAdapter listAdapter = listView.getAdapter();   
		if (listAdapter == null) {  
			return;  
		}  
  
		// Builds each row with a null convertView and measures it unconstrained. Measuring with
		// (0, 0) means UNSPECIFIED mode, so each row reports its natural height.
		int totalHeight = 0;  
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目  
			View listItem = listAdapter.getView(i, null, listView);  
			
			//将item布局参数void setLayoutParams (ViewGroup.LayoutParams params)设置这里
			//没有这步计算的高度会有偏差
			listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			  
			listItem.measure(0, 0); // 计算子项View 的宽高  
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
		}  
  
		ViewGroup.LayoutParams params = listView.getLayoutParams();  
		// n rows have n-1 dividers between them. For example, 7 rows of 100px with a 2px divider
		// give 700 + 2 × 6 = 712px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
		  
		listView.setLayoutParams(params);  
	}  
	
	@Override
	public void onClick(View v) {
		// Each branch that navigates replaces this placeholder intent.
		Intent intent = new Intent();
		switch(v.getId()){
		//点击返回按钮，关闭当前页面
		case R.id.iv_handypeople_return:
			finish();
			// Passing 0 for both animations closes the screen without a transition.
			overridePendingTransition(0, 0);
			break;
		case R.id.tv_my_breakfast:
			// Same login check as the row click. Only a logged-in member can switch to the "my
			// breakfast" tab.
			String MemberId = new CookieHandle().showCookie(getApplicationContext(), "MemberId");
			if(MemberId==null){//如果没有登录
				intent = new Intent(getApplicationContext(),LoginActivity.class);
				intent.putExtra("layout", -1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}else{
				
				// Tab indexes used across these screens: 0 is recommended packages (this screen),
				// 1 is buffet collocation, 2 is my breakfast.
				intent = new Intent("com.novoda.TAB");
				intent.putExtra("tab", 2);
				sendBroadcast(intent);
			}
			break;
			//自己配套
		case R.id.tv_buffet_collocation:
			intent = new Intent("com.novoda.TAB");
			intent.putExtra("tab", 1);
			sendBroadcast(intent);
			break;
				
		}
	}
	
	/**
	 * Three result cases. "time" shows the ordering-hours dialog. "true" clears the cart and shows
	 * the success toast. Any other value shows the failure toast. The progress dialog is dismissed
	 * in every case.
	 */
	Handler addTaoCanHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.obj.equals("time")){
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(BreakfastEngineeringActivity.this);
				builder.setTitle("当前不在点餐时段!");
				builder.setMessage("请在12：00至次日8：00之间点餐！");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setPositiveButton("确定", null);
				builder.create().show();
			}else{
				if (msg.obj.equals("true")) {
					// 清空购物车
					TakeShopCartInfo.setShopCartArray(null);
					Toast.makeText(getApplicationContext(), "恭喜，添加成功！",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(getApplicationContext(), "抱歉，添加失败！",
							Toast.LENGTH_SHORT).show();
				}
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
			}
		}
	};
}
