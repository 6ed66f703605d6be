/*
 * Shows a return transaction's details as a form page inside RmaFormActivity and lets the user
 * record two times for the current repair slot: arrival first, then repair start. onCreateView
 * binds the views and fills them from the activity's form object through setViewFromModel. It then
 * sets the start button from the slot's stored start text, and refreshButtons chooses which button
 * is visible. A button tap opens a yes/no dialog, and a start tap first passes an appointment
 * check. Confirmed taps go through getCurrentDateTime, which writes into the shared form object
 * and saves it, so other pages and later visits see the new times.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseFormFragment;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ProductInfoController;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.database.model.User;
import sg.com.meldetix.rikki.util.UIUtil;

/**
 * Form page with no state of its own beyond views: every value it shows or stamps lives in the
 * RmaTransaction returned by getParentActivity().getForm().
 */
public class RmaInfoFragment extends BaseFormFragment implements View.OnClickListener {

    private MachineInfoFragment machineInfoFragment;
    /**
     * Display fields, bound in onCreateView and filled only by setViewFromModel.
     */
    EditText etRmaTransactionNumber, etJobRequestNumber, etRmaConfirmationDate, etRunningStatus,
            etConcurrentStatus, etIncomingSource, etServiceType, etReturnMode, etProblemDescription,
            etTransactionType, etPreviousCaseNumber, etPreviousCaseDate, etPreviousServiceCenter,
            etAccessory1, etAccessory2, etAccessory3, etAssignedTo, etAssignedOn, etCreatedBy,
            etCreatedOn, etAreaName;

    /**
     * Per-slot time fields: the unsuffixed ones belong to repair time number "1", and the 2 and 3
     * suffixes to "2" and "3"; slot "4" has no field on this page.
     */
    EditText etRepairStartDateTime, etRepairEndDateTime, etArrivalDateTime, etRepairStartDateTime2,
            etRepairEndDateTime2, etArrivalDateTime2, etRepairStartDateTime3, etRepairEndDateTime3,
            etArrivalDateTime3;

    /**
     * Row for the area name, visible only when ApplicationConstants.isEPIL accepts the form's
     * country id.
     */
    LinearLayout llArea;

    /**
     * The arrival and start buttons replace each other on screen, as set by refreshButtons and the
     * arrival dialog.
     */
    Button btnStartRepair, btnArrivalTime;
    private ProductInfoController productInfoController;
    /**
     * Display-form start time of the current slot, or null when that slot has not started; a slot
     * number outside "1" to "4" leaves the previous value in place.
     */
    private String startDateStr;

    /**
     * Title and read-only flag are set before the fragment is attached, which is why the title
     * string comes from the passed context and not from the fragment.
     */
    public static RmaInfoFragment newInstance(Context context, boolean readOnly) {
        RmaInfoFragment fragment = new RmaInfoFragment();
        fragment.setFormTitle(context.getString(R.string.lbl_rma_info));
        fragment.setReadOnly(readOnly);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, so it must stay public and
     * empty; arguments go through newInstance.
     */
    public RmaInfoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs an attached RmaFormActivity whose form is not null, since the country id and repair
     * time number are read from it without checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_rma_info, container,
                false);

        etRmaTransactionNumber = (EditText) rootView
                .findViewById(R.id.etRmaTransactionNumber);
        etJobRequestNumber = (EditText) rootView
                .findViewById(R.id.etJobRequestNumber);
        etRmaConfirmationDate = (EditText) rootView
                .findViewById(R.id.etRmaConfirmationDate);
        etRunningStatus = (EditText) rootView
                .findViewById(R.id.etRunningStatus);
        etConcurrentStatus = (EditText) rootView
                .findViewById(R.id.etConcurrentStatus);
        etIncomingSource = (EditText) rootView
                .findViewById(R.id.etIncomingSource);
        etServiceType = (EditText) rootView
                .findViewById(R.id.etServiceType);
        etReturnMode = (EditText) rootView
                .findViewById(R.id.etReturnMode);
        etProblemDescription = (EditText) rootView
                .findViewById(R.id.etProblemDescription);
        etTransactionType = (EditText) rootView
                .findViewById(R.id.etTransactionType);

