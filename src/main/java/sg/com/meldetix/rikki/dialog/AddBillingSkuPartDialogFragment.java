/*
 * Shows a dialog that picks a billing SKU for one part-change form of an RMA transaction and
 * writes the choice back into that same form object on save. onCreateView loads any SKU the form
 * already names, binds the views and fills them. The child selection dialog calls
 * onBillingSkuPartSelected, which refills the views. That refill sets the requested quantity from
 * the transaction's meter-reading increments, and the quantity drives the total price. Save checks
 * the SKU and quantity, copies the view into the form and passes the form to the listener.
 */
package sg.com.meldetix.rikki.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import java.util.Arrays;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.BillingSkuController;
import sg.com.meldetix.rikki.database.model.BaseForm;
import sg.com.meldetix.rikki.database.model.BillingSku;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.listener.OnBillingSkuPartSavedListener;
import sg.com.meldetix.rikki.util.ToastUtil;
import sg.com.meldetix.rikki.util.UIUtil;

public class AddBillingSkuPartDialogFragment extends BaseDialogFragment implements SelectBillingSkuPartDialogFragment.OnBillingSkuPartSelectedListener {

    /**
     * Used for two things: its form status decides read-only mode, and its meter-reading
     * increments set the requested quantity.
     */
    RmaTransaction rmaTransaction;

    /**
     * Part-change record edited in place: setModelFromView writes straight into it, and the same
     * object is handed to the listener.
     */
    PartChangeInformation form;

    private View mView;

    private Button btnSelectBillingSku;

    private EditText etRunningStatus;

    private EditText etStockType;

    private EditText etRequestedQuantity;

    private EditText etPricePerPage, etTotalPrice;

    private Button btnSave, btnCancel;

    private EditText etDescription, etModel, etColorRatio, etPartnerEndUser, etMonoColor, etSize, etType, etRemarks;

    private BillingSkuController billingSkuController;

    /**
     * Null until a SKU is loaded from the form or picked. While it is null, save refuses to
     * proceed and computeTotalPrice does nothing.
     */
    private BillingSku billingSku = null;

    /**
     * Optional. When it is null, save still writes into the form and closes the dialog, but
     * nothing is notified.
     */
    private OnBillingSkuPartSavedListener listener = null;

    public void setListener(OnBillingSkuPartSavedListener listener) {
        this.listener = listener;
    }

    /**
     * The transaction and form are set as plain fields rather than arguments, so both must be set
     * before the dialog is shown.
     */
    public static AddBillingSkuPartDialogFragment getInstance(RmaTransaction rmaTransaction, PartChangeInformation form) {
        AddBillingSkuPartDialogFragment fragment = new AddBillingSkuPartDialogFragment();
        fragment.form = form;
        fragment.rmaTransaction = rmaTransaction;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setTitle(R.string.lbl_add_billing_sku);
        mView = inflater.inflate(R.layout.fragment_dialog_add_sku_billing_part, container);

        billingSkuController = Session.getInstance().getControllerHelper(getActivity()).getBillingSkuController();

        // Only a form that already names an item gets its SKU looked up. Otherwise the SKU fields
        // stay empty until one is picked.
        if (form.getItemRequested() != null) {
            billingSku = billingSkuController.getBillingSkuFromPartChange(form);
        }

        // initView must run first, because setViewFromModel writes into the views it binds.
        initView();
        setViewFromModel();

        // A form not created on the mobile side (flag 0), or whose transaction status is in the
        // pending-submission list, becomes read-only: every view is disabled and Save is hidden.
        if (form.getFromMobile() == 0
                || Arrays.asList(BaseForm.FORM_STATUS_PENDING_SUBMISSION).contains(rmaTransaction.getFormStatus())) {
            disableAllViews(mView);
            btnSave.setVisibility(View.GONE);
        }

        // Re-enabled after disableAllViews so that a read-only dialog can still be closed.
        btnCancel.setEnabled(true);
        return mView;
    }

