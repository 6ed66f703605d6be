package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.controller.ControllerHelper;

/**
 * A part waiting to be received by the engineer, from the "parts" array of the rma.do
 * receiveParts reply. The list is replaced on every download; form status and user id come from
 * BaseForm and are set on the device.
 */
@DatabaseTable(tableName = PartReceiveInformation.TABLE_NAME)
public class PartReceiveInformation extends BaseForm {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "partReceiveInformation";

	public static final String COLUMN_NAME_PART_RECEIVE_INFORMATION_ID = "partReceiveInformationId";
	public static final String COLUMN_NAME_SERVER_INDEX_ID = "serverIndexId";
	public static final String COLUMN_NAME_RMA_NUMBER = "rmaNumber";
	public static final String COLUMN_NAME_ITEM_LINE_NUMBER = "itemLineNumber";
	public static final String COLUMN_NAME_MATERIAL_NUMBER = "materialNumber";
	public static final String COLUMN_NAME_MATERIAL_DESCRIPTION = "materialDescription";
	public static final String COLUMN_NAME_ITEM_CATEGORY_NAME = "itemCategoryName";
	public static final String COLUMN_NAME_REQUESTED_QUANTITY = "requestedQuantity";
	public static final String COLUMN_NAME_STATUS_CODE = "statusCode";

	/**
	 * Local key, generated on insert; 0 until the row is first saved. Not read from the JSON.
	 */
	@DatabaseField(columnName = COLUMN_NAME_PART_RECEIVE_INFORMATION_ID, generatedId = true)
	private int partReceiveInformationId;

	/**
	 * The position of the part in the last downloaded list, set on the device. The list and the
	 * RMA form find a part by it.
	 */
	@DatabaseField(columnName = COLUMN_NAME_SERVER_INDEX_ID)
	private Integer serverIndexId;

	@Expose
	@SerializedName(COLUMN_NAME_RMA_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_RMA_NUMBER)
	private String rmaNumber;

	@Expose
	@SerializedName(COLUMN_NAME_ITEM_LINE_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_ITEM_LINE_NUMBER)
	private Long itemLineNumber;

	@Expose
	@SerializedName(COLUMN_NAME_MATERIAL_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_MATERIAL_NUMBER)
	private String materialNumber;

	@Expose
	@SerializedName(COLUMN_NAME_MATERIAL_DESCRIPTION)
	@DatabaseField(columnName = COLUMN_NAME_MATERIAL_DESCRIPTION)
	private String materialDescription;

	@Expose
	@SerializedName(COLUMN_NAME_ITEM_CATEGORY_NAME)
	@DatabaseField(columnName = COLUMN_NAME_ITEM_CATEGORY_NAME)
	private String itemCategoryName;

	@Expose
	@SerializedName(COLUMN_NAME_REQUESTED_QUANTITY)
	@DatabaseField(columnName = COLUMN_NAME_REQUESTED_QUANTITY)
	private Long requestedQuantity;

	/**
	 * The part's status code on the server; the device sets "R0007" when the part is received.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_STATUS_CODE)
	@DatabaseField(columnName = COLUMN_NAME_STATUS_CODE)
	private String statusCode;

	/**
	 * Whether the row is ticked in the part receive list; screen state only, never stored or
	 * sent.
	 */
	private transient boolean selected;

	public PartReceiveInformation() {
		// needed by ORMLite
	}

	/**
	 * A part receive record has no fields for the engineer to fill in, so there is nothing to
	 * report.
	 */
	@Override
	public List<String> validate(ControllerHelper controllerHelper) {
		return new ArrayList<String>();
	}

	public int getPartReceiveInformationId() {
		return partReceiveInformationId;
	}

	public void setPartReceiveInformationId(int partReceiveInformationId) {
		this.partReceiveInformationId = partReceiveInformationId;
	}

	public Integer getServerIndexId() {
		return serverIndexId;
	}

	public void setServerIndexId(Integer serverIndexId) {
		this.serverIndexId = serverIndexId;
	}

	public String getRmaNumber() {
		return rmaNumber;
	}

	public void setRmaNumber(String rmaNumber) {
		this.rmaNumber = rmaNumber;
	}

	public Long getItemLineNumber() {
		return itemLineNumber;
	}

	public void setItemLineNumber(Long itemLineNumber) {
		this.itemLineNumber = itemLineNumber;
	}

	public String getMaterialNumber() {
		return materialNumber;
	}

	public void setMaterialNumber(String materialNumber) {
		this.materialNumber = materialNumber;
	}

	public String getMaterialDescription() {
		return materialDescription;
	}

	public void setMaterialDescription(String materialDescription) {
		this.materialDescription = materialDescription;
	}

	public String getItemCategoryName() {
		return itemCategoryName;
	}

	public void setItemCategoryName(String itemCategoryName) {
		this.itemCategoryName = itemCategoryName;
	}

	public Long getRequestedQuantity() {
		return requestedQuantity;
	}

	public void setRequestedQuantity(Long requestedQuantity) {
		this.requestedQuantity = requestedQuantity;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