        etPreviousCaseNumber = (EditText) rootView
                .findViewById(R.id.etPreviousCaseNumber);
        etPreviousCaseDate = (EditText) rootView
                .findViewById(R.id.etPreviousCaseDate);
        etPreviousServiceCenter = (EditText) rootView
                .findViewById(R.id.etPreviousServiceCenter);

        etAccessory1 = (EditText) rootView
                .findViewById(R.id.etAccessory1);
        etAccessory2 = (EditText) rootView
                .findViewById(R.id.etAccessory2);
        etAccessory3 = (EditText) rootView
                .findViewById(R.id.etAccessory3);

        etAssignedTo = (EditText) rootView
                .findViewById(R.id.etAssignedTo);
        etAssignedOn = (EditText) rootView
                .findViewById(R.id.etAssignedOn);

        etCreatedBy = (EditText) rootView
                .findViewById(R.id.etCreatedBy);
        etCreatedOn = (EditText) rootView
                .findViewById(R.id.etCreatedOn);

        etRepairStartDateTime = (EditText) rootView
                .findViewById(R.id.etRepairStartDateTime);
        etRepairEndDateTime = (EditText) rootView
                .findViewById(R.id.etRepairEndDateTime);
        etRepairStartDateTime2 = (EditText) rootView
                .findViewById(R.id.etRepairStartDateTime2);
        etRepairEndDateTime2 = (EditText) rootView
                .findViewById(R.id.etRepairEndDateTime2);
        etRepairStartDateTime3 = (EditText) rootView
                .findViewById(R.id.etRepairStartDateTime3);
        etRepairEndDateTime3 = (EditText) rootView
                .findViewById(R.id.etRepairEndDateTime3);

        etArrivalDateTime = (EditText) rootView.findViewById(R.id.etArrivalDateTime);
        etArrivalDateTime2 = (EditText) rootView.findViewById(R.id.etArrivalDateTime2);
        etArrivalDateTime3 = (EditText) rootView.findViewById(R.id.etArrivalDateTime3);

        // The same form object the activity hands to every page, so changes made here are shared.
        RmaTransaction rmaTransaction = getParentActivity().getForm();

        llArea = (LinearLayout) rootView.findViewById(R.id.llArea);
        llArea.setVisibility(ApplicationConstants.isEPIL(rmaTransaction.getCountryId()) ? View.VISIBLE : View.GONE);
        etAreaName = (EditText) rootView.findViewById(R.id.etAreaName);

        btnStartRepair = (Button) rootView.findViewById(R.id.btnStartRepair);
        btnStartRepair.setOnClickListener(this);
        btnArrivalTime = (Button) rootView.findViewById(R.id.btnArrivalTime);
        btnArrivalTime.setOnClickListener(this);

        // Fetched from the activity's controller helper; nothing else in this class reads it.
        productInfoController = getParentActivity().getControllerHelper().getProductInfoController();
        // Fields are filled before the button logic below, which only touches the two buttons.
        setViewFromModel(getParentActivity().getForm());
        // The repair time number selects which slot's start text decides whether repair has begun;
        // it must be a non-null string.
        if(getParentActivity().getForm().getRepairTimeNumber().equals("1")){
            startDateStr=getParentActivity().getForm().getRepairStartDateStr();
        } else if(getParentActivity().getForm().getRepairTimeNumber().equals("2")){
            startDateStr=getParentActivity().getForm().getRepairStartDate2Str();
        } else if(getParentActivity().getForm().getRepairTimeNumber().equals("3")){
            startDateStr=getParentActivity().getForm().getRepairStartDate3Str();
        } else if(getParentActivity().getForm().getRepairTimeNumber().equals("4")){
            startDateStr=getParentActivity().getForm().getRepairStartDate4();
        }
        // The text is parsed with the display pattern, so it must look like 2024/03/05 14:07;
        // reformatting gives the same text back, and the disabled button then shows when repair
        // started so it cannot be stamped twice.
        if (startDateStr!= null) {
            try {
                SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                SimpleDateFormat sdfLocalDisplay = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

                Date startDate = sdfLocalDisplay.parse(startDateStr);
                btnStartRepair.setText(sdfLocalDisplay.format(startDate));
                btnStartRepair.setEnabled(false);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            btnStartRepair.setEnabled(true);
        }
        // Runs last because it decides which button is visible, independent of the enabled state
        // set above.
        refreshButtons();
        return rootView;
    }

