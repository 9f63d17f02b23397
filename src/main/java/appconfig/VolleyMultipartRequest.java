/*
 * Builds a multipart/form-data POST body by hand. getBody asks the subclass for text fields
 * through getParams and file parts through getByteData, and the static body method lays them out
 * between boundary lines. VolleyMultipartRequestGate reuses body and BOUNDARY. The response is
 * handed to the listener undecoded.
 */
package appconfig;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data POST: the text fields come from getParams(), the files from getByteData().
 * The raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * The boundary is fixed once, when the class is initialised, so every request in the process
     * shares the same value.
     */
    static final String BOUNDARY = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(Context context, int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        setTag(context);
    }

    /**
     * The file parts, by field name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means there are no file parts, and body writes only the text fields.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // getParams and getByteData are called again each time the body is built, so subclasses
        // should return the same content each time.
        return body(getParams(), getByteData());
    }

    /**
     * Writes each text field, then each file part, then the closing boundary.
     */
    static byte[] body(Map<String, String> params, Map<String, ? extends DataPart> data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder head = new StringBuilder();
        // A null params map is skipped, and a null value is written as an empty string.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For example, field "id" with value "5" becomes the boundary line, then
                // Content-Disposition with name="id", a blank line, "5" and CRLF.
                head.append("--").append(BOUNDARY).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                        .append(entry.getValue() == null ? "" : entry.getValue()).append("\r\n");
            }
        }
        byte[] fields = head.toString().getBytes(StandardCharsets.UTF_8);
        out.write(fields, 0, fields.length);
        if (data != null) {
            for (Map.Entry<String, ? extends DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                byte[] partHead = ("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"\r\n"
                        + "Content-Type: " + part.getType() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                out.write(partHead, 0, partHead.length);
                // The file bytes follow the blank line unchanged, and a CRLF then separates them
                // from the next boundary.
                out.write(part.getContent(), 0, part.getContent().length);
                out.write('\r');
                out.write('\n');
            }
        }
        // The trailing "--" closes the body. With no fields and no files, the body is only this
        // line.
        byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);
        out.write(end, 0, end.length);
        return out.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed through as the result, with cache headers taken by
        // HttpHeaderParser; the body is not parsed here.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name and bytes.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        String getFileName() {
            return fileName;
        }

        byte[] getContent() {
            return content;
        }

        String getType() {
            // The type depends only on a case-sensitive ".jpg" suffix: "a.jpg" gives image/jpeg,
            // while "a.JPG" and "a.png" give application/octet-stream.
            return fileName.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        }
    }
}
