package appconfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a request is out. It cannot be cancelled by the user; it closes
 * only through CancelProgressDialog.
 */
public class MyDialog {
    private Context context;
    private boolean cancelable;
    private ProgressDialog progressDialog;

    public MyDialog(Context context) {
        this(context, false);
    }

    protected MyDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    /**
     * Shows the dialog unless it is already showing or the screen is finishing.
     */
    public void ShowProgressDialog() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Closes the dialog; safe to call when it was never shown.
     */
    public void CancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