    /**
     * Refreshes the buttons and fields each time the page becomes visible, so times recorded
     * elsewhere in the same form show up here. The pager may mark the page visible before it is
     * attached or its view exists; onCreateView fills the view then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && getView() != null){
            refreshButtons();
            setViewFromModel(getParentActivity().getForm());
        }
    }

    /**
     * Read-only pages hide both buttons. Otherwise exactly one shows: arrival until the form
     * reports an arrival time through checkArrivalDateTime, then start.
     */
    private void refreshButtons() {
        if(readOnly){
            btnStartRepair.setVisibility(View.GONE);
            btnArrivalTime.setVisibility(View.GONE);
        }else{
            boolean arrivalDateIsRecorded=getParentActivity().getForm().checkArrivalDateTime();
            btnStartRepair.setVisibility(View.GONE);
            btnArrivalTime.setVisibility(View.VISIBLE);
            if(arrivalDateIsRecorded){
                btnStartRepair.setVisibility(View.VISIBLE);
                btnArrivalTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Casts the host activity; getActivity returns null once the fragment is detached, and every
     * caller here chains on the result.
     */
    @Override
    public RmaFormActivity getParentActivity() {
        return (RmaFormActivity) getActivity();
    }

    /**
     * Turns stored times from yyyy-MM-dd HH:mm:ss into yyyy/MM/dd HH:mm, so 2024-03-05 14:07:33
     * shows as 2024/03/05 14:07 with seconds dropped; a null stored time shows as empty text. Does
     * nothing when the form is null.
     */
    private void setViewFromModel(RmaTransaction rmaTransaction) {
        if (rmaTransaction != null) {
            SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat sdfLocalDisplay = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

            String prevCaseDate = "", rmaConfirmationDate = "", assignedOn = "", createdOn = "", assignedTo = "";

            String repairStartDateTime = "", repairEndDateTime = "", arrivalDateTime = "",
                    repairStartDateTime2 = "", repairEndDateTime2 = "", arrivalDateTime2 = "",
                    repairStartDateTime3 = "", repairEndDateTime3 = "", arrivalDateTime3 = "";

            // One try covers every conversion, so the first unparsable value stops the rest:
            // fields already converted keep their text and all later ones stay empty.
            try {
                if (rmaTransaction.getPrevCaseRmaDate() != null) {
                    prevCaseDate = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getPrevCaseRmaDate()));
                }
                if (rmaTransaction.getRmaConfirmationDate() != null) {
                    rmaConfirmationDate = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getRmaConfirmationDate()));
                }
                if (rmaTransaction.getAssignedOn() != null) {
                    assignedOn = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getAssignedOn()));
                }
                if (rmaTransaction.getCreatedDate() != null) {
                    createdOn = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getCreatedDate()));
                }
                if (rmaTransaction.getRepairStartDate() != null) {
                    repairStartDateTime = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getRepairStartDate()));
                }
                if (rmaTransaction.getRepairEndDate() != null) {
                    repairEndDateTime = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getRepairEndDate()));
                }
                if (rmaTransaction.getRepairStartDate2() != null) {
                    repairStartDateTime2 = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getRepairStartDate2()));
                }
                if (rmaTransaction.getRepairEndDate2() != null) {
                    repairEndDateTime2 = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getRepairEndDate2()));
                }
                if (rmaTransaction.getRepairStartDate3() != null) {
                    repairStartDateTime3 = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getRepairStartDate3()));
                }
                if (rmaTransaction.getRepairEndDate3() != null) {
                    repairEndDateTime3 = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getRepairEndDate3()));
                }
                if (rmaTransaction.getArrivalDate() != null) {
                    arrivalDateTime = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getArrivalDate()));
                }
                if (rmaTransaction.getArrivalDate2() != null) {
                    arrivalDateTime2 = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getArrivalDate2()));
                }
                if (rmaTransaction.getArrivalDate3() != null) {
                    arrivalDateTime3 = sdfLocalDisplay.format(sdfLocal.parse(rmaTransaction.getArrivalDate3()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Plain text values are passed straight from the form; only the dates above are
            // reformatted.
            UIUtil.setValueToEditText(etRmaTransactionNumber, rmaTransaction.getRmaNumber());
            UIUtil.setValueToEditText(etJobRequestNumber, rmaTransaction.getJrReferenceNumber());
            UIUtil.setValueToEditText(etRmaConfirmationDate, rmaConfirmationDate);
            UIUtil.setValueToEditText(etRunningStatus, rmaTransaction.getRmaHeaderStatusName());
            UIUtil.setValueToEditText(etConcurrentStatus, rmaTransaction.getRmaConcurrentStatusName());
            UIUtil.setValueToEditText(etIncomingSource, rmaTransaction.getIncomingSourceName());
            UIUtil.setValueToEditText(etServiceType, rmaTransaction.getServiceTypeName());
            UIUtil.setValueToEditText(etReturnMode, rmaTransaction.getReturnModeName());
            UIUtil.setValueToEditText(etProblemDescription, rmaTransaction.getProblemDescription());
            UIUtil.setValueToEditText(etTransactionType, rmaTransaction.getTransactionTypeName());
            UIUtil.setValueToEditText(etPreviousCaseNumber, rmaTransaction.getPrevCaseRmaNumber());
            UIUtil.setValueToEditText(etPreviousCaseDate, prevCaseDate);
            UIUtil.setValueToEditText(etPreviousServiceCenter, rmaTransaction.getPrevServiceCenter());

            UIUtil.setValueToEditText(etAccessory1, rmaTransaction.getAccessory1Name());
            UIUtil.setValueToEditText(etAccessory2, rmaTransaction.getAccessory2Name());
            UIUtil.setValueToEditText(etAccessory3, rmaTransaction.getAccessory3Name());

            // The logged-in user is looked up on every fill, though its name is used only when the
            // form has no engineer name.
            User defaultUser = getParentActivity().getControllerHelper().getUserController().getUser(PreferenceUtil.getInstance(getContext()).getLoggedInUserId());
            // Falls back to the user's first name, a space, then the family name.
            assignedTo = (rmaTransaction.getEngineerName() != null)? rmaTransaction.getEngineerName() : defaultUser.getFirstName() + " " + defaultUser.getFamilyName();
            UIUtil.setValueToEditText(etAssignedTo, assignedTo);

            UIUtil.setValueToEditText(etAssignedOn, assignedOn);
            UIUtil.setValueToEditText(etCreatedBy, rmaTransaction.getCreatedBy());
            UIUtil.setValueToEditText(etCreatedOn, createdOn);

            UIUtil.setValueToEditText(etRepairStartDateTime, repairStartDateTime);
            UIUtil.setValueToEditText(etRepairEndDateTime, repairEndDateTime);
            UIUtil.setValueToEditText(etRepairStartDateTime2, repairStartDateTime2);
            UIUtil.setValueToEditText(etRepairEndDateTime2, repairEndDateTime2);
            UIUtil.setValueToEditText(etRepairStartDateTime3, repairStartDateTime3);
            UIUtil.setValueToEditText(etRepairEndDateTime3, repairEndDateTime3);

            UIUtil.setValueToEditText(etArrivalDateTime, arrivalDateTime);
            UIUtil.setValueToEditText(etArrivalDateTime2, arrivalDateTime2);
            UIUtil.setValueToEditText(etArrivalDateTime3, arrivalDateTime3);

            UIUtil.setValueToEditText(etAreaName, rmaTransaction.getAreaName());
        }
    }

    /**
     * Dispatches on view id to the start or arrival flow; both change the form only after the user
     * picks yes.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == btnStartRepair.getId()){
            // Defaults to true, so slot "4" or any other number skips the appointment check.
            boolean canStartRepair = true;
            RmaTransaction rmaTransaction= getParentActivity().getForm();
            if (rmaTransaction.getRepairTimeNumber().equals("1")) {
                canStartRepair = checkApptDateIsValidAndPromptIfItIsNot(rmaTransaction, rmaTransaction.getAppointmentInformation().getApptDateTime1(), getString(R.string.lbl_repair_appt_date_time), getString(R.string.lbl_repair_start_date_time));
            } else if(rmaTransaction.getRepairTimeNumber().equals("2")){
                canStartRepair = checkApptDateIsValidAndPromptIfItIsNot(rmaTransaction, rmaTransaction.getAppointmentInformation().getApptDateTime2(), getString(R.string.lbl_repair_appt_date_time_2), getString(R.string.lbl_repair_start_date_time_2));
            } else if(rmaTransaction.getRepairTimeNumber().equals("3")){
                canStartRepair = checkApptDateIsValidAndPromptIfItIsNot(rmaTransaction, rmaTransaction.getAppointmentInformation().getApptDateTime3(), getString(R.string.lbl_repair_appt_date_time_3), getString(R.string.lbl_repair_start_date_time_3));
            }
            // The check has already shown its own error dialog, so nothing more is shown here.
            if(!canStartRepair){
                return;
            }
            // Cancel has a null listener and only closes the dialog; yes stamps the start time and
            // disables the button so it cannot be pressed again.
            getParentActivity().getDialogUtil().showYesNoDialog(null, getString(R.string.msg_are_you_sure_you_want_to_start_repair), getString(R.string.lb_yes), new CDialogUtil.RDialogOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            btnStartRepair.setText(getCurrentDateTime(getParentActivity().getForm(), getString(R.string.lbl_repair_time)));
                            btnStartRepair.setEnabled(false);
                        }
                    }, getString(R.string.lb_cancel), null
            ).show();
        } else if(v.getId() == btnArrivalTime.getId()){
            // On yes the buttons are swapped here directly, matching what refreshButtons would
            // show once an arrival time is recorded.
            getParentActivity().getDialogUtil().showYesNoDialog(null, getString(R.string.msg_are_you_sure_you_want_to_record_arrival), getString(R.string.lb_yes), new CDialogUtil.RDialogOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            btnArrivalTime.setText(getCurrentDateTime(getParentActivity().getForm(), getString(R.string.lbl_arrival_time)));
                            btnArrivalTime.setVisibility(View.GONE);
                            btnStartRepair.setVisibility(View.VISIBLE);
                        }
                    }, getString(R.string.lb_cancel), null
            ).show();
        }
    }

    /**
     * Passes when no appointment time is given. Otherwise it takes the current time as a
     * MySQL-style date-time string and lets RmaTransaction decide whether the appointment is later
     * than one hour after it; if so it shows that class's error text and returns false.
     */
    private boolean checkApptDateIsValidAndPromptIfItIsNot(RmaTransaction rmaTransaction, String apptDateTime, String apptDateTimeLabel, String repairStartDateTimeLabel) {
        if(apptDateTime != null){
            String nowDateTime = CDateUtil.calendarToMySqlDateTimeString(Calendar.getInstance());
            // The appointment time must be in the MySQL date-time form that CDateUtil parses.
            Calendar apptCalendar = CDateUtil.mySqlDateTimeStringToCalendar(apptDateTime);
            String errorMsg = null;
            if(rmaTransaction.apptDateIsLaterThanOneHourAfterRepairDate(nowDateTime, apptCalendar)){
                errorMsg = rmaTransaction.errorMsgApptDateIsLaterThanOneOurAfterRepairDate(getParentActivity().getControllerHelper(), nowDateTime, apptDateTimeLabel, repairStartDateTimeLabel);
                getParentActivity().getDialogUtil().showErrorDialog(errorMsg);
                return false;
            }
        }
        return true;
    }

    /**
     * Stamps the current time into the start or arrival field of the current repair slot, chosen
     * by comparing timeLabel with the label resources. Any other label, or a slot outside
     * "1" to "4", sets no time but still saves. Returns the same moment in display form, for
     * example 2024/03/05 14:07, which the caller shows as the button text.
     */
    private String getCurrentDateTime(RmaTransaction rmaTransaction, String timeLabel){
        // One Date feeds both stored strings and the return value, so all describe the same
        // minute.
        Date startDate=new Date();
        SimpleDateFormat sdfLocalDisplay = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
        SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String repairDateDisplay=sdfLocalDisplay.format(startDate);
        String repairDate=sdfLocal.format(startDate);

        // The label is compared with the resource strings that onClick passes, so it has to come
        // from those same resources to match.
        if(timeLabel.equals(getString(R.string.lbl_repair_time))) {
            if (rmaTransaction.getRepairTimeNumber().equals("1")) {
                rmaTransaction.setRepairStartDate(repairDate);
                rmaTransaction.setRepairStartDateStr(repairDateDisplay);
                UIUtil.setValueToEditText(etRepairStartDateTime, repairDateDisplay);
            } else if (rmaTransaction.getRepairTimeNumber().equals("2")) {
                rmaTransaction.setRepairStartDate2(repairDate);
                rmaTransaction.setRepairStartDate2Str(repairDateDisplay);
                UIUtil.setValueToEditText(etRepairStartDateTime2, repairDateDisplay);
            } else if (rmaTransaction.getRepairTimeNumber().equals("3")) {
                rmaTransaction.setRepairStartDate3(repairDate);
                rmaTransaction.setRepairStartDate3Str(repairDateDisplay);
                UIUtil.setValueToEditText(etRepairStartDateTime3, repairDateDisplay);
            } else if (rmaTransaction.getRepairTimeNumber().equals("4")) {
                // Slot "4" has a single setter and no field here, so it receives only the display
                // string.
                rmaTransaction.setRepairStartDate4(repairDateDisplay);
            }
        } else if (timeLabel.equals(getString(R.string.lbl_arrival_time))) {
            if (rmaTransaction.getRepairTimeNumber().equals("1")) {
                rmaTransaction.setArrivalDate(repairDate);
                rmaTransaction.setArrivalDateStr(repairDateDisplay);
                UIUtil.setValueToEditText(etArrivalDateTime, repairDateDisplay);
            } else if (rmaTransaction.getRepairTimeNumber().equals("2")) {
                rmaTransaction.setArrivalDate2(repairDate);
                rmaTransaction.setArrivalDate2Str(repairDateDisplay);
                UIUtil.setValueToEditText(etArrivalDateTime2, repairDateDisplay);
            } else if (rmaTransaction.getRepairTimeNumber().equals("3")) {
                rmaTransaction.setArrivalDate3(repairDate);
                rmaTransaction.setArrivalDate3Str(repairDateDisplay);
                UIUtil.setValueToEditText(etArrivalDateTime3, repairDateDisplay);
            } else if (rmaTransaction.getRepairTimeNumber().equals("4")) {
                rmaTransaction.setArrivalDate4(repairDateDisplay);
            }
        }
        // Sets form status 2 on every stamp, even when no slot matched, then saves through the
        // session's controller helper, not the activity's.
        rmaTransaction.setFormStatus(2);
        Session.getInstance().getControllerHelper(getActivity()).getRmaController().saveRmaTransaction(rmaTransaction);
        // Formats the same Date with the display pattern, so the result equals repairDateDisplay.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

        return format.format(startDate);
    }
}
