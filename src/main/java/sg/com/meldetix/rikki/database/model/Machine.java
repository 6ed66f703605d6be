/*
 * Machine holds one machine's record in two forms at once: a database row for ORMLite through the
 * @DatabaseField annotations, and a JSON object for Gson through @Expose and @SerializedName. Each
 * column name comes from a COLUMN_NAME_ constant that the annotations reuse, while each JSON key
 * is written out again as its own literal, so editing one side leaves the other unchanged. Apart
 * from the generated Integer machineId, every value is a String or a nullable Boolean, so dates,
 * flags and codes pass through unparsed and unchecked. ORMLite and Gson both fill the private
 * fields directly by reflection and bypass the setters, which serve other callers.
 */
package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

@SuppressWarnings("ucd")
public class Machine implements Serializable {

    public final static String TABLE_NAME = "machine";

    public final static String COLUMN_NAME_MACHINE_ID = "machineId";

    public final static String COLUMN_NAME_SERIAL_NUMBER = "serialNumber";

    public final static String COLUMN_NAME_MODEL_DESCRIPTION = "modelDescription";

    public final static String COLUMN_NAME_FIRMWARE_VERSION = "firmwareVersion";

    public final static String COLUMN_NAME_PRODUCT_CODE =  "productCode";

    public final static String COLUMN_NAME_TI_INFORMATION = "tiInformation";

    public final static String COLUMN_NAME_WARRANTY_STATUS = "warrantyStatus";

    public final static String COLUMN_NAME_WARRANTY_STATUS_NAME = "warrantyStatusName";

    public final static String COLUMN_NAME_WARRANTY_START = "warrantyStart";

    public final static String COLUMN_NAME_PH_WARRANTY_TERMS = "phWarrantyTerms";

    public final static String COLUMN_NAME_PH_WARRANTY_END_DATE = "phWarrantyEndDate";

    public final static String COLUMN_NAME_PARTS_WARRANTY_TERMS = "partsWarrantyTerms";

    public final static String COLUMN_NAME_PARTS_WARRANTY_END_DATE = "partsWarrantyEndDate";

    public final static String COLUMN_NAME_LABOR_WARRANTY_TERMS = "laborWarrantyTerms";

    public final static String COLUMN_NAME_LABOR_WARRANTY_END_DATE = "laborWarrantyEndDate";

    public final static String COLUMN_NAME_CONTRACT_NUMBER = "contractNumber";

    public final static String COLUMN_NAME_CONTRACT_DESCRIPTION = "contractDescription";

    public final static String COLUMN_NAME_CONTRACT_START_DATE = "contractStartDate";

    public final static String COLUMN_NAME_CONTRACT_TYPE = "contractType";

    /**
     * A value that the contractType field can hold, not a column name, even though it sits among
     * the column constants; no field is mapped to it.
     */
    public final static String CONTRACT_TYPE_E2 = "E2";

    public final static String COLUMN_NAME_CONTRACT_END_DATE = "contractEndDate";

    public final static String COLUMN_NAME_NON_GENUINE_INK_USAGE = "nonGenuineInkUsage";

    public final static String COLUMN_NAME_NON_GENUINE_INK_USAGE_NAME = "nonGenuineInkUsageName";

    public final static String COLUMN_NAME_RMA_NUMBER = "rmaNumber";

    public final static String COLUMN_NAME_ID = "id";

    public final static String COLUMN_NAME_MACHINE_INFO_ID = "machineInfoID";

    public final static String COLUMN_NAME_COUNTRY_ID = "countryId";

    public final static String COLUMN_NAME_CENTER_ID = "centerId";

    public final static String COLUMN_NAME_COUNTRY_NAME = "countryName";

    public final static String COLUMN_NAME_CENTER_NAME = "centerName";

    public final static String COLUMN_NAME_LANGUAGE_ID = "languageId";

    public final static String COLUMN_NAME_PRIMARY_CUSTOMER = "primaryCustomer";

    /**
     * The constant's name is spelled differently from its value; the value secondaryCustomer is
     * what the column is actually called.
     */
    public final static String COLUMN_NAME_SECONDARTY_CUSTOMER = "secondaryCustomer";

    public final static String COLUMN_NAME_PURCHASE_DATE = "purchaseDate";

