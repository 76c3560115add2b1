/*
 * Shows the string passed in the "text" extra in a TextView of its dialog layout. Its options menu
 * has a settings item that is consumed with no action.
 */
package library.b.a.librarybook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class ContinueCaptureText extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_continue_capture_text);
        TextView tv = (TextView) findViewById(R.id.text);

        // getExtras must not be null; a missing "text" key gives null, which the TextView shows as
        // empty.
        Bundle data = getIntent().getExtras();
        String text = data.getString("text");
        tv.setText(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_continue_capture_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The settings item is consumed here without doing anything.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
