/*
 * A Dialog whose window has no title and a background that draws nothing, so only the
 * dialog_progress layout shows. Callers create it, set cancelability, show it and dismiss it when
 * loading ends, as the breakfast page does.
 */
package com.garrario.custom.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;

import com.caltaza.uyijia.R;

/**
 * 加载提示框：显示加载图片和文字（dialog_progress）
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.dialog_progress);
	}
}
