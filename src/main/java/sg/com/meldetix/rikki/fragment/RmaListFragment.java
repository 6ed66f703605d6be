/*
 * Lists open RMAs in a RecyclerView, one card per OpenRma. The list comes from newInstance, falls
 * back to GlobalVariable when none was given, and can be replaced later through onFetchRMA. The
 * inner adapter reads the fragment's rmaList field, so replacing the field and calling
 * notifyDataSetChanged refreshes the cards. toggleNoRmaView switches between the list and an
 * empty-state label, and when the host is RMAListActivity it also sets that activity's open-RMA
 * badge to the item count.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.base.BaseFragment;
import sg.com.meldetix.rikki.model.GlobalVariable;
import sg.com.meldetix.rikki.model.OpenRma;

public class RmaListFragment extends BaseFragment implements View.OnClickListener {

    /*
     * view
     * */
    private TextView tvFormTitle, tvNoRma;

    /*
     * list view
     * */
    private RecyclerView recycleView;

    /*
     * adapter
     * */
    private RmaFormAdapter adapter;

    /**
     * This list is set by newInstance and replaced by onFetchRMA. The adapter reads this field
     * directly rather than keeping its own copy, so a replacement shows up after
     * notifyDataSetChanged. A fragment the system recreates takes the fetched open RMAs from
     * GlobalVariable, as RMAListActivity does.
     */
    private List<OpenRma> rmaList;

    private ArrayList<String> selectedRmaList;

    /**
     * Keeps the given list by reference in the field; nothing is put in the fragment's arguments.
     */
    public static RmaListFragment newInstance(Context context, List<OpenRma> rmaList) {
        RmaListFragment fragment = new RmaListFragment();
        fragment.rmaList = rmaList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_rma_listing, container, false);
        initViews(view);
        setListeners();
        return view;
    }

    /**
     * The adapter is attached before the fallback list is loaded, which works because getItemCount
     * treats a null list as empty.
     */
    private void initViews(View view) {
        recycleView = view.findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(layoutManager);
        adapter = new RmaFormAdapter();
        recycleView.setAdapter(adapter);
        selectedRmaList = new ArrayList<>();
        adapter.notifyDataSetChanged();
        tvNoRma = view.findViewById(R.id.tvNoRma);

        // toggleNoRmaView calls size() on rmaList without the null guard that getItemCount has.
        if (rmaList == null) {
            rmaList = GlobalVariable.getInstance().getRmaList();
        }
        toggleNoRmaView();

    }


    /**
     * This must run after onCreateView, which creates the adapter and tvNoRma, and openRmaList
     * must not be null because toggleNoRmaView reads its size.
     */
    public void onFetchRMA(List<OpenRma> openRmaList) {
        rmaList = openRmaList;
        adapter.notifyDataSetChanged();
        toggleNoRmaView();
    }


    /**
     * A non-empty list hides the empty label; an empty list hides the RecyclerView. The badge gets
     * the same count, so 3 open RMAs give a badge of 3.
     */
    private void toggleNoRmaView(){
        if (rmaList.size() > 0) {
            tvNoRma.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
        } else {
            tvNoRma.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
        }

        // When the fragment is detached, getActivity is null and the instanceof test fails, so the
        // badge is skipped.
        if (getActivity() instanceof RMAListActivity) {
            ((RMAListActivity) getActivity()).setBadgeNumberForOpenRma(rmaList.size());
        }
    }

    private void setListeners() {

    }


    /**
     * A fixed English title, not a string resource.
     */
    @Override
    public String getFormTitle() {
        return "RMA List";
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * This is an inner, non-static class, so it reads the outer fragment's current rmaList on each
     * bind and count.
     */
    public class RmaFormAdapter extends RecyclerView.Adapter<RmaFormAdapter.FormViewHolder> {

        public class FormViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvRmaNumber, tvNoOfVisit,tvModelDescription, tvProblemDescription, tvCustomerName, tvAddress, tvPhoneNumber,  tvRmaStatus,
                    tvRmaDate, tvSerialNumber, tvWarrantyStatus;

            private final LinearLayout headerView;

            FormViewHolder(View itemView) {
                super(itemView);
                headerView = itemView.findViewById(R.id.headerView);
                tvRmaNumber = itemView.findViewById(R.id.tvRmaNumber);

                tvNoOfVisit = itemView.findViewById(R.id.tvNoOfVisit);

                tvModelDescription = itemView.findViewById(R.id.tvModelDescription);
                tvProblemDescription = itemView.findViewById(R.id.tvProblemDescription);
                tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
                tvAddress = itemView.findViewById(R.id.tvAddress);
                tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
                tvRmaStatus = itemView.findViewById(R.id.tvRmaStatus);
                tvRmaDate = itemView.findViewById(R.id.tvRmaDate);
                tvSerialNumber = itemView.findViewById(R.id.tvSerialNumber);
                tvWarrantyStatus = itemView.findViewById(R.id.tvWarrantyStatus);
            }
        }

        @Override
        public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_rma_list, parent, false);
            return new FormViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final FormViewHolder holder, final int position) {

            // The position lies in the range 0 to getItemCount minus 1, so it indexes the current
            // list.
            OpenRma openRma = rmaList.get(position);
            holder.tvRmaNumber.setText(openRma.getRmaNumber());
            holder.tvNoOfVisit.setText("Visit #: " + openRma.getRmaTransaction().getNoOfVisit());
            // The visit count is stored as a string and must parse as a decimal integer. A count
            // above 1, for example "2", gives the green header of a repeat visit, while "1" keeps
            // the blue header.
            if (Integer.parseInt(openRma.getRmaTransaction().getNoOfVisit()) > Integer.parseInt("1"))//repeat visit
                holder.headerView.setBackgroundColor(Color.rgb(34, 139, 34));//green
            else
                holder.headerView.setBackgroundColor(Color.rgb(0, 122, 201));

            holder.tvModelDescription.setText(openRma.getModelDescription());
            holder.tvProblemDescription.setText(openRma.getProblemDescription());
            holder.tvCustomerName.setText(openRma.getCustomerName());
            // The three address parts are joined with single spaces.
            holder.tvAddress.setText(openRma.getCustomerAddress1() + " " + openRma.getCustomerAddress2() + " " + openRma.getCustomerAddress3());
            holder.tvPhoneNumber.setText(openRma.getCustomerMobileNumber());
            // When a concurrent status name is present, it is shown before the header status with
            // " / " between them; otherwise only the header status is shown.
            if(openRma.getRmaTransaction().getRmaConcurrentStatusName() != null && !openRma.getRmaTransaction().getRmaConcurrentStatusName().isEmpty() && !openRma.getRmaTransaction().getRmaConcurrentStatusName().equals(""))
                holder.tvRmaStatus.setText(openRma.getRmaTransaction().getRmaConcurrentStatusName() + " / " + openRma.getRmaHeaderStatus());
            else
                holder.tvRmaStatus.setText(openRma.getRmaHeaderStatus());

            // Both formats are created on each bind. A stored year-month-day hour:minute:second
            // timestamp is shown as year/month/day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);//format of the created date
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);//display format
            String createdDate = "";
            try {
                if (openRma.getCreatedDate() != null) {
                    Date date = simpleDateFormat.parse(openRma.getCreatedDate());
                    createdDate = format.format(date);
                }

            } catch (ParseException e) {
                // A date that is missing or fails to parse leaves the date label empty; the parse
                // error is only printed.
                e.printStackTrace();
            }
            holder.tvRmaDate.setText(createdDate);
            holder.tvSerialNumber.setText("SN: " + openRma.getSerialNumber());
            holder.tvWarrantyStatus.setText(openRma.getRmaTransaction().getWarrantyStatus());

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the RecyclerView can be attached before the
            // list is set.
            return rmaList != null ? rmaList.size() : 0;
        }
    }
}
