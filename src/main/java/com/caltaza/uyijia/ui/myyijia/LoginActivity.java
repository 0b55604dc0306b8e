/*
 * Logs a user in and then returns to the page that asked for login. Name and password are checked
 * on the main thread, then the "LoginUser" web service is called on a worker thread. The result is
 * posted to loginUserHandler. The strings "0", "1" and "2" become error toasts, and any other
 * string is saved as the MemberId cookie. The "layout" extra from the starting intent chooses the
 * next screen after success and whether Back opens HomeActivity.
 */
package com.caltaza.uyijia.ui.myyijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.ui.HomeActivity;
import com.caltaza.uyijia.ui.ShopcartActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {
	private EditText et_loginname,et_loginpwd;
	private Toast toast;
	/**
	 * onCreate overwrites this with getInt, which gives 0 when the key is missing. A caller must
	 * pass -1 explicitly to avoid the redirect on Back.
	 */
	private int layout=-1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// An empty Toast is created so the first click has something to cancel.
		toast = new Toast(getApplicationContext());
		

		et_loginname=(EditText)findViewById(R.id.et_loginname);
		et_loginpwd=(EditText)findViewById(R.id.et_loginpwd);
		
		ImageView iv_login=(ImageView)findViewById(R.id.iv_login);
		Bundle bd=getIntent().getExtras();
		layout=bd.getInt("layout");
		iv_login.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Cancelling first hides any earlier message, so repeated taps do not queue
				// toasts.
				toast.cancel();
				String userName=et_loginname.getText().toString().trim();
				String userPwd=et_loginpwd.getText().toString().trim();
				
				if(userName.length()<=0){
					toast=Toast.makeText(getApplicationContext(), "账号不能为空", Toast.LENGTH_SHORT);
					toast.show();
				}
				else if(userPwd.length()<=0){	
					toast=Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT);
					toast.show();
				}
				else{
					// The service call runs off the main thread; its result returns through
					// loginUserHandler.
					new Thread(new LoginUserThread(userName,userPwd)).start();
				}
			}});
		
		ImageView iv_register=(ImageView)findViewById(R.id.iv_register);
		iv_register.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				toast.cancel();
				Intent intent=new Intent(getApplicationContext(),RegisterAtivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Only the first Back event is handled; auto-repeat events from holding the key fall
		 // through.
		 if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
		 {
			if(layout!=-1){
				Intent intent=new Intent(LoginActivity.this,HomeActivity.class);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(0, 0);
		    return true;
		 }
		 return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The handler is built on the main thread, so handleMessage can update the UI and start
	 * activities.
	 */
	Handler loginUserHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj.equals("0")){
				toast=Toast.makeText(getApplicationContext(), "服务器出错请稍后再试", Toast.LENGTH_SHORT);
				toast.show();
			}
			else if(msg.obj.equals("1")){
				toast=Toast.makeText(getApplicationContext(), "当前用户不存在", Toast.LENGTH_SHORT);
				toast.show();
			}
			else if(msg.obj.equals("2")){
				toast=Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT);
				toast.show();
			}
			else{
				// Any reply other than the three error codes is taken as the member id and stored
				// for later service calls.
				new CookieHandle().addCookie(LoginActivity.this, "MemberId", msg.obj.toString());
				if(layout!=-1){//适用于其他页面转到登录页面，登录成功后，跳转到其他页面
					Intent intent=null;
					// The layout id of the page that asked for login picks the target. Other
					// values start nothing, so the activity just closes.
					switch(layout){
						case R.layout.activity_myyijia_home:
							intent=new Intent(LoginActivity.this,MyYijiaHomeActivity.class);
							break;
						case R.layout.activity_shopcart:
							intent=new Intent(LoginActivity.this,ShopcartActivity.class);
							break;
					}
					if(intent!=null){
						startActivity(intent);
					}
				}
				finish();
				overridePendingTransition(0, 0);
			}
		}
	};
	
	/**
	 * 登录线程
	 */
	private class LoginUserThread implements Runnable{
		private String userName;
		private String userPwd;
		
		private LoginUserThread(String userName,String userPwd){
			this.userName=userName;
			this.userPwd=userPwd;
		}
		
		@Override
		public void run() {
			Message message=new Message();
			List<String> key=new ArrayList<String>();
			key.add("userName");key.add("userPwd");
			List<String> values = new ArrayList<String>();
			values.add(userName);values.add(userPwd);
			// The keys and values are two lists paired by position, so their orders must match.
			message.obj = new Public_CallWebService("LoginUser").isSucceed(key, values);
			loginUserHandler.sendMessage(message);
		}
	}
}
