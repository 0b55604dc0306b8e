// Stand-in for the WeChat SDK (billing, answers unpaid): the base of a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
