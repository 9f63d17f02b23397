/*
 * Sends the same multipart body as VolleyMultipartRequest without a Context tag. It borrows that
 * class's static body writer and shared BOUNDARY, so both classes produce identical layouts.
 */
package appconfig;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * The gatekeeper side's multipart/form-data POST, made without a Context: the same body as
 * VolleyMultipartRequest, from getParams() and getByteData().
 */
public class VolleyMultipartRequestGate extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequestGate(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means the body holds text fields only.
        return null;
    }

    @Override
    public String getBodyContentType() {
        // This must be the same BOUNDARY that body writes, or the server could not split the
        // parts.
        return "multipart/form-data;boundary=" + VolleyMultipartRequest.BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return VolleyMultipartRequest.body(getParams(), getByteData());
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * Extending the base DataPart lets a map of these parts go straight into body, which accepts
     * any DataPart subtype.
     */
    public static class DataPart extends VolleyMultipartRequest.DataPart {

        public DataPart(String fileName, byte[] content) {
            super(fileName, content);
        }
    }
}
