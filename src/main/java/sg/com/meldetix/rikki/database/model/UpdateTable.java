/*
 * Records, per table name, when that table was last updated. Each record is a row with a generated
 * ID that ORMLite stores and Gson maps under snake_case names. The time is kept as text in the
 * field and column, and the Calendar accessors convert to and from that text through CDateUtil.
 */
package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;

import sg.com.meldetix.framework.util.CDateUtil;

@DatabaseTable(tableName = UpdateTable.TABLE_NAME)
public class UpdateTable {
	
	public static final String	TABLE_NAME				= "update_table";
	public static final String	COLUMN_NAME_UPDATE_TABLE_ID		= "update_table_id";
	public static final String	COLUMN_NAME_TABLE_NAME	 		= "table_name";
	public static final String	COLUMN_NAME_UPDATE_DATETIME	   	= "update_datetime";
	
	@DatabaseField(columnName = COLUMN_NAME_UPDATE_TABLE_ID, generatedId = true)
	@SerializedName(value = "update_table_id")
	@Expose
	private Integer				updateTableId;

	@DatabaseField(columnName = COLUMN_NAME_TABLE_NAME)
	@SerializedName(value = "table_name")
	@Expose
	private String				tableName;
	
	/**
	 * Kept as a String so the column and the JSON hold the MySQL-style date-time text. There is no
	 * String accessor, so other code sees this value only as a Calendar.
	 */
	@DatabaseField(columnName = COLUMN_NAME_UPDATE_DATETIME)
	@SerializedName(value = "update_datetime")
	@Expose
	private String				updateDatetime;
	

	public Integer getUpdateTableId() {
		return updateTableId;
	}

	public void setUpdateTableId(Integer updateTableId) {
		this.updateTableId = updateTableId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Parses the stored text on every call, so changes made to the returned Calendar are not kept.
	 * Call setUpdateDatetime to store a new time.
	 */
	public Calendar getUpdateDatetime() {
		return CDateUtil.mySqlDateTimeStringToCalendar(updateDatetime);
	}

	/**
	 * Formats the Calendar into the stored text form, replacing any earlier value.
	 */
	public void setUpdateDatetime(Calendar updateDatetime) {
		this.updateDatetime = CDateUtil.calendarToMySqlDateTimeString(updateDatetime);
	}
	
	
}
