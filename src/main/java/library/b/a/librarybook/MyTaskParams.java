/*
 * Bundles the endpoint URL, SOAP method name, argument map and activity that
 * MyParseJson.doInBackground reads from its first parameter.
 */
package library.b.a.librarybook;

import android.app.Activity;

import java.util.Map;

class MyTaskParams {
    String url;
    String method;
    Map kvPairs;
    Activity activity;

    MyTaskParams(String url, String method, Map kvPairs, Activity activity) {
        this.url = url;
        this.method = method;
        this.kvPairs = kvPairs;
        this.activity = activity;
    }
}
