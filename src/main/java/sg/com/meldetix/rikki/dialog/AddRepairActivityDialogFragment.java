/*
 * Shows a dialog for adding or editing one repair activity on an RMA form, and writes the user's
 * choices back into the RepairActivity it was given. newInstance passes in that activity, the
 * field-display config, a genre code and two mode flags. onCreateView loads the action and
 * fault-analysis lists through the Session controllers, builds three spinners whose position 0 is
 * a blank entry, and shows or hides labels from the config and the selected items. partList is
 * shared state: the adapter lists it, the part-selection callback replaces its contents, and Save
 * passes it to validate before telling the listener. A SelectPartsDialogFragment opened from this
 * dialog reports back through OnRepairActivityPartsSelectedListener.
 */
package sg.com.meldetix.rikki.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.database.model.RepairActionTaken;
import sg.com.meldetix.rikki.database.model.RepairActivity;
import sg.com.meldetix.rikki.database.model.RepairActivityPart;
import sg.com.meldetix.rikki.database.model.RepairFieldCheckConfig;
import sg.com.meldetix.rikki.listener.OnRepairActivityPartsSelectedListener;
import sg.com.meldetix.rikki.listener.OnRepairActivitySavedListener;
import sg.com.meldetix.rikki.model.RepairDecriptionDto;
import sg.com.meldetix.rikki.model.RepairFaultAnalysisDto;
import sg.com.meldetix.rikki.util.UIUtil;

/**
 * Edits the RepairActivity it receives in place. When validation passes, the listener is handed
 * that same object.
 */
public class AddRepairActivityDialogFragment extends BaseDialogFragment implements OnRepairActivityPartsSelectedListener {

    /**
     * Used only by onButtonPressed. Nothing in this class assigns it, so it stays null unless set
     * from outside.
     */
    private OnFragmentInteractionListener mListener;

    private Spinner spActionTaken, spFaultAnalysis, spFaultDescription;
    private Button btnCancel, btnSave, btnSelectPart;
    private EditText etFaultRemarks, etErrorCode, etRemedyNotes, etCurrentPrintHeaderSerialID, etNewPrintHeaderSerialID1, etNewPrintHeaderSerialID2;
    /**
     * The activity being edited. onCreateView reads it without a null check, so the fragment must
     * be built through newInstance.
     */
    private RepairActivity repairActivity;
    private List<RepairActionTaken> actionTakenList;
    /**
     * The order matches the fault-analysis spinner from position 1 on. Spinner position p maps to
     * index p - 1.
     */
    private List<RepairFaultAnalysisDto> faultAnalysisList;
    /**
     * Holds the descriptions of the fault analysis currently chosen, and is replaced whenever that
     * choice changes. Positions in the fault-description spinner index into it with the same
     * minus-one offset.
     */
    private List<RepairDecriptionDto> faultDescriptionDtoList;
    /**
     * Wraps faultDescriptionList. That list is refilled in place and never reassigned after
     * initSpinner, so a notifyDataSetChanged on this adapter is enough to refresh the spinner.
     */
    private ArrayAdapter<String> faultDescriptionAdapter;
    private List<String> faultDescriptionList;
    /**
     * The parts shown by rmaPartAdapter. The same list is passed to validate and to the mandatory
     * check in toggleNewPrintHeadSerialIDLabels, so any change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<PartChangeInformation> partList;
    /**
     * May be null. Every use is guarded; when it is null, no print-head fields are shown and Save
     * nulls them out.
     */
    private RepairFieldCheckConfig repairFieldCheckConfig;
    private RecyclerView rvPartListing;
    private RMAPartAdapter rmaPartAdapter;
    private String genreCode;
    private TextView tvPart, tvFaultRemarks, tvFaultRemarksRequired, tvErrorCode, tvErrorCodeRequired, tvRemedyNotes, tvRemedyNotesRequired, tvCurrentPrintHeaderSerialID, tvCurrentPrintHeaderSerialIDRequired;
    private LinearLayout llCurrentPrintHeaderSerialID;
    private TextView tvNewPrintHeaderSerialID1, tvNewPrintHeaderSerialID1Required, tvNewPrintHeaderSerialID2, tvNewPrintHeaderSerialID2Required;
    private LinearLayout llNewPrintHeaderSerialID1 , llNewPrintHeaderSerialID2;

