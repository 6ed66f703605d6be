/*
 * Holds one part line of an RMA as a row of the partChangeInformation table through ORMLite and as
 * a JSON object through Gson, with each column constant doubling as the JSON key. The primary key
 * is not kept independently: getId rebuilds it from rmaNumber and itemLineNumber on every call,
 * and ORMLite reads it through that getter, so the key follows those two fields. Quantities, R3
 * flags and fromMobile mix primitive and boxed types, which decides whether an absent value reads
 * as 0 or as null. All other methods plainly read or write their field.
 */
package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One part line of an RMA. Lines come from the server ("parts" in getRMA and submitRMA replies)
 * or are added on the device (fromMobile = 1), and travel back in mobilePartChangeDTOs.
 */
@DatabaseTable(tableName = PartChangeInformation.TABLE_NAME)
public class PartChangeInformation implements Serializable {

	/**
	 * Checked by Java serialization when a serialized line is read back; changing it makes older
	 * serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "partChangeInformation";

	/**
	 * These names serve as column names and, except COLUMN_NAME_ID, as JSON keys, so renaming one
	 * changes the schema and the wire format together.
	 */
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_RMA_NUMBER = "rmaNumber";
	public static final String COLUMN_NAME_ITEM_LINE_NUMBER = "itemLineNumber";
	public static final String COLUMN_NAME_ITEM_REQUESTED = "itemRequested";
	public static final String COLUMN_NAME_MATERIAL_DESCRIPTION = "materialDescription";
	public static final String COLUMN_NAME_MATERIAL_TYPE = "materialType";
	public static final String COLUMN_NAME_STOCK_TYPE = "stockType";
	public static final String COLUMN_NAME_ITEM_REQUEST_QUANTITY = "itemRequestQuantity";
	public static final String COLUMN_NAME_CONFIRM_USE_QUANTITY = "confirmUseQuantity";
	public static final String COLUMN_NAME_CONFIRM_UNUSED_QUANTITY = "confirmUnusedQuantity";
	public static final String COLUMN_NAME_RUNNING_STATUS_NAME = "runningStatusName";
	public static final String COLUMN_NAME_CONCURRENT_STATUS_NAME = "concurrentStatusName";
	public static final String COLUMN_NAME_R3_APPROVED_FLAG = "r3ApprovedFlag";
	public static final String COLUMN_NAME_R3_RESERVED_FLAG = "r3ReservedFlag";
	public static final String COLUMN_NAME_R3_CONFIRMED_FLAG = "r3ConfirmedFlag";
	public static final String COLUMN_NAME_R3_CONFIRMED_ERROR_DESCRIPTION = "r3ConfirmedErrorDescription";
	public static final String COLUMN_NAME_R3_REMARK = "r3Remark";
	public static final String COLUMN_NAME_BATCH_CODE = "batchCode";
	public static final String COLUMN_NAME_BATCH_CODE_NUMBER = "batchCodeNumber";
	public static final String COLUMN_NAME_MANUAL_SYSTEM_PRICE_NAME = "manualSystemPriceName";
	public static final String COLUMN_NAME_PRICE = "price";
	public static final String COLUMN_NAME_TOTAL_PRICE = "totalPrice";
	public static final String COLUMN_NAME_CREATED_BY = "createdBy";
	public static final String COLUMN_NAME_FROM_MOBILE = "fromMobile";

	/**
	 * Natural key built from rmaNumber and itemLineNumber (see getId). ORMLite reads it through
	 * getId, so a line parsed from JSON or built on the device gets its key without anyone setting
	 * it, and saving the same RMA line again updates the stored row.
	 */
	@DatabaseField(columnName = COLUMN_NAME_ID, id = true, useGetSet = true)
	private String id;

	/**
	 * Must be set before the line is saved, since getId builds the key from it.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_RMA_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_RMA_NUMBER)
	private String rmaNumber;

	/**
	 * Lines are numbered 10, 20, 30... within an RMA.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_ITEM_LINE_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_ITEM_LINE_NUMBER)
	private Long itemLineNumber;

	/**
	 * The spare (or billing SKU) code of the line.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_ITEM_REQUESTED)
	@DatabaseField(columnName = COLUMN_NAME_ITEM_REQUESTED)
	private String itemRequested;

	@Expose
	@SerializedName(COLUMN_NAME_MATERIAL_DESCRIPTION)
	@DatabaseField(columnName = COLUMN_NAME_MATERIAL_DESCRIPTION)
	private String materialDescription;

	@Expose
	@SerializedName(COLUMN_NAME_MATERIAL_TYPE)
	@DatabaseField(columnName = COLUMN_NAME_MATERIAL_TYPE)
	private String materialType;

	@Expose
	@SerializedName(COLUMN_NAME_STOCK_TYPE)
	@DatabaseField(columnName = COLUMN_NAME_STOCK_TYPE)
	private String stockType;

	/**
	 * Boxed, so a line whose JSON lacks it holds null, unlike confirmUseQuantity below, which
	 * reads 0.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_ITEM_REQUEST_QUANTITY)
	@DatabaseField(columnName = COLUMN_NAME_ITEM_REQUEST_QUANTITY)
	private Long itemRequestQuantity;

	/**
	 * Primitive: a line nobody has confirmed yet reads 0, which the queries and checks on this
	 * column count as "not confirmed".
	 */
	@Expose
	@SerializedName(COLUMN_NAME_CONFIRM_USE_QUANTITY)
	@DatabaseField(columnName = COLUMN_NAME_CONFIRM_USE_QUANTITY)
	private long confirmUseQuantity;

