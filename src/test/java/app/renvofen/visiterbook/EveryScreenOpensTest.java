package app.renvofen.visiterbook;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.ServerTest;
import database.M_Shared_Pref;

/** Opens every Activity of the manifest, as a signed-in resident, and fails on a missing view or resource. */
public class EveryScreenOpensTest extends ServerTest {

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        M_Shared_Pref pref = new M_Shared_Pref(RuntimeEnvironment.getApplication());
        for (String[] kv : new String[][]{{"FID", "1"}, {"FCID", "1"}, {"FName", "Asha Sharma"}, {"ID", "1"}, {"CID", "1"}}) pref.setPrefranceValue(kv[0], kv[1]);
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
                Robolectric.buildActivity(cls, new Intent().putExtras(new android.os.Bundle())).setup();
            } catch (Throwable t) {
                if (missingViewOrResource(t, info.name)) failed.add(info.name + ": " + t);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /**
     * A screen opened without its caller's extras may stop on them, and a late reply to an earlier screen may
     * land meanwhile; only a missing view or resource of this screen counts.
     */
    private static boolean missingViewOrResource(Throwable t, String screen) {
        for (; t != null; t = t.getCause()) {
            if (t instanceof Resources.NotFoundException || t instanceof InflateException || t instanceof ClassCastException) return true;
            if (t instanceof NullPointerException && String.valueOf(t.getMessage()).matches("(?s).*(android\\.(widget|view)\\.|androidx\\.|findViewById).*")
                    && t.getStackTrace().length > 0 && t.getStackTrace()[0].getClassName().startsWith(screen)) return true;
        }
        return false;
    }
}
