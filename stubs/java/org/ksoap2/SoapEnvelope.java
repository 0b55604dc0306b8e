// Stand-in for the ksoap2 SOAP client library (not served by any registry here): called members only.
package org.ksoap2;

/** A SOAP envelope: what goes out (bodyOut) and what came back (bodyIn). */
public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
