// Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (the kSOAP2 library), which no
// registry serves. Writes the SOAP 1.1 request for a SoapObject and reads the reply with the
// platform's DOM parser; HttpTransportSE calls toXml() and readResponse().
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** .NET style: the method element takes its namespace as the default xmlns, so the parameters are in it too. */
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    /**
     * The version is ignored here and only SOAP 1.1 is written; kSOAP2 takes its envelope
     * namespaces from it.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    /**
     * This never throws; kSOAP2's getResponse throws a SoapFault when the reply held a fault.
     */
    public Object getResponse() {
        return response;
    }

    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"" + ENV + "\"><soap:Body>");
        String tag = dotNet ? request.name : "n0:" + request.name;
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.propertyNames.size(); i++) {
            String name = request.propertyNames.get(i);
            sb.append('<').append(name).append('>')
                    .append(escape(String.valueOf(request.propertyValues.get(i))))
                    .append("</").append(name).append('>');
        }
        sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /**
     * Reads a reply. Returns the faultstring when the body holds a soap:Fault; otherwise keeps the
     * first child of the ...Response element as the response and returns null.
     */
    public String readResponse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        Element body = (Element) root.getElementsByTagNameNS(ENV, "Body").item(0);
        Element first = firstElement(body);
        if (first != null && ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
            Node faultstring = first.getElementsByTagName("faultstring").item(0);
            return faultstring != null ? faultstring.getTextContent() : "SOAP fault";
        }
        Element result = first != null ? firstElement(first) : null;
        response = result != null ? new SoapPrimitive(result.getTextContent()) : null;
        return null;
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
