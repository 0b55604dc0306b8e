// Stand-in for the WeChat SDK (billing, answers unpaid). No WeChat takes part: every (pay) request comes
// straight back to the app's <package>.wxapi.WXPayEntryActivity as a cancelled answer (errCode -2),
// and handleIntent there hands that answer to the activity's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("wx_errCode", -2);
				intent.putExtra("wx_errStr", "用户取消");
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("wx_errCode"))
					return false;
				BaseResp resp = new BaseResp() {
					public int getType() {
						return 5;
					}
				};
				resp.errCode = intent.getIntExtra("wx_errCode", 0);
				resp.errStr = intent.getStringExtra("wx_errStr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