    /**
     * Told about a successful save. Its isNew argument comes from the isNew field.
     */
    private OnRepairActivitySavedListener listener = null;

    /**
     * Passed through unchanged to onRepairActivitySaved.
     */
    boolean isNew;
    /**
     * When true, onCreateView disables every view, hides Save and leaves only Cancel usable.
     */
    boolean readOnly;

    public AddRepairActivityDialogFragment() {
    }

    /**
     * Assigns the arguments straight to fields rather than putting them in an arguments Bundle.
     * All five values must be given here before the dialog is shown.
     */
    public static AddRepairActivityDialogFragment newInstance(RepairFieldCheckConfig repairFieldCheckConfig, RepairActivity repairActivity, String genreCode,
                                                              boolean isNew, boolean readOnly) {
        AddRepairActivityDialogFragment fragment = new AddRepairActivityDialogFragment();
        fragment.repairFieldCheckConfig = repairFieldCheckConfig;
        fragment.repairActivity = repairActivity;
        fragment.genreCode = genreCode;
        fragment.isNew = isNew;
        fragment.readOnly = readOnly;
        return fragment;
    }

    public void setListener(OnRepairActivitySavedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_repair_activity_dialog, container, false);

        // getDialog() is used here, so the fragment is expected to be shown as a dialog rather
        // than embedded in a layout.
        getDialog().setTitle(R.string.lbl_add_repair_activity);

        // These start as empty lists. faultDescriptionDtoList in particular stays empty until a
        // fault analysis is chosen, so the description loops and listeners can run before then
        // without a null check.
        actionTakenList = new ArrayList<>();
        faultAnalysisList = new ArrayList<>();
        faultDescriptionDtoList = new ArrayList<>();
        partList = new ArrayList<>();

        // When an existing activity is edited, each stored part is looked up by RMA number and
        // line number. The adapter then shows those parts, and validate sees them even if the user
        // never reopens part selection.
        List<RepairActivityPart> parts = repairActivity.getRmaRepairActivityParts();
        if(parts != null){
            for(int i = 0; i<parts.size(); i++){
                partList.add(Session.getInstance().getControllerHelper(getActivity()).getPartInfoController().getPartInfoByLineNumber(repairActivity.getRmaNumber(), parts.get(i).getRmaLineNumber()));
            }
        }

        // These two calls replace the empty lists from above. The fault analyses are restricted to
        // genreCode and converted to DTOs that carry their own description lists.
        actionTakenList = Session.getInstance().getControllerHelper(getActivity()).getRepairActionTakenController().getAllRepairActions();
        faultAnalysisList = RepairFaultAnalysisDto.transform(Session.getInstance().getControllerHelper(getActivity()).getRepairFaultAnalysisController().getAllRepairFaultAnalysisByGenre(genreCode));

        etFaultRemarks = (EditText) view.findViewById(R.id.etFaultRemarks);
        etErrorCode = (EditText) view.findViewById(R.id.etErrorCode);
        etRemedyNotes = (EditText) view.findViewById(R.id.etRemedyNotes);
        // Fills the text fields from the activity, so editing starts from the saved values. Save
        // reads them back, trimmed.
        etFaultRemarks.setText(repairActivity.getFaultAnalysisRemarks());
        etErrorCode.setText(repairActivity.getErrorCode());
        etRemedyNotes.setText(repairActivity.getRemedyRemarks());

