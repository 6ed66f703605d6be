package sg.com.meldetix.rikki.model;

import java.io.Serializable;
import java.util.Date;

/**
 * @file:MachineInformationDto.java
 * @description: Business object of machine information.
 */
public class MachineInformationDto implements Serializable {
    /**
     * Fixed serialVersionUID keeps serialized instances readable after compatible changes to this
     * class.
     */
    private static final long serialVersionUID = 1L;

    /* Purchase serial number */
    private long id;
    /* Auto increment */
    private int machineInfoID;
    /* Serial number of machine */
    private String serialNumber;
    /* Model description */
    private String modelDescription;
    /* Version of firmware */
    private String firmwareVersion;
    /* Product code of machine */
    private String productCode;
    /* Technical information of machine */
    private String tiInformation;
    /* Warranty status of machine */
    private String warrantyStatus;
    /* Warranty start of machine */
    private String warrantyStart;
    /* Part details of warranty */
    private String phWarrantyTerms;
    /* Part expired date of warranty */
    private String phWarrantyEndDate;
    /* Part details of warranty */
    private String partsWarrantyTerms;
    /* Part expired date of warranty */
    private String partsWarrantyEndDate;
    /* Labor details of warranty */
    private String laborWarrantyTerms;
    /* Labor expired date of warranty */
    private String laborWarrantyEndDate;
    /* Contract number */
    private String contractNumber;
    /* Contract description */
    private String contractDescription;
    /* Contract start date */
    private String contractStartDate;
    /* Contract end date */
    private String contractEndDate;
    /* RMA Number */
    private String rmaNumber;
    /* The user who created this record */
    private String createdBy;
    /* The date record was created */
    private Date createdDate;
    /* The user who last modified this record */
    private String modifiedBy;
    /* The date record was last modified */
    private Date modifiedDate;
    /* Identity of country of machine */
    private int countryId;
    /* Name of country */
    private String countryName;
    /* Identity of service center owner machine */
    private int centerId;
    /* Name of service center */
    private String centerName;
    /* Identity of language of machine */
    private int languageId;
    /* Primary customer name of machine */
    private String primaryCustomer;
    /* Secondary customer name of machine */
    private String secondaryCustomer;
    /* History purchase date of machine */
    private String purchaseDate;
    /* Error message meaning */
    private String error;
    /* Product code hierarchy */
    private String productCodeHierarchy;
    /* Indicates whether generate rma number or get */
    private boolean addFlag;
    /* Internal External Indicator */
    private String internalExternalIndicator;
    /* Warranty Status Name */
    private String warrantyStatusName;
    /* Non Genuine Ink Usage */
    private String nonGenuineInkUsage;
    /* Non Genuine Ink Usage Name */
    private String nonGenuineInkUsageName;
    /* Service Type */
    private String serviceType;
    /* Product model code */
    private String productModelCode;
    /* Hierarchy Number */
    private String hierarchyNumber;

    /**
     * @brief Retrieve machine information identity.
     * @return machine information identity.
     */
    public int getMachineInfoID() {
        // Primitive int and long fields default to 0, so an unset id cannot be told apart from a
        // real value of 0.
        return machineInfoID;
    }

    /**
     * @brief Set machine information identity.
     * @param machineInfoID: machine information identity
     */
    public void setMachineInfoID(int machineInfoID) {
        this.machineInfoID = machineInfoID;
    }

    /**
     * @brief Retrieve machine purchase serial number.
     * @return machine purchase serial number
     */
    public long getId() {
        return id;
    }

    /**
     * @brief Set machine purchase serial number.
     * @param id: machine purchase serial number
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @brief Retrieve serial number of machine.
     * @return serial number of machine
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * @brief Set serial number of machine.
     * @param serialNumber: serial number of machine
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * @brief Retrieve model description of machine.
     * @return model description of machine
     */
    public String getModelDescription() {
        return modelDescription;
    }

    /**
     * @brief Set model description of machine.
     * @param modelDescription: model description of machine
     */
    public void setModelDescription(String modelDescription) {
        this.modelDescription = modelDescription;
    }

