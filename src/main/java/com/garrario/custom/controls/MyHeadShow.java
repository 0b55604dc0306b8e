/*
 * Sets up the shared header bar of an activity's layout, with its background color, title text and
 * a back arrow that closes the activity.
 */
package com.garrario.custom.controls;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltaza.uyijia.R;

public class MyHeadShow {
	private Activity activity;
	public MyHeadShow(Activity activity) {
		this.activity=activity;
	}
	/**
	 * Call this only after the activity's content view contains rl_this_head, tv_this_name and
	 * iv_return_back. The views are looked up on every call.
	 */
	public void ShowHead(int color,CharSequence name) {
		RelativeLayout rl_this_head=(RelativeLayout)activity.findViewById(R.id.rl_this_head);
		TextView tv_this_name=(TextView)activity.findViewById(R.id.tv_this_name);
		ImageView iv_return_back=(ImageView)activity.findViewById(R.id.iv_return_back);
		rl_this_head.setBackgroundColor(color);
		tv_this_name.setText(name);
		iv_return_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow finishes the activity with no exit animation, instead of using
				// the system back behavior.
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		});
	}
}
