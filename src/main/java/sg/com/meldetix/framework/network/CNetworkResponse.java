package sg.com.meldetix.framework.network;

/**
 * What the server sent back for one request: the HTTP status and the raw body. When no reply could
 * be read, status is CNetworkResponse.STATUS_NO_RESPONSE and body is empty.
 */
public class CNetworkResponse {

    /**
     * Status of a request that got no valid HTTP reply (same value HttpURLConnection uses).
     */
    public static final int STATUS_NO_RESPONSE = -1;

    public int status;
    public byte[] body;

    public CNetworkResponse(int status, byte[] body) {
        this.status = status;
        this.body = body;
    }
}
