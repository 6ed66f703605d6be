package sg.com.meldetix.rikki.listener;

/**
 * @file: OnPartSyncedListener.java
 * @description: Listener for part synced
 */
public interface OnPartSyncedListener {
    /**
     * @description: Callback method when this rma txn record was already synced success
     */
    void onPartSyncedSuccess();

    /**
     * @description: Callback method when this rma txn record is outdated
     */
    void onPartSyncedOutdated();

    /**
     * @description: Callback method when this rma txn record was already synced failed
     */
    void onPartSyncedFailed();
}
