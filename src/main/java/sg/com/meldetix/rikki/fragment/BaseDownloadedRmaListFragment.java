/*
 * Lists downloaded RMA transactions as cards in a RecyclerView, or shows an empty-state message
 * when there are none. Concrete subclasses supply refresh(), which runs on every resume and each
 * time the page becomes visible. Results arrive through onRMADownloaded, which swaps the list the
 * adapter reads and redraws it. The adapter turns each RmaTransaction into a card with a status
 * icon, header and background colors, a combined status text and a reformatted creation date.
 * Tapping a card opens RmaFormActivity for that RMA number.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.BaseFragment;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.database.model.RmaTransaction;

public abstract class BaseDownloadedRmaListFragment extends BaseFragment {
    /**
     * This is assigned in onCreateView after the views are built, and stays null until then.
     */
    protected ControllerHelper controllerHelper;
    /**
     * The list starts empty so the adapter count and the empty-state check work before any
     * download arrives.
     */
    protected List<RmaTransaction> rmaList = new ArrayList<>();
    protected RecyclerView recycleView;
    protected SelectedRmaFormAdapter adapter;
    protected TextView tvNoRma;
    protected FloatingActionButton submitAllBtn;
    protected FloatingActionButton fetchUpdateBtn;

    /**
     * The superclass is notified first. The refresh and the empty-state toggle run only when the
     * page becomes visible. If this happens before onCreateView, the views are still null, and
     * toggleNoRmaView's null check covers that.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refresh();
            toggleNoRmaView();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_rma_listing, container, false);
        initViews(view);
        controllerHelper = Session.getInstance().getControllerHelper(getActivity());
        return view;
    }

    /**
     * Refreshes on every resume, including after the RmaFormActivity opened from a card closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void initViews(View view) {
        recycleView = view.findViewById(R.id.recycleView);
        tvNoRma = view.findViewById(R.id.tvNoRma);

        // This compares the exact runtime class, so a further subclass of either class, or any
        // other subclass, keeps the layout's default message.
        if(this.getClass() == OpenRmaListFragment.class){
            tvNoRma.setText(getString(R.string.lbl_no_rma_assigned));
        }else if (this.getClass() == CompletedRmaListFragment.class){
            tvNoRma.setText(getString(R.string.lbl_no_completed_rma));
        }

//set layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(layoutManager);

// setup adapter
        adapter = new SelectedRmaFormAdapter();
        recycleView.setAdapter(adapter);


        submitAllBtn = view.findViewById(R.id.submitAllBtn);
        fetchUpdateBtn = view.findViewById(R.id.fetchUpdateBtn);
    }

    /**
     * The reference is replaced, not copied, so the adapter now reads the caller's list. The
     * adapter must already exist, so this needs onCreateView to have run.
     */
    public void onRMADownloaded(List<RmaTransaction> rmaList) {
        this.rmaList = rmaList;
        adapter.notifyDataSetChanged();
        toggleNoRmaView();
    }

    /**
     * A null tvNoRma means the views are not built yet, and nothing changes. Otherwise exactly one
     * of the message and the list is visible afterwards.
     */
    protected void toggleNoRmaView() {
        if(tvNoRma != null) {
            if (rmaList.size() > 0) {
                tvNoRma.setVisibility(View.GONE);
                recycleView.setVisibility(View.VISIBLE);
            } else {
                tvNoRma.setVisibility(View.VISIBLE);
                recycleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This is an inner, non-static class so it can read rmaList and call the enclosing fragment's
     * getActivity(), getContext() and startActivity().
     */
    public class SelectedRmaFormAdapter extends RecyclerView.Adapter<SelectedRmaFormAdapter.FormViewHolder> {

        @Override
        public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_rma_list, parent, false);
            return new FormViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FormViewHolder holder, int position) {
            RmaTransaction rmaObj = rmaList.get(position);
            holder.tvRmaNumber.setText(rmaObj.getRmaNumber());
            holder.tvNoOfVisit.setText("Visit #: " + rmaObj.getRepairTimeNumber());
            // Form status 3 takes priority and shows a white-tinted alarm icon. Otherwise a red
            // alert shows when the header status characters at indices 1 to 4, parsed as an
            // integer, are at least 8, getNvRamRequired() is 1 and isNvRamCaptured() is 0. For
            // example, '0009' gives 9 and passes. That status must have at least five characters,
            // and those four must be digits. In every other case the icon is cleared, so a
            // recycled card shows none.
            if (rmaObj.getFormStatus() == 3) {
                holder.ivStatus.setImageDrawable(getActivity().getDrawable(R.drawable.ic_alarm_white_24dp));
                holder.ivStatus.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
            }else if(rmaObj.getFormStatus() != 3 && Integer.parseInt(rmaObj.getRmaHeaderStatus().substring(1, 5)) >= 8 && rmaObj.getNvRamRequired() == 1 && rmaObj.isNvRamCaptured() == 0){
                holder.ivStatus.setImageDrawable(getActivity().getDrawable(android.R.drawable.ic_dialog_alert));
                holder.ivStatus.setColorFilter(ContextCompat.getColor(getContext(), R.color.cpb_red), PorterDuff.Mode.MULTIPLY);
            }
            else{
                holder.ivStatus.setImageDrawable(null);
            }

            //The color of the bar where no of visit is displayed
            if(( !rmaObj.getRepairTimeNumber().isEmpty()) && Integer.parseInt(rmaObj.getRepairTimeNumber()) <= Integer.parseInt("1")){
                holder.headerView.setBackgroundColor(Color.rgb(0,122,201));
            } else {
                holder.headerView.setBackgroundColor(Color.rgb(34,139,34));
            }

            // Sync status "1" gives an orange background, "2" yellow, and anything else white. The
            // default case resets a recycled card's color.
            switch (rmaObj.getSyncStatus()){
                case "1":
                    holder.contentView.setBackgroundColor(android.graphics.Color.rgb(255,155,119));
                    break;
                case "2":
                    holder.contentView.setBackgroundColor(android.graphics.Color.rgb(255,255,82));
                    break;
                default:
                    holder.contentView.setBackgroundColor(android.graphics.Color.rgb(255,255,255));
            }

            // The appointment row shows only when there is a latest appointment date. Otherwise it
            // is hidden, so a recycled card does not keep another RMA's date.
            if(rmaObj.getAppointmentInformation() != null && rmaObj.getAppointmentInformation().getLatestAppointmentDate() != null) {
                holder.tvAppointmentDate.setText(rmaObj.getAppointmentInformation().getLatestAppointmentDate());
                holder.llAppointmentDate.setVisibility(View.VISIBLE);
            }else{
                holder.llAppointmentDate.setVisibility(View.GONE);
            }
            // Machine and customer are read without null checks, so every bound RMA needs both.
            holder.tvModelDescription.setText(rmaObj.getMachine().getModelDescription());
            holder.tvProblemDescription.setText(rmaObj.getProblemDescription());
            // Name and address parts are joined with single spaces; a null part appears as the
            // text "null".
            holder.tvCustomerName.setText(rmaObj.getCustomer().getGivenName() + " " + rmaObj.getCustomer().getFamilyName());
            holder.tvAddress.setText(rmaObj.getCustomer().getAddress1() + " " + rmaObj.getCustomer().getAddress2() + " " + rmaObj.getCustomer().getAddress3());
            holder.tvPhoneNumber.setText(rmaObj.getCustomer().getMobileNumber());
            // if there's no concurrent status or concurrent status is empty, then display 'header status' only
            if (rmaObj.getRmaConcurrentStatusName() == null || rmaObj.getRmaConcurrentStatusName().isEmpty() || rmaObj.getRmaConcurrentStatusName().equals("")){
                holder.tvRmaStatus.setText(rmaObj.getRmaHeaderStatusName());
            }else{
                // Else display ->   'header status / concurrent status'
                holder.tvRmaStatus.setText(rmaObj.getRmaHeaderStatusName() + " / " + rmaObj.getRmaConcurrentStatusName());
            }


            // The stored creation date is converted from yyyy-MM-dd HH:mm:ss to yyyy/MM/dd, which
            // drops the time. A null or unparseable value leaves the date text empty, and a parse
            // failure is only printed.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.ENGLISH);
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd",  Locale.ENGLISH);
            Date date = null;
            String formattedDate = "";
            try {
                if(rmaObj.getCreatedDate() != null) {
                    date = inputFormat.parse(rmaObj.getCreatedDate());
                    formattedDate = outputFormat.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.tvRmaDate.setText(formattedDate);
            holder.tvSerialNumber.setText("SN: " + rmaObj.getSerialNumber());
            holder.tvWarrantyStatus.setText(rmaObj.getWarrantyStatus());
            // The listener is replaced on every bind and captures this position's rmaObj. Each
            // card therefore opens the RMA it shows, passing its number as the RMA_NUMBER extra.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), RmaFormActivity.class);
                    intent.putExtra("RMA_NUMBER", rmaObj.getRmaNumber());
                    startActivity(intent);
                }
            });
        }

        /**
         * The count comes from whichever list onRMADownloaded last set, or the initial empty list.
         */
        @Override
        public int getItemCount() {
            return rmaList.size();
        }

        /**
         * Every card view is looked up once here, so binding does not search the layout again.
         */
        public class FormViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout headerView;
            private final LinearLayout contentView;
            private final TextView tvRmaNumber;
            private final TextView tvNoOfVisit;
            private final ImageView ivStatus;
            private final TextView tvModelDescription;
            private final LinearLayout llAppointmentDate;
            private final TextView tvAppointmentDate;
            private final TextView tvProblemDescription;
            private final TextView tvCustomerName;
            private final TextView tvAddress;
            private final TextView tvPhoneNumber;
            private final TextView tvRmaStatus;
            private final TextView tvRmaDate;
            private final TextView tvSerialNumber;
            private final TextView tvWarrantyStatus;

            FormViewHolder(View view) {
                super(view);
                headerView = view.findViewById(R.id.headerView);
                contentView = view.findViewById(R.id.contentView);
                tvRmaNumber = view.findViewById(R.id.tvRmaNumber);
                tvNoOfVisit = view.findViewById(R.id.tvNoOfVisit);
                ivStatus = view.findViewById(R.id.ivStatus);
                tvModelDescription = view.findViewById(R.id.tvModelDescription);
                llAppointmentDate = view.findViewById(R.id.llAppointmentDate);
                tvAppointmentDate = view.findViewById(R.id.tvAppointmentDate);
                tvProblemDescription = view.findViewById(R.id.tvProblemDescription);
                tvCustomerName = view.findViewById(R.id.tvCustomerName);
                tvAddress = view.findViewById(R.id.tvAddress);
                tvPhoneNumber = view.findViewById(R.id.tvPhoneNumber);
                tvRmaStatus = view.findViewById(R.id.tvRmaStatus);
                tvRmaDate = view.findViewById(R.id.tvRmaDate);
                tvSerialNumber = view.findViewById(R.id.tvSerialNumber);
                tvWarrantyStatus = view.findViewById(R.id.tvWarrantyStatus);
            }


        }
    }


    /**
     * Subclasses load their RMAs here. This is called from onResume and whenever the page becomes
     * visible, and loaded data is shown through onRMADownloaded.
     */
    public abstract void refresh();

    /**
     * The host must be RMAListActivity; any other host fails with a ClassCastException. Before the
     * fragment is attached this returns null.
     */
    public RMAListActivity getParentActivity() {
        return (RMAListActivity) getActivity();
    }
}
