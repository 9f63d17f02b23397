package app.renvofen.visiterbook;

import android.content.Intent;
import android.os.Bundle;

import appconfig.NetWorkCheck;

import baseactivity.BaseActivity;

import database.M_Shared_Pref;

import renrato.Nointernet;
import renrato.TabAcivity;

import service.BackgroundService;

/**
 * Launcher. It only routes by the stored state: offline to Nointernet, a guard on duty to
 * MobileVerify, a resident to TabAcivity, anyone else to LoginActivity. For a logged-in user it
 * starts BackgroundService, which checks the session with the server.
 */
public class WelcomeActivity extends BaseActivity {
    M_Shared_Pref m_shared_pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_splash);
        m_shared_pref = new M_Shared_Pref(this);

        if (!NetWorkCheck.checkConnection(this)) {
            route(Nointernet.class);
        } else if (m_shared_pref.getPrefranceBooleanValue("IsLoggedIn")) {
            // The guard flag is checked first, as BackgroundService does.
            startService(new Intent(this, BackgroundService.class));
            route(MobileVerify.class);
        } else if (m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn")) {
            startService(new Intent(this, BackgroundService.class));
            route(TabAcivity.class);
        } else {
            route(LoginActivity.class);
        }
    }

    /**
     * CLEAR_TOP, as Nointernet does: opened after an enquiry (RegisterActivity), the screens left
     * below are closed instead of staying under the new one.
     */
    private void route(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
