// Stand-in for org.ksoap2.SoapEnvelope (the kSOAP2 library), which no registry serves: only the
// version constant MyParseJson passes. Only SOAP 1.1 is written.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
