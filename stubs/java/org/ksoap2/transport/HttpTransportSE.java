// Stand-in for the ksoap2 SOAP client library (not served by any registry here): called members only.
// Real SOAP 1.1 over HTTP: the request is written from the envelope's SoapObject, the reply is read
// with XmlPullParser into SoapObject trees (text-only elements become SoapPrimitives).
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Posts a SOAP 1.1 request built from the envelope's SoapObject and reads the reply's body element
 * into bodyIn. Unlike ksoap2, this stub ignores the envelope's version and dotNet flag and writes
 * each value only as its toString text. It also turns any HTTP status other than 200 into a plain
 * IOException, without reading a SOAP fault from the reply.
 */
public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapObject request = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"")
				.append(SoapEnvelope.XSI).append("\" xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Body><")
				.append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String key = request.getPropertyName(i);
			Object value = request.getProperty(i);
			if (value == null) {
				xml.append('<').append(key).append(" i:nil=\"true\" />");
			} else {
				xml.append('<').append(key).append('>').append(escape(value.toString())).append("</").append(key).append('>');
			}
		}
		xml.append("</").append(request.getName()).append("></v:Body></v:Envelope>");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		byte[] body = xml.toString().getBytes("UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " from " + url);
		}
		InputStream in = connection.getInputStream();
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, "UTF-8");
			// Envelope, then Body, then the response element.
			while (parser.next() != XmlPullParser.START_TAG || !"Body".equals(parser.getName())) {
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
					throw new IOException("no SOAP body from " + url);
				}
			}
			parser.nextTag();
			envelope.bodyIn = read(parser);
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	/** Reads the element the parser stands on: children make a SoapObject, text alone a SoapPrimitive. */
	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		SoapObject object = new SoapObject(namespace, "anyType");
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				object.addProperty(name, read(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (object.getPropertyCount() == 0 && text.length() > 0) {
			return new SoapPrimitive(text.toString());
		}
		return object;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
