/*
 * Turns an ACRA crash report into JSON and posts it over HTTP to the URI given at construction.
 * send builds one JSON property per configured report field, wraps the result through
 * JsonUtil.packageJson with the stored context, logs it and then posts it. Any exception on that
 * path, including a reply that is missing or not 200, reaches ACRA as a ReportSenderException.
 */
package sg.com.meldetix.framework.acra;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.CLog;
import sg.com.meldetix.framework.util.JsonUtil;

/**
 * Sends error report to Http Post URL
 */
public class AcraJsonSender implements ReportSender {
    private static final String CONTENT_TYPE = "application/json";
    private String mFormUri;
    private Map<ReportField, String> mMapping;
    private Context mContext;

    public AcraJsonSender(Context context, String formUri, Map<ReportField, String> mapping) {
        mContext = context;
        mFormUri = formUri;
        mMapping = mapping;
    }

    /**
     * Each configured field is keyed by its mapped name when the mapping has one, else by the
     * field's own string form, lowercased in both cases, so a null mapping gives every key the
     * lowercased field name.
     */
    private JsonObject createJson(Map<ReportField, String> report) {
        JsonObject jsonObject = new JsonObject();

        for (ReportField e : ACRA.getConfig().getReportFields()) {
            if (mMapping == null || mMapping.get(e) == null) {
                jsonObject.addProperty(e.toString().toLowerCase(), report.get(e));
            } else {
                jsonObject.addProperty(mMapping.get(e).toLowerCase(), report.get(e));
            }
        }
        return jsonObject;
    }

    private void sendHttpPost(String content, String selectedUrl) {
        CNetworkClient client = new CNetworkClient(mContext);

        // The second argument is passed as null, and the body is the JSON string's bytes in the
        // platform default charset.
        CNetworkResponse response = client.post(selectedUrl, null, content.getBytes());
        CLog.write(content);

        // Status and body are logged only when a response came back, since both reads would fail
        // on null.
        if (response!=null) {
            Log.d("RIKI","Server Status: "+response.status);
            Log.d("RIKI","Server Response: "+new String(response.body));
        }
        // A failed post raises, so send reports it and ACRA keeps the report to send again.
        if (response == null || response.status != 200) {
            throw new IllegalStateException("Crash report not accepted, status "
                    + (response == null ? "none" : response.status));
        }
    }

    /**
     * The context argument is not used; packaging and posting both use the context stored at
     * construction.
     */
    @Override
    public void send(Context context, CrashReportData report) throws ReportSenderException {
        try {
            String selectedUrl;
            Log.d(ACRA.LOG_TAG, "Connect to " + mFormUri);
            selectedUrl = mFormUri;

            JsonObject crashObj = createJson(report);
            JsonObject jsonObject = JsonUtil.packageJson(mContext, crashObj);

            CLog.write(jsonObject.toString());

            sendHttpPost(jsonObject.toString(), selectedUrl);
        } catch (Exception e) {
            // Every failure, including the IllegalStateException from a rejected post, is wrapped
            // so that ACRA sees the declared ReportSenderException.
            throw new ReportSenderException("Error while sending report to Http Post Form.", e);
        }
    }
}
