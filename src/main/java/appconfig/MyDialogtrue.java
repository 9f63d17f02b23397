package appconfig;

import android.content.Context;

/**
 * The same progress dialog as MyDialog, but the user may cancel it with Back.
 */
public class MyDialogtrue extends MyDialog {

    public MyDialogtrue(Context context) {
        super(context, true);
    }
}
