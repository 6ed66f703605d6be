/*
 * Maps one RMA repair transaction to a local ORMLite table and to a JSON object through Gson, and
 * checks it before it is saved or sent. Most column-name constants serve as both the SQLite column
 * name and the JSON key, so one name carries a value between the table and the JSON. The string
 * repairTimeNumber picks which of up to four visit slots (repair start, end and arrival dates)
 * validate, the check methods and getEndRepairDateForDisplay read. validate collects localized
 * error strings from many independent checks, and it draws on ControllerHelper for configuration
 * and repair-activity lookups. The appointment helpers compare appointment times with repair dates
 * and build the matching message.
 */
package sg.com.meldetix.rikki.database.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.controller.ControllerHelper;

@DatabaseTable(tableName = RmaTransaction.TABLE_NAME)
public class RmaTransaction extends BaseForm {

	public static final String TABLE_NAME = "rmaTransaction";
	/**
	 * validate compares serviceType with this code through contentEquals. A match turns on the
	 * whole meter-reading block, and it also requires a signature and the terms check unless the
	 * warranty status is EC.
	 */
	public static final String SERVICE_TYPE_P2 = "P2";
	
	/*next no. of visit*/
	public static final String FIRST_TIME = "1";
	/**
	 * Visit numbers are strings, so they compare with repairTimeNumber through equals.
	 * getNoOfVisit returns them too. A repairTimeNumber outside "1" to "4" matches no visit branch
	 * in validate, the check methods or getEndRepairDateForDisplay.
	 */
	public static final String SECOND_TIME = "2";
	public static final String THIRD_TIME = "3";
	public static final String FOURTH_TIME = "4";
	
	/**
	 * validate uses two of these codes. WRY and EC together make the check-ink and purchase-ink
	 * answers mandatory when their flags are set, and EC alone lifts the signature and terms
	 * requirement for a P2 service.
	 */
	public static final String WARRANTY_STATUS_EC = "EC";
	public static final String WARRANTY_STATUS_WRY = "WRY";
	public static final String WARRANTY_STATUS_NWRY = "NWRY";
	
	/**
	 * The syncStatus column is declared with default "0", the same text as SYNC_STATUS_SUCCESS;
	 * these values are stored as strings, not numbers.
	 */
	public static final String SYNC_STATUS_SUCCESS = "0";
	public static final String SYNC_STATUS_OUTDATED = "1";
	public static final String SYNC_STATUS_SYNC_FAILED = "2";
	public static final String SYNC_STATUS_IGNORE = "3";
	
	public static final String COLUMN_NAME_VERSION_NUMBER = "versionNumber";
	public static final String COLUMN_NAME_RMA_NUMBER = "rmaNumber";
	public static final String COLUMN_NAME_INCOMING_SOURCE = "incomingSource";
	public static final String COLUMN_NAME_INCOMING_SOURCE_NAME = "incomingSourceName";
	public static final String COLUMN_NAME_SERVICE_TYPE = "serviceType";
	public static final String COLUMN_NAME_SERVICE_TYPE_NAME = "serviceTypeName";
	public static final String COLUMN_NAME_RETURN_MODE = "returnMode";
	public static final String COLUMN_NAME_RETURN_MODE_NAME = "returnModeName";
	public static final String COLUMN_NAME_PART_CALL = "partCall";
	public static final String COLUMN_NAME_PART_CALL_NAME = "partCallName";
	public static final String COLUMN_NAME_PROBLEM_DESCRIPTION = "problemDescription";
	public static final String COLUMN_NAME_PREV_CASE_RMA_NUMBER = "prevCaseRmaNumber";
	public static final String COLUMN_NAME_PREV_CASE_RMA_DATE = "prevCaseRmaDate";
	public static final String COLUMN_NAME_PREV_CASE_RMA_DATE_FOR_DISPLAY = "prevCaseRmaDateForDisplay";
	public static final String COLUMN_NAME_PREV_SERVICE_CENTER = "prevServiceCenter";
	public static final String COLUMN_NAME_ACCESSORY_1 = "accessory1";
	public static final String COLUMN_NAME_ACCESSORY_1_NAME = "accessory1Name";
	public static final String COLUMN_NAME_ACCESSORY_2 = "accessory2";
	public static final String COLUMN_NAME_ACCESSORY_2_NAME = "accessory2Name";
	public static final String COLUMN_NAME_ACCESSORY_3 = "accessory3";
	public static final String COLUMN_NAME_ACCESSORY_3_NAME = "accessory3Name";
	public static final String COLUMN_NAME_PRINTER_TYPE = "printerType";
	public static final String COLUMN_NAME_ENGINEER_ID = "engineerId";
	public static final String COLUMN_NAME_ENGINEER_NAME = "engineerName";
	public static final String COLUMN_NAME_ASSIGNED_ON = "assignedOn";
	public static final String COLUMN_NAME_ASSIGNED_ON_FOR_DISPLAY = "assignedOnForDisplay";
	public static final String COLUMN_NAME_CREATED_DATE_FOR_DISPLAY = "createdDateForDisplay";
	public static final String COLUMN_NAME_COUNTRY_ID = "countryId";
	public static final String COLUMN_NAME_CENTER_ID = "centerId";
	public static final String COLUMN_NAME_COUNTRY_NAME = "countryName";
	public static final String COLUMN_NAME_CENTER_NAME = "centerName";
	public static final String COLUMN_NAME_RMA_HEADER_STATUS = "rmaHeaderStatus";
	public static final String COLUMN_NAME_RMA_HEADER_STATUS_NAME = "rmaHeaderStatusName";
	public static final String COLUMN_NAME_RMA_CONCURRENT_STATUS = "rmaConcurrentStatus";
	public static final String COLUMN_NAME_RMA_CONCURRENT_STATUS_NAME = "rmaConcurrentStatusName";
	public static final String COLUMN_NAME_SERIAL_NUMBER = "serialNumber";
	public static final String COLUMN_NAME_IS_CONFIRM = "isConfirm";
	public static final String COLUMN_NAME_RMA_CONFIRMATION_DATE = "rmaConfirmationDate";
	public static final String COLUMN_NAME_RMA_CONFIRMATION_DATE_FOR_DISPLAY = "rmaConfirmationDateForDisplay";
	public static final String COLUMN_NAME_RMA_CLOSED_DATE = "rmaClosedDate";
	public static final String COLUMN_NAME_TOTAL_AMOUNT = "totalAmount";
	public static final String COLUMN_NAME_FORMATTED_TOTAL_AMOUNT = "formattedTotalAmount";
	public static final String COLUMN_NAME_INTERNAL_NOTES = "internalNotes";
	public static final String COLUMN_NAME_CUSTOMER_DETAILS = "customerDetails";
	public static final String COLUMN_NAME_REJECTION_REASON = "rejectionReason";
	public static final String COLUMN_NAME_MACHINE_LOCATION = "machineLocation";
	public static final String COLUMN_NAME_CUSTOMER_NOTES = "customerNotes";
	public static final String COLUMN_NAME_TRANSACTION_TYPE_ID = "transactionTypeId";
	public static final String COLUMN_NAME_TRANSACTION_TYPE_NAME = "transactionTypeName";
	public static final String COLUMN_NAME_JR_REFERENCE_NUMBER = "jrReferenceNumber";
	public static final String COLUMN_NAME_NEXT_STATUS = "nextStatus";
	public static final String COLUMN_NAME_IC_TYPE = "icType";
	public static final String COLUMN_NAME_IC_TYPE_NAME = "icTypeName";
	public static final String COLUMN_NAME_CHECK_INK = "checkInk";
	public static final String COLUMN_NAME_CHECK_INK_NAME = "checkInkName";
	public static final String COLUMN_NAME_CHECK_INK_RESULT = "checkInkResult";
	public static final String COLUMN_NAME_PURCHASE_INK = "purchaseInk";
	public static final String COLUMN_NAME_PURCHASE_INK_NAME = "purchaseInkName";
	public static final String COLUMN_NAME_COLOR_PAGES = "colorPages";
	public static final String COLUMN_NAME_BW_PAGES = "bwPages";
	public static final String COLUMN_NAME_TOTAL_PAGES = "totalPages";
	public static final String COLUMN_NAME_TOTAL_INK_CONSUMED = "totalInkConsumed";
	public static final String COLUMN_NAME_TOTAL_MEDIA_USED = "totalMediaUsed";
	public static final String COLUMN_NAME_CC_TRANSACTION_TYPE_ID = "ccTransactionTypeId";
	public static final String COLUMN_NAME_PROFILE_NAME = "profileName";
	public static final String COLUMN_NAME_ENGINEER_HIDDEN = "engineerHidden";
	public static final String COLUMN_NAME_MODULE_ID = "moduleId";
	public static final String COLUMN_NAME_JR_FLAG = "jrFlag";
	public static final String COLUMN_NAME_PRIMARY_CUSTOMER = "primaryCustomer";
	public static final String COLUMN_NAME_SECONDARY_CUSTOMER = "secondaryCustomer";
	public static final String COLUMN_NAME_WARRANTY_STATUS = "warrantyStatus";
	public static final String COLUMN_NAME_SURVEY_STATUS_NUMBER = "surveyStatusNumber";
	public static final String COLUMN_NAME_SURVEY_STATUS = "surveyStatus";
	public static final String COLUMN_NAME_ITEM_CATEGORY = "itemCategory";
	public static final String COLUMN_NAME_ITEM_CATEGORY_NAME = "itemCategoryName";
	public static final String COLUMN_NAME_PRODUCT_MODEL_CODE = "productModelCode";
	public static final String COLUMN_NAME_LAMP_HOURS = "lampHours";
	public static final String COLUMN_NAME_VERSION = "version";
	public static final String COLUMN_NAME_TOTAL_OPERATING_HOURS = "totalOperatingHours";
	public static final String COLUMN_NAME_RMA_CONFIRMED_BY = "rmaConfirmedBy";
	public static final String COLUMN_NAME_REPAIR_START_DATE = "repairStartDate";
	public static final String COLUMN_NAME_REPAIR_END_DATE = "repairEndDate";
	public static final String COLUMN_NAME_REPAIR_START_DATE_STR = "repairStartDateStr";
	public static final String COLUMN_NAME_REPAIR_END_DATE_STR = "repairEndDateStr";
	public static final String COLUMN_NAME_REPAIR_START_DATE_2 = "repairStartDate2";
	public static final String COLUMN_NAME_REPAIR_END_DATE_2 = "repairEndDate2";
	public static final String COLUMN_NAME_REPAIR_START_DATE_2_STR = "repairStartDate2Str";
	public static final String COLUMN_NAME_REPAIR_END_DATE_2_STR = "repairEndDate2Str";
	public static final String COLUMN_NAME_REPAIR_START_DATE_3 = "repairStartDate3";
	public static final String COLUMN_NAME_REPAIR_END_DATE_3 = "repairEndDate3";
	public static final String COLUMN_NAME_REPAIR_START_DATE_3_STR = "repairStartDate3Str";
	public static final String COLUMN_NAME_REPAIR_END_DATE_3_STR = "repairEndDate3Str";
	public static final String COLUMN_NAME_GENRE_CODE = "genreCode";
	public static final String COLUMN_NAME_PRODUCT_CODE_HIERARCHY = "productCodeHierarchy";
	public static final String COLUMN_NAME_NVRAM_REQUIRED = "nvRamRequired";
	public static final String COLUMN_NAME_NVRAM_CAPTURED = "nvRamCaptured";
	public static final String COLUMN_NAME_REPAIR_DATE_REQUIRED = "repairDateRequired";
	public static final String COLUMN_NAME_CREATED_BY = "createdBy";
	public static final String COLUMN_NAME_MODIFIED_BY = "modifiedBy";
	public static final String COLUMN_NAME_CREATED_DATE = "createdDate";
	public static final String COLUMN_NAME_MODIFIED_DATE = "modifiedDate";
	public static final String COLUMN_NAME_EMAIL_ADDRESSES = "emailAddresses";
	public static final String COLUMN_NAME_TNC_READ = "tncRead";
	public static final String COLUMN_NAME_TNC_CHECKED = "tncChecked";
	public static final String COLUMN_NAME_PDPA_CHECKED = "pdpaChecked";
	public static final String COLUMN_NAME_MOBILE_CONFIRMED_USED_PART = "mobileConfirmedUsedPart";
	public static final String COLUMN_NAME_SYNC_STATUS = "syncStatus";
	
