package sg.com.meldetix.rikki.listener;

import sg.com.meldetix.rikki.database.model.RepairActivity;

/**
 * @file: OnRepairActivitySavedListener.java
 * @description: Listener for repair activity saved.
 */
public interface OnRepairActivitySavedListener {
    /**
     * @description: Listener for repair activity saved.
     * @param response: Saved repair activity
     */
    void onRepairActivitySaved(RepairActivity response, boolean updateAllParts);
}
