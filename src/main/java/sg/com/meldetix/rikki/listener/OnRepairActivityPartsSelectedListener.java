package sg.com.meldetix.rikki.listener;

import java.util.List;

import sg.com.meldetix.rikki.database.model.PartChangeInformation;

/**
 * @file: OnRepairActivityPartsSelectedListener.java
 * @description: Listener for repair activity parts selected.
 */
public interface OnRepairActivityPartsSelectedListener {
    /**
     * @description: Listener for part selected.
     * @param partChangeInformations: selected part change information.
     */
    void OnRepairActivityPartsSelectedListener(List<PartChangeInformation> partChangeInformations);
}
