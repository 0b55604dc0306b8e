package com.caltaza.uyijia.basedao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltaza.uyijia.R;

/**
 * 列表底部加载提示：1 上拉加载更多，2 正在加载，3 已全部加载
 */
public class FooterView extends LinearLayout {

	private ProgressBar footer_loading;
	private TextView footview_text;

	public FooterView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.load_list_item, this);
		footer_loading = (ProgressBar) findViewById(R.id.footer_loading);
		footview_text = (TextView) findViewById(R.id.footview_text);
	}

	public void setStatus(int status) {
		footer_loading.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
		footview_text.setText(status == 1 ? "上拉加载更多" : status == 2 ? "正在加载..." : "----已全部加载----");
	}
}
