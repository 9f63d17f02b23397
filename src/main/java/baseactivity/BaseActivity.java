package baseactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: navigation through launchIntent, a log TAG and the activity field.
 */
public class BaseActivity extends AppCompatActivity {
    public static String TAG = BaseActivity.class.getSimpleName();
    /**
     * This screen itself, set in onCreate.
     */
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /**
     * Starts cls. When finish is true this screen is closed as well; the caller's code after the
     * call still runs.
     */
    public void launchIntent(Class<?> cls, boolean finish) {
        launchIntent(cls, null, finish);
    }

    /**
     * Starts cls with the given extras (may be null).
     */
    public void launchIntent(Class<?> cls, Bundle extras, boolean finish) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }
}
