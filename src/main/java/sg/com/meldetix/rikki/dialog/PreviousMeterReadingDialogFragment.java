/*
 * Displays the previous meter reading stored on an RmaTransaction in a dialog. getInstance hands
 * the transaction to a new fragment. onCreateView inflates the meter-reading layout and hides the
 * total rows and the view-last button. It then wires Close to dismiss, loads the yes/no spinner,
 * passes the root view to disableAllViews, and finally calls setViewFromModel to copy each
 * previous-reading getter into its widget. The transaction field and the spinner adapter are the
 * state setViewFromModel reads, so both must be in place before it runs, which is why it comes
 * last.
 */
package sg.com.meldetix.rikki.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.util.UIUtil;
import sg.com.meldetix.rikki.view.DatePickerButton;

public class PreviousMeterReadingDialogFragment extends BaseDialogFragment {
    /**
     * Root of the inflated layout. It is kept so it can be returned from onCreateView after every
     * child has been looked up and filled.
     */
    private View view;
    TextView tvTotalMonoCount, tvTotalColorCount;
    EditText etMeterReadingTotalMonoCount, etMeterReadingTotalColorCount;
    DatePickerButton btnMrDate;
    Spinner spMeterReadingIsInitialPageCount;
    /**
     * Kept as a field because setViewFromModel selects the spinner entry through this same
     * adapter.
     */
    ArrayAdapter<CharSequence> mrIsInitialPageCountAdapter;
    EditText etMeterReadingA4MonoCount, etMeterReadingA3MonoCount;
    EditText etMeterReadingA4ColorCount, etMeterReadingA3ColorCount;
    EditText etMeterReadingA4MonoCountIncremental, etMeterReadingA3MonoCountIncremental;
    EditText etMeterReadingA4ColorCountIncremental, etMeterReadingA3ColorCountIncremental;
    EditText etMeterReadingRemarks;
    Button btnViewLastMr, btnClose;

    /**
     * Source of every value shown in the dialog. It is set only by getInstance and read only by
     * setViewFromModel.
     */
    private RmaTransaction rmaTransaction;

