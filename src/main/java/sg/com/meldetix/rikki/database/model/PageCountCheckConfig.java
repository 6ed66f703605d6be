/*
 * PageCountCheckConfig maps one row of the pageCountCheckConfig table through ORMLite and one JSON
 * object through Gson, holding four Integer settings alongside a material number. Both mappings
 * read and write the private fields directly, with the column names taken from the constants and
 * the JSON keys written out again in @SerializedName. ORMLite's id-based update, delete and
 * queryForId need an id field, and none is declared in this class.
 */
package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = PageCountCheckConfig.TABLE_NAME)
public class PageCountCheckConfig {

    public final static String TABLE_NAME = "pageCountCheckConfig";

    public final static String COLUMN_NAME_MATERIAL_NUMBER = "materialNumber";

    public final static String COLUMN_NAME_TOTAL_PAGES_MANDATORY = "totalPagesMandatory";

    public final static String COLUMN_NAME_BLACK_AND_WHITE_PAGES_MANDATORY = "blackAndWhitePagesMandatory";

    public final static String COLUMN_NAME_COLOR_PAGES_MANDATORY = "colorPagesMandatory";

    public final static String COLUMN_NAME_NV_RAM_OTHER_FILES_MANDATORY = "nvRamOtherFilesMandatory";

    /**
     * A plain column, not declared unique or as an id, so the table can hold more than one row
     * with the same material number.
     */
    @DatabaseField(columnName = PageCountCheckConfig.COLUMN_NAME_MATERIAL_NUMBER)
    @Expose
    @SerializedName("materialNumber")
    private String materialNumber;

    /**
     * Integer rather than int, so a missing JSON key or a null column stays null; a caller that
     * unboxes it without checking gets a NullPointerException, and the same holds for the three
     * fields below.
     */
    @DatabaseField(columnName = PageCountCheckConfig.COLUMN_NAME_TOTAL_PAGES_MANDATORY)
    @Expose
    @SerializedName("totalPagesMandatory")
    private Integer totalPagesMandatory;

    @DatabaseField(columnName = PageCountCheckConfig.COLUMN_NAME_BLACK_AND_WHITE_PAGES_MANDATORY)
    @Expose
    @SerializedName("blackAndWhitePagesMandatory")
    private Integer blackAndWhitePagesMandatory;

    @DatabaseField(columnName = PageCountCheckConfig.COLUMN_NAME_COLOR_PAGES_MANDATORY)
    @Expose
    @SerializedName("colorPagesMandatory")
    private Integer colorPagesMandatory;

    /**
     * The field starts with capital NV, but the column and JSON key are nvRamOtherFilesMandatory
     * from the annotations, so the field's spelling affects neither.
     */
    @DatabaseField(columnName = PageCountCheckConfig.COLUMN_NAME_NV_RAM_OTHER_FILES_MANDATORY)
    @Expose
    @SerializedName("nvRamOtherFilesMandatory")
    private Integer NVRamOtherFilesMandatory;

    public String getMaterialNumber() {
        return this.materialNumber;
    }

    public void setMaterialNumber(String materialNumber) {
        this.materialNumber = materialNumber;
    }

    public Integer getTotalPagesMandatory() {
        return this.totalPagesMandatory;
    }

    public void setTotalPagesMandatory(Integer totalPagesMandatory) {
        this.totalPagesMandatory = totalPagesMandatory;
    }

    public Integer getBlackAndWhitePagesMandatory() {
        return this.blackAndWhitePagesMandatory;
    }

    public void setBlackAndWhitePagesMandatory(Integer blackAndWhitePagesMandatory) {
        this.blackAndWhitePagesMandatory = blackAndWhitePagesMandatory;
    }

    public Integer getColorPagesMandatory() {
        return this.colorPagesMandatory;
    }

    public void setColorPagesMandatory(Integer colorPagesMandatory) {
        this.colorPagesMandatory = colorPagesMandatory;
    }

    public Integer getNVRamOtherFilesMandatory() {
        return this.NVRamOtherFilesMandatory;
    }

    public void setNVRamOtherFilesMandatory(Integer NVRamOtherFilesMandatory) {
        this.NVRamOtherFilesMandatory = NVRamOtherFilesMandatory;
    }
}
