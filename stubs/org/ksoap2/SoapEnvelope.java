// Stand-in for org.ksoap2 (no registry serves it here): only what SoapRequester uses. Written from its callers.
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1. */
    public static final int VER11 = 110;
}
