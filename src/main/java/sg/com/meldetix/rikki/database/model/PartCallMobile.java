/*
 * PartCallMobile maps one row of the partCallMobile table through ORMLite, keyed by a String id
 * that the caller supplies, since id = true does not generate a key. Unlike the other models
 * shown, it has no Gson annotations, and language and partCallName take ORMLite's default column
 * name, which is the field name itself. toString returns partCallName, so wherever the object is
 * turned into text, that name is what appears.
 */
package sg.com.meldetix.rikki.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = PartCallMobile.TABLE_NAME)
public class PartCallMobile implements Serializable {

    public final static String TABLE_NAME = "partCallMobile";

    public final static String COLUMN_NAME_ID = "id";

    public final static String COLUMN_NAME_ORGANIZATION_ID = "organizationID";

    public final static String COLUMN_NAME_MODULE_ID = "moduleID";

    public final static String COLUMN_NAME_PART_CALL = "partCall";

    public final static String COLUMN_NAME_TRANSACTION_TYPE_ID = "transactionTypeID";

    /**
     * A fixed serialVersionUID keeps Java serialization compatible across rebuilds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id = true makes this the primary key that queryForId, update and delete match on; it is not
     * generated, so it must be set before create.
     */
    @DatabaseField(columnName = COLUMN_NAME_ID, id = true)
    private String id;

    @DatabaseField
    private String language;

    @DatabaseField(columnName = COLUMN_NAME_PART_CALL)
    private String partCall;

    @DatabaseField
    private String partCallName;

    @DatabaseField(columnName = COLUMN_NAME_TRANSACTION_TYPE_ID)
    private String transactionTypeID;

    @DatabaseField(columnName = COLUMN_NAME_ORGANIZATION_ID)
    private String organizationID;

    @DatabaseField(columnName = COLUMN_NAME_MODULE_ID)
    private String moduleID;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPartCall() {
        return partCall;
    }

    public void setPartCall(String partCall) {
        this.partCall = partCall;
    }

    public String getPartCallName() {
        return partCallName;
    }

    public void setPartCallName(String partCallName) {
        this.partCallName = partCallName;
    }

    public String getTransactionTypeID() {
        return transactionTypeID;
    }

    public void setTransactionTypeID(String transactionTypeID) {
        this.transactionTypeID = transactionTypeID;
    }

    public String getOrganizationID() {
        return organizationID;
    }

    public void setOrganizationID(String organizationID) {
        this.organizationID = organizationID;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    @Override
    public String toString() {
        // Throws NullPointerException when partCallName is null, for instance for a row stored
        // without it; calling toString on a String returns that same string.
        return partCallName.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
