/*
 * Binds three visits' appointment date and time pickers and their repair start and end text fields
 * to the RmaTransaction and AppointmentInformation held by the parent RMA form activity. The views
 * are filled from the model when the view is created and again each time the page becomes visible.
 * The model is written back whenever a picker's focus changes and whenever the page is hidden.
 * Every write-back saves both the appointment record and the RMA transaction through the session's
 * controllers. At most one date and time picker pair is enabled: the pair for the form's current
 * visit number, and only when the fragment is not read-only.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Calendar;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.framework.view.TimePickerButton;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.BaseFormFragment;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.database.model.AppointmentInformation;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.util.UIUtil;
import sg.com.meldetix.rikki.view.DatePickerButton;

/**
 * The fragment is its own focus listener, so all six picker buttons share one handler. That
 * handler saves the whole screen, not just the picker that changed.
 */
public class AppointmentDateTimeFragment extends BaseFormFragment implements View.OnFocusChangeListener {
    /**
     * Each numbered group of four views belongs to one visit: a date picker and a time picker that
     * together make that visit's appointment, plus its repair start and end texts.
     */
    DatePickerButton btnAppointmentDate1;
    TimePickerButton btnAppointmentTime1;
    EditText etRepairStartDateTime1;
    EditText etRepairEndDateTime1;
    DatePickerButton btnAppointmentDate2;
    TimePickerButton btnAppointmentTime2;
    EditText etRepairStartDateTime2;
    EditText etRepairEndDateTime2;
    DatePickerButton btnAppointmentDate3;
    TimePickerButton btnAppointmentTime3;
    EditText etRepairStartDateTime3;
    EditText etRepairEndDateTime3;

    /**
     * The host must be RmaFormActivity, since the form and the appointment record are read from
     * it; any other host fails with a ClassCastException. Before the fragment is attached this
     * returns null.
     */
    @Override
    public RmaFormActivity getParentActivity() {
        return (RmaFormActivity) getActivity();
    }

    /**
     * The title and read-only flag are set directly on the new instance. The flag later decides in
     * setViewFromModel whether any picker can be enabled at all.
     */
    public static AppointmentDateTimeFragment newInstance(Context context, boolean readOnly) {
        AppointmentDateTimeFragment fragment = new AppointmentDateTimeFragment();
        fragment.setFormTitle(context.getString(R.string.lbl_appointment_date_time));
        fragment.setReadOnly(readOnly);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_appointment_information, container, false);
        //TOP PART
        btnAppointmentDate1 = (DatePickerButton) view.findViewById(R.id.btnAppointmentDate1);
        btnAppointmentTime1 = (TimePickerButton) view.findViewById(R.id.btnAppointmentTime1);
        etRepairStartDateTime1 = (EditText) view.findViewById(R.id.etRepairStartDateTime1);
        etRepairEndDateTime1 = (EditText) view.findViewById(R.id.etRepairEndDateTime1);//REPAIR TIME

        btnAppointmentDate2 = (DatePickerButton) view.findViewById(R.id.btnAppointmentDate2);
        btnAppointmentTime2 = (TimePickerButton) view.findViewById(R.id.btnAppointmentTime2);
        etRepairStartDateTime2 = (EditText) view.findViewById(R.id.etRepairStartDateTime2);
        etRepairEndDateTime2 = (EditText) view.findViewById(R.id.etRepairEndDateTime2);//REPAIR TIME

        btnAppointmentDate3 = (DatePickerButton) view.findViewById(R.id.btnAppointmentDate3);
        btnAppointmentTime3 = (TimePickerButton) view.findViewById(R.id.btnAppointmentTime3);
        etRepairStartDateTime3 = (EditText) view.findViewById(R.id.etRepairStartDateTime3);
        etRepairEndDateTime3 = (EditText) view.findViewById(R.id.etRepairEndDateTime3);//REPAIR TIME

