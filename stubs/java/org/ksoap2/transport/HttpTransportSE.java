// Stand-in for org.ksoap2.transport.HttpTransportSE (the kSOAP2 library), which no registry serves:
// POSTs the envelope's SOAP 1.1 request with HttpURLConnection and reads the reply into it.
// An HTTP error status or a soap:Fault throws an IOException.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        URL target = new URL(url);
        // An empty path is "/", as a direct request sends it; through a proxy it would go out empty.
        if (target.getPath().isEmpty()) {
            target = new URL(url + "/");
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            int status = connection.getResponseCode();
            String fault = null;
            if (status >= 400) {
                // .NET sends a fault with status 500: use its faultstring when the body holds one.
                InputStream error = connection.getErrorStream();
                boolean xml = String.valueOf(connection.getContentType()).contains("xml");
                try {
                    fault = error != null && xml ? envelope.readResponse(error) : null;
                } catch (Exception e) {
                    fault = null;
                }
                if (fault == null) {
                    throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
                }
            } else {
                fault = envelope.readResponse(connection.getInputStream());
            }
            // Here a parsed fault throws from call; kSOAP2 keeps the fault in the envelope and
            // throws it from getResponse.
            if (fault != null) {
                throw new IOException("SOAP fault: " + fault);
            }
        } finally {
            connection.disconnect();
        }
    }
}
