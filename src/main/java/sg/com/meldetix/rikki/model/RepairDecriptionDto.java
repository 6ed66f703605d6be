package sg.com.meldetix.rikki.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One fault description under a fault analysis, built from the repairFaultAnalysis rows by
 * RepairFaultAnalysisDto.transform and sent with a repair activity as its descriptionDTO.
 */
public class RepairDecriptionDto implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private String description;

	@Expose
	private String descriptionCode;

	/**
	 * 1 makes the error code of the repair activity mandatory. Boxed, as in RepairFaultAnalysis;
	 * callers compare it with 1 and so unbox it.
	 */
	@Expose
	private Byte errorCodeFlag;

	/**
	 * 1 makes the fault remarks of the repair activity mandatory.
	 */
	@Expose
	private Byte remarksRequiredFlag;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptionCode() {
		return descriptionCode;
	}

	public void setDescriptionCode(String descriptionCode) {
		this.descriptionCode = descriptionCode;
	}

	public Byte getErrorCodeFlag() {
		return errorCodeFlag;
	}

	public void setErrorCodeFlag(Byte errorCodeFlag) {
		this.errorCodeFlag = errorCodeFlag;
	}

	public Byte getRemarksRequiredFlag() {
		return remarksRequiredFlag;
	}

	public void setRemarksRequiredFlag(Byte remarksRequiredFlag) {
		this.remarksRequiredFlag = remarksRequiredFlag;
	}
}
