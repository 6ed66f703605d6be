/*
 * Shows and edits the meter-reading section of the RmaTransaction held by the parent
 * RmaFormActivity. That section holds a reading date, a yes/no initial-page-count choice, A4 and
 * A3 mono and colour counts with their totals and their increments over the previous reading, and
 * remarks. setViewFromModel copies the shared form into the widgets. setModelFromView copies the
 * widgets back and saves the form through the session's RMA controller. setUserVisibleHint runs
 * the first when the page is shown and the second when it is hidden. While the user edits, text
 * watchers on the four count fields recompute the matching total and increment, and the spinner
 * listener recomputes or zeroes all four increments.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.BaseFormFragment;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.dialog.PreviousMeterReadingDialogFragment;
import sg.com.meldetix.rikki.util.UIUtil;
import sg.com.meldetix.rikki.view.DatePickerButton;

public class MeterReadingFragment extends BaseFormFragment implements View.OnFocusChangeListener
{
    /**
     * Adapter over the yes/no array resource. setViewFromModel passes it to
     * UIUtil.setValueToSpinner so an entry can be chosen by its text.
     */
    ArrayAdapter<CharSequence> mrIsInitialPageCountAdapter;
    DatePickerButton btnMrDate;
    EditText etMeterReadingA4MonoCount;
    EditText etMeterReadingA3MonoCount;
    EditText etMeterReadingTotalMonoCount;
    EditText etMeterReadingA4ColorCount;
    EditText etMeterReadingA3ColorCount;
    EditText etMeterReadingTotalColorCount;
    Spinner spMeterReadingIsInitialPageCount;
    EditText etMeterReadingA4MonoCountIncremental;
    EditText etMeterReadingA3MonoCountIncremental;
    EditText etMeterReadingA4ColorCountIncremental;
    EditText etMeterReadingA3ColorCountIncremental;
    EditText etMeterReadingRemarks;
    Button btnViewLastMr;
    private String endDateStr;

    @Override
    public RmaFormActivity getParentActivity()
    {
        // Casts the host to RmaFormActivity, whose getForm() supplies the one form that every
        // method here reads and writes. It is null while no activity is attached, which
        // setUserVisibleHint checks for.
        return (RmaFormActivity) this.getActivity();
    }

    /**
     * Title and read-only flag are set directly on the new instance rather than through an
     * arguments bundle. onCreateView reads readOnly when it builds the view.
     */
    public static MeterReadingFragment newInstance(Context context, boolean readOnly)
    {
        MeterReadingFragment fragment = new MeterReadingFragment();
        fragment.setFormTitle(context.getString(R.string.lbl_meter_reading_information));
        fragment.setReadOnly(readOnly);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_meter_reading_information, container, false);
        btnMrDate = (DatePickerButton) view.findViewById(R.id.btnMrDate);
        spMeterReadingIsInitialPageCount = (Spinner) view.findViewById(R.id.spMeterReadingIsInitialPageCount);
        etMeterReadingA4MonoCount = (EditText) view.findViewById(R.id.etMeterReadingA4MonoCount);
        etMeterReadingA3MonoCount = (EditText) view.findViewById(R.id.etMeterReadingA3MonoCount);
        etMeterReadingTotalMonoCount = (EditText) view.findViewById(R.id.etMeterReadingTotalMonoCount);
        etMeterReadingA4ColorCount = (EditText) view.findViewById(R.id.etMeterReadingA4ColorCount);
        etMeterReadingA3ColorCount = (EditText) view.findViewById(R.id.etMeterReadingA3ColorCount);
        etMeterReadingTotalColorCount = (EditText) view.findViewById(R.id.etMeterReadingTotalColorCount);
        etMeterReadingA4MonoCountIncremental = (EditText) view.findViewById(R.id.etMeterReadingA4MonoCountIncremental);
        etMeterReadingA3MonoCountIncremental = (EditText) view.findViewById(R.id.etMeterReadingA3MonoCountIncremental);
        etMeterReadingA4ColorCountIncremental = (EditText) view.findViewById(R.id.etMeterReadingA4ColorCountIncremental);
        etMeterReadingA3ColorCountIncremental = (EditText) view.findViewById(R.id.etMeterReadingA3ColorCountIncremental);
        etMeterReadingRemarks = (EditText) view.findViewById(R.id.etMeterReadingRemarks);
        btnViewLastMr = (Button) view.findViewById(R.id.btnViewLastMr);

        mrIsInitialPageCountAdapter = ArrayAdapter.createFromResource(getParentActivity(), R.array.arr_yes_no, android.R.layout.simple_spinner_dropdown_item);
        spMeterReadingIsInitialPageCount.setAdapter(mrIsInitialPageCountAdapter);

        // The previous-reading button appears only when the form carries a previous meter-reading
        // date. Its dialog is built from the whole form.
        if(getParentActivity().getForm().getMeterReadingPreviousDate() == null)
        {
            btnViewLastMr.setVisibility(View.GONE);
        }
        else
        {
            btnViewLastMr.setVisibility(View.VISIBLE);
            btnViewLastMr.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PreviousMeterReadingDialogFragment dialogFragment = PreviousMeterReadingDialogFragment.getInstance(getParentActivity().getForm());
                    // The dialog is added by tag with no container view, so it shows as its own
                    // window over the form.
                    getActivity().getSupportFragmentManager().beginTransaction().add(dialogFragment, "viewLastMr").commit();
                }
            });
        }

        // Widgets are filled before any watcher or spinner listener is attached below, so this
        // first fill does not run the total and increment recomputations.
        setViewFromModel(getParentActivity().getForm());

        // disableAllViews turns off the whole layout. The previous-reading button is then
        // re-enabled so a read-only form can still show the last reading.
        if (readOnly)
        {
            disableAllViews(view);
            btnViewLastMr.setEnabled(true);
        }

        // Each count watcher first refreshes the total for its colour and then its own increment.
        // The increment is forced to "0" when the spinner is at position 1, the position
        // setModelFromView stores as initial-page-count value 1. Otherwise it is computed from the
        // previous reading.
        etMeterReadingA4MonoCount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                computeMeterReadingTotalMonoCount();
                if(spMeterReadingIsInitialPageCount.getSelectedItemPosition() == 1)
                {
                    etMeterReadingA4MonoCountIncremental.setText("0");
                }
                else
                {
                    computeMeterReadingA4MonoCountIncremental();
                }
            }
        });

        // Same pattern as the A4 mono watcher: the A3 mono count feeds the mono total and the A3
        // mono increment.
        etMeterReadingA3MonoCount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                computeMeterReadingTotalMonoCount();
                if(spMeterReadingIsInitialPageCount.getSelectedItemPosition() == 1)
                {
                    etMeterReadingA3MonoCountIncremental.setText("0");
                }
                else
                {
                    computeMeterReadingA3MonoCountIncremental();
                }
            }
        });

        // The A4 colour count feeds the colour total and the A4 colour increment, under the same
        // position-1 rule.
        etMeterReadingA4ColorCount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                computeMeterReadingTotalColorCount();
                if(spMeterReadingIsInitialPageCount.getSelectedItemPosition() == 1)
                {
                    etMeterReadingA4ColorCountIncremental.setText("0");
                }
                else
                {
                    computeMeterReadingA4ColorCountIncremental();
                }
            }
        });

        // The A3 colour count feeds the colour total and the A3 colour increment, under the same
        // position-1 rule.
        etMeterReadingA3ColorCount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                computeMeterReadingTotalColorCount();
                if(spMeterReadingIsInitialPageCount.getSelectedItemPosition() == 1)
                {
                    etMeterReadingA3ColorCountIncremental.setText("0");
                }
                else
                {
                    computeMeterReadingA3ColorCountIncremental();
                }
            }
        });

        // Changing the initial-page-count choice updates all four increments at once. Totals are
        // left alone because they do not depend on the choice.
        spMeterReadingIsInitialPageCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(spMeterReadingIsInitialPageCount.getSelectedItemPosition() == 1)
                {
                    etMeterReadingA4MonoCountIncremental.setText("0");
                    etMeterReadingA3MonoCountIncremental.setText("0");
                    etMeterReadingA4ColorCountIncremental.setText("0");
                    etMeterReadingA3ColorCountIncremental.setText("0");
                }
                else
                {
                    computeMeterReadingA4MonoCountIncremental();
                    computeMeterReadingA3MonoCountIncremental();
                    computeMeterReadingA4ColorCountIncremental();
                    computeMeterReadingA3ColorCountIncremental();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        return view;
    }

    /**
     * Copies the form into the widgets and leaves them unchanged for a null form. Totals are shown
     * as stored. Increments are recomputed from the stored counts and previous readings rather
     * than read from the form's stored increment fields.
     */
    private void setViewFromModel(RmaTransaction form)
    {
        if (form != null)
        {
            UIUtil.setValueToDatePickerButton(btnMrDate, CDateUtil.displayDateStringToCalendar(form.getMeterReadingDateStr()));
            // The spinner is matched by item text, so a null stored value, or any value other than
            // 0 or 1, keeps "Please Select".
            String spinnerText = "Please Select";
            if(form.getMeterReadingIsInitialPageCount() != null)
            {
                if(form.getMeterReadingIsInitialPageCount() == 0)
                {
                    spinnerText = "No";
                }

                if(form.getMeterReadingIsInitialPageCount() == 1)
                {
                    spinnerText = "Yes";
                }
            }

            UIUtil.setValueToSpinner(spMeterReadingIsInitialPageCount, spinnerText, mrIsInitialPageCountAdapter);
            UIUtil.setValueToEditText(etMeterReadingA4MonoCount, form.getMeterReadingA4MonoCount());
            UIUtil.setValueToEditText(etMeterReadingA3MonoCount, form.getMeterReadingA3MonoCount());
            UIUtil.setValueToEditText(etMeterReadingTotalMonoCount, form.getMeterReadingTotalMonoCount());
            UIUtil.setValueToEditText(etMeterReadingA4ColorCount, form.getMeterReadingA4ColorCount());
            UIUtil.setValueToEditText(etMeterReadingA3ColorCount, form.getMeterReadingA3ColorCount());
            UIUtil.setValueToEditText(etMeterReadingTotalColorCount, form.getMeterReadingTotalColorCount());

            // Derives increments from the stored counts by the live computation's rules: 0 for an
            // initial page count or for a current count of 0. A count not yet entered (null) leaves
            // its increment blank.
            boolean initialPageCount = form.getMeterReadingIsInitialPageCount() != null && form.getMeterReadingIsInitialPageCount() == 1;
            // Example: not an initial count, previous 1200 and current 1500 gives 300. A null
            // previous counts as 0, so a current count of 500 gives 500.
            Integer a4MonoCountInc = form.getMeterReadingA4MonoCount() == null ? null : initialPageCount || form.getMeterReadingA4MonoCount() == 0 ? 0 : form.getMeterReadingA4MonoCount() - getValueOrZero(form.getMeterReadingPreviousA4MonoCount());
            Integer a3MonoCountInc = form.getMeterReadingA3MonoCount() == null ? null : initialPageCount || form.getMeterReadingA3MonoCount() == 0 ? 0 : form.getMeterReadingA3MonoCount() - getValueOrZero(form.getMeterReadingPreviousA3MonoCount());
            Integer a4ColorCountInc = form.getMeterReadingA4ColorCount() == null ? null : initialPageCount || form.getMeterReadingA4ColorCount() == 0 ? 0 : form.getMeterReadingA4ColorCount() - getValueOrZero(form.getMeterReadingPreviousA4ColorCount());
            Integer a3ColorCountInc = form.getMeterReadingA3ColorCount() == null ? null : initialPageCount || form.getMeterReadingA3ColorCount() == 0 ? 0 : form.getMeterReadingA3ColorCount() - getValueOrZero(form.getMeterReadingPreviousA3ColorCount());
            UIUtil.setValueToEditText(etMeterReadingA4MonoCountIncremental, a4MonoCountInc);
            UIUtil.setValueToEditText(etMeterReadingA3MonoCountIncremental, a3MonoCountInc);
            UIUtil.setValueToEditText(etMeterReadingA4ColorCountIncremental, a4ColorCountInc);
            UIUtil.setValueToEditText(etMeterReadingA3ColorCountIncremental, a3ColorCountInc);

            UIUtil.setValueToEditText(etMeterReadingRemarks, form.getMeterReadingRemarks());
        }
    }

    /**
     * Unboxes an Integer, treating null as 0 so that a missing previous reading subtracts nothing.
     */
    private int getValueOrZero(Integer integer)
    {
        return integer == null ? 0 : integer;
    }

    /**
     * Any focus change, gained or lost, writes every widget back into the form and saves it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        setModelFromView(getParentActivity().getForm());
    }

    /**
     * Keeps the shared form and this page in step as the page is shown or hidden: widgets are
     * refreshed on show, and the form is written back and saved on hide. Both steps are skipped
     * while no activity is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        RmaTransaction form = null;
        if(getParentActivity() != null)
        {
            form = getParentActivity().getForm();
            if(isVisibleToUser)
            {
                setViewFromModel(form);
            }
            else
            {
                setModelFromView(form);
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Writes every widget into the form and then saves it, so each call persists the form; a null
     * form does nothing. The date is stored twice, in display format for the string field and in
     * MySQL format for the other. The initial-page-count value is the raw spinner position.
     */
    public void setModelFromView(RmaTransaction form)
    {
        if (form != null)
        {
            String displayDate = CDateUtil.calendarToDisplayDateString(btnMrDate.getDate());
            String mysqlFormatDate = CDateUtil.calendarToMySqlDateString(btnMrDate.getDate());
            form.setMeterReadingDateStr(displayDate);
            form.setMeterReadingDate(mysqlFormatDate);
            form.setMeterReadingIsInitialPageCount(spMeterReadingIsInitialPageCount.getSelectedItemPosition());
            form.setMeterReadingA4MonoCount(UIUtil.getIntegerFromEditText(etMeterReadingA4MonoCount));
            form.setMeterReadingA3MonoCount(UIUtil.getIntegerFromEditText(etMeterReadingA3MonoCount));
            form.setMeterReadingTotalMonoCount(UIUtil.getIntegerFromEditText(etMeterReadingTotalMonoCount));
            form.setMeterReadingA4ColorCount(UIUtil.getIntegerFromEditText(etMeterReadingA4ColorCount));
            form.setMeterReadingA3ColorCount(UIUtil.getIntegerFromEditText(etMeterReadingA3ColorCount));
            form.setMeterReadingTotalColorCount(UIUtil.getIntegerFromEditText(etMeterReadingTotalColorCount));
            form.setMeterReadingA4MonoCountIncremental(UIUtil.getIntegerFromEditText(etMeterReadingA4MonoCountIncremental));
            form.setMeterReadingA3MonoCountIncremental(UIUtil.getIntegerFromEditText(etMeterReadingA3MonoCountIncremental));
            form.setMeterReadingA4ColorCountIncremental(UIUtil.getIntegerFromEditText(etMeterReadingA4ColorCountIncremental));
            form.setMeterReadingA3ColorCountIncremental(UIUtil.getIntegerFromEditText(etMeterReadingA3ColorCountIncremental));
            form.setMeterReadingRemarks(UIUtil.getStringFromEditText(etMeterReadingRemarks));
            Session.getInstance().getControllerHelper(getActivity()).getRmaController()
                    .saveRmaTransaction(form);
        }
    }

    /**
     * A count that reads as null is taken as 0, so A4 120 with A3 blank shows 120. The total is
     * always written, even when it is 0.
     */
    private void computeMeterReadingTotalMonoCount()
    {
        Integer a4MonoCount = UIUtil.getIntegerFromEditText(etMeterReadingA4MonoCount);
        Integer a3MonoCount = UIUtil.getIntegerFromEditText(etMeterReadingA3MonoCount);
        Integer a4Count = a4MonoCount == null ? 0 : a4MonoCount;
        Integer a3Count = a3MonoCount == null ? 0 : a3MonoCount;
        int totalMonoCount = a4Count + a3Count;
        UIUtil.setValueToEditText(etMeterReadingTotalMonoCount, totalMonoCount);
    }

    private void computeMeterReadingTotalColorCount()
    {
        Integer a4ColorCount = UIUtil.getIntegerFromEditText(etMeterReadingA4ColorCount);
        Integer a3ColorCount = UIUtil.getIntegerFromEditText(etMeterReadingA3ColorCount);
        Integer a4Count = a4ColorCount == null ? 0 : a4ColorCount;
        Integer a3Count = a3ColorCount == null ? 0 : a3ColorCount;
        int totalColorCount = a4Count + a3Count;
        UIUtil.setValueToEditText(etMeterReadingTotalColorCount, totalColorCount);
    }

    /**
     * Computes the increment over the form's previous A4 mono reading, where a null previous
     * reading counts as 0. A current count that is blank or 0 is replaced by the previous one,
     * which makes the increment 0. Example: previous 1200 and current 1500 gives 300, while a
     * blank current gives 1200 - 1200 = 0.
     */
    private void computeMeterReadingA4MonoCountIncremental()
    {
        RmaTransaction form = getParentActivity().getForm();
        Integer previousA4MonoCount = form.getMeterReadingPreviousA4MonoCount() == null? 0 : form.getMeterReadingPreviousA4MonoCount();
        Integer a4MonoCount = UIUtil.getIntegerFromEditText(etMeterReadingA4MonoCount);
        int a4MonoCountTemp = a4MonoCount == null || a4MonoCount == 0 ? previousA4MonoCount : a4MonoCount;
        int a4MonoCountInc = a4MonoCountTemp - previousA4MonoCount;

        UIUtil.setValueToEditText(etMeterReadingA4MonoCountIncremental, a4MonoCountInc);
    }

    /**
     * Same rule as the A4 mono increment, applied to the A3 mono count and its previous reading.
     */
    private void computeMeterReadingA3MonoCountIncremental()
    {
        RmaTransaction form = getParentActivity().getForm();
        Integer previousA3MonoCount = form.getMeterReadingPreviousA3MonoCount() == null? 0 : form.getMeterReadingPreviousA3MonoCount();
        Integer a3MonoCount = UIUtil.getIntegerFromEditText(etMeterReadingA3MonoCount);
        int a3MonoCountTemp = a3MonoCount == null || a3MonoCount == 0 ? previousA3MonoCount : a3MonoCount;
        int a3MonoCountInc = a3MonoCountTemp - previousA3MonoCount;

        UIUtil.setValueToEditText(etMeterReadingA3MonoCountIncremental, a3MonoCountInc);
    }

    /**
     * Same rule as the A4 mono increment, applied to the A4 colour count and its previous reading.
     */
    private void computeMeterReadingA4ColorCountIncremental()
    {
        RmaTransaction form = getParentActivity().getForm();
        Integer previousA4ColorCount = form.getMeterReadingPreviousA4ColorCount() == null? 0 : form.getMeterReadingPreviousA4ColorCount();
        Integer a4ColorCount = UIUtil.getIntegerFromEditText(etMeterReadingA4ColorCount);
        int a4ColorCountTemp = a4ColorCount == null || a4ColorCount == 0 ? previousA4ColorCount : a4ColorCount;
        int a4ColorCountInc = a4ColorCountTemp - previousA4ColorCount;

        UIUtil.setValueToEditText(etMeterReadingA4ColorCountIncremental, a4ColorCountInc);
    }

    /**
     * Same rule as the A4 mono increment, applied to the A3 colour count and its previous reading.
     */
    private void computeMeterReadingA3ColorCountIncremental()
    {
        RmaTransaction form = getParentActivity().getForm();
        Integer previousA3ColorCount = form.getMeterReadingPreviousA3ColorCount() == null? 0 : form.getMeterReadingPreviousA3ColorCount();
        Integer a3ColorCount = UIUtil.getIntegerFromEditText(etMeterReadingA3ColorCount);
        int a3ColorCountTemp = a3ColorCount == null || a3ColorCount == 0 ? previousA3ColorCount : a3ColorCount;
        int a3ColorCountInc = a3ColorCountTemp - previousA3ColorCount;

        UIUtil.setValueToEditText(etMeterReadingA3ColorCountIncremental, a3ColorCountInc);
    }
}
