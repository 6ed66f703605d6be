/*
 * Shows the part-change lines of one RMA, lets the user add or edit them through a dialog and
 * delete lines created on mobile, and explains why adding is blocked. onCreateView fetches the
 * controllers from Session, loads the part list and the RMA by number, wires the RecyclerView and
 * calls initView, which derives the add button and warning texts from the RMA's flags and the
 * parts' R3 flags. refresh reloads both from the database and reruns initView; it follows becoming
 * visible, saving a part, a successful sync and a delete. The RMA's service type and warranty
 * status choose between the billing SKU dialog and the part dialog, and the sync callbacks either
 * refresh, offer to purge the RMA, or mark it as failed.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.activity.base.BaseFormActivity;
import sg.com.meldetix.rikki.base.BaseFormFragment;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.PartInfoController;
import sg.com.meldetix.rikki.controller.RmaController;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.dialog.AddBillingSkuPartDialogFragment;
import sg.com.meldetix.rikki.dialog.AddPartDialogFragment;
import sg.com.meldetix.rikki.listener.OnBillingSkuPartSavedListener;
import sg.com.meldetix.rikki.listener.OnPartSavedListener;
import sg.com.meldetix.rikki.listener.OnPartSyncedListener;
import sg.com.meldetix.rikki.model.GlobalVariable;
import sg.com.meldetix.rikki.util.ToastUtil;

public class PartInfoFragment extends BaseFormFragment implements OnPartSavedListener, OnBillingSkuPartSavedListener, View.OnClickListener, OnPartSyncedListener {

    private final static String ARG_RMA_NUMBER = "ARG_RMA_NUMBER";

    private String rmaNumber;
    private View mView;
    private RecyclerView rvPartListing;
    /**
     * refresh replaces this list rather than changing it; the adapter reads the field on each
     * call, so notifyDataSetChanged after the reassignment shows the new data.
     */
    private List<PartChangeInformation> partChangeInformationList = new ArrayList<>();
    private RMAPartAdapter rmaPartAdapter;
    private PartInfoController partInfoController;
    private RmaTransaction rma;
    private Button btnNewRecord;
    private TextView tvUnableAddPartMsg, tvR3ConfirmationErrMsg, tvCheckInkResultMsg, tvStockNa;
    private LinearLayout llError;
    private RmaController rmaController;

    /**
     * The RMA number travels as an argument, so a fragment the system recreates still has it.
     */
    public static PartInfoFragment newInstance(Context ctx, String rmaNumber, boolean readOnly) {
        PartInfoFragment fragment = new PartInfoFragment();
        fragment.setFormTitle(ctx.getString(R.string.lbl_part_change_info));
        Bundle args = new Bundle();
        args.putString(ARG_RMA_NUMBER, rmaNumber);
        fragment.setArguments(args);
        fragment.setReadOnly(readOnly);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The controllers are set only in onCreateView, so a visibility hint that arrives
            // before the view exists skips the refresh.
            if (rmaController != null && partInfoController != null)
                refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been built through newInstance; without arguments
        // getArguments returns null.
        rmaNumber = getArguments().getString(ARG_RMA_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_part_info, container, false);

        // The data is loaded before the views are found because initView reads rma and the part
        // list.
        partInfoController = Session.getInstance().getControllerHelper(getActivity()).getPartInfoController();
        partChangeInformationList = partInfoController.getPartInfoByRMANumber(rmaNumber);
        rmaController = Session.getInstance().getControllerHelper(getActivity()).getRmaController();
        rma = rmaController.getRmaByRmaNumber(rmaNumber);

        rvPartListing = (RecyclerView) mView.findViewById(R.id.rvPartListing);
        btnNewRecord = (Button) mView.findViewById(R.id.btnNewRecord);
        tvUnableAddPartMsg = (TextView) mView.findViewById(R.id.tvUnableAddPartMsg);
        tvR3ConfirmationErrMsg = (TextView) mView.findViewById(R.id.tvR3ConfirmationErrMsg);
        llError = (LinearLayout) mView.findViewById(R.id.llError);
        tvCheckInkResultMsg = (TextView) mView.findViewById(R.id.tvCheckInkResultMsg);
        tvStockNa = (TextView) mView.findViewById(R.id.tvStockNa);

        btnNewRecord.setOnClickListener(this);
        rmaPartAdapter = new RMAPartAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getParentActivity());

        rvPartListing.setLayoutManager(linearLayoutManager);
        rvPartListing.setAdapter(rmaPartAdapter);

        initView();

        // Views are disabled after initView so the read-only state overrides what initView set up.
        if (readOnly) {
            disableAllViews(mView);
        }
        return mView;
    }

    private void initView() {
        rma.checkRepairStartDateTime();
        rma.checkRepairEndDateTime();

        if (!readOnly) {
            btnNewRecord.setVisibility(View.VISIBLE);

            // The initial value is always replaced by the branch below before it is read.
            boolean hasError = true;

            // Any one of the three blocking conditions hides the add button; the checks below then
            // pick the message for the first condition that fails, in this same order.
            if (!rma.isOkToAddHeader() || rma.isAddPartBlockFlag() == 1 || !rma.isCanAddPrintHead()) {
                btnNewRecord.setVisibility(View.GONE);
                tvUnableAddPartMsg.setVisibility(View.VISIBLE);
                hasError = true;
            } else {
                hasError = false;
            }

            if (!rma.isOkToAddHeader()) {
                tvUnableAddPartMsg.setText(getString(R.string.msg_not_ok_to_add_header));
            } else if (rma.isAddPartBlockFlag() == 1) {
                tvUnableAddPartMsg.setText(getString(R.string.msg_add_part_block));
            } else if (!rma.isCanAddPrintHead()) {
                tvUnableAddPartMsg.setText(getString(R.string.msg_not_ok_to_add_print_head));
            }

            String r3ErrorMsg = null;

            // Any line whose approved flag is -2 or -1, or whose reserved or confirmed flag is -1,
            // hides the add button and sets the generic error text. The first line with a
            // confirmation error description appends it and ends the loop, so later lines are not
            // checked; for example, a flagged first line and a described second line give the
            // generic text followed by " RMA Confirmation Error: " and that description.
            for (PartChangeInformation partChangeInformation : partChangeInformationList) {
                if (partChangeInformation.getR3ApprovedFlag() == -2 || partChangeInformation.getR3ApprovedFlag() == -1 || partChangeInformation.getR3ReservedFlag() == -1 || partChangeInformation.getR3ConfirmedFlag() == -1) {
                    r3ErrorMsg = getString(R.string.msg_rma_request_contains_errors);
                    btnNewRecord.setVisibility(View.GONE);

                }
                if (partChangeInformation.getR3ConfirmedErrorDescription() != null) {
                    // When no generic text was set, the message starts with the leading space of
                    // the appended label.
                    r3ErrorMsg = (r3ErrorMsg == null ? "" : r3ErrorMsg) + " RMA Confirmation Error: " + partChangeInformation.getR3ConfirmedErrorDescription();
                    break;
                }
            }

            if (r3ErrorMsg != null) {
                tvR3ConfirmationErrMsg.setText(r3ErrorMsg);
                tvR3ConfirmationErrMsg.setVisibility(View.VISIBLE);
                hasError = true;
            }

            // Stock is checked only while the button is still shown; this case does not set
            // hasError.
            if (btnNewRecord.getVisibility() == View.VISIBLE && !isSpareAvailable()) {
                btnNewRecord.setVisibility(View.GONE);
                tvStockNa.setVisibility(View.VISIBLE);
            }

            // Only results 4, 5 and 6 show a message; every other value leaves the text view
            // unchanged.
            List<Integer> warningList = Arrays.asList(4, 5, 6);
            if (warningList.contains(rma.getCheckInkResult())) {
                int checkInkResult = rma.getCheckInkResult();
                String errorMsg = "";
                switch (checkInkResult) {
                    case 4:
                        errorMsg = getString(R.string.msg_check_ink_result_4);
                        break;
                    case 5:
                        errorMsg = getString(R.string.msg_check_ink_result_5);
                        break;
                    case 6:
                        errorMsg = getString(R.string.msg_check_ink_result_6);
                        break;
                }
                tvCheckInkResultMsg.setVisibility(View.VISIBLE);
                tvCheckInkResultMsg.setText(errorMsg);
                hasError = true;
            }

            // The error container is shown when any message above set hasError, and hidden
            // otherwise.
            if (hasError) {
                llError.setVisibility(View.VISIBLE);
            } else {
                llError.setVisibility(View.GONE);
            }


        } else {
            // In read-only mode the add button and every warning are hidden, whatever the RMA's
            // state.
            btnNewRecord.setVisibility(View.GONE);
            tvUnableAddPartMsg.setVisibility(View.GONE);
            tvR3ConfirmationErrMsg.setVisibility(View.GONE);
            tvCheckInkResultMsg.setVisibility(View.GONE);
            tvStockNa.setVisibility(View.GONE);
            llError.setVisibility(View.GONE);
        }


    }

    private boolean isSpareAvailable() {
        // Service type P2 with warranty status EC counts billing SKUs; every other case counts
        // spare-part records. The service type must be non-null, while a null warranty status
        // simply fails the test.
        if (rma.getServiceType().equals("P2") && "EC".equals(rma.getWarrantyStatus())) {
            List<?> billingSkuList = Session.getInstance().getControllerHelper(getActivity()).getBillingSkuController().getBillingSkusByRMANumber(rmaNumber);
            if (billingSkuList.size() > 0) return true;
        } else {
            List<?> sparePartInformationList = Session.getInstance().getControllerHelper(getActivity()).getSpareInfoController().getSparePartInfoByRMANumber(rmaNumber);
            if (sparePartInformationList.size() > 0) return true;
        }

        return false;
    }

    @Override
    public BaseFormActivity getParentActivity() {
        return (BaseFormActivity) this.getActivity();
    }

    /**
     * Reloads both the part list and the RMA so flags changed by a save or a sync are reflected in
     * the warnings as well as in the rows.
     */
    public void refresh() {
        partChangeInformationList = partInfoController.getPartInfoByRMANumber(rmaNumber);
        rma = rmaController.getRmaByRmaNumber(rmaNumber);
        rmaPartAdapter.notifyDataSetChanged();

        initView();
    }

    @Override
    public void onPartSaved(PartChangeInformation record) {
        // Both dialog callbacks persist the record before refreshing, so the reloaded list already
        // contains it.
        partInfoController.save(record);
        refresh();
    }

    @Override
    public void onBillingSkuPartSaved(PartChangeInformation record) {
        partInfoController.save(record);
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnNewRecord.getId()) {
            final PartChangeInformation partChangeInformation = new PartChangeInformation();
            // New lines start in status CRTD with quantity 1 and are marked as created on mobile,
            // which is what later allows deleting them by long press.
            partChangeInformation.setRunningStatusName("CRTD");
            partChangeInformation.setRmaNumber(rmaNumber);
            partChangeInformation.setFromMobile(1);
            partChangeInformation.setItemRequestQuantity(1L);

            // Line numbers go up in steps of 10 from the last line in the list: an empty list
            // gives 10, and a last line numbered 30 gives 40.
            if (partChangeInformationList.size() == 0) {
                partChangeInformation.setItemLineNumber(10L);
            } else {
                PartChangeInformation previous = partChangeInformationList.get(partChangeInformationList.size() - 1);
                partChangeInformation.setItemLineNumber(previous.getItemLineNumber() + 10L);
            }

            openPartDialog(partChangeInformation);
        }
    }

    /**
     * The same dialogs serve new and existing lines; P2 with warranty EC uses the billing SKU
     * dialog, otherwise the part dialog, and both report back through this fragment's save
     * callbacks.
     */
    private void openPartDialog(PartChangeInformation partChangeInformation) {
        if (rma.getServiceType().equals("P2") && "EC".equals(rma.getWarrantyStatus())) {
            //Add billing sku
            AddBillingSkuPartDialogFragment addPartDialogFragment = AddBillingSkuPartDialogFragment.getInstance(rma, partChangeInformation);
            addPartDialogFragment.setListener(this);
            getActivity().getSupportFragmentManager().beginTransaction().add(addPartDialogFragment, "addPartDialog").commit();
        } else {
            //Add part
            AddPartDialogFragment addPartDialogFragment = AddPartDialogFragment.getInstance(rma, partChangeInformation);
            addPartDialogFragment.setListener(this);
            getActivity().getSupportFragmentManager().beginTransaction().add(addPartDialogFragment, "addPartDialog").commit();
        }
    }

    @Override
    public void onPartSyncedSuccess() {
        refresh();
    }

    @Override
    public void onPartSyncedOutdated() {
        // Yes purges the local RMA, clears the cached RMA list, opens the RMA list screen and
        // finishes this activity; cancel leaves everything as it is.
        getParentActivity().getDialogUtil().showYesNoDialog(null, getString(R.string.msg_part_sync_failed_delete), getString(R.string.lb_yes), new CDialogUtil.RDialogOnClickListener() {
            @Override
            public void onClick(DialogInterface arg0) {
                rmaController.purgeRmaRecord(rmaNumber);
                GlobalVariable.getInstance().clearRmaList();
                getActivity().startActivity(new Intent(getActivity(), RMAListActivity.class));
                getActivity().finish();
            }
        }, getString(R.string.lb_cancel), null).show();
    }

    @Override
    public void onPartSyncedFailed() {
        // "2" marks a failed sync
        rma.setSyncStatus("2");
        // The status is saved before the toast so it persists even if the user leaves at once.
        rmaController.saveRmaTransaction(rma);

        ToastUtil.showToast(getActivity(), R.drawable.baseline_warning_white_24, getString(R.string.msg_rma_x_sync_failed, rma.getRmaNumber()), ToastUtil.TOAST_TYPE.TOAST_TYPE_INFO);
    }

    /**
     * form and formStatus are filled in by onBindViewHolder, and the click handlers read them when
     * the click happens, so a recycled holder always acts on its current row.
     */
    protected class PartRecordViewHolder extends RecyclerView.ViewHolder {
        public PartChangeInformation form;
        public RelativeLayout rlPart;
        public CardView cvPart;
        public LinearLayout contentView;
        public TextView tvLineItemNumber, tvProductDescription;
        public EditText tvPartStatus, tvStockType, tvRequestedQuantity, tvConfirmUsedQuantity;
        public int formStatus;

        public PartRecordViewHolder(View view) {
            super(view);

            this.rlPart = (RelativeLayout) view;
            cvPart = (CardView) view.findViewById(R.id.cvPart);
            contentView = (LinearLayout) view.findViewById(R.id.contentView);

            tvLineItemNumber = (TextView) view.findViewById(R.id.tvLineItemNumber);
            tvProductDescription = (TextView) view.findViewById(R.id.tvProductDescription);
            tvPartStatus = (EditText) view.findViewById(R.id.tvPartStatus);
            tvStockType = (EditText) view.findViewById(R.id.tvStockType);
            tvRequestedQuantity = (EditText) view.findViewById(R.id.tvRequestedQuantity);
            tvConfirmUsedQuantity = (EditText) view.findViewById(R.id.tvConfirmUsedQuantity);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same dialog used for adding, with the bound record, so the save
                    // callback updates that line.
                    openPartDialog(form);
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consumed, so the long press does not also count as a click and open the
                    // edit dialog.
                    showLongDialog(formStatus, form, getPosition());
                    return true;
                }
            });
        }
    }

    /**
     * Only lines with fromMobile equal to 1 can be deleted; a long press on any other line shows
     * nothing.
     */
    private void showLongDialog(int status, final PartChangeInformation partChangeInfo, final int position) {
        if (partChangeInfo.getFromMobile() == 1) {
            getParentActivity().getDialogUtil().showYesNoDialog(null, getString(R.string.msg_are_you_sure_you_want_to_delete_this_item), getString(R.string.lb_yes), new CDialogUtil.RDialogOnClickListener() {
                @Override
                public void onClick(DialogInterface arg0) {
                    partInfoController.delete(partChangeInfo);
                    refresh();
                    initView();
                }
            }, getString(R.string.lb_cancel), null).show();
        }
    }

    protected class RMAPartAdapter extends RecyclerView.Adapter<PartRecordViewHolder> {

        @Override
        public int getItemCount() {
            return partChangeInformationList.size();
        }

        @Override
        public void onBindViewHolder(PartRecordViewHolder holder, int position) {
            PartChangeInformation partChangeInformation = partChangeInformationList.get(position);

            holder.form = partChangeInformation;
            // Every bound row gets status 4.
            holder.formStatus = 4;
            holder.tvLineItemNumber.setText(partChangeInformation.getItemLineNumber() + "");
            holder.tvProductDescription.setText(partChangeInformation.getItemRequested() + " - " + partChangeInformation.getMaterialDescription());
            holder.tvPartStatus.setText(partChangeInformation.getRunningStatusName() + (TextUtils.isEmpty(partChangeInformation.getConcurrentStatusName()) ? "" : "/" + partChangeInformation.getConcurrentStatusName()));
            holder.tvStockType.setText(partChangeInformation.getStockType());
            holder.tvRequestedQuantity.setText(partChangeInformation.getItemRequestQuantity() + "");
            holder.tvConfirmUsedQuantity.setText(partChangeInformation.getConfirmUseQuantity() + "");

            // Only the last row gets 300 pixels of bottom padding; the other branch resets it,
            // because holders are reused for different positions.
            if (position == partChangeInformationList.size() - 1) {
                holder.rlPart.setPadding(0, 0, 0, 300);
            } else {
                holder.rlPart.setPadding(0, 0, 0, 0);
            }

            // The white default is set on every bind so a recycled row does not keep the error
            // colour; the flag test matches the one in initView.
            int bgColor = Color.rgb(255, 255, 255);

            if (partChangeInformation.getR3ApprovedFlag() == -2 || partChangeInformation.getR3ApprovedFlag() == -1 || partChangeInformation.getR3ReservedFlag() == -1 || partChangeInformation.getR3ConfirmedFlag() == -1) {
                bgColor = Color.rgb(255, 155, 119);
            }

            holder.contentView.setBackgroundColor(bgColor);
        }

        @Override
        public PartRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_part_record, parent, false);
            return new PartRecordViewHolder(v);
        }
    }
}
