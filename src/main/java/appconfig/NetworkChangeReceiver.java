package appconfig;

import android.content.Context;

/**
 * Connectivity test used by the offline screen.
 */
public class NetworkChangeReceiver {

    public static boolean isOnline(Context context) {
        return NetWorkCheck.checkConnection(context);
    }
}
