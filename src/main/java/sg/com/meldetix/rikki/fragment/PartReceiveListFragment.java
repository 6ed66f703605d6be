/*
 * Shows the logged-in user's pending part-receive records as a card list, lets the user pick
 * cards, and after a yes/no prompt submits the picks to SubmitPartReceiveAsyncTask. The adapter
 * reads partReceiveList directly, and refreshView replaces that list from the part-receive
 * controller and clears all picks. refreshView runs on resume, when the tab becomes visible, after
 * a download and after a submit. Picks live in selectedPartReceiveDTOHashMap; on confirm they are
 * copied into selectedPartReceiveDTOs. After a submit, that list decides which RMA numbers the
 * host RMAListActivity is asked to sync.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.asyncTask.SubmitPartReceiveAsyncTask;
import sg.com.meldetix.rikki.base.BaseFragment;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.database.model.PartReceiveInformation;
import sg.com.meldetix.rikki.model.PartReceiveDTO;

/**
 * The host activity must be an RMAListActivity, because several methods cast getActivity() to it.
 */
public class PartReceiveListFragment extends BaseFragment implements SubmitPartReceiveAsyncTask.OnPartReceiveSubmittedListener {
    private RecyclerView recycleView;
    private PartReceiveAdapter adapter;

    private TextView tvNoPartReceive;
    private FloatingActionButton submitSelectedBtn;
    private ControllerHelper controllerHelper;

    /**
     * Rows shown by the adapter. It starts as the list given to newInstance and is replaced, not
     * edited, by each refreshView.
     */
    private List<PartReceiveInformation> partReceiveList = new ArrayList<>();
    /**
     * Snapshot of the picks taken when the user confirms. It is not cleared by refreshView, so
     * onPartReceiveSubmitted can still read what was sent.
     */
    private List<PartReceiveDTO> selectedPartReceiveDTOs = new ArrayList<>();
    /**
     * Current picks, keyed by a free integer slot chosen in the row click handler. Keys need not
     * match adapter positions.
     */
    HashMap<Integer, PartReceiveDTO> selectedPartReceiveDTOHashMap = new HashMap<>();

    public PartReceiveListFragment() {
        // Required empty public constructor
    }

