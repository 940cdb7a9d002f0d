// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served by Maven Central):
// only the members the app's Soap class uses. Own code, written from its callers.
package org.ksoap2;

/** A SOAP envelope: the object sent in the body and the result read back. */
public class SoapEnvelope {
    /** SOAP 1.1. */
    public static final int VER11 = 110;

    /** What is sent in the body (a SoapObject). */
    public Object bodyOut;
    /** What came back: the text of the reply's {method}Result element, or null. */
    public Object bodyIn;

    /** @param version the SOAP version; only VER11 is written. */
    public SoapEnvelope(int version) {
    }
}
