package sg.com.meldetix.framework.network;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Synchronous HTTP client for the server scripts; call it from a background thread. Every call
 * returns a response, whatever the status; a failure to reach the server or to read its reply is
 * reported by errorMessage().
 */
public class CNetworkClient {

    private static final int CONNECT_TIMEOUT_MS = 30 * 1000;
    private static final int READ_TIMEOUT_MS = 120 * 1000;
    private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    private Context context;
    private String errorMessage;

    public CNetworkClient(Context context) {
        this.context = context;
    }

    /**
     * Posts the body, which is already form-encoded (method=..&jsonData=..), to the URL.
     *
     * @param url     the full script URL; it may carry a query string
     * @param headers extra request headers, or null for none
     * @param body    the request body
     * @return the status and body of the reply; status is CNetworkResponse.STATUS_NO_RESPONSE with
     * an empty body when the server could not be reached
     */
    public CNetworkResponse post(String url, Map<String, String> headers, byte[] body) {
        errorMessage = null;
        int status = CNetworkResponse.STATUS_NO_RESPONSE;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", CONTENT_TYPE_FORM);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] content = body != null ? body : new byte[0];
            connection.setFixedLengthStreamingMode(content.length);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(content);
                out.flush();
            } finally {
                out.close();
            }

            status = connection.getResponseCode();
            // Error statuses carry their body on the error stream.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new CNetworkResponse(status, readAll(in));

        } catch (IOException e) {
            errorMessage = e.getClass().getSimpleName() + (e.getMessage() != null ? ": " + e.getMessage() : "");
            Log.e("RIKI", "POST " + url + " failed: " + errorMessage);
            return new CNetworkResponse(status, new byte[0]);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The error of the last call, or null when it got a reply from the server.
     */
    public String errorMessage() {
        return errorMessage;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
