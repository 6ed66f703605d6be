/*
 * Carries one customer of an RMA both as a row of the customer table through ORMLite and as a JSON
 * object through Gson. Each column constant names the table column and, through @SerializedName,
 * the JSON key, so the two formats share one set of names. Every field except the generated
 * customerId is marked @Expose and so takes part in the JSON. The getters and setters only read
 * and write their fields, with no checks or conversion, so any field may be null.
 */
package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A customer of an RMA, read from "customerInformation" / "customerInformationSecondary" in the
 * server replies and sent back inside the RMA. The same customer number may be stored once per RMA
 * number, so rows are told apart by the local customerId.
 */
@DatabaseTable(tableName = Customer.TABLE_NAME)
public class Customer implements Serializable {

	/**
	 * Java serialization compares this value when it reads a serialized Customer back, so changing
	 * it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "customer";

	/**
	 * Each constant below is the column name and, for all but COLUMN_NAME_CUSTOMER_ID, the JSON
	 * key as well, so renaming one changes both the stored schema and what the server must send
	 * and accept.
	 */
	public static final String COLUMN_NAME_CUSTOMER_ID = "customerId";
	public static final String COLUMN_NAME_RMA_NUMBER = "rmaNumber";
	public static final String COLUMN_NAME_CUSTOMER_NUMBER = "customerNumber";
	public static final String COLUMN_NAME_COMPANY_NAME = "companyName";
	public static final String COLUMN_NAME_FAMILY_NAME = "familyName";
	public static final String COLUMN_NAME_GIVEN_NAME = "givenName";
	public static final String COLUMN_NAME_MOBILE_NUMBER = "mobileNumber";
	public static final String COLUMN_NAME_TELEPHONE_NUMBER = "telephoneNumber";
	public static final String COLUMN_NAME_FAX_NUMBER = "faxNumber";
	public static final String COLUMN_NAME_EMAIL_ADDRESS = "emailAddress";
	public static final String COLUMN_NAME_ADDRESS_1 = "address1";
	public static final String COLUMN_NAME_ADDRESS_2 = "address2";
	public static final String COLUMN_NAME_ADDRESS_3 = "address3";
	public static final String COLUMN_NAME_CITY = "city";
	public static final String COLUMN_NAME_STATE_NAME = "stateName";
	public static final String COLUMN_NAME_COUNTRY = "country";
	public static final String COLUMN_NAME_POSTAL_CODE = "postalCode";

	/**
	 * Local key, generated on insert. It is not part of the JSON, so a customer read from a server
	 * reply is inserted as a new row unless the caller copies the id of the stored row first.
	 */
	@DatabaseField(columnName = COLUMN_NAME_CUSTOMER_ID, generatedId = true)
	private Integer customerId;

	/**
	 * The RMA this copy of the customer belongs to; set on the device after parsing.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_RMA_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_RMA_NUMBER)
	private String rmaNumber;

	/**
	 * Not a key here: nothing in this class makes it unique, so the same customer number can sit
	 * in several rows, one per RMA.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_CUSTOMER_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_CUSTOMER_NUMBER)
	private String customerNumber;

	@Expose
	@SerializedName(COLUMN_NAME_COMPANY_NAME)
	@DatabaseField(columnName = COLUMN_NAME_COMPANY_NAME)
	private String companyName;

	/**
	 * Family and given name are kept apart as the server sends them; this class does not join them
	 * into one display name.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_FAMILY_NAME)
	@DatabaseField(columnName = COLUMN_NAME_FAMILY_NAME)
	private String familyName;

	@Expose
	@SerializedName(COLUMN_NAME_GIVEN_NAME)
	@DatabaseField(columnName = COLUMN_NAME_GIVEN_NAME)
	private String givenName;

	@Expose
	@SerializedName(COLUMN_NAME_MOBILE_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_MOBILE_NUMBER)
	private String mobileNumber;

	/**
	 * Mobile, telephone and fax numbers are plain strings, so leading zeros and symbols such as +
	 * are kept as received.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_TELEPHONE_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_TELEPHONE_NUMBER)
	private String telephoneNumber;

	@Expose
	@SerializedName(COLUMN_NAME_FAX_NUMBER)
	@DatabaseField(columnName = COLUMN_NAME_FAX_NUMBER)
	private String faxNumber;

	@Expose
	@SerializedName(COLUMN_NAME_EMAIL_ADDRESS)
	@DatabaseField(columnName = COLUMN_NAME_EMAIL_ADDRESS)
	private String emailAddress;

	/**
	 * Up to three free address lines, stored in the order received; blank lines are not dropped or
	 * merged here.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_ADDRESS_1)
	@DatabaseField(columnName = COLUMN_NAME_ADDRESS_1)
	private String address1;

	@Expose
	@SerializedName(COLUMN_NAME_ADDRESS_2)
	@DatabaseField(columnName = COLUMN_NAME_ADDRESS_2)
	private String address2;

	@Expose
	@SerializedName(COLUMN_NAME_ADDRESS_3)
	@DatabaseField(columnName = COLUMN_NAME_ADDRESS_3)
	private String address3;

	@Expose
	@SerializedName(COLUMN_NAME_CITY)
	@DatabaseField(columnName = COLUMN_NAME_CITY)
	private String city;

	@Expose
	@SerializedName(COLUMN_NAME_STATE_NAME)
	@DatabaseField(columnName = COLUMN_NAME_STATE_NAME)
	private String stateName;

	/**
	 * Stored as sent in the JSON; this class does not check it against any list of country codes.
	 */
	@Expose
	@SerializedName(COLUMN_NAME_COUNTRY)
	@DatabaseField(columnName = COLUMN_NAME_COUNTRY)
	private String country;

	@Expose
	@SerializedName(COLUMN_NAME_POSTAL_CODE)
	@DatabaseField(columnName = COLUMN_NAME_POSTAL_CODE)
	private String postalCode;

	/**
	 * ORMLite builds rows through this no-argument constructor, and Gson uses it too, so removing
	 * it or giving it required arguments breaks loading.
	 */
	public Customer() {
		// needed by ORMLite
	}

	public Integer getCustomerId() {
		return customerId;
	}

	/**
	 * While this is null, an ORMLite create lets the database assign the id and writes it back
	 * into the object.
	 */
	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getRmaNumber() {
		return rmaNumber;
	}

	/**
	 * A row saved before this is set holds null in rmaNumber and will not match a lookup by RMA
	 * number.
	 */
	public void setRmaNumber(String rmaNumber) {
		this.rmaNumber = rmaNumber;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
}
