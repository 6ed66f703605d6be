/*
 * Records one repair step on an RMA item as an ORMLite row and checks it before it is accepted. A
 * generated id gives the row its identity, and rmaNumber and repairItemNumber tie it to its RMA
 * item. The parts list, the fault description and the chosen action have no @DatabaseField, so
 * they live only in memory and JSON. validate reads them together with a field check config and
 * part change information. It builds a list of localized error messages, and an empty list means
 * every rule passed.
 */
package sg.com.meldetix.rikki.database.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.model.RepairDecriptionDto;

@DatabaseTable(tableName = RepairActivity.TABLE_NAME)
public class RepairActivity implements Serializable {
	
	public static final String TABLE_NAME = "repairActivity";
	public static final String COLUMN_NAME_RMA_NUMBER = "rmaNumber";
	public static final String COLUMN_NAME_REPAIR_ITEM_NUMBER = "repairItemNumber";
	public static final String COLUMN_NAME_IS_FROM_WEB = "isFromWeb";
	public static final String COLUMN_NAME_CURRENT_PRINT_HEAD_SERIAL_ID = "currentPrintHeadSerialId";
	public static final String COLUMN_NAME_NEW_PRINT_HEAD_SERIAL_ID_1 = "newPrintHeadSerialId1";
	public static final String COLUMN_NAME_NEW_PRINT_HEAD_SERIAL_ID_2 = "newPrintHeadSerialId2";
	/**
	 * The database assigns this id on insert.
	 */
	@DatabaseField(generatedId = true)
	@Expose
	private Integer id;
	@DatabaseField(columnName = COLUMN_NAME_RMA_NUMBER)
	@Expose
	private String rmaNumber;
	@DatabaseField(columnName = COLUMN_NAME_REPAIR_ITEM_NUMBER)
	@Expose
	private long repairItemNumber;
	
	//Fault Analysis
	@DatabaseField
	@Expose
	private String faultAnalysisCode;
	@DatabaseField
	@Expose
	private String faultAnalysis;
	@DatabaseField
	@Expose
	private String descriptionCode;
	@DatabaseField
	@Expose
	private String description;
	@DatabaseField
	@Expose
	private String remedyCode;
	@DatabaseField
	@Expose
	private String remedyDescription;
	@DatabaseField
	@Expose
	private String remedyRemarks;
	@DatabaseField
	@Expose
	private String faultAnalysisRemarks;
	@DatabaseField
	@Expose
	private String errorCode;
	@DatabaseField
	@Expose
	private String createdBy;
	@DatabaseField
	@Expose
	private String createdDate;
	/**
	 * A nullable Byte that this class only stores and returns. Nothing here reads it.
	 */
	@DatabaseField(columnName = COLUMN_NAME_IS_FROM_WEB)
	@Expose
	private Byte isFromWeb;
	/**
	 * Not a database column. This field, descriptionDTO and actionTaken travel in memory and JSON
	 * only, and validate depends on them being set before it runs.
	 */
	@Expose
	private List<RepairActivityPart> rmaRepairActivityParts;
	
	@Expose
	private RepairDecriptionDto descriptionDTO;
	
	@Expose
	private RepairActionTaken actionTaken;

	/**
	 * validate checks these three serials only for null. An empty string counts as present.
	 */
	@DatabaseField(columnName = COLUMN_NAME_CURRENT_PRINT_HEAD_SERIAL_ID)
	@Expose
	private String currentPrintHeadSerialId;
	@DatabaseField(columnName = COLUMN_NAME_NEW_PRINT_HEAD_SERIAL_ID_1)
	@Expose
	private String newPrintHeadSerialId1;
	@DatabaseField(columnName = COLUMN_NAME_NEW_PRINT_HEAD_SERIAL_ID_2)
	@Expose
	private String newPrintHeadSerialId2;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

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
	
	public String getFaultAnalysis() {
		return faultAnalysis;
	}
	public void setFaultAnalysis(String faultAnalysis) {
		this.faultAnalysis = faultAnalysis;
	}
	
