/*
 * Records one part requested for a repair activity, linking the RMA number, repair item number and
 * RMA line number with the requested item. The number fields are primitive longs, so an unset
 * number reads as 0 rather than null.
 */
package sg.com.meldetix.rikki.model;

import java.io.Serializable;

public class RmaRepairActivityPart implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String rmaNumber;
	private long repairItemNumber;
	private long rmaLineNumber;
	private String rmaItemRequested;
	
	public String getRmaNumber() {
		return rmaNumber;
	}
	public void setRmaNumber(String rmaNumber) {
		this.rmaNumber = rmaNumber;
	}
	public long getRepairItemNumber() {
		return repairItemNumber;
	}
	public void setRepairItemNumber(long repairItemNumber) {
		this.repairItemNumber = repairItemNumber;
	}
	public long getRmaLineNumber() {
		return rmaLineNumber;
	}
	public void setRmaLineNumber(long rmaLineNumber) {
		this.rmaLineNumber = rmaLineNumber;
	}
	public String getRmaItemRequested() {
		return rmaItemRequested;
	}
	public void setRmaItemRequested(String rmaItemRequested) {
		this.rmaItemRequested = rmaItemRequested;
	}
}
