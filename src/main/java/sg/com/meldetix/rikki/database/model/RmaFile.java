/*
 * Describes one file attached to an RMA number: an ORMLite generated ID, the file name and its
 * size in bytes. It also carries a warning text that has no column and so is held only in memory.
 * getSmartFileSize turns the stored byte count into a short readable size string.
 */
package sg.com.meldetix.rikki.database.model;

import com.j256.ormlite.field.DatabaseField;

public class RmaFile {

	public static final String	TABLE_NAME			= "rmaFile";
	public static final String	COLUMN_NAME_RMA_FILE_ID = "rmaFileId";
	public static final String	COLUMN_NAME_RMA_NUMBER	= "rmaNumber";
	public static final String	COLUMN_NAME_FILE_NAME	= "fileName";
	public static final String	COLUMN_NAME_FILE_SIZE	= "fileSize";
	
	/**
	 * Assigned by the database on insert, so it is null on an object that has not yet been created
	 * as a row.
	 */
	@DatabaseField(columnName = COLUMN_NAME_RMA_FILE_ID, generatedId = true)
	private Integer				rmaFileId;
	@DatabaseField(columnName = COLUMN_NAME_RMA_NUMBER)
	private String				rmaNumber;
	@DatabaseField(columnName = COLUMN_NAME_FILE_NAME)
	private String				fileName;
	@DatabaseField(columnName = COLUMN_NAME_FILE_SIZE)
	private Long				fileSize;
	
	private String				warning;
	
	public Integer getRmaFileId() {
		return rmaFileId;
	}

	public void setRmaFileId(Integer rmaFileId) {
		this.rmaFileId = rmaFileId;
	}

	public String getRmaNumber() {
		return rmaNumber;
	}

	public void setRmaNumber(String rmaNumber) {
		this.rmaNumber = rmaNumber;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	/**
	 * Steps by 1000, not 1024, and rounds to two decimals, printing the double as is. For example,
	 * 999 gives 999 Bytes, 1000 gives 1.0 KB, 1536 gives 1.54 KB and 1500000 gives 1.5 MB.
	 * fileSize is unboxed, so it must be set before this is called.
	 */
	public String getSmartFileSize() {
		String fileSizeSmart = "";
		if (fileSize < 1000) {
			fileSizeSmart = fileSize + " Bytes";
		}else{
			float kb = fileSize/(float)1000;
			if (kb < 1000) {
				fileSizeSmart = Math.round(kb*100.0)/(double)100 + " KB";
			}else{
				float mb = kb / (float)1000;
				if (mb < 1000) {
					fileSizeSmart = Math.round(mb*100.0)/(double)100 + " MB";
				}else{
					float gb = mb / (float)1000;
					// GB is the largest unit, so 1000 GB and above stay in GB with values of 1000
					// or more.
					fileSizeSmart = Math.round(gb*100.0)/(double)100 + " GB";
				}
			}
			
		}
		return fileSizeSmart;
	}

	
}
