/*
 * Stores one part line of a repair activity as an ORMLite row, with fields also marked @Expose for
 * Gson. The RMA number and repair item number columns use the same names that RepairActivity gives
 * to its own keys. Queries can therefore find the parts of an activity by those two values.
 */
package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = RepairActivityPart.TABLE_NAME)
public class RepairActivityPart implements Serializable {

	public static final String TABLE_NAME = "repairActivityPart";
	/**
	 * Column names for building queries. The first two match the names RepairActivity uses for the
	 * same keys.
	 */
	public static final String COLUMN_NAME_RMA_NUMBER = "rmaNumber";
	public static final String COLUMN_NAME_REPAIR_ITEM_NUMBER = "repairItemNumber";
	public static final String COLUMN_NAME_RMA_LINE_NUMBER = "rmaLineNumber";
	
	/**
	 * The database assigns this id on insert. It holds null on a new instance.
	 */
	@DatabaseField(generatedId = true)
	@Expose
	private Integer id;
	@DatabaseField(columnName = COLUMN_NAME_RMA_NUMBER)
	@Expose
	private String rmaNumber;
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_ITEM_NUMBER)
	@Expose
	private Integer repairItemNumber;
	@DatabaseField(columnName = COLUMN_NAME_RMA_LINE_NUMBER)
	@Expose
	private Integer rmaLineNumber; 
	/**
	 * Has no columnName, so ORMLite names the column after the field.
	 */
	@DatabaseField
	@Expose
	private String rmaItemRequested; 
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getRmaNumber() {
		return rmaNumber;
	}
	
	public void setRmaNumber(String rmaNumber) {
		this.rmaNumber = rmaNumber;
	}
	
	public Integer getRepairItemNumber() {
		return repairItemNumber;
	}
	
	public void setRepairItemNumber(Integer repairItemNumber) {
		this.repairItemNumber = repairItemNumber;
	}
	
	public Integer getRmaLineNumber() {
		return rmaLineNumber;
	}
	
	public void setRmaLineNumber(Integer rmaLineNumber) {
		this.rmaLineNumber = rmaLineNumber;
	}
	
	public String getRmaItemRequested() {
		return rmaItemRequested;
	}
	
	public void setRmaItemRequested(String rmaItemRequested) {
		this.rmaItemRequested = rmaItemRequested;
	}

}