    private void initView() {
        btnSelectBillingSku = (Button) mView.findViewById(R.id.btnSelectBillingSku);
        etRunningStatus = (EditText) mView.findViewById(R.id.etRunningStatus);
        etStockType = (EditText) mView.findViewById(R.id.etStockType);
        etRequestedQuantity = (EditText) mView.findViewById(R.id.etRequestedQuantity);
        etDescription = (EditText) mView.findViewById(R.id.etDescription);
        etModel = (EditText) mView.findViewById(R.id.etModel);
        etColorRatio = (EditText) mView.findViewById(R.id.etColorRatio);
        etPartnerEndUser = (EditText) mView.findViewById(R.id.etPartnerEndUser);
        etMonoColor = (EditText) mView.findViewById(R.id.etMonoColor);
        etSize = (EditText) mView.findViewById(R.id.etSize);
        etPricePerPage = (EditText) mView.findViewById(R.id.etPricePerPage);
        etTotalPrice = (EditText) mView.findViewById(R.id.etTotalPrice);
        etType = (EditText) mView.findViewById(R.id.etType);
        etRemarks = (EditText) mView.findViewById(R.id.etRemarks);
        btnSave = (Button) mView.findViewById(R.id.btnSave);
        btnCancel = (Button) mView.findViewById(R.id.btnCancel);

        // Remarks and quantity are never typed by the user. Quantity is filled only by
        // setViewFromModel.
        etRemarks.setEnabled(false);
        etRequestedQuantity.setEnabled(false);

        btnSelectBillingSku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child dialog is added by tag to the activity's fragment manager and reports
                // back through onBillingSkuPartSelected.
                SelectBillingSkuPartDialogFragment fragment = SelectBillingSkuPartDialogFragment.getInstance(form.getRmaNumber());
                fragment.setOnBillingSkuPartSelectedListener(AddBillingSkuPartDialogFragment.this);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(fragment, "selectSpareDialog")
                        .commit();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first because setModelFromView dereferences the SKU.
                if (billingSku == null) {
                    ToastUtil.showLongErrorToast(getContext(), getString(R.string.msg_please_select_material));
                    return;
                }

                // The form is written before the quantity check, so a rejected save still leaves
                // the new values in the form.
                setModelFromView();

                // A null quantity and a non-positive quantity get different messages; for example,
                // 0 passes the null check and fails the second one.
                if (form.getItemRequestQuantity() == null) {
                    ToastUtil.showLongErrorToast(getContext(), getString(R.string.msg_sku_request_quantity_required));
                    return;
                } else if (form.getItemRequestQuantity() <= 0) {
                    ToastUtil.showLongErrorToast(getContext(), getString(R.string.msg_sku_request_quantity_must_greater_than_0));
                    return;
                }

                if (listener != null) {
                    listener.onBillingSkuPartSaved(form);
                }
                dismiss();
            }
        });

        // Every change to the quantity field, including ones made by code, recomputes the total.
        etRequestedQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Automatically compute the total price
                computeTotalPrice();
            }
        });
    }

    private void setViewFromModel() {
        // Shows the running status, with the concurrent status appended after a slash when
        // present, as in A/B.
        UIUtil.setValueToEditText(etRunningStatus, form.getRunningStatusName() + (TextUtils.isEmpty(form.getConcurrentStatusName()) ? "" : ("/" + form.getConcurrentStatusName())));
        // Starts from the form's quantity. A SKU with both mono/colour and size set overwrites it
        // further down.
        UIUtil.setValueToEditText(etRequestedQuantity, form.getItemRequestQuantity());
        UIUtil.setValueToEditText(etRemarks, form.getR3Remark());

        if (billingSku != null) {
            btnSelectBillingSku.setText(billingSku.getBillingSku() + " - " + billingSku.getDescription());
            UIUtil.setValueToEditText(etPricePerPage, billingSku.getPricePerPage());
            UIUtil.setValueToEditText(etStockType, billingSku.getItemCategory());
            UIUtil.setValueToEditText(etDescription, billingSku.getDescription());
            UIUtil.setValueToEditText(etModel, billingSku.getModel());
            UIUtil.setValueToEditText(etColorRatio, billingSku.getColorRatio());
            UIUtil.setValueToEditText(etPartnerEndUser, billingSku.getPartnerEndUser());
            UIUtil.setValueToEditText(etMonoColor, billingSku.getMonoColor());
            UIUtil.setValueToEditText(etSize, billingSku.getSize());
            UIUtil.setValueToEditText(etType, billingSku.getType());

            // Automatic set requested quantity based on meter reading incremental count
            if (billingSku.getMonoColor() != null && billingSku.getSize() != null) {
                // Falls back to 1 when the mono/color and size pair matches none of the four cases
                // below, or when that incremental meter count has not been entered yet.
                Integer quantity = 1;
                // Case is ignored, so mono/colour "m" with size "4" takes the A4 mono increment.
                if (billingSku.getMonoColor().equalsIgnoreCase("M") && billingSku.getSize().equalsIgnoreCase("3")) {
                    quantity = rmaTransaction.getMeterReadingA3MonoCountIncremental();
                } else if (billingSku.getMonoColor().equalsIgnoreCase("M") && billingSku.getSize().equalsIgnoreCase("4")) {
                    quantity = rmaTransaction.getMeterReadingA4MonoCountIncremental();
                } else if (billingSku.getMonoColor().equalsIgnoreCase("C") && billingSku.getSize().equalsIgnoreCase("3")) {
                    quantity = rmaTransaction.getMeterReadingA3ColorCountIncremental();
                } else if (billingSku.getMonoColor().equalsIgnoreCase("C") && billingSku.getSize().equalsIgnoreCase("4")) {
                    quantity = rmaTransaction.getMeterReadingA4ColorCountIncremental();
                }

                UIUtil.setValueToEditText(etRequestedQuantity, quantity != null ? quantity : 1);
            }

            // The total is also recomputed here for the case where the quantity was not rewritten,
            // such as a SKU with no size.
            computeTotalPrice();
        }
    }

    private void setModelFromView() {
        // Item code, description, category and unit price come from the SKU, while quantity and
        // total are read back from the fields.
        form.setItemRequested(billingSku.getBillingSku());
        form.setMaterialDescription(billingSku.getDescription());
        form.setStockType(billingSku.getItemCategory());
        form.setItemRequestQuantity(UIUtil.getLongFromEditText(etRequestedQuantity));
        form.setPrice(billingSku.getPricePerPage());
        form.setTotalPrice(UIUtil.getDoubleFromEditText(etTotalPrice));
        // Batch code and manual system price are set to empty strings for billing SKU parts.
        form.setBatchCodeNumber("");
        form.setManualSystemPriceName("");
        // The creator is the last logged-in username kept in preferences.
        form.setCreatedBy(PreferenceUtil.getInstance(getContext()).getLastLoggedInUsername());
    }

    @Override
    public void onBillingSkuPartSelected(BillingSku billingSku) {
        // Replaces any earlier choice and refills every SKU-derived field, including the quantity.
        this.billingSku = billingSku;
        setViewFromModel();
    }

    /**
     * Total is price per page times quantity, with a missing price or quantity counted as 0. For
     * example, 0.05 per page and 1200 pages give 60.0. Nothing happens when no SKU is set.
     */
    private void computeTotalPrice() {
        if (billingSku != null) {
            Long quantity = UIUtil.getLongFromEditText(etRequestedQuantity);
            Double pricePerPage = billingSku.getPricePerPage() == null ? null : billingSku.getPricePerPage().doubleValue();

            if (pricePerPage == null) pricePerPage = 0.0;
            if (quantity == null) quantity = 0L;

            UIUtil.setValueToEditText(etTotalPrice, pricePerPage * quantity);
        }
    }
}
