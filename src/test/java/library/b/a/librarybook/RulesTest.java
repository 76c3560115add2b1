package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import library.b.a.librarybook.service.LibraryService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MyParseJson.request: the reply as JSON, or null when it is not JSON or no service answers. */
public class RulesTest extends AppTestBase {
    @Test
    public void requestGivesNullWhenTheReplyIsNotJsonOrThereIsNoService() throws Exception {
        MyParseJson json = new MyParseJson(Robolectric.buildActivity(Activity.class).setup().get());
        Map<String, Object> params = new HashMap<>();
        params.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");
        assertEquals("OK", json.request(SERVICE_URL, "Agent_GetLibraries", params).getString("responseCode"));

        assertNull(json.request(SERVICE_URL, "NoSuchMethod", params));

        HttpServer notJson = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        notJson.createContext("/", exchange -> {
            byte[] reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<Agent_GetLibrariesResponse xmlns=\"http://tempuri.org/\"><Agent_GetLibrariesResult>"
                    + "Server busy</Agent_GetLibrariesResult></Agent_GetLibrariesResponse></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        notJson.start();
        String servicePort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(notJson.getAddress().getPort()));
        try {
            assertNull(json.request(SERVICE_URL, "Agent_GetLibraries", params));
        } finally {
            System.setProperty("http.proxyPort", servicePort);
            notJson.stop(0);
        }

        LibraryService.stop();
        assertNull(json.request(SERVICE_URL, "Agent_GetLibraries", params));
    }
}
