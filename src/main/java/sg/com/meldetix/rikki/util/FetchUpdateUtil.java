/*
 * Builds a new list of eight table names in a fixed order and passes it to the GlobalVariable
 * singleton through setUpdateTables. The list is created fresh on every call, so the stored result
 * is the same each time.
 */
package sg.com.meldetix.rikki.util;

import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.model.GlobalVariable;

public class FetchUpdateUtil {

    public static void setUpdateTables() {
        List<String> updateTables = new ArrayList<String>();
        // Because the list is new on each call, none of the contains checks finds an entry, and
        // each name is added exactly once in this order.
        if (!updateTables.contains("repairActionTaken")) {
            updateTables.add("repairActionTaken");
        }
        if (!updateTables.contains("repairFaultAnalysis")) {
            updateTables.add("repairFaultAnalysis");
        }
        if (!updateTables.contains("checkInk")) {
            updateTables.add("checkInk");
        }
        if (!updateTables.contains("purchaseInk")) {
            updateTables.add("purchaseInk");
        }
        if (!updateTables.contains("icType")) {
            updateTables.add("icType");
        }
        if (!updateTables.contains("partCallMobile")) {
            updateTables.add("partCallMobile");
        }
        if (!updateTables.contains("pageCountCheckConfig")) {
            updateTables.add("pageCountCheckConfig");
        }
        if (!updateTables.contains("repairFieldCheckConfig")) {
            updateTables.add("repairFieldCheckConfig");
        }
        GlobalVariable.getInstance().setUpdateTables(updateTables);
    }

}
