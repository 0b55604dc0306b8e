/*
 * Shows the order confirmation screen, prices the order and submits it. Intent extras choose one
 * of two modes: a cart split into up to three groups shown in an expandable list, or a single
 * buy-now item shown in a fixed row. Both modes add a freight surcharge that depends on the area
 * cookie and the subtotal. Address loading and order submission run on worker threads that call
 * the SOAP services, and Handlers on the UI thread get the results back. The fields set on the UI
 * thread, such as addressId, the ids, the flags and the remark, become the request values that
 * SubmitOrderThread sends.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.AffirmOrderAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.info.SendAddressInfo;
import com.caltaza.uyijia.info.ShopcartInfo;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 订单确认
 */
public class AffirmOrderActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Updated later by the checkbox listener, the address handlers and onActivityResult, so they
	 * stay fields rather than locals of onCreate.
	 */
	private TextView tv_affirm_order_total, tv_take_cargo_name_phone,
			tv_take_cargo_address, tv_new_address, tv_affirm_order_freight;
	private EditText et_affirm_order_remark;

	/**
	 * Running total in yuan, shown to one decimal place. It includes any freight surcharge, and
	 * the urgent and belle checkboxes move it by 5 and 2.
	 */
	private double total = 0;
	/**
	 * Set once any group or the buy-now item gets a surcharge, so the "(含运费)" label stays even
	 * after both fee checkboxes are cleared.
	 */
	private boolean isFreight = false;
	/**
	 * Cart groups taken from the extras; they are set only in cart mode.
	 */
	private ArrayList<ShopcartInfo> orderPjcs, orderOver, orderSale;

	/**
	 * Request values for SubmitOrder. Fields the chosen mode doesn't fill stay empty: cart mode
	 * fills only selectBuy, and buy-now mode fills pId, nums, buyNowType and, for some types,
	 * isTlb, isTls and fromId.
	 */
	private String pId = "";
	private String isTlb = "";
	private String isTls = "";
	private String fromId = "";
	private String nums = "";
	private String addressId = "";
	private String remark = "";
	/**
	 * Held as the literal strings "true" and "false" because every value passed to the web service
	 * is a String.
	 */
	private String isGirl = "false";
	private String isUrgent = "false";
	private String buyNowType = "";
	/**
	 * Slash-joined list of cart item ids, each prefixed by its group, e.g. "p_12/p_15/o_7" for two
	 * supermarket items and one overseas item.
	 */
	private String selectBuy = "";

	/**
	 * Kept so a new message can first cancel the one still showing; onClick and the submit handler
	 * both do this.
	 */
	private Toast toast;
	private MyProgressDialog pd;

	/**
	 * Last address list loaded from the service; it is handed on whole to the address picker.
	 */
	public static ArrayList<SendAddressInfo> data;

	/**
	 * Builds the views, starts the first address load, then fills the screen and the total either
	 * from the cart groups or from the single buy-now item.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affirm_order);

		MyTabHostShow show = new MyTabHostShow(this);
		show.ShowTabHost(-1);

		toast = new Toast(this);
		// The dialog can't be cancelled, and only loadSendAddressHandler dismisses it, so the
		// screen stays blocked until the first address load replies.
		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}

		// false sends the result to loadSendAddressHandler, which picks an address instead of
		// opening the picker.
		new Thread(new LoadSendAddressThread(false)).start();

		CheckBox cb_affirm_order_urgent = (CheckBox) findViewById(R.id.cb_affirm_order_urgent);
		CheckBox cb_affirm_order_belle = (CheckBox) findViewById(R.id.cb_affirm_order_belle);
		LinearLayout ll_affirm_order_buy_now = (LinearLayout) findViewById(R.id.ll_affirm_order_buy_now);
		RelativeLayout rl_set_address = (RelativeLayout) findViewById(R.id.rl_set_address);
		ImageView iv_return_back = (ImageView) findViewById(R.id.iv_return_back);
		TextView tv_affirm_submit_order = (TextView) findViewById(R.id.tv_affirm_submit_order);
		tv_affirm_order_total = (TextView) findViewById(R.id.tv_affirm_order_total);
		tv_take_cargo_name_phone = (TextView) findViewById(R.id.tv_take_cargo_name_phone);
		tv_take_cargo_address = (TextView) findViewById(R.id.tv_take_cargo_address);
		tv_new_address = (TextView) findViewById(R.id.tv_new_address);
		tv_affirm_order_freight = (TextView) findViewById(R.id.tv_affirm_order_freight);
		et_affirm_order_remark = (EditText) findViewById(R.id.et_affirm_order_remark);

		cb_affirm_order_urgent.setOnCheckedChangeListener(this);
		cb_affirm_order_belle.setOnCheckedChangeListener(this);
		iv_return_back.setOnClickListener(this);
		rl_set_address.setOnClickListener(this);
		tv_affirm_submit_order.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// In cart mode the group checks further down can still override this visibility.
		if (bundle.getBoolean("isUrgent")) {
			cb_affirm_order_urgent.setVisibility(View.VISIBLE);
		}

		// The area id chooses the freight rule below; areas other than "1", "4" and "6" pay no
		// freight on these groups.
		String areaId = new CookieHandle().showCookie(getApplicationContext(),
				"AreaId");
		if (bundle.getBoolean("isShopcart")) {
			orderPjcs = (ArrayList<ShopcartInfo>) bundle.getSerializable("orderPjcs");
			orderOver = (ArrayList<ShopcartInfo>) bundle.getSerializable("orderOver");
			orderSale = (ArrayList<ShopcartInfo>) bundle.getSerializable("orderSale");

			// Subtotal is quantity times unit price. The surcharge applies only when the subtotal
			// is above 0 and below the area threshold: area 4 with two items at 12.5 gives 25,
			// which is under 32, so 8 is added for 33.
			double totalPjcs = 0;
			for (ShopcartInfo data : orderPjcs) {
				totalPjcs += Integer.parseInt(data.getNumber())
						* Double.parseDouble(data.getProductPrice());
			}
			if (areaId.equals("1") && totalPjcs < 20 && totalPjcs > 0) {
				totalPjcs += 5;
				isFreight = true;
			} else if (areaId.equals("4") && totalPjcs < 32 && totalPjcs > 0) {
				totalPjcs += 8;
				isFreight = true;
			} else if (areaId.equals("6") && totalPjcs < 24 && totalPjcs > 0) {
				totalPjcs += 6;
				isFreight = true;
			}

			double totalOver = 0;
			for (ShopcartInfo data : orderOver) {
				totalOver += Integer.parseInt(data.getNumber())
						* Double.parseDouble(data.getProductPrice());
			}
			// The overseas group uses one rule for every area: below 20 it adds 5.
			if (totalOver < 20 && totalOver > 0) {
				totalOver += 5;
				isFreight = true;
			}

			double totalSale = 0;
			for (ShopcartInfo data : orderSale) {
				totalSale += Integer.parseInt(data.getNumber())
						* Double.parseDouble(data.getProductPrice());
			}
			// The special-sale group uses the same area thresholds as the supermarket group.
			if (areaId.equals("1") && totalSale < 20 && totalSale > 0) {
				totalSale += 5;
				isFreight = true;
			} else if (areaId.equals("4") && totalSale < 32 && totalSale > 0) {
				totalSale += 8;
				isFreight = true;
			} else if (areaId.equals("6") && totalSale < 24 && totalSale > 0) {
				totalSale += 6;
				isFreight = true;
			}

			// Sum of the three group totals, each already including its own surcharge; e.g. 33 + 0
			// + 0 shows "合计：￥33.0".
			total = totalPjcs + totalOver + totalSale;
			tv_affirm_order_total.setText("合计：￥"
					+ String.format("%.1f", total));

			// Groups are added in the fixed order supermarket, overseas, special sale. The counter
			// j keeps the color slots and the comma-separated names aligned with the list
			// positions that the adapter receives.
			ArrayList<ArrayList<ShopcartInfo>> data = new ArrayList<ArrayList<ShopcartInfo>>();
			String moduleName = "";
			int[] modulecolor = new int[3];
			int j = 0;
			if (orderPjcs != null && orderPjcs.size() > 0) {
				moduleName += "宜佳超市,";
				modulecolor[j] = 0xFF68B92E;
				data.add(orderPjcs);
				// The urgent option is shown here, but the overseas or sale blocks hide it again,
				// so it stays visible only for carts with supermarket items alone.
				cb_affirm_order_urgent.setVisibility(View.VISIBLE);

				j++;

				for (ShopcartInfo pjcsData : orderPjcs) {
					if (selectBuy.length() <= 0)
						selectBuy = "p_" + pjcsData.getId();
					else
						selectBuy += "/p_" + pjcsData.getId();
				}
			}
			if (orderOver != null && orderOver.size() > 0) {
				moduleName += "海外购,";
				modulecolor[j] = 0xFF000000;
				data.add(orderOver);
				cb_affirm_order_urgent.setVisibility(View.GONE);

				j++;

				for (ShopcartInfo overData : orderOver) {
					if (selectBuy.length() <= 0)
						selectBuy = "o_" + overData.getId();
					else
						selectBuy += "/o_" + overData.getId();
				}
			}
			if (orderSale != null && orderSale.size() > 0) {
				moduleName += "特卖汇,";
				modulecolor[j] = 0xFF7D502F;
				data.add(orderSale);
				cb_affirm_order_urgent.setVisibility(View.GONE);

				j++;

				for (ShopcartInfo saleData : orderSale) {
					if (selectBuy.length() <= 0)
						selectBuy = "s_" + saleData.getId();
					else
						selectBuy += "/s_" + saleData.getId();
				}
			}

			ExpandableListView ev_affirm_order_list = (ExpandableListView) findViewById(R.id.ev_affirm_order_list);
			ev_affirm_order_list.setVisibility(View.VISIBLE);
			ll_affirm_order_buy_now.setVisibility(View.GONE);

			AffirmOrderAdapter aoAdapter = new AffirmOrderAdapter(this,
					moduleName.split(","), modulecolor, data);
			ev_affirm_order_list.setGroupIndicator(null);
			ev_affirm_order_list.setAdapter(aoAdapter);

			// split drops the trailing empty string, so "宜佳超市,海外购," yields two names and both
			// groups are expanded.
			for (int i = 0; i < moduleName.split(",").length; i++) {
				ev_affirm_order_list.expandGroup(i);
			}
		} else {
			// Buy-now mode: one product described by separate extras, with its kind given by the
			// int extra "type".
			ImageView iv_affirm_item_tow_image = (ImageView) findViewById(R.id.iv_affirm_item_tow_image);
			TextView tv_affirm_item_tow_name = (TextView) findViewById(R.id.tv_affirm_item_tow_name);
			TextView tv_affirm_item_tow_price = (TextView) findViewById(R.id.tv_affirm_item_tow_price);
			TextView tv_affirm_item_tow_number = (TextView) findViewById(R.id.tv_affirm_item_tow_number);
			TextView tv_affirm_item_tow_color = (TextView) findViewById(R.id.tv_affirm_item_tow_color);

			ImageLoader imgLoader = new ImageLoader(this, true);
			imgLoader.DisplayImage(bundle.getString("image"),
					iv_affirm_item_tow_image);
			tv_affirm_item_tow_name.setText(bundle.getString("productName"));
			tv_affirm_item_tow_price.setText("￥"
					+ bundle.getString("productPrice"));
			tv_affirm_item_tow_number.setText("x" + bundle.getString("number"));
			tv_affirm_item_tow_color.setText("颜色：" + bundle.getString("colorName"));
			// Types 1, 3 and 5 use the area thresholds. Unlike cart mode, they have no check that
			// the total is above 0. Type 2 uses the flat under-20 rule, and type 4 adds no
			// freight.
			total = Integer.parseInt(bundle.getString("number"))
					* Double.parseDouble(bundle.getString("productPrice"));

			switch (bundle.getInt("type")) {
			case 1:
				if (areaId.equals("1") && total < 20) {
					total += 5;
					isFreight = true;
				} else if (areaId.equals("4") && total < 32) {
					total += 8;
					isFreight = true;
				} else if (areaId.equals("6") && total < 24) {
					total += 6;
					isFreight = true;
				}

				pId = bundle.getString("pId");
				isTlb = bundle.getString("isTlb");
				isTls = bundle.getString("isTls");
				nums = bundle.getString("number");

				buyNowType = "PJCS";
				break;
			case 2:
				if (total < 20) {
					total += 5;
					isFreight = true;
				}

				pId = bundle.getString("pId");
				nums = bundle.getString("number");

				buyNowType = "OVER";
				break;
			case 3:
				if (areaId.equals("1") && total < 20) {
					total += 5;
					isFreight = true;
				} else if (areaId.equals("4") && total < 32) {
					total += 8;
					isFreight = true;
				} else if (areaId.equals("6") && total < 24) {
					total += 6;
					isFreight = true;
				}

				pId = bundle.getString("pId");
				nums = bundle.getString("number");
				fromId = bundle.getString("fromId");

				buyNowType = "SALE";
				break;
			case 4:
				// Group-buy orders also lose the belle option, so isGirl stays "false".
				cb_affirm_order_belle.setVisibility(View.GONE);

				pId = bundle.getString("pId");
				nums = bundle.getString("number");
				// Here fromId arrives as an int extra, while type 3 reads it as a String.
				fromId = bundle.getInt("fromId") + "";

				buyNowType = "GCON";
				break;
			// Type 5 is priced and sent exactly like type 1, as "PJCS".
			case 5:
				if (areaId.equals("1") && total < 20) {
					total += 5;
					isFreight = true;
				} else if (areaId.equals("4") && total < 32) {
					total += 8;
					isFreight = true;
				} else if (areaId.equals("6") && total < 24) {
					total += 6;
					isFreight = true;
				}

				pId = bundle.getString("pId");
				isTlb = bundle.getString("isTlb");
				isTls = bundle.getString("isTls");
				nums = bundle.getString("number");

				buyNowType = "PJCS";
				break;
			}

			tv_affirm_order_total.setText("合计：￥"
					+ String.format("%.1f", total));
		}

		// Shown when any surcharge was applied in either mode.
		if (isFreight)
			tv_affirm_order_freight.setText("(含运费)");
	}

	/**
	 * Adds or removes the fee for the checkbox that changed. From 33.0, checking urgent gives 38.0
	 * and then checking belle gives 40.0. Afterwards the label shows "(含运费)" if freight or either
	 * fee applies.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_affirm_order_urgent:
			if (isChecked) {
				total += 5;
				isUrgent = "true";
			} else {
				total -= 5;
				isUrgent = "false";
			}
			break;
		case R.id.cb_affirm_order_belle:
			if (isChecked) {
				total += 2;
				isGirl = "true";
			} else {
				total -= 2;
				isGirl = "false";
			}
			break;
		}

		tv_affirm_order_total.setText("合计：￥" + String.format("%.1f", total));
		if (!isFreight && isUrgent != "true" && isGirl != "true")
			tv_affirm_order_freight.setText("");
		else
			tv_affirm_order_freight.setText("(含运费)");
	}

	/**
	 * Cancels any visible toast first, then goes back, submits the order or opens the address
	 * picker.
	 */
	@Override
	public void onClick(View v) {
		toast.cancel();

		switch (v.getId()) {
		case R.id.iv_return_back:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tv_affirm_submit_order:
			remark = et_affirm_order_remark.getText().toString().trim();
			// addressId stays empty until an address is loaded or picked, and an order can't be
			// sent without one.
			if (addressId == null || addressId.length() <= 0) {
				toast = Toast.makeText(getApplicationContext(), "请选择收货地址",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				toast = Toast.makeText(getApplicationContext(), "正在生成订单，请稍等…",
						Toast.LENGTH_SHORT);
				toast.show();

				// One submit at a time: the button comes back only when the order failed.
				v.setEnabled(false);
				new Thread(new SubmitOrderThread()).start();
			}
			break;
		case R.id.rl_set_address:
			// true sends the fresh list to nextSendAddressHandler, which opens the picker.
			new Thread(new LoadSendAddressThread(true)).start();
			break;
		}
	}

	/**
	 * Request code 0 is the picker started by nextSendAddressHandler. The chosen address replaces
	 * addressId and the shown receiver.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null && requestCode == 0) {
			Bundle bundle = data.getExtras();

			LinearLayout ll_take_cargo_message = (LinearLayout) findViewById(R.id.ll_take_cargo_message);
			ll_take_cargo_message.setVisibility(View.VISIBLE);
			tv_new_address.setVisibility(View.GONE);
			addressId = bundle.getString("id");
			tv_take_cargo_name_phone.setText("收货人："
					+ bundle.getString("name") + "        "
					+ bundle.getString("phone"));
			tv_take_cargo_address.setText(bundle.getString("proviceCityArea")
					+ bundle.getString("address"));
		}
	}

	/**
	 * Runs off the UI thread. It sends the member and area cookies to LoadSendAddress, parses the
	 * reply into a list and posts it to the Handler that isNext selects.
	 */
	public class LoadSendAddressThread implements Runnable {
		private boolean isNext = false;

		private LoadSendAddressThread(boolean isNext) {
			this.isNext = isNext;
		}

		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("memberId");
			key.add("areaId");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));
			Public_CallWebService service = new Public_CallWebService(
					"LoadSendAddress");
			SoapObject so = service.returnData(key, values);
			message.obj = new PublicServiceXMLParse()
					.XMLParseSendAddress(so);

			if (isNext)
				nextSendAddressHandler.sendMessage(message);
			else
				loadSendAddressHandler.sendMessage(message);
		}
	}

	/**
	 * Shows the first address, then lets every entry marked default overwrite it, so the last
	 * default wins. It dismisses the progress dialog even when the list is null or empty.
	 */
	Handler loadSendAddressHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			data = (ArrayList<SendAddressInfo>) msg.obj;
			if (data != null && data.size() > 0) {
				LinearLayout ll_take_cargo_message = (LinearLayout) findViewById(R.id.ll_take_cargo_message);
				ll_take_cargo_message.setVisibility(View.VISIBLE);
				tv_new_address.setVisibility(View.GONE);
				addressId = data.get(0).getId();
				tv_take_cargo_name_phone.setText("收货人  " + data.get(0).getName()
						+ "        " + data.get(0).getPhone());
				tv_take_cargo_address.setText(data.get(0).getProviceCityArea()
						+ data.get(0).getAddress());

				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getIsDefault().equals("true")) {
						addressId = data.get(i).getId();
						tv_take_cargo_name_phone.setText("收货人："
								+ data.get(i).getName() + "        "
								+ data.get(i).getPhone());
						tv_take_cargo_address.setText(data.get(i)
								.getProviceCityArea() + data.get(i).getAddress());
					}
				}
			}

			if (pd != null && pd.isShowing())
				pd.dismiss();
		}
	};

	/**
	 * Opens the picker with the list and the current addressId, expecting a result under request
	 * code 0. A null list opens nothing.
	 */
	Handler nextSendAddressHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			data = (ArrayList<SendAddressInfo>) msg.obj;
			if (data != null) {
				Intent intent = new Intent(AffirmOrderActivity.this,
						SendAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", data);
				intent.putExtras(bundle);
				intent.putExtra("addressId", addressId);
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
			}
		}
	};

	/**
	 * Keys and values are parallel lists, so each value must be added at the same position as its
	 * key; the cookies are read fresh at send time.
	 */
	public class SubmitOrderThread implements Runnable {
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("pId");
			key.add("isTlb");
			key.add("isTls");
			key.add("areaId");
			key.add("fromId");
			key.add("memberId");
			key.add("nums");
			key.add("addressId");
			key.add("remark");
			key.add("isGirl");
			key.add("isUrgent");
			key.add("buyNowType");
			key.add("selectBuy");
			List<String> values = new ArrayList<String>();
			values.add(pId);
			values.add(isTlb);
			values.add(isTls);
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));
			values.add(fromId);
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"MemberId"));
			values.add(nums);
			values.add(addressId);
			values.add(remark);
			values.add(isGirl);
			values.add(isUrgent);
			values.add(buyNowType);
			values.add(selectBuy);
			Public_CallWebService service = new Public_CallWebService(
					"SubmitOrder");
			// The reply string, or null when the call fails, goes to submitOrderHandler, which
			// decides between error and success.
			message.obj = service.isSucceed(key, values);
			submitOrderHandler.sendMessage(message);
		}
	}

	Handler submitOrderHandler = new Handler() {
		public void handleMessage(Message msg) {
			String reply = (String) msg.obj;
			toast.cancel();
			// The reply "0", or none when the call failed, means a system error and "1" means out
			// of stock. Anything else is taken as the new order number.
			if (reply == null || reply.equals("0")) {
				toast = Toast.makeText(getApplicationContext(), "系统异常，订单生成失败",
						Toast.LENGTH_SHORT);
				toast.show();
				findViewById(R.id.tv_affirm_submit_order).setEnabled(true);
			} else if (reply.equals("1")) {
				toast = Toast.makeText(getApplicationContext(), "库存不足，订单生成失败",
						Toast.LENGTH_SHORT);
				toast.show();
				findViewById(R.id.tv_affirm_submit_order).setEnabled(true);
			} else {
				// On success the submit button stays disabled, because this screen finishes after
				// passing the order number and address to the payment screen.
				Intent intent = new Intent(AffirmOrderActivity.this,
						PayTypeAvtivity.class);
				intent.putExtra("orderNo", reply);
				intent.putExtra("addressId", addressId);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		}
	};

}
