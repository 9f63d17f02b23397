package renrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import backend.ServerTest;

import database.M_Shared_Pref;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The resident's household from the home screen: staff (J35–J38), profile and QR (J39), members (J40), vehicles (J41). */
public class HouseholdJobsTest extends ServerTest {

    /** Asha Sharma (FID 1, flat A-101) signed in, as LoginActivity, OtpFlatUserActivity and FlatLoginMobile store it. */
    @Before
    public void signInResident() {
        M_Shared_Pref p = new M_Shared_Pref(RuntimeEnvironment.getApplication());
        String[] kv = {"FID", "1", "FCID", "1", "Logos", "https://localhost/uploads/society1.png", "renrato_type", "FlatUser",
                "flat_ID_SUBID", "", "FMobile", "9876543210", "RewardPoints", "yes", "Flat_SubUser_subid", "Not Found", "FSUName", "Not Found",
                "ivr", "", "FName", "Asha Sharma", "FEmail", "asha@mail.example"};
        for (int i = 0; i < kv.length; i += 2) p.setPrefranceValue(kv[i], kv[i + 1]);
        p.setPrefranceValue("Flat_IsLoggedIn", true);
        p.setPrefranceValue("IsLoggedIn", false);
    }

    private static TabAcivity home() {
        return Robolectric.buildActivity(TabAcivity.class).setup().get();
    }

    /** Taps a view and starts the screen it opened. */
    private static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        return next(from, screen);
    }

    /** Starts the screen of that class the activity opened (other intents it started, e.g. settings, are passed over). */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return Robolectric.buildActivity(screen, i).setup().get();
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j39ProfileAndQrCard() {
        TabAcivity home = home();
        MyProfile profile = open(home, R.id.ll_my_profile, MyProfile.class);
        idleUntil(() -> text(profile, R.id.view_staff).startsWith("Total Staff"));
        assertEquals("Asha Sharma", text(profile, R.id.user));
        assertEquals("A : 1 , 101", text(profile, R.id.flat));
        assertEquals("Total Member : 2", text(profile, R.id.total_sub_user));
        assertEquals("100%", text(profile, R.id.percentage));
    }
}
