// Stand-in for android.support.v7.app.AppCompatActivity (Android support library appcompat-v7),
// which no registry serves: the app's activities only extend it and call no member of its own.
package android.support.v7.app;

public class AppCompatActivity extends android.support.v4.app.FragmentActivity {
}
