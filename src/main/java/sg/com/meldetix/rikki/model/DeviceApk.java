/*
 * Holds an app-package update record that Gson maps to and from JSON. Each field carries @Expose
 * and a @SerializedName taken from these constants, so changing a constant changes the JSON key.
 */
package sg.com.meldetix.rikki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceApk {

    public static final String COLUMN_NAME_DEVICE_APK_ID = "deviceApkId";
    public static final String COLUMN_NAME_VERSION = "version";
    public static final String COLUMN_NAME_CHANGE_LOG = "changeLog";
    /**
     * The key is all-lowercase "filename", unlike the fileName field it maps to.
     */
    public static final String COLUMN_NAME_FILE_NAME = "filename";
    public static final String COLUMN_NAME_HAVE_NEW_APK = "haveNewApk"; 
    
	@Expose
	@SerializedName(COLUMN_NAME_HAVE_NEW_APK)
	private boolean haveNewApk;
	
	@Expose
	@SerializedName(COLUMN_NAME_VERSION)
	private String version;
	
	@Expose
	@SerializedName(COLUMN_NAME_CHANGE_LOG)
	private String changeLog;
	
	@Expose
	@SerializedName(COLUMN_NAME_FILE_NAME)
	private String fileName;
	
	@Expose
	@SerializedName(COLUMN_NAME_DEVICE_APK_ID)
	private int deviceApkId;
	
	
    
    
    public boolean isHaveNewApk() {
		return haveNewApk;
	}


	public void setHaveNewApk(boolean haveNewApk) {
		this.haveNewApk = haveNewApk;
	}


	public String getVersion() {
		return version;
	}


	public void setVersion(String version) {
		this.version = version;
	}


	public String getChangeLog() {
		return changeLog;
	}


	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}


	public String getFileName() {
		return fileName;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	public int getDeviceApkId() {
		return deviceApkId;
	}


	public void setDeviceApkId(int deviceApkId) {
		this.deviceApkId = deviceApkId;
	}


	public DeviceApk() {
    }

}
