/*
 * Shows a payment confirmation built from one slash-separated result string in the intent extras,
 * and links to the order list.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ui.myyijia.MyOrdersActivity;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyTabHostShow;

/**
 * 支付成功
 */
public class PayResultActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		
		new MyHeadShow(this).ShowHead(0xFF68B92E, "支付成功");
		new MyTabHostShow(this).ShowTabHost(-1);
		
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		
		// The string needs at least six parts because index 5 is read; part 0 is not shown. For
		// "p0/p1/p2/p3/p4/p5" the name is p1, the payment type p2, the delivery time p3, the
		// amount p4 and the order number p5.
		String result = getIntent().getExtras().getString("result");
		String[] results = result.split("/");
		
		TextView tv_pay_result_hint = (TextView) findViewById(R.id.tv_pay_result_hint);
		TextView tv_pay_result_order = (TextView) findViewById(R.id.tv_pay_result_order);
		TextView tv_pay_result_money = (TextView) findViewById(R.id.tv_pay_result_money);
		TextView tv_pay_result_type = (TextView) findViewById(R.id.tv_pay_result_type);
		TextView tv_pay_result_date = (TextView) findViewById(R.id.tv_pay_result_date);
		TextView tv_pay_result_go_myuyija = (TextView) findViewById(R.id.tv_pay_result_go_myuyija);
		
		// Name and amount go through Html.fromHtml so they can be coloured; the values are
		// inserted as received.
		tv_pay_result_hint.setText(Html.fromHtml("亲爱的<font color=\"#000000\">"+results[1]+"</font>，您的订单已完成!"));
		tv_pay_result_order.setText("订单编号："+results[5]);
		tv_pay_result_money.setText(Html.fromHtml("订单金额： <font color=\"#FE0000\">"+results[4]+"</font> 元"));
		tv_pay_result_type.setText("支付方式："+results[2]);
		tv_pay_result_date.setText("送达时间："+results[3]);
		tv_pay_result_go_myuyija.setText("查看订单");
		
		tv_pay_result_go_myuyija.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayResultActivity.this,MyOrdersActivity.class);
				startActivity(intent);
				// Finishing here means going back from the orders screen does not return to this
				// confirmation.
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}
}
