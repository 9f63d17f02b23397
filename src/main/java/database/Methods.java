/*
 * Provides static input checks that compare string lengths or match a pattern, plus a salted
 * password hash. Every length check returns false for null.
 */
package database;

import android.os.Build;
import android.util.Base64;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class Methods {

    public static boolean isValidName(String name) {
        return name != null && name.length() > 0;
    }

    public static boolean isValidCab(String name) {
        return name != null && name.length() > 3;
    }

    public static boolean isValiddeliverynum(String name) {
        return name != null && name.length() > 5;
    }

    public static boolean isValidMobile(String phone) {
        // Only a string of exactly 10 characters passes; digits are not checked.
        return phone != null && phone.length() > 9 && phone.length() < 11;
    }

    public static boolean isValidPassword(String pass) {
        return pass != null && pass.length() > 2;
    }

    /** The SHA-256 of a password salted with the user's id: what the device keeps instead of the password. */
    public static String passwordHash(String id, String pass) {
        try {
            // The hashed text is id, a colon, then pass, in UTF-8. For example, id "7" and pass
            // "abc" hash "7:abc". The 32-byte digest becomes 44 Base64 characters, and NO_WRAP
            // keeps them on one line.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((id + ":" + pass).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }


    public static boolean isValidEmail(String target) {
        // There is no null guard here, unlike the other checks, so target must not be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        } else {
            return Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(target).matches();
        }
    }

    public static boolean isValidvehicle(String name) {
        // Accepts lengths from 7 to 11 characters inclusive.
        return name != null && name.length() > 6 && name.length() < 12;
    }

}