	public static final String COLUMN_NAME_meter_reading_Previous_A3_Color_Count_Incremental = "meterReadingPreviousA3ColorCountIncremental";
	public static final String COLUMN_NAME_meter_reading_Previous_A3_Mono_Count_Incremental = "meterReadingPreviousA3MonoCountIncremental";
	public static final String COLUMN_NAME_meter_reading_Previous_A4_ColorCount = "meterReadingPreviousA4ColorCount";
	public static final String COLUMN_NAME_meter_reading_Previous_A4_Color_Count_Incremental = "meterReadingPreviousA4ColorCountIncremental";
	public static final String COLUMN_NAME_meter_reading_Previous_A4_Mono_Count_Incremental = "meterReadingPreviousA4MonoCountIncremental";
	public static final String COLUMN_NAME_meter_reading_Previous_Remarks = "meterReadingPreviousRemarks";
	public static final String COLUMN_NAME_meter_reading_Previous_Total_ColorCount = "meterReadingPreviousTotalColorCount";
	public static final String COLUMN_NAME_meter_reading_Previous_Total_MonoCount = "meterReadingPreviousTotalMonoCount";
	
	/**
	 * Like the constants above, these two strings equal the field names
	 * meterReadingPreviousA3ColorCount and meterReadingPreviousA3MonoCount. Queries built with
	 * them depend on those field names staying unchanged.
	 */
	public static final String COLUMN_NAME_meter_reading_Previous_A3_ColorCount = "meterReadingPreviousA3ColorCount";
	public static final String COLUMN_NAME_meter_reading_Previous_A3_MonoCount = "meterReadingPreviousA3MonoCount";
	
	/**
	 * Spelled in upper case unlike its neighbours, but it follows the same rule: its value equals
	 * the meterReadingPreviousA4MonoCount field name, which ORMLite uses as the column name.
	 */
	public static final String COLUMN_NAME_METER_READING_PREVIOUS_A4_MONOCOUNT = "meterReadingPreviousA4MonoCount";
	
