/*
 * Lists the parts recorded as confirmed used for an RMA and lets the user toggle any of them,
 * returning the toggled ones on Save. newInstance stores the RMA number, and onCreateView fetches
 * the parts once through PartInfoController into partChangeInformationList. It then binds them
 * with RMAPartAdapter and wires Cancel and Save. The adapter and the Save handler share
 * selectedPartChangeInformationList: row taps add or remove entries, and Save passes that list to
 * the OnRepairActivityPartsSelectedListener, if one is set, before dismissing. Separately,
 * onButtonPressed forwards a Uri to an OnFragmentInteractionListener when one is held.
 */
package sg.com.meldetix.rikki.dialog;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.controller.PartInfoController;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.listener.OnRepairActivityPartsSelectedListener;

public class SelectPartsDialogFragment extends DialogFragment {
    private PartInfoController partInfoController;
    /**
     * Replaced wholesale in onCreateView. The adapter reads positions from it directly, so item
     * count and binding always follow the loaded list.
     */
    private List<PartChangeInformation> partChangeInformationList = new ArrayList<>();
    /**
     * Current selection, with membership decided by equals. It starts empty for each new fragment
     * and outlives row recycling because every bind reads it.
     */
    private List<PartChangeInformation> selectedPartChangeInformationList = new ArrayList<>();
    /**
     * Held only in a field, so a fragment recreated by the system queries with null.
     */
    private String rmaNumber;
    private RecyclerView rvPartListing;
    private Button btnCancel;
    private Button btnSave;
    private OnFragmentInteractionListener mListener;
    private RMAPartAdapter rmaPartAdapter;
    /**
     * Optional: when it is not set, Save simply closes the dialog.
     */
    private OnRepairActivityPartsSelectedListener onRepairActivityPartsSelectedListener = null;

    public SelectPartsDialogFragment() {
        // Required empty public constructor
    }
    public static SelectPartsDialogFragment newInstance(Context context, String rmaNumber) {
        SelectPartsDialogFragment fragment = new SelectPartsDialogFragment();
        fragment.rmaNumber = rmaNumber;
        return fragment;
    }
    public void setOnRepairActivityPartsSelectedListener(OnRepairActivityPartsSelectedListener onRepairActivityPartsSelectedListener) {
        this.onRepairActivityPartsSelectedListener = onRepairActivityPartsSelectedListener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View myInflatedView = inflater.inflate(R.layout.fragment_dialog_select_parts, container, false);

        ControllerHelper controllerHelper = Session.getInstance().getControllerHelper(getActivity());
        partInfoController = controllerHelper.getPartInfoController();

        // Loaded once per view creation; the list is not refreshed while the dialog stays open.
        partChangeInformationList =partInfoController.getConfirmUsedPartInfoByRMANumber(rmaNumber);

        rvPartListing = (RecyclerView) myInflatedView.findViewById(R.id.rvPartListing);
        rmaPartAdapter = new RMAPartAdapter();
        RecyclerView.LayoutManager mPartListingLayoutManager = new LinearLayoutManager(getContext());
        rvPartListing.setLayoutManager(mPartListingLayoutManager);
        rvPartListing.setAdapter(rmaPartAdapter);

        btnCancel = (Button) myInflatedView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSave = (Button) myInflatedView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRepairActivityPartsSelectedListener !=null) {
                    // Hands over the fragment's own selection list, not a copy. The list is empty
                    // if nothing was tapped.
                    onRepairActivityPartsSelectedListener.OnRepairActivityPartsSelectedListener(selectedPartChangeInformationList);

                }
                // Dismisses whether or not a listener received the selection.
                dismiss();
            }
        });

        return myInflatedView;

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    protected class PartRecordViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlPart;
        public CardView cvPart;
        public TextView tvProductDescription;
        public EditText tvRequestedQuantity;
        public LinearLayout headerView;
        public int formStatus;
        /**
         * Records which part this holder currently displays; it is overwritten on every bind.
         */
        public PartChangeInformation form;

        public PartRecordViewHolder(View v) {
            super(v);
            // The card layout's root must be a RelativeLayout, or this cast throws
            // ClassCastException.
            rlPart = (RelativeLayout) v;
            cvPart = (CardView) v.findViewById(R.id.cvPart);
            tvProductDescription = (TextView) v.findViewById(R.id.tvProductDescription);
            tvRequestedQuantity = (EditText) v.findViewById(R.id.tvRequestedQuantity);
            headerView = (LinearLayout) v.findViewById(R.id.headerView);
        }
    }
    protected class RMAPartAdapter extends RecyclerView.Adapter<PartRecordViewHolder> {

        @Override
        public PartRecordViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_confirmation_part_record, parent, false);
            return new PartRecordViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PartRecordViewHolder holder, int position) {
            // Final so the click listener below captures the part bound at this position, not
            // whatever the holder shows later.
            final PartChangeInformation part = partChangeInformationList.get(position);
            holder.form = part;
            holder.formStatus = 4;
            holder.tvProductDescription.setText(part.getItemRequested() +" - " + part.getMaterialDescription());
            // Concatenating with "" turns the quantity into text; for example, 3 becomes "3".
            holder.tvRequestedQuantity.setText(part.getConfirmUseQuantity()+"");
            // Colour comes from the selection, so a recycled holder shows the right state. For
            // example, a selected row scrolled out and back in stays grey.
            holder.headerView.setBackgroundColor(selectedPartChangeInformationList.contains(part) ? Color.LTGRAY : Color.TRANSPARENT);

            // Reattached on every bind, which replaces the listener a recycled holder carried for
            // its previous part.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles membership, compared by equals, and the header colour with
                    // it: grey while selected, clear otherwise (as bound above).
                    if(!selectedPartChangeInformationList.contains(part)){
                        selectedPartChangeInformationList.add(part);
                        holder.headerView.setBackgroundColor(Color.LTGRAY);
                    }else{
                        selectedPartChangeInformationList.remove(part);
                        holder.headerView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return partChangeInformationList.size();
        }
    }
    /**
     * Forwards only while a listener is held. onDetach clears it, so nothing is forwarded after
     * detaching.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment no longer points at the listener once detached.
        mListener = null;
    }
}
