// Stand-in for org.ksoap2.serialization.SoapPrimitive (the kSOAP2 library), which no registry
// serves: the text of a simple element of the reply.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
