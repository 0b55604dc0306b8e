/*
 * Lets the user pick a color variant and a quantity for a product, then either opens the
 * order-confirmation screen or subscribes to a reminder through a web service. onCreate fills the
 * views either from a passed list of color variants or from single product extras. It records the
 * chosen variant in shared fields, which grid taps and the color preselection overwrite. onClick
 * and the background worker read those fields. The worker posts the service result to a handler on
 * the main thread, which shows the outcome and closes the screen on success.
 */
package com.caltaza.uyijia.ui.gcon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.ChooseColorGridItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.GCON_CallWebService;
import com.caltaza.uyijia.info.ProductColorInfo;
import com.caltaza.uyijia.ui.AffirmOrderActivity;
import com.garrario.custom.controls.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购房团-详情页面-选择订购数量
 *
 */
public class GconDetailedChooseActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Color variants from the "data" extra; when null or empty, the single-product extras are used
	 * instead and the color grid is hidden.
	 */
	private ArrayList<ProductColorInfo> data;
	private EditText et_detailed_chppse_edit;
	/**
	 * Starts as a blank Toast so onKeyDown can cancel it even before any message has been shown.
	 */
	private Toast toast;
	/**
	 * Details of the currently selected variant; the buy button and the reminder worker read these
	 * when clicked.
	 */
	private String colorName, pId, image, productName, productPrice;
	/**
	 * Set only in the no-variant branch from "fromId"; otherwise it keeps its default 0, so the
	 * reminder mode applies only to that branch.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gcon_detailed_choose);
		toast = new Toast(getApplicationContext());
		Bundle bundle = getIntent().getExtras();
		data = (ArrayList<ProductColorInfo>) bundle.getSerializable("data");

		ImageView iv_detailed_choose_image = (ImageView) findViewById(R.id.iv_detailed_choose_image); // 缩略图片
		TextView tv_detailed_choose_price = (TextView) findViewById(R.id.tv_detailed_choose_price); // 价格
		TextView tv_detailed_choose_stock = (TextView) findViewById(R.id.tv_detailed_choose_stock); // 库存
		TextView tv_detailed_choose_color = (TextView) findViewById(R.id.tv_detailed_choose_color); // 颜色
		MyGridView mgv_detailed_choose_color = (MyGridView) findViewById(R.id.mgv_detailed_choose_color);
		et_detailed_chppse_edit = (EditText) findViewById(R.id.et_detailed_chppse_edit);
		Button btn_detailed_choose_minus = (Button) findViewById(R.id.btn_detailed_choose_minus); // 减
		Button btn_detailed_chppse_plus = (Button) findViewById(R.id.btn_detailed_chppse_plus); // 加
		TextView tv_buy_now_app = (TextView) findViewById(R.id.tv_buy_now_app); // 立即购买按钮
		RelativeLayout rl_detailed_choose = (RelativeLayout) findViewById(R.id.rl_detailed_choose);
		ImageView iv_detailed_choose_close = (ImageView) findViewById(R.id.iv_detailed_choose_close);

		rl_detailed_choose.setOnClickListener(this);
		iv_detailed_choose_close.setOnClickListener(this);
		btn_detailed_choose_minus.setOnClickListener(this);
		btn_detailed_chppse_plus.setOnClickListener(this);
		tv_buy_now_app.setOnClickListener(this);
		// The quantity field starts at 1, the same value onClick falls back to for unreadable
		// input.
		et_detailed_chppse_edit.setText("1");

		if (data != null && data.size() > 0) {
			final ImageLoader mImageLoader = new ImageLoader(this, true);
			mImageLoader.DisplayImage(data.get(0).getImage(),
					iv_detailed_choose_image);
			tv_detailed_choose_price.setText("￥" + data.get(0).getProductPrice());
			tv_detailed_choose_stock.setText("库存: " + data.get(0).getStock());
			pId = data.get(0).getId();
			image = data.get(0).getImage();
			productName = data.get(0).getProductName();
			productPrice = data.get(0).getProductPrice();
			colorName = data.get(0).getColorName();

			final ChooseColorGridItemAdapter ccgiAdapter = new ChooseColorGridItemAdapter(this, data);
			mgv_detailed_choose_color.setAdapter(ccgiAdapter);
			// Item 0 is selected by default; the loop below replaces it when a variant matches the
			// "color" extra.
			ccgiAdapter.setSelectedItem(0);
			mgv_detailed_choose_color
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// A tap refreshes the image, price and stock and overwrites the shared
						// fields, so the buy button always uses the last tapped variant.
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							ccgiAdapter.setSelectedItem(position);
							ccgiAdapter.notifyDataSetChanged();
							mImageLoader.DisplayImage(
									data.get(position).getImage(),
									iv_detailed_choose_image);
							tv_detailed_choose_price.setText("￥" + data.get(position).getProductPrice());
							tv_detailed_choose_stock.setText("库存: " + data.get(position).getStock());
							pId = data.get(position).getId();
							image = data.get(position).getImage();
							productName = data.get(position).getProductName();
							productPrice = data.get(position).getProductPrice();
							colorName = data.get(position).getColorName();
						}
					});
			// 预选传入的颜色
			for (int i = 0; i < data.size(); i++) {
				// Each match overwrites the fields, so if several entries share the color name the
				// last one wins; no match keeps item 0.
				if (data.get(i).getColorName()
						.equals(bundle.getString("color"))) {
					ccgiAdapter.setSelectedItem(i);
					mImageLoader.DisplayImage(data.get(i).getImage(),
							iv_detailed_choose_image);
					tv_detailed_choose_price.setText("￥" + data.get(i).getProductPrice());
					tv_detailed_choose_stock.setText("库存: " + data.get(i).getStock());
					pId = data.get(i).getId();
					image = data.get(i).getImage();
					productName = data.get(i).getProductName();
					productPrice = data.get(i).getProductPrice();
					colorName = data.get(i).getColorName();
				}
			}
		} else {
			new ImageLoader(this, true).DisplayImage(bundle.getString("image"),
					iv_detailed_choose_image);
			tv_detailed_choose_price.setText("￥" + bundle.getString("productPrice"));
			tv_detailed_choose_stock.setText("库存: " + bundle.getString("stock"));
			tv_detailed_choose_color.setText("颜色：无");
			mgv_detailed_choose_color.setVisibility(View.GONE);
			pId = bundle.getString("pId");
			image = bundle.getString("image");
			productName = bundle.getString("productName");
			productPrice = bundle.getString("productPrice");
			// Without a variant list, the color sent to the order screen is the literal "无",
			// matching the label shown.
			colorName = "无";
			type = bundle.getInt("fromId");
		}

		// -4 marks reminder mode: the buy button becomes a subscribe action handled in onClick.
		if (type == -4) {
			tv_buy_now_app.setText("消息提醒");
		}
	}

	public void onClick(View v) {
		// The quantity is read before the switch for every click, including close. An empty or
		// unreadable field counts as 1, the starting quantity, and shows it.
		int number;
		try {
			number = Integer.parseInt(et_detailed_chppse_edit.getText()
					.toString());
		} catch (NumberFormatException e) {
			number = 1;
			et_detailed_chppse_edit.setText("1");
		}
		switch (v.getId()) {
		case R.id.rl_detailed_choose:
			finish();
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_top);
			break;
		case R.id.iv_detailed_choose_close:
			finish();
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_top);
			break;
		case R.id.btn_detailed_choose_minus:
			// Minus never goes below 1: 3 becomes 2, while 1 stays 1 and the field is not
			// rewritten.
			if (number > 1) {
				number--;
				et_detailed_chppse_edit.setText(number + "");
			}
			break;
		case R.id.btn_detailed_chppse_plus:
			// Plus adds one with no comparison against the displayed stock.
			number++;
			et_detailed_chppse_edit.setText(number + "");
			break;
		case R.id.tv_buy_now_app:
			if (type == -4) { // 团购房源进入
				// The web call blocks, so it runs on a new thread and reports back through
				// tomGconRemindHandler.
				new Thread(new TomGconRemindThread()).start();
			} else {
				Intent intent = new Intent(getApplicationContext(), AffirmOrderActivity.class);
				intent.putExtra("isShopcart", false);
				intent.putExtra("pId", pId);
				intent.putExtra("isTlb", "");
				intent.putExtra("isTls", "");
				intent.putExtra("image", image);
				intent.putExtra("productName", productName);
				intent.putExtra("productPrice", productPrice);
				// Passes the field's trimmed text, not the parsed int; an unreadable entry has
				// already been reset to "1" above.
				intent.putExtra("number", et_detailed_chppse_edit.getText().toString().trim());
				intent.putExtra("colorName", colorName);
				intent.putExtra("fromId", type);
				// "type" is fixed at 4 for this screen, while the caller's value travels
				// separately as "fromId".
				intent.putExtra("type", 4); // 购房团的单子进入确认订单页面
				intent.putExtra("isUrgent", false);
				this.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Built when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views and call finish.
	 */
	Handler tomGconRemindHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The worker stores the service result in msg.obj; only a value equal to the string
			// "true" counts as success. Failure leaves the screen open for another try.
			if (msg.obj.equals("true")) {
				toast = Toast.makeText(GconDetailedChooseActivity.this, "订阅成功", Toast.LENGTH_SHORT);
				toast.show();
				finish();
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			} else {
				toast = Toast.makeText(GconDetailedChooseActivity.this, "订阅失败", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};

	/**
	 * 房源订阅
	 * 
	 */
	public class TomGconRemindThread implements Runnable {
		/**
		 * Keys and values are parallel lists and must stay in the same order: pId, a fixed typeId
		 * of "1", then the member and area ids read from CookieHandle.
		 */
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("pId");
			key.add("typeId");
			key.add("memberId");
			key.add("areaId");
			List<String> values = new ArrayList<String>();
			values.add(pId);
			values.add("1");
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			GCON_CallWebService callWebService = new GCON_CallWebService("TomGconRemind");
			// The result of the "TomGconRemind" call goes into the message unchanged; the handler
			// decides success.
			message.obj = callWebService.isSucceed(key, values);
			tomGconRemindHandler.sendMessage(message);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press cancels the current toast, whether it is the blank initial one or a result
		// message.
		toast.cancel();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes with the same slide animation as the close controls; returning true
			// consumes the event so the default back handling does not also run.
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
