/*
 * Small replacement for the ksoap2 SOAP client, which no package registry here serves: only the
 * members the app calls. A SOAP 1.1 envelope is written from the request and posted; the answer is
 * parsed into SoapObject trees with string leaves.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** The answer's body element, once a call has run. */
    public Object bodyIn;
    /** The request to send. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
