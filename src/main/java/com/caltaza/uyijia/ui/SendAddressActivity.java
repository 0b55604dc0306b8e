/*
 * Shows the member's delivery addresses in a swipe list and returns the tapped address to the
 * caller as the activity result. A background Runnable fetches the list over a SOAP call, and a
 * Handler on the main thread stores it in the static data list and rebuilds the adapter. The swipe
 * menu offers edit, which opens NewAddressActivity, and delete, which runs a second Runnable and
 * Handler pair. Every call to NewAddressActivity uses request code 0, and onActivityResult then
 * refreshes the list, reloads it or finishes this screen.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.SendAddressAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.info.SendAddressInfo;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SendAddressActivity extends Activity implements AdapterView.OnItemClickListener,SwipeMenuListView.OnMenuItemClickListener {
	//声明本地变量
	private String addressId="";
	/**
	 * One static list shared by the handlers, both worker Runnables and the adapter; the intent's
	 * "data" extra fills it first and each finished server load replaces it, so row positions
	 * always index into whichever list came last.
	 */
	public static ArrayList<SendAddressInfo> data;
	private SendAddressAdapter saAdapter;
	/**
	 * Adds two items to every row's menu, edit first and delete second; onMenuItemClick relies on
	 * this order, where index 0 means edit and index 1 means delete.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(
                    getApplicationContext());
            openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                    0xC9, 0xCE)));
            // set item width
            openItem.setWidth(dp2px(90));
            // set item title
            openItem.setTitle("编辑");
            // set item title fontsize
            openItem.setTitleSize(18);
            // set item title font color
            openItem.setTitleColor(Color.BLACK);
            // add to menu
            menu.addMenuItem(openItem);

            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(dp2px(90));
            // set item title
            deleteItem.setTitle("删除");
            // set item title fontsize
            deleteItem.setTitleSize(18);
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };
    /**
     * Converts density-independent pixels to physical pixels for the current screen and truncates
     * the float result; for example, 90 dp at a density of 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
	//声明控件变量
	private MyProgressDialog pd;
	private Toast toast;
	//定义本Activity下的Handler,获得该会员的地址列表
	Handler loadSendAddressHandler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg){
			// Runs on the main thread once LoadSendAddressThread posts its result, so replacing
			// the list and rebuilding the adapter here never touches views from the worker thread.
			data=(ArrayList<SendAddressInfo>) msg.obj;
			loadAddressList();
			//判断pd是否存在，如果存在则关闭pd
			if(pd!=null&&pd.isShowing()){
				pd.dismiss();
			}
		}
	};
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_address);
		// 设置标签栏显示状态
		MyTabHostShow tabhost=new MyTabHostShow(SendAddressActivity.this);
		tabhost.ShowTabHost(-1);
		
		//实例化控件
		toast=new Toast(getApplicationContext());
		pd=new MyProgressDialog(SendAddressActivity.this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		// The server load starts before the extras are read, so the list first shows the data
		// passed in and is rebuilt when the load finishes.
		new Thread(new LoadSendAddressThread()).start();
		Bundle bundle=this.getIntent().getExtras();
		addressId=bundle.getString("addressId");
		data=(ArrayList<SendAddressInfo>) bundle.getSerializable("data");
		//判断该会员是否有地址,没有则跳转到添加地址
		if(data!=null&&data.size()>0){
			loadAddressList();
		}else{
			//跳转到添加用户地址
			Intent intent=new Intent(SendAddressActivity.this,NewAddressActivity.class);
			// When a result carries isNewAddress true, onActivityResult finishes this screen, so
			// this path closes the list after the first address is added.
			intent.putExtra("isUpdate", false);
			intent.putExtra("isNewAddress", true);
			this.startActivityForResult(intent, 0);
			this.overridePendingTransition(0, 0);
		}
		//添加地址
		TextView tv_send_address_news=(TextView) this.findViewById(R.id.tv_send_address_news);
		tv_send_address_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//跳转到添加用户地址
				Intent intent=new Intent(SendAddressActivity.this,NewAddressActivity.class);
				intent.putExtra("isUpdate", false);
				intent.putExtra("isNewAddress", false);
				SendAddressActivity.this.startActivityForResult(intent, 0);
				SendAddressActivity.this.overridePendingTransition(0, 0);
				
			}
		});
		//返回
		ImageView iv_return_back=(ImageView) this.findViewById(R.id.iv_return_back);
		iv_return_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the address that was passed in as addressId has been deleted, back is
				// blocked until another address is tapped, because the caller still holds the
				// deleted one.
				if(isSelectAddress){
					//执行提示重新选择地址
					toast=Toast.makeText(getApplicationContext(), "请重新选择收货地址", Toast.LENGTH_SHORT);
					toast.show();
				}else{
					finish();
					overridePendingTransition(0, 0);
				}
			}
		});
	}
	private void loadAddressList() {
		SwipeMenuListView smlv_address_list=(SwipeMenuListView) this.findViewById(R.id.smlv_address_list);
		// Builds a new adapter over the current static list on each call, so each load replaces
		// the old adapter and listeners.
		saAdapter=new SendAddressAdapter(SendAddressActivity.this,data);
		smlv_address_list.setAdapter(saAdapter);
		smlv_address_list.setOnItemClickListener(this);
		smlv_address_list.setMenuCreator(creator);
		// 监听菜单项点击
		smlv_address_list.setOnMenuItemClickListener(this);
		
	}

	//定义线程，加载会员地址信息
	public class LoadSendAddressThread implements Runnable{

		@Override
		public void run() {
			Message message=new Message();
			// The key and value lists pair up by position, so memberId takes the MemberId cookie
			// and areaId takes the AreaId cookie.
			List<String> key=new ArrayList<String>();
			key.add("memberId");		//会员Id
			key.add("areaId");			//区域Id
			List<String> values=new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			SoapObject so=new Public_CallWebService("LoadSendAddress").returnData(key, values);
			message.obj=new PublicServiceXMLParse().XMLParseSendAddress(so);
			loadSendAddressHandler.sendMessage(message);
		}
		
	}
	//对listview中的每项点击事件进行监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//将选择的收货地址放置到意图中，反馈给调用页
		Intent intent=new Intent();
		// Copies five fields of the tapped row into the result intent with result code 0, then
		// closes the screen.
		intent.putExtra("id", data.get(position).getId());
		intent.putExtra("name", data.get(position).getName());
		intent.putExtra("phone", data.get(position).getPhone());
		intent.putExtra("address", data.get(position).getAddress());
		intent.putExtra("proviceCityArea", data.get(position).getProviceCityArea());
		this.setResult(0, intent);
		finish();
		this.overridePendingTransition(0, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an intent only redraws the rows from the current list.
		if(data==null){
			//适配器信息更新
			saAdapter.notifyDataSetChanged();
		}else{
			// isNewAddress true closes this screen; otherwise, with request code 0, the list is
			// fetched again under a new progress dialog.
			boolean isNewAddress=data.getExtras().getBoolean("isNewAddress");
			if(isNewAddress){
				finish();
				
			}else if(requestCode==0){
				pd=new MyProgressDialog(SendAddressActivity.this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				new Thread(new LoadSendAddressThread()).start();
			}
		}
	}
	/**
	 * Set by deleteSendAddressHandler when the deleted row's id equals addressId; checked by the
	 * back button.
	 */
	private boolean isSelectAddress=false;
	//定义Handler，删除会员收货地址
	Handler deleteSendAddressHandler=new Handler(){
		public void handleMessage(android.os.Message msg){
			// arg1 holds the row index that DeleteSendAddressThread was given, so the same row is
			// checked and removed.
			int index=msg.arg1;
			// Only a result equal to the string "true" removes the row; any other result keeps the
			// list and shows a failure toast.
			if(msg.obj.equals("true")){
				if(addressId.equals(data.get(index).getId())){
					isSelectAddress=true;
				}
				data.remove(index);
				//适配器信息更新
				saAdapter.notifyDataSetChanged();
			}else{
				toast=Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT);
				toast.show();
			}
			if(pd!=null && pd.isShowing()){
				pd.dismiss();
			}
		}
	};
	/**
	 * Deletes one address on the server by the id of the row at the given position, then hands the
	 * outcome and the position to deleteSendAddressHandler.
	 */
	public class DeleteSendAddressThread implements Runnable{

		private int index=0;
		private DeleteSendAddressThread(int index) {
			//初始化变量
			this.index = index;
		}
		@Override
		public void run() {
			Message message=new Message();
			List<String> key=new ArrayList<String>();
			key.add("id");
			key.add("memberId");
			key.add("areaId");
			List<String> values=new ArrayList<String>();
			values.add(data.get(index).getId());
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			message.obj=new Public_CallWebService("DeleteSendAddress").isSucceed(key, values);
			message.arg1=index;
			deleteSendAddressHandler.sendMessage(message);
		}
		
	}
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// index is the menu item's position within the row, as set by creator: 0 opens the edit
		// screen filled with this row, 1 deletes it.
		switch (index) {
        case 0:
        	//执行会员地址修改
        	Intent intent=new Intent(SendAddressActivity.this,NewAddressActivity.class);
        	intent.putExtra("isUpdate", true);
        	intent.putExtra("id", data.get(position).getId());
        	intent.putExtra("name", data.get(position).getName());
        	intent.putExtra("phone", data.get(position).getPhone());
        	intent.putExtra("proviceCityArea", data.get(position).getProviceCityArea());
        	intent.putExtra("address", data.get(position).getAddress());
        	// The row stores its default flag as a string, and parseBoolean turns any value other
        	// than "true" (ignoring case) into false.
        	intent.putExtra("isDefault", Boolean.parseBoolean(data.get(position).getIsDefault()));
        	intent.putExtra("isNewAddress", false);
        	this.startActivityForResult(intent, 0);
        	this.overridePendingTransition(0, 0);
            break;
        case 1:
        	//执行会员地址删除
        	pd=new MyProgressDialog(SendAddressActivity.this);
    		if (pd != null) {
    			pd.setCancelable(false);
    			pd.show();
    		}
            // The position is fixed when the thread starts, and the handler removes the row at
            // that same position once the server answers.
            new Thread(new DeleteSendAddressThread(position)).start();
            break;
		}
		return true;
	}
}
