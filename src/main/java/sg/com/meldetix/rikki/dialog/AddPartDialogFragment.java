/*
 * Shows a dialog that picks a spare part for one part-change form of an RMA transaction, with a
 * stock-type spinner and batch code and price fields. It writes the choice back into that same
 * form object. onCreateView binds the views and fills them from the form; if the form already
 * names an item, it also looks up that item's spare information and stock types. The child
 * selection dialog calls onSparePartSelected, which rebuilds the stock-type list and, for the
 * HDR02 profile, sets price and total. Save copies the fields into the form, validates stock type
 * and quantity, and hands the form to the listener.
 */
package sg.com.meldetix.rikki.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.com.meldetix.framework.util.CLog;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.SpareInfoController;
import sg.com.meldetix.rikki.database.model.BaseForm;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.database.model.SpareInformation;
import sg.com.meldetix.rikki.database.model.SpareItemCategory;
import sg.com.meldetix.rikki.listener.OnPartSavedListener;
import sg.com.meldetix.rikki.util.ToastUtil;
import sg.com.meldetix.rikki.util.UIUtil;

public class AddPartDialogFragment extends BaseDialogFragment implements SelectSparePartDialogFragment.OnSparePartSelectedListener {

    RmaTransaction rmaTransaction;
    /**
     * Part-change record edited in place and handed as the same object to the listener.
     */
    PartChangeInformation form;
    private View mView;
    private Button btnSelectSpare;
    private EditText etRunningStatus;
    private Spinner spStockType;
    private EditText etRequestedQuantity, etBatchCodeNumber, etBatchCodeType, etPrice, etManualSystemPrice, etTotalPrice;
    private Button btnSave, btnCancel;
    private LinearLayout llBatchCode;
    private LinearLayout llPrice;
    /**
     * Stock types of the current spare. filteredItemCategories holds the same entries without
     * duplicates and backs the spinner, so spinner positions index into it.
     */
    List<SpareItemCategory> itemCategories = new ArrayList<SpareItemCategory>();
    List<SpareItemCategory> filteredItemCategories = new ArrayList<SpareItemCategory>();
    private SpareInfoController spareInfoController;

    /**
     * Null until a spare is loaded from the form or picked. Save refuses to proceed while it is
     * null.
     */
    private SpareInformation spareInformation = null;
    private OnPartSavedListener listener = null;

    public void setListener(OnPartSavedListener listener) {
        this.listener = listener;
    }

