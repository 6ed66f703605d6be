package com.github.obdario.androidfilepickerlibrary.utils;

import android.content.Context;
import android.widget.Toast;

import com.github.obdario.androidfilepickerlibrary.R;

/**
 * Contains common utility methods for this app
 */

public class CommonUtils {
    /**
     * Shows a toast message which says feature not yet supported
     */
    public static void showFeatureNotSupportedToast(Context context) {
        Toast.makeText(context, R.string.error_feature_not_supported, Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing when the context is null, so callers may pass a possibly detached context
     * without checking it first.
     */
    public static void showMessageSafe(Context activity, String text) {
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Same null guard as the String overload; here text is a string resource id, not a literal.
     */
    public static void showMessageSafe(Context activity, int text) {
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

}
