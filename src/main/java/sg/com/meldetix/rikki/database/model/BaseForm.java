/*
 * Abstract serializable base for ORMLite-persisted forms, holding the state every form subclass
 * shares: a status code, a submit timestamp, a server id, a user id and a signature kept both as
 * an encoded string and as raw bytes. The submit time is stored as a MySQL-style datetime string
 * and converted to and from Calendar through CDateUtil in its accessors. Subclasses supply
 * validate, which returns a list of strings given a ControllerHelper.
 */
package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.rikki.controller.ControllerHelper;

public abstract class BaseForm implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Codes stored in form_status; read-only (0) and server error (-1) sit below the 1 to 4
     * sequence, so compare them by equality rather than by range.
     */
    public static final int FORM_STATUS_NEW = 1;
    public static final int FORM_STATUS_SAVED = 2;
    public static final int FORM_STATUS_PENDING_SUBMISSION = 3;
    public static final int FORM_STATUS_SUBMITTED = 4;
    public static final int FORM_STATUS_READONLY = 0;
    public static final int FORM_STATUS_SERVER_RETURN_ERROR = -1;

    public static final String EXTRA_SERIALIZABLE_FORM = "form_data";
    public static final String COLUMN_NAME_SUBMIT_DATETIME = "submitDateTime";
    public static final String COLUMN_NAME_FORM_STATUS = "form_status";
    public static final String COLUMN_NAME_SERVER_ID = "serverId";
    public static final String COLUMN_NAME_USER_ID = "userId";
    public static final String COLUMN_NAME_SIGNATURE = "signature";

    /**
     * The column default is the string "1" built from FORM_STATUS_NEW, matching the field
     * initializer, so a new object and a row inserted without this column both start as new.
     */
    @DatabaseField(columnName = COLUMN_NAME_FORM_STATUS, defaultValue = "" + FORM_STATUS_NEW)
    private Integer formStatus = FORM_STATUS_NEW;

    @Expose
    @DatabaseField(columnName = COLUMN_NAME_SUBMIT_DATETIME)
    private String submitDatetime;

    /**
     * The column defaults to 0, but the Java field starts null until set or loaded.
     */
    @DatabaseField(columnName = COLUMN_NAME_SERVER_ID, defaultValue = "0")
    private Integer serverID;

    @DatabaseField(columnName = COLUMN_NAME_USER_ID)
    private Integer userId;

    @Expose
    @DatabaseField
    private String signatureEncoded;

    @DatabaseField(columnName = COLUMN_NAME_SIGNATURE, dataType = DataType.BYTE_ARRAY)
    private byte[] signature;

    public abstract List<String> validate(ControllerHelper controllerHelper);

    public Integer getFormStatus() {
        return formStatus;
    }

    public void setFormStatus(Integer formStatus) {
        this.formStatus = formStatus;
    }


    /**
     * Parses the stored string on every call, so edits to the returned Calendar are not kept; use
     * the setter.
     */
    public Calendar getSubmitDatetime() {
        return CDateUtil.mySqlDateTimeStringToCalendar(submitDatetime);
    }

    public void setSubmitDatetime(Calendar submitDatetime) {
        this.submitDatetime = CDateUtil.calendarToMySqlDateTimeString(submitDatetime);
    }

    public Integer getServerID() {
        return serverID;
    }

    public void setServerID(Integer serverID) {
        this.serverID = serverID;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getSignatureEncoded() {
        return signatureEncoded;
    }

    public void setSignatureEncoded(String signatureEncoded) {
        this.signatureEncoded = signatureEncoded;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

}
