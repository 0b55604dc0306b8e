/*
 * Calls one named operation on a SOAP 1.0 web service over HTTP with ksoap2, sending string
 * parameters taken from parallel key and value lists. Each instance is bound to one method name,
 * and every call builds its own request object, envelope and transport, so calls share nothing but
 * that name and the endpoint. isSucceed returns the first response value as text, and returnData
 * returns the whole response object for the parse classes. Both return null on any failure.
 */
package com.caltaza.uyijia.basedao;

import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 包名：com.caltaza.uyijia.basedao
 * 定义海外联系服务端的类  
 */

public class OVER_CallWebService {
	private String nameSpace = "http://shop.example/"; // 命名空间
	/**
	 * The server base comes from the uyijia.server system property, read when the instance is
	 * created and falling back to a built-in host. The service path is appended to it.
	 */
	private String endPoint = System.getProperty("uyijia.server", "http://203.0.113.10:8022") + "/Over_Service.asmx"; // 请求地址
	private String methodName; // 请求方法

	
	public OVER_CallWebService(String methodName) {
		this.methodName = methodName;
	}

	/* 
	 * isSucceed(传入的数据参数，传入的数据值)  单个返回值
	 */
	public String isSucceed(List<String> key, List<String> value) {
		String data = null;
		// The SOAPAction is the namespace followed directly by the method name, so the namespace
		// must already end with its separator.
		String soapAction = nameSpace + methodName;
		SoapObject soapObject = new SoapObject(nameSpace, methodName);
		// 判断传入的数据值
		if (key.size() == value.size() && key.size() != 0) {
			for (int k = 0; k < key.size(); k++) {
				soapObject.addProperty(key.get(k), value.get(k));
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER10);
		envelope.bodyOut = soapObject;
		// Serializes the request in the form that ASMX (.NET) services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE ht = new HttpTransportSE(endPoint);
		try {
			ht.call(soapAction, envelope);
			// The first child of the response body is taken as the single result. If a SOAP fault
			// comes back, the cast throws, the catch prints it, and the method returns null.
			SoapObject so = (SoapObject) envelope.bodyIn;
			data = so.getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/* 
	 * returnData(传入的数据参数，传入的数据值)  SoapObject返回值
	 */	
	public SoapObject returnData(List<String> key, List<String> value) {
		SoapObject data = null;
		String soapAction = nameSpace + methodName;
		SoapObject soapObject = new SoapObject(nameSpace, methodName);
		// 判断传入的数据值
		if (key.size() == value.size() && key.size() != 0) {
			for (int k = 0; k < key.size(); k++) {
				soapObject.addProperty(key.get(k), value.get(k));
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER10);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE ht = new HttpTransportSE(endPoint);
		try {
			ht.call(soapAction, envelope);
			// If a fault, a result that is not an object, or a network error occurs, data stays
			// null, and callers must check for that.
			data = (SoapObject) envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
