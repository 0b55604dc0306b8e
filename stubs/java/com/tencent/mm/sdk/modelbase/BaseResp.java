// Stand-in for the WeChat SDK (billing, answers unpaid): the answer WeChat sends back; getType() 5 is a pay answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