	public String getDescriptionCode() {
		return descriptionCode;
	}
	public void setDescriptionCode(String descriptionCode) {
		this.descriptionCode = descriptionCode;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getRemedyCode() {
		return remedyCode;
	}
	public void setRemedyCode(String remedyCode) {
		this.remedyCode = remedyCode;
	}
	
	public String getRemedyDescription() {
		return remedyDescription;
	}
	public void setRemedyDescription(String remedyDescription) {
		this.remedyDescription = remedyDescription;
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

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	
	public Byte getIsFromWeb() {
		return isFromWeb;
	}

	public void setIsFromWeb(Byte isFromWeb) {
		this.isFromWeb = isFromWeb;
	}
	
	public List<RepairActivityPart> getRmaRepairActivityParts() {
		return rmaRepairActivityParts;
	}

	public void setRmaRepairActivityParts(
			List<RepairActivityPart> rmaRepairActivityParts) {
		this.rmaRepairActivityParts = rmaRepairActivityParts;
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

	public String getCurrentPrintHeadSerialId() {
		return currentPrintHeadSerialId;
	}

	public void setCurrentPrintHeadSerialId(String currentPrintHeadSerialId) {
		this.currentPrintHeadSerialId = currentPrintHeadSerialId;
	}

	public String getNewPrintHeadSerialId1() {
		return newPrintHeadSerialId1;
	}

	public void setNewPrintHeadSerialId1(String newPrintHeadSerialId1) {
		this.newPrintHeadSerialId1 = newPrintHeadSerialId1;
	}

	public String getNewPrintHeadSerialId2() {
		return newPrintHeadSerialId2;
	}

	public void setNewPrintHeadSerialId2(String newPrintHeadSerialId2) {
		this.newPrintHeadSerialId2 = newPrintHeadSerialId2;
	}

	/**
	 * Collects every failed rule instead of stopping at the first. Messages come in rule order:
	 * fault analysis, description, error code, fault remarks, action, remedy remarks, parts, then
	 * the three print-head serials. For example, with an empty faultAnalysis and a null
	 * actionTaken, the list holds the fault analysis message and the action message. It holds
	 * nothing from the remedy rules, since those depend on the action.
	 */
	public List<String> validate(ControllerHelper controllerHelper, RepairFieldCheckConfig fieldCheckConfig,
								 List<PartChangeInformation> partChangeInformationList) {
		// Messages are resolved through this Context, so their text follows the app's string
		// resources for the current locale.
		Context ctx = controllerHelper.getContext();
		List<String> errors = new ArrayList<String>();
		// A null or empty fault analysis is rejected.
		if(faultAnalysis==null||faultAnalysis.equals("")||faultAnalysis.isEmpty()) errors.add(ctx.getString(R.string.msg_fault_analysis_required));
		// Without a description, the error code and fault remarks rules are skipped, because their
		// flags come from the description.
		if(descriptionDTO==null) errors.add(ctx.getString(R.string.msg_fault_description_required));
		else{
			// When the description's error code flag is 1, a null or empty errorCode adds exactly
			// one message.
			if(descriptionDTO!=null && descriptionDTO.getErrorCodeFlag() == 1){
				if(errorCode!=null && !errorCode.equals("")) {
					if(errorCode==null||errorCode.isEmpty()) errors.add(ctx.getString(R.string.msg_error_code_required));
				}else{
					errors.add(ctx.getString(R.string.msg_error_code_required));
				}
			}
			
			// The same pattern applies to fault analysis remarks, driven by the description's
			// remarks flag.
			if(descriptionDTO!=null && descriptionDTO.getRemarksRequiredFlag() == 1){
				if(faultAnalysisRemarks!=null && !faultAnalysisRemarks.equals("")) {
					if(faultAnalysisRemarks==null||faultAnalysisRemarks.isEmpty()) errors.add(ctx.getString(R.string.msg_fault_remarks_required));
				}else{
					errors.add(ctx.getString(R.string.msg_fault_remarks_required));
				}
			}
		}
		
		// Without an action, the remedy remarks and parts rules are skipped.
		if(actionTaken==null) {
			errors.add(ctx.getString(R.string.msg_action_taken_required));
		}else{
			// The action's remarks flag is unboxed with byteValue. A null flag throws
			// NullPointerException instead of counting as off.
			if(actionTaken!=null && actionTaken.getRemarksRequiredFlag().byteValue() == 1){
				if(remedyRemarks!=null && !remedyRemarks.equals("")) {
					if(remedyRemarks==null||remedyRemarks.isEmpty()) errors.add(ctx.getString(R.string.msg_remedy_note_required));
				}else{
					errors.add(ctx.getString(R.string.msg_remedy_note_required));
				}
			}
			// Short-circuit evaluation calls size only when the part flag is 1, and then
			// rmaRepairActivityParts must be non-null. An empty list adds the parts message.
			if(actionTaken!=null && actionTaken.getPartRequiredFlag().byteValue() == 1 && rmaRepairActivityParts.size()==0) {
				errors.add(ctx.getString(R.string.msg_repair_activity_parts_required));
			}
		}

		// A null config skips all three print-head checks.
		if(fieldCheckConfig != null) {
            // The current serial is required only when the config both displays and mandates it,
            // which means both values equal 1.
            if (currentPrintHeadSerialId == null && fieldCheckConfig.getCurrentPrintHeadSerialIdDisplay() == 1 && fieldCheckConfig.getCurrentPrintHeadSerialIdMandatory() == 1) {
                errors.add(ctx.getString(R.string.msg_current_print_head_serial_id_required) );
            }

			// The returned list needs at least two entries. Index 0 governs the first new serial
			// and index 1 the second, and get throws on a shorter list.
			List<Boolean> fieldMandatory = fieldCheckConfig.getCurrentPrintHeaderSerialFieldsMandatory(partChangeInformationList);

			if (newPrintHeadSerialId1 == null && fieldMandatory.get(0)) {
				errors.add(ctx.getString(R.string.msg_new_print_head_serial_id_1_required));
			}

			if (newPrintHeadSerialId2 == null && fieldMandatory.get(1)) {
				errors.add(ctx.getString(R.string.msg_new_print_head_serial_id_2_required));
			}
        }

		// An empty list means no rule failed.
		return errors;
	}
}
