package appconfig;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The read-contacts permission that picking a phone number from the contacts needs.
 */
public class MyPermisionPhone {
    public static final int RequestPermissionCode = 7;

    public static boolean CheckingPermissionIsEnabledOrNot(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission; context must be the screen asking.
     */
    public static void RequestMultiplePermission(Context context) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_CONTACTS}, RequestPermissionCode);
        }
    }
}