    /**
     * @brief Retrieve firmware version of machine.
     * @return firmware version of machine
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * @brief Set firmware version of machine.
     * @param firmwareVersion: firmware version of machine
     */
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * @brief Retrieve product code of machine.
     * @return product code of machine
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * @brief Set product code of machine.
     * @param productCode: product code of machine
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * @brief Retrieve technical information of machine.
     * @return technical information of machine
     */
    public String getTiInformation() {
        return tiInformation;
    }

    /**
     * @brief Set technical information of machine.
     * @param tiInformation: technical information of machine
     */
    public void setTiInformation(String tiInformation) {
        this.tiInformation = tiInformation;
    }

    /**
     * @brief Retrieve warranty status of machine.
     * @return warranty status of machine
     */
    public String getWarrantyStatus() {
        return warrantyStatus;
    }

    /**
     * @brief Set warranty status of machine.
     * @param warrantyStatus: warranty status of machine
     */
    public void setWarrantyStatus(String warrantyStatus) {
        this.warrantyStatus = warrantyStatus;
    }

    /**
     * @brief Retrieve warranty start of machine.
     * @return warranty start of machine
     */
    public String getWarrantyStart() {
        // Warranty and contract dates are stored as plain Strings and are not parsed or checked
        // here.
        return warrantyStart;
    }

    /**
     * @brief Set warranty start of machine.
     * @param warrantyStart: warranty start of machine
     */
    public void setWarrantyStart(String warrantyStart) {
        this.warrantyStart = warrantyStart;
    }

    /**
     * @brief Retrieve part details of warranty.
     * @return part details of warranty
     */
    public String getPhWarrantyTerms() {
        return phWarrantyTerms;
    }

    /**
     * @brief Set part details of warranty.
     * @param phWarrantyTerms: part details of warranty
     */
    public void setPhWarrantyTerms(String phWarrantyTerms) {
        this.phWarrantyTerms = phWarrantyTerms;
    }

    /**
     * @brief Retrieve part expired date of warranty.
     * @return part expired date of warranty
     */
    public String getPhWarrantyEndDate() {
        return phWarrantyEndDate;
    }

    /**
     * @brief Set part expired date of warranty.
     * @param phWarrantyEndDate: part expired date of warranty
     */
    public void setPhWarrantyEndDate(String phWarrantyEndDate) {
        this.phWarrantyEndDate = phWarrantyEndDate;
    }

    /**
     * @brief Retrieve part details of warranty.
     * @return part details of warranty
     */
    public String getPartsWarrantyTerms() {
        return partsWarrantyTerms;
    }

    /**
     * @brief Set part details of warranty.
     * @param partsWarrantyTerms: part details of warranty
     */
    public void setPartsWarrantyTerms(String partsWarrantyTerms) {
        this.partsWarrantyTerms = partsWarrantyTerms;
    }

    /**
     * @brief Retrieve part expired date warranty.
     * @return part expired date of warranty
     */
    public String getPartsWarrantyEndDate() {
        return partsWarrantyEndDate;
    }

    /**
     * @brief Set part expired date warranty.
     * @param partsWarrantyEndDate: part expired date warranty
     */
    public void setPartsWarrantyEndDate(String partsWarrantyEndDate) {
        this.partsWarrantyEndDate = partsWarrantyEndDate;
    }

    /**
     * @brief Retrieve labor details of warranty.
     * @return labor details of warranty
     */
    public String getLaborWarrantyTerms() {
        return laborWarrantyTerms;
    }

    /**
     * @brief Set labor details of warranty.
     * @param laborWarrantyTerms: labor details of warranty
     */
    public void setLaborWarrantyTerms(String laborWarrantyTerms) {
        this.laborWarrantyTerms = laborWarrantyTerms;
    }

    /**
     * @brief Retrieve labor expired date of warranty.
     * @return labor expired date of warranty
     */
    public String getLaborWarrantyEndDate() {
        return laborWarrantyEndDate;
    }

    /**
     * @brief Set labor expired date of warranty.
     * @param laborWarrantyEndDate: labor expired date of warranty
     */
    public void setLaborWarrantyEndDate(String laborWarrantyEndDate) {
        this.laborWarrantyEndDate = laborWarrantyEndDate;
    }

    /**
     * @brief Retrieve contract number.
     * @return contract number
     */
    public String getContractNumber() {
        return contractNumber;
    }

