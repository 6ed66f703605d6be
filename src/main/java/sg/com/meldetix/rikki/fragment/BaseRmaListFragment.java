/*
 * Shows a list of OpenRma records as cards in a RecyclerView, and shows a "no RMA" text instead
 * when the list is empty. Subclasses pass in data through onFetchRMA, which replaces the shared
 * rmaList, tells the inner adapter to redraw and switches which of the two views is visible. The
 * adapter has no copy of the data: it reads the enclosing fragment's rmaList on every count and
 * bind. So any change to that field has to be followed by notifyDataSetChanged, or the cards and
 * the list drift apart.
 */
package sg.com.meldetix.rikki.fragment;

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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.BaseFragment;
import sg.com.meldetix.rikki.model.OpenRma;

public abstract class BaseRmaListFragment extends BaseFragment {
    protected RecyclerView recycleView;
    protected RmaFormAdapter adapter;
    protected TextView tvNoRma;
    /**
     * Shared by the fragment and its inner adapter; the adapter treats null as zero items.
     */
    protected List<OpenRma> rmaList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_server_rma_listing, container, false);
        initViews(v);
        return v;
    }


    /**
     * Wires the RecyclerView to a LinearLayoutManager and a fresh adapter, then sets the
     * empty-state visibility for whatever list is already assigned.
     */
    private void initViews(View v) {
        recycleView = (RecyclerView) v.findViewById(R.id.recycleView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(layoutManager);
        adapter = new RmaFormAdapter();
        recycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        tvNoRma = (TextView) v.findViewById(R.id.tvNoRma);
        // toggleNoRmaView reads rmaList.size(), so rmaList has to be assigned before the view is
        // created.
        toggleNoRmaView();
    }

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * appear on the next rebind.
     */
    public void onFetchRMA(List<OpenRma> rmaList) {
        this.rmaList = rmaList;
        adapter.notifyDataSetChanged();
        toggleNoRmaView();
    }

    /**
     * A list of size 1 or more shows the RecyclerView and hides the text; a size of 0 does the
     * reverse, so exactly one of the two is visible.
     */
    private void toggleNoRmaView() {
        if (rmaList.size() > 0) {
            tvNoRma.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
        } else {
            tvNoRma.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
        }
    }


    /**
     * Inner (non-static) adapter, so it can reach the fragment's current rmaList each time it is
     * asked for a count or a card.
     */
    public class RmaFormAdapter extends RecyclerView.Adapter<RmaFormAdapter.FormViewHolder> {

        @Override
        public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_rma_list, parent, false);

            return new FormViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FormViewHolder holder, int position) {
            // The position comes from getItemCount, which bounds it by the same rmaList.
            final OpenRma rma = rmaList.get(position);

            holder.tvRmaNumber.setText(rma.getRmaNumber());
            holder.tvNoOfVisit.setText("Visit #: " + rma.getRmaTransaction().getNoOfVisit());
            // The visit count is stored as a string and parsed for the comparison: "2" gives 2 > 1
            // and the first colour, while "1" takes the else branch and the second colour.
            if (Integer.parseInt(rma.getRmaTransaction().getNoOfVisit()) > Integer.parseInt("1")) {
                // greater than first visit
                holder.headerView.setBackgroundColor(Color.rgb(34, 139, 34));
            } else {
                // equals to first visit
                holder.headerView.setBackgroundColor(Color.rgb(0, 122, 201));
            }


            holder.tvModelDescription.setText(rma.getModelDescription());
            holder.tvProblemDescription.setText(rma.getProblemDescription());

            holder.tvCustomerName.setText(rma.getCustomerName());
            holder.tvAddress.setText(rma.getCustomerAddress1() + " " + rma.getCustomerAddress2() + " " + rma.getCustomerAddress3());
            holder.tvPhoneNumber.setText(rma.getCustomerMobileNumber());

            // A null or empty concurrent status falls back to the header status alone; otherwise
            // both are joined, e.g. concurrent "Pending" and header "Open" display as "Pending /
            // Open".
            if (rma.getRmaTransaction().getRmaConcurrentStatusName() == null || (rma.getRmaTransaction().getRmaConcurrentStatusName() != null && (rma.getRmaTransaction().getRmaConcurrentStatusName().isEmpty() || rma.getRmaTransaction().getRmaConcurrentStatusName().equals("")))) {
                holder.tvRmaStatus.setText(rma.getRmaHeaderStatus());
            } else {
                holder.tvRmaStatus.setText(rma.getRmaTransaction().getRmaConcurrentStatusName() + " / " + rma.getRmaHeaderStatus());
            }

            // Converts the stored "yyyy-MM-dd HH:mm:ss" text to "yyyy/MM/dd" for display; both
            // formats are built per bind with Locale.ENGLISH.
            final SimpleDateFormat originalDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            final SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
            // Stays empty when the created date is null or fails to parse, so the date field shows
            // blank rather than stale text from a recycled card.
            String formattedDate = "";

            try {
                if(rma.getCreatedDate() != null) {
                    Date createdDate = originalDateFormat.parse(rma.getCreatedDate());
                    formattedDate = localDateFormat.format(createdDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.tvRmaDate.setText(formattedDate);
            holder.tvSerialNumber.setText("SN: " + rma.getSerialNumber());
            holder.tvWarrantyStatus.setText(rma.getRmaTransaction().getWarrantyStatus());

        }

        @Override
        public int getItemCount() {
            // Guards against the list not yet being set, reporting zero cards.
            return rmaList != null ? rmaList.size() : 0;
        }

        /**
         * Looks up each card's child views once, when the card is inflated, so onBindViewHolder
         * can set text on recycled cards without searching the view tree.
         */
        public class FormViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout headerView;
            private final TextView tvRmaNumber;
            private final TextView tvNoOfVisit;
            private final TextView tvModelDescription;
            private final TextView tvProblemDescription;
            private final TextView tvCustomerName;
            private final TextView tvAddress;
            private final TextView tvPhoneNumber;
            private final TextView tvRmaStatus;
            private final TextView tvRmaDate;
            private final TextView tvSerialNumber;
            private final TextView tvWarrantyStatus;

            FormViewHolder(View itemView) {
                super(itemView);

                headerView = (LinearLayout) itemView.findViewById(R.id.headerView);
                tvRmaNumber = (TextView) itemView.findViewById(R.id.tvRmaNumber);
                tvNoOfVisit = (TextView) itemView.findViewById(R.id.tvNoOfVisit);
                tvModelDescription = (TextView) itemView.findViewById(R.id.tvModelDescription);
                tvProblemDescription = (TextView) itemView.findViewById(R.id.tvProblemDescription);
                tvCustomerName = (TextView) itemView.findViewById(R.id.tvCustomerName);
                tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
                tvPhoneNumber = (TextView) itemView.findViewById(R.id.tvPhoneNumber);
                tvRmaStatus = (TextView) itemView.findViewById(R.id.tvRmaStatus);
                tvRmaDate = (TextView) itemView.findViewById(R.id.tvRmaDate);
                tvSerialNumber = (TextView) itemView.findViewById(R.id.tvSerialNumber);
                tvWarrantyStatus = (TextView) itemView.findViewById(R.id.tvWarrantyStatus);
            }
        }
    }
}