        //END TOP PART
        btnAppointmentDate1.setOnFocusChangeListener(this);
        btnAppointmentTime1.setOnFocusChangeListener(this);
        btnAppointmentDate2.setOnFocusChangeListener(this);
        btnAppointmentTime2.setOnFocusChangeListener(this);
        btnAppointmentDate3.setOnFocusChangeListener(this);
        btnAppointmentTime3.setOnFocusChangeListener(this);

        // The first fill uses the activity's own appointment record, while setUserVisibleHint uses
        // the one taken from the form.
        setViewFromModel(getParentActivity().getForm(), getParentActivity().getAppointmentInformation());

        return view;
    }

    private void setViewFromModel(RmaTransaction form, AppointmentInformation appointmentInformation) {
        // With a null appointment record the six pickers keep whatever they already show.
        if ( appointmentInformation != null) {

            // Each visit's stored MySQL date-time string is parsed twice, once for its date button
            // and once for its time button.
            UIUtil.setValueToDatePickerButton(btnAppointmentDate1, CDateUtil.mySqlDateTimeStringToCalendar(appointmentInformation.getApptDateTime1()));
            UIUtil.setValueToTimePickerButton(btnAppointmentTime1, CDateUtil.mySqlDateTimeStringToCalendar(appointmentInformation.getApptDateTime1()));

            UIUtil.setValueToDatePickerButton(btnAppointmentDate2, CDateUtil.mySqlDateTimeStringToCalendar(appointmentInformation.getApptDateTime2()));
            UIUtil.setValueToTimePickerButton(btnAppointmentTime2, CDateUtil.mySqlDateTimeStringToCalendar(appointmentInformation.getApptDateTime2()));

            UIUtil.setValueToDatePickerButton(btnAppointmentDate3, CDateUtil.mySqlDateTimeStringToCalendar(appointmentInformation.getApptDateTime3()));
            UIUtil.setValueToTimePickerButton(btnAppointmentTime3, CDateUtil.mySqlDateTimeStringToCalendar(appointmentInformation.getApptDateTime3()));
        }
        // The repair start and end texts come from preformatted strings on the form and are only
        // displayed here.
        if (form != null){
            UIUtil.setValueToEditText(etRepairStartDateTime1, form.getRepairStartDateStr());
            UIUtil.setValueToEditText(etRepairEndDateTime1, form.getRepairEndDateStr());

            UIUtil.setValueToEditText(etRepairStartDateTime2, form.getRepairStartDate2Str());
            UIUtil.setValueToEditText(etRepairEndDateTime2, form.getRepairEndDate2Str());

            UIUtil.setValueToEditText(etRepairStartDateTime3 , form.getRepairStartDate3Str());
            UIUtil.setValueToEditText(etRepairEndDateTime3, form.getRepairEndDate3Str());
        }

        // All pickers are disabled first, so every refill on visibility resets them before at most
        // one pair is re-enabled.
        btnAppointmentDate1.setEnabled(false);
        btnAppointmentTime1.setEnabled(false);
        btnAppointmentDate2.setEnabled(false);
        btnAppointmentTime2.setEnabled(false);
        btnAppointmentDate3.setEnabled(false);
        btnAppointmentTime3.setEnabled(false);
        //enable time & date button for edit rma
        if (!readOnly) {
            //only enable the current Visit
            if(form.getRepairTimeNumber().equals("1")){
                btnAppointmentDate1.setEnabled(true);
                btnAppointmentTime1.setEnabled(true);
            }else if(form.getRepairTimeNumber().equals("2")){
                btnAppointmentDate2.setEnabled(true);
                btnAppointmentTime2.setEnabled(true);
            }else if(form.getRepairTimeNumber().equals("3")){
                btnAppointmentDate3.setEnabled(true);
                btnAppointmentTime3.setEnabled(true);
            }
        }
    }

    /**
     * This runs on focus gained and on focus lost alike, so moving from one picker to another
     * saves twice. Each save writes all six appointment fields and both records.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setModelFromView(getParentActivity().getAppointmentInformation());
    }


    /**
     * Before the fragment is attached, getParentActivity() is null and nothing is loaded or saved.
     * The superclass is told about the visibility change only after the load or save.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (getParentActivity() != null) {
            RmaTransaction rmaForm = getParentActivity().getForm();
            AppointmentInformation appointmentInformation = getParentActivity().getForm().getAppointmentInformation();
            if (isVisibleToUser) {
                setViewFromModel(rmaForm, appointmentInformation);
            } else {
                // When the page is hidden, the pickers are copied into the form's appointment
                // record and saved, so other pages see the edits.
                setModelFromView(appointmentInformation);

            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Fills all six appointment fields from the pickers and stamps the record. The creator is set
     * once, but the modifier is set on every call, using the last logged-in username and the
     * current time. It then saves the appointment, followed by the activity's RMA transaction. The
     * argument must be non-null.
     */
    public void setModelFromView(AppointmentInformation appointmentInformation) {

        appointmentInformation.setApptDateTime1(getMySqlDateTimeStringFromDateTimeButtons(btnAppointmentDate1, btnAppointmentTime1));
        appointmentInformation.setApptDateTimeStr(getDisplayDateTimeStringFromDateTimeButtons(btnAppointmentDate1, btnAppointmentTime1));
        appointmentInformation.setApptDateTime2(getMySqlDateTimeStringFromDateTimeButtons(btnAppointmentDate2, btnAppointmentTime2));
        appointmentInformation.setApptDateTimeStr2(getDisplayDateTimeStringFromDateTimeButtons(btnAppointmentDate2, btnAppointmentTime2));
        appointmentInformation.setApptDateTime3(getMySqlDateTimeStringFromDateTimeButtons(btnAppointmentDate3, btnAppointmentTime3));
        appointmentInformation.setApptDateTimeStr3(getDisplayDateTimeStringFromDateTimeButtons(btnAppointmentDate3, btnAppointmentTime3));

        // A null creator marks a record not yet stamped, so the creator and created date are set
        // once and kept on later saves.
        if (appointmentInformation.getCreatedBy() == null){
            appointmentInformation.setCreatedBy(PreferenceUtil.getInstance(getContext()).getLastLoggedInUsername());
            appointmentInformation.setCreatedDate(CDateUtil.calendarToMySqlDateTimeString(Calendar.getInstance()));
        }
        appointmentInformation.setModifiedBy(PreferenceUtil.getInstance(getContext()).getLastLoggedInUsername());
        appointmentInformation.setModifiedDate(CDateUtil.calendarToMySqlDateTimeString(Calendar.getInstance()));
        Session.getInstance().getControllerHelper(getActivity()).getAppointmentInformationController()
                .saveAppointmentInformation(appointmentInformation);
        RmaTransaction rmaTransaction = getParentActivity().getForm();
        Session.getInstance().getControllerHelper(getActivity()).getRmaController().saveRmaTransaction(rmaTransaction);

    }

    /**
     * Returns null unless both pickers yield a Calendar. Otherwise the MySQL date from the date
     * picker and the MySQL time from the time picker are joined by a single space.
     */
    private String getMySqlDateTimeStringFromDateTimeButtons(DatePickerButton dpb, TimePickerButton tpb) {
        Calendar c_date = UIUtil.getCalendarFromDatePickerButton(dpb);
        Calendar c_time = UIUtil.getCalendarFromTimePickerButton(tpb);
        String datetime = null;
        if (c_date != null && c_time != null) {
            datetime = CDateUtil.calendarToMySqlDateString(c_date) + " " + CDateUtil.calendarToMySqlTimeString(c_time);
        }
        return datetime;
    }
    /**
     * Uses the same pairing rule as the method above but in display formats. The result is stored
     * next to the MySQL string for showing to the user.
     */
    private String getDisplayDateTimeStringFromDateTimeButtons(DatePickerButton dpb, TimePickerButton tpb) {
        Calendar c_date = UIUtil.getCalendarFromDatePickerButton(dpb);
        Calendar c_time = UIUtil.getCalendarFromTimePickerButton(tpb);
        String datetime = null;
        if (c_date != null && c_time != null) {
            datetime = CDateUtil.calendarToDisplayDateString(c_date) + " " + CDateUtil.calendarToDisplayTimeString(c_time);
        }
        return datetime;
    }

}