    /**
     * Holds the given list as is, with no copy. The first refreshView, in onResume, swaps it for
     * one loaded from the controller.
     */
    public static PartReceiveListFragment newInstance(List<PartReceiveInformation> partReceiveList) {
        PartReceiveListFragment partReceiveListFragment = new PartReceiveListFragment();
        partReceiveListFragment.partReceiveList = partReceiveList;
        return partReceiveListFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initViews, because the click handlers and refreshView use controllerHelper.
        controllerHelper = Session.getInstance().getControllerHelper(getActivity());
        View view = inflater.inflate(R.layout.fragment_part_receive_listing, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recycleView = view.findViewById(R.id.recycleView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(mLayoutManager);
        adapter = new PartReceiveAdapter();
        recycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        tvNoPartReceive = view.findViewById(R.id.tvNoPartReceive);

        submitSelectedBtn = view.findViewById(R.id.submitSelectedBtn);
        submitSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RMAListActivity) getActivity()).getDialogUtil().showYesNoDialog(null, getString(R.string.msg_are_you_sure_you_want_to_confirm_selected_parts_as_received), getString(R.string.lb_yes), new CDialogUtil.RDialogOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        // Rebuilds the snapshot from the current picks, in the map's iteration
                        // order, so repeated confirms never send stale or duplicate entries.
                        selectedPartReceiveDTOs.clear();
                        for (Map.Entry<Integer, PartReceiveDTO> entry : selectedPartReceiveDTOHashMap.entrySet()) {
                            selectedPartReceiveDTOs.add(entry.getValue());
                        }

                        // This fragment is the listener, so onPartReceiveSubmitted runs when the
                        // task reports back.
                        SubmitPartReceiveAsyncTask submitPartReceiveAsyncTask = new SubmitPartReceiveAsyncTask(selectedPartReceiveDTOs, getActivity(), PartReceiveListFragment.this);
                        submitPartReceiveAsyncTask.execute();
                    }
                }, getString(R.string.lb_cancel), null).show();
            }
        });

        // Both toggles read views found just above, so they must run after the findViewById calls.
        toggleNoPartReceiveView();
        toggleSubmitSelectedBtn();
    }

    /**
     * An empty list hides the RecyclerView and shows the empty-state text; a non-empty list does
     * the reverse.
     */
    private void toggleNoPartReceiveView() {
        if (partReceiveList.size() > 0) {
            tvNoPartReceive.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
        } else {
            tvNoPartReceive.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
        }
    }

    /**
     * The submit button shows only while at least one card is picked.
     */
    private void toggleSubmitSelectedBtn() {
        if (selectedPartReceiveDTOHashMap.size() > 0) {
            submitSelectedBtn.setVisibility(View.VISIBLE);
        } else {
            submitSelectedBtn.setVisibility(View.GONE);
        }
    }

    private void refreshView() {
        // Reloads rows for the user id stored in preferences. Adapter callbacks then see the new
        // list, since they read this field.
        partReceiveList = controllerHelper.getPartReceiveController().getPartReceiveListByUserId(PreferenceUtil.getInstance(getContext()).getLoggedInUserId());
        adapter.notifyDataSetChanged();
        // Picks from the old list are dropped, so the map and the submit button agree with the
        // reloaded rows.
        selectedPartReceiveDTOHashMap.clear();
        toggleNoPartReceiveView();
        toggleSubmitSelectedBtn();
        ((RMAListActivity) getActivity()).setBadgeNumberForPartReceive(partReceiveList);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * Called from outside, after new part-receive data is downloaded, to reload the list.
     */
    public void onPartReceiveDownloaded() {
        refreshView();
    }

    @Override
    public void onPartReceiveSubmitted() {
        // Clears picks before reloading. selectedPartReceiveDTOs is kept for the loop below.
        selectedPartReceiveDTOHashMap.clear();
        toggleSubmitSelectedBtn();
        refreshView();

        RMAListActivity rmaListActivity = (RMAListActivity) getActivity();
        // Passes false to the activity's pending part-receive download.
        rmaListActivity.downloadPendingPartReceive(false);

        List<String> rmaForSyncParts = new ArrayList<>();
        // Collects each distinct RMA number among the submitted parts that has a local RMA record.
        // For example, parts on RMA A, A and B, where only A exists locally, give [A].
        for (PartReceiveDTO pr : selectedPartReceiveDTOs) {
            if ((Session.getInstance().getControllerHelper(getContext()).getRmaController().getRmaByRmaNumber(pr.getRmaNumber())) != null && !rmaForSyncParts.contains(pr.getRmaNumber())) {
                rmaForSyncParts.add(pr.getRmaNumber());
            }
        }
        // The activity's sync is started only when at least one RMA qualified.
        if (rmaForSyncParts.size() > 0) {
            rmaListActivity.rmaForSyncParts = rmaForSyncParts;
            rmaListActivity.syncRmaParts();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView. refreshView would then touch views and an
        // adapter not yet created, so it is skipped.
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            refreshView();
        }
    }


    /**
     * Fixed title returned for this tab.
     */
    @Override
    public String getFormTitle() {
        return "Parts";
    }

    /**
     * Binds partReceiveList rows to cards. Each card's header opens the RMA form, and its body
     * toggles the pick.
     */
    public class PartReceiveAdapter extends RecyclerView.Adapter<PartReceiveAdapter.FormViewHolder> {
        @NonNull
        @Override
        public FormViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FormViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_receive_part_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FormViewHolder holder, int position) {
            final PartReceiveInformation partReceive = partReceiveList.get(position);

            holder.tvRmaNumber.setText(partReceive.getRmaNumber());
            // Status 4 shows the done icon and status 3 the alarm icon. Any other status clears
            // the icon, so a recycled card does not keep the previous row's icon.
            if (partReceive.getFormStatus() == 4) {
                holder.ivStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.baseline_done_white_24));
            } else if (partReceive.getFormStatus() == 3) {
                holder.ivStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_alarm_white_24dp));
            } else {
                holder.ivStatus.setImageDrawable(null);
            }

            holder.tvMaterialNumber.setText(partReceive.getMaterialNumber());
            holder.tvMaterialDescription.setText(partReceive.getMaterialDescription());
            holder.tvItemCategoryName.setText(partReceive.getItemCategoryName());
            holder.tvQuantity.setText(partReceive.getRequestedQuantity().toString());
            holder.tvLineItemNumber.setText(partReceive.getItemLineNumber().toString());

            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The form opens only when the RMA exists locally; otherwise the tap does
                    // nothing.
                    if (controllerHelper.getRmaController().getRmaByRmaNumber(partReceive.getRmaNumber()) != null) {
                        Intent intent = new Intent(getActivity(), RmaFormActivity.class);
                        intent.putExtra("RMA_NUMBER", partReceive.getRmaNumber());
                        intent.putExtra("PART_RECEIVE_ID", partReceive.getServerIndexId());
                        startActivity(intent);
                    }
                }
            });

            // Restores the header colour from the row's own selected flag, so the pick survives
            // view recycling.
            setHeaderColor(partReceive.isSelected(), holder.headerView);

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    partReceive.setSelected(!partReceive.isSelected());
                    setHeaderColor(partReceive.isSelected(), holder.headerView);

                    // On deselect, removes the first map entry whose partReceiveInformationId
                    // equals this row's id, then stops.
                    if (!partReceive.isSelected()) {
                        for (Iterator<Map.Entry<Integer, PartReceiveDTO>> it = selectedPartReceiveDTOHashMap.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<Integer, PartReceiveDTO> entry = it.next();
                            if (partReceive.getPartReceiveInformationId() == entry.getValue().getPartReceiveInformationId()) {
                                it.remove();
                                break;
                            }
                        }
                    } else {
                        // Starts at the map size and walks up to the first unused key. For
                        // example, with keys 0, 1 and 2, removing 1 leaves 0 and 2, size 2. Key 2
                        // is taken, so the new pick gets 3.
                        int key = selectedPartReceiveDTOHashMap.size();
                        // keys can have gaps after a deselection, so skip keys still in use
                        while (selectedPartReceiveDTOHashMap.containsKey(key)) {
                            key++;
                        }
                        selectedPartReceiveDTOHashMap.put(key, new PartReceiveDTO(partReceive));
                    }
                    toggleSubmitSelectedBtn();
                }
            });
        }

        /**
         * A picked card's header turns grey; an unpicked one uses the accent colour.
         */
        private void setHeaderColor(boolean selected, LinearLayout headerView) {
            int colorId;
            if (selected) {
                colorId = R.color.main_color_grey_600;
            } else {
                colorId = R.color.colorAccent;
            }
            headerView.setBackgroundColor(getResources().getColor(colorId));
        }

        @Override
        public int getItemCount() {
            // Reads the current field, so the count follows each list replaced by refreshView.
            return partReceiveList.size();
        }

        /**
         * Caches the card's child views once per inflated card, so binding does no view lookups.
         */
        public class FormViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout headerView;
            private final TextView tvRmaNumber;
            private final ImageView ivStatus;
            private final LinearLayout contentView;
            private final TextView tvMaterialNumber;
            private final TextView tvMaterialDescription;
            private final TextView tvItemCategoryName;
            private final TextView tvQuantity;
            private final TextView tvLineItemNumber;

            FormViewHolder(@NonNull View itemView) {
                super(itemView);

                headerView = itemView.findViewById(R.id.headerView);
                tvRmaNumber = itemView.findViewById(R.id.tvRmaNumber);
                ivStatus = itemView.findViewById(R.id.ivStatus);
                contentView = itemView.findViewById(R.id.contentView);
                tvMaterialNumber = itemView.findViewById(R.id.tvMaterialNumber);
                tvMaterialDescription = itemView.findViewById(R.id.tvMaterialDescription);
                tvItemCategoryName = itemView.findViewById(R.id.tvItemCategoryName);
                tvQuantity = itemView.findViewById(R.id.tvQuantity);
                tvLineItemNumber = itemView.findViewById(R.id.tvLineItemNumber);
            }
        }
    }
}
