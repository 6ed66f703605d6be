/*
 * Gives ACRA a JSON sender aimed at the crash-report submit script URL, ignoring the configuration
 * argument and passing no field mapping, so report keys use the lowercased field names.
 */
package sg.com.meldetix.framework.acra;

import android.content.Context;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

import sg.com.meldetix.rikki.base.ApplicationConstants;

public class CACRASenderFactory implements ReportSenderFactory {
    @Override
    public ReportSender create(Context context, ACRAConfiguration config) {
        return new AcraJsonSender(context, ApplicationConstants.getScriptUrl("crashReport/submit"), null);
    }
}
