package sg.com.meldetix.rikki.database.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Master data row for a check ink answer (see BaseMasterData).
 */
@DatabaseTable(tableName = CheckInk.TABLE_NAME)
public class CheckInk extends BaseMasterData {

    private static final long serialVersionUID = 1L;

    public final static String TABLE_NAME = "checkInk";

    public CheckInk() {
        // needed by ORMLite
    }
}