    /**
     * The transaction and form are set as plain fields rather than arguments, so both must be set
     * before the dialog is shown.
     */
    public static AddPartDialogFragment getInstance(RmaTransaction rmaTransaction, PartChangeInformation form) {
        AddPartDialogFragment fragment = new AddPartDialogFragment();
        fragment.form = form;
        fragment.rmaTransaction = rmaTransaction;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The form and transaction are plain fields, which a dialog recreated by the system (after
        // a rotation or a process restore) does not get back: it is closed instead.
        if (form == null) {
            dismiss();
            return null;
        }
        getDialog().setTitle(R.string.lbl_add_part);
        mView = inflater.inflate(R.layout.fragment_dialog_add_part, container);

        spareInfoController = Session.getInstance().getControllerHelper(getActivity()).getSpareInfoController();

        llBatchCode = (LinearLayout) mView.findViewById(R.id.llBatchCode);
        llPrice = (LinearLayout) mView.findViewById(R.id.llPrice);

        etRunningStatus = (EditText) mView.findViewById(R.id.etRunningStatus);
        etRequestedQuantity = (EditText) mView.findViewById(R.id.etRequestedQuantity);
        etBatchCodeNumber = (EditText) mView.findViewById(R.id.etBatchCodeNumber);
        etBatchCodeType = (EditText) mView.findViewById(R.id.etBatchCodeType);
        etPrice = (EditText) mView.findViewById(R.id.etPrice);
        etManualSystemPrice = (EditText) mView.findViewById(R.id.etManualSystemPrice);
        etTotalPrice = (EditText) mView.findViewById(R.id.etTotalPrice);

        btnSelectSpare = (Button) mView.findViewById(R.id.btnSelectSpare);
        btnSelectSpare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child dialog is added by tag to the activity's fragment manager and reports
                // back through onSparePartSelected.
                SelectSparePartDialogFragment fragment = SelectSparePartDialogFragment.getInstance(form.getRmaNumber());
                fragment.setOnSparePartSelectedListener(AddPartDialogFragment.this);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(fragment, "selectSpareDialog")
                        .commit();
            }
        });

        btnCancel = (Button) mView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSave = (Button) mView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first because the code below dereferences the spare information.
                if (spareInformation == null) {
                    ToastUtil.showLongErrorToast(getContext(), getString(R.string.msg_please_select_material));
                    return;
                } else {

                    // Fields are written into the form before validation, so a rejected save still
                    // leaves them there.
                    form.setBatchCode(etBatchCodeType.getText().toString());

                    form.setItemRequested(spareInformation.getSpares());
                    form.setMaterialDescription(spareInformation.getSparesDescription());
                    form.setItemRequestQuantity(UIUtil.getLongFromEditText(etRequestedQuantity));
                    // The total follows the quantity saved, not the one shown when the spare was picked.
                    if (form.getPrice() != null && form.getItemRequestQuantity() != null) {
                        // For example, a price of 12.5 and a quantity of 4 store a total of 50.0.
                        // Without a price on the form, the earlier total stays.
                        form.setTotalPrice(form.getPrice() * form.getItemRequestQuantity());
                    }
                    form.setBatchCodeNumber(etBatchCodeNumber.getText() + "");
                    form.setManualSystemPriceName(etManualSystemPrice.getText() + "");
                    form.setCreatedBy(PreferenceUtil.getInstance(getContext()).getLastLoggedInUsername());
                    form.setBatchCode(etBatchCodeType.getText().toString());


                    // Stock type is not read from the view here. The spinner's selection listener
                    // has already written it into the form.
                    if (form.getStockType() == null || form.getStockType().length() == 0) {
                        ToastUtil.showLongErrorToast(getContext(), getString(R.string.msg_please_select_stock_type));
                        return;
                    } else if (form.getItemRequestQuantity() == null) {
                        ToastUtil.showLongErrorToast(getContext(), getString(R.string.msg_quantity_required));
                        return;
                    } else if (form.getItemRequestQuantity() <=0) {
                        ToastUtil.showLongErrorToast(getContext(), getString(R.string.msg_quantity_must_greater_than_0));
                        return;
                    } else {
                        if (listener != null) {
                            listener.onPartSaved(form);
                        }

                        dismiss();
                    }
                }
            }
        });

        etRunningStatus.setText(form.getRunningStatusName() + (TextUtils.isEmpty(form.getConcurrentStatusName()) ? "" : ("/" + form.getConcurrentStatusName())));
        UIUtil.setValueToEditText(etRequestedQuantity, form.getItemRequestQuantity());
        etBatchCodeNumber.setText(form.getBatchCodeNumber());
        etBatchCodeType.setText(form.getBatchCode());
        // Shows the total stored on the form. It changes only when an HDR02 spare is picked, or on
        // save.
        UIUtil.setValueToEditText(etTotalPrice, form.getTotalPrice());

        // For an existing item, the spare information and its stock types are looked up so the
        // spinner can be filled and Save allowed without picking again.
        if (form.getItemRequested() != null) {
            btnSelectSpare.setText(form.getItemRequested() + " - " + form.getMaterialDescription());
            spareInformation = spareInfoController.getSparePartInfoFromPartChange(form);
            itemCategories = spareInformation.getItemCategoryDtoList();
        }

        spStockType = (Spinner) mView.findViewById(R.id.spStockType);
        // initSpinner must run after itemCategories is set above, since it filters that list.
        initSpinner();
        spStockType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // The position indexes filteredItemCategories, the list backing the adapter. The
               // choice goes straight into the shared form.
               form.setStockType((filteredItemCategories.get(position).getItemCategory()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A form not created on the mobile side (flag 0), or whose transaction status is in the
        // pending-submission list, becomes read-only: every view is disabled and Save is hidden.
        if (form.getFromMobile() == 0
                || Arrays.asList(BaseForm.FORM_STATUS_PENDING_SUBMISSION).contains(rmaTransaction.getFormStatus())) {
            disableAllViews(mView);
            btnSave.setVisibility(View.GONE);
        }

        llPrice.setVisibility(View.VISIBLE);

        // The price section is hidden for the HDR01 profile, compared without regard to case.
        if (rmaTransaction.getProfileName().equalsIgnoreCase("HDR01")) {
            llPrice.setVisibility(View.GONE);
        }

        // Hide batch code if the country is not EPIL
        llBatchCode.setVisibility(View.VISIBLE);
        if (!ApplicationConstants.isEPIL(rmaTransaction.getCountryId()) ) {
            llBatchCode.setVisibility(View.GONE);
        }

        // Re-enabled after disableAllViews so that a read-only dialog can still be closed.
        btnCancel.setEnabled(true);
        return mView;
    }

    /**
     * Refilters the list, sets a new adapter and then preselects the form's stock type. If several
     * entries match, the last one ends up selected.
     */
    void initSpinner() {
        filterStockType();

        ArrayAdapter itemCategoryAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_text_item, filteredItemCategories);
        spStockType.setAdapter(itemCategoryAdapter);

            // Warns only when the spare had stock types but none survived filtering, and then
            // returns before preselection.
            if (itemCategories.size() > 0 && (filteredItemCategories == null || filteredItemCategories.size() == 0)) {
                ToastUtil.showLongErrorToast(getContext(), getString(R.string.no_stock_type_found));
                return;
            }

        //Preselect the Stock Type
        if(form.getStockType() != null){
                for (int i = 0; i < filteredItemCategories.size(); i++) {
                    SpareItemCategory stk = filteredItemCategories.get(i);

                    if (form.getStockType().equals(stk.getItemCategory())) {
                        spStockType.setSelection(i);
                    }
                }
            }
    }

    /**
     * Rebuilds the spinner list in place from itemCategories. It keeps first occurrences in order
     * and skips any entry equal to one already added. The list is cleared first because the same
     * object is reused.
     */
    void filterStockType() {
        filteredItemCategories.clear();

        for (int ii = 0; ii < itemCategories.size(); ii++) {

            if (!filteredItemCategories.contains(itemCategories.get(ii))) {
                filteredItemCategories.add(itemCategories.get(ii));
            }
        }
    }

    @Override
    public void onSparePartSelected(SpareInformation spareInformation) {

        // The button label shows the spare code and its description.
        btnSelectSpare.setText(spareInformation.getSpares() + " - " + spareInformation.getSparesDescription());
        this.spareInformation = spareInformation;

        this.itemCategories = spareInformation.getItemCategoryDtoList();
        filterStockType();

        // check spare info for stock type
        ArrayAdapter itemCategoryAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_text_item, filteredItemCategories);
        spStockType.setAdapter(itemCategoryAdapter);

        // With no stock types, a warning is shown and the method returns before the price fields
        // or manual price are touched.
        if (itemCategories == null || itemCategories.size() == 0) {
            ToastUtil.showLongErrorToast(getContext(), getString(R.string.no_stock_type_found));
            return;
        }

        // The price text is shown as received, before any parsing.
        etPrice.setText(spareInformation.getPrice());
        // Non-numeric price text is only logged, and the earlier price and total values stay as
        // they were. Non-numeric quantity text leaves only the total, which save computes.
        try
        {
            //Apply price only for the HDR02 profile
            if(spareInformation.getPrice() != null && rmaTransaction.getProfileName().equals("HDR02")) {
                form.setPrice(Double.parseDouble(spareInformation.getPrice()));
                // For example, price "12.5" with quantity "4" gives a total of 50.0. The price
                // field is then rewritten from the parsed value.
                form.setTotalPrice(Double.valueOf(spareInformation.getPrice()) * Long.valueOf(etRequestedQuantity.getText() + ""));
                etTotalPrice.setText(form.getTotalPrice() + "");
                etPrice.setText(form.getPrice() + "");
            }
        }
        catch(NumberFormatException nfe){
            CLog.write(nfe.getMessage());
        }

        // Rebuilds the adapter once more and also tries to preselect the form's stock type.
        initSpinner();
        // Picking a spare clears the manual system price.
        etManualSystemPrice.setText("");
    }
}