    /**
     * @brief Set contract number.
     * @param contractNumber: contract number
     */
    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    /**
     * @brief Retrieve contract number description.
     * @return contract number description
     */
    public String getContractDescription() {
        return contractDescription;
    }

    /**
     * @brief Set contract number description.
     * @param contractDescription: contract number description
     */
    public void setContractDescription(String contractDescription) {
        this.contractDescription = contractDescription;
    }

    /**
     * @brief Retrieve contract start date.
     * @return contract start date
     */
    public String getContractStartDate() {
        return contractStartDate;
    }

    /**
     * @brief Set contract start date description.
     * @param contractStartDate: contract start date description
     */
    public void setContractStartDate(String contractStartDate) {
        this.contractStartDate = contractStartDate;
    }

    /**
     * @brief Retrieve contract end date description.
     * @return contract end date description
     */
    public String getContractEndDate() {
        return contractEndDate;
    }

    /**
     * @brief Set contract end date description.
     * @param contractEndDate: contract end date description
     */
    public void setContractEndDate(String contractEndDate) {
        this.contractEndDate = contractEndDate;
    }
    /**
     * @brief Retrieve the user who created this record.
     * @return the user who created this record
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * @brief Set the user who created this record.
     * @param createdBy: the user who created this record
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * @brief Retrieve the user who last modified this record.
     * @return the user who last modified this record
     */
    public String getModifiedBy() {
        return modifiedBy;
    }

    /**
     * @brief Set the user who last modified this record.
     * @param modifiedBy: the user who last modified this record
     */
    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    /**
     * @brief Set identity of country of machine.
     * @param countryId: identity of country of machine
     */
    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    /**
     * @brief Retrieve identity of country of machine.
     * @return identity of country of machine
     */
    public int getCountryId() {
        return countryId;
    }

    /**
     * @brief Set identity of language of machine.
     * @param languageId: identity of language of machine
     */
    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    /**
     * @brief Retrieve identity of language of machine.
     * @return identity of language of machine
     */
    public int getLanguageId() {
        return languageId;
    }

    /**
     * @brief Set primary name of machine.
     * @param primaryCustomer: primary name of machine
     */
    public void setPrimaryCustomer(String primaryCustomer) {
        this.primaryCustomer = primaryCustomer;
    }

    /**
     * @brief Retrieve primary name of machine.
     * @return primary name of machine
     */
    public String getPrimaryCustomer() {
        return primaryCustomer;
    }

    /**
     * @brief Set secondary name of machine.
     * @param secondaryCustomer: secondary name of machine
     */
    public void setSecondaryCustomer(String secondaryCustomer) {
        this.secondaryCustomer = secondaryCustomer;
    }

    /**
     * @brief Retrieve secondary name of machine.
     * @return secondary name of machine
     */
    public String getSecondaryCustomer() {
        return secondaryCustomer;
    }

    /**
     * @brief Set error message.
     * @param error: error message
     */
    public void setError(String error) {
        this.error = error;
    }

    /**
     * @brief Retrieve error message.
     * @return error message
     */
    public String getError() {
        return error;
    }

