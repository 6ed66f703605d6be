package sg.com.meldetix.rikki.database.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Master data row for an IC type (see BaseMasterData).
 */
@DatabaseTable(tableName = ICType.TABLE_NAME)
public class ICType extends BaseMasterData {

    private static final long serialVersionUID = 1L;

    public final static String TABLE_NAME = "icType";

    public ICType() {
        // needed by ORMLite
    }
}
