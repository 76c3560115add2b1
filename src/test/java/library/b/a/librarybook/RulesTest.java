/*
 * Calls MyParseJson.request against the local LibraryService in four steps: a known method gives a
 * reply whose responseCode is OK, and then an unknown method, a stopped service and a non-JSON
 * answer each give null.
 */
package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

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

        // For an unknown method LibraryService sends a soap:Fault with status 500, and
        // HttpTransportSE turns that fault into an IOException.
        assertNull(json.request(SERVICE_URL, "NoSuchMethod", params));

        // This must stay after the calls that need a running service, since nothing here starts it
        // again.
        LibraryService.stop();
        assertNull(json.request(SERVICE_URL, "Agent_GetLibraries", params));

        serviceAnswers("Server busy");
        assertNull(json.request(SERVICE_URL, "Agent_GetLibraries", params));
    }
}
