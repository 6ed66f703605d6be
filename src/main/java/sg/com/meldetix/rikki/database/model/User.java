package sg.com.meldetix.rikki.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A user who has logged in on this device, kept so that a later login can be checked offline.
 * The same object is sent as the login request ({username, password}) and read back from the
 * "data" object of the login reply.
 */
@DatabaseTable(tableName = User.TABLE_NAME)
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "user";

	public static final String COLUMN_NAME_ORGANIZATION_ID = "organizationId";
	/**
	 * The column is "userName" (UserController looks users up by it), while the JSON key is
	 * "username".
	 */
	public static final String COLUMN_NAME_USER_NAME = "userName";
	public static final String COLUMN_NAME_PASSWORD = "password";
	public static final String COLUMN_NAME_FIRST_NAME = "firstName";
	public static final String COLUMN_NAME_FAMILY_NAME = "familyName";
	public static final String COLUMN_NAME_LOCK_FLAG = "lockFlag";

	/**
	 * The server's id for the user, not generated here. It is also the logged-in user id kept in
	 * the preferences and the engineerId the RMAs are assigned to.
	 */
	@Expose
	@SerializedName("organizationId")
	@DatabaseField(columnName = COLUMN_NAME_ORGANIZATION_ID, id = true)
	private Integer organizationId;

	@Expose
	@SerializedName("username")
	@DatabaseField(columnName = COLUMN_NAME_USER_NAME)
	private String username;

	/**
	 * Holds the password as typed while it is sent to the server; the stored copy is the value of
	 * CEncryptionUtil.encryptString, set by UserController before saving.
	 */
	@Expose
	@SerializedName("password")
	@DatabaseField(columnName = COLUMN_NAME_PASSWORD)
	private String password;

	@Expose
	@SerializedName("firstName")
	@DatabaseField(columnName = COLUMN_NAME_FIRST_NAME)
	private String firstName;

	@Expose
	@SerializedName("familyName")
	@DatabaseField(columnName = COLUMN_NAME_FAMILY_NAME)
	private String familyName;

	/**
	 * 1 means the account is locked on the server.
	 */
	@Expose
	@SerializedName("lockFlag")
	@DatabaseField(columnName = COLUMN_NAME_LOCK_FLAG)
	private Byte lockFlag;

	public User() {
		// needed by ORMLite
	}

	public Integer getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Integer organizationId) {
		this.organizationId = organizationId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public Byte getLockFlag() {
		return lockFlag;
	}

	public void setLockFlag(Byte lockFlag) {
		this.lockFlag = lockFlag;
	}
}
