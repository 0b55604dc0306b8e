// Stand-in for the ksoap2 SOAP client library (not served by any registry here): called members only.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/** The envelope the app builds: the request object and the parsed reply. */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first child of the reply's body element: the <Method>Result. */
	public Object getResponse() {
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}
}
