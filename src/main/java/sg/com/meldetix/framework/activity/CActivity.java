/*
 * Base activity that ties broadcast receivers to two lifetimes: start/stop receivers are
 * registered on every onStart and unregistered on onStop, while create/destroy receivers are
 * registered once, on the first onStart, and unregistered in onDestroy. Subclasses must add
 * receivers after super.onCreate, because the maps are built there. It also creates one dialog
 * helper per activity on first use and fetches a controller helper from the session.
 */
package sg.com.meldetix.framework.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;

public abstract class CActivity<T extends OrmLiteSqliteOpenHelper> extends OrmLiteBaseSupportActivity<T> {
    //Maintain all start stop receivers here
    protected Map<String, BroadcastReceiver> startStopReceiverList;
    /**
     * Holds only receivers that were actually registered, so onStop unregisters exactly these and
     * nothing else.
     */
    private List<BroadcastReceiver> registeredStartStopReceivers;
    protected Map<String, BroadcastReceiver> createDestroyReceiverList;
    private List<BroadcastReceiver> registeredCreateDestroyReceivers;
    /**
     * Stops create/destroy receivers from being registered again on later onStart calls; only
     * onCreate resets it.
     */
    private boolean createDestroyReceiversRegistered;
    private CDialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startStopReceiverList = new HashMap<String, BroadcastReceiver>();
        registeredStartStopReceivers = new ArrayList<BroadcastReceiver>();
        createDestroyReceiverList = new HashMap<String, BroadcastReceiver>();
        registeredCreateDestroyReceivers = new ArrayList<BroadcastReceiver>();
        createDestroyReceiversRegistered = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerStartStopReceivers();

        if (!createDestroyReceiversRegistered) {
            createDestroyReceiversRegistered = true;
            registerCreateDestroyReceivers();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterStartStopReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCreateDestroyReceivers();
    }

    /**
     * Keeps one receiver per action, so adding the same action again replaces the earlier
     * receiver; if that one was already registered, it stays listed and is still unregistered at
     * onStop.
     */
    public void addStartStopReceiver(String action, BroadcastReceiver receiver) {
        startStopReceiverList.put(action, receiver);
    }

    private void registerStartStopReceivers() {
        for (Map.Entry<String, BroadcastReceiver> receiverEntry : startStopReceiverList.entrySet()) {
            String action = receiverEntry.getKey();
            BroadcastReceiver receiver = receiverEntry.getValue();
            registerReceiver(receiver, new IntentFilter(action));
            // The contains check lists a receiver mapped to two actions only once, because
            // unregisterReceiver drops all of its filters and a second call would throw.
            if (!registeredStartStopReceivers.contains(receiver))
                registeredStartStopReceivers.add(receiver);
        }
    }

    private void unregisterStartStopReceivers() {
        for (Iterator<BroadcastReceiver> i = registeredStartStopReceivers.iterator(); i.hasNext(); ) {
            BroadcastReceiver receiver = i.next();
            unregisterReceiver(receiver);
            // Removing through the iterator empties the list as it goes, so the next onStart
            // rebuilds it from the map.
            i.remove();
        }
    }

    /**
     * Only receivers added before the first onStart are ever registered; later additions are
     * skipped because the flag is already set.
     */
    public void addCreateDestroyReceiver(String action, BroadcastReceiver receiver) {
        createDestroyReceiverList.put(action, receiver);
    }

    private void registerCreateDestroyReceivers() {
        for (Map.Entry<String, BroadcastReceiver> receiverEntry : createDestroyReceiverList.entrySet()) {
            String action = receiverEntry.getKey();
            BroadcastReceiver receiver = receiverEntry.getValue();
            registerReceiver(receiver, new IntentFilter(action));
            if (!registeredCreateDestroyReceivers.contains(receiver))
                registeredCreateDestroyReceivers.add(receiver);
        }
    }

    private void unregisterCreateDestroyReceivers() {
        for (Iterator<BroadcastReceiver> i = registeredCreateDestroyReceivers.iterator(); i.hasNext(); ) {
            BroadcastReceiver receiver = i.next();
            unregisterReceiver(receiver);
            i.remove();
        }
    }

    /**
     *
     * @return Util for dialog
     */
    public CDialogUtil getDialogUtil() {
        // The helper is built on first use and the same instance is returned after that.
        if (dialogUtil == null) {
            dialogUtil = new CDialogUtil(this);
        }
        return dialogUtil;
    }

    /**
     *
     * @return ControllerHelper
     */
    public ControllerHelper getControllerHelper() {
        // The session builds or looks up the helper for this activity; nothing is cached here.
        return Session.getInstance().getControllerHelper(this);
    }
}
