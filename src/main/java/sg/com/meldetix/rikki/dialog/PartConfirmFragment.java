/*
 * Lets the user confirm how many units of each requested part were used, then saves every entry at
 * once. The fragment holds the caller's own list, so each spinner choice is written straight into
 * the shared PartChangeInformation objects. Save passes every entry to the part controller,
 * notifies the listener and closes. Cancel only closes, but any spinner changes already made stay
 * on the objects.
 */
package sg.com.meldetix.rikki.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.PartInfoController;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.listener.OnPartConfirmedListener;

public class PartConfirmFragment extends DialogFragment implements View.OnClickListener {

    private OnPartConfirmedListener listener;
    private PartInfoController partInfoController;
    private List<PartChangeInformation> partChangeInformationList = new ArrayList<>();

    private View mView;

    private RecyclerView rvPartListing;
    private Button btnSave, btnCancel;

    private RMAPartAdapter rmaPartAdapter;

    /**
     * The list is stored by reference in a plain field, not in arguments, so a fragment recreated
     * by the system starts with the empty default list.
     */
    public static PartConfirmFragment newInstance(Context context, List<PartChangeInformation> partChangeInformationList) {
        PartConfirmFragment partConfirmFragment = new PartConfirmFragment();
        partConfirmFragment.partChangeInformationList = partChangeInformationList;
        return partConfirmFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_part_confirm, container, false);
        // Fetched from the session's controller helper for the hosting activity each time the view
        // is created; onClick relies on it when saving.
        partInfoController = Session.getInstance().getControllerHelper(getActivity()).getPartInfoController();
        initView();
        return mView;
    }

    private void initView() {
        rvPartListing = mView.findViewById(R.id.rvPartListing);
        btnSave = mView.findViewById(R.id.btnSave);
        btnCancel = mView.findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        rmaPartAdapter = new RMAPartAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvPartListing.setLayoutManager(linearLayoutManager);
        rvPartListing.setAdapter(rmaPartAdapter);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by comparing the clicked view's id with the ids of the two
        // buttons found in initView.
        if (v.getId() == btnSave.getId()) {
            /** update Controller here */
            for (PartChangeInformation info : partChangeInformationList) {
                // Saves every entry, changed or not, with one call each; an empty list saves
                // nothing but still notifies the listener and closes.
                partInfoController.save(info);
            }
            if (listener != null) {
                // The listener is optional and must be set through setListener before the user
                // taps Save to be called.
                listener.onPartConfirmedListener();
            }
            dismiss();

        } else if (v.getId() == btnCancel.getId()) {
            dismiss();
        }
    }

    public void setListener(OnPartConfirmedListener listener) {
        this.listener = listener;
    }

    /**
     * Holds one card's views plus the entry bound to it; the row's root view must be a
     * RelativeLayout or the cast in the constructor throws.
     */
    protected class PartRecordViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlPart;
        public CardView cvPart;
        public TextView tvLineItemNumber, tvProductDescription;
        public EditText tvRequestedQuantity;
        public Spinner spConfirmUsedQuantity;

        public PartChangeInformation form;
        public int formStatus;

        public PartRecordViewHolder(View itemView) {
            super(itemView);
            rlPart = (RelativeLayout) itemView;

            cvPart = itemView.findViewById(R.id.cvPart);
            tvLineItemNumber = itemView.findViewById(R.id.tvLineItemNumber);
            tvProductDescription = itemView.findViewById(R.id.tvProductDescription);
            tvRequestedQuantity = itemView.findViewById(R.id.tvRequestedQuantity);
            spConfirmUsedQuantity = itemView.findViewById(R.id.spConfirmedUsedQty);
        }
    }

    protected class RMAPartAdapter extends RecyclerView.Adapter<PartRecordViewHolder> {

        @Override
        public PartRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_part_confirm, parent, false);
            return new PartRecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PartRecordViewHolder holder, int position) {
            // The position indexes the shared list directly, so this list and getItemCount must
            // describe the same entries.
            PartChangeInformation info = partChangeInformationList.get(position);
            holder.form = info;
            holder.formStatus = 4;

            holder.tvLineItemNumber.setText(info.getItemLineNumber() + "");
            holder.tvProductDescription.setText(info.getItemRequested() + " - " + info.getMaterialDescription());
            holder.tvRequestedQuantity.setText(info.getItemRequestQuantity() + "");

            // Spinner choices run from 0 to the requested quantity inclusive, so the used quantity
            // cannot exceed the request; a request of 3 gives 0, 1, 2, 3, and a negative request
            // gives an empty spinner.
            final List<String> qtyList = new ArrayList<>();

            long totalQty = info.getItemRequestQuantity();
            for (int i = 0; i <= totalQty; i++) {
                qtyList.add(String.valueOf(i));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(PartConfirmFragment.this.getActivity(), R.layout.spinner_text_item, qtyList);
            holder.spConfirmUsedQuantity.setAdapter(adapter);

            // Selects the choice whose text equals the stored confirmed quantity; a value outside
            // 0 to the requested count matches nothing, and the spinner keeps its default first
            // item.
            for (int i = 0; i < qtyList.size(); i++) {
                if (qtyList.get(i).equals(String.valueOf(info.getConfirmUseQuantity()))) {
                    holder.spConfirmUsedQuantity.setSelection(i);
                }
            }

            // Each pick parses the chosen text back into a long and writes it to the entry, so
            // picking position 2 stores 2.
            holder.spConfirmUsedQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    info.setConfirmUseQuantity(Long.parseLong(qtyList.get(position)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the same list as onBindViewHolder, so the row count and the bound entries stay
            // aligned.
            return partChangeInformationList.size();
        }
    }
}