    /**
     * @brief Set identity of service center.
     * @param centerId: identity of service center owner of machine
     */
    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }

    /**
     * @brief Retrieve identity of service center.
     * @return identity of service center owner of machine
     */
    public int getCenterId() {
        return centerId;
    }

    /**
     * @brief Set country name.
     * @param countryName: countryName
     */
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * @brief Retrieve country name.
     * @return countryName
     */
    public String getCountryName() {
        return countryName;
    }

    /**
     * @brief Set name of service center.
     * @param centerName: name of service center
     */
    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    /**
     * @brief Retrieve name of service center.
     * @return name of service center
     */
    public String getCenterName() {
        return centerName;
    }

    /**
     * @brief Set  history purchase date of machine.
     * @param purchaseDate: history purchase date of machine
     */
    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    /**
     * @brief Retrieve history purchase date of machine.
     * @return history purchase date of machine
     */
    public String getPurchaseDate() {
        return purchaseDate;
    }

    /**
     * @brief Set whenever generate rma number.
     * @param addFlag: whenever generate rma number
     */
    public void setAddFlag(boolean addFlag) {
        // Flag read through isAddFlag; false is the default for a new instance.
        this.addFlag = addFlag;
    }

    /**
     * @brief Retrieve whenever generate rma number.
     * @return whenever generate rma number
     */
    public boolean isAddFlag() {
        return addFlag;
    }

    /**
     * @brief Set product code hierarchy.
     * @param productCodeHierarchy: product code hierarchy
     */
    public void setProductCodeHierarchy(String productCodeHierarchy) {
        this.productCodeHierarchy = productCodeHierarchy;
    }

    /**
     * @brief Retrieve product code hierarchy.
     * @return product code hierarchy
     */
    public String getProductCodeHierarchy() {
        return productCodeHierarchy;
    }

    /**
     * @brief Set internal external indicator.
     * @param internalExternalIndicator: Internal External Indicator
     */
    public void setInternalExternalIndicator(String internalExternalIndicator) {
        this.internalExternalIndicator = internalExternalIndicator;
    }

    /**
     * @brief Retrieve Internal External Indicator
     * @return Internal External Indicator
     */
    public String getInternalExternalIndicator() {
        return internalExternalIndicator;
    }

    /**
     * @brief Set warranty status name
     * @param warrantyStatusName: Warranty Status Name
     */
    public void setWarrantyStatusName(String warrantyStatusName) {
        this.warrantyStatusName = warrantyStatusName;
    }

    /**
     * @brief Retrieve warranty status name.
     * @return warranty status name
     */
    public String getWarrantyStatusName() {
        return warrantyStatusName;
    }

    /**
     * @brief Set Non Genuine Ink Usage
     * @param nonGenuineInkUsage: Non Genuine Ink Usage
     */
    public void setNonGenuineInkUsage(String nonGenuineInkUsage) {
        this.nonGenuineInkUsage = nonGenuineInkUsage;
    }

    /**
     * @brief Retrieve Non Genuine Ink Usage
     * @return Non Genuine Ink Usage
     */
    public String getNonGenuineInkUsage() {
        return nonGenuineInkUsage;
    }

    /**
     * @brief Set Non Genuine Ink Usage Name
     * @param nonGenuineInkUsageName: Non Genuine Ink Usage Name
     */
    public void setNonGenuineInkUsageName(String nonGenuineInkUsageName) {
        this.nonGenuineInkUsageName = nonGenuineInkUsageName;
    }

    /**
     * @brief Retrieve Non Genuine Ink Usage Name
     * @return Non Genuine Ink Usage Name
     */
    public String getNonGenuineInkUsageName() {
        return nonGenuineInkUsageName;
    }

    /**
     * @brief Set RMA Number
     * @param rmaNumber: RMA Number
     */
    public void setRmaNumber(String rmaNumber) {
        this.rmaNumber = rmaNumber;
    }

    /**
     * @brief Retrieve RMA Number
     * @return RMA Number
     */
    public String getRmaNumber() {
        return rmaNumber;
    }

    /**
     * @brief Set the date record was created
     * @param createdDate: the date record was created
     */
    public void setCreatedDate(Date createdDate) {
        // The Date is stored by reference, so changing it afterwards also changes this record.
        this.createdDate = createdDate;
    }

    /**
     * @brief Get the date record was created
     */
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * @brief Set the date record was last modified
     * @param modifiedDate: the date record was last modified
     */
    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * @brief Get the date record was last modified
     */
    public Date getModifiedDate() {
        return modifiedDate;
    }

    /**
     * @brief Get Service Type
     * @return Service Type
     */
    public String getServiceType() {
        return serviceType;
    }

    /**
     * @brief Set Service Type
     * @param serviceType: Service Type
     */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * @brief Get Product Model Code
     * @return Product Model Code
     */
    public String getProductModelCode() {
        return productModelCode;
    }

    /**
     * @brief Set Product Model Code
     * @param productModelCode: Product Model Code
     */
    public void setProductModelCode(String productModelCode) {
        this.productModelCode = productModelCode;
    }

    /**
     * @brief Get Hierarchy Number
     * @return Hierarchy Number
     */
    public String getHierarchyNumber() {
        return hierarchyNumber;
    }

    /**
     * @brief Set Hierarchy Number
     * @param hierarchyNumber: Hierarchy Number
     */
    public void setHierarchyNumber(String hierarchyNumber) {
        this.hierarchyNumber = hierarchyNumber;
    }
}