    public final static String COLUMN_NAME_ADD_FLAG = "addFlag";

    public final static String COLUMN_NAME_PRODUCT_CODE_HIERARCHY = "productCodeHierarchy";

    public final static String COLUMN_NAME_INTERNAL_EXTERNAL_INDICATOR = "internalExternalIndicator";

    public final static String COLUMN_NAME_SERVICE_TYPE = "serviceType";

    public final static String  COLUMN_NAME_PRODUCT_MODEL_CODE = "productModelCode";

    public final static String COLUMN_NAME_HIERARCHY_NUMBER = "hierarchyNumber";

    public final static String COLUMN_NAME_CREATED_BY = "createdBy";

    public final static String COLUMN_NAME_MODIFIED_BY = "modifiedBy";

    public final static String COLUMN_NAME_CREATED_DATE = "createdDate";

    public final static String COLUMN_NAME_MODIFIED_DATE = "modifiedDate";

    // region Fields

    @DatabaseField(columnName = Machine.COLUMN_NAME_MACHINE_ID, generatedId = true)
    @Expose
    @SerializedName("machineId")
    private Integer machineId;

    /**
     * Separate from machineId: machineId is the key the database generates on insert (generatedId
     * = true) and ORMLite writes back into the object after a create, whereas id is an ordinary
     * String column with no uniqueness declared, taken from JSON or set by hand.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_ID)
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * The Java field ends in Id but both the column and the JSON key end in ID; Gson and ORMLite
     * go by the annotation values, so the field name can change freely while those strings cannot.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_MACHINE_INFO_ID)
    @Expose
    @SerializedName("machineInfoID")
    private String machineInfoId;

    /**
     * countryId and countryName, like centerId and centerName below, are stored side by side;
     * nothing in this class keeps a name in step with its id, so each pair is only consistent if
     * whoever sets one also sets the other.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_COUNTRY_ID)
    @Expose
    @SerializedName("countryId")
    private String countryId;

    @DatabaseField(columnName = Machine.COLUMN_NAME_CENTER_ID)
    @Expose
    @SerializedName("centerId")
    private String centerId;

    @DatabaseField(columnName = Machine.COLUMN_NAME_COUNTRY_NAME)
    @Expose
    @SerializedName("countryName")
    private String countryName;

    @DatabaseField(columnName = Machine.COLUMN_NAME_CENTER_NAME)
    @Expose
    @SerializedName("centerName")
    private String centerName;

    @DatabaseField(columnName = Machine.COLUMN_NAME_LANGUAGE_ID)
    @Expose
    @SerializedName("languageId")
    private String languageId;

    /**
     * primaryCustomer and secondaryCustomer are single text columns, not ORMLite foreign fields,
     * so no customer row is joined or loaded here; only the text that was received is kept.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_PRIMARY_CUSTOMER)
    @Expose
    @SerializedName("primaryCustomer")
    private String primaryCustomer;

    @DatabaseField(columnName = Machine.COLUMN_NAME_SECONDARTY_CUSTOMER)
    @Expose
    @SerializedName("secondaryCustomer")
    private String secondaryCustomer;

    /**
     * Kept as text exactly as received; no date type or format is enforced, so sorting or
     * comparing these values is textual, where "9" sorts after "10".
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_PURCHASE_DATE)
    @Expose
    @SerializedName("purchaseDate")
    private String purchaseDate;

    /**
     * A String rather than a Boolean, so whatever text the JSON carries is stored unchanged; any
     * meaning of its values is decided by the code that reads it.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_ADD_FLAG)
    @Expose
    @SerializedName("addFlag")
    private String addFlag;

    @DatabaseField(columnName = Machine.COLUMN_NAME_PRODUCT_CODE_HIERARCHY)
    @Expose
    @SerializedName("productCodeHierarchy")
    private String productCodeHierarchy;

    /**
     * A nullable Boolean: JSON without this key leaves it null, and a caller that unboxes it into
     * a boolean without checking gets a NullPointerException.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_INTERNAL_EXTERNAL_INDICATOR)
    @Expose
    @SerializedName("internalExternalIndicator")
    private Boolean internalExternalIndicator;

    @DatabaseField(columnName = Machine.COLUMN_NAME_SERVICE_TYPE)
    @Expose
    @SerializedName("serviceType")
    private String serviceType;

    @DatabaseField(columnName = Machine.COLUMN_NAME_PRODUCT_MODEL_CODE)
    @Expose
    @SerializedName("productModelCode")
    private String productModelCode;

    @DatabaseField(columnName = Machine.COLUMN_NAME_HIERARCHY_NUMBER)
    @Expose
    @SerializedName("hierarchyNumber")
    private String hierarchyNumber;

    /**
     * createdBy, modifiedBy, createdDate and modifiedDate are plain values here; nothing in this
     * class stamps them on insert or update, so they hold only what JSON or a setter put in.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_CREATED_BY)
    @Expose
    @SerializedName("createdBy")
    private String createdBy;

    @DatabaseField(columnName = Machine.COLUMN_NAME_MODIFIED_BY)
    @Expose
    @SerializedName("modifiedBy")
    private String modifiedBy;

    @DatabaseField(columnName = Machine.COLUMN_NAME_CREATED_DATE)
    @Expose
    @SerializedName("createdDate")
    private String createdDate;

    @DatabaseField(columnName = Machine.COLUMN_NAME_MODIFIED_DATE)
    @Expose
    @SerializedName("modifiedDate")
    private String modifiedDate;

    // Serial Number of the machine
    @DatabaseField(columnName = Machine.COLUMN_NAME_SERIAL_NUMBER)
    @Expose
    @SerializedName("serialNumber")
    private String serialNumber;

    // Model Description of the machine
    @DatabaseField(columnName = Machine.COLUMN_NAME_MODEL_DESCRIPTION)
    @Expose
    @SerializedName("modelDescription")
    private String modelDescription;

    // Firm ware Version of the machine
    @DatabaseField(columnName = Machine.COLUMN_NAME_FIRMWARE_VERSION)
    @Expose
    @SerializedName("firmwareVersion")
    private String firmWareVersion;

    /**
     * productCode, productModelCode and productCodeHierarchy are three separate text columns; this
     * class stores each as given and keeps no relation among them.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_PRODUCT_CODE)
    @Expose
    @SerializedName("productCode")
    private String productCode;

    @DatabaseField(columnName = Machine.COLUMN_NAME_TI_INFORMATION)
    @Expose
    @SerializedName("tiInformation")
    private String tiInformation;

    /**
     * warrantyStatus and its warrantyStatusName companion are stored separately and neither is
     * derived from the other here; nonGenuineInkUsage and nonGenuineInkUsageName below follow the
     * same pattern.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_WARRANTY_STATUS)
    @Expose
    @SerializedName("warrantyStatus")
    private String warrantyStatus;

    @DatabaseField(columnName = Machine.COLUMN_NAME_WARRANTY_STATUS_NAME)
    @Expose
    @SerializedName("warrantyStatusName")
    private String warrantyStatusName;

    @DatabaseField(columnName = Machine.COLUMN_NAME_WARRANTY_START)
    @Expose
    @SerializedName("warrantyStart")
    private String warrantyStart;

    /**
     * The ph, parts and labor entries each come as a terms value plus an end date, six independent
     * Strings; no end date is computed here from warrantyStart and the terms, so each is only as
     * correct as its source.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_PH_WARRANTY_TERMS)
    @Expose
    @SerializedName("phWarrantyTerms")
    private String phWarrantyTerms;

    @DatabaseField(columnName = Machine.COLUMN_NAME_PH_WARRANTY_END_DATE)
    @Expose
    @SerializedName("phWarrantyEndDate")
    private String phWarrantyEndDate;

    @DatabaseField(columnName = Machine.COLUMN_NAME_PARTS_WARRANTY_TERMS)
    @Expose
    @SerializedName("partsWarrantyTerms")
    private String partsWarrantyTerms;

    @DatabaseField(columnName = Machine.COLUMN_NAME_PARTS_WARRANTY_END_DATE)
    @Expose
    @SerializedName("partsWarrantyEndDate")
    private String partsWarrantyEndDate;

    @DatabaseField(columnName = Machine.COLUMN_NAME_LABOR_WARRANTY_TERMS)
    @Expose
    @SerializedName("laborWarrantyTerms")
    private String laborWarrantyTerms;

    @DatabaseField(columnName = Machine.COLUMN_NAME_LABOR_WARRANTY_END_DATE)
    @Expose
    @SerializedName("laborWarrantyEndDate")
    private String laborWarrantyEndDate;

    /**
     * contractNumber through contractEndDate form a single set of contract columns, so one record
     * can describe only one contract.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_CONTRACT_NUMBER)
    @Expose
    @SerializedName("contractNumber")
    private String contractNumber;

    @DatabaseField(columnName = Machine.COLUMN_NAME_CONTRACT_DESCRIPTION)
    @Expose
    @SerializedName("contractDescription")
    private String contractDescription;

    @DatabaseField(columnName = Machine.COLUMN_NAME_CONTRACT_START_DATE)
    @Expose
    @SerializedName("contractStartDate")
    private String contractStartDate;

    /**
     * Holds the contract type as text; compare it with CONTRACT_TYPE_E2 through equals, since both
     * are Strings and == would compare references.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_CONTRACT_TYPE)
    @Expose
    @SerializedName("contractType")
    private String contractType;

    @DatabaseField(columnName = Machine.COLUMN_NAME_CONTRACT_END_DATE)
    @Expose
    @SerializedName("contractEndDate")
    private String contractEndDate;

    @DatabaseField(columnName = Machine.COLUMN_NAME_NON_GENUINE_INK_USAGE)
    @Expose
    @SerializedName("nonGenuineInkUsage")
    private String nonGenuineInkUsage;

    @DatabaseField(columnName = Machine.COLUMN_NAME_NON_GENUINE_INK_USAGE_NAME)
    @Expose
    @SerializedName("nonGenuineInkUsageName")
    private String nonGenuineInkUsageName;

    /**
     * Declared Boolean, so the column and JSON value are true, false or null, not text;
     * getRmaNumber returns null when unset.
     */
    @DatabaseField(columnName = Machine.COLUMN_NAME_RMA_NUMBER)
    @Expose
    @SerializedName("rmaNumber")
    private Boolean rmaNumber;

