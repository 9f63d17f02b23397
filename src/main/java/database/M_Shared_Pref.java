package database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file. Keys are the strings of App_Info. An absent string reads as
 * "Not Found", an absent boolean as false.
 */
public class M_Shared_Pref {
    private SharedPreferences sharedPreferences;

    public M_Shared_Pref(Context context) {
        sharedPreferences = context.getSharedPreferences("M_Shared_Pref", Context.MODE_PRIVATE);
    }

    public String getPrefranceStringValue(String key) {
        return sharedPreferences.getString(key, "Not Found");
    }

    public boolean getPrefranceBooleanValue(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setPrefranceValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void setPrefranceValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
