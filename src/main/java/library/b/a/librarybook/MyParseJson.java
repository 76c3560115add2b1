/*
 * Runs one SOAP call off the UI thread and turns the reply into a JSONObject. execute() with a
 * MyTaskParams first shows a non-cancelable progress dialog on the UI thread. doInBackground then
 * checks connectivity through the passed activity and, if connected, calls request. A device with
 * no network, or any failure during the call, yields null. Callers receive the result through
 * AsyncTask's usual delivery and close the dialog with turnOffDialog or showReplyError.
 */
package library.b.a.librarybook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyParseJson extends AsyncTask<MyTaskParams, Void, JSONObject> {

    private boolean checkNetwork;
    private ProgressDialog dialog;
    public MyParseJson(Activity activity) {
        this.setDialog(new ProgressDialog(activity));
    }


    @Override
    protected void onPreExecute() {
        this.getDialog().setMessage("Vui lòng chờ trong giây lát!");
        // Back presses cannot close the dialog; only the timer below, turnOffDialog or
        // showReplyError close it.
        dialog.setCancelable(false);
        this.getDialog().show();

        final Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                getDialog().cancel();
            }
        };
        // onPreExecute runs on the UI thread, so this Handler posts there; after 10000 ms the
        // dialog is cancelled whether or not a reply has come.
        final Handler mHandler = new Handler();
        //10s
        mHandler.postDelayed(progressRunnable, 10000);
    }

    @Override
    protected JSONObject doInBackground(MyTaskParams... params) {
        // Only the first MyTaskParams passed to execute is read; any further ones are ignored.
        final String method = params[0].method;
        final String url = params[0].url;
        final Map kvPairs = params[0].kvPairs;
        final Activity activity = params[0].activity;

        if(CheckNetwork(activity)){
            return request(url, method, kvPairs);
        }
        return null;
    }

    public JSONObject request(String URL, String method, Map<String, Object> kvPairs) {
        String NAMESPACE = "http://tempuri.org/";
        // The action is the namespace followed by the method name, so method "GetBook" gives that
        // namespace plus "GetBook".
        String SOAP_ACTION = "http://tempuri.org/" + method;
        JSONObject object = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE, method);
            // A null or empty map sends the call with no arguments.
            if (kvPairs != null && !kvPairs.isEmpty()) {
                Iterator<String> itKeys = kvPairs.keySet().iterator();
                while (itKeys.hasNext()) {
                    String k = itKeys.next();
                    // Concatenating with "" turns each value into text: 5 becomes "5", and a null
                    // value becomes "null".
                    String v = kvPairs.get(k) + "";
                    request.addProperty(k, v);
                }
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // This is a process-wide JVM property, so it also affects every other HTTP connection
            // made by the app.
            System.setProperty("http.keepAlive", "false");
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);

            // The reply must be one primitive whose text is a JSON object; otherwise the cast or
            // the parse throws, the catch below logs it, and null is returned.
            SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
            object = new JSONObject(primitive.toString());
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    public void turnOffDialog()
    {
        // Checks isShowing first, so calling this after the timer has cancelled the dialog does
        // nothing.
        if (getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

    /**
     * For a reply that lacks a field or holds one of another type: says so and closes the dialog.
     */
    public void showReplyError() {
        Toast.makeText(getDialog().getContext(), "Dữ liệu trả về không hợp lệ!!!", Toast.LENGTH_SHORT).show();
        turnOffDialog();
    }

    /**
     * Posts the runnable to the UI thread once every request started so far with execute() has
     * delivered its reply: execute() runs them one after another on AsyncTask's serial executor,
     * and each posts its onPostExecute before the next one starts.
     */
    public static void postAfterReplies(final Runnable runnable) {
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread.
        final Handler handler = new Handler();
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        });
    }

    private boolean CheckNetwork(Activity activity) {
        ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // True while connected or still connecting; no active network gives false.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

}
