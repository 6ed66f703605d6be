/*
 * Logs the user out when a broadcast with the app timeout action arrives, with the receiver
 * registered in onCreate and unregistered in onDestroy. Every user interaction calls touch on the
 * application object.
 */
package sg.com.meldetix.rikki.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class BaseLoggedInActivity extends BaseActivity {

    private BroadcastReceiver appTimeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logout();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(appTimeoutReceiver, new IntentFilter("sg.com.meldetix.rms.ACTION_APP_TIMEOUT"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(appTimeoutReceiver);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
    }
}