	/**
	 * Boxed unlike confirmUseQuantity, so here null and 0 are different values and callers must
	 * check for null before unboxing.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_CONFIRM_UNUSED_QUANTITY)
	@DatabaseField(columnName = COLUMN_NAME_CONFIRM_UNUSED_QUANTITY)
	private Long confirmUnusedQuantity;

	@Expose
	@SerializedName(COLUMN_NAME_RUNNING_STATUS_NAME)
	@DatabaseField(columnName = COLUMN_NAME_RUNNING_STATUS_NAME)
	private String runningStatusName;

	@Expose
	@SerializedName(COLUMN_NAME_CONCURRENT_STATUS_NAME)
	@DatabaseField(columnName = COLUMN_NAME_CONCURRENT_STATUS_NAME)
	private String concurrentStatusName;

	/**
	 * The three R3 flags are primitive, so a line added on the device, or a row stored before a
	 * flag's column existed, reads 0. A negative value marks an error on the server side.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_R3_APPROVED_FLAG)
	@DatabaseField(columnName = COLUMN_NAME_R3_APPROVED_FLAG)
	private int r3ApprovedFlag;

	@Expose
	@SerializedName(COLUMN_NAME_R3_RESERVED_FLAG)
	@DatabaseField(columnName = COLUMN_NAME_R3_RESERVED_FLAG)
	private int r3ReservedFlag;

	@Expose
	@SerializedName(COLUMN_NAME_R3_CONFIRMED_FLAG)
	@DatabaseField(columnName = COLUMN_NAME_R3_CONFIRMED_FLAG)
	private int r3ConfirmedFlag;

	/**
	 * Free text set independently of r3ConfirmedFlag; this class does not clear it when the flag
	 * changes.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_R3_CONFIRMED_ERROR_DESCRIPTION)
	@DatabaseField(columnName = COLUMN_NAME_R3_CONFIRMED_ERROR_DESCRIPTION)
	private String r3ConfirmedErrorDescription;

	@Expose
	@SerializedName(COLUMN_NAME_R3_REMARK)
	@DatabaseField(columnName = COLUMN_NAME_R3_REMARK)
	private String r3Remark;

	@Expose
	@SerializedName(COLUMN_NAME_BATCH_CODE)
	@DatabaseField(columnName = COLUMN_NAME_BATCH_CODE)
	private String batchCode;

	@Expose
	@SerializedName(COLUMN_NAME_BATCH_CODE_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_BATCH_CODE_NUMBER)
	private String batchCodeNumber;

	@Expose
	@SerializedName(COLUMN_NAME_MANUAL_SYSTEM_PRICE_NAME)
	@DatabaseField(columnName = COLUMN_NAME_MANUAL_SYSTEM_PRICE_NAME)
	private String manualSystemPriceName;

	/**
	 * Price and total are separate nullable values; totalPrice is not worked out from price and a
	 * quantity in this class, so each holds whatever was last set or received.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_PRICE)
	@DatabaseField(columnName = COLUMN_NAME_PRICE)
	private Double price;

	@Expose
	@SerializedName(COLUMN_NAME_TOTAL_PRICE)
	@DatabaseField(columnName = COLUMN_NAME_TOTAL_PRICE)
	private Double totalPrice;

	/**
	 * Stored as received; this class does not fill it in for lines added on the device.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_CREATED_BY)
	@DatabaseField(columnName = COLUMN_NAME_CREATED_BY)
	private String createdBy;

	/**
	 * 1 for a line added on the device, 0 for a line known to the server; primitive, so a line
	 * read from the server without it is 0.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_FROM_MOBILE)
	@DatabaseField(columnName = COLUMN_NAME_FROM_MOBILE)
	private int fromMobile;

	/**
	 * ORMLite needs this no-argument constructor to build rows, and Gson uses it when present, so
	 * a new line starts with 0 in every primitive field and null in the rest.
	 */
	public PartChangeInformation() {
		// needed by ORMLite
	}

	/**
	 * The key is always rebuilt from the RMA number and line number, e.g. "RMA0001_10", so it
	 * follows them whichever way the object was made.
	 */
	public String getId() {
		// The field is overwritten on each call so that the value ORMLite stores always matches
		// the two source fields; string joining turns a null part into the text null, e.g. a null
		// line number on RMA0001 gives "RMA0001_null".
		id = rmaNumber + "_" + itemLineNumber;
		return id;
	}

