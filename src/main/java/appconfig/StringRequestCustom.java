package appconfig;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * The app's form request: callers subclass it and put the form fields in getParams(). The
 * request is tagged with the calling Context.
 */
public class StringRequestCustom extends StringRequest {

    public StringRequestCustom(Context context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        setTag(context);
    }
}
