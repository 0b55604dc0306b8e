/*
 * Calls one named operation on the tour service and returns the first result as text or the full
 * response object, with null standing for any failure during the call.
 */
package com.caltaza.uyijia.basedao;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TOUR_CallWebService {
	private String nameSpace = "http://shop.example/";
	 /**
	  * The host part is taken from the uyijia.server system property if set, otherwise a built-in
	  * default, so all four call classes switch server together through that one property.
	  */
	 private String endPoint = System.getProperty("uyijia.server", "http://203.0.113.10:8022") + "/Tour_Service.asmx";
	private String methodName;

	/**
	 * 
	 * @param methodName
	 *            methodName
	 */
	public TOUR_CallWebService(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * 
	 * @param keys
	 *            关键字
	 * @param values
	 *            关键值
	 * @return 返回结果的第一个属性，失败时为null
	 */
	public String isSucceed(List<String> keys, List<String> values) {
		String SOAP_ACTION = nameSpace + methodName;
		SoapObject request = new SoapObject(nameSpace, methodName);
		// Only lists of equal, non-zero length add parameters; null lists throw before the try, so
		// that failure reaches the caller instead of becoming null.
		if (keys.size() != values.size() || keys.size() == 0) {

		} else {
			for (int i = 0; i < keys.size(); i++) {
				request.addProperty(keys.get(i), values.get(i));
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = request;

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE ht = new HttpTransportSE(endPoint);
		try {
			ht.call(SOAP_ACTION, envelope);
			return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public SoapObject returnData(List<String> keys, List<String> values) {
		String SOAP_ACTION = nameSpace + methodName;
		SoapObject request = new SoapObject(nameSpace, methodName);
		if (keys.size() != values.size() || keys.size() == 0) {

		} else {
			for (int i = 0; i < keys.size(); i++) {
				request.addProperty(keys.get(i), values.get(i));
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE ht = new HttpTransportSE(endPoint);
		try {
			ht.call(SOAP_ACTION, envelope);
			// The result of getResponse is cast to SoapObject, so a primitive answer fails the
			// cast and, like a server fault or network error, comes back as null.
			return (SoapObject) envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