	/**
	 * ORMLite calls this when loading a row; the value it stores lasts only until the next getId
	 * call replaces it.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getRmaNumber() {
		return rmaNumber;
	}

	/**
	 * Changing this or the line number on a saved line changes its key, e.g. from RMA0001_10 to
	 * RMA0002_10, so a later save by key no longer addresses the old row.
	 */
	public void setRmaNumber(String rmaNumber) {
		this.rmaNumber = rmaNumber;
	}

	public Long getItemLineNumber() {
		return itemLineNumber;
	}

	public void setItemLineNumber(Long itemLineNumber) {
		this.itemLineNumber = itemLineNumber;
	}

	public String getItemRequested() {
		return itemRequested;
	}

	public void setItemRequested(String itemRequested) {
		this.itemRequested = itemRequested;
	}

	public String getMaterialDescription() {
		return materialDescription;
	}

	public void setMaterialDescription(String materialDescription) {
		this.materialDescription = materialDescription;
	}

	public String getMaterialType() {
		return materialType;
	}

	public void setMaterialType(String materialType) {
		this.materialType = materialType;
	}

	public String getStockType() {
		return stockType;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

	public Long getItemRequestQuantity() {
		return itemRequestQuantity;
	}

	public void setItemRequestQuantity(Long itemRequestQuantity) {
		this.itemRequestQuantity = itemRequestQuantity;
	}

	/**
	 * Never null: an unconfirmed line returns 0, so callers test for 0 rather than for null.
	 */
	public long getConfirmUseQuantity() {
		return confirmUseQuantity;
	}

	public void setConfirmUseQuantity(long confirmUseQuantity) {
		this.confirmUseQuantity = confirmUseQuantity;
	}

	/**
	 * May return null; unboxing it straight into a long throws NullPointerException.
	 */
	public Long getConfirmUnusedQuantity() {
		return confirmUnusedQuantity;
	}

	public void setConfirmUnusedQuantity(Long confirmUnusedQuantity) {
		this.confirmUnusedQuantity = confirmUnusedQuantity;
	}

	public String getRunningStatusName() {
		return runningStatusName;
	}

	public void setRunningStatusName(String runningStatusName) {
		this.runningStatusName = runningStatusName;
	}

	public String getConcurrentStatusName() {
		return concurrentStatusName;
	}

	public void setConcurrentStatusName(String concurrentStatusName) {
		this.concurrentStatusName = concurrentStatusName;
	}

	/**
	 * Returns 0 when the flag was never set, so that case cannot be told apart from a flag sent as
	 * 0.
	 */
	public int getR3ApprovedFlag() {
		return r3ApprovedFlag;
	}

	public void setR3ApprovedFlag(int r3ApprovedFlag) {
		this.r3ApprovedFlag = r3ApprovedFlag;
	}

	public int getR3ReservedFlag() {
		return r3ReservedFlag;
	}

	public void setR3ReservedFlag(int r3ReservedFlag) {
		this.r3ReservedFlag = r3ReservedFlag;
	}

	public int getR3ConfirmedFlag() {
		return r3ConfirmedFlag;
	}

	/**
	 * Like the other two R3 flags, a negative value from the server is kept as is; this setter
	 * does no range check.
	 */
	public void setR3ConfirmedFlag(int r3ConfirmedFlag) {
		this.r3ConfirmedFlag = r3ConfirmedFlag;
	}

	public String getR3ConfirmedErrorDescription() {
		return r3ConfirmedErrorDescription;
	}

	public void setR3ConfirmedErrorDescription(String r3ConfirmedErrorDescription) {
		this.r3ConfirmedErrorDescription = r3ConfirmedErrorDescription;
	}

	public String getR3Remark() {
		return r3Remark;
	}

	public void setR3Remark(String r3Remark) {
		this.r3Remark = r3Remark;
	}

	public String getBatchCode() {
		return batchCode;
	}

	public void setBatchCode(String batchCode) {
		this.batchCode = batchCode;
	}

	public String getBatchCodeNumber() {
		return batchCodeNumber;
	}

	public void setBatchCodeNumber(String batchCodeNumber) {
		this.batchCodeNumber = batchCodeNumber;
	}

	public String getManualSystemPriceName() {
		return manualSystemPriceName;
	}

	public void setManualSystemPriceName(String manualSystemPriceName) {
		this.manualSystemPriceName = manualSystemPriceName;
	}

	/**
	 * May be null when no price was received or set.
	 */
	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * A new object starts at 0, so code that adds a line on the device must set 1 itself for the
	 * line to count as a device line.
	 */
	public int getFromMobile() {
		return fromMobile;
	}

	/**
	 * Any int is accepted; only 0 and 1 carry the meanings given on the field.
	 */
	public void setFromMobile(int fromMobile) {
		this.fromMobile = fromMobile;
	}
}