        rvPartListing = (RecyclerView) view.findViewById(R.id.rvPartListing);
        rmaPartAdapter = new RMAPartAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvPartListing.setLayoutManager(llm);
        rvPartListing.setAdapter(rmaPartAdapter);

        tvPart = (TextView) view.findViewById(R.id.tvPart);
        tvFaultRemarks = (TextView) view.findViewById(R.id.tvFaultRemarks);
        tvFaultRemarksRequired = (TextView) view.findViewById(R.id.tvFaultRemarksRequired);
        // Each "required" label starts hidden. The spinner listeners decide later which label of
        // each pair to show.
        tvFaultRemarksRequired.setVisibility(View.GONE);
        tvErrorCode = (TextView) view.findViewById(R.id.tvErrorCode);
        tvErrorCodeRequired = (TextView) view.findViewById(R.id.tvErrorCodeRequired);
        tvErrorCodeRequired.setVisibility(View.GONE);
        tvRemedyNotes = (TextView) view.findViewById(R.id.tvRemedyNotes);
        tvRemedyNotesRequired = (TextView) view.findViewById(R.id.tvRemedyNotesRequired);
        tvRemedyNotesRequired.setVisibility(View.GONE);

        llCurrentPrintHeaderSerialID = (LinearLayout) view.findViewById(R.id.llCurrentPrintHeaderSerialID);
        tvCurrentPrintHeaderSerialID = (TextView) view.findViewById(R.id.tvCurrentPrintHeaderSerialID);
        tvCurrentPrintHeaderSerialIDRequired = (TextView) view.findViewById(R.id.tvCurrentPrintHeaderSerialIDRequired);
        etCurrentPrintHeaderSerialID = (EditText) view.findViewById(R.id.etCurrentPrintHeaderSerialID);
        // All three print-head rows start hidden. The config block below reveals only the rows
        // whose display flag is 1.
        llCurrentPrintHeaderSerialID.setVisibility(View.GONE);

        llNewPrintHeaderSerialID1 = (LinearLayout) view.findViewById(R.id.llNewPrintHeaderSerialID1);
        tvNewPrintHeaderSerialID1 = (TextView) view.findViewById(R.id.tvNewPrintHeaderSerialID1);
        tvNewPrintHeaderSerialID1Required = (TextView) view.findViewById(R.id.tvNewPrintHeaderSerialID1Required);
        etNewPrintHeaderSerialID1 = (EditText) view.findViewById(R.id.etNewPrintHeaderSerialID1);
        llNewPrintHeaderSerialID1.setVisibility(View.GONE);

        llNewPrintHeaderSerialID2 = (LinearLayout) view.findViewById(R.id.llNewPrintHeaderSerialID2);
        tvNewPrintHeaderSerialID2 = (TextView) view.findViewById(R.id.tvNewPrintHeaderSerialID2);
        tvNewPrintHeaderSerialID2Required = (TextView) view.findViewById(R.id.tvNewPrintHeaderSerialID2Required);
        etNewPrintHeaderSerialID2 = (EditText) view.findViewById(R.id.etNewPrintHeaderSerialID2);
        llNewPrintHeaderSerialID2.setVisibility(View.GONE);


        // The values are prefilled even for rows that stay hidden. Save copies only the displayed
        // rows back into the activity.
        UIUtil.setValueToEditText(etCurrentPrintHeaderSerialID, repairActivity.getCurrentPrintHeadSerialId());
        UIUtil.setValueToEditText(etNewPrintHeaderSerialID1, repairActivity.getNewPrintHeadSerialId1());
        UIUtil.setValueToEditText(etNewPrintHeaderSerialID2, repairActivity.getNewPrintHeadSerialId2());

