/*
 * Lets the user pick one of three districts on a dialog-style screen and sends the chosen name
 * back to the caller. The caller's district name, from the districtName extra, is the fallback
 * choice. Tapping a district rewrites the AreaId cookie and keeps the member cookies. Tapping the
 * surrounding layout or pressing back keeps the previous choice.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;

public class AreaDialogActivity extends Activity implements View.OnClickListener{

	private TextView district_suzhou,district_baoying,district_yangzhou;
	/**
	 * Name returned as districtName; it starts as the caller's value, and an empty string means no
	 * choice yet.
	 */
	private String addName;
	/**
	 * Kept so each click or key press can cancel a hint toast that is still showing.
	 */
	private Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_dialog);

		addName = getIntent().getExtras().getString("districtName");
		toast = new Toast(getApplicationContext());
		
		district_suzhou = (TextView) findViewById(R.id.district_suzhou);
		district_baoying = (TextView) findViewById(R.id.district_baoying);
		district_yangzhou = (TextView) findViewById(R.id.district_yangzhou);
		
		district_suzhou.setOnClickListener(this);
		district_baoying.setOnClickListener(this);
		district_yangzhou.setOnClickListener(this);
		
		LinearLayout ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		ll_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		toast.cancel();
		
		Intent intent = new Intent();
		// Snapshot these three cookies before the full clear, so member identity survives and an
		// outside tap can restore the old area.
		String id = new CookieHandle().showCookie(this, "MemberId");
		String name = new CookieHandle().showCookie(this, "MemberName");
		String area = new CookieHandle().showCookie(this, "AreaId");
		new CookieHandle().removeCookie(this);
		new CookieHandle().addCookie(this, "MemberId", id);
		new CookieHandle().addCookie(this, "MemberName", name);
		switch (v.getId()) {
			case R.id.district_suzhou:
				addName = district_suzhou.getText().toString();
				new CookieHandle().addCookie(this, "AreaId", "4");
				break;
			
			case R.id.district_baoying:
				addName = district_baoying.getText().toString();
				new CookieHandle().addCookie(this, "AreaId", "1");
				break;
				
			case R.id.district_yangzhou:
				addName = district_yangzhou.getText().toString();
				new CookieHandle().addCookie(this, "AreaId", "6");
				break;
				
			case R.id.ll_layout:
				// With no known district, an outside tap keeps the dialog open and sets no result.
				if(addName.equals("")){
					toast = Toast.makeText(AreaDialogActivity.this.getApplicationContext(), "请选择地区", Toast.LENGTH_SHORT);
					toast.show();
					return;
				}else{
					intent.putExtra("districtName", addName);
					new CookieHandle().addCookie(this, "AreaId", area);
				}
				break;
			default:
				break;
		}
		
		intent.putExtra("districtName", addName);
		// Result code 0 with districtName covers the three district taps and the outside tap.
		setResult(0, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		toast.cancel();
		
		boolean flag = true;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){

			// Back is consumed either way because flag stays true; with a known name it returns
			// like an outside tap but leaves the cookies alone.
			if(addName.equals("")){
				toast = Toast.makeText(AreaDialogActivity.this.getApplicationContext(), "请选择地区", Toast.LENGTH_SHORT);
				toast.show();
			}else{
				Intent intent = new Intent();
				intent.putExtra("districtName", addName);
				setResult(0, intent);
				finish();
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
