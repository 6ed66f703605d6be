/*
 * Holds, per material number, byte flags that say whether the current and new print head serial ID
 * inputs are shown and required, plus a parts description, stored as a row through ORMLite and
 * read or written as JSON through Gson. Besides plain accessors, it works out which of two new
 * serial ID inputs must be filled for a list of part changes. It does this by matching each part's
 * material description against the parts description and looking at the confirmed quantities.
 */
package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The column name constants hold the same strings as the Gson serialized names, so the table
 * columns and the JSON keys match.
 */
@DatabaseTable(tableName = RepairFieldCheckConfig.TABLE_NAME)
public class RepairFieldCheckConfig {

	public static final String TABLE_NAME = "repairFieldCheckConfig";
	public static final String COLUMN_NAME_MATERIAL_NUMBER = "materialNumber";
	public static final String COLUMN_NAME_CURRENT_PRINT_HEAD_SERIAL_ID_MANDATORY = "currentPrintHeadSerialIdMandatory";
	public static final String COLUMN_NAME_CURRENT_PRINT_HEAD_SERIAL_ID_DISPLAY = "currentPrintHeadSerialIdDisplay";
	public static final String COLUMN_NAME_NEW_PRINT_HEAD_SERIAL_ID_1MANDATORY = "newPrintHeadSerialId1Mandatory";
	public static final String COLUMN_NAME_NEW_PRINT_HEAD_SERIAL_ID_1_DISPLAY = "newPrintHeadSerialId1Display";
	public static final String COLUMN_NAME_NEW_PRINT_HEAD_SERIAL_ID_2_DISPLAY = "newPrintHeadSerialId2Display";
	public static final String COLUMN_NAME_PARTS_DESCRIPTION = "partsDescription";
	
	@DatabaseField(columnName = COLUMN_NAME_MATERIAL_NUMBER)
	@SerializedName(value = "materialNumber")
	@Expose
	private String			materialNumber;
	
	/**
	 * The flag fields are Byte values where 1 means set, and any other value counts as off.
	 * getCurrentPrintHeaderSerialFieldsMandatory unboxes the new serial ID flags it compares, so
	 * those must be non-null when it runs.
	 */
	@DatabaseField(columnName = COLUMN_NAME_CURRENT_PRINT_HEAD_SERIAL_ID_MANDATORY)
	@SerializedName("currentPrintHeadSerialIdMandatory")
	@Expose
	private Byte			currentPrintHeadSerialIdMandatory;
	
	@DatabaseField(columnName = COLUMN_NAME_CURRENT_PRINT_HEAD_SERIAL_ID_DISPLAY)
	@SerializedName("currentPrintHeadSerialIdDisplay")
	@Expose
	private Byte			currentPrintHeadSerialIdDisplay;
	
	@DatabaseField(columnName = COLUMN_NAME_NEW_PRINT_HEAD_SERIAL_ID_1MANDATORY)
	@SerializedName("newPrintHeadSerialId1Mandatory")
	@Expose
	private Byte			newPrintHeadSerialId1Mandatory;
	
	@DatabaseField(columnName = COLUMN_NAME_NEW_PRINT_HEAD_SERIAL_ID_1_DISPLAY)
	@SerializedName("newPrintHeadSerialId1Display")
	@Expose
	private Byte			newPrintHeadSerialId1Display;
	
	@DatabaseField(columnName = COLUMN_NAME_NEW_PRINT_HEAD_SERIAL_ID_2_DISPLAY)
	@SerializedName("newPrintHeadSerialId2Display")
	@Expose
	private Byte			newPrintHeadSerialId2Display;
	
	/**
	 * Used as a case-insensitive prefix of each part's material description; when it is null,
	 * neither serial ID is required.
	 */
	@DatabaseField(columnName = COLUMN_NAME_PARTS_DESCRIPTION)
	@SerializedName("partsDescription")
	@Expose
	private String			partsDescription;

	public String getMaterialNumber() {
		return materialNumber;
	}

	public void setMaterialNumber(String materialNumber) {
		this.materialNumber = materialNumber;
	}

	public Byte getCurrentPrintHeadSerialIdMandatory() {
		return currentPrintHeadSerialIdMandatory;
	}