        if(repairFieldCheckConfig != null){
            // The config flags are bytes, and only the exact value 1 counts as set. For example, a
            // display flag of 1 with a mandatory flag of 0 shows the row with its plain label.
            if(repairFieldCheckConfig.getCurrentPrintHeadSerialIdDisplay() == (byte)1){
                llCurrentPrintHeaderSerialID.setVisibility(View.VISIBLE);

                if (repairFieldCheckConfig.getCurrentPrintHeadSerialIdMandatory() == (byte)1) {
                    tvCurrentPrintHeaderSerialIDRequired.setVisibility(View.VISIBLE);
                    tvCurrentPrintHeaderSerialID.setVisibility(View.GONE);
                } else {
                    tvCurrentPrintHeaderSerialIDRequired.setVisibility(View.GONE);
                    tvCurrentPrintHeaderSerialID.setVisibility(View.VISIBLE);
                }
            }

            // Whether the new print-head rows are mandatory depends on the chosen parts, not on a
            // fixed flag. They therefore start with the plain label, and
            // toggleNewPrintHeadSerialIDLabels sets them later.
            if(repairFieldCheckConfig.getNewPrintHeadSerialId1Display() == (byte)1){
                llNewPrintHeaderSerialID1.setVisibility(View.VISIBLE);
                tvNewPrintHeaderSerialID1Required.setVisibility(View.GONE);
            }

            if(repairFieldCheckConfig.getNewPrintHeadSerialId2Display() == (byte)1){
                llNewPrintHeaderSerialID2.setVisibility(View.VISIBLE);
                tvNewPrintHeaderSerialID2Required.setVisibility(View.GONE);
            }
        }

        spActionTaken = (Spinner) view.findViewById(R.id.spActionTaken);
        spFaultAnalysis = (Spinner) view.findViewById(R.id.spFaultAnalysis);
        spFaultDescription = (Spinner) view.findViewById(R.id.spFaultDescription);

        // This has to run after the three spinners are found and both lists are loaded, because it
        // builds their adapters from those lists and restores the saved selections.
        initSpinner();

