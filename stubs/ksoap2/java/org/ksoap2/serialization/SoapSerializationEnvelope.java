// Stand-in for ksoap2-android's SoapSerializationEnvelope (not served by Maven Central): only
// the members the app's Soap class uses. Own code, written from its callers.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the method's properties are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The result text of the last call (HttpTransportSE sets it), or null when there was none. */
    public Object getResponse() {
        return bodyIn;
    }
}