	public void setCurrentPrintHeadSerialIdMandatory(
			Byte currentPrintHeadSerialIdMandatory) {
		this.currentPrintHeadSerialIdMandatory = currentPrintHeadSerialIdMandatory;
	}

	public Byte getCurrentPrintHeadSerialIdDisplay() {
		return currentPrintHeadSerialIdDisplay;
	}

	public void setCurrentPrintHeadSerialIdDisplay(
			Byte currentPrintHeadSerialIdDisplay) {
		this.currentPrintHeadSerialIdDisplay = currentPrintHeadSerialIdDisplay;
	}

	public Byte getNewPrintHeadSerialId1Mandatory() {
		return newPrintHeadSerialId1Mandatory;
	}

	public void setNewPrintHeadSerialId1Mandatory(
			Byte newPrintHeadSerialId1Mandatory) {
		this.newPrintHeadSerialId1Mandatory = newPrintHeadSerialId1Mandatory;
	}

	public Byte getNewPrintHeadSerialId1Display() {
		return newPrintHeadSerialId1Display;
	}

	public void setNewPrintHeadSerialId1Display(
			Byte newPrintHeadSerialId1Display) {
		this.newPrintHeadSerialId1Display = newPrintHeadSerialId1Display;
	}

	public Byte getNewPrintHeadSerialId2Display() {
		return newPrintHeadSerialId2Display;
	}

	public void setNewPrintHeadSerialId2Display(
			Byte newPrintHeadSerialId2Display) {
		this.newPrintHeadSerialId2Display = newPrintHeadSerialId2Display;
	}

	public String getPartsDescription() {
		return partsDescription;
	}

	public void setPartsDescription(String partsDescription) {
		this.partsDescription = partsDescription;
	}
	
	/**
	 * Returns whether each new serial ID is required. Nothing is required unless new serial ID 1
	 * is both displayed and mandatory and a parts description is set. Each matching part makes the
	 * first ID required. The second becomes required only when ID 2 is displayed and either a
	 * matching part has a confirmed quantity of 2 or more, or a matching part of quantity 1
	 * follows an earlier match.
	 */
	public List<Boolean> getCurrentPrintHeaderSerialFieldsMandatory(List<PartChangeInformation> partChangeInformations) {
		List<Boolean> printHeaderSerialIdMandatories=new ArrayList<Boolean>();
		boolean printHeaderSerial1Mandatory=false;
		boolean printHeaderSerial2Mandatory=false;
		if (newPrintHeadSerialId1Display==(byte)1 && newPrintHeadSerialId1Mandatory==(byte)1 && partsDescription!=null){
			// Counts matching parts seen so far, not their summed quantities, so two matching
			// parts of quantity 1 act like one part of quantity 2.
			int count=0;
			for (PartChangeInformation partChangeInformation : partChangeInformations) {
				// Both sides are lower-cased, so a material description of PRINT HEAD KIT matches
				// a parts description of print head.
				if (partChangeInformation.getMaterialDescription().toLowerCase().startsWith(partsDescription.toLowerCase())){
					if (newPrintHeadSerialId2Display==(byte)1){
						// Example with ID 2 displayed: a single part of quantity 2 gives true,
						// true at once. Parts of quantity 1 and then 1 give true, false after the
						// first (count becomes 1) and true, true at the second. A single part of
						// quantity 1 ends as true, false.
						if (partChangeInformation.getConfirmUseQuantity()>=2 || (partChangeInformation.getConfirmUseQuantity()==1 && count>0)){
							printHeaderSerial2Mandatory=true;
						}
					}
					if (printHeaderSerial2Mandatory){
						printHeaderSerial1Mandatory=true;
						// Once both IDs are required, no later part can change the result, so the
						// loop stops.
						break;
					}
					else{
						printHeaderSerial1Mandatory=true;
						// A matching part with quantity 0 still makes the first ID required and
						// still adds to count.
						count++;
					}
				}
			}
		}
		// The list always has exactly two entries: the first ID at index 0 and the second at index
		// 1.
		printHeaderSerialIdMandatories.add(printHeaderSerial1Mandatory);
		printHeaderSerialIdMandatories.add(printHeaderSerial2Mandatory);
		return printHeaderSerialIdMandatories;
	}
}