	/**
	 * id = true makes the RMA number ORMLite's primary key, so two objects with the same number
	 * map to one row. validate also uses it to look up repair activities, so it must be set before
	 * validation when mobileConfirmedUsedPart is true.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_RMA_NUMBER)
	@DatabaseField(id = true, columnName = COLUMN_NAME_RMA_NUMBER)
	private String rmaNumber;
	
	/**
	 * Many fields come in pairs of a code and a matching Name text, such as incomingSource and
	 * incomingSourceName. The class keeps each pair as two independent columns, so setting the
	 * code never updates its name or the other way round.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_INCOMING_SOURCE)
	@DatabaseField(columnName = COLUMN_NAME_INCOMING_SOURCE)
	private String incomingSource;
	
	@Expose
	@SerializedName(COLUMN_NAME_INCOMING_SOURCE_NAME)
	@DatabaseField(columnName = COLUMN_NAME_INCOMING_SOURCE_NAME)
	private String incomingSourceName;
	
	@Expose
	@SerializedName(COLUMN_NAME_SERVICE_TYPE)
	@DatabaseField(columnName = COLUMN_NAME_SERVICE_TYPE)
	private String serviceType;
	
	@Expose
	@SerializedName(COLUMN_NAME_SERVICE_TYPE_NAME)
	@DatabaseField(columnName = COLUMN_NAME_SERVICE_TYPE_NAME)
	private String serviceTypeName;
	
	@Expose
	@SerializedName(COLUMN_NAME_RETURN_MODE)
	@DatabaseField(columnName = COLUMN_NAME_RETURN_MODE)
	private String returnMode;
	
	@Expose
	@SerializedName(COLUMN_NAME_RETURN_MODE_NAME)
	@DatabaseField(columnName = COLUMN_NAME_RETURN_MODE_NAME)
	private String returnModeName;
	
	@Expose
	@SerializedName(COLUMN_NAME_PART_CALL)
	@DatabaseField(columnName = COLUMN_NAME_PART_CALL)
	private String partCall;
	
	@Expose
	@SerializedName(COLUMN_NAME_PART_CALL_NAME)
	@DatabaseField(columnName = COLUMN_NAME_PART_CALL_NAME)
	private String partCallName;
	
	@Expose
	@SerializedName(COLUMN_NAME_PROBLEM_DESCRIPTION)
	@DatabaseField(columnName = COLUMN_NAME_PROBLEM_DESCRIPTION)
	private String problemDescription;
	
	@Expose
	@SerializedName(COLUMN_NAME_PREV_CASE_RMA_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_PREV_CASE_RMA_NUMBER)
	private String prevCaseRmaNumber;
	
	/**
	 * The previous case date is kept twice, as a raw string and as a display string. No method
	 * here converts one into the other; whoever sets one is responsible for the other.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_PREV_CASE_RMA_DATE)
	@DatabaseField(columnName = COLUMN_NAME_PREV_CASE_RMA_DATE)
	private String prevCaseRmaDate;
	
	@Expose
	@SerializedName(COLUMN_NAME_PREV_CASE_RMA_DATE_FOR_DISPLAY)
	@DatabaseField(columnName = COLUMN_NAME_PREV_CASE_RMA_DATE_FOR_DISPLAY)
	private String prevCaseRmaDateForDisplay;
	
	@Expose
	@SerializedName(COLUMN_NAME_PREV_SERVICE_CENTER)
	@DatabaseField(columnName = COLUMN_NAME_PREV_SERVICE_CENTER)
	private String prevServiceCenter;
	
	/**
	 * Three fixed accessory slots, each a code plus a name. A fourth accessory has no column, so
	 * adding one means a new field, constant, column and pair of accessors.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_ACCESSORY_1)
	@DatabaseField(columnName = COLUMN_NAME_ACCESSORY_1)
	private String accessory1;
	
	@Expose
	@SerializedName(COLUMN_NAME_ACCESSORY_1_NAME)
	@DatabaseField(columnName = COLUMN_NAME_ACCESSORY_1_NAME)
	private String accessory1Name;
	
	@Expose
	@SerializedName(COLUMN_NAME_ACCESSORY_2)
	@DatabaseField(columnName = COLUMN_NAME_ACCESSORY_2)
	private String accessory2;
	
	@Expose
	@SerializedName(COLUMN_NAME_ACCESSORY_2_NAME)
	@DatabaseField(columnName = COLUMN_NAME_ACCESSORY_2_NAME)
	private String accessory2Name;
	
	@Expose
	@SerializedName(COLUMN_NAME_ACCESSORY_3)
	@DatabaseField(columnName = COLUMN_NAME_ACCESSORY_3)
	private String accessory3;
	
	@Expose
	@SerializedName(COLUMN_NAME_ACCESSORY_3_NAME)
	@DatabaseField(columnName = COLUMN_NAME_ACCESSORY_3_NAME)
	private String accessory3Name;
	
	@Expose
	@SerializedName(COLUMN_NAME_PRINTER_TYPE)
	@DatabaseField(columnName = COLUMN_NAME_PRINTER_TYPE)
	private String printerType;
	
	/**
	 * engineerId and the other numeric ids are boxed Integers, so an unassigned value stays null
	 * in both JSON and the table instead of becoming 0.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_ENGINEER_ID)
	@DatabaseField(columnName = COLUMN_NAME_ENGINEER_ID)
	private Integer engineerId;
	
	@Expose
	@SerializedName(COLUMN_NAME_ENGINEER_NAME)
	@DatabaseField(columnName = COLUMN_NAME_ENGINEER_NAME)
	private String engineerName;
	
	@Expose
	@SerializedName(COLUMN_NAME_ASSIGNED_ON)
	@DatabaseField(columnName = COLUMN_NAME_ASSIGNED_ON)
	private String assignedOn;
	
	@Expose
	@SerializedName(COLUMN_NAME_CREATED_DATE_FOR_DISPLAY)
	@DatabaseField(columnName = COLUMN_NAME_CREATED_DATE_FOR_DISPLAY)
	private String createdDateForDisplay;
	
	@Expose
	@SerializedName(COLUMN_NAME_ASSIGNED_ON_FOR_DISPLAY)
	@DatabaseField(columnName = COLUMN_NAME_ASSIGNED_ON_FOR_DISPLAY)
	private String assignedOnForDisplay;
	
	@Expose
	@SerializedName(COLUMN_NAME_COUNTRY_ID)
	@DatabaseField(columnName = COLUMN_NAME_COUNTRY_ID)
	private Integer countryId;
	
	@Expose
	@SerializedName(COLUMN_NAME_CENTER_ID)
	@DatabaseField(columnName = COLUMN_NAME_CENTER_ID)
	private Integer centerId;
	
	@Expose
	@SerializedName(COLUMN_NAME_COUNTRY_NAME)
	@DatabaseField(columnName = COLUMN_NAME_COUNTRY_NAME)
	private String countryName;
	
	@Expose
	@SerializedName(COLUMN_NAME_CENTER_NAME)
	@DatabaseField(columnName = COLUMN_NAME_CENTER_NAME)
	private String centerName;
	
	@Expose
	@SerializedName(COLUMN_NAME_RMA_HEADER_STATUS)
	@DatabaseField(columnName = COLUMN_NAME_RMA_HEADER_STATUS)
	private String rmaHeaderStatus;
	
	@Expose
	@SerializedName(COLUMN_NAME_RMA_HEADER_STATUS_NAME)
	@DatabaseField(columnName = COLUMN_NAME_RMA_HEADER_STATUS_NAME)
	private String rmaHeaderStatusName;
	
	@Expose
	@SerializedName(COLUMN_NAME_RMA_CONCURRENT_STATUS)
	@DatabaseField(columnName = COLUMN_NAME_RMA_CONCURRENT_STATUS)
	private String rmaConcurrentStatus;
	
	@Expose
	@SerializedName(COLUMN_NAME_RMA_CONCURRENT_STATUS_NAME)
	@DatabaseField(columnName = COLUMN_NAME_RMA_CONCURRENT_STATUS_NAME)
	private String rmaConcurrentStatusName;
	
	@Expose
	@SerializedName(COLUMN_NAME_SERIAL_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_SERIAL_NUMBER)
	private String serialNumber;
	
	/**
	 * A boxed Boolean, so it can be true, false or unknown (null). Its accessors are named
	 * getConfirm and setConfirm, but JSON and the column still use the isConfirm name from the
	 * constant.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_IS_CONFIRM)
	@DatabaseField(columnName = COLUMN_NAME_IS_CONFIRM)
	private Boolean isConfirm;
	
	@Expose
	@SerializedName(COLUMN_NAME_RMA_CONFIRMATION_DATE)
	@DatabaseField(columnName = COLUMN_NAME_RMA_CONFIRMATION_DATE)
	private String rmaConfirmationDate;
	
	@Expose
	@SerializedName(COLUMN_NAME_RMA_CONFIRMATION_DATE_FOR_DISPLAY)
	@DatabaseField(columnName = COLUMN_NAME_RMA_CONFIRMATION_DATE_FOR_DISPLAY)
	private String rmaConfirmationDateForDisplay;
	
	@Expose
	@SerializedName(COLUMN_NAME_RMA_CLOSED_DATE)
	@DatabaseField(columnName = COLUMN_NAME_RMA_CLOSED_DATE)
	private String rmaClosedDate;
	
	/**
	 * The amount is stored as a string, with a separately stored formatted version. No arithmetic
	 * or formatting happens here, so the two can disagree if only one is updated.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_TOTAL_AMOUNT)
	@DatabaseField(columnName = COLUMN_NAME_TOTAL_AMOUNT)
	private String totalAmount;
	
	@Expose
	@SerializedName(COLUMN_NAME_FORMATTED_TOTAL_AMOUNT)
	@DatabaseField(columnName = COLUMN_NAME_FORMATTED_TOTAL_AMOUNT)
	private String formattedTotalAmount;
	
	@Expose
	@SerializedName(COLUMN_NAME_INTERNAL_NOTES)
	@DatabaseField(columnName = COLUMN_NAME_INTERNAL_NOTES)
	private String internalNotes;
	
	@Expose
	@SerializedName(COLUMN_NAME_CUSTOMER_DETAILS)
	@DatabaseField(columnName = COLUMN_NAME_CUSTOMER_DETAILS)
	private String customerDetails;
	
	@Expose
	@SerializedName(COLUMN_NAME_REJECTION_REASON)
	@DatabaseField(columnName = COLUMN_NAME_REJECTION_REASON)
	private String rejectionReason;
	
	@Expose
	@SerializedName(COLUMN_NAME_MACHINE_LOCATION)
	@DatabaseField(columnName = COLUMN_NAME_MACHINE_LOCATION)
	private String machineLocation;
	
	@Expose
	@SerializedName(COLUMN_NAME_CUSTOMER_NOTES)
	@DatabaseField(columnName = COLUMN_NAME_CUSTOMER_NOTES)
	private String customerNotes;
	
	@Expose
	@SerializedName(COLUMN_NAME_TRANSACTION_TYPE_ID)
	@DatabaseField(columnName = COLUMN_NAME_TRANSACTION_TYPE_ID)
	private Integer transactionTypeId;
	
	@Expose
	@SerializedName(COLUMN_NAME_TRANSACTION_TYPE_NAME)
	@DatabaseField(columnName = COLUMN_NAME_TRANSACTION_TYPE_NAME)
	private String transactionTypeName;
	
	@Expose
	@SerializedName(COLUMN_NAME_JR_REFERENCE_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_JR_REFERENCE_NUMBER)
	private String jrReferenceNumber;
	
	@Expose
	@SerializedName(COLUMN_NAME_NEXT_STATUS)
	@DatabaseField(columnName = COLUMN_NAME_NEXT_STATUS)
	private String nextStatus;
	
	@Expose
	@SerializedName(COLUMN_NAME_IC_TYPE)
	@DatabaseField(columnName = COLUMN_NAME_IC_TYPE)
	private String icType;
	
	@Expose
	@SerializedName(COLUMN_NAME_IC_TYPE_NAME)
	@DatabaseField(columnName = COLUMN_NAME_IC_TYPE_NAME)
	private String icTypeName;
	
	@Expose
	@SerializedName(COLUMN_NAME_CHECK_INK)
	@DatabaseField(columnName = COLUMN_NAME_CHECK_INK)
	private String checkInk;
	
	@Expose
	@SerializedName(COLUMN_NAME_CHECK_INK_NAME)
	@DatabaseField(columnName = COLUMN_NAME_CHECK_INK_NAME)
	private String checkInkName;
	
	@Expose
	@SerializedName(COLUMN_NAME_PURCHASE_INK)
	@DatabaseField(columnName = COLUMN_NAME_PURCHASE_INK)
	private String purchaseInk;
	
	@Expose
	@SerializedName(COLUMN_NAME_PURCHASE_INK_NAME)
	@DatabaseField(columnName = COLUMN_NAME_PURCHASE_INK_NAME)
	private String purchaseInkName;
	
	/**
	 * The page counts are strings. validate only tests them for null, so an empty string counts as
	 * filled and passes the required checks.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_COLOR_PAGES)
	@DatabaseField(columnName = COLUMN_NAME_COLOR_PAGES)
	private String colorPages;
	
	@Expose
	@SerializedName(COLUMN_NAME_BW_PAGES)
	@DatabaseField(columnName = COLUMN_NAME_BW_PAGES)
	private String bwPages;
	
	@Expose
	@SerializedName(COLUMN_NAME_TOTAL_PAGES)
	@DatabaseField(columnName = COLUMN_NAME_TOTAL_PAGES)
	private String totalPages;
	
	@Expose
	@SerializedName(COLUMN_NAME_TOTAL_INK_CONSUMED)
	@DatabaseField(columnName = COLUMN_NAME_TOTAL_INK_CONSUMED)
	private String totalInkConsumed;
	
	@Expose
	@SerializedName(COLUMN_NAME_TOTAL_MEDIA_USED)
	@DatabaseField(columnName = COLUMN_NAME_TOTAL_MEDIA_USED)
	private String totalMediaUsed;
	
	@Expose
	@SerializedName(COLUMN_NAME_CC_TRANSACTION_TYPE_ID)
	@DatabaseField(columnName = COLUMN_NAME_CC_TRANSACTION_TYPE_ID)
	private Integer ccTransactionTypeId;
	
	@Expose
	@SerializedName(COLUMN_NAME_PROFILE_NAME)
	@DatabaseField(columnName = COLUMN_NAME_PROFILE_NAME)
	private String profileName;
	
	/**
	 * Flags such as engineerHidden and jrFlag are boxed Bytes rather than booleans, so null
	 * (unknown) stays distinct from 0. Callers compare the numeric value.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_ENGINEER_HIDDEN)
	@DatabaseField(columnName = COLUMN_NAME_ENGINEER_HIDDEN)
	private Byte engineerHidden;
	
	@Expose
	@SerializedName(COLUMN_NAME_MODULE_ID)
	@DatabaseField(columnName = COLUMN_NAME_MODULE_ID)
	private Integer moduleId;
	
	@Expose
	@SerializedName(COLUMN_NAME_JR_FLAG)
	@DatabaseField(columnName = COLUMN_NAME_JR_FLAG)
	private Byte jrFlag;
	
	@Expose
	@SerializedName(COLUMN_NAME_PRIMARY_CUSTOMER)
	@DatabaseField(columnName = COLUMN_NAME_PRIMARY_CUSTOMER)
	private String primaryCustomer;
	
	@Expose
	@SerializedName(COLUMN_NAME_SECONDARY_CUSTOMER)
	@DatabaseField(columnName = COLUMN_NAME_SECONDARY_CUSTOMER)
	private String secondaryCustomer;
	
	/**
	 * validate reads warrantyStatus in two ways: not equal to EC for the signature and terms rule,
	 * and membership in WRY and EC for the ink rules. A null status fails the EC equality and also
	 * fails the membership test.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_WARRANTY_STATUS)
	@DatabaseField(columnName = COLUMN_NAME_WARRANTY_STATUS)
	private String warrantyStatus;
	
	@Expose
	@SerializedName(COLUMN_NAME_SURVEY_STATUS_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_SURVEY_STATUS_NUMBER)
	private String surveyStatusNumber;
	
	/**
	 * The survey status has two forms here, a string surveyStatusNumber and an Integer
	 * surveyStatus, stored in separate columns and not derived from each other.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_SURVEY_STATUS)
	@DatabaseField(columnName = COLUMN_NAME_SURVEY_STATUS)
	private Integer surveyStatus;
	
	@Expose
	@SerializedName(COLUMN_NAME_ITEM_CATEGORY)
	@DatabaseField(columnName = COLUMN_NAME_ITEM_CATEGORY)
	private Integer itemCategory;
	
	@Expose
	@SerializedName(COLUMN_NAME_ITEM_CATEGORY_NAME)
	@DatabaseField(columnName = COLUMN_NAME_ITEM_CATEGORY_NAME)
	private String itemCategoryName;
	
	/**
	 * validate passes productModelCode to the page-count configuration lookup, so the
	 * black-and-white and colour page checks depend on this code matching a configuration entry.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_PRODUCT_MODEL_CODE)
	@DatabaseField(columnName = COLUMN_NAME_PRODUCT_MODEL_CODE)
	private String productModelCode;
	
	@Expose
	@SerializedName(COLUMN_NAME_LAMP_HOURS)
	@DatabaseField(columnName = COLUMN_NAME_LAMP_HOURS)
	private Integer lampHours;
	
	@Expose
	@SerializedName(COLUMN_NAME_VERSION)
	@DatabaseField(columnName = COLUMN_NAME_VERSION)
	private String version;
	
	/**
	 * Required by validate only when totalOperatingHoursFlag is 1 and this value is null. A value
	 * of 0 counts as provided.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_TOTAL_OPERATING_HOURS)
	@DatabaseField(columnName = COLUMN_NAME_TOTAL_OPERATING_HOURS)
	private Integer totalOperatingHours;
	
	@Expose
	@SerializedName(COLUMN_NAME_RMA_CONFIRMED_BY)
	@DatabaseField(columnName = COLUMN_NAME_RMA_CONFIRMED_BY)
	private String rmaConfirmedBy;
	
	/**
	 * Each visit has a raw date and a Str date. validate's required checks and the check methods
	 * read the Str fields for visits 1 to 3, while getNoOfVisit and the appointment checks read
	 * the raw fields. Both need setting for a visit to pass both kinds of check.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_START_DATE)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_START_DATE)
	private String repairStartDate;
	
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_END_DATE)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_END_DATE)
	private String repairEndDate;
	
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_START_DATE_STR)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_START_DATE_STR)
	private String repairStartDateStr;
	
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_END_DATE_STR)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_END_DATE_STR)
	private String repairEndDateStr;
	
	/**
	 * The second visit pair. getNoOfVisit reaches visit 3 only when both repairStartDate2 and
	 * repairEndDate2 are non-null, and the third-visit appointment check compares against
	 * repairEndDate2.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_START_DATE_2)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_START_DATE_2)
	private String repairStartDate2;
	
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_END_DATE_2)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_END_DATE_2)
	private String repairEndDate2;
	
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_START_DATE_2_STR)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_START_DATE_2_STR)
	private String repairStartDate2Str;
	
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_END_DATE_2_STR)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_END_DATE_2_STR)
	private String repairEndDate2Str;
	
	/**
	 * The third visit pair. Once both repairStartDate3 and repairEndDate3 are set, getNoOfVisit
	 * returns FOURTH_TIME; the fourth visit uses repairStartDate4 and repairEndDate4, declared
	 * further down without Str variants.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_START_DATE_3)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_START_DATE_3)
	private String repairStartDate3;
	
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_END_DATE_3)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_END_DATE_3)
	private String repairEndDate3;
	
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_START_DATE_3_STR)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_START_DATE_3_STR)
	private String repairStartDate3Str;
	
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_END_DATE_3_STR)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_END_DATE_3_STR)
	private String repairEndDate3Str;
	
	@Expose
	@SerializedName(COLUMN_NAME_GENRE_CODE)
	@DatabaseField(columnName = COLUMN_NAME_GENRE_CODE)
	private String genreCode;
	
	@Expose
	@SerializedName(COLUMN_NAME_PRODUCT_CODE_HIERARCHY)
	@DatabaseField(columnName = COLUMN_NAME_PRODUCT_CODE_HIERARCHY)
	private String productCodeHierarchy;
	
	/**
	 * repairDateRequired and nvRamRequired are Byte indicators with no logic of their own in this
	 * class; callers read the value through the accessors.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_NVRAM_REQUIRED)
	@DatabaseField(columnName = COLUMN_NAME_NVRAM_REQUIRED)
	private Byte nvRamRequired;
	
	@Expose
	@SerializedName(COLUMN_NAME_REPAIR_DATE_REQUIRED)
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_DATE_REQUIRED)
	private Byte repairDateRequired;
	
	@Expose
	@SerializedName(COLUMN_NAME_CREATED_BY)
	@DatabaseField(columnName = COLUMN_NAME_CREATED_BY)
	private String createdBy;
	
	@Expose
	@SerializedName(COLUMN_NAME_MODIFIED_BY)
	@DatabaseField(columnName = COLUMN_NAME_MODIFIED_BY)
	private String modifiedBy;
	
	/**
	 * validate turns createdDate into a Calendar when a first-visit appointment time is present
	 * and compares it with that appointment. It must then hold a datetime string the CDateUtil
	 * helper accepts.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_CREATED_DATE)
	@DatabaseField(columnName = COLUMN_NAME_CREATED_DATE)
	private String createdDate;
	
	@Expose
	@SerializedName(COLUMN_NAME_MODIFIED_DATE)
	@DatabaseField(columnName = COLUMN_NAME_MODIFIED_DATE)
	private String modifiedDate;

	@Expose
	@SerializedName("customer")
	private Customer customer = new Customer();
	
	/**
	 * Unlike customer, this starts as null, so callers reading getSecondaryCustomerObj must expect
	 * null when no secondary customer was set or deserialized.
	 */
	@Expose
	@SerializedName("secondaryCustomerObj")
	private Customer secondaryCustomerObj;
	
	/**
	 * Like customer, machine is JSON-only and begins as a new Machine rather than null.
	 */
	@Expose
	@SerializedName("machine")
	private Machine machine = new Machine();
	
	@Expose
	@DatabaseField
	private String emailAddresses;
	
	@DatabaseField(columnName = "tncRead", defaultValue = "0")
	private int tncRead = 0;
	
	/**
	 * validate requires exactly 1 here whenever a signature is required. The default 0, or any
	 * other number, adds the terms-required message.
	 */
	@DatabaseField(columnName = "tncChecked", defaultValue = "0")
	private int tncChecked = 0;
	
	@Expose
	@DatabaseField
	private String signatoryName;
	
	@Expose
	@SerializedName(COLUMN_NAME_VERSION_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_VERSION_NUMBER)
	private Integer versionNumber;
	
	/**
	 * A primitive boolean defaulting to false. When true, validate requires a signature and the
	 * terms check whatever the service type, and also requires at least one repair activity for
	 * this RMA number.
	 */
	@Expose
	@DatabaseField
	private boolean mobileConfirmedUsedPart;
	
	@Expose
	@DatabaseField
	private boolean okToAddHeader;
	
