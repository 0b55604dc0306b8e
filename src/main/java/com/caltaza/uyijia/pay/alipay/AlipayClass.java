/*
 * Builds a payment order string, signs it and supplies the matching sign-type fragment.
 * getOrderInfo joins quoted key="value" pairs with &. sign computes SHA1withRSA over the UTF-8
 * bytes, using a PKCS#8 key decoded from Base64, and returns the signature as one unwrapped Base64
 * line.
 */
package com.caltaza.uyijia.pay.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单：订单串（key="value" 以 & 连接）、RSA 签名与签名类型。
 * The partner, seller and key are placeholders; with no real key sign() returns "" (no signature).
 */
public class AlipayClass {
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";
	private static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

	/**
	 * subject, body, price and orderNo are inserted between quotes without escaping, so they must
	 * not contain a double quote or &.
	 */
	public String getOrderInfo(String subject, String body, String price, String orderNo) {
		return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + orderNo
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&notify_url=\"" + NOTIFY_URL
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	public String sign(String content) {
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
