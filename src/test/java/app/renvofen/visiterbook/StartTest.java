package app.renvofen.visiterbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.ServerTest;

/**
 * The start: runs the launcher as on a fresh install (no stored state, network up, server up), follows the
 * screens it starts to the one that stays in front, prints that screen and its visible texts, and saves a
 * screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends ServerTest {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity front = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("started: " + cls.getName());
            front = Robolectric.buildActivity(cls, intent).setup().get();
            intent = front.isFinishing() ? shadowOf(front).getNextStartedActivity() : null;
        }
        idleFor(500); // the logo (Picasso) and layout
        System.out.println("front: " + front.getClass().getName());
        List<String> texts = new ArrayList<>();
        visibleTexts(front.getWindow().getDecorView(), texts);
        for (String t : texts) System.out.println("  " + t);
        View decor = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        assertEquals(LoginActivity.class, front.getClass());
    }

    /** Shown TextViews (Buttons, check boxes, radio buttons) by their text, empty EditTexts by their hint. */
    private static void visibleTexts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() == 0 && t instanceof EditText && t.getHint() != null ? "[" + t.getHint() + "]" : t.getText().toString();
            if (!s.trim().isEmpty()) out.add(v.getClass().getSimpleName() + ": " + s);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
