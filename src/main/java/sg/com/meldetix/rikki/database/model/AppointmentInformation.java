/*
 * Holds one appointment record for an RMA number, mapped by ORMLite to a table row and marked with
 * @Expose for Gson. It keeps up to three appointment slots, each as a pair of string fields
 * (apptDateTimeN and apptDateTimeStrN), plus an appointment number and created/modified audit
 * strings, all held as plain strings with no parsing here. Only getLatestAppointmentDate holds
 * logic: it reads the three Str fields and returns the highest-numbered one that is set.
 */
package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

public class AppointmentInformation {
    public static final String TABLE_NAME = "appointmentInformation";

    public static final String COLUMN_NAME_RMA_NUMBER = "rmaNumber";
    public static final String COLUMN_NAME_APPT_DATE_TIME_1 = "apptDateTime1";
    public static final String COLUMN_NAME_APPT_DATE_TIME_STR = "apptDateTimeStr";
    public static final String COLUMN_NAME_APPT_DATE_TIME_2 = "apptDateTime2";
    public static final String COLUMN_NAME_APPT_DATE_TIME_STR_2 = "apptDateTimeStr2";
    public static final String COLUMN_NAME_APPT_DATE_TIME_3 = "apptDateTime3";
    public static final String COLUMN_NAME_APPT_DATE_TIME_STR_3 = "apptDateTimeStr3";
    public static final String COLUMN_NAME_APPT_NUMBER = "apptNumber";
    public static final String COLUMN_NAME_CREATED_BY = "createdBy";
    public static final String COLUMN_NAME_CREATED_DATE = "createdDate";
    public static final String COLUMN_NAME_MODIFIED_BY = "modifiedBy";
    public static final String COLUMN_NAME_MODIFIED_DATE = "modifiedDate";

    /**
     * id = true makes the RMA number the primary key, so the table holds one row per RMA number.
     */
    @Expose
    @DatabaseField(id = true)
    private String rmaNumber;

    /**
     * The first slot's display string has no 1 suffix, unlike apptDateTime1 and the Str2/Str3
     * fields; it is the fallback value in getLatestAppointmentDate.
     */
    @Expose
    @DatabaseField
    private String apptDateTimeStr;

    @Expose
    @DatabaseField
    private String apptDateTime1;

    @Expose
    @DatabaseField
    private String apptDateTimeStr2;

    @Expose
    @DatabaseField
    private String apptDateTime2;

    @Expose
    @DatabaseField
    private String apptDateTimeStr3;

    @Expose
    @DatabaseField
    private String apptDateTime3;

    @Expose
    @DatabaseField
    private String apptNumber;

    @Expose
    @DatabaseField
    private String createdBy;

    @Expose
    @DatabaseField
    private String createdDate;

    @Expose
    @DatabaseField
    private String modifiedBy;

    @Expose
    @DatabaseField
    private String modifiedDate;

    public String getRmaNumber() {
        return rmaNumber;
    }

    public void setRmaNumber(String rmaNumber) {
        this.rmaNumber = rmaNumber;
    }

    public String getApptDateTime1() {
        return apptDateTime1;
    }

    public void setApptDateTime1(String apptDateTime1) {
        this.apptDateTime1 = apptDateTime1;
    }

    public String getApptDateTimeStr() {
        return apptDateTimeStr;
    }

    public void setApptDateTimeStr(String apptDateTimeStr) {
        this.apptDateTimeStr = apptDateTimeStr;
    }

    public String getApptDateTime2() {
        return apptDateTime2;
    }

    public void setApptDateTime2(String apptDateTime2) {
        this.apptDateTime2 = apptDateTime2;
    }

    public String getApptDateTimeStr2() {
        return apptDateTimeStr2;
    }

    public void setApptDateTimeStr2(String apptDateTimeStr2) {
        this.apptDateTimeStr2 = apptDateTimeStr2;
    }

    public String getApptDateTime3() {
        return apptDateTime3;
    }

    public void setApptDateTime3(String apptDateTime3) {
        this.apptDateTime3 = apptDateTime3;
    }

    public String getApptDateTimeStr3() {
        return apptDateTimeStr3;
    }

    public void setApptDateTimeStr3(String apptDateTimeStr3) {
        this.apptDateTimeStr3 = apptDateTimeStr3;
    }

    public String getApptNumber() {
        return apptNumber;
    }

    public void setApptNumber(String apptNumber) {
        this.apptNumber = apptNumber;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Picks the newest slot by its number, not by comparing date values, and reads only the Str
     * fields, never apptDateTime1 to 3. For example Str="A", Str2="B", Str3=null returns "B"; if
     * all three are null it returns null.
     */
    public String getLatestAppointmentDate() {
        String apptDateTimeStr = this.apptDateTimeStr;
        // Only null counts as unset, so an empty string in apptDateTimeStr3 still wins over a
        // filled slot 2.
        if (apptDateTimeStr3 != null)
            apptDateTimeStr = apptDateTimeStr3;
        else if (apptDateTimeStr2 != null)
            apptDateTimeStr = apptDateTimeStr2;
        return apptDateTimeStr;
    }
}
