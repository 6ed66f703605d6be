/*
 * Holds one repair activity entered against an RMA: the chosen fault analysis and description, the
 * remedy, remarks, an error code and the parts used. isValid decides whether the entry is
 * complete. It uses flags from the attached RepairActionTaken and RepairDecriptionDto to decide
 * which extra inputs are required. Without actionTaken, isValid returns false. Once actionTaken
 * and descriptionCode are present, descriptionDTO must also be set for the checks to run.
 */
package sg.com.meldetix.rikki.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sg.com.meldetix.rikki.database.model.RepairActionTaken;

public class RmaRepairActivityDto implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String faultAnalysisCode;
	private String faultAnalysis;
	private String description;
	private String descriptionCode;
	private String remedyRemarks;
	private String faultAnalysisRemarks;
	private String errorCode;
	private String rmaNumber;
	private String createdBy;
	private Date createdDate;
	private long repairItemNumber;
	private String remedyCode;
	private String remedyDescription;
	/**
	 * Supplies the remarks-required and part-required flags that isValid reads.
	 */
	private RepairActionTaken actionTaken;
	
	/**
	 * Supplies the remarks-required and error-code flags for the chosen description, which decide
	 * whether fault analysis remarks and an error code are required.
	 */
	private RepairDecriptionDto descriptionDTO;
	/**
	 * Package-private and starts as an empty list rather than null, so isValid can call size()
	 * unless a caller passes null to the setter.
	 */
	List<RmaRepairActivityPart> rmaRepairActivityParts = new ArrayList<RmaRepairActivityPart>();
	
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
	public String getFaultAnalysisCode() {
		return faultAnalysisCode;
	}
	public void setFaultAnalysisCode(String faultAnalysisCode) {
		this.faultAnalysisCode = faultAnalysisCode;
	}
	public String getDescriptionCode() {
		return descriptionCode;
	}
	public void setDescriptionCode(String descriptionCode) {
		this.descriptionCode = descriptionCode;
	}
	public String getRemedyCode() {
		return remedyCode;
	}
	public void setRemedyCode(String remedyCode) {
		this.remedyCode = remedyCode;
	}
	public String getRemedyRemarks() {
		return remedyRemarks;
	}
	public void setRemedyRemarks(String remedyRemarks) {
		this.remedyRemarks = remedyRemarks;
	}
	public String getFaultAnalysisRemarks() {
		return faultAnalysisRemarks;
	}
	public void setFaultAnalysisRemarks(String faultAnalysisRemarks) {
		this.faultAnalysisRemarks = faultAnalysisRemarks;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public List<RmaRepairActivityPart> getRmaRepairActivityParts() {
		return rmaRepairActivityParts;
	}
	public void setRmaRepairActivityParts(List<RmaRepairActivityPart> rmaRepairActivityParts) {
		this.rmaRepairActivityParts = rmaRepairActivityParts;
	}
	public String getFaultAnalysis() {
		return faultAnalysis;
	}
	public void setFaultAnalysis(String faultAnalysis) {
		this.faultAnalysis = faultAnalysis;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRemedyDescription() {
		return remedyDescription;
	}
	public void setRemedyDescription(String remedyDescription) {
		this.remedyDescription = remedyDescription;
	}
	/**
	 * The do/while(false) runs once, and each break jumps to the return with isValid still false,
	 * so the first missing input ends the check. Example: partRequiredFlag 1 with an empty parts
	 * list breaks at the parts check and returns false, even if every code is filled.
	 */
	public boolean isValid(){
		boolean isValid = false;
		// An entry with no action or an empty description code is invalid without running any of
		// the flag checks.
		if(actionTaken!=null && descriptionCode!=null && descriptionCode.length()!=0){
			do{
				// a flag value of 1 means the related input is mandatory
				if(actionTaken!=null && actionTaken.getRemarksRequiredFlag().byteValue()==1){
					if(remedyRemarks==null || remedyRemarks.length()==0){
						break;
					}
				}
				if(actionTaken!=null && actionTaken.getPartRequiredFlag().byteValue()==1){
					if(this.rmaRepairActivityParts.size()==0){
						break;
					}
				}
				// descriptionDTO is dereferenced without a null check, so it must be set whenever
				// actionTaken and descriptionCode are present.
				if(descriptionDTO.getRemarksRequiredFlag()==1){
					if(faultAnalysisRemarks==null || faultAnalysisRemarks.length()==0){
						break;
					}
				}
				if(descriptionDTO.getErrorCodeFlag()==1){
					if(errorCode==null || errorCode.length()==0){
						break;
					}
				}
				// Last, all three codes must be non-empty. descriptionCode already passed the
				// outer check, so faultAnalysisCode and remedyCode are the new conditions here.
				if(faultAnalysisCode==null || faultAnalysisCode.length()<=0 || remedyCode == null || remedyCode.length()<=0 || descriptionCode == null || descriptionCode.length()<=0){
					break;
				}
				isValid=true;
			}while(false);
		}
		return isValid;
	}
	public RepairDecriptionDto getDescriptionDTO() {
		return descriptionDTO;
	}
	public void setDescriptionDTO(RepairDecriptionDto descriptionDTO) {
		this.descriptionDTO = descriptionDTO;
	}
	public RepairActionTaken getActionTaken() {
		return actionTaken;
	}
	public void setActionTaken(RepairActionTaken actionTaken) {
		this.actionTaken = actionTaken;
	}
	
}