        spActionTaken.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the blank entry and changes nothing, so the values set earlier
                // stay in repairActivity. For example, position 3 picks actionTakenList.get(2).
                if(i>0) {
                    repairActivity.setRemedyCode(actionTakenList.get(i - 1).getRemedyCode());
                    repairActivity.setRemedyDescription(actionTakenList.get(i - 1).getRemedyDescription());
                    repairActivity.setActionTaken(actionTakenList.get(i - 1));

                    // A part-required flag of 0 hides part selection and a flag of 1 shows it. Any
                    // other value leaves the views as they were.
                    if (actionTakenList.get(i - 1).getPartRequiredFlag() == 0) {
                        btnSelectPart.setVisibility(View.GONE);
                        tvPart.setVisibility(View.GONE);
                        rvPartListing.setVisibility(View.GONE);
                        // An action that needs no parts drops any parts already picked. partList
                        // is the list that validate receives and the list the adapter shows, so
                        // clearing it here affects both; the activity's stored parts go too.
                        partList.clear();
                        repairActivity.setRmaRepairActivityParts(new ArrayList<RepairActivityPart>());
                    } else if (actionTakenList.get(i - 1).getPartRequiredFlag() == 1) {
                        btnSelectPart.setVisibility(View.VISIBLE);
                        tvPart.setVisibility(View.VISIBLE);
                        rvPartListing.setVisibility(View.VISIBLE);
                    }
                    // Refreshes the part list, which may have just been emptied above.
                    rmaPartAdapter.notifyDataSetChanged();

                    // getActionTaken() returns the action assigned a few lines above. A remarks
                    // flag of 1 swaps the remedy-notes label for its "required" version.
                    if (repairActivity.getActionTaken().getRemarksRequiredFlag() == 1) {
                        tvRemedyNotes.setVisibility(View.GONE);
                        tvRemedyNotesRequired.setVisibility(View.VISIBLE);
                    } else {
                        tvRemedyNotes.setVisibility(View.VISIBLE);
                        tvRemedyNotesRequired.setVisibility(View.GONE);
                    }

                    // Recomputes the new print-head labels, because the action change may have
                    // cleared partList.
                    toggleNewPrintHeadSerialIDLabels();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spFaultAnalysis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is ignored, so choosing the blank entry keeps the previous fault
                // analysis and description choices.
                if (i>0) {
                    repairActivity.setFaultAnalysisCode(faultAnalysisList.get(i - 1).getFaultAnalysisCode());
                    repairActivity.setFaultAnalysis(faultAnalysisList.get(i - 1).getFaultAnalysis());

                    // The index here equals i - 1, so it reads the description list of the fault
                    // analysis just chosen.
                    faultDescriptionDtoList = faultAnalysisList.get(spFaultAnalysis.getSelectedItemPosition()-1).getDescriptionDtos();
                    // Refills the same list object that faultDescriptionAdapter holds. Assigning a
                    // new list instead would leave the adapter showing stale entries.
                    faultDescriptionList.clear();
                    faultDescriptionList.add("");
                    for (int f = 0; f < faultDescriptionDtoList.size(); f++) {
                        RepairDecriptionDto des = faultDescriptionDtoList.get(f);
                        faultDescriptionList.add(des.getDescription());
                    }
                    faultDescriptionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spFaultDescription.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i>0) {
                    // The index is i - 1 into the description list of the current fault analysis.
                    // That list is swapped whenever the fault analysis changes, which keeps
                    // positions and DTOs aligned.
                    repairActivity.setDescriptionCode(faultDescriptionDtoList.get(i - 1).getDescriptionCode());
                    repairActivity.setDescription(faultDescriptionDtoList.get(i - 1).getDescription());
                    repairActivity.setDescriptionDTO(faultDescriptionDtoList.get(i - 1));

                    // An error-code flag of 1 marks the error-code field as required. A remarks
                    // flag of 1 does the same for fault remarks.
                    if (repairActivity.getDescriptionDTO().getErrorCodeFlag() == 1) {
                        tvErrorCode.setVisibility(View.GONE);
                        tvErrorCodeRequired.setVisibility(View.VISIBLE);
                    } else {
                        tvErrorCode.setVisibility(View.VISIBLE);
                        tvErrorCodeRequired.setVisibility(View.GONE);
                    }

                    if (repairActivity.getDescriptionDTO().getRemarksRequiredFlag() == 1) {
                        tvFaultRemarks.setVisibility(View.GONE);
                        tvFaultRemarksRequired.setVisibility(View.VISIBLE);
                    } else {
                        tvFaultRemarks.setVisibility(View.VISIBLE);
                        tvFaultRemarksRequired.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text fields are saved trimmed, so input made only of spaces is stored as an
                // empty string.
                repairActivity.setFaultAnalysisRemarks(etFaultRemarks.getText().toString().trim());
                repairActivity.setRemedyRemarks(etRemedyNotes.getText().toString().trim());
                repairActivity.setErrorCode(etErrorCode.getText().toString().trim());
                // Each save stamps the activity with the last logged-in username and the current
                // time. The time uses the pattern year-month-day hour:minute:second in 24-hour
                // form, formatted with Locale.ENGLISH.
                repairActivity.setCreatedBy(PreferenceUtil.getInstance(getContext()).getLastLoggedInUsername());

                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String createdDate = dateFormat.format(date);
                repairActivity.setCreatedDate(createdDate);

                // Makes sure validate and the listener never get a null parts list.
                if(repairActivity.getRmaRepairActivityParts() == null){
                    repairActivity.setRmaRepairActivityParts(new ArrayList<RepairActivityPart>());
                }

                // When a config exists, only the displayed print-head fields are copied from the
                // inputs. Hidden ones keep whatever value the activity already had.
                if (repairFieldCheckConfig != null) {
                    if(repairFieldCheckConfig.getCurrentPrintHeadSerialIdDisplay() == (byte)1){
                        repairActivity.setCurrentPrintHeadSerialId(UIUtil.getStringFromEditText(etCurrentPrintHeaderSerialID));
                    }

                    if(repairFieldCheckConfig.getNewPrintHeadSerialId1Display() == (byte)1){
                        repairActivity.setNewPrintHeadSerialId1(UIUtil.getStringFromEditText(etNewPrintHeaderSerialID1));
                    }

                    if(repairFieldCheckConfig.getNewPrintHeadSerialId2Display() == (byte)1){
                        repairActivity.setNewPrintHeadSerialId2(UIUtil.getStringFromEditText(etNewPrintHeaderSerialID2));
                    }
                } else {
                    // no fields displayed, assign null to them
                    repairActivity.setCurrentPrintHeadSerialId(null);
                    repairActivity.setNewPrintHeadSerialId1(null);
                    repairActivity.setNewPrintHeadSerialId2(null);
                }

                //validate
                List<String> errorList = repairActivity.validate(Session.getInstance().getControllerHelper(getActivity()), repairFieldCheckConfig, partList);
                // Any errors are joined with "<br>" between them; for example, two messages A and
                // B become "A<br>B". Showing them requires the host activity to be an
                // RmaFormActivity, because of the cast.
                if(errorList.size() > 0){
                    String displayErrorMsg = TextUtils.join("<br>", errorList);
                    ((RmaFormActivity)getActivity()).getDialogUtil().showErrorDialog(displayErrorMsg);
                } else {
                    // The listener is told only when validation passes. With no listener set, the
                    // dialog still closes.
                    if(listener != null){
                        listener.onRepairActivitySaved(repairActivity, isNew);
                    }
                    // Empties the shared part list before closing. The saved parts live on in the
                    // activity's RepairActivityPart list.
                    partList.clear();
                    dismiss();
                }
            }
        });

