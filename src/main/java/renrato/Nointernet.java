/*
 * Shows an offline screen whose button retries connectivity and, once
 * NetworkChangeReceiver.isOnline reports a connection, routes the user onward. The destination
 * comes from the stored login flag: TabAcivity when logged in, otherwise LoginActivity. This
 * screen finishes itself either way. Pressing back leaves the app for the device home screen
 * instead of returning to whatever screen came before.
 */
package renrato;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.renvofen.visiterbook.LoginActivity;
import app.renvofen.visiterbook.R;

import appconfig.NetworkChangeReceiver;

import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

public class Nointernet extends AppCompatActivity implements View.OnClickListener{
    Context ctx;
    M_Shared_Pref m_shared_pref;
    TextView submit;
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet);
        ctx = this;

        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        m_shared_pref = new M_Shared_Pref(ctx);
        System.out.println("check base activity count:  No internet");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            if (NetworkChangeReceiver.isOnline(ctx)) {
                TastyToast.makeText(ctx, "Back online!", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                // The flag is read through the shared-preference wrapper, so the routing follows
                // whatever login state was last saved there.
                boolean IsLoggedIn = m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn");
                if (IsLoggedIn) {
                    Intent intent = new Intent(ctx, TabAcivity.class);
                    // CLEAR_TOP removes any activities above an existing copy of the target in the
                    // back stack, and finish() drops this screen so back cannot return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                // When still offline the user stays here and can tap again.
                TastyToast.makeText(ctx, "Could not Connect to internet!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling finishes this activity; the MAIN intent with the HOME category
        // then brings up the launcher.
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
