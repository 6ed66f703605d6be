/*
 * Holds one open RMA record as Gson reads it from or writes it to JSON. Each field is bound to a
 * fixed key through @SerializedName. The public COLUMN_NAME constants hold those keys, so other
 * code can use the same keys without retyping the strings. Values are stored exactly as received:
 * the date, the statuses and the codes stay plain strings and are not parsed or checked here. A
 * linked RmaTransaction travels with the record as a nested object under its own field name.
 */
package sg.com.meldetix.rikki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import sg.com.meldetix.rikki.database.model.RmaTransaction;

public class OpenRma {

    public static final String COLUMN_NAME_CENTER_NAME = "centerName";
    public static final String COLUMN_NAME_RMA_NUMBER = "rmaNumber";
    public static final String COLUMN_NAME_SERIAL_NUMBER = "serialNumber";
    public static final String COLUMN_NAME_RMA_HEADER_STATUS = "rmaHeaderStatus";
    public static final String COLUMN_NAME_RMA_CONCURRENT_STATUS = "rmaConcurrentStatus";
    /**
     * The key is primaryCustomerName, while the field and its accessors use customerName. Code
     * that builds or reads this JSON by hand must use this constant, not the field name.
     */
    public static final String COLUMN_NAME_CUSTOMER_NAME = "primaryCustomerName";
    public static final String COLUMN_NAME_CUSTOMER_MOBILE_NUMBER = "customerMobileNumber";
    public static final String COLUMN_NAME_CUSTOMER_ADDRESS_1 = "customerAddress1";
    public static final String COLUMN_NAME_CUSTOMER_ADDRESS_2 = "customerAddress2";
    public static final String COLUMN_NAME_CUSTOMER_ADDRESS_3 = "customerAddress3";
    public static final String COLUMN_NAME_TRANSACTION_TYPE_ID = "transactionTypeId";
    public static final String COLUMN_NAME_WARRANTY_STATUS = "warrantyStatus";
    public static final String COLUMN_NAME_WARRANTY_STATUS_NAME = "warrantyStatusName";
    public static final String COLUMN_NAME_MODEL_DESCRIPTION = "modelDescription";
    public static final String COLUMN_NAME_ENGINEER_ID = "engineerId";
    public static final String COLUMN_NAME_ENGINEER_NAME = "engineerName";
    public static final String COLUMN_NAME_PROBLEM_DESCRIPTION = "problemDescription";
    public static final String COLUMN_NAME_CREATED_DATE = "createdDate";

    @SerializedName(COLUMN_NAME_RMA_NUMBER)
    @Expose
    private String rmaNumber;

    @SerializedName(COLUMN_NAME_SERIAL_NUMBER)
    @Expose
    private String serialNumber;

    @SerializedName(COLUMN_NAME_RMA_HEADER_STATUS)
    @Expose
    private String rmaHeaderStatus;

    @SerializedName(COLUMN_NAME_RMA_CONCURRENT_STATUS)
    @Expose
    private String rmaConcurrentStatus;

    @SerializedName(COLUMN_NAME_CUSTOMER_NAME)
    @Expose
    private String customerName;

    @SerializedName(COLUMN_NAME_CUSTOMER_MOBILE_NUMBER)
    @Expose
    private String customerMobileNumber;

    @SerializedName(COLUMN_NAME_CUSTOMER_ADDRESS_1)
    @Expose
    private String customerAddress1;

    @SerializedName(COLUMN_NAME_CUSTOMER_ADDRESS_2)
    @Expose
    private String customerAddress2;

    @SerializedName(COLUMN_NAME_CUSTOMER_ADDRESS_3)
    @Expose
    private String customerAddress3;

    /**
     * This is a boxed Integer, so an absent or null key leaves it null rather than 0. Callers that
     * unbox it to int need a null check first.
     */
    @SerializedName(COLUMN_NAME_TRANSACTION_TYPE_ID)
    @Expose
    private Integer transactionTypeId;

    @SerializedName(COLUMN_NAME_WARRANTY_STATUS)
    @Expose
    private String warrantyStatus;

    @SerializedName(COLUMN_NAME_WARRANTY_STATUS_NAME)
    @Expose
    private String warrantyStatusName;

    @SerializedName(COLUMN_NAME_MODEL_DESCRIPTION)
    @Expose
    private String modelDescription;

    @SerializedName(COLUMN_NAME_ENGINEER_ID)
    @Expose
    private String engineerId;

    @SerializedName(COLUMN_NAME_ENGINEER_NAME)
    @Expose
    private String engineerName;

    @SerializedName(COLUMN_NAME_PROBLEM_DESCRIPTION)
    @Expose
    private String problemDescription;

    /**
     * Kept as the raw string from the JSON. No format is enforced here, so any date parsing is
     * left to the code that reads it.
     */
    @SerializedName(COLUMN_NAME_CREATED_DATE)
    @Expose
    private String createdDate;

    /**
     * Its constant is declared first but the field comes last. Gson matches by key, not by
     * position, so the order has no effect on parsing or output.
     */
    @SerializedName(COLUMN_NAME_CENTER_NAME)
    @Expose
    private String centerName;

    @Expose
    private RmaTransaction rmaTransaction;

    /**
     * @return the rmaNumber
     */
    public String getRmaNumber() {
        // Returns the value Gson or a setter stored, or null if the key was absent from the parsed
        // JSON.
        return rmaNumber;
    }

    /**
     * @param rmaNumber
     *            the rmaNumber to set
     */
    public void setRmaNumber(final String rmaNumber) {
        this.rmaNumber = rmaNumber;
    }