        btnSelectPart = (Button) view.findViewById(R.id.btnSelectPart);
        btnSelectPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Part selection opens only once every part on this RMA is confirmed. Otherwise an
                // error dialog is shown and nothing else happens.
                if (!Session.getInstance().getControllerHelper(getContext()).getPartInfoController().areAllPartsConfirmed(repairActivity.getRmaNumber())) {
                    ((RmaFormActivity) getActivity()).getDialogUtil().showErrorDialog(getString(R.string.msg_confirm_used_part_first));
                } else {
                    // Registers this fragment as the callback target. The chosen parts then arrive
                    // in OnRepairActivityPartsSelectedListener.
                    SelectPartsDialogFragment selectPartsDialogFragment = SelectPartsDialogFragment.newInstance(getContext(), repairActivity.getRmaNumber());
                    selectPartsDialogFragment.setOnRepairActivityPartsSelectedListener(AddRepairActivityDialogFragment.this);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(selectPartsDialogFragment, "selectPartDialog")
                            .commit();
                }
            }
        });

        if(readOnly){
            // disableAllViews comes from BaseDialogFragment.
            disableAllViews(view);
            btnSave.setVisibility(View.GONE);
        }
        // Cancel is re-enabled after the views are disabled, so a read-only dialog can still be
        // closed. Reversing these two steps would leave no way out.
        btnCancel.setEnabled(true);

        return view;
    }

    /**
     * Builds each spinner's entries as a blank string followed by the display text of every list
     * item. It then restores the saved choices by matching text: fault analysis first, then
     * description, then action taken.
     */
    void initSpinner() {
        List<String> actionTakenStringList = new ArrayList<>();
        actionTakenStringList.add("");
        for (int i = 0; i < actionTakenList.size(); i++) {
            actionTakenStringList.add(actionTakenList.get(i).getRemedyDescription());
        }
        // Entry p of this adapter lines up with actionTakenList.get(p - 1), which the action
        // listener depends on.
        ArrayAdapter<String> actionTakenAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_item, actionTakenStringList);
        spActionTaken.setAdapter(actionTakenAdapter);

        List<String> faultAnalysisStringList = new ArrayList<>();
        faultAnalysisStringList.add("");
        for (int i = 0; i < faultAnalysisList.size(); i++) {
            faultAnalysisStringList.add(faultAnalysisList.get(i).getFaultAnalysis());
        }
        ArrayAdapter<String> faultAnalysisAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_item, faultAnalysisStringList);
        spFaultAnalysis.setAdapter(faultAnalysisAdapter);

        faultDescriptionList = new ArrayList<>();
        faultDescriptionList.add("");
        // Fills the descriptions only if a fault analysis is already selected. Otherwise the list
        // holds just the blank entry.
        if(spFaultAnalysis.getSelectedItemPosition() > 0){
            faultDescriptionDtoList = faultAnalysisList.get(spFaultAnalysis.getSelectedItemPosition() - 1).getDescriptionDtos();
            for (int i = 0; i < faultDescriptionDtoList.size(); i++) {
                RepairDecriptionDto des = faultDescriptionDtoList.get(i);
                faultDescriptionList.add(des.getDescription());
            }
        }

        faultDescriptionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_item, faultDescriptionList);
        spFaultDescription.setAdapter(faultDescriptionAdapter);

        if(repairActivity.getFaultAnalysis() != null){
            // Matches the saved text against the displayed strings. The loop does not stop at the
            // first hit, so with duplicate texts the last match wins, and with no match the
            // selection stays where it was.
            for(int i=0; i<faultAnalysisStringList.size(); i++){
                if(faultAnalysisStringList.get(i).equals(repairActivity.getFaultAnalysis())){
                    spFaultAnalysis.setSelection(i);
                }
            }
            // spinner position 0 is the blank entry, so the list index is one less
            int selectedFaultAnalysis = spFaultAnalysis.getSelectedItemPosition() - 1;
            // When the saved fault analysis is not in the list, the check fails and the previous
            // faultDescriptionDtoList is kept for the rebuild below.
            if (selectedFaultAnalysis >= 0) {
                faultDescriptionDtoList = faultAnalysisList.get(selectedFaultAnalysis).getDescriptionDtos();
            }
            faultDescriptionList.clear();
            faultDescriptionList.add("");
            for (int f = 0; f < faultDescriptionDtoList.size(); f++) {
                RepairDecriptionDto des = faultDescriptionDtoList.get(f);
                faultDescriptionList.add(des.getDescription());
            }
            faultDescriptionAdapter.notifyDataSetChanged();
        }

        // This must come after the description list is rebuilt above, since it searches that list
        // for the saved description.
        if(repairActivity.getDescription() != null){
            for(int i=0; i<faultDescriptionList.size(); i++){
                if(faultDescriptionList.get(i).equals(repairActivity.getDescription())){
                    spFaultDescription.setSelection(i);
                }
            }
        }

        // Restores the action-taken choice by remedy description, using the same last-match-wins
        // search.
        if(repairActivity.getRemedyDescription() != null){
            for(int i=0; i<actionTakenStringList.size(); i++){
                if(actionTakenStringList.get(i).equals(repairActivity.getRemedyDescription())){
                    spActionTaken.setSelection(i);
                }
            }
        }
    }

    /**
     * Forwards the uri to mListener when one is set; otherwise it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void OnRepairActivityPartsSelectedListener(List<PartChangeInformation> partList) {
        this.partList.clear();
        List<RepairActivityPart> repairActivityParts = new ArrayList<RepairActivityPart>();

        if(partList != null){
            for(int i = 0; i < partList.size(); i++){
                PartChangeInformation part = partList.get(i);
                RepairActivityPart raPart = new RepairActivityPart();
                // Each RepairActivityPart takes its item number and RMA number from the activity
                // being edited. The item number is narrowed to int.
                raPart.setRepairItemNumber((int)repairActivity.getRepairItemNumber());
                raPart.setRmaNumber(repairActivity.getRmaNumber());
                raPart.setRmaItemRequested(part.getItemRequested());
                // The line number is parsed from its string form, so a non-numeric value throws
                // NumberFormatException before any later part is added.
                raPart.setRmaLineNumber(Integer.parseInt(part.getItemLineNumber().toString()));
                repairActivityParts.add(raPart);
                this.partList.add(partList.get(i));
            }
        }
        repairActivity.setRmaRepairActivityParts(repairActivityParts);
        rmaPartAdapter.notifyDataSetChanged();

        // Recomputes the new print-head labels only when field 1 is both displayed and mandatory.
        // For other configs the labels set earlier stay as they are.
        if(repairFieldCheckConfig != null) {
            if(repairFieldCheckConfig.getNewPrintHeadSerialId1Display() == (byte)1){
                if (repairFieldCheckConfig.getNewPrintHeadSerialId1Mandatory() == (byte) 1) {
                    toggleNewPrintHeadSerialIDLabels();
                }
            }
        }
    }

    /**
     * getCurrentPrintHeaderSerialFieldsMandatory takes partList and returns at least two booleans:
     * index 0 governs new field 1 and index 1 governs new field 2. For each, true shows the
     * "required" label and hides the plain one.
     */
    private void toggleNewPrintHeadSerialIDLabels() {
        if(repairFieldCheckConfig != null) {
            List<Boolean> mandatories = repairFieldCheckConfig.getCurrentPrintHeaderSerialFieldsMandatory(partList);
            if(mandatories.get(0)){
                tvNewPrintHeaderSerialID1Required.setVisibility(View.VISIBLE);
                tvNewPrintHeaderSerialID1.setVisibility(View.GONE);
            } else {
                tvNewPrintHeaderSerialID1Required.setVisibility(View.GONE);
                tvNewPrintHeaderSerialID1.setVisibility(View.VISIBLE);
            }

            if(mandatories.get(1)){
                tvNewPrintHeaderSerialID2Required.setVisibility(View.VISIBLE);
                tvNewPrintHeaderSerialID2.setVisibility(View.GONE);
            } else {
                tvNewPrintHeaderSerialID2Required.setVisibility(View.GONE);
                tvNewPrintHeaderSerialID2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the outer partList field directly and holds no copy of its own, so the list and this
     * adapter always share contents.
     */
    protected class RMAPartAdapter extends RecyclerView.Adapter<PartRecordViewHolder> {

        @Override
        public int getItemCount() {
            return partList.size();
        }

        @Override
        public void onBindViewHolder(PartRecordViewHolder viewHolder, int i) {
            PartChangeInformation form = partList.get(i);
            viewHolder.form = form;
            viewHolder.formStatus = 4;
            // Each row shows "item - material description" and the confirmed-use quantity as text.
            // formStatus is set to the same value, 4, for every row.
            viewHolder.tvProductDescription.setText(form.getItemRequested() + " - " + form.getMaterialDescription());
            viewHolder.tvRequestedQuantity.setText("" + form.getConfirmUseQuantity());
        }

        @Override
        public PartRecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.card_view_confirmation_part_record, viewGroup, false);

            return new PartRecordViewHolder(itemView);
        }

    }

    // Create ViewHolder class
    protected class PartRecordViewHolder extends RecyclerView.ViewHolder {

        public PartChangeInformation form;
        public int formStatus;

        public RelativeLayout rlPart;
        public CardView cvPart;
        public TextView tvProductDescription;
        public EditText tvRequestedQuantity;

        public PartRecordViewHolder(View v) {
            super(v);

            // The root view is cast directly, so the root of card_view_confirmation_part_record
            // must be a RelativeLayout.
            rlPart = (RelativeLayout) v;
            cvPart = (CardView) v.findViewById(R.id.cvPart);
            tvProductDescription = (TextView) v.findViewById(R.id.tvProductDescription);
            tvRequestedQuantity = (EditText) v.findViewById(R.id.tvRequestedQuantity);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
