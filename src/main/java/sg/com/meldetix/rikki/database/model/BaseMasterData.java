package sg.com.meldetix.rikki.database.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A master data row that is one choice of a spinner on the product info page (CheckInk, ICType,
 * PurchaseInk). Rows arrive through the fetchUpdate sync, which writes the server's columns
 * straight into the table and matches existing rows on "code"; the RMA stores only the chosen code.
 */
public abstract class BaseMasterData implements Serializable {

    private static final long serialVersionUID = 1L;

    public final static String COLUMN_NAME_CODE = "code";

    public final static String COLUMN_NAME_NAME = "name";

    @DatabaseField(columnName = COLUMN_NAME_CODE, id = true)
    private String code;

    @DatabaseField(columnName = COLUMN_NAME_NAME)
    private String name;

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
