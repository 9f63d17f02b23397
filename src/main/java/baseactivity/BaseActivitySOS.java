package baseactivity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the slide-to-send SOS screen, which needs only the log TAG.
 */
public class BaseActivitySOS extends AppCompatActivity {
    public static String TAG = BaseActivitySOS.class.getSimpleName();
}
