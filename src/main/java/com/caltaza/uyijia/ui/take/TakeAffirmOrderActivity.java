/*
 * Runs the order confirmation screen for a shop cart passed in through the intent, showing its
 * items and a total that includes freight when the goods fall below the store's free-freight
 * threshold. On start a worker thread loads the member's saved addresses; the chosen address then
 * drives an area check that can double both fees and rebuild the total. Submitting sends the cart,
 * address and fee choices to the order service and opens the payment screen with the returned
 * order number. Each worker thread posts its result to a Handler, so all view changes happen on
 * the main thread, and the fields total, isFreight, addressId, updatePost and isGirl are shared
 * across these steps.
 */
package com.caltaza.uyijia.ui.take;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.TakeAffirmOrderAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.info.SendAddressInfo;
import com.caltaza.uyijia.info.TakeShopCartInfo;
import com.caltaza.uyijia.ui.PayTypeAvtivity;
import com.caltaza.uyijia.ui.SendAddressActivity;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements both listeners itself, so the checkbox and the three clickable views each share one
 * callback dispatched by view id.
 */
public class TakeAffirmOrderActivity extends Activity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	private Toast toast;
	/**
	 * Running order total; onCreate, the checkbox (plus or minus 2) and the area check each change
	 * it, so any new price rule must be applied on every one of these paths.
	 */
	private double total = 0;
	/**
	 * Static, filled by loadSendAddressHandler and handed to the address picker; it stays null
	 * until the first load replies.
	 */
	public static ArrayList<SendAddressInfo> data;
	private boolean isFreight = false;// 是否包含运费
	private String addressId = "";// 地址id
	private MyProgressDialog pd;
	private TextView tv_take_cargo_name_phone, tv_take_cargo_address, tv_new_address, tv_affirm_order_freight,
			tv_affirm_order_total;
	private EditText et_affirm_order_remark;
	private ArrayList<TakeShopCartInfo> menuData;
	private String storeId;
	private int sendFee = 0, postAge = 0;// 免运费额度，运费
	private String remark = "";// 备注
	private String isGirl = "0";// 勾选 belle 选项时为"2"，否则为"0"
	/**
	 * Never assigned in the shown code, so every order sends an empty breakMark.
	 */
	private String breakMark = "";
	private String reserveTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_affirm_order);
		new MyTabHostShow(this).ShowTabHost(-1);
		toast = new Toast(this);

		// Blocks the screen until the address load replies; loadSendAddressHandler dismisses it on
		// both the found and empty branches.
		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}

		// Started before the views are looked up; the reply is handled on the main thread only
		// after onCreate returns, so the fields set below are ready by then.
		new Thread(new LoadSendAddressThread()).start();

		CheckBox cb_affirm_order_belle = (CheckBox) findViewById(R.id.cb_affirm_order_belle);

		RelativeLayout rl_set_address = (RelativeLayout) findViewById(R.id.rl_set_address);
		ImageView iv_return_back = (ImageView) findViewById(R.id.iv_return_back);// 返回键
		TextView tv_affirm_submit_order = (TextView) findViewById(R.id.tv_affirm_submit_order);

		tv_affirm_order_total = (TextView) findViewById(R.id.tv_affirm_order_total);
		tv_take_cargo_name_phone = (TextView) findViewById(R.id.tv_take_cargo_name_phone);
		tv_take_cargo_address = (TextView) findViewById(R.id.tv_take_cargo_address);
		tv_new_address = (TextView) findViewById(R.id.tv_new_address);
		tv_affirm_order_freight = (TextView) findViewById(R.id.tv_affirm_order_freight);
		et_affirm_order_remark = (EditText) findViewById(R.id.et_affirm_order_remark);
		cb_affirm_order_belle.setOnCheckedChangeListener(this);
		iv_return_back.setOnClickListener(this);
		rl_set_address.setOnClickListener(this);
		tv_affirm_submit_order.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();// 接受数据
		// The extras must carry "data"; menuData is read again by the area check to rebuild the
		// total from scratch.
		menuData = (ArrayList<TakeShopCartInfo>) bundle.getSerializable("data");
		ListView lv_affirm_order_list = (ListView) findViewById(R.id.lv_affirm_order_list);
		TakeAffirmOrderAdapter taoAdapter = new TakeAffirmOrderAdapter(this, menuData);
		lv_affirm_order_list.setAdapter(taoAdapter);
		storeId = bundle.getString("storeId");
		sendFee = bundle.getInt("sendFee");
		postAge = bundle.getInt("postAge");
		reserveTime = bundle.getString("reserveTime");
		// Cost is a decimal string and count an integer string; for example "12.5" times "2" plus
		// "8" times "1" gives 33.0.
		for (int i = 0; i < menuData.size(); i++) {
			// 总计价钱：数量乘以每份成本，再把每项相加就是总计
			total += (Double.parseDouble(menuData.get(i).getShopCost()) * Integer.parseInt(menuData.get(i)
					.getShopNum()));
		}
		// Store "-1" adds no freight; otherwise a sendFee of 0 always adds postAge, and a nonzero
		// sendFee adds it only below the threshold, e.g. sendFee 30 and postAge 5 turn goods of 25
		// into 30.0 but leave 33 as 33.0.
		if (storeId.equals("-1")) {
			tv_affirm_order_total.setText("合计：￥" + total);
		} else {
			if (sendFee == 0) {
				total += postAge;
				tv_affirm_order_total.setText("合计：￥" + total);
				isFreight = true;
			} else {
				if (total >= sendFee) {
					tv_affirm_order_total.setText("合计：￥" + total);
				} else {
					total += postAge;
					tv_affirm_order_total.setText("合计：￥" + total);
					isFreight = true;
				}
			}
		}
		if (isFreight) {
			tv_affirm_order_freight.setText("(含运费)");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The change of plus or minus 2 is applied to whatever total is current, so a later area
		// check must add the 2 back itself, which it does through isGirl.
		switch (buttonView.getId()) {
		case R.id.cb_affirm_order_belle:
			if (isChecked) {
				total += 2;
				isGirl = "2";
			} else {
				total -= 2;
				isGirl = "0";
			}
			break;
		default:
			break;
		}
		// Only this path formats to one decimal; the others print the raw double.
		tv_affirm_order_total.setText("合计：￥" + String.format("%.1f", total));
		if (isFreight || isGirl == "2") {
			tv_affirm_order_freight.setText("(含运费)");
		} else {
			tv_affirm_order_freight.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Hides any toast still showing before a new one replaces it.
		toast.cancel();
		switch (v.getId()) {
		case R.id.iv_return_back:
			this.finish();
			this.overridePendingTransition(0, 0);
			break;
		case R.id.tv_affirm_submit_order:// 立即提交订单
			remark = et_affirm_order_remark.getText().toString().trim();
			// Filled by the address load or the picker; empty means no address has been chosen
			// yet.
			if (addressId != null && addressId.length() > 0) {
				toast = Toast.makeText(getApplicationContext(), "正在生成订单，请稍等…", Toast.LENGTH_SHORT);
				toast.show();
				// Off until the reply, so a second tap sends no second order.
				v.setEnabled(false);
				new Thread(new SubmitOrderThread()).start();
			} else {
				toast = Toast.makeText(getApplicationContext(), "请选择收货地址", Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		case R.id.rl_set_address:
			Intent intent = new Intent(TakeAffirmOrderActivity.this, SendAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", data);
			intent.putExtras(bundle);
			// Request code 0 is the one onActivityResult matches.
			startActivityForResult(intent, 0);
			TakeAffirmOrderActivity.this.overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent is treated as no selection; resultCode is not checked.
		if ((data != null) && (requestCode == 0)) {
			Bundle bundle = data.getExtras();
			findViewById(R.id.ll__take_cargo_message).setVisibility(View.VISIBLE);
			tv_new_address.setVisibility(View.GONE);
			addressId = bundle.getString("id");
			tv_take_cargo_name_phone.setText("收货人：" + bundle.getString("name") + "        " + bundle.getString("phone"));
			tv_take_cargo_address.setText(bundle.getString("proviceCityArea") + bundle.getString("address"));
			// A new address can move the order in or out of the store's area, so fees are checked
			// again.
			new Thread(new IfUpdatePostThread()).start();
		}
	}

	// 获取地址
	public class LoadSendAddressThread implements Runnable {
		@Override
		public void run() {
			// Runs on a worker thread because the service call blocks; only the Handler touches
			// views.
			Message msg = new Message();
			List<String> key = new ArrayList<String>();
			key.add("memberId");
			key.add("areaId");
			List<String> value = new ArrayList<String>();
			value.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			value.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			// Keys and values are paired by position, so both lists must keep the same order.
			SoapObject rpc = new Public_CallWebService("LoadSendAddress").returnData(key, value);
			msg.obj = new PublicServiceXMLParse().XMLParseSendAddress(rpc);
			loadSendAddressHandler.sendMessage(msg);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to that
	 * thread's looper and handleMessage runs there.
	 */
	Handler loadSendAddressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			data = (ArrayList<SendAddressInfo>) msg.obj;
			if ((data != null) && (data.size() > 0)) {
				LinearLayout ll__take_cargo_message = (LinearLayout) findViewById(R.id.ll__take_cargo_message);
				ll__take_cargo_message.setVisibility(View.VISIBLE);
				tv_new_address.setVisibility(View.GONE);
				// The first address is shown first; any entry with isDefault "true" then replaces
				// it, and if several are marked, the last one wins.
				addressId = data.get(0).getId();
				tv_take_cargo_name_phone.setText("收货人  " + data.get(0).getName() + "        "
						+ data.get(0).getPhone());
				tv_take_cargo_address.setText(data.get(0).getProviceCityArea() + data.get(0).getAddress());
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getIsDefault().equals("true")) {
						addressId = data.get(i).getId();
						tv_take_cargo_name_phone.setText("收货人：" + data.get(i).getName() + "        "
								+ data.get(i).getPhone());
						tv_take_cargo_address.setText(data.get(i).getProviceCityArea() + data.get(i).getAddress());
					}
				}
				// The area check runs only when at least one address exists.
				new Thread(new IfUpdatePostThread()).start();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} else {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		}
	};

	// 判断这个顾客选择的地址有没有超出本店配送地址
	public class IfUpdatePostThread implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			List<String> key = new ArrayList<String>();
			key.add("addressId");
			key.add("storeId");
			key.add("areaId");
			List<String> value = new ArrayList<String>();
			value.add(addressId);
			value.add(storeId);
			value.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			msg.obj = new TAKE_CallWebService("IfUpdatePost").isSucceed(key, value);
			ifUpdatePostHandler.sendMessage(msg);
		}
	}

	/**
	 * Empty unless the area check doubled the fees; then it holds the doubled postAge as a string.
	 */
	private String updatePost = "";
	Handler ifUpdatePostHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView tv_prompt_update_post = (TextView) findViewById(R.id.tv_prompt_update_post);
			// Any response other than "true" doubles both fees, except for store "-1", which charges
			// no freight. For example, sendFee 30 becomes 60 and postAge 5 becomes 10, sent as
			// updatePost "10".
			if (!msg.obj.equals("true") && !storeId.equals("-1")) {
				tv_prompt_update_post.setVisibility(View.VISIBLE);
				tv_prompt_update_post.setText("您选择的收货地址与店铺地址不在同一区域，所以运费翻倍，给您带来不便，请谅解！");
				int newSendFee = sendFee * 2;
				int newPostAge = postAge * 2;
				updatePost = newPostAge + "";
				// 重新计算合计，只保留已勾选的2元
				total = "2".equals(isGirl) ? 2 : 0;
				for (int i = 0; i < menuData.size(); i++) {
					// 总计价钱：数量乘以每份成本，再把每项相加就是总计
					total += (Double.parseDouble(menuData.get(i).getShopCost()) * Integer.parseInt(menuData.get(i)
							.getShopNum()));
				}
				if (newSendFee == 0) {
					total += newPostAge;
					tv_affirm_order_total.setText("合计：￥" + total);
					isFreight = true;
				} else {
					if (total >= newSendFee) {
						tv_affirm_order_total.setText("合计：￥" + total);
					} else {
						total += newPostAge;
						tv_affirm_order_total.setText("合计：￥" + total);
						isFreight = true;
					}
				}
				if (isFreight) {
					tv_affirm_order_freight.setText("(含运费)");
				}
			} else {
				// Undoes a doubling only when the prompt is visible, meaning an earlier check
				// doubled the fees; otherwise the total is left as it is.
				if (tv_prompt_update_post.getVisibility() == View.VISIBLE) {
					tv_prompt_update_post.setVisibility(View.GONE);
					updatePost = "";
					// 重新计算合计，只保留已勾选的2元
					total = "2".equals(isGirl) ? 2 : 0;
					for (int i = 0; i < menuData.size(); i++) {
						// 总计价钱：数量乘以每份成本，再把每项相加就是总计
						total += (Double.parseDouble(menuData.get(i).getShopCost()) * Integer.parseInt(menuData
								.get(i).getShopNum()));
					}
					if (sendFee == 0) {
						total += postAge;
						tv_affirm_order_total.setText("合计：￥" + total);
						isFreight = true;
					} else {
						if (total >= sendFee) {
							tv_affirm_order_total.setText("合计：￥" + total);
						} else {
							total += postAge;
							tv_affirm_order_total.setText("合计：￥" + total);
							isFreight = true;
						}
					}
					if (isFreight) {
						tv_affirm_order_freight.setText("(含运费)");
					}
				}
			}
		}
	};

	// 提交订单
	public class SubmitOrderThread implements Runnable {
		@Override
		public void run() {
			// Sends ten keys matched by position to ten values; adding a field means adding it to
			// both lists at the same place.
			Message msg = new Message();
			List<String> key = new ArrayList<String>();
			key.add("memberId");
			key.add("areaId");
			key.add("storeId");
			key.add("addressId");
			key.add("updatePost");
			key.add("postAge");
			key.add("reserveTime");
			key.add("breakMark");
			key.add("remark");
			key.add("isGirl");
			List<String> value = new ArrayList<String>();
			value.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			value.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			value.add(storeId);
			value.add(addressId);
			// Holds the doubled freight or stays empty, while postAge below still sends the
			// undoubled fee.
			value.add(updatePost);
			value.add(postAge + "");
			value.add(reserveTime);
			value.add(breakMark);
			value.add(remark);
			value.add(isGirl);
			msg.obj = new TAKE_CallWebService("TakeSubmitOrder").isSucceed(key, value);
			submitOrderHandler.sendMessage(msg);
		}
	}

	Handler submitOrderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any reply other than "false" is taken as the order number passed to the payment
			// screen; "false", or none when the call failed, says the order failed.
			if (msg.obj != null && !msg.obj.equals("false")) {
				Intent it = new Intent(TakeAffirmOrderActivity.this, PayTypeAvtivity.class);
				it.putExtra("orderNo", (String) msg.obj);
				it.putExtra("addressId", addressId);
				startActivity(it);
				// Finishing here means going back from the payment screen does not return to this
				// confirmation screen.
				TakeAffirmOrderActivity.this.finish();
				TakeAffirmOrderActivity.this.overridePendingTransition(0, 0);
			} else {
				toast = Toast.makeText(getApplicationContext(), "系统异常，订单生成失败", Toast.LENGTH_SHORT);
				toast.show();
				// Re-enables the button that onClick disabled, so the user can try again.
				findViewById(R.id.tv_affirm_submit_order).setEnabled(true);
			}
		}
	};
}
