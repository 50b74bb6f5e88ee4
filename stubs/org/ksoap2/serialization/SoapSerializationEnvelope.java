// Stand-in for org.ksoap2 (no registry serves it here): only what SoapRequester uses. Written from its callers.
package org.ksoap2.serialization;

/** The request (bodyOut) and the parsed reply (bodyIn, a SoapObject) of one SOAP call. */
public class SoapSerializationEnvelope {
    /**
     * Not a SoapEnvelope subclass here, unlike ksoap2.
     */
    public final int version;
    /** True: the properties are written in the method's namespace (what .NET services expect). */
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }
}
