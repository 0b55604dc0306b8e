/*
 * Account page that shows the rebate and balance passed in by intent extras and offers three
 * actions: withdraw cash, change the payment password and change the login password. Each action
 * opens a dialog whose confirm callback shows a non-cancelable progress dialog and starts a worker
 * thread. The worker calls a web service with the member id from the MemberId cookie. Workers tag
 * results with what 1 (withdraw) or 2 (password) and post them to executeFinishHandler. The
 * handler shows a toast, dismisses the matching dialog on success and then closes the progress
 * dialog.
 */
package com.caltaza.uyijia.ui.myyijia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.MyYijia_CallWebService;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账户页面
 * */
public class MyAccountActivity extends Activity implements View.OnClickListener {
	private Toast toast;
	private MyProgressDialog pd;
	/**
	 * Kept as fields so executeFinishHandler can dismiss the dialog once the server reports
	 * success; each click replaces them with a new instance.
	 */
	private ExtractCashDialogActivity extractCashDialog = null; // 提现弹出窗口
	private UpdatePwdDialogActivity updatePwdDialog = null; // 修改密码弹出窗口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		// 设置页面顶部布局
		MyHeadShow mhs = new MyHeadShow(MyAccountActivity.this);
		mhs.ShowHead(Color.rgb(104, 185, 46), "账户管理");

		MyTabHostShow myth = new MyTabHostShow(this);
		myth.ShowTabHost(-1);
		
		ImageView iv_this_classify=(ImageView)findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		
		toast = new Toast(getApplicationContext());
		Bundle bundle=this.getIntent().getExtras();
		