	/**
	 * pdpaChecked and checkInkResult are boxed Integers with explicit column names equal to the
	 * field names. No check in this class reads them.
	 */
	@Expose
	@DatabaseField(columnName = "pdpaChecked")
	private Integer pdpaChecked;
	
	@Expose
	@DatabaseField(columnName = "checkInkResult")
	private Integer checkInkResult;
	
	/**
	 * Appointment times live in a JSON-only object that starts as null. validate calls
	 * getAppointmentInformation() and dereferences it without a null check for visits 1 to 3, so
	 * it must be assigned before validate runs.
	 */
	@Expose
	@SerializedName("appointmentInformation")
	private AppointmentInformation appointmentInformation = null;

	public static final String COLUMN_NAME_METER_READING_DATE_STR = "meterReadingDateStr";
	public static final String COLUMN_NAME_METER_READING_DATE = "meterReadingDate";
	public static final String COLUMN_NAME_METER_READING_IS_INITIAL_PAGE_COUNT = "meterReadingIsInitialPageCount";
	public static final String COLUMN_NAME_METER_READING_A4_MONO_COUNT = "meterReadingA4MonoCount";
	public static final String COLUMN_NAME_METER_READING_A3_MONO_COUNT = "meterReadingA3MonoCount";
	public static final String COLUMN_NAME_METER_READING_A4_COLOR_COUNT = "meterReadingA4ColorCount";
	public static final String COLUMN_NAME_METER_READING_A3_COLOR_COUNT = "meterReadingA3ColorCount";
	public static final String COLUMN_NAME_METER_READING_TOTAL_COLOR_COUNT = "meterReadingTotalColorCount";
	public static final String COLUMN_NAME_METER_READING_TOTAL_MONO_COUNT = "meterReadingTotalMonoCount";
	@DatabaseField(columnName = "nvRamCaptured", defaultValue = "0")
	private Integer nvRamCaptured;
	@Expose
	@DatabaseField
	private String nvRam;
	@Expose
	@DatabaseField
	private String meterReadingRemarks;
	/**
	 * The current reading date is a string that validate turns into a Calendar through
	 * CDateUtil.mySqlDateStringToCalendar. It is required for P2 services and must not fall before
	 * meterReadingPreviousDate.
	 */
	@Expose
	@DatabaseField
	private String meterReadingDate;
	@Expose
	@DatabaseField
	private String meterReadingDateStr;
	/**
	 * Only the value 0 turns on the incremental-versus-previous checks in validate, through a
	 * null-safe Integer.valueOf(0).equals test. Null, 1 or any other value skips those four
	 * comparisons, though the incremental fields are still required.
	 */
	@Expose
	@DatabaseField
	private Integer meterReadingIsInitialPageCount;
	/**
	 * Each current counter is required for P2 services and must be at least its previous
	 * counterpart when that previous value exists. Equal values pass because the test is a strict
	 * less-than.
	 */
	@Expose
	@DatabaseField
	private Integer meterReadingA4MonoCount;
	@Expose
	@DatabaseField
	private Integer meterReadingA3MonoCount;
	@Expose
	@DatabaseField
	private Integer meterReadingA4ColorCount;
	@Expose
	@DatabaseField
	private Integer meterReadingA3ColorCount;
	@Expose
	@DatabaseField
	private Integer meterReadingTotalColorCount;
	@Expose
	@DatabaseField
	private Integer meterReadingTotalMonoCount;

	/**
	 * Incremental counters sit beside the cumulative ones. They are required for P2 and are
	 * compared with the previous incrementals only when meterReadingIsInitialPageCount is 0.
	 */
	@Expose
	@DatabaseField
	private Integer meterReadingA4MonoCountIncremental;
	@Expose
	@DatabaseField
	private Integer meterReadingA3MonoCountIncremental;
	@Expose
	@DatabaseField
	private Integer meterReadingA4ColorCountIncremental;
	@Expose
	@DatabaseField
	private Integer meterReadingA3ColorCountIncremental;

	/**
	 * The previous reading is the baseline for every comparison in validate. Any previous value
	 * left null skips its comparison, so a first-ever reading with no baseline needs only the
	 * required values.
	 */
	@Expose
	@DatabaseField
	private String meterReadingPreviousDate;
	@Expose
	@DatabaseField
	private String meterReadingPreviousDateStr;
	@Expose
	@DatabaseField
	private Integer meterReadingPreviousIsInitialPageCount;
	@Expose
	@DatabaseField
	private Integer meterReadingPreviousA4MonoCount;
	@Expose
	@DatabaseField
	private Integer meterReadingPreviousA3MonoCount;
	@Expose
	@DatabaseField
	private Integer meterReadingPreviousA4ColorCount;
	@Expose
	@DatabaseField
	private Integer meterReadingPreviousA3ColorCount;
	@Expose
	@DatabaseField
	private Integer meterReadingPreviousTotalColorCount;
	@Expose
	@DatabaseField
	private Integer meterReadingPreviousTotalMonoCount;
	@Expose
	@DatabaseField
	private String meterReadingPreviousRemarks;
	/**
	 * Previous incremental counters. validate uses them only when meterReadingIsInitialPageCount
	 * is 0.
	 */
	@Expose
	@DatabaseField
	private Integer meterReadingPreviousA4MonoCountIncremental;
	@Expose
	@DatabaseField
	private Integer meterReadingPreviousA3MonoCountIncremental;
	@Expose
	@DatabaseField
	private Integer meterReadingPreviousA4ColorCountIncremental;
	@Expose
	@DatabaseField
	private Integer meterReadingPreviousA3ColorCountIncremental;

	public static final String COLUMN_NAME_METER_READING_REMARKS = "meterReadingRemarks";
	public static final String COLUMN_NAME_METER_READING_A4_MONO_COUNT_INCREMENTAL = "meterReadingA4MonoCountIncremental";
	public static final String COLUMN_NAME_METER_READING_A3_MONO_COUNT_INCREMENTAL = "meterReadingA3MonoCountIncremental";
	public static final String COLUMN_NAME_METER_READING_A4_COLOR_COUNT_INCREMENTAL = "meterReadingA4ColorCountIncremental";
	public static final String COLUMN_NAME_METER_READING_A3_COLOR_COUNT_INCREMENTAL = "meterReadingA3ColorCountIncremental";

	@DatabaseField(columnName = "syncStatus", defaultValue = "0")
	private String syncStatus;

	public Integer getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getRmaNumber() {
		return rmaNumber;
	}

	public void setRmaNumber(String rmaNumber) {
		this.rmaNumber = rmaNumber;
	}

	public String getIncomingSource() {
		return incomingSource;
	}

	public void setIncomingSource(String incomingSource) {
		this.incomingSource = incomingSource;
	}

	public String getIncomingSourceName() {
		return incomingSourceName;
	}

	public void setIncomingSourceName(String incomingSourceName) {
		this.incomingSourceName = incomingSourceName;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	public String getReturnMode() {
		return returnMode;
	}

	public void setReturnMode(String returnMode) {
		this.returnMode = returnMode;
	}

	public String getReturnModeName() {
		return returnModeName;
	}

	public void setReturnModeName(String returnModeName) {
		this.returnModeName = returnModeName;
	}

	public String getPartCall() {
		return partCall;
	}

	public void setPartCall(String partCall) {
		this.partCall = partCall;
	}

	public String getPartCallName() {
		return partCallName;
	}

	public void setPartCallName(String partCallName) {
		this.partCallName = partCallName;
	}

	public String getProblemDescription() {
		return problemDescription;
	}

	public void setProblemDescription(String problemDescription) {
		this.problemDescription = problemDescription;
	}

	public String getPrevCaseRmaNumber() {
		return prevCaseRmaNumber;
	}

	public void setPrevCaseRmaNumber(String prevCaseRmaNumber) {
		this.prevCaseRmaNumber = prevCaseRmaNumber;
	}

	public String getPrevCaseRmaDate() {
		return prevCaseRmaDate;
	}

	public void setPrevCaseRmaDate(String prevCaseRmaDate) {
		this.prevCaseRmaDate = prevCaseRmaDate;
	}

	public String getPrevCaseRmaDateForDisplay() {
		return prevCaseRmaDateForDisplay;
	}

	public void setPrevCaseRmaDateForDisplay(String prevCaseRmaDateForDisplay) {
		this.prevCaseRmaDateForDisplay = prevCaseRmaDateForDisplay;
	}

	public String getPrevServiceCenter() {
		return prevServiceCenter;
	}

	public void setPrevServiceCenter(String prevServiceCenter) {
		this.prevServiceCenter = prevServiceCenter;
	}

	public String getAccessory1() {
		return accessory1;
	}

	public void setAccessory1(String accessory1) {
		this.accessory1 = accessory1;
	}

	public String getAccessory1Name() {
		return accessory1Name;
	}

	public void setAccessory1Name(String accessory1Name) {
		this.accessory1Name = accessory1Name;
	}

	public String getAccessory2() {
		return accessory2;
	}

	public void setAccessory2(String accessory2) {
		this.accessory2 = accessory2;
	}

	public String getAccessory2Name() {
		return accessory2Name;
	}

	public void setAccessory2Name(String accessory2Name) {
		this.accessory2Name = accessory2Name;
	}

	public String getAccessory3() {
		return accessory3;
	}

	public void setAccessory3(String accessory3) {
		this.accessory3 = accessory3;
	}

	public String getAccessory3Name() {
		return accessory3Name;
	}

	public void setAccessory3Name(String accessory3Name) {
		this.accessory3Name = accessory3Name;
	}

	public String getPrinterType() {
		return printerType;
	}

	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}

	public Integer getEngineerId() {
		return engineerId;
	}

	public void setEngineerId(Integer engineerId) {
		this.engineerId = engineerId;
	}

	public String getEngineerName() {
		return engineerName;
	}

	public void setEngineerName(String engineerName) {
		this.engineerName = engineerName;
	}

	public String getAssignedOn() {
		return assignedOn;
	}

	public void setAssignedOn(String assignedOn) {
		this.assignedOn = assignedOn;
	}

	public String getAssignedOnForDisplay() {
		return assignedOnForDisplay;
	}

	public void setAssignedOnForDisplay(String assignedOnForDisplay) {
		this.assignedOnForDisplay = assignedOnForDisplay;
	}

	public String getCreatedDateForDisplay() {
		return createdDateForDisplay;
	}

	public void setCreatedDateForDisplay(String createdDateForDisplay) {
		this.createdDateForDisplay = createdDateForDisplay;
	}

	public Integer getCountryId() {
		return countryId;
	}

	public void setCountryId(Integer countryId) {
		this.countryId = countryId;
	}

	public Integer getCenterId() {
		return centerId;
	}

