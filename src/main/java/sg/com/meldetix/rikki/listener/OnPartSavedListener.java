package sg.com.meldetix.rikki.listener;

import sg.com.meldetix.rikki.database.model.PartChangeInformation;

/**
 * @file: OnPartSavedListener.java
 * @description: Listener for part saved.
 */
public interface OnPartSavedListener {
    /**
     * @description: Listener for part saved.
     * @param partChangeInformationSaved: saved part change information.
     */
    void onPartSaved(PartChangeInformation partChangeInformationSaved);
}
