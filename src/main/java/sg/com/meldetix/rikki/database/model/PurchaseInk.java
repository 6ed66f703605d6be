package sg.com.meldetix.rikki.database.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Master data row for a purchase ink answer (see BaseMasterData).
 */
@DatabaseTable(tableName = PurchaseInk.TABLE_NAME)
public class PurchaseInk extends BaseMasterData {

    private static final long serialVersionUID = 1L;

    public final static String TABLE_NAME = "purchaseInk";

    public PurchaseInk() {
        // needed by ORMLite
    }
}
