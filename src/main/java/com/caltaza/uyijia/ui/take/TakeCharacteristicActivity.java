/*
 * Lets the user pick options for one take-out item across up to five GridViews, then sends the
 * chosen options and a computed price to a web service to add a cart entry or update an existing
 * one. isCharacter decides which grids appear: indexes 0, 1, 3 and 4 are single-choice required
 * groups, and index 2 is a multi-choice add-on group with a price on each option. Grid click
 * listeners record picks in the remark fields, remarkArray, momey and assistMomey. The confirm
 * click checks the required groups, joins remarkArray and starts a background Runnable whose
 * result string reaches addTakeShopCartHandler on the main thread.
 */
package com.caltaza.uyijia.ui.take;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.TakeCharacteristicAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.garrario.custom.controls.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class TakeCharacteristicActivity extends Activity implements View.OnClickListener{
	/**
	 * Five flags from the extras: index 0 is grid a, 1 grid b, 2 the add-on grid, 3 grid c, 4 grid
	 * d.
	 */
	private boolean[] isCharacter;
	private MyProgressDialog pd;
	private Toast toast;
	/**
	 * remark holds grid a's current pick; remark1, remark3 and remark4 hold the picks for grids b,
	 * c and d. Add-on picks go straight into remarkArray.
	 */
	private String remark = "";
	private String remark1 = "";
	/**
	 * Ordered option texts, joined with "/" on confirm. Add-ons are appended when clicked;
	 * required picks are appended at confirm time.
	 */
	private List<String> remarkArray=new ArrayList<String>();
	private String remark3 = "";
	private String remark4 = "";
	private String originalRemark = "";
	
	/**
	 * Created as a field of the activity, so it is bound to the main looper and handleMessage runs
	 * on the UI thread. "true" finishes with result code 0, "0" shows the taste-update failure
	 * toast, and any other value shows the add failure toast. The progress dialog is dismissed in
	 * every branch.
	 */
	Handler addTakeShopCartHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.obj.equals("true")){
				Intent intent = new Intent();
				setResult(0, intent);
				finish();
			}else if(msg.obj.equals("0")){
				toast = Toast.makeText(getApplicationContext(), "抱歉，口味修改失败", Toast.LENGTH_SHORT);
				toast.show();
			}else{
				toast = Toast.makeText(getApplicationContext(), "抱歉，加入菜单失败", Toast.LENGTH_SHORT);
				toast.show();
			}
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		};
	};
	private String takeOutId = "";
	private String remarks = ""; 
	/**
	 * momey starts as the first "/" segment of price and is replaced when a grid-a option is
	 * picked; assistMomey is the integer sum of the checked add-on prices.
	 */
	private double momey = 0;
	private int assistMomey = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_characteristic);
		
		toast = new Toast(getApplicationContext());
		Bundle bundle=getIntent().getExtras(); 
		isCharacter = bundle.getBooleanArray("isCharacter");
		String characteristic = bundle.getString("characteristic");
		final String characteristic1 = bundle.getString("characteristic1");
		final String characteristic2 = bundle.getString("characteristic2");
		final String characteristic3 = bundle.getString("characteristic3");
		final String characteristic4 = bundle.getString("characteristic4");
		String name = bundle.getString("name");
		final String price = bundle.getString("price");
		// Example: price "12/15" gives momey 12.0 before any pick.
		momey = Double.parseDouble(price.split("/")[0]);
		takeOutId = bundle.getString("takeOutId");
		originalRemark = bundle.getString("remark");
		
		// When the base options equal characteristic1, grid a is hidden. Because isCharacter[0]
		// itself is cleared, onClick also stops requiring a grid-a pick.
		if(characteristic.equals(characteristic1)){
			characteristic = "0";
			isCharacter[0] = false;
		}
		
		TextView tv_taste_name = (TextView) findViewById(R.id.tv_taste_name);
		ImageView iv_taste_close = (ImageView) findViewById(R.id.iv_taste_close);
		TextView tv_takeou_taste_confirm = (TextView) findViewById(R.id.tv_takeou_taste_confirm);
		TextView tv_takeou_taste_character = (TextView) findViewById(R.id.tv_takeou_taste_character);
		final GridView gv_takeou_required_a_grid = (GridView) findViewById(R.id.gv_takeou_required_a_grid);
		final GridView gv_takeou_required_b_grid = (GridView) findViewById(R.id.gv_takeou_required_b_grid);
		final GridView gv_takeou_taste_assist_grid = (GridView) findViewById(R.id.gv_takeou_taste_assist_grid);
		final GridView gv_takeou_required_c_grid = (GridView) findViewById(R.id.gv_takeou_required_c_grid);
		final GridView gv_takeou_required_d_grid = (GridView) findViewById(R.id.gv_takeou_required_d_grid);
		
		tv_taste_name.setText(name);
		iv_taste_close.setOnClickListener(this);
		tv_takeou_taste_confirm.setOnClickListener(this);
		// In edit mode the entry's previous remark is shown.
		if(originalRemark.length()>0){
			tv_takeou_taste_character.setText(originalRemark);
		}
		
		if(isCharacter[0]){
			gv_takeou_required_a_grid.setVisibility(View.VISIBLE);
			
			// Each label gets "￥" and a price appended so the click handler can split it back.
			// Per-option prices are used only when price has more than one segment and the counts
			// match; otherwise every option gets the first price. Example: "S/L" with "10/12"
			// gives "S￥10" and "L￥12"; with "10" both end in "￥10".
			final String[] str = characteristic.split("/");
			if(price.split("/").length>1&&str.length==price.split("/").length){
				if(str.length==price.split("/").length){
					for (int i = 0; i < str.length; i++) {
						str[i] = str[i]+"￥"+price.split("/")[i];
					}
				}
			} else {
				for (int i = 0; i < str.length; i++) {
					str[i] = str[i]+"￥"+price.split("/")[0];
				}
			}
			
			final TakeCharacteristicAdapter tcAdapter = new TakeCharacteristicAdapter(TakeCharacteristicActivity.this, str);
			
			gv_takeou_required_a_grid.setAdapter(tcAdapter);
			gv_takeou_required_a_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TakeCharacteristicAdapter.ViewHolder holder=(TakeCharacteristicAdapter.ViewHolder)view.getTag();
					// Only an unchecked option reacts, so tapping the checked one cannot clear the
					// group's single required pick.
					if(!holder.cb_take_character_checked.isChecked()){
						holder.cb_take_character_checked.toggle();
						
						// Example: tapping "L￥12" sets momey to 12.0 and remark to "L". The old
						// remark is removed first because a failed confirm may already have added
						// it to remarkArray.
						momey = Double.parseDouble(str[position].split("￥")[1]);
						remarkArray.remove(remark);
						remark = str[position].split("￥")[0];
						// Clearing every flag before setting the clicked one keeps the adapter's
						// selection map single-choice, and notifyDataSetChanged redraws the other
						// checkboxes.
						for (int i = 0; i < tcAdapter.getCount(); i++) {
							tcAdapter.getIsSelected().put(i, false);
						}
						tcAdapter.getIsSelected().put(position, holder.cb_take_character_checked.isChecked());
						tcAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		if(isCharacter[1]){
			gv_takeou_required_b_grid.setVisibility(View.VISIBLE);
			final String[] str = characteristic1.split("/");
			final TakeCharacteristicAdapter tcAdapter = new TakeCharacteristicAdapter(TakeCharacteristicActivity.this, str);
			
			gv_takeou_required_b_grid.setAdapter(tcAdapter);
			gv_takeou_required_b_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TakeCharacteristicAdapter.ViewHolder holder=(TakeCharacteristicAdapter.ViewHolder)view.getTag();
					if(!holder.cb_take_character_checked.isChecked()){
						holder.cb_take_character_checked.toggle();
						// Grid b follows grid a's pattern, but its options have no price, so momey
						// is left unchanged.
						remarkArray.remove(remark1);
						remark1 = str[position];
						for (int i = 0; i < tcAdapter.getCount(); i++) {
							tcAdapter.getIsSelected().put(i, false);
						}
						tcAdapter.getIsSelected().put(position, holder.cb_take_character_checked.isChecked());
						tcAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		// Grids c and d repeat grid b's logic with remark3 and remark4.
		if(isCharacter[3]){
			gv_takeou_required_c_grid.setVisibility(View.VISIBLE);
			final String[] str = characteristic3.split("/");
			final TakeCharacteristicAdapter tcAdapter = new TakeCharacteristicAdapter(TakeCharacteristicActivity.this, str);
			
			gv_takeou_required_c_grid.setAdapter(tcAdapter);
			gv_takeou_required_c_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TakeCharacteristicAdapter.ViewHolder holder=(TakeCharacteristicAdapter.ViewHolder)view.getTag();
					if(!holder.cb_take_character_checked.isChecked()){
						holder.cb_take_character_checked.toggle();
						remarkArray.remove(remark3);
						remark3 = str[position];
						for (int i = 0; i < tcAdapter.getCount(); i++) {
							tcAdapter.getIsSelected().put(i, false);
						}
						tcAdapter.getIsSelected().put(position, holder.cb_take_character_checked.isChecked());
						tcAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		if(isCharacter[4]){
			gv_takeou_required_d_grid.setVisibility(View.VISIBLE);
			final String[] str = characteristic4.split("/");
			final TakeCharacteristicAdapter tcAdapter = new TakeCharacteristicAdapter(TakeCharacteristicActivity.this, str);
			
			gv_takeou_required_d_grid.setAdapter(tcAdapter);
			gv_takeou_required_d_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TakeCharacteristicAdapter.ViewHolder holder=(TakeCharacteristicAdapter.ViewHolder)view.getTag();
					if(!holder.cb_take_character_checked.isChecked()){
						holder.cb_take_character_checked.toggle();
						remarkArray.remove(remark4);
						remark4 = str[position];
						for (int i = 0; i < tcAdapter.getCount(); i++) {
							tcAdapter.getIsSelected().put(i, false);
						}
						tcAdapter.getIsSelected().put(position, holder.cb_take_character_checked.isChecked());
						tcAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		if(isCharacter[2]){
			gv_takeou_taste_assist_grid.setVisibility(View.VISIBLE);
			// Every add-on option must contain "￥" followed by an integer, because
			// Integer.parseInt reads the price; a decimal price throws NumberFormatException.
			final String[] str = characteristic2.split("/");
			final TakeCharacteristicAdapter tcAdapter = new TakeCharacteristicAdapter(TakeCharacteristicActivity.this, str);
			
			gv_takeou_taste_assist_grid.setAdapter(tcAdapter);
			gv_takeou_taste_assist_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TakeCharacteristicAdapter.ViewHolder holder=(TakeCharacteristicAdapter.ViewHolder)view.getTag();
					// Toggles both ways: checking adds the price and appends the label, and
					// unchecking subtracts the price and removes the first equal label. Example:
					// checking "egg￥2" raises assistMomey by 2.
					holder.cb_take_character_checked.toggle();
					tcAdapter.getIsSelected().put(position, holder.cb_take_character_checked.isChecked());
					if(holder.cb_take_character_checked.isChecked()){
						assistMomey += Integer.parseInt(str[position].split("￥")[1]);
						remarkArray.add(str[position].split("￥")[0]);
					}else{
						assistMomey -= Integer.parseInt(str[position].split("￥")[1]);
						remarkArray.remove(str[position].split("￥")[0]);
					}
				}
			});			
		}
	}

	
	@Override
	public void onClick(View v) {
		// toast was set in onCreate, so cancel() always has an instance to act on.
		toast.cancel();
		
		switch(v.getId()){
		case R.id.iv_taste_close:
			finish();
			break;
		case R.id.tv_takeou_taste_confirm:
			// Each required group either moves its pick to the end of remarkArray, where
			// remove-then-add prevents duplicates on repeated confirms, or, if the group is shown
			// with no pick, shows a toast and breaks out of the switch so nothing is submitted.
			if(remark.length()>0){
				remarkArray.remove(remark);
				remarkArray.add(remark);
			}else{
				if(isCharacter[0]){
					toast = Toast.makeText(getApplicationContext(), "请选择必选项", Toast.LENGTH_SHORT);
					toast.show();
					break;
				}
			}
			if(remark1.length()>0){
				remarkArray.remove(remark1);
				remarkArray.add(remark1);
			}else{
				if(isCharacter[1]){
					toast = Toast.makeText(getApplicationContext(), "请选择必选项", Toast.LENGTH_SHORT);
					toast.show();
					break;
				}
			}
			if(remark3.length()>0){
				remarkArray.remove(remark3);
				remarkArray.add(remark3);
			}else{
				if(isCharacter[3]){
					toast = Toast.makeText(getApplicationContext(), "请选择必选项", Toast.LENGTH_SHORT);
					toast.show();
					break;
				}
			}
			if(remark4.length()>0){
				remarkArray.remove(remark4);
				remarkArray.add(remark4);
			}else{
				if(isCharacter[4]){
					toast = Toast.makeText(getApplicationContext(), "请选择必选项", Toast.LENGTH_SHORT);
					toast.show();
					break;
				}
			}
			//记录备注，并提交到服务器(个性口味数组)
			remarks = "";
			for (int i = 0; i < remarkArray.size(); i++) {
				remarks += remarkArray.get(i)+"/";				
			}
			// The non-cancelable dialog stays up until the handler dismisses it.
			pd=new MyProgressDialog(this);
			if (pd != null) {
				pd.setCancelable(false);
				pd.show();
			}
			
			// A non-empty original remark means edit mode; takeOutId then holds the cart entry id.
			if(originalRemark.length()>0){
				new Thread(new UpdateTakeShopCartThread()).start();
			}else{
				new Thread(new AddTakeShopCartThread()).start();
			}
			break;
		}
	}

	/**
	 * Runs off the main thread and reads MemberId and AreaId via CookieHandle. key and values are
	 * matched by index, so their orders must agree. The price sent is momey plus assistMomey, e.g.
	 * 12.0 plus 2 gives "14.0".
	 */
	private class AddTakeShopCartThread implements Runnable{
		@Override
		public void run() {
			Message message=new Message();
			
			List<String> key = new ArrayList<String>();
			key.add("memberId");
			key.add("areaId");
			key.add("takeOutId");
			key.add("remark");
			key.add("momey");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(takeOutId);
			values.add(remarks);
			values.add(String.valueOf(momey+assistMomey));
			
			// The string from isSucceed becomes message.obj, which the handler compares with
			// "true" and "0".
			message.obj = new TAKE_CallWebService("AddTakeShopCart").isSucceed(key,values);
			addTakeShopCartHandler.sendMessage(message);
		}		
	}
	
	/**
	 * Sends takeOutId as shopCardId together with the new remark and price, and reports back
	 * through the same handler.
	 */
	private class UpdateTakeShopCartThread implements Runnable{
		@Override
		public void run() {
			Message message=new Message();
			
			List<String> key = new ArrayList<String>();
			key.add("shopCardId");
			key.add("remark");
			key.add("momey");
			List<String> values = new ArrayList<String>();
			values.add(takeOutId);
			values.add(remarks);
			values.add(String.valueOf(momey+assistMomey));
			
			message.obj = new TAKE_CallWebService("UpdateTakeShopCart").isSucceed(key,values);
			addTakeShopCartHandler.sendMessage(message);
		}
	}
}
