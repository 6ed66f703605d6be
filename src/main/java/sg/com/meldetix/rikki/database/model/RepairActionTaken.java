/*
 * Holds one action-taken record both as an ORMLite row of repairActionTaken and as a Gson object.
 * Each field's JSON key and its column name come from the same constant, so a payload and a row
 * use the same names. RepairActivity.validate reads the remarks flag and the part flag of the
 * selected instance. Those flags decide which extra inputs the activity must supply.
 */
package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = RepairActionTaken.TABLE_NAME)
public class RepairActionTaken implements Serializable {
	
	public static final String TABLE_NAME = "repairActionTaken";
	
	public static final String COLUMN_NAME_REPAIR_ACTION_TAKEN_ID = "repairActionTakenId";
	public static final String COLUMN_NAME_REMEDY_CODE = "remedyCode";
	public static final String COLUMN_NAME_REMEDY_DESCRIPTION = "remedyDescription";
	public static final String COLUMN_NAME_NOTES = "notes";
	public static final String COLUMN_NAME_LANGUAGE_CODE = "languageCode";
	public static final String COLUMN_NAME_ACTIVE_FLAG = "activeFlag";
	public static final String COLUMN_NAME_REMARKS_REQUIRED_FLAG = "remarksRequiredFlag";
	public static final String COLUMN_NAME_PART_REQUIRED_FLAG = "partRequiredFlag";
	public static final String COLUMN_NAME_VALID_FROM = "validFrom";
	public static final String COLUMN_NAME_VALID_TO = "validTo";
	public static final String COLUMN_NAME_CREATED_BY = "createdBy";
	public static final String COLUMN_NAME_CREATED_DATE = "createdDate";
	
	/**
	 * generatedId makes the database assign this key on insert. A new instance holds null until it
	 * is created.
	 */
	@SerializedName(COLUMN_NAME_REPAIR_ACTION_TAKEN_ID)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_ACTION_TAKEN_ID, generatedId = true)
	private Integer repairActionTakenId;
	@SerializedName(COLUMN_NAME_REMEDY_CODE)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_REMEDY_CODE)
	private String remedyCode; 
	@SerializedName(COLUMN_NAME_REMEDY_DESCRIPTION)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_REMEDY_DESCRIPTION)
	private String remedyDescription;
	@SerializedName(COLUMN_NAME_NOTES)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_NOTES)
	private String notes;
	@SerializedName(COLUMN_NAME_LANGUAGE_CODE)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_LANGUAGE_CODE)
	private String languageCode;
	/**
	 * The flags are nullable Bytes. RepairActivity.validate unboxes the remarks and part flags
	 * with byteValue, so they must be non-null when it runs, and only the value 1 turns a
	 * requirement on.
	 */
	@SerializedName(COLUMN_NAME_ACTIVE_FLAG)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_ACTIVE_FLAG)
	private Byte activeFlag;
	@SerializedName(COLUMN_NAME_REMARKS_REQUIRED_FLAG)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_REMARKS_REQUIRED_FLAG)
	private Byte remarksRequiredFlag;
	@SerializedName(COLUMN_NAME_PART_REQUIRED_FLAG)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_PART_REQUIRED_FLAG)
	private Byte partRequiredFlag;
	/**
	 * Validity and creation times are plain strings. This class does no date parsing or range
	 * check on them.
	 */
	@SerializedName(COLUMN_NAME_VALID_FROM)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_VALID_FROM)
	private String validFrom;;
	@SerializedName(COLUMN_NAME_VALID_TO)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_VALID_TO)
	private String validTo;
	@SerializedName(COLUMN_NAME_CREATED_BY)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_CREATED_BY)
	private String createdBy;
	@SerializedName(COLUMN_NAME_CREATED_DATE)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_CREATED_DATE)
	private String createdDate;

	public String getRemedyCode() {
		return remedyCode;
	}

	public void setRemedyCode(String remedyCode) {
		this.remedyCode = remedyCode;
	}

	public String getRemedyDescription() {
		return remedyDescription;
	}

	public void setRemedyDescription(String remedyDescription) {
		this.remedyDescription = remedyDescription;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public Byte getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(Byte activeFlag) {
		this.activeFlag = activeFlag;
	}

	/**
	 * RepairActivity.validate reads this flag. When it is 1, the activity's remedyRemarks must be
	 * non-null and non-empty.
	 */
	public Byte getRemarksRequiredFlag() {
		return remarksRequiredFlag;
	}

	public void setRemarksRequiredFlag(Byte remarksRequiredFlag) {
		this.remarksRequiredFlag = remarksRequiredFlag;
	}
	
	/**
	 * RepairActivity.validate reads this flag. When it is 1, the activity must carry at least one
	 * RepairActivityPart.
	 */
	public Byte getPartRequiredFlag() {
		return partRequiredFlag;
	}

	public void setPartRequiredFlag(Byte partRequiredFlag) {
		this.partRequiredFlag = partRequiredFlag;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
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

	/**
	 * Holds null until the row is inserted or loaded, because the database generates the id.
	 */
	public Integer getRepairActionTakenId() {
		return repairActionTakenId;
	}

	public void setRepairActionTakenId(Integer repairActionTakenId) {
		this.repairActionTakenId = repairActionTakenId;
	}
}