	public void setCenterId(Integer centerId) {
		this.centerId = centerId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCenterName() {
		return centerName;
	}

	public void setCenterName(String centerName) {
		this.centerName = centerName;
	}

	public String getRmaHeaderStatus() {
		return rmaHeaderStatus;
	}

	public void setRmaHeaderStatus(String rmaHeaderStatus) {
		this.rmaHeaderStatus = rmaHeaderStatus;
	}

	public String getRmaHeaderStatusName() {
		return rmaHeaderStatusName;
	}

	public void setRmaHeaderStatusName(String rmaHeaderStatusName) {
		this.rmaHeaderStatusName = rmaHeaderStatusName;
	}

	public String getRmaConcurrentStatus() {
		return rmaConcurrentStatus;
	}

	public void setRmaConcurrentStatus(String rmaConcurrentStatus) {
		this.rmaConcurrentStatus = rmaConcurrentStatus;
	}

	public String getRmaConcurrentStatusName() {
		return rmaConcurrentStatusName;
	}

	public void setRmaConcurrentStatusName(String rmaConcurrentStatusName) {
		this.rmaConcurrentStatusName = rmaConcurrentStatusName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Returns the boxed value as stored, so callers that unbox it must handle null.
	 */
	public Boolean getConfirm() {
		return isConfirm;
	}

	public void setConfirm(Boolean isConfirm) {
		this.isConfirm = isConfirm;
	}

	public String getRmaConfirmationDate() {
		return rmaConfirmationDate;
	}

	public void setRmaConfirmationDate(String rmaConfirmationDate) {
		this.rmaConfirmationDate = rmaConfirmationDate;
	}

	public String getRmaConfirmationDateForDisplay() {
		return rmaConfirmationDateForDisplay;
	}

	public void setRmaConfirmationDateForDisplay(
			String rmaConfirmationDateForDisplay) {
		this.rmaConfirmationDateForDisplay = rmaConfirmationDateForDisplay;
	}

	public String getRmaClosedDate() {
		return rmaClosedDate;
	}

	public void setRmaClosedDate(String rmaClosedDate) {
		this.rmaClosedDate = rmaClosedDate;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getFormattedTotalAmount() {
		return formattedTotalAmount;
	}

	public void setFormattedTotalAmount(String formattedTotalAmount) {
		this.formattedTotalAmount = formattedTotalAmount;
	}

	public String getInternalNotes() {
		return internalNotes;
	}

	public void setInternalNotes(String internalNotes) {
		this.internalNotes = internalNotes;
	}

	public String getCustomerDetails() {
		return customerDetails;
	}

	public void setCustomerDetails(String customerDetails) {
		this.customerDetails = customerDetails;
	}

	public String getRejectionReason() {
		return rejectionReason;
	}

	public void setRejectionReason(String rejectionReason) {
		this.rejectionReason = rejectionReason;
	}

	public String getMachineLocation() {
		return machineLocation;
	}

	public void setMachineLocation(String machineLocation) {
		this.machineLocation = machineLocation;
	}

	public String getCustomerNotes() {
		return customerNotes;
	}

	public void setCustomerNotes(String customerNotes) {
		this.customerNotes = customerNotes;
	}

	public Integer getTransactionTypeId() {
		return transactionTypeId;
	}

	public void setTransactionTypeId(Integer transactionTypeId) {
		this.transactionTypeId = transactionTypeId;
	}

	public String getTransactionTypeName() {
		return transactionTypeName;
	}

	public void setTransactionTypeName(String transactionTypeName) {
		this.transactionTypeName = transactionTypeName;
	}

	public String getJrReferenceNumber() {
		return jrReferenceNumber;
	}

	public void setJrReferenceNumber(String jrReferenceNumber) {
		this.jrReferenceNumber = jrReferenceNumber;
	}

	public String getNextStatus() {
		return nextStatus;
	}

	public void setNextStatus(String nextStatus) {
		this.nextStatus = nextStatus;
	}

	public String getIcType() {
		return icType;
	}

	public void setIcType(String icType) {
		this.icType = icType;
	}

	public String getIcTypeName() {
		return icTypeName;
	}

	public void setIcTypeName(String icTypeName) {
		this.icTypeName = icTypeName;
	}

	public String getCheckInk() {
		return checkInk;
	}

	public void setCheckInk(String checkInk) {
		this.checkInk = checkInk;
	}

	public String getCheckInkName() {
		return checkInkName;
	}

	public void setCheckInkName(String checkInkName) {
		this.checkInkName = checkInkName;
	}

	public String getPurchaseInk() {
		return purchaseInk;
	}

	public void setPurchaseInk(String purchaseInk) {
		this.purchaseInk = purchaseInk;
	}

	public String getPurchaseInkName() {
		return purchaseInkName;
	}

	public void setPurchaseInkName(String purchaseInkName) {
		this.purchaseInkName = purchaseInkName;
	}

	public String getColorPages() {
		return colorPages;
	}

	public void setColorPages(String colorPages) {
		this.colorPages = colorPages;
	}

	public String getBwPages() {
		return bwPages;
	}

	public void setBwPages(String bwPages) {
		this.bwPages = bwPages;
	}

	public String getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}

	public String getTotalInkConsumed() {
		return totalInkConsumed;
	}

	public void setTotalInkConsumed(String totalInkConsumed) {
		this.totalInkConsumed = totalInkConsumed;
	}

	public String getTotalMediaUsed() {
		return totalMediaUsed;
	}

	public void setTotalMediaUsed(String totalMediaUsed) {
		this.totalMediaUsed = totalMediaUsed;
	}

	public Byte getJrFlag() {
		return jrFlag;
	}

	public void setJrFlag(Byte jrFlag) {
		this.jrFlag = jrFlag;
	}

	public Integer getCcTransactionTypeId() {
		return ccTransactionTypeId;
	}

	public void setCcTransactionTypeId(Integer ccTransactionTypeId) {
		this.ccTransactionTypeId = ccTransactionTypeId;
	}

	public Integer getItemCategory() {
		return itemCategory;
	}

	public void setItemCategory(Integer itemCategory) {
		this.itemCategory = itemCategory;
	}

	public String getItemCategoryName() {
		return itemCategoryName;
	}

	public void setItemCategoryName(String itemCategoryName) {
		this.itemCategoryName = itemCategoryName;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public Byte getEngineerHidden() {
		return engineerHidden;
	}

	public void setEngineerHidden(Byte engineerHidden) {
		this.engineerHidden = engineerHidden;
	}

	public Integer getModuleId() {
		return moduleId;
	}

	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}

	public String getPrimaryCustomer() {
		return primaryCustomer;
	}

	public void setPrimaryCustomer(String primaryCustomer) {
		this.primaryCustomer = primaryCustomer;
	}

	public String getSecondaryCustomer() {
		return secondaryCustomer;
	}

	public void setSecondaryCustomer(String secondaryCustomer) {
		this.secondaryCustomer = secondaryCustomer;
	}

	public String getWarrantyStatus() {
		return warrantyStatus;
	}

	public void setWarrantyStatus(String warrantyStatus) {
		this.warrantyStatus = warrantyStatus;
	}

	public String getSurveyStatusNumber() {
		return surveyStatusNumber;
	}

	public void setSurveyStatusNumber(String surveyStatusNumber) {
		this.surveyStatusNumber = surveyStatusNumber;
	}

	public Integer getSurveyStatus() {
		return surveyStatus;
	}

	public void setSurveyStatus(Integer surveyStatus) {
		this.surveyStatus = surveyStatus;
	}

	public String getProductModelCode() {
		return productModelCode;
	}

	public void setProductModelCode(String productModelCode) {
		this.productModelCode = productModelCode;
	}

	public Integer getLampHours() {
		return lampHours;
	}

	public void setLampHours(Integer lampHours) {
		this.lampHours = lampHours;
	}

	public Integer getTotalOperatingHours() {
		return totalOperatingHours;
	}

	public void setTotalOperatingHours(Integer totalOperatingHours) {
		this.totalOperatingHours = totalOperatingHours;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRmaConfirmedBy() {
		return rmaConfirmedBy;
	}

	public void setRmaConfirmedBy(String rmaConfirmedBy) {
		this.rmaConfirmedBy = rmaConfirmedBy;
	}

	public String getRepairStartDate() {
		return repairStartDate;
	}

	public void setRepairStartDate(String repairStartDate) {
		this.repairStartDate = repairStartDate;
	}

	public String getRepairEndDate() {
		return repairEndDate;
	}

	public void setRepairEndDate(String repairEndDate) {
		this.repairEndDate = repairEndDate;
	}

	public String getRepairStartDateStr() {
		return repairStartDateStr;
	}

	public void setRepairStartDateStr(String repairStartDateStr) {
		this.repairStartDateStr = repairStartDateStr;
	}

	public String getRepairEndDateStr() {
		return repairEndDateStr;
	}

	public void setRepairEndDateStr(String repairEndDateStr) {
		this.repairEndDateStr = repairEndDateStr;
	}

	public String getRepairStartDate2() {
		return repairStartDate2;
	}

	public void setRepairStartDate2(String repairStartDate2) {
		this.repairStartDate2 = repairStartDate2;
	}

	public String getRepairEndDate2() {
		return repairEndDate2;
	}

	public void setRepairEndDate2(String repairEndDate2) {
		this.repairEndDate2 = repairEndDate2;
	}

	public String getRepairStartDate2Str() {
		return repairStartDate2Str;
	}

	public void setRepairStartDate2Str(String repairStartDate2Str) {
		this.repairStartDate2Str = repairStartDate2Str;
	}

	public String getRepairEndDate2Str() {
		return repairEndDate2Str;
	}

	public void setRepairEndDate2Str(String repairEndDate2Str) {
		this.repairEndDate2Str = repairEndDate2Str;
	}

	public String getRepairStartDate3() {
		return repairStartDate3;
	}

	public void setRepairStartDate3(String repairStartDate3) {
		this.repairStartDate3 = repairStartDate3;
	}

	public String getRepairEndDate3() {
		return repairEndDate3;
	}

	public void setRepairEndDate3(String repairEndDate3) {
		this.repairEndDate3 = repairEndDate3;
	}

	public String getRepairStartDate3Str() {
		return repairStartDate3Str;
	}

	public void setRepairStartDate3Str(String repairStartDate3Str) {
		this.repairStartDate3Str = repairStartDate3Str;
	}

	public String getRepairEndDate3Str() {
		return repairEndDate3Str;
	}

	public void setRepairEndDate3Str(String repairEndDate3Str) {
		this.repairEndDate3Str = repairEndDate3Str;
	}

	public String getGenreCode() {
		return genreCode;
	}

	public void setGenreCode(String genreCode) {
		this.genreCode = genreCode;
	}

	public String getProductCodeHierarchy() {
		return productCodeHierarchy;
	}

	public void setProductCodeHierarchy(String productCodeHierarchy) {
		this.productCodeHierarchy = productCodeHierarchy;
	}

	public Byte getNvRamRequired() {
		return nvRamRequired;
	}

	public void setNvRamRequired(Byte nvRamRequired) {
		this.nvRamRequired = nvRamRequired;
	}

	public Byte getRepairDateRequired() {
		return repairDateRequired;
	}

	public void setRepairDateRequired(Byte repairDateRequired) {
		this.repairDateRequired = repairDateRequired;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Customer getSecondaryCustomerObj() {
		return secondaryCustomerObj;
	}

	public void setSecondaryCustomerObj(Customer secondaryCustomerObj) {
		this.secondaryCustomerObj = secondaryCustomerObj;
	}

	public Machine getMachine() {
		return machine;
	}

	public void setMachine(Machine machine) {
		this.machine = machine;
	}

	public String getEmailAddresses() {
		return emailAddresses;
	}

	public void setEmailAddresses(String emailAddresses) {
		this.emailAddresses = emailAddresses;
	}

	public int getTncRead() {
		return tncRead;
	}

	public void setTncRead(int tncRead) {
		this.tncRead = tncRead;
	}

	public int getTncChecked() {
		return tncChecked;
	}

	public void setTncChecked(int tncChecked) {
		this.tncChecked = tncChecked;
	}

	public String getSignatoryName() {
		return signatoryName;
	}

	public void setSignatoryName(String signatoryName) {
		this.signatoryName = signatoryName;
	}

	public Integer getPdpaChecked() {
		return pdpaChecked;
	}

	public void setPdpaChecked(Integer pdpaChecked) {
		this.pdpaChecked = pdpaChecked;
	}

	public Integer getCheckInkResult() {
		return checkInkResult;
	}

	public void setCheckInkResult(Integer checkInkResult) {
		this.checkInkResult = checkInkResult;
	}

	public String getMeterReadingDateStr() {
		return meterReadingDateStr;
	}

	public void setMeterReadingDateStr(String meterReadingDateStr) {
		this.meterReadingDateStr = meterReadingDateStr;
	}

	public String getMeterReadingDate() {
		return meterReadingDate;
	}

	public void setMeterReadingDate(String meterReadingDate) {
		this.meterReadingDate = meterReadingDate;
	}

	public Integer getMeterReadingIsInitialPageCount() {
		return meterReadingIsInitialPageCount;
	}

	public void setMeterReadingIsInitialPageCount(
			Integer meterReadingIsInitialPageCount) {
		this.meterReadingIsInitialPageCount = meterReadingIsInitialPageCount;
	}

	public Integer getMeterReadingA4MonoCount() {
		return meterReadingA4MonoCount;
	}

	public void setMeterReadingA4MonoCount(Integer meterReadingA4MonoCount) {
		this.meterReadingA4MonoCount = meterReadingA4MonoCount;
	}

	public Integer getMeterReadingA3MonoCount() {
		return meterReadingA3MonoCount;
	}

	public void setMeterReadingA3MonoCount(Integer meterReadingA3MonoCount) {
		this.meterReadingA3MonoCount = meterReadingA3MonoCount;
	}

	public Integer getMeterReadingA4ColorCount() {
		return meterReadingA4ColorCount;
	}

	public void setMeterReadingA4ColorCount(Integer meterReadingA4ColorCount) {
		this.meterReadingA4ColorCount = meterReadingA4ColorCount;
	}

	public Integer getMeterReadingA3ColorCount() {
		return meterReadingA3ColorCount;
	}

	public void setMeterReadingA3ColorCount(Integer meterReadingA3ColorCount) {
		this.meterReadingA3ColorCount = meterReadingA3ColorCount;
	}

	public Integer getMeterReadingTotalColorCount() {
		return meterReadingTotalColorCount;
	}

	public void setMeterReadingTotalColorCount(
			Integer meterReadingTotalColorCount) {
		this.meterReadingTotalColorCount = meterReadingTotalColorCount;
	}

	public Integer getMeterReadingTotalMonoCount() {
		return meterReadingTotalMonoCount;
	}

	public void setMeterReadingTotalMonoCount(Integer meterReadingTotalMonoCount) {
		this.meterReadingTotalMonoCount = meterReadingTotalMonoCount;
	}

	public String getMeterReadingRemarks() {
		return meterReadingRemarks;
	}

	public void setMeterReadingRemarks(String meterReadingRemarks) {
		this.meterReadingRemarks = meterReadingRemarks;
	}

	public Integer getMeterReadingA4MonoCountIncremental() {
		return meterReadingA4MonoCountIncremental;
	}

	public void setMeterReadingA4MonoCountIncremental(
			Integer meterReadingA4MonoCountIncremental) {
		this.meterReadingA4MonoCountIncremental = meterReadingA4MonoCountIncremental;
	}

	public Integer getMeterReadingA3MonoCountIncremental() {
		return meterReadingA3MonoCountIncremental;
	}

	public void setMeterReadingA3MonoCountIncremental(
			Integer meterReadingA3MonoCountIncremental) {
		this.meterReadingA3MonoCountIncremental = meterReadingA3MonoCountIncremental;
	}

	public Integer getMeterReadingA4ColorCountIncremental() {
		return meterReadingA4ColorCountIncremental;
	}

	public void setMeterReadingA4ColorCountIncremental(
			Integer meterReadingA4ColorCountIncremental) {
		this.meterReadingA4ColorCountIncremental = meterReadingA4ColorCountIncremental;
	}

	public Integer getMeterReadingA3ColorCountIncremental() {
		return meterReadingA3ColorCountIncremental;
	}

	public void setMeterReadingA3ColorCountIncremental(
			Integer meterReadingA3ColorCountIncremental) {
		this.meterReadingA3ColorCountIncremental = meterReadingA3ColorCountIncremental;
	}

	public String getMeterReadingPreviousDate() {
		return meterReadingPreviousDate;
	}

	public void setMeterReadingPreviousDate(String meterReadingPreviousDate) {
		this.meterReadingPreviousDate = meterReadingPreviousDate;
	}

	public Integer getMeterReadingPreviousIsInitialPageCount() {
		return meterReadingPreviousIsInitialPageCount;
	}

	public void setMeterReadingPreviousIsInitialPageCount(
			Integer meterReadingPreviousIsInitialPageCount) {
		this.meterReadingPreviousIsInitialPageCount = meterReadingPreviousIsInitialPageCount;
	}

	public Integer getMeterReadingPreviousA4MonoCount() {
		return meterReadingPreviousA4MonoCount;
	}

	public void setMeterReadingPreviousA4MonoCount(
			Integer meterReadingPreviousA4MonoCount) {
		this.meterReadingPreviousA4MonoCount = meterReadingPreviousA4MonoCount;
	}

	public Integer getMeterReadingPreviousA3MonoCount() {
		return meterReadingPreviousA3MonoCount;
	}

	public void setMeterReadingPreviousA3MonoCount(
			Integer meterReadingPreviousA3MonoCount) {
		this.meterReadingPreviousA3MonoCount = meterReadingPreviousA3MonoCount;
	}

	public Integer getMeterReadingPreviousA4ColorCount() {
		return meterReadingPreviousA4ColorCount;
	}

	public void setMeterReadingPreviousA4ColorCount(
			Integer meterReadingPreviousA4ColorCount) {
		this.meterReadingPreviousA4ColorCount = meterReadingPreviousA4ColorCount;
	}

	public Integer getMeterReadingPreviousA3ColorCount() {
		return meterReadingPreviousA3ColorCount;
	}

	public void setMeterReadingPreviousA3ColorCount(
			Integer meterReadingPreviousA3ColorCount) {
		this.meterReadingPreviousA3ColorCount = meterReadingPreviousA3ColorCount;
	}

	public Integer getMeterReadingPreviousTotalColorCount() {
		return meterReadingPreviousTotalColorCount;
	}

	public void setMeterReadingPreviousTotalColorCount(
			Integer meterReadingPreviousTotalColorCount) {
		this.meterReadingPreviousTotalColorCount = meterReadingPreviousTotalColorCount;
	}

	public Integer getMeterReadingPreviousTotalMonoCount() {
		return meterReadingPreviousTotalMonoCount;
	}

	public void setMeterReadingPreviousTotalMonoCount(
			Integer meterReadingPreviousTotalMonoCount) {
		this.meterReadingPreviousTotalMonoCount = meterReadingPreviousTotalMonoCount;
	}

	public String getMeterReadingPreviousRemarks() {
		return meterReadingPreviousRemarks;
	}

	public void setMeterReadingPreviousRemarks(
			String meterReadingPreviousRemarks) {
		this.meterReadingPreviousRemarks = meterReadingPreviousRemarks;
	}

	public Integer getMeterReadingPreviousA4MonoCountIncremental() {
		return meterReadingPreviousA4MonoCountIncremental;
	}

	public void setMeterReadingPreviousA4MonoCountIncremental(
			Integer meterReadingPreviousA4MonoCountIncremental) {
		this.meterReadingPreviousA4MonoCountIncremental = meterReadingPreviousA4MonoCountIncremental;
	}

	public Integer getMeterReadingPreviousA3MonoCountIncremental() {
		return meterReadingPreviousA3MonoCountIncremental;
	}

	public void setMeterReadingPreviousA3MonoCountIncremental(
			Integer meterReadingPreviousA3MonoCountIncremental) {
		this.meterReadingPreviousA3MonoCountIncremental = meterReadingPreviousA3MonoCountIncremental;
	}

	public Integer getMeterReadingPreviousA4ColorCountIncremental() {
		return meterReadingPreviousA4ColorCountIncremental;
	}

	public void setMeterReadingPreviousA4ColorCountIncremental(
			Integer meterReadingPreviousA4ColorCountIncremental) {
		this.meterReadingPreviousA4ColorCountIncremental = meterReadingPreviousA4ColorCountIncremental;
	}

	public Integer getMeterReadingPreviousA3ColorCountIncremental() {
		return meterReadingPreviousA3ColorCountIncremental;
	}

	public void setMeterReadingPreviousA3ColorCountIncremental(
			Integer meterReadingPreviousA3ColorCountIncremental) {
		this.meterReadingPreviousA3ColorCountIncremental = meterReadingPreviousA3ColorCountIncremental;
	}

	public String getMeterReadingPreviousDateStr() {
		return meterReadingPreviousDateStr;
	}

	public void setMeterReadingPreviousDateStr(
			String meterReadingPreviousDateStr) {
		this.meterReadingPreviousDateStr = meterReadingPreviousDateStr;
	}

	public AppointmentInformation getAppointmentInformation() {
		return appointmentInformation;
	}

	public void setAppointmentInformation(
			AppointmentInformation appointmentInformation) {
		this.appointmentInformation = appointmentInformation;
	}

	public String getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(String syncStatus) {
		this.syncStatus = syncStatus;
	}

	/**
	 * Runs every check in sequence and collects one localized message per failure instead of
	 * stopping at the first; an empty list means the record passed. It reads repairTimeNumber,
	 * serviceType and appointmentInformation without null checks, so they must be set first. It
	 * also queries ControllerHelper for the page-count configuration and for repair activities.
	 */
	@Override
	public List<String> validate(ControllerHelper controllerHelper) {
		// The Context is used only to resolve string resources, so every message is already
		// translated for the device locale when it reaches the list.
		Context context = controllerHelper.getContext();
		List<String> errorMsgList = new ArrayList<String>();

		// The start date for the current visit is required. For example, with repairTimeNumber "2"
		// and repairStartDate2Str null, the second clause matches and the start-date message is
		// added once, because the clauses are joined by or. Visit 4 reads repairStartDate4, the
		// only field that visit has.
		if ((getRepairTimeNumber().equals(FIRST_TIME) && getRepairStartDateStr() == null)
				|| (getRepairTimeNumber().equals(SECOND_TIME) && getRepairStartDate2Str() == null)
				|| (getRepairTimeNumber().equals(THIRD_TIME) && getRepairStartDate3Str() == null)
				|| (getRepairTimeNumber().equals(FOURTH_TIME) && getRepairStartDate4() == null)) {
			errorMsgList.add(context
					.getString(R.string.msg_repair_start_date_required));
		}
		// The same visit-based rule for the end date, reading the end Str fields for visits 1 to 3
		// and repairEndDate4 for visit 4.
		if ((getRepairTimeNumber().equals(FIRST_TIME) && getRepairEndDateStr() == null)
				|| (getRepairTimeNumber().equals(SECOND_TIME) && getRepairEndDate2Str() == null)
				|| (getRepairTimeNumber().equals(THIRD_TIME) && getRepairEndDate3Str() == null)
				|| (getRepairTimeNumber().equals(FOURTH_TIME) && getRepairEndDate4() == null)) {
			errorMsgList.add(context
					.getString(R.string.msg_repair_end_date_required));
		}
		
		// For example, serviceType "P2" with warranty "WRY" requires a signature and the terms
		// check, while "P2" with "EC" skips both unless mobileConfirmedUsedPart is true.
		// contentEquals needs serviceType to be non-null.
		if ((serviceType.contentEquals(SERVICE_TYPE_P2) && !WARRANTY_STATUS_EC.equals(getWarrantyStatus())) || isMobileConfirmedUsedPart()) {
			if (getSignature() == null) {
				errorMsgList.add(context
						.getString(R.string.msg_signature_required));
			}
			if (getTncChecked() != 1) {
				errorMsgList.add(context
						.getString(R.string.tnc_check_required));
			}
		}
		
		// The lookup may return null when no configuration matches the product model code. Both
		// page checks below then skip, since each requires a non-null configuration.
		PageCountCheckConfig pageCountCheckConfigByMaterialNumber = controllerHelper.getPageCountCheckConfigController().getPageCountCheckConfigByMaterialNumber(getProductModelCode());
		
		// All four conditions must hold: no value, bwPagesFlag 1, a configuration found, and that
		// configuration marking black-and-white pages mandatory with 1. A flag of 0 or a
		// non-mandatory configuration lets a missing value through.
		if(this.getBwPages() == null && this.getBwPagesFlag() == 1 && pageCountCheckConfigByMaterialNumber != null && pageCountCheckConfigByMaterialNumber.getBlackAndWhitePagesMandatory() == 1){
			errorMsgList.add(context
				 	.getString(R.string.msg_black_and_white_pages_required));
		}
		if(this.getColorPages() == null && this.getColorPagesFlag() == 1 && pageCountCheckConfigByMaterialNumber != null && pageCountCheckConfigByMaterialNumber.getColorPagesMandatory() == 1){
			errorMsgList.add(context
				 	.getString(R.string.msg_color_pages_required));
		}
		// Arrays.asList(...).contains uses equals, so a null warrantyStatus is not found and the
		// check-ink requirement does not apply. The same holds for the purchase-ink check that
		// follows.
		if(this.checkInk == null && this.checkInkFlag == 1 && Arrays.asList(WARRANTY_STATUS_WRY, WARRANTY_STATUS_EC).contains(warrantyStatus)){
			errorMsgList.add(context
				 	.getString(R.string.msg_check_ink_required));
		}
		if (this.purchaseInk == null && this.purchaseInkFlag == 1 && Arrays.asList(WARRANTY_STATUS_WRY, WARRANTY_STATUS_EC).contains(warrantyStatus)) {
			errorMsgList.add(context
				 	.getString(R.string.msg_purchase_ink_required));
		}
		if(this.totalOperatingHours == null && this.totalOperatingHoursFlag == 1){
			errorMsgList.add(context
				 	.getString(R.string.msg_total_operation_hours_required));
		}
		// Only the flag decides here; unlike the page checks above, no configuration lookup is
		// involved.
		if(this.totalPages == null && this.totalPagesFlag == 1){
			errorMsgList.add(context
				 	.getString(R.string.msg_total_pages_required));
		}
		
		// The whole meter-reading block runs only for P2. Every other service type skips all the
		// date and counter checks below.
		if(serviceType.contentEquals(SERVICE_TYPE_P2)){
			if(this.meterReadingDate == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_date_required));
			}else if(this.meterReadingPreviousDate != null && CDateUtil.mySqlDateStringToCalendar(this.meterReadingDate).before(CDateUtil.mySqlDateStringToCalendar(this.meterReadingPreviousDate))){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_date_should_after_prev));
			}
			
			if(this.meterReadingIsInitialPageCount == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_is_initial_page_count_required));
			}
			