		TextView tv_my_account_rebate = (TextView) findViewById(R.id.tv_my_account_rebate);
		TextView tv_my_account_balance = (TextView) findViewById(R.id.tv_my_account_balance);
		TextView tv_my_account_extract = (TextView) findViewById(R.id.tv_my_account_extract);
		TextView tv_my_account_update_pay_pwd=(TextView)findViewById(R.id.tv_my_account_update_pay_pwd);
		TextView tv_my_account_update_login_pwd=(TextView)findViewById(R.id.tv_my_account_update_login_pwd);
		// Each cell shows a label, a line break, then the value in red; a missing extra is
		// concatenated as the text "null".
		tv_my_account_rebate.setText(Html.fromHtml("利息分成"
				+ "<br><" + "font color=\"" + "#FE0000\">" +bundle.getString("rebate")+"</font>"));
		tv_my_account_balance.setText(Html.fromHtml("账户余额" + "<br><" + "font color=\""
				+ "#FE0000\">" + bundle.getString("balance") + "</font>"));
		tv_my_account_extract.setText("提现");
		tv_my_account_update_pay_pwd.setOnClickListener(this);
		tv_my_account_update_login_pwd.setOnClickListener(this);
		tv_my_account_extract.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_my_account_extract://点击提现
				extractCashDialog = new ExtractCashDialogActivity(
						MyAccountActivity.this);
				extractCashDialog
						.setOnClickAccountConfirm(new ExtractCashDialogActivity.OnButtonAccountListener() {
							@Override
							public void onClick(View view,String extract_cash,String accountPwd) {
								toast.cancel();
								// The cancel button closes the dialog here, because the dialog
								// forwards cancel clicks without closing itself.
								if (view.getId() == R.id.btn_account_pay_cancel) {
									extractCashDialog.cancel();
								}
								if (view.getId() == R.id.btn_account_pay_confirm) {
									// The progress dialog cannot be cancelled by the user, so the
									// page stays blocked until the handler dismisses it.
									pd=new MyProgressDialog(MyAccountActivity.this);
									if(pd!=null){
										pd.setCancelable(false);
										pd.show();
									}
									// The withdrawal dialog stays open while the request runs;
									// only a "true" reply closes it.
									new Thread(new AccountWithdrawalThread(extract_cash,accountPwd)).start();
								}
							}
						});
				extractCashDialog.show();
				break;
			case R.id.tv_my_account_update_pay_pwd://点击修改支付密码
				updatePwdDialog = new UpdatePwdDialogActivity(
				MyAccountActivity.this);
				updatePwdDialog.setOnClickUpdatePwdConfirm(new UpdatePwdDialogActivity.OnButtonUpdatePwdListener() {
						@Override
						public void onClick(View view,String formerPwd,String newPwd,String affirmPwd) {
							toast.cancel();
							if (view.getId() == R.id.btn_account_pay_cancel) {
								updatePwdDialog.cancel();
							}
							if (view.getId() == R.id.btn_account_pay_confirm) {
								pd=new MyProgressDialog(MyAccountActivity.this);
								if(pd!=null){
									pd.setCancelable(false);
									pd.show();
								}
								// Type "2" marks a payment-password change, and the login-password
								// case below sends "1".
								new Thread(new UpdateLoginOrPayPwdThread(formerPwd,newPwd,"2")).start();
							}
						}
				});
				updatePwdDialog.show();
				break;
			case R.id.tv_my_account_update_login_pwd://点击修改登录密码
				updatePwdDialog = new UpdatePwdDialogActivity(
				MyAccountActivity.this);
				updatePwdDialog.setOnClickUpdatePwdConfirm(new UpdatePwdDialogActivity.OnButtonUpdatePwdListener() {
						@Override
						public void onClick(View view,String formerPwd,String newPwd,String affirmPwd) {
							toast.cancel();
							if (view.getId() == R.id.btn_account_pay_cancel) {
								updatePwdDialog.cancel();
							}
							if (view.getId() == R.id.btn_account_pay_confirm) {
								pd=new MyProgressDialog(MyAccountActivity.this);
								if(pd!=null){
									pd.setCancelable(false);
									pd.show();
								}
								new Thread(new UpdateLoginOrPayPwdThread(formerPwd,newPwd,"1")).start();
							}
						}
				});
				updatePwdDialog.show();
				break;
		}
	}

	/**
	 * 账户提现线程
	 */
	private class AccountWithdrawalThread implements Runnable {
		/**
		 * payPwd is always overwritten by the constructor, so its "" default is never used.
		 */
		private String money, payPwd="";

		private AccountWithdrawalThread(String money, String payPwd) {
			this.money = money;
			this.payPwd = payPwd;
		}

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("memberId");key.add("money");key.add("payPwd");
			List<String> values = new ArrayList<String>();
			// The member id comes from the MemberId cookie that the login screen stores after a
			// successful login.
			values.add(new CookieHandle().showCookie(getApplicationContext(),"MemberId"));
			values.add(money);values.add(payPwd);
			// what = 1 sends the reply to the withdrawal branch of executeFinishHandler.
			message.what = 1;
			message.obj = new MyYijia_CallWebService("AccountWithdrawal").isSucceed(
					key, values);
			executeFinishHandler.sendMessage(message);
		}
	}
	
	/**
	 * 修改登录或支付密码线程
	 */
	private class UpdateLoginOrPayPwdThread implements Runnable {
		private String oldPwd, newPwd,type="";

		private UpdateLoginOrPayPwdThread(String oldPwd, String newPwd,String type) {
			this.oldPwd = oldPwd;
			this.newPwd = newPwd;
			this.type=type;
		}

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("memberId");key.add("oldPwd");key.add("newPwd");key.add("type");
			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(),"MemberId"));
			values.add(oldPwd);values.add(newPwd);values.add(type);
			// what = 2 sends the reply to the password branch, used for both login and payment
			// password changes.
			message.what = 2;
			message.obj = new MyYijia_CallWebService("UpdateLoginOrPayPwd").isSucceed(
					key, values);
			executeFinishHandler.sendMessage(message);
		}
	}

	Handler executeFinishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cast requires the web service result to be a String; equals would fail on a null
			// reply.
			String str = (String) msg.obj;
			// "true" means success and "false" means a generic failure. Any other string is shown
			// as the server's own message, with the dialog left open for a retry.
			if (str.equals("true")) {
				switch (msg.what) {
					case 1:
						toast = Toast.makeText(getApplicationContext(), "提现成功，请耐心等待工作人员联系", Toast.LENGTH_LONG);
						toast.show();
						if (extractCashDialog != null && extractCashDialog.isShowing()) {
							extractCashDialog.dismiss();
						}
						break;
					case 2:
						toast = Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_SHORT);
						toast.show();
						if (updatePwdDialog != null && updatePwdDialog.isShowing()) {
							updatePwdDialog.dismiss();
						}
						break;
				}
			} else if (str.equals("false")) {
				toast = Toast.makeText(getApplicationContext(), "系统异常，请稍后再试，或联系客服", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
				toast.show();
			}

			// This runs after every branch, so the progress dialog closes on failure too and the
			// page is unblocked.
			if (pd!=null&&pd.isShowing()) {
				pd.dismiss();
			}
		}
	};
}
