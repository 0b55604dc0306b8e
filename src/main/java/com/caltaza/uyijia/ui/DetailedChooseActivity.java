/*
 * A bottom-sheet screen for picking a product variant and a quantity, then adding it to the cart,
 * buying it now, or changing an existing cart line. onCreate reads the variants and settings from
 * the intent extras and copies the chosen variant into the pId, image, productName, productPrice
 * and colorName fields; a grid tap or a matching "color" extra changes them later. onClick reads
 * those fields and the quantity box, then either starts the order screen or runs a Runnable that
 * calls a web service on a new thread. That thread's reply goes through addShopCartHandler back on
 * the UI thread, which closes the screen or shows a toast.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.ChooseColorGridItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.OVER_CallWebService;
import com.caltaza.uyijia.basedao.PJCS_CallWebService;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.basedao.SALE_CallWebService;
import com.caltaza.uyijia.info.ProductColorInfo;
import com.garrario.custom.controls.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class DetailedChooseActivity extends Activity implements View.OnClickListener {
	private EditText et_detailed_chppse_edit;
	private ArrayList<ProductColorInfo> data;
	/**
	 * The selected variant's fields are shared by the UI thread and the background runnables. sId
	 * is set only in edit mode, and toAreaId always comes from the extras.
	 */
	private String pId, image, productName, productPrice,colorName,sId,toAreaId;
	/**
	 * Chooses both the add-to-cart service in AddShopCartThread and the extras sent by buy-now.
	 * Only 1, 2, 3 and 5 have an add call.
	 */
	private int type;
	/**
	 * Replaced each time the handler shows a message, so onKeyDown cancels only the latest toast.
	 */
	private Toast toast;
	private TextView tv_detailed_confirm_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed_choose);
		// Gives onKeyDown a non-null toast to cancel even if no message has been shown yet.
		toast = new Toast(getApplicationContext());
		Bundle bundle = this.getIntent().getExtras();
		// A null or empty list means the product has no colour choices, and the else branch below
		// reads its details from single extras instead.
		data = (ArrayList<ProductColorInfo>) bundle.getSerializable("data");
		type = bundle.getInt("type");
		toAreaId =  bundle.getString("toAreaId");
		final ImageView iv_detailed_choose_image = (ImageView) findViewById(R.id.iv_detailed_choose_image);
		final TextView tv_detailed_choose_price = (TextView) findViewById(R.id.tv_detailed_choose_price);
		final TextView tv_detailed_choose_stock = (TextView) findViewById(R.id.tv_detailed_choose_stock);
		final TextView tv_detailed_choose_color = (TextView) findViewById(R.id.tv_detailed_choose_color);
		MyGridView mgv_detailed_choose_color = (MyGridView) findViewById(R.id.mgv_detailed_choose_color);

		et_detailed_chppse_edit = (EditText) findViewById(R.id.et_detailed_chppse_edit);

		Button btn_detailed_choose_minus = (Button) findViewById(R.id.btn_detailed_choose_minus);
		Button btn_detailed_chppse_plus = (Button) findViewById(R.id.btn_detailed_chppse_plus);

		TextView tv_add_cart_app = (TextView) findViewById(R.id.tv_add_cart_app);
		TextView tv_buy_now_app = (TextView) findViewById(R.id.tv_buy_now_app);

		RelativeLayout rl_detailed_choose = (RelativeLayout) findViewById(R.id.rl_detailed_choose);
		ImageView iv_detailed_choose_close = (ImageView) findViewById(R.id.iv_detailed_choose_close);
		
		tv_detailed_confirm_update = (TextView) findViewById(R.id.tv_detailed_confirm_update);
		LinearLayout ll_detailed_add_buy = (LinearLayout) findViewById(R.id.ll_detailed_add_buy);

		rl_detailed_choose.setOnClickListener(this);
		iv_detailed_choose_close.setOnClickListener(this);
		btn_detailed_choose_minus.setOnClickListener(this);
		btn_detailed_chppse_plus.setOnClickListener(this);
		tv_add_cart_app.setOnClickListener(this);
		tv_buy_now_app.setOnClickListener(this);

		// The default quantity, which edit mode overwrites with the "number" extra further down.
		et_detailed_chppse_edit.setText("1");
		if (data != null && data.size() > 0) {
			// Kept in a final local so the grid listener reuses the same loader for later taps.
			final ImageLoader mImageLoader = new ImageLoader(this, true);
			mImageLoader.DisplayImage(data.get(0).getImage(), iv_detailed_choose_image);
			tv_detailed_choose_price.setText("￥" + data.get(0).getProductPrice());
			tv_detailed_choose_stock.setText("库存: " + data.get(0).getStock());
			pId = data.get(0).getId();
			image = data.get(0).getImage();
			productName= data.get(0).getProductName();
			productPrice = data.get(0).getProductPrice();
			colorName = data.get(0).getColorName();

			final ChooseColorGridItemAdapter ccgiAdapter = new ChooseColorGridItemAdapter(this, data);
			mgv_detailed_choose_color.setAdapter(ccgiAdapter);
			// Matches the fields just copied from entry 0, so the highlight and the data agree
			// before any tap.
			ccgiAdapter.setSelectedItem(0);
			mgv_detailed_choose_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ccgiAdapter.setSelectedItem(position);
					// Redraws the grid so the highlight moves to the tapped cell.
					ccgiAdapter.notifyDataSetChanged();
					mImageLoader.DisplayImage(data.get(position).getImage(), iv_detailed_choose_image);
					tv_detailed_choose_price.setText("￥" + data.get(position).getProductPrice());
					tv_detailed_choose_stock.setText("库存: " + data.get(position).getStock());
					
					pId = data.get(position).getId();
					image = data.get(position).getImage();
					productName= data.get(position).getProductName();
					productPrice = data.get(position).getProductPrice();
					colorName = data.get(position).getColorName();
				}
			});

			// Preselects the entry whose colour equals the passed "color". If several match, the
			// last one wins. Like a tap on it, it sets the id, image, name, price and colour name.
			for (int i = 0; i < data.size(); i++) {
				// With no "color" extra, equals(null) is false for every entry, so entry 0 stays
				// selected.
				if (data.get(i).getColorName().equals(bundle.getString("color"))) {
					ccgiAdapter.setSelectedItem(i);
					mImageLoader.DisplayImage(data.get(i).getImage(), iv_detailed_choose_image);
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
			// Without variants, the image, price, stock and ids come straight from the extras. The
			// colour is shown and later sent as 无.
			new ImageLoader(this,true).DisplayImage(bundle.getString("image"), iv_detailed_choose_image);
			tv_detailed_choose_price.setText("￥" + bundle.getString("productPrice"));
			tv_detailed_choose_stock.setText("库存: " + bundle.getString("stock"));
			tv_detailed_choose_color.setText("颜色：无");
			mgv_detailed_choose_color.setVisibility(View.GONE);
			
			pId = bundle.getString("pId");
			image = bundle.getString("image");
			productName = bundle.getString("productName");
			productPrice = bundle.getString("productPrice");
			colorName = "无";
		}

		// A "number" extra switches to edit mode: the quantity is prefilled, sId is kept for the
		// update call, the add and buy row is hidden, and the confirm view is shown. The handler
		// later tells the two modes apart by that view's visibility.
		if (bundle.getString("number") != null) {
			et_detailed_chppse_edit.setText(bundle.getString("number"));
			sId = bundle.getString("sId");
			ll_detailed_add_buy.setVisibility(View.GONE);
			tv_detailed_confirm_update.setVisibility(View.VISIBLE);
			tv_detailed_confirm_update.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Parsed on every click, including the close and confirm targets. An emptied field counts
		// as the least quantity, 1, and shows it.
		if (et_detailed_chppse_edit.getText().toString().trim().length() <= 0)
			et_detailed_chppse_edit.setText("1");
		int number = Integer.parseInt(et_detailed_chppse_edit.getText().toString());
		switch (v.getId()) {
		case R.id.rl_detailed_choose:
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			break;
		case R.id.iv_detailed_choose_close:
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			break;
		case R.id.btn_detailed_choose_minus:
			// The quantity never drops below 1: for example, 3 becomes 2, and 1 stays 1. Plus has
			// no upper limit.
			if (number > 1)
				et_detailed_chppse_edit.setText(number - 1 + "");
			break;
		case R.id.btn_detailed_chppse_plus:
			et_detailed_chppse_edit.setText(number + 1 + "");
			break;
		case R.id.tv_add_cart_app:
			// The network call runs off the UI thread. The quantity is passed as the trimmed text,
			// not as the parsed number.
			new Thread(new AddShopCartThread(et_detailed_chppse_edit.getText().toString().trim())).start();
			break;
		case R.id.tv_buy_now_app:
			// Buy-now skips the cart and hands the selected variant and quantity straight to the
			// order screen.
			Intent intent = new Intent(getApplicationContext(), AffirmOrderActivity.class);
			intent.putExtra("isShopcart", false);
			intent.putExtra("pId", pId);
			intent.putExtra("isTlb", "");
			intent.putExtra("isTls", "");
			intent.putExtra("image", image);
			intent.putExtra("productName", productName);
			intent.putExtra("productPrice", productPrice);
			intent.putExtra("number", et_detailed_chppse_edit.getText().toString().trim());
			intent.putExtra("colorName", colorName);
			intent.putExtra("type", type);
			// Types 1 and 5 are urgent, and 5 also overrides isTlb with "1". Type 3 passes
			// toAreaId as fromId. Any type outside 1 to 5 leaves isUrgent unset.
			if (type == 1) {
				intent.putExtra("isUrgent", true);
			} else if (type == 2) {
				intent.putExtra("isUrgent", false);
			} else if (type == 3) {
				intent.putExtra("isUrgent", false);
				intent.putExtra("fromId", toAreaId);
			} else if (type == 4) {
				intent.putExtra("isUrgent", false);
			} else if (type == 5) {
				intent.putExtra("isUrgent", true);
				intent.putExtra("isTlb", "1");
			}
			startActivity(intent);
			// Zero animation ids open the order screen without a transition.
			overridePendingTransition(0, 0);
			break;
		case R.id.tv_detailed_confirm_update:
			new Thread(new UpdateShopCartThread(et_detailed_chppse_edit.getText().toString().trim())).start();
			break;
		}
	}

	/**
	 * Builds the parameters as two parallel lists, pairing key i with value i, so each key and its
	 * value must be added in the same order. The service's reply string is posted to
	 * addShopCartHandler.
	 */
	public class AddShopCartThread implements Runnable {
		private String nums;

		private AddShopCartThread(String nums) {
			this.nums = nums;
		}

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("pId");
			key.add("nums");
			key.add("memberId");
			List<String> values = new ArrayList<String>();
			values.add(pId);
			values.add(nums);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			String so = null;
			// Types 1 and 5 call the same service and differ only in IsTlb, "" versus "1". Type 3
			// adds the destination area, and type 2 sends only the three base parameters. Any
			// other type leaves so null, which the handler shows as a failure.
			switch (type) {
			case 1:
				key.add("areaId");
				key.add("IsTlb");
				values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
				values.add("");
				so = new PJCS_CallWebService("AddPJCSShoppCart").isSucceed(key, values);
				break;
			case 2:
				so = new OVER_CallWebService("AddOVERShopCart").isSucceed(key, values);
				break;
			case 3:
				key.add("areaId");
				key.add("toAreaId");
				values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
				values.add(toAreaId);
				so = new SALE_CallWebService("AddSALEShopCart").isSucceed(key, values);
				break;
			case 5:
				key.add("areaId");
				key.add("IsTlb");
				values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
				values.add("1");
				so = new PJCS_CallWebService("AddPJCSShoppCart").isSucceed(key, values);
				break;
			}
			message.obj = so;
			addShopCartHandler.sendMessage(message);
		}

	}

	/**
	 * Sends the cart line id sId, which is set only in edit mode, along with the type as text. The
	 * reply reuses addShopCartHandler, which shows the edit-mode failure text because the confirm
	 * view is visible.
	 */
	public class UpdateShopCartThread implements Runnable {
		private String nums;

		private UpdateShopCartThread(String nums) {
			this.nums = nums;
		}

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("sId");
			key.add("pId");
			key.add("nums");
			key.add("memberId");
			key.add("type");
			List<String> values = new ArrayList<String>();
			values.add(sId);
			values.add(pId);
			values.add(nums);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(type + "");
			message.obj = new Public_CallWebService("UpdateShopcart").isSucceed(key, values);
			addShopCartHandler.sendMessage(message);
		}

	}

	/**
	 * 加入购物车
	 */
	Handler addShopCartHandler = new Handler() {
		// Created in a field initializer on the UI thread, so messages are handled there and may
		// touch views. The reply "true" closes the screen, "false" or none (no call for the type,
		// or the call failed) shows a fixed failure text, and any other string is shown as the
		// reason.
		@Override
		public void handleMessage(Message msg) {
			String isSucceed = (String) msg.obj;
			boolean isUpdate;
			// The confirm view is visible only in edit mode, which onCreate sets up when "number"
			// is passed.
			if (tv_detailed_confirm_update.getVisibility() == View.VISIBLE) {
				isUpdate = true;
			} else {
				isUpdate = false;
			}
			if ("true".equals(isSucceed)) {
				if (isUpdate) {
					// Only an update returns a result (code 0 with an empty intent) to the
					// activity that started this screen. A plain add just closes it.
					setResult(0, new Intent());
				}
				finish();
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			} else if (isSucceed == null || isSucceed.equals("false")) {
				if (isUpdate) {
					toast = Toast.makeText(getApplicationContext(), "抱歉，修改失败！", Toast.LENGTH_SHORT);
				} else {
					toast = Toast.makeText(getApplicationContext(), "抱歉，加入购物车失败！", Toast.LENGTH_SHORT);
				}
				toast.show();
			} else {
				toast = Toast.makeText(getApplicationContext(), "抱歉，" + isSucceed, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cancels any pending message on every key press, so it does not stay on screen after the
		// sheet closes.
		toast.cancel();
		// Back closes the sheet with the same slide animation as the close button and the outside
		// area, and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
