// Stand-in for the Alipay SDK (billing, answers unpaid): no Alipay takes part, so every payment
// comes back as cancelled (resultStatus 6001), never paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
