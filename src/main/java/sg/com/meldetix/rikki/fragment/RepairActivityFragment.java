/*
 * Shows the repair activities recorded against one RMA as a card list, and lets the user add, edit
 * and delete them, attach photos and files, end the repair and confirm used parts. onCreate reads
 * the RMA number from the arguments, and onCreateView then fetches the controllers from the
 * session and loads the RMA, the field-check config and the activity list. The adapter reads
 * repairActivityList directly, so refresh reloads that field and redraws the list. The add/edit
 * and part-confirm dialogs report back through onRepairActivitySaved and onPartConfirmedListener,
 * which save the data and refresh. Button visibility is recomputed by refreshButtons from readOnly
 * and the parent form's repair start and end times.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RmaFilesActivity;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseFormFragment;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.PartInfoController;
import sg.com.meldetix.rikki.controller.RepairActivityController;
import sg.com.meldetix.rikki.controller.RmaController;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.database.model.RepairActivity;
import sg.com.meldetix.rikki.database.model.RepairActivityPart;
import sg.com.meldetix.rikki.database.model.RepairFieldCheckConfig;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.dialog.AddRepairActivityDialogFragment;
import sg.com.meldetix.rikki.dialog.PartConfirmFragment;
import sg.com.meldetix.rikki.dialog.PhotoDialogFragment;
import sg.com.meldetix.rikki.listener.OnPartConfirmedListener;
import sg.com.meldetix.rikki.listener.OnRepairActivitySavedListener;

/**
 * Handles its own button clicks and acts as the listener for both the activity editor dialog and
 * the part confirmation dialog.
 */
public class RepairActivityFragment extends BaseFormFragment implements View.OnClickListener, OnRepairActivitySavedListener, OnPartConfirmedListener {
    private static final String ARG_RMA_NUMBER = "ARG_RMA_NUMBER";
    /**
     * Replaced as a whole on each refresh rather than changed in place; the adapter holds no copy
     * of its own.
     */
    private List<RepairActivity> repairActivityList;
    private RepairActivityAdapter repairActivityAdapter;
    private RecyclerView rvRepairActivityListing;
    private OnFragmentInteractionListener mListener;
    private RepairActivityController repairActivityController;
    private String rmaNumber;
    private Button btnNewRecord;
    private Button btnPhoto;
    private Button btnFile;
    private Button btnConfirm;
    /**
     * Loaded once per view creation by the machine's product code and handed to every add/edit
     * dialog.
     */
    private RepairFieldCheckConfig repairFieldCheckConfig;
    /**
     * Reloaded in refreshBtnConfirm but set to the parent's form object in the confirm paths, so
     * it can point to either a stored copy or the live form.
     */
    private RmaTransaction rma;
    private RmaController rmaController;
    private PartInfoController partInformationController;
    /**
     * Starts empty and is filled only by refreshBtnConfirm; the confirm dialog works on the list
     * as of that last reload.
     */
    private List<PartChangeInformation> partChangeInformationList = new ArrayList<>();
    /**
     * Read once in initView; a non-null value means the repair was already ended and locks the
     * end-repair button.
     */
    private String endDateStr;
    private Button btnEndRepair;

