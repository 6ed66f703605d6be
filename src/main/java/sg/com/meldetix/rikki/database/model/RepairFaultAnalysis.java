/*
 * Holds one fault analysis entry as an ORMLite row of repairFaultAnalysis and as a Gson object. It
 * pairs a fault analysis with a description and carries flags that make further inputs mandatory.
 * Only the first three fields set explicit column and JSON names; the rest use the field name for
 * both. RepairActivity.validate applies errorCodeFlag and remarksRequiredFlag taken from its
 * description object. Its faultAnalysisCode, faultAnalysis, descriptionCode and description fields
 * use the same names as here.
 */
package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = RepairFaultAnalysis.TABLE_NAME)
public class RepairFaultAnalysis implements Serializable {
	
	public static final String TABLE_NAME = "repairFaultAnalysis";
	/**
	 * Only these four columns have named constants. Every other column goes by its field name.
	 */
	public static final String COLUMN_NAME_REPAIR_FAULT_ANALYSIS_ID = "repairFaultAnalysisId";
	public static final String COLUMN_NAME_ENTRY_ID = "entryId";
	public static final String COLUMN_NAME_GENRE_CODE = "genreCode";
	public static final String COLUMN_NAME_FAULT_ANALYSIS_CODE = "faultAnalysisCode";
	
	/**
	 * The database generates this id on insert.
	 */
	@SerializedName(COLUMN_NAME_REPAIR_FAULT_ANALYSIS_ID)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_FAULT_ANALYSIS_ID, generatedId = true)
	private Integer repairFaultAnalysisId;
	@SerializedName(COLUMN_NAME_ENTRY_ID)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_ENTRY_ID)
	private Integer entryId;
	@SerializedName(COLUMN_NAME_GENRE_CODE)
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_GENRE_CODE)
	private String genreCode; 
	/**
	 * Without a columnName, ORMLite uses the field name as the column name. Gson, by default, also
	 * uses it as the JSON key.
	 */
	@Expose
	@DatabaseField
	private String languageCode;
	@Expose
	@DatabaseField
	private String faultAnalysis;
	@Expose
	@DatabaseField
	private String faultAnalysisCode;
	@Expose
	@DatabaseField
	private String description;
	@Expose
	@DatabaseField
	private String descriptionCode;
	/**
	 * The flags are nullable Bytes. This class applies no default and no range check, so null
	 * stays unset.
	 */
	@Expose
	@DatabaseField
	private Byte activeFlag;
	/**
	 * Shares its name with the description flag that, when 1, makes RepairActivity.validate
	 * require non-empty fault analysis remarks.
	 */
	@Expose
	@DatabaseField
	private Byte remarksRequiredFlag;
	/**
	 * Shares its name with the description flag that, when 1, makes RepairActivity.validate
	 * require a non-empty error code.
	 */
	@Expose
	@DatabaseField
	private Byte errorCodeFlag;
	/**
	 * Validity bounds are plain strings. This class neither parses nor compares them.
	 */
	@Expose
	@DatabaseField
	private String validFrom;
	@Expose
	@DatabaseField
	private String validTo;
	@Expose
	@DatabaseField
	private String createdBy;
	@Expose
	@DatabaseField
	private String createdDate;
	
	public Integer getRepairFaultAnalysisId() {
		return repairFaultAnalysisId;
	}
	public void setRepairFaultAnalysisId(Integer repairFaultAnalysisId) {
		this.repairFaultAnalysisId = repairFaultAnalysisId;
	}
	public Integer getEntryId() {
		return entryId;
	}
	public void setEntryId(Integer entryId) {
		this.entryId = entryId;
	}
	public String getGenreCode() {
		return genreCode;
	}
	public void setGenreCode(String genreCode) {
		this.genreCode = genreCode;
	}
	public String getLanguageCode() {
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	public String getFaultAnalysis() {
		return faultAnalysis;
	}
	public void setFaultAnalysis(String faultAnalysis) {
		this.faultAnalysis = faultAnalysis;
	}
	public String getFaultAnalysisCode() {
		return faultAnalysisCode;
	}
	public void setFaultAnalysisCode(String faultAnalysisCode) {
		this.faultAnalysisCode = faultAnalysisCode;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescriptionCode() {
		return descriptionCode;
	}
	public void setDescriptionCode(String descriptionCode) {
		this.descriptionCode = descriptionCode;
	}
	public Byte getActiveFlag() {
		return activeFlag;
	}
	public void setActiveFlag(Byte activeFlag) {
		this.activeFlag = activeFlag;
	}
	public Byte getRemarksRequiredFlag() {
		return remarksRequiredFlag;
	}
	public void setRemarksRequiredFlag(Byte remarksRequiredFlag) {
		this.remarksRequiredFlag = remarksRequiredFlag;
	}
	public Byte getErrorCodeFlag() {
		return errorCodeFlag;
	}
	public void setErrorCodeFlag(Byte errorCodeFlag) {
		this.errorCodeFlag = errorCodeFlag;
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
}
