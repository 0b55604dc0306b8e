/*
 * Handles the result that the WeChat SDK delivers to this activity and, on success, tells the
 * server that the order is paid. onCreate and onNewIntent pass each incoming intent to the SDK,
 * which calls onResp. A cancel shows a toast, an error shows a dialog, and success starts
 * WxPayThread behind a progress dialog. The thread posts the server reply to setAfterPayHandler,
 * which opens PayResultActivity or shows a toast. The static context, money and orderNo fields
 * must be set before the callback arrives.
 */
package com.caltaza.uyijia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.ui.PayResultActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.garrario.custom.controls.CustomDialog;
import com.garrario.custom.controls.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private Toast toast;
	private MyProgressDialog pd;
	/**
	 * The dialogs in onResp are built on this static activity rather than on this one, because
	 * this one has already called finish() by then.
	 */
	public static Activity context;
	public static String money = "0";
	public static String orderNo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		toast = new Toast(getApplicationContext());
		toast.cancel();
		// 5: 微信支付结果回调
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			// A code of -2 means the user cancelled. It only shows a toast and closes; no server
			// call is made.
			case -2:
				toast = Toast.makeText(getApplicationContext(), "支付已取消",
						Toast.LENGTH_SHORT);
				toast.show();
				finish();
				break;
			case -1:
				finish();
				// Confirm is null, so CustomDialog hides its confirm button and shows only the
				// cancel button, labelled with the third argument. That is why the listener only
				// checks btn_dialog_cancel.
				CustomDialog customDialog = new CustomDialog(context, "提示",
						"支付异常，请尝试其他支付方式，或联系客服!", "知道了", null);
				customDialog.setOnClickConfirm(new CustomDialog.OnButtonListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.btn_dialog_cancel:
							customDialog.cancel();
							break;
						}
					}
				});
				customDialog.show();
				break;
			case 0:
				finish();
				// 更改订单支付状态
				pd = new MyProgressDialog(context);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				// The web service call runs off the main thread. Its result returns only through
				// setAfterPayHandler, which also dismisses pd.
				new Thread(new WxPayThread()).start();
				break;
			}
		}
	}

	public class WxPayThread implements Runnable {
		@Override
		public void run() {
			Message message = new Message();
			// The keys and values are paired by position: orderNo goes with orderNo, then
			// memberId, then areaId. Both lists must keep the same order and length.
			List<String> key = new ArrayList<String>();
			key.add("orderNo");
			key.add("memberId");
			key.add("areaId");
			List<String> values = new ArrayList<String>();
			values.add(orderNo);
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(),
					"AreaId"));

			message.obj = new Public_CallWebService("WeiXinPay").isSucceed(key,
					values);
			setAfterPayHandler.sendMessage(message);
		}
	}

	/**
	 * This handler is created when the activity is constructed, so handleMessage runs on the main
	 * thread and can touch views and dialogs.
	 */
	Handler setAfterPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// Only the first "/"-separated token is tested. For example, a reply "true/x" with
			// money "10" and orderNo "A1" passes "true/x/10/A1" as the result extra.
			if (msg.obj.toString().split("/")[0].equals("true")) {
				Intent intent = new Intent(context, PayResultActivity.class);
				intent.putExtra("result", msg.obj.toString() + "/" + money
						+ "/" + orderNo);
				startActivity(intent);
				context.finish();
				overridePendingTransition(0, 0);
			} else if (msg.obj.equals("false")) {
				toast = Toast.makeText(getApplicationContext(), "抱歉，支付失败",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				toast = Toast.makeText(getApplicationContext(),
						msg.obj.toString(), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};

}
