package sg.com.meldetix.rikki.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Master data row for a purchase ink answer, one choice of its spinner on the product info page. Rows arrive
 * through the fetchUpdate sync, which writes the server's columns straight into this table and
 * matches existing rows on "code"; the RMA stores only the chosen code.
 */
@DatabaseTable(tableName = PurchaseInk.TABLE_NAME)
public class PurchaseInk implements Serializable {

    private static final long serialVersionUID = 1L;

    public final static String TABLE_NAME = "purchaseInk";

    public final static String COLUMN_NAME_CODE = "code";

    public final static String COLUMN_NAME_NAME = "name";

    @DatabaseField(columnName = COLUMN_NAME_CODE, id = true)
    private String code;

    @DatabaseField(columnName = COLUMN_NAME_NAME)
    private String name;

    public PurchaseInk() {
        // needed by ORMLite
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The spinner's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
