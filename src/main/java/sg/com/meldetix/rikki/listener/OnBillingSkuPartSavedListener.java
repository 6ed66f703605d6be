package sg.com.meldetix.rikki.listener;

import sg.com.meldetix.rikki.database.model.PartChangeInformation;

/**
 * @file: OnBillingSkuPartSavedListener.java
 * @description: Listener for billing sku part saved.
 */
public interface OnBillingSkuPartSavedListener {
    /**
     * @description: Listener for billing sku part saved.
     * @param partChangeInformationSaved: saved part change information.
     */
    void onBillingSkuPartSaved(PartChangeInformation partChangeInformationSaved);
}
