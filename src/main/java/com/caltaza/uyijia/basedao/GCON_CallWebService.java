package com.caltaza.uyijia.basedao;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 定义聚便宜联系服务端的类
 */
public class GCON_CallWebService {
	private String nameSpace = "http://shop.example/"; // 命名空间
	private String endPoint = System.getProperty("uyijia.server", "http://203.0.113.10:8022") + "/Gcon_Service.asmx"; // 请求地址
	private String methodName; // 请求方法

	public GCON_CallWebService(String methodName) {
		this.methodName = methodName;
	}

	private SoapSerializationEnvelope call(List<String> key, List<String> value) throws Exception {
		SoapObject soapObject = new SoapObject(nameSpace, methodName);
		if (key.size() == value.size() && key.size() != 0) {
			for (int k = 0; k < key.size(); k++) {
				soapObject.addProperty(key.get(k), value.get(k));
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		new HttpTransportSE(endPoint).call(nameSpace + methodName, envelope);
		return envelope;
	}

	/* 
	 * isSucceed(传入的数据参数，传入的数据值)  单个返回值，失败时为null
	 */
	public String isSucceed(List<String> key, List<String> value) {
		try {
			return ((SoapObject) call(key, value).bodyIn).getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/* 
	 * returnData(传入的数据参数，传入的数据值)  SoapObject返回值，失败时为null
	 */
	public SoapObject returnData(List<String> key, List<String> value) {
		try {
			return (SoapObject) call(key, value).getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
