/*
 * Lets the user pick one billing SKU for an RMA from a searchable list and reports it to a
 * listener set by the caller. getInstance stores the RMA number, and onCreateView wires the search
 * box, search button and list before loading once. updateDisplayList is the single refresh path:
 * it queries the controller with the trimmed search text and rebuilds the shared billingSkuList
 * without repeated SKU/description pairs. It then notifies BillingSkuListAdapter, which renders
 * from that same list. Typing is debounced through handler and searchListRunnable, and tapping a
 * row hands that entry to the listener and closes the dialog.
 */
package sg.com.meldetix.rikki.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.database.model.BillingSku;

public class SelectBillingSkuPartDialogFragment extends DialogFragment {
    private ControllerHelper controllerHelper;
    private BillingSkuListAdapter billingSkuListAdapter;
    /**
     * Shared by updateDisplayList, the adapter and the item click handler. Because the adapter
     * indexes it directly, a clicked position always names the entry shown in that row.
     */
    private List<BillingSku> billingSkuList = new ArrayList<>();
    private EditText etSearch;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * searchListRunnable runs updateDisplayList on that thread.
     */
    final Handler handler = new Handler();
    private Runnable searchListRunnable = new Runnable() {
        @Override
        public void run() {
            updateDisplayList();
        }
    };

    public interface OnBillingSkuPartSelectedListener {
        void onBillingSkuPartSelected(BillingSku billingSku);
    }

    /**
     * Kept only in a field, not in arguments. A fragment recreated by the system therefore queries
     * with this empty default.
     */
    private String rmaNumber = "";

    public static SelectBillingSkuPartDialogFragment getInstance(String rmaNumber) {
        SelectBillingSkuPartDialogFragment dialog = new SelectBillingSkuPartDialogFragment();
        dialog.rmaNumber = rmaNumber;
        return dialog;
    }

    private SelectBillingSkuPartDialogFragment.OnBillingSkuPartSelectedListener onBillingSkuPartSelectedListener;

    /**
     * Must be called before the user taps a row; otherwise the item click handler throws.
     */
    public void setOnBillingSkuPartSelectedListener(SelectBillingSkuPartDialogFragment.OnBillingSkuPartSelectedListener onBillingSkuPartSelectedListener) {
        this.onBillingSkuPartSelectedListener = onBillingSkuPartSelectedListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.lbl_select_material);

        View view = inflater.inflate(R.layout.fragment_select_list_with_search, container);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        ImageButton btnEnterSearchCriteria = (ImageButton) view.findViewById(R.id.btnEnterSearchCriteria);

        // The search button refreshes at once, bypassing the typing delay.
        btnEnterSearchCriteria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDisplayList();

            }
        });


        ListView billingSkuListView = (ListView) view.findViewById(R.id.lvLocation);
        billingSkuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener the choice would be lost, so the click fails loudly instead of
                // dismissing silently.
                if (onBillingSkuPartSelectedListener == null) {
                    throw new RuntimeException("onSparePartSelectedListener needs to be initialised");
                }
                onBillingSkuPartSelectedListener.onBillingSkuPartSelected(billingSkuList.get(position));
                //limit the spare part selection to once
                dismiss();
            }
        });

        // updateDisplayList calls through controllerHelper and notifies billingSkuListAdapter, so
        // both must be set before the initial load below.
        this.controllerHelper = Session.getInstance().getControllerHelper(getActivity());

        billingSkuListAdapter = new SelectBillingSkuPartDialogFragment.BillingSkuListAdapter();
        billingSkuListView.setAdapter(billingSkuListAdapter);

        //initial load
        updateDisplayList();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounces typing. For example, a key at 0 ms schedules a refresh for 500 ms, and
                // a second key at 200 ms cancels it and reschedules for 700 ms, so one query runs
                // after the user pauses.
                handler.removeCallbacks(searchListRunnable);
                handler.postDelayed(searchListRunnable, 500);
            }
        });

        return view;
    }

    private void updateDisplayList() {
        // Surrounding spaces are trimmed, so "  abc " queries as "abc".
        String searchKey = etSearch.getText().toString().trim();
        // The list is emptied before the loop, so each refresh replaces the results instead of
        // appending to them.
        billingSkuList.clear();
        List<String> nameListHelper = new ArrayList<>();

        for (BillingSku billingSku :
                controllerHelper.getBillingSkuController().getBillingSkusByRMANumber(rmaNumber, searchKey)) {

            // Rows are keyed on "sku - description", and the first row returned for a key wins.
            // For example, two rows both reading "X1 - Toner" show as one. contains is a linear
            // scan, so each check walks every key kept so far.
            if (!nameListHelper.contains(billingSku.getBillingSku() + " - " + billingSku.getDescription())) {
                nameListHelper.add(billingSku.getBillingSku() + " - " + billingSku.getDescription());
                billingSkuList.add(billingSku);
            }
        }

        billingSkuListAdapter.notifyDataSetChanged();
    }

    private class BillingSkuListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return billingSkuList.size();
        }

        @Override
        public Object getItem(int position) {
            return billingSkuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            BillingSku billingSku = billingSkuList.get(position);

            // Inflates only when there is no recycled row. The text is always reset because a
            // recycled row may still show another SKU.
            if (view == null) {
                // inflate the layout
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                view = inflater.inflate(R.layout.list_item_article_single, null);
            }
            ((TextView) view.findViewById(R.id.tvName)).setText(billingSku.getBillingSku() + " - " + billingSku.getDescription());
            return view;
        }

    }
}