    /**
     * The transaction is kept only in a field, not in arguments, so a fragment recreated by the
     * system after a configuration change has a null rmaTransaction; onCreateView then closes it.
     */
    public static PreviousMeterReadingDialogFragment getInstance(RmaTransaction rmaTransaction) {
        PreviousMeterReadingDialogFragment dialog = new PreviousMeterReadingDialogFragment();
        dialog.rmaTransaction = rmaTransaction;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no transaction there is nothing to display. Returning null right after dismiss
        // means no layout is inflated and setViewFromModel, which dereferences rmaTransaction, is
        // never reached.
        if (rmaTransaction == null) {
            dismiss();
            return null;
        }
        // Title uses the same string as the hidden view-last button, so the dialog is labelled as
        // the last meter reading.
        getDialog().setTitle(R.string.lbl_view_last_mr);

        view = inflater.inflate(R.layout.fragment_dialog_view_last_mr, container);

        tvTotalMonoCount = (TextView) view.findViewById(R.id.tvTotalMonoCount);
        tvTotalColorCount = (TextView) view.findViewById(R.id.tvTotalColorCount);
        etMeterReadingTotalMonoCount = (EditText) view.findViewById(R.id.etMeterReadingTotalMonoCount);
        etMeterReadingTotalColorCount = (EditText) view.findViewById(R.id.etMeterReadingTotalColorCount);
        // The layout carries total mono and colour rows. Both labels and fields are hidden here,
        // although setViewFromModel still writes the previous totals into the hidden fields.
        tvTotalMonoCount.setVisibility(View.GONE);
        tvTotalColorCount.setVisibility(View.GONE);
        etMeterReadingTotalMonoCount.setVisibility(View.GONE);
        etMeterReadingTotalColorCount.setVisibility(View.GONE);

        btnMrDate = (DatePickerButton) view.findViewById(R.id.btnMrDate);
        spMeterReadingIsInitialPageCount = (Spinner) view.findViewById(R.id.spMeterReadingIsInitialPageCount);
        etMeterReadingA4MonoCount = (EditText) view.findViewById(R.id.etMeterReadingA4MonoCount);
        etMeterReadingA3MonoCount = (EditText) view.findViewById(R.id.etMeterReadingA3MonoCount);
        etMeterReadingA4ColorCount = (EditText) view.findViewById(R.id.etMeterReadingA4ColorCount);
        etMeterReadingA3ColorCount = (EditText) view.findViewById(R.id.etMeterReadingA3ColorCount);
        etMeterReadingA4MonoCountIncremental = (EditText) view.findViewById(R.id.etMeterReadingA4MonoCountIncremental);
        etMeterReadingA3MonoCountIncremental = (EditText) view.findViewById(R.id.etMeterReadingA3MonoCountIncremental);
        etMeterReadingA4ColorCountIncremental = (EditText) view.findViewById(R.id.etMeterReadingA4ColorCountIncremental);
        etMeterReadingA3ColorCountIncremental = (EditText) view.findViewById(R.id.etMeterReadingA3ColorCountIncremental);
        etMeterReadingRemarks = (EditText) view.findViewById(R.id.etMeterReadingRemarks);
        btnViewLastMr = (Button) view.findViewById(R.id.btnViewLastMr);
        btnClose = (Button) view.findViewById(R.id.btnClose);


        // Hidden because this dialog is itself the last-reading view, so the layout's button for
        // opening it has no role here.
        btnViewLastMr.setVisibility(View.GONE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //set spinner
        mrIsInitialPageCountAdapter = ArrayAdapter.createFromResource(getContext(), R.array.arr_yes_no, android.R.layout.simple_spinner_dropdown_item);
        // The adapter must be attached before setViewFromModel runs, because selecting a value
        // only works against entries the spinner already holds.
        spMeterReadingIsInitialPageCount.setAdapter(mrIsInitialPageCountAdapter);

        //disable views
        disableAllViews(view);

        //set views
        setViewFromModel();
        return view;
    }

    private void setViewFromModel() {
        // The stored date is a MySQL datetime string. It is parsed into a Calendar before being
        // put on the date button.
        UIUtil.setValueToDatePickerButton(btnMrDate,
                CDateUtil.mySqlDateTimeStringToCalendar(rmaTransaction.getMeterReadingPreviousDate()));

        // Maps the nullable Integer flag to a spinner label: null gives "Please Select", 0 gives
        // "No", and 1 gives "Yes". Any other value, for example 2, matches neither check and keeps
        // "Please Select".
        String mrIsInitialPageCount = "Please Select";
        if(rmaTransaction.getMeterReadingPreviousIsInitialPageCount() != null) {
            if (rmaTransaction.getMeterReadingPreviousIsInitialPageCount() == 0) {
                mrIsInitialPageCount = "No";
            }
            if (rmaTransaction.getMeterReadingPreviousIsInitialPageCount() == 1) {
                mrIsInitialPageCount = "Yes";
            }
        }
        UIUtil.setValueToSpinner(spMeterReadingIsInitialPageCount, mrIsInitialPageCount, mrIsInitialPageCountAdapter);
        UIUtil.setValueToSpinner(spMeterReadingIsInitialPageCount, rmaTransaction.getMeterReadingPreviousIsInitialPageCount(), mrIsInitialPageCountAdapter);
        UIUtil.setValueToEditText(etMeterReadingA4MonoCount, rmaTransaction.getMeterReadingPreviousA4MonoCount());
        UIUtil.setValueToEditText(etMeterReadingA3MonoCount, rmaTransaction.getMeterReadingPreviousA3MonoCount());
        UIUtil.setValueToEditText(etMeterReadingTotalMonoCount, rmaTransaction.getMeterReadingPreviousTotalMonoCount());
        UIUtil.setValueToEditText(etMeterReadingA4ColorCount, rmaTransaction.getMeterReadingPreviousA4ColorCount());
        UIUtil.setValueToEditText(etMeterReadingA3ColorCount, rmaTransaction.getMeterReadingPreviousA3ColorCount());
        UIUtil.setValueToEditText(etMeterReadingTotalColorCount, rmaTransaction.getMeterReadingPreviousTotalColorCount());

        // The incremental per-size counts are shown exactly as stored on the transaction; nothing
        // is computed from the absolute counts above.
        UIUtil.setValueToEditText(etMeterReadingA4MonoCountIncremental, rmaTransaction.getMeterReadingPreviousA4MonoCountIncremental());
        UIUtil.setValueToEditText(etMeterReadingA3MonoCountIncremental, rmaTransaction.getMeterReadingPreviousA3MonoCountIncremental());
        UIUtil.setValueToEditText(etMeterReadingA4ColorCountIncremental, rmaTransaction.getMeterReadingPreviousA4ColorCountIncremental());
        UIUtil.setValueToEditText(etMeterReadingA3ColorCountIncremental, rmaTransaction.getMeterReadingPreviousA3ColorCountIncremental());

        // Remarks are filled last. All fields are written field by field, so a null getter only
        // affects its own widget through UIUtil.
        UIUtil.setValueToEditText(etMeterReadingRemarks, rmaTransaction.getMeterReadingPreviousRemarks());
    }
}
