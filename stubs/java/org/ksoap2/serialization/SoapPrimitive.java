// Stand-in for the ksoap2 SOAP client library (not served by any registry here): called members only.
package org.ksoap2.serialization;

/** A text-only element of a reply; toString() is its text. */
public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