			// For example, a current A4 mono count of 1200 against a previous 1500 adds the
			// should-be-higher message, while 1500 against 1500 passes. Unboxing happens only
			// after both values are known to be non-null.
			if(this.meterReadingA4MonoCount == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A4_mono_count_required));
			}else if(this.meterReadingPreviousA4MonoCount != null && this.meterReadingA4MonoCount < this.meterReadingPreviousA4MonoCount){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A4_mono_count_should_higer_than_prev));
			}
			
			if(this.meterReadingA3MonoCount == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A3_mono_count_required));
			}else if(this.meterReadingPreviousA3MonoCount != null && this.meterReadingA3MonoCount < this.meterReadingPreviousA3MonoCount){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A3_mono_count_should_higer_than_prev));
			}
			
			if(this.meterReadingA4ColorCount == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A4_color_count_required));
			}else if(this.meterReadingPreviousA4ColorCount != null && this.meterReadingA4ColorCount < this.meterReadingPreviousA4ColorCount){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A4_color_count_should_higer_than_prev));
			}
			
			if(this.meterReadingA3ColorCount == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A3_color_count_required));
			}else if(this.meterReadingPreviousA3ColorCount != null && this.meterReadingA3ColorCount < this.meterReadingPreviousA3ColorCount){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A3_color_count_should_higer_than_prev));
			}
			
			// Totals follow the same pattern as the per-size counters: required first, then not
			// lower than the previous total when one is recorded.
			if(this.meterReadingTotalColorCount == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_total_color_count_required));
			}else if(this.meterReadingPreviousTotalColorCount != null && this.meterReadingTotalColorCount < this.meterReadingPreviousTotalColorCount){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_total_color_count_should_higer_than_prev));
			}
			
			if(this.meterReadingTotalMonoCount == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_total_mono_count_required));
			}else if(this.meterReadingPreviousTotalMonoCount != null && this.meterReadingTotalMonoCount < this.meterReadingPreviousTotalMonoCount){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_total_mono_count_should_higer_than_prev));
			}
			
			// For example, with meterReadingIsInitialPageCount 0, a current A4 mono incremental of
			// 40 and a previous 55, the message is added. With the indicator 1 or null the
			// comparison is skipped, and only the non-null requirement applies.
			if(this.meterReadingA4MonoCountIncremental == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A4_mono_count_incremental_required));
			}else if(Integer.valueOf(0).equals(this.meterReadingIsInitialPageCount) && this.meterReadingPreviousA4MonoCountIncremental != null && this.meterReadingA4MonoCountIncremental < this.meterReadingPreviousA4MonoCountIncremental){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A4_mono_count_incremental_should_higer_than_prev));
			}
			
			if(this.meterReadingA3MonoCountIncremental == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A3_mono_count_incremental_required));
			}else if(Integer.valueOf(0).equals(this.meterReadingIsInitialPageCount) && this.meterReadingPreviousA3MonoCountIncremental != null && this.meterReadingA3MonoCountIncremental < this.meterReadingPreviousA3MonoCountIncremental){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A3_mono_count_incremental_should_higer_than_prev));
			}
			
			if(this.meterReadingA4ColorCountIncremental == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A4_color_count_incremental_required));
			}else if(Integer.valueOf(0).equals(this.meterReadingIsInitialPageCount) && this.meterReadingPreviousA4ColorCountIncremental != null && this.meterReadingA4ColorCountIncremental < this.meterReadingPreviousA4ColorCountIncremental){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A4_color_count_incremental_should_higer_than_prev));
			}
			
			if(this.meterReadingA3ColorCountIncremental == null){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A3_color_count_incremental_required));
			}else if(Integer.valueOf(0).equals(this.meterReadingIsInitialPageCount) && this.meterReadingPreviousA3ColorCountIncremental != null && this.meterReadingA3ColorCountIncremental < this.meterReadingPreviousA3ColorCountIncremental){
				errorMsgList.add(context
					 	.getString(R.string.msg_meter_reading_A3_color_count_incremental_should_higer_than_prev));
			}
		}
		
		// Only one appointment branch runs, chosen by the visit number, and value "4" matches
		// none, so a fourth visit gets no appointment check. The created-date comparison comes
		// before apptDateIsLaterThanOneHourAfterRepairDate because that method zeroes the seconds
		// of the Calendar it is given.
		if(getRepairTimeNumber().equals(FIRST_TIME) && this.getAppointmentInformation().getApptDateTime1() != null){
			Calendar apptDatetime = CDateUtil.mySqlDateTimeStringToCalendar(getAppointmentInformation().getApptDateTime1());
			// Both strings go through CDateUtil.mySqlDateTimeStringToCalendar. before is strict,
			// so an appointment at exactly the creation time passes.
			if(apptDatetime.before(CDateUtil.mySqlDateTimeStringToCalendar(createdDate))){
				errorMsgList.add(context.getString(R.string.msg_appt_date_should_after_created_date));
			}
			
			// This check reads the raw repairStartDate, not repairStartDateStr, so it runs only
			// when the raw field is filled.
			if(this.repairStartDate != null){
		    	if(apptDateIsLaterThanOneHourAfterRepairDate(this.repairStartDate, apptDatetime)){
		    		
		    		// The message names the appointment field and the repair start field with
		    		// localized labels, and it shows the one-hour boundary time computed from the
		    		// same repair date.
		    		errorMsgList.add(this.errorMsgApptDateIsLaterThanOneOurAfterRepairDate(controllerHelper, this.repairStartDate, context.getString(R.string.lbl_repair_appt_date_time), context.getString(R.string.lbl_repair_start_date_time)));
		    	}
	    	}
		}else if(getRepairTimeNumber().equals(SECOND_TIME) && this.getAppointmentInformation().getApptDateTime2() != null){
			// For a second visit, both appointment checks run only when the first visit's raw end
			// date is known. The second appointment must not fall before that end date, and it is
			// then held against repairStartDate2.
			if(this.repairEndDate != null){
				Calendar apptDatetime2 = CDateUtil.mySqlDateTimeStringToCalendar(getAppointmentInformation().getApptDateTime2());
				if(apptDatetime2.before(CDateUtil.mySqlDateTimeStringToCalendar(this.repairEndDate))){
					errorMsgList.add(context.getString(R.string.msg_appt_date2_should_after_repair_end_date));
				}
				
				if(this.repairStartDate2 != null){
			    	if(apptDateIsLaterThanOneHourAfterRepairDate(this.repairStartDate2, apptDatetime2)){
			    		errorMsgList.add(this.errorMsgApptDateIsLaterThanOneOurAfterRepairDate(controllerHelper, this.repairStartDate2, context.getString(R.string.lbl_repair_appt_date_time_2), context.getString(R.string.lbl_repair_start_date_time_2)));
			    	}
		    	}
			}
		}else if(getRepairTimeNumber().equals(THIRD_TIME) && this.getAppointmentInformation().getApptDateTime3() != null){
			// The third visit repeats the second-visit logic one slot later: the appointment is
			// compared with repairEndDate2, then with repairStartDate3 when that is set.
			if(this.repairEndDate2 != null){
				Calendar apptDatetime3 = CDateUtil.mySqlDateTimeStringToCalendar(getAppointmentInformation().getApptDateTime3());
				if(apptDatetime3.before(CDateUtil.mySqlDateTimeStringToCalendar(this.repairEndDate2))){
					errorMsgList.add(context.getString(R.string.msg_appt_date3_should_after_repair_end_date2));
				}
				
				if(this.repairStartDate3 != null){
			    	if(apptDateIsLaterThanOneHourAfterRepairDate(this.repairStartDate3, apptDatetime3)){
			    		errorMsgList.add(this.errorMsgApptDateIsLaterThanOneOurAfterRepairDate(controllerHelper, this.repairStartDate3, context.getString(R.string.lbl_repair_appt_date_time_3), context.getString(R.string.lbl_repair_start_date_time_3)));
			    	}
		    	}
			}
		}
		
		// getRepairActivitiesByRMANumber is called only when mobileConfirmedUsedPart is true,
		// thanks to short-circuit evaluation. An empty result adds the repair-activity message.
		if(this.isMobileConfirmedUsedPart() && controllerHelper.getRepairActivityController().getRepairActivitiesByRMANumber(this.rmaNumber).size() == 0){
			errorMsgList.add(context.getString(R.string.msg_repair_activity_required));
		}
		
		// Messages appear in the order the checks ran: repair dates, signature and terms, page and
		// ink fields, meter readings, appointments, then repair activity.
		return errorMsgList;
	}
	
	/**
	 * Builds the boundary Calendar with CDateUtil.getCalendarAfterXHour(repairDate, 1) and answers
	 * whether the appointment falls strictly after it. For example, if that helper returns 11:00
	 * for a 10:00 repair start, an 11:30 appointment gives true.
	 */
	public boolean apptDateIsLaterThanOneHourAfterRepairDate(String repairDate, Calendar apptDatetime){
		Calendar repairDateCalendar = CDateUtil.getCalendarAfterXHour(repairDate, 1);
		
		// This changes the caller's Calendar as well as the local one, so any comparison that
		// needs the original seconds must run before this method is called, as validate arranges.
		apptDatetime.set(Calendar.SECOND, 0);
		repairDateCalendar.set(Calendar.SECOND, 0);
		
		// after is strict, so an appointment equal to the boundary gives false and adds no
		// message.
		return apptDatetime.after(repairDateCalendar);
	}
	
	/**
	 * Recomputes the same boundary Calendar as the check, so the time shown to the user matches
	 * the one tested. The format arguments are the appointment label, the repair label and the
	 * boundary as a display string, in that order.
	 */
	public String errorMsgApptDateIsLaterThanOneOurAfterRepairDate(ControllerHelper controllerHelper, String repairDate, String apptDatetimeLbl, String repairDateLbl){
		
		Calendar repairDateCalendar = CDateUtil.getCalendarAfterXHour(repairDate, 1);
		
		return controllerHelper.getContext().getString(R.string.msg_latest_appt_date_is_one_hour_after_repair_date, apptDatetimeLbl, repairDateLbl, CDateUtil.calendarToDisplayDateTimeString(repairDateCalendar));
	}
	
	/**
	 * Derives the visit number from which raw start and end pairs are filled, trying visits 1 to 4
	 * in order. For example, with start and end filled for visit 1, start2 set and end2 null, it
	 * returns SECOND_TIME. It returns an empty string when no branch matches, such as an end date
	 * without its start.
	 */
	public String getNoOfVisit(){
		String visitNumber = "";
		
		// Visit 1 is current while its end is missing, either before anything is entered or after
		// only the start is recorded.
		if((this.repairStartDate == null && this.repairEndDate == null) || (this.repairStartDate != null && this.repairEndDate == null)){
			visitNumber = FIRST_TIME;
		}else if((this.repairStartDate != null && this.repairEndDate != null) && ((this.repairStartDate2 == null && this.repairEndDate2 == null) || (this.repairStartDate2 != null && this.repairEndDate2 == null))){
			visitNumber = SECOND_TIME;
		}else if((this.repairStartDate2 != null && this.repairEndDate2 != null) && ((this.repairStartDate3 == null && this.repairEndDate3 == null) || (this.repairStartDate3 != null && this.repairEndDate3 == null))){
			visitNumber = THIRD_TIME;
		}else if(this.repairStartDate3 != null && this.repairEndDate3 != null){
			visitNumber = FOURTH_TIME;
		}
		
		return visitNumber;
	}

	public boolean isOkToAddHeader() {
		return okToAddHeader;
	}

	public void setOkToAddHeader(boolean okToAddHeader) {
		this.okToAddHeader = okToAddHeader;
	}
	
	public boolean isMobileConfirmedUsedPart() {
		return mobileConfirmedUsedPart;
	}

	public void setMobileConfirmedUsedPart(boolean mobileConfirmedUsedPart) {
		this.mobileConfirmedUsedPart = mobileConfirmedUsedPart;
	}
	
	public String getNvRam() {
		return nvRam;
	}

	public void setNvRam(String nvRam) {
		this.nvRam = nvRam;
	}

	/**
	 * Named like a boolean test but returns the boxed Integer as stored, so callers get null, 0 or
	 * another number and must compare it themselves.
	 */
	public Integer isNvRamCaptured() {
		return nvRamCaptured;
	}

	public void setNvRamCaptured(Integer nvRamCaptured) {
		this.nvRamCaptured = nvRamCaptured;
	}
	
	/**
	 * True only when repairTimeNumber names a visit and that visit's start value is present; a
	 * number outside "1" to "4" gives false. This is the opposite of the start-date-required test
	 * in validate, and it reads repairStartDate4 for visit 4.
	 */
	public boolean checkRepairStartDateTime(){
		return (getRepairTimeNumber().equals(FIRST_TIME) && repairStartDateStr != null)
				|| (getRepairTimeNumber().equals(SECOND_TIME) && repairStartDate2Str != null)
				|| (getRepairTimeNumber().equals(THIRD_TIME) && repairStartDate3Str != null)
				|| (getRepairTimeNumber().equals(FOURTH_TIME) && repairStartDate4 != null);
	}
	
	/**
	 * The matching end-date test, true only when the current visit's end Str value (or
	 * repairEndDate4 for visit 4) is non-null.
	 */
	public boolean checkRepairEndDateTime(){
		return (getRepairTimeNumber().equals(FIRST_TIME) && repairEndDateStr != null)
				|| (getRepairTimeNumber().equals(SECOND_TIME) && repairEndDate2Str != null)
				|| (getRepairTimeNumber().equals(THIRD_TIME) && repairEndDate3Str != null)
				|| (getRepairTimeNumber().equals(FOURTH_TIME) && repairEndDate4 != null);
	}
	
	/**
	 * Tests the current visit's arrival value: the Str fields for visits 1 to 3 and arrivalDate4
	 * for visit 4, which has no Str field.
	 */
	public boolean checkArrivalDateTime(){
		return (getRepairTimeNumber().equals(FIRST_TIME) && arrivalDateStr != null)
				|| (getRepairTimeNumber().equals(SECOND_TIME) && arrivalDate2Str != null)
				|| (getRepairTimeNumber().equals(THIRD_TIME) && arrivalDate3Str != null)
				|| (getRepairTimeNumber().equals(FOURTH_TIME) && arrivalDate4 != null);
	}
	
	/**
	 * A Byte indicator beside the visit fields. Nothing in this class sets it from the visit
	 * count; it holds whatever is loaded or assigned.
	 */
	@Expose
	@DatabaseField
	private Byte isExceedThirdTime;
	
	public Byte getIsExceedThirdTime() {
		return isExceedThirdTime;
	}

	public void setIsExceedThirdTime(Byte isExceedThirdTime) {
		this.isExceedThirdTime = isExceedThirdTime;
	}
	
	/**
	 * The selector for all visit-based logic. This class never computes it from getNoOfVisit; it
	 * must be loaded or set to one of the visit constants for the checks to mean anything.
	 */
	@Expose
	@DatabaseField
	private String repairTimeNumber;

	public String getRepairTimeNumber() {
		return repairTimeNumber;
	}

	public void setRepairTimeNumber(String repairTimeNumber) {
		this.repairTimeNumber = repairTimeNumber;
	}
	
	/**
	 * The fourth visit keeps only raw strings. validate, the check methods and
	 * getEndRepairDateForDisplay read them in place of the Str fields they use for earlier visits.
	 */
	@Expose
	@DatabaseField
	private String repairStartDate4;

	@Expose
	@DatabaseField
	private String repairEndDate4;
	
	public String getRepairStartDate4() {
		return repairStartDate4;
	}

	public void setRepairStartDate4(String repairStartDate4) {
		this.repairStartDate4 = repairStartDate4;
	}

	public String getRepairEndDate4() {
		return repairEndDate4;
	}

	public void setRepairEndDate4(String repairEndDate4) {
		this.repairEndDate4 = repairEndDate4;
	}
	
	@Expose
	@DatabaseField
	private String warrantyStatusName;

	public String getWarrantyStatusName() {
		return warrantyStatusName;
	}

	public void setWarrantyStatusName(String warrantyStatusName) {
		this.warrantyStatusName = warrantyStatusName;
	}
	
	/**
	 * The int flags default to 0. A value of exactly 1 makes validate require the matching answer
	 * (check ink, purchase ink, page counts, total pages, operating hours), and any non-zero value
	 * makes showProductInfo true.
	 */
	@Expose
	@DatabaseField
	private int checkInkFlag;
	
	@Expose
	@DatabaseField
	private int purchaseInkFlag;

	public int getCheckInkFlag() {
		return checkInkFlag;
	}

	public void setCheckInkFlag(int checkInkFlag) {
		this.checkInkFlag = checkInkFlag;
	}

	public int getPurchaseInkFlag() {
		return purchaseInkFlag;
	}

	public void setPurchaseInkFlag(int purchaseInkFlag) {
		this.purchaseInkFlag = purchaseInkFlag;
	}
	
	/**
	 * icTypeFlag feeds only showProductInfo; no required check for icType exists in validate.
	 */
	@Expose
	@DatabaseField
	private int icTypeFlag;

	public int getIcTypeFlag() {
		return icTypeFlag;
	}

	public void setIcTypeFlag(int icTypeFlag) {
		this.icTypeFlag = icTypeFlag;
	}
	
	@Expose
	@DatabaseField
	private int colorPagesFlag;
	
	@Expose
	@DatabaseField
	private int bwPagesFlag;

	public int getColorPagesFlag() {
		return colorPagesFlag;
	}

	public void setColorPagesFlag(int colorPagesFlag) {
		this.colorPagesFlag = colorPagesFlag;
	}

	public int getBwPagesFlag() {
		return bwPagesFlag;
	}

	public void setBwPagesFlag(int bwPagesFlag) {
		this.bwPagesFlag = bwPagesFlag;
	}
	
	/**
	 * totalInkConsumedFlag, totalMediaUsedFlag and lampHoursFlag are likewise read only by
	 * showProductInfo, while totalPagesFlag and totalOperatingHoursFlag also drive required checks
	 * in validate.
	 */
	@Expose
	@DatabaseField
	private int totalInkConsumedFlag;
	
	@Expose
	@DatabaseField
	private int totalPagesFlag;
	
	@Expose
	@DatabaseField
	private int totalMediaUsedFlag;
	
	@Expose
	@DatabaseField
	private int lampHoursFlag;
	
	@Expose
	@DatabaseField
	private int totalOperatingHoursFlag;

	public int getTotalInkConsumedFlag() {
		return totalInkConsumedFlag;
	}

	public void setTotalInkConsumedFlag(int totalInkConsumedFlag) {
		this.totalInkConsumedFlag = totalInkConsumedFlag;
	}

	public int getTotalPagesFlag() {
		return totalPagesFlag;
	}

	public void setTotalPagesFlag(int totalPagesFlag) {
		this.totalPagesFlag = totalPagesFlag;
	}

	public int getTotalMediaUsedFlag() {
		return totalMediaUsedFlag;
	}

	public void setTotalMediaUsedFlag(int totalMediaUsedFlag) {
		this.totalMediaUsedFlag = totalMediaUsedFlag;
	}

	public int getLampHoursFlag() {
		return lampHoursFlag;
	}

	public void setLampHoursFlag(int lampHoursFlag) {
		this.lampHoursFlag = lampHoursFlag;
	}
	
	public int getTotalOperatingHoursFlag() {
		return totalOperatingHoursFlag;
	}

	public void setTotalOperatingHoursFlag(int totalOperatingHoursFlag) {
		this.totalOperatingHoursFlag = totalOperatingHoursFlag;
	}
	
	/**
	 * versionFlag, like icTypeFlag, counts only toward showProductInfo.
	 */
	@Expose
	@DatabaseField
	private int versionFlag;

	public int getVersionFlag() {
		return versionFlag;
	}

	public void setVersionFlag(int versionFlag) {
		this.versionFlag = versionFlag;
	}
	
	/**
	 * Arrival dates follow the repair-date scheme: raw and Str values for visits 1 to 3, and a
	 * single raw arrivalDate4. checkArrivalDateTime reads the Str form for the first three visits.
	 */
	@Expose
	@DatabaseField
	private String arrivalDate;
	
	@Expose
	@DatabaseField
	private String arrivalDateStr;
	
	@Expose
	@DatabaseField
	private String arrivalDate2;
	
	@Expose
	@DatabaseField
	private String arrivalDate2Str;
	
	@Expose
	@DatabaseField
	private String arrivalDate3;
	
	@Expose
	@DatabaseField
	private String arrivalDate3Str;
	
	@Expose
	@DatabaseField
	private String arrivalDate4;

	public String getArrivalDate() {
		return arrivalDate;
	}

	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public String getArrivalDateStr() {
		return arrivalDateStr;
	}

	public void setArrivalDateStr(String arrivalDateStr) {
		this.arrivalDateStr = arrivalDateStr;
	}

	public String getArrivalDate2() {
		return arrivalDate2;
	}

	public void setArrivalDate2(String arrivalDate2) {
		this.arrivalDate2 = arrivalDate2;
	}

	public String getArrivalDate2Str() {
		return arrivalDate2Str;
	}

	public void setArrivalDate2Str(String arrivalDate2Str) {
		this.arrivalDate2Str = arrivalDate2Str;
	}

	public String getArrivalDate3() {
		return arrivalDate3;
	}

	public void setArrivalDate3(String arrivalDate3) {
		this.arrivalDate3 = arrivalDate3;
	}

	public String getArrivalDate3Str() {
		return arrivalDate3Str;
	}

	public void setArrivalDate3Str(String arrivalDate3Str) {
		this.arrivalDate3Str = arrivalDate3Str;
	}

	public String getArrivalDate4() {
		return arrivalDate4;
	}

	public void setArrivalDate4(String arrivalDate4) {
		this.arrivalDate4 = arrivalDate4;
	}
	
	@Expose
	@DatabaseField
	private String areaName;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	
	@Expose
	@DatabaseField
	private String areaCode;
	
	public static final String COLUMN_NAME_CAN_ADD_PRINT_HEAD = "canAddPrintHead";
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_CAN_ADD_PRINT_HEAD)
	private boolean canAddPrintHead;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public boolean isCanAddPrintHead() {
		return canAddPrintHead;
	}

	public void setCanAddPrintHead(boolean canAddPrintHead) {
		this.canAddPrintHead = canAddPrintHead;
	}
	
	public static final String COLUMN_NAME_ADD_PART_BLOCK_FLAG = "addPartBlockFlag";
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_ADD_PART_BLOCK_FLAG)
	private Integer addPartBlockFlag;
	
	/**
	 * Named like a boolean test but returns the boxed Integer, which can be null when nothing was
	 * loaded.
	 */
	public Integer isAddPartBlockFlag() {
		return addPartBlockFlag;
	}

	public void setAddPartBlockFlag(Integer addPartBlockFlag) {
		this.addPartBlockFlag = addPartBlockFlag;
	}

	/**
	 * True when any of the eleven int flags is non-zero, so a single enabled product field is
	 * enough to show the section. When all flags are 0, the defaults for a new object, it returns
	 * false.
	 */
	public boolean showProductInfo(){
		return this.icTypeFlag != 0 || this.colorPagesFlag != 0 || this.bwPagesFlag != 0 || this.versionFlag != 0 || this.totalInkConsumedFlag != 0 || this.totalMediaUsedFlag != 0 || this.checkInkFlag != 0 || this.purchaseInkFlag != 0 || this.totalPagesFlag != 0 || this.lampHoursFlag != 0 || this.totalOperatingHoursFlag != 0;
	}
	/**
	 * Picks the end date for the current visit, the Str field for visits 1 to 3 and repairEndDate4
	 * for visit 4, and returns it. The result is null when repairTimeNumber is outside "1" to "4"
	 * or the chosen field is empty.
	 */
	public String getEndRepairDateForDisplay(){
		// A new SimpleDateFormat is created on each call with an English locale, so month and day
		// text do not depend on the device language, and no instance is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
		String endRepairDateStr = null;
		
		if(getRepairTimeNumber().equals(FIRST_TIME)){
			endRepairDateStr = getRepairEndDateStr();
		}else if(getRepairTimeNumber().equals(SECOND_TIME)){
			endRepairDateStr = getRepairEndDate2Str();
		}else if(getRepairTimeNumber().equals(THIRD_TIME)){
			endRepairDateStr = getRepairEndDate3Str();
		}else if(getRepairTimeNumber().equals(FOURTH_TIME)){
			endRepairDateStr = getRepairEndDate4();
		}
		
		// A null end date skips the parse entirely and goes straight to the return.
		if(endRepairDateStr != null){
			// A string that does not fit the yyyy/MM/dd HH:mm pattern raises ParseException, which
			// is printed to the stack trace; the method still returns the selected string.
			try {
				sdf.format(sdf.parse(endRepairDateStr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return endRepairDateStr;
	}
	
}