    /**
     * Tab fragments may become visible without being recreated, so button state is recomputed each
     * time the page is shown. The pager may mark the page visible before its view exists;
     * onCreateView sets the buttons then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getView() != null) {
            refreshButtons();
        }

    }

    /**
     * Read-only mode hides all four action buttons, and the confirm button keeps the hidden state
     * initView gave it. Otherwise photo and file are always shown, end-repair appears once a start
     * time exists, and new-record and the confirm check need an end time as well. Example: start
     * set, end not set gives end-repair visible and enabled with new-record hidden. With both set,
     * end-repair's enabled state is left as initView or the end dialog set it.
     */
    private void refreshButtons() {
        if (readOnly) {
            btnPhoto.setVisibility(View.GONE);
            btnFile.setVisibility(View.GONE);
            btnEndRepair.setVisibility(View.GONE);
            btnNewRecord.setVisibility(View.GONE);
        } else {
            boolean hasStartTime = getParentActivity().getForm().checkRepairStartDateTime();
            boolean hasEndTime = getParentActivity().getForm().checkRepairEndDateTime();

            // Reset to hidden first so each call starts from a known state, whatever the previous
            // visibility was.
            btnEndRepair.setVisibility(View.GONE);
            btnPhoto.setVisibility(View.VISIBLE);
            btnFile.setVisibility(View.VISIBLE);

            btnNewRecord.setVisibility(View.GONE);
            if (hasStartTime) {
                btnEndRepair.setVisibility(View.VISIBLE);
                if (hasEndTime) {
                    btnNewRecord.setVisibility(View.VISIBLE);
                    // This is the only caller of refreshBtnConfirm, so the confirm button never
                    // appears before a repair end time is recorded.
                    refreshBtnConfirm();
                } else {
                    btnEndRepair.setEnabled(true);
                }
            }
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param rmaNumber RMA Number
     * @return A new instance of fragment RepairActivityFragment.
     */

    public static RepairActivityFragment newInstance(Context context, String rmaNumber, boolean readOnly) {
        RepairActivityFragment fragment = new RepairActivityFragment();
        fragment.setFormTitle(context.getString(R.string.lbl_repair_activity));
        fragment.repairActivityList = new ArrayList<>();
        // An argument, so a fragment the system recreates still has it.
        Bundle args = new Bundle();
        args.putString(ARG_RMA_NUMBER, rmaNumber);
        fragment.setArguments(args);
        fragment.setReadOnly(readOnly);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read here, before onCreateView, because every controller lookup there uses the
        // RMA number.
        rmaNumber = getArguments().getString(ARG_RMA_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_repair_activity, container, false);

        // Every later method uses these controller fields, so refresh and refreshBtnConfirm depend
        // on this method having run first.
        repairActivityController = Session.getInstance()
                .getControllerHelper(getActivity()).getRepairActivityController();

        partInformationController = Session.getInstance()
                .getControllerHelper(getActivity()).getPartInfoController();

        rmaController = Session.getInstance().getControllerHelper(getActivity())
                .getRmaController();
        rma = rmaController.getRmaByRmaNumber(rmaNumber);

        // Reads the parent form's machine directly, so the form must already have a machine when
        // this view is created.
        repairFieldCheckConfig = Session.getInstance().getControllerHelper(getActivity())
                .getRepairFieldCheckConfigController().getRepairFieldCheckConfigByMaterialNumber(getParentActivity().getForm().getMachine().getProductCode());
        repairActivityList = repairActivityController.getRepairActivitiesByRMANumber(rmaNumber);

        initView(view);

        // Disables the views before refreshButtons runs; refreshButtons then hides the action
        // buttons for read-only use.
        if (readOnly) {
            disableAllViews(view);
        }

        refreshButtons();
        return view;

    }

    /**
     * Reloads the RMA and its part list so the decision uses saved data. The button is shown
     * first, then hidden by either rule below. Example: header status "R0007" with no
     * mobile-originated parts keeps it visible. The label then depends on whether used parts were
     * already confirmed.
     */
    private void refreshBtnConfirm() {
        if (rmaController != null) {
            rma = rmaController.getRmaByRmaNumber(rmaNumber);
            partChangeInformationList = partInformationController.getPartInfoByRMANumber(rmaNumber);

            btnConfirm.setVisibility(View.VISIBLE);

            // Hidden when the header status differs from "R0007" and the item category is 2; any
            // other category leaves this rule without effect.
            if (!rma.getRmaHeaderStatus().equals("R0007")
                    && rma.getItemCategory() == 2) {
                btnConfirm.setVisibility(View.GONE);
            }

            // Any part that came from the mobile side with a missing stock type or stock type
            // "ZFP2" hides the button, and the loop stops at the first such part.
            for (PartChangeInformation part : partChangeInformationList) {
                if (part.getFromMobile() == 1) {
                    if (part.getStockType() == null || part.getStockType().equals("ZFP2")) {
                        btnConfirm.setVisibility(View.GONE);
                        break;
                    }
                }
            }
            if (rma.isMobileConfirmedUsedPart()) {
                btnConfirm.setText(getString(R.string.lbl_update_confimed_quantity));
            } else {
                btnConfirm.setText(getString(R.string.lbl_confirm_final_visit));
            }
        }
    }

    /**
     * Every button routes to this fragment's onClick, which tells them apart by view id. The
     * confirm button starts hidden until refreshBtnConfirm decides otherwise.
     */
    private void initView(View view) {
        rvRepairActivityListing = view.findViewById(R.id.rvRepairActivityListing);

        btnNewRecord = view.findViewById(R.id.btnNewRecord);
        btnNewRecord.setOnClickListener(this);

        btnPhoto = view.findViewById(R.id.btnPhoto);
        btnPhoto.setOnClickListener(this);

        btnFile = view.findViewById(R.id.btnFile);
        btnFile.setOnClickListener(this);

        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        btnConfirm.setVisibility(View.GONE);

        btnEndRepair = view.findViewById(R.id.btnEndRepair);
        btnEndRepair.setOnClickListener(this);

        endDateStr = getParentActivity().getForm().getEndRepairDateForDisplay();
        // If an end date is already stored, the button shows it and is disabled so the repair
        // cannot be ended twice.
        if (endDateStr != null) {
            btnEndRepair.setText(endDateStr);
            btnEndRepair.setEnabled(false);
        }

        // The adapter keeps no data of its own and reads repairActivityList on each call.
        repairActivityAdapter = new RepairActivityAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getParentActivity());
        rvRepairActivityListing.setLayoutManager(linearLayoutManager);
        rvRepairActivityListing.setAdapter(repairActivityAdapter);

        // Relies on repairActivityController, which onCreateView sets before calling initView.
        refresh();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The fragment must be hosted by RmaFormActivity; any other host throws a ClassCastException
     * the first time this is called.
     */
    @Override
    public RmaFormActivity getParentActivity() {
        return (RmaFormActivity) getActivity();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == btnNewRecord.getId()) {
            RepairActivity repairActivity = new RepairActivity();
            repairActivity.setRmaNumber(rmaNumber);
            repairActivity.setIsFromWeb((byte) 0);
            // Item numbers step by 10. An empty list gives 10, and a last entry numbered 30 gives
            // 40. The number comes from the last entry in list order, not from the largest value.
            long repairItemNumber = 10;

            if (repairActivityList.size() > 0) {
                repairItemNumber = repairActivityList.get(repairActivityList.size() - 1).getRepairItemNumber();
                repairItemNumber += 10;
            }

            repairActivity.setRepairItemNumber(repairItemNumber);

            // Opened for a new record with false as the last argument, where showDialog passes
            // readOnly for existing records.
            AddRepairActivityDialogFragment addRepairActivityDialogFragment = AddRepairActivityDialogFragment.newInstance(repairFieldCheckConfig, repairActivity, getParentActivity().getForm().getGenreCode(), true, false);
            addRepairActivityDialogFragment.setListener(this);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(addRepairActivityDialogFragment, "addRepairActivityDialog")
                    .commit();
        } else if (view.getId() == btnPhoto.getId()) {
            // The photo dialog gets the parent form and is added under the same tag as the
            // activity dialog.
            PhotoDialogFragment fragment = PhotoDialogFragment.getInstance(getParentActivity().getForm());
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(fragment, "addRepairActivityDialog")
                    .commit();
        } else if (view.getId() == btnFile.getId()) {
            Intent fileActivity = new Intent(getActivity(), RmaFilesActivity.class);
            // The files screen receives the RMA number under the extra key "RMA_NUMBER".
            fileActivity.putExtra("RMA_NUMBER", rmaNumber);
            getActivity().startActivity(fileActivity);
        } else if (view.getId() == btnConfirm.getId()) {
            getParentActivity().getDialogUtil().showYesNoDialog(null, getString(R.string.msg_are_you_sure_you_want_to_confirm_used_part),
                    getString(R.string.lb_yes), new CDialogUtil.RDialogOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            rma = getParentActivity().getForm();
                            // Only on the first confirmation, each part's used quantity is set to
                            // its requested quantity and its unused quantity to 0, then saved.
                            // Example: requested 3 gives used 3 and unused 0. Later confirmations
                            // keep the quantities already set.
                            if (!rma.isMobileConfirmedUsedPart()) {
                                for (PartChangeInformation partChange : partChangeInformationList) {
                                    partChange.setConfirmUseQuantity(partChange.getItemRequestQuantity());
                                    partChange.setConfirmUnusedQuantity(0L);

                                    partInformationController.save(partChange);
                                }
                            }

                            // Unless the country passes isEPIL, the parts go to
                            // PartConfirmFragment, whose callback onPartConfirmedListener marks
                            // and saves the RMA. Otherwise the RMA is marked and saved here with
                            // no further dialog.
                            if(!ApplicationConstants.isEPIL(rma.getCountryId())){
                                PartConfirmFragment partConfirmFragment = PartConfirmFragment.newInstance(getActivity(), partChangeInformationList);
                                partConfirmFragment.setListener(RepairActivityFragment.this);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .add(partConfirmFragment, "partDialogFragment")
                                        .commit();
                            }
                            else{
                                rma.setMobileConfirmedUsedPart(true);
                                rmaController.saveRmaTransaction(rma);
                                refresh();
                            }
                        }
                    }, getString(R.string.lb_cancel), null).show();
        } else if (view.getId() == btnEndRepair.getId()) {
            getParentActivity().getDialogUtil().showYesNoDialog(null, getString(R.string.msg_are_you_sure_you_want_to_stop_repair),
                    getString(R.string.lb_yes), new CDialogUtil.RDialogOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            // The button text becomes the value returned for the form.
                            // refreshButtons then re-reads the form's start and end checks to
                            // decide whether new-record and confirm appear.
                            btnEndRepair.setText(getCurrentDateTime(getParentActivity().getForm()));
                            btnEndRepair.setEnabled(false);
                            refreshButtons();
                        }
                    }, getString(R.string.lb_cancel), null).show();
        }
    }

    /**
     * Opens an existing activity for editing and passes readOnly, so in read-only mode the dialog
     * gets that flag.
     */
    public void showDialog(RepairActivity repairActivity) {
        AddRepairActivityDialogFragment addRepairActivityDialogFragment = AddRepairActivityDialogFragment.newInstance(repairFieldCheckConfig, repairActivity, getParentActivity().getForm().getGenreCode(), true, readOnly);
        addRepairActivityDialogFragment.setListener(this);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(addRepairActivityDialogFragment, "addRepairActivityDialog")
                .commit();
    }

    /**
     * Reloads the whole list from the controller and redraws every card; there are no item-level
     * change notices.
     */
    public void refresh() {
        repairActivityList = repairActivityController.getRepairActivitiesByRMANumber(rmaNumber);
        repairActivityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRepairActivitySaved(RepairActivity model, boolean addRemarks) {
        // The addRemarks flag plays no part here. The activity is saved, then the list is reloaded
        // so the new or changed card shows.
        repairActivityController.saveRepairActivity(model);

        refresh();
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

    /**
     * form holds the model bound to this holder, so the click handlers act on the item currently
     * shown after the holder is reused.
     */
    protected class RepairActivityViewHolder extends RecyclerView.ViewHolder {
        public RepairActivity form;
        public CardView cvRepairActivity;
        public TextView tvFaultAnalysis;
        public EditText tvFaultDescription;
        public EditText tvFaultRemarks;
        public EditText tvErrorCode;
        public EditText tvActionTaken;
        public EditText tvRemedyNotes;
        public EditText tvPart;

        public RepairActivityViewHolder(View itemView) {
            super(itemView);

            // The root of the item layout must be a CardView, or this cast throws.
            cvRepairActivity = (CardView) itemView;
            tvFaultAnalysis = itemView.findViewById(R.id.tvFaultAnalysis);
            tvFaultDescription = itemView.findViewById(R.id.tvFaultDescription);
            tvFaultRemarks = itemView.findViewById(R.id.tvFaultRemarks);
            tvErrorCode = itemView.findViewById(R.id.tvErrorCode);
            tvActionTaken = itemView.findViewById(R.id.tvActionTaken);
            tvRemedyNotes = itemView.findViewById(R.id.tvRemedyNotes);

            tvPart = itemView.findViewById(R.id.etParts);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(form);
                }
            });

            // The long press leads to deletion, which showLongDialog allows only for records
            // created on the device.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showLongDialog(form);
                    // Consumed, so the long press does not also count as a click and open the
                    // edit dialog.
                    return true;
                }
            });
        }
    }

    protected class RepairActivityAdapter extends RecyclerView.Adapter<RepairActivityViewHolder> {

        @Override
        public int getItemCount() {
            return repairActivityList.size();
        }

        @Override
        public void onBindViewHolder(RepairActivityViewHolder holder, int position) {
            RepairActivity model = repairActivityList.get(position);

            // Stored on the holder so clicks on a reused card open the right record.
            holder.form = model;
            holder.tvFaultAnalysis.setText(model.getFaultAnalysis());
            holder.tvFaultDescription.setText(model.getDescription());
            holder.tvFaultRemarks.setText(model.getFaultAnalysisRemarks());
            holder.tvErrorCode.setText(model.getErrorCode());
            holder.tvActionTaken.setText(model.getRemedyDescription());
            holder.tvRemedyNotes.setText(model.getRemedyRemarks());

            // Builds one line per part: its material description with the confirmed quantity in
            // brackets. Example: two parts give "Filter (2)" and "Pump (1)" on separate lines.
            List<RepairActivityPart> rmaRepairActivityPartList = new ArrayList<>();
            String parts = "";
            rmaRepairActivityPartList = model.getRmaRepairActivityParts();

            for (int i = 0; i < rmaRepairActivityPartList.size(); i++) {
                RepairActivityPart repairActivityPart = rmaRepairActivityPartList.get(i);

                // The newline is added before the lookup, so a part with no matching record still
                // adds an empty line.
                if (i != 0) {
                    parts += "\n";
                }
                // Runs one lookup per part each time a card is bound, matching by RMA number and
                // line number.
                PartChangeInformation partChangeInformation = partInformationController.getPartInfoByLineNumber(rmaNumber, repairActivityPart.getRmaLineNumber().intValue());

                if (partChangeInformation != null) {
                    parts += partChangeInformation.getMaterialDescription() + " (" + partChangeInformation.getConfirmUseQuantity() + ")";
                }
            }

            holder.tvPart.setText(parts);
        }

        @Override
        public RepairActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_repair_activity, parent, false);
            return new RepairActivityViewHolder(itemView);
        }
    }

    /**
     * Only records with isFromWeb equal to 0, as set on new records in onClick, can be deleted.
     * For any other record the long press does nothing, though it is still consumed.
     */
    private void showLongDialog(RepairActivity repairActivity) {

        if (repairActivity.getIsFromWeb() == 0) {
            getParentActivity().getDialogUtil().showYesNoDialog(null, getString(R.string.msg_are_you_sure_you_want_to_delete_this_item),
                    getString(R.string.lb_yes), new CDialogUtil.RDialogOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            // Deletes the record, then reloads the whole list so the card
                            // disappears.
                            repairActivityController.delete(repairActivity);
                            refresh();
                        }
                    }, getString(R.string.lb_cancel), null).show();

        }


    }

    /**
     * Called back by PartConfirmFragment. It marks the parent form as confirmed and changes the
     * label right away, without waiting for refreshBtnConfirm. It then saves the RMA and reloads
     * the list so the confirmed quantities show in the parts text.
     */
    @Override
    public void onPartConfirmedListener() {
        rma = getParentActivity().getForm();
        rma.setMobileConfirmedUsedPart(true);
        btnConfirm.setText(getString(R.string.lbl_update_confimed_quantity));

        rmaController.saveRmaTransaction(rma);

        refresh();
    }
}
