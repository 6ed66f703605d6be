/*
 * Shows a searchable list of spare parts for one RMA number and hands the tapped entry to a
 * listener the caller supplies. The factory sets the RMA number, and the caller must set the
 * listener before the view is built. The view then loads the list once, and reloads it when the
 * search button is pressed or 500 ms after typing stops. Each reload queries the spare info
 * controller with the trimmed search text and drops rows whose part and description text repeat.
 * It then refreshes the inner adapter, which reads the same shared list.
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
import sg.com.meldetix.rikki.database.model.SpareInformation;

public class SelectSparePartDialogFragment extends DialogFragment {

    private EditText etSearch;
    /**
     * Rows currently shown. updateDisplayList fills this list, and both the adapter and the item
     * click handler read it, so a list view position indexes straight into it.
     */
    private List<SpareInformation> spareList = new ArrayList<>();
    private SpareListAdapter spareListAdapter;
    private ControllerHelper controllerHelper;
    /**
     * Bound to the looper of the thread that constructs the fragment; it schedules the delayed
     * search runnable.
     */
    final Handler handler = new Handler();
    /**
     * Kept as one instance so afterTextChanged can cancel a pending search before posting a new
     * one.
     */
    private Runnable searchListRunnable = new Runnable() {
        @Override
        public void run() {

            updateDisplayList();
        }
    };
    private OnSparePartSelectedListener onSparePartSelectedListener;
    /**
     * Empty until getInstance sets it; passed unchanged to the spare info query on every reload.
     */
    private String rmaNumber = "";

    /**
     * Builds the dialog for one RMA number. The listener still has to be set separately before the
     * dialog is shown, or onCreateView dismisses it.
     */
    public static SelectSparePartDialogFragment getInstance(String rmaNumber) {
        SelectSparePartDialogFragment selectSparePartDialogFragment = new SelectSparePartDialogFragment();
        selectSparePartDialogFragment.rmaNumber = rmaNumber;
        return selectSparePartDialogFragment;
    }

    public void setOnSparePartSelectedListener(OnSparePartSelectedListener onSparePartSelectedListener) {
        this.onSparePartSelectedListener = onSparePartSelectedListener;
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
        // The RMA number and the listener are plain fields, which a dialog recreated by the system
        // (after a rotation or a process restore) does not get back: it is closed instead.
        if (onSparePartSelectedListener == null) {
            dismiss();
            return null;
        }
        getDialog().setTitle(R.string.lbl_select_material);
        View view = inflater.inflate(R.layout.fragment_select_list_with_search, container);

        etSearch = (EditText) view.findViewById(R.id.etSearch);
        ImageButton btnEnter = (ImageButton) view.findViewById(R.id.btnEnterSearchCriteria);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDisplayList();
            }
        });

        ListView spareListView = (ListView) view.findViewById(R.id.lvLocation);

        spareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onSparePartSelectedListener == null)
                    throw new RuntimeException("onSparePartSelectedListener needs to be initialised");
                // The clicked position indexes spareList directly, which matches the rows shown
                // because the adapter reads the same list.
                onSparePartSelectedListener.onSparePartSelected(spareList.get(position));
                dismiss();

            }
        });
        // The controller helper and the adapter must both exist before the first updateDisplayList
        // call below, since that method uses both.
        controllerHelper = Session.getInstance().getControllerHelper(getActivity());
        spareListAdapter = new SpareListAdapter();

        spareListView.setAdapter(spareListAdapter);
        // First load, using whatever text the search box holds at this point, so the list is
        // filled before the user types.
        updateDisplayList();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: refresh the list only after typing pauses
                handler.removeCallbacks(searchListRunnable);
                // Each text change cancels the previous post first, so only the last change in a
                // burst of typing reaches the query.
                handler.postDelayed(searchListRunnable, 500);
            }
        });

        return view;
    }

    /**
     * Rebuilds spareList from the controller's results for the current RMA number and trimmed
     * search text. Rows are keyed by their "part - description" text, and only the first row with
     * a given key is kept. For example, results A-Bolt, A-Bolt, B-Nut give two rows. The contains
     * check scans the key list, so cost grows with the square of the result count.
     */
    private void updateDisplayList() {

        String searchCriteria = etSearch.getText().toString().trim();
        spareList.clear();
        List<String> spareIDList = new ArrayList<>();

        List<SpareInformation> spareInformationList = controllerHelper.getSpareInfoController().getSparePartInfoByRMANumber(rmaNumber, searchCriteria);
        String uniqueIdentifier;
        for (SpareInformation spareInfo : spareInformationList) {
            uniqueIdentifier = spareInfo.getSpares() + " - " + spareInfo.getSparesDescription();
            if (!spareIDList.contains(uniqueIdentifier)) {
                spareIDList.add(uniqueIdentifier);
                spareList.add(spareInfo);
            }
        }
        // Makes the list view re-read the count and rows from spareList.
        spareListAdapter.notifyDataSetChanged();
    }

    public interface OnSparePartSelectedListener {
        void onSparePartSelected(SpareInformation sparePart);
    }

    /**
     * Reads spareList directly instead of holding its own copy, so it reflects each rebuild once
     * notified.
     */
    private class SpareListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return spareList.size();
        }

        @Override
        public Object getItem(int position) {
            return spareList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SpareInformation spareInformation = spareList.get(position);
            View view = convertView;
            // Reuses a recycled row when one is given and inflates a new one only otherwise.
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_article_single, null);
            }
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            // Uses the same "part - description" text that updateDisplayList uses as its duplicate
            // key, so no two visible rows carry the same label.
            tvName.setText(spareInformation.getSpares() + " - " + spareInformation.getSparesDescription());

            return view;
        }
    }
}
