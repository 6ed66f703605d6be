/*
 * Maps one row of the rmaPhoto table through ORMLite. The primary key is not stored as set; getId
 * computes it from the RMA number, the before flag and the photo number.
 */
package sg.com.meldetix.rikki.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = RMAPhoto.TABLE_NAME)
public class RMAPhoto {
	
	public static final String TABLE_NAME = "rmaPhoto";
	
	/**
	 * With useGetSet, ORMLite reads the key through getId. The value passed to setId therefore
	 * does not decide the stored id.
	 */
	@DatabaseField(id = true,useGetSet=true)
	private String id;
	@DatabaseField(columnName=RMAPhoto.COLUMN_NAME_RMA_NUMBER)
	private String rmaNumber;
	@DatabaseField
	private byte isBefore;
	@DatabaseField
	private String photoDir;
	@DatabaseField
	private byte photoNo;
	
	public static final String COLUMN_NAME_RMA_NUMBER = "rmaNumber";


	public String getRmaNumber() {
		return rmaNumber;
	}
	public void setRmaNumber(String rmaNumber) {
		this.rmaNumber = rmaNumber;
	}
	
	public byte getIsBefore() {
		return isBefore;
	}
	public void setIsBefore(byte isBefore) {
		this.isBefore = isBefore;
	}
	public String getPhotoDir() {
		return photoDir;
	}
	public void setPhotoDir(String photoDir) {
		this.photoDir = photoDir;
	}
	/**
	 * Joins the three values by string conversion. For example, rmaNumber "R7", isBefore 1 and
	 * photoNo 2 give "R712".
	 */
	public String getId() {
		return rmaNumber + isBefore + photoNo;
	}
	public void setId(String id){
		this.id=id;
	}

	public byte getPhotoNo() {
		return photoNo;
	}

	public void setPhotoNo(byte photoNo) {
		this.photoNo = photoNo;
	}
}