    /**
     * Null until ORMLite has created the row, since the database assigns the value; after create
     * it holds the generated key.
     */
    public Integer getMachineId() { return this.machineId; }

    /**
     * Lets callers set the key, for example before an update or delete, which ORMLite matches by
     * this id field.
     */
    public void setMachineId(Integer machineId) {
        this.machineId = machineId;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getModelDescription() {
        return this.modelDescription;
    }

    public void setModelDescription(String modelDescription) {
        this.modelDescription = modelDescription;
    }

    /**
     * The getter and field spell FirmWare while the column and JSON key use firmwareVersion; Gson
     * reads the field, not this getter, so renaming the method does not change the JSON.
     */
    public String getFirmWareVersion() {
        return this.firmWareVersion;
    }

    public void setFirmWareVersion(String firmWareVersion) {
        this.firmWareVersion = firmWareVersion;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getTiInformation() {
        return tiInformation;
    }

    public void setTiInformation(String tiInformation) {
        this.tiInformation = tiInformation;
    }

    public String getWarrantyStatus() {
        return this.warrantyStatus;
    }
    public void setWarrantyStatus(String warrantyStatus) { this.warrantyStatus = warrantyStatus; }

    public String getWarrantyStatusName() {
        return this.warrantyStatusName;
    }

    public void setWarrantyStatusName(String warrantyStatusName) {
        this.warrantyStatusName = warrantyStatusName;
    }

    public String getWarrantyStart() {
        return warrantyStart;
    }

    public void setWarrantyStart(String warrantyStart) {
        this.warrantyStart = warrantyStart;
    }

    public String getPhWarrantyTerms() {
        return phWarrantyTerms;
    }

    public void setPhWarrantyTerms(String phWarrantyTerms) {
        this.phWarrantyTerms = phWarrantyTerms;
    }

    public String getPhWarrantyEndDate() {
        return phWarrantyEndDate;
    }

    public void setPhWarrantyEndDate(String phWarrantyEndDate) {
        this.phWarrantyEndDate = phWarrantyEndDate;
    }

    public String getPartsWarrantyTerms() {
        return partsWarrantyTerms;
    }

    public void setPartsWarrantyTerms(String partsWarrantyTerms) {
        this.partsWarrantyTerms = partsWarrantyTerms;
    }

    public String getPartsWarrantyEndDate() {
        return partsWarrantyEndDate;
    }

    public void setPartsWarrantyEndDate(String partsWarrantyEndDate) {
        this.partsWarrantyEndDate = partsWarrantyEndDate;
    }

    public String getLaborWarrantyTerms() {
        return laborWarrantyTerms;
    }

    public void setLaborWarrantyTerms(String laborWarrantyTerms) {
        this.laborWarrantyTerms = laborWarrantyTerms;
    }

    public String getLaborWarrantyEndDate() {
        return laborWarrantyEndDate;
    }

    public void setLaborWarrantyEndDate(String laborWarrantyEndDate) {
        this.laborWarrantyEndDate = laborWarrantyEndDate;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getContractDescription() {
        return contractDescription;
    }

    public void setContractDescription(String contractDescription) {
        this.contractDescription = contractDescription;
    }

    public String getContractStartDate() {
        return contractStartDate;
    }

    public void setContractStartDate(String contractStartDate) {
        this.contractStartDate = contractStartDate;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getContractEndDate() {
        return contractEndDate;
    }

    public void setContractEndDate(String contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    public String getNonGenuineInkUsage() {
        return nonGenuineInkUsage;
    }

    public void setNonGenuineInkUsage(String nonGenuineInkUsage) {
        this.nonGenuineInkUsage = nonGenuineInkUsage;
    }

    public String getNonGenuineInkUsageName() {
        return nonGenuineInkUsageName;
    }

    public void setNonGenuineInkUsageName(String nonGenuineInkUsageName) {
        this.nonGenuineInkUsageName = nonGenuineInkUsageName;
    }

    /**
     * Returns the boxed Boolean, which may be null; test it with Boolean.TRUE.equals(...) rather
     * than by unboxing.
     */
    public Boolean getRmaNumber() {
        return rmaNumber;
    }

    public void setRmaNumber(Boolean rmaNumber) {
        this.rmaNumber = rmaNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMachineInfoId() {
        return machineInfoId;
    }

    public void setMachineInfoId(String machineInfoId) { this.machineInfoId = machineInfoId; }

    public String getCountryId() { return countryId; }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCenterId() { return centerId; }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getCountryName() { return countryName; }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCenterName() { return centerName; }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getLanguageId() { return languageId; }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getPrimaryCustomer () {
        return primaryCustomer;
    }

    public void setPrimaryCustomer(String primaryCustomer) {
        this.primaryCustomer = primaryCustomer;
    }

    public String getSecondaryCustomer () {
        return secondaryCustomer;
    }

    public void setSecondaryCustomer(String secondaryCustomer) {
        this.secondaryCustomer = secondaryCustomer;
    }

    public String getPurchaseDate () {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getAddFlag () {
        return addFlag;
    }

    public void setAddFlag(String addFlag) {
        this.addFlag = addFlag;
    }

    public String getProductCodeHierarchy() {
        return productCodeHierarchy;
    }

    public void setProductCodeHierarchy(String productCodeHierarchy) {
        this.productCodeHierarchy = productCodeHierarchy;
    }

    /**
     * May return null as well as true or false, for the same reason as the field.
     */
    public Boolean getInternalExternalIndicator() {
        return internalExternalIndicator;
    }

    public void setInternalExternalIndicator(Boolean internalExternalIndicator) {
        this.internalExternalIndicator = internalExternalIndicator;
    }

    public String getServiceType () {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getProductModelCode() {
        return productModelCode;
    }

    public void setProductModelCode(String productModelCode) { this.productModelCode = productModelCode; }

    public String getHierarchyNumber() {
        return hierarchyNumber;
    }

    public void setHierarchyNumber(String hierarchyNumber) {
        this.hierarchyNumber = hierarchyNumber;
    }

    /**
     * Returns only what was stored; no value is filled in automatically when the row is created.
     */
    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) { this.modifiedBy = modifiedBy; }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Returns the stored text unchanged; changing other fields through the setters does not
     * refresh it.
     */
    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