    /**
     * @return the serialNumber
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * @param serialNumber
     *            the serialNumber to set
     */
    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * @return the rmaHeaderStatus
     */
    public String getRmaHeaderStatus() {
        // This and the concurrent status are two independent strings; nothing in this class links
        // them or checks their values.
        return rmaHeaderStatus;
    }

    /**
     * @param rmaHeaderStatus
     *            the rmaHeaderStatus to set
     */
    public void setRmaHeaderStatus(final String rmaHeaderStatus) {
        this.rmaHeaderStatus = rmaHeaderStatus;
    }

    /**
     * @return the rmaConcurrentStatus
     */
    public String getRmaConcurrentStatus() {
        return rmaConcurrentStatus;
    }

    /**
     * @param rmaConcurrentStatus
     *            the rmaConcurrentStatus to set
     */
    public void setRmaConcurrentStatus(final String rmaConcurrentStatus) {
        this.rmaConcurrentStatus = rmaConcurrentStatus;
    }

    /**
     * @return the customerName
     */
    public String getCustomerName() {
        // Returns the value read from the primaryCustomerName key, not from a customerName key.
        return customerName;
    }

    /**
     * @param customerName
     *            the customerName to set
     */
    public void setCustomerName(final String customerName) {
        this.customerName = customerName;
    }

    /**
     * @return the customerMobileNumber
     */
    public String getCustomerMobileNumber() {
        // Stored as a string, so leading zeros or a plus sign in the number are kept as received.
        return customerMobileNumber;
    }

    /**
     * @param customerMobileNumber
     *            the customerMobileNumber to set
     */
    public void setCustomerMobileNumber(final String customerMobileNumber) {
        this.customerMobileNumber = customerMobileNumber;
    }

    /**
     * @return the customerAddress1
     */
    public String getCustomerAddress1() {
        return customerAddress1;
    }

    /**
     * @param customerAddress1
     *            the customerAddress1 to set
     */
    public void setCustomerAddress1(final String customerAddress1) {
        this.customerAddress1 = customerAddress1;
    }

    /**
     * @return the customerAddress2
     */
    public String getCustomerAddress2() {
        return customerAddress2;
    }

    /**
     * @param customerAddress2
     *            the customerAddress2 to set
     */
    public void setCustomerAddress2(final String customerAddress2) {
        this.customerAddress2 = customerAddress2;
    }

    /**
     * @return the customerAddress3
     */
    public String getCustomerAddress3() {
        return customerAddress3;
    }

    /**
     * @param customerAddress3
     *            the customerAddress3 to set
     */
    public void setCustomerAddress3(final String customerAddress3) {
        this.customerAddress3 = customerAddress3;
    }

    /**
     * @return the transactionTypeId
     */
    public Integer getTransactionTypeId() {
        // May return null; see the note on the field before unboxing.
        return transactionTypeId;
    }

    /**
     * @param transactionTypeId
     *            the transactionTypeId to set
     */
    public void setTransactionTypeId(final Integer transactionTypeId) {
        this.transactionTypeId = transactionTypeId;
    }

    /**
     * @return the warrantyStatus
     */
    public String getWarrantyStatus() {
        return warrantyStatus;
    }

    /**
     * @param warrantyStatus
     *            the warrantyStatus to set
     */
    public void setWarrantyStatus(final String warrantyStatus) {
        this.warrantyStatus = warrantyStatus;
    }

    /**
     * @return the warrantyStatusName
     */
    public String getWarrantyStatusName() {
        return warrantyStatusName;
    }

    /**
     * @param warrantyStatusName
     *            the warrantyStatusName to set
     */
    public void setWarrantyStatusName(final String warrantyStatusName) {
        this.warrantyStatusName = warrantyStatusName;
    }

    /**
     * @return the modelDescription
     */
    public String getModelDescription() {
        return modelDescription;
    }

    /**
     * @param modelDescription
     *            the modelDescription to set
     */
    public void setModelDescription(final String modelDescription) {
        this.modelDescription = modelDescription;
    }

    /**
     * @return the engineerId
     */
    public String getEngineerId() {
        // A string, unlike the Integer transaction type, so any id format passes through
        // unchanged.
        return engineerId;
    }

    /**
     * @param engineerId
     *            the engineerId to set
     */
    public void setEngineerId(final String engineerId) {
        this.engineerId = engineerId;
    }

    /**
     * @return the engineerName
     */
    public String getEngineerName() {
        return engineerName;
    }

    /**
     * @param engineerName
     *            the engineerName to set
     */
    public void setEngineerName(final String engineerName) {
        this.engineerName = engineerName;
    }

    /**
     * @return the problemDescription
     */
    public String getProblemDescription() {
        return problemDescription;
    }

    /**
     * @param problemDescription
     *            the problemDescription to set
     */
    public void setProblemDescription(final String problemDescription) {
        this.problemDescription = problemDescription;
    }

    /**
     * @return the createdDate
     */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * @param createdDate
     *            the createdDate to set
     */
    public void setCreatedDate(final String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * @return the centerName
     */
    public String getCenterName() {
        return centerName;
    }

    /**
     * @param centerName
     *            the centerName to set
     */
    public void setCenterName(final String centerName) {
        this.centerName = centerName;
    }

    /**
     * @return the rmaTransaction
     */
    public RmaTransaction getRmaTransaction() {
        // Returns the attached transaction, or null if none was parsed or set.
        return rmaTransaction;
    }

    /**
     * @param rmaTransaction
     *            the rmaTransaction to set
     */
    public void setRmaTransaction(final RmaTransaction rmaTransaction) {
        // Stores the given reference itself, so later changes to that object also show through
        // this record.
        this.rmaTransaction = rmaTransaction;
    }

}
