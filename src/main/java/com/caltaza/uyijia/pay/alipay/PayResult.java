/*
 * Splits the raw result on ; and keeps the text between "resultStatus={" and the last } of the
 * matching part. If no part matches, getResultStatus returns null.
 */
package com.caltaza.uyijia.pay.alipay;

/**
 * 支付宝返回结果 "resultStatus={9000};result={...};memo={...}" 中的 resultStatus。
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={"))
				resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
