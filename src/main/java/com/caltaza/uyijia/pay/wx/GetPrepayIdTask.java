/*
 * Runs off the main thread to place a unified order with WeChat Pay. doInBackground collects the
 * request fields, appends an MD5 signature from genPackageSign, wraps each pair as an XML element
 * and posts the result. It then reads each child of the reply's root element into a map. Any I/O
 * or parse error is printed and leaves the map empty, so callers check for the key they need.
 */
package com.caltaza.uyijia.pay.wx;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Xml;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 向微信统一下单接口取 prepay_id；失败时结果为空 Map。
 * The endpoint's base comes from the uyijia.server setting when it is set; ids and key are placeholders.
 */
public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String MCH_ID = "YOUR_WX_PARTNER_ID";
	private static final String API_KEY = "YOUR_WX_API_KEY";
	private static final String NOTIFY_URL = "YOUR_WX_NOTIFY_URL";
	private String body;
	private String orderNo;
	private int totalFee;

	public GetPrepayIdTask(Activity activity, String body, String orderNo, int totalFee) {
		this.body = body;
		this.orderNo = orderNo;
		this.totalFee = totalFee;
	}

	@Override
	protected Map<String, String> doInBackground(Void... params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("appid", APP_ID));
		list.add(new BasicNameValuePair("body", body));
		list.add(new BasicNameValuePair("mch_id", MCH_ID));
		list.add(new BasicNameValuePair("nonce_str", genNonceStr()));
		list.add(new BasicNameValuePair("notify_url", NOTIFY_URL));
		list.add(new BasicNameValuePair("out_trade_no", orderNo));
		list.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
		list.add(new BasicNameValuePair("total_fee", String.valueOf(totalFee)));
		list.add(new BasicNameValuePair("trade_type", "APP"));
		// The sign pair must be added last, because genPackageSign reads the list as built so far;
		// fields added after it would be left out of the signature.
		list.add(new BasicNameValuePair("sign", genPackageSign(list)));
		StringBuilder xml = new StringBuilder("<xml>");
		// Values go into the XML unescaped, so body must not contain < or &.
		for (NameValuePair p : list)
			xml.append("<" + p.getName() + ">" + p.getValue() + "</" + p.getName() + ">");
		xml.append("</xml>");
		Map<String, String> result = new HashMap<String, String>();
		try {
			String base = System.getProperty("uyijia.server", "https://api.mch.weixin.qq.com");
			HttpURLConnection conn = (HttpURLConnection) new URL(base + "/pay/unifiedorder").openConnection();
			conn.setDoOutput(true);
			conn.getOutputStream().write(xml.toString().getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(conn.getInputStream(), "UTF-8");
			// The first nextTag moves to the root element. The loop then reads each child's name
			// and text, and stops when nextTag reaches the root's end tag.
			parser.nextTag();
			while (parser.nextTag() == XmlPullParser.START_TAG)
				result.put(parser.getName(), parser.nextText());
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing drops pairs read before the failure, so a partial reply never looks like a
			// result.
			result.clear();
		}
		return result;
	}

	public String genNonceStr() {
		return md5(String.valueOf(new Random().nextLong()));
	}

	public String genPackageSign(List<NameValuePair> params) {
		// Sorting a copy keeps the caller's list, and so the XML element order, unchanged.
		List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
		Collections.sort(sorted, new Comparator<NameValuePair>() {
			public int compare(NameValuePair a, NameValuePair b) {
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : sorted)
			sb.append(p.getName() + "=" + p.getValue() + "&");
		// sb already ends in &, so the key becomes the last pair; for example a=1&b=2&key=K is
		// what gets hashed.
		return md5(sb + "key=" + API_KEY);
	}

	private String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02X", b));
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
