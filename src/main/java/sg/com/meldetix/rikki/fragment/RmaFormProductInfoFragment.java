/*
 * Shows and edits the product-information page of the RMA form held by RmaFormActivity.
 * onCreateView binds the views and hides each field row whose flag on the transaction is 0. It
 * then loads the IC type, check-ink and purchase-ink choices from ProductInfoController, attaches
 * the spinner adapters and fills the views from the form through setViewFromModel. Each time the
 * page becomes visible, setUserVisibleHint refills the views from the form; when the page is
 * hidden, setModelFromView copies the text fields back and saves the transaction. A spinner pick
 * writes its code into the shared form and saves it at once, unless the page is read-only.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.BaseFormFragment;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ProductInfoController;
import sg.com.meldetix.rikki.database.model.CheckInk;
import sg.com.meldetix.rikki.database.model.ICType;
import sg.com.meldetix.rikki.database.model.PageCountCheckConfig;
import sg.com.meldetix.rikki.database.model.PurchaseInk;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.util.UIUtil;

public class RmaFormProductInfoFragment extends BaseFormFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Field rows whose visibility comes only from the transaction's per-field flags in
     * onCreateView.
     */
    LinearLayout llLampHour, llColorPages, llBWPages, llTotalInkConsumed, llTotalPages,
            llTotalMediaUsed, llTotalOperatingHours, llICType, llCheckInk, llPurchaseInk, llVersion;

    /**
     * Label pairs: setViewFromModel shows exactly one of each pair, either the "Mandatory" label
     * or the plain one.
     */
    TextView tvCheckInkMandatory, tvCheckInk, tvPurchaseInkMandatory, tvPurchaseInk, tvTotalOperatingHoursMandatory, tvTotalOperatingHours,
            tvColorPagesMandatory, tvColorPages, tvBWPagesMandatory, tvBWPages, tvTotalPagesMandatory, tvTotalPages;

    EditText etLampHour, etColorPages, etBWPages, etTotalInkConsumed, etTotalPages, etTotalMediaUsed, etTotalOperatingHours, etVersion;

    Spinner spICType, spCheckInk, spPurchaseInk;
    private ProductInfoController productInfoController;
    /**
     * These lists start empty and are replaced in onCreateView; their order is the adapter order,
     * so spinner position i is list index i in both setViewFromModel and onItemSelected.
     */
    List<ICType> icTypes = new ArrayList<>();
    List<CheckInk> checkInks = new ArrayList<>();
    List<PurchaseInk> purchaseInks = new ArrayList<>();

    /**
     * The context is used only to look up the title string; the read-only state decides whether
     * views are disabled and whether spinner picks are saved.
     */
    public static RmaFormProductInfoFragment newInstance(Context context, boolean readOnly) {
        RmaFormProductInfoFragment fragment = new RmaFormProductInfoFragment();
        fragment.setFormTitle(context.getString(R.string.lbl_product_information));
        fragment.setReadOnly(readOnly);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rma_info_product_info, container, false);
        // The parent activity must already hold a form, since its flags are read below without a
        // null check.
        RmaTransaction rmaTransaction = getParentActivity().getForm();

        llLampHour = view.findViewById(R.id.llLampHour);
        llColorPages = view.findViewById(R.id.llColorPages);
        llBWPages = view.findViewById(R.id.llBWPages);
        llTotalInkConsumed = view.findViewById(R.id.llTotalInkConsumed);
        llTotalPages = view.findViewById(R.id.llTotalPages);
        llTotalMediaUsed = view.findViewById(R.id.llTotalMediaUsed);
        llTotalOperatingHours = view.findViewById(R.id.llTotalOperatingHours);
        llICType = view.findViewById(R.id.llICType);
        llCheckInk = view.findViewById(R.id.llCheckInk);
        llPurchaseInk = view.findViewById(R.id.llPurchaseInk);
        llVersion = view.findViewById(R.id.llVersion);

        tvCheckInkMandatory = view.findViewById(R.id.tvCheckInkMandatory);
        tvCheckInk = view.findViewById(R.id.tvCheckInk);
        tvPurchaseInkMandatory = view.findViewById(R.id.tvPurchaseInkMandatory);
        tvPurchaseInk = view.findViewById(R.id.tvPurchaseInk);
        tvTotalOperatingHoursMandatory = view.findViewById(R.id.tvTotalOperatingHoursMandatory);
        tvTotalOperatingHours = view.findViewById(R.id.tvTotalOperatingHours);
        tvColorPagesMandatory = view.findViewById(R.id.tvColorPagesMandatory);
        tvColorPages = view.findViewById(R.id.tvColorPages);
        tvBWPagesMandatory = view.findViewById(R.id.tvBWPagesMandatory);
        tvBWPages = view.findViewById(R.id.tvBWPages);
        tvTotalPagesMandatory = view.findViewById(R.id.tvTotalPagesMandatory);
        tvTotalPages = view.findViewById(R.id.tvTotalPages);

        etLampHour = view.findViewById(R.id.etLampHour);
        etColorPages = view.findViewById(R.id.etColorPages);
        etBWPages = view.findViewById(R.id.etBWPages);
        etTotalInkConsumed = view.findViewById(R.id.etTotalInkConsumed);
        etTotalPages = view.findViewById(R.id.etTotalPages);
        etTotalMediaUsed = view.findViewById(R.id.etTotalMediaUsed);
        etTotalOperatingHours = view.findViewById(R.id.etTotalOperatingHours);
        etVersion = view.findViewById(R.id.etVersion);

        spICType = view.findViewById(R.id.spICType);
        spCheckInk = view.findViewById(R.id.spCheckInk);
        spPurchaseInk = view.findViewById(R.id.spPurchaseInk);

        // A flag of 0 hides the row with GONE, so it takes no space; any other value, such as 1 or
        // 2, shows it.
        llLampHour.setVisibility(rmaTransaction.getLampHoursFlag() == 0 ? View.GONE : View.VISIBLE);
        llColorPages.setVisibility(rmaTransaction.getColorPagesFlag() == 0 ? View.GONE : View.VISIBLE);
        llBWPages.setVisibility(rmaTransaction.getBwPagesFlag() == 0 ? View.GONE : View.VISIBLE);
        llTotalInkConsumed.setVisibility(rmaTransaction.getTotalInkConsumedFlag() == 0 ? View.GONE : View.VISIBLE);
        llTotalPages.setVisibility(rmaTransaction.getTotalPagesFlag() == 0 ? View.GONE : View.VISIBLE);
        llTotalMediaUsed.setVisibility(rmaTransaction.getTotalMediaUsedFlag() == 0 ? View.GONE : View.VISIBLE);
        llTotalOperatingHours.setVisibility(rmaTransaction.getTotalOperatingHoursFlag() == 0 ? View.GONE : View.VISIBLE);
        llVersion.setVisibility(rmaTransaction.getVersionFlag() == 0 ? View.GONE : View.VISIBLE);

        llICType.setVisibility(rmaTransaction.getIcTypeFlag() == 0 ? View.GONE : View.VISIBLE);
        llCheckInk.setVisibility(rmaTransaction.getCheckInkFlag() == 0 ? View.GONE : View.VISIBLE);
        llPurchaseInk.setVisibility(rmaTransaction.getPurchaseInkFlag() == 0 ? View.GONE : View.VISIBLE);

        // These replace the empty initial lists and must be loaded before initSpinners, which
        // hands the same list objects to the adapters.
        productInfoController = getParentActivity().getControllerHelper().getProductInfoController();
        icTypes = productInfoController.getICTypes();
        checkInks = productInfoController.getCheckInks();
        purchaseInks = productInfoController.getPurchaseInks();

        // Adapters are attached before setViewFromModel so that setSelection has items to select.
        // Attaching the listeners also means a spinner's first selection callback writes its
        // current item back into the form and saves it, unless the page is read-only.
        initSpinners(rmaTransaction);
        setViewFromModel(getParentActivity().getForm());

        // Views are disabled after they are filled, so a read-only page still shows the stored
        // values.
        if (readOnly)
            disableAllViews(view);

        return view;

    }

    /**
     * ArrayAdapter renders each item with its toString in spinner_text_item. All three spinners
     * share one listener, and onItemSelected tells them apart by view id.
     */
    private void initSpinners(RmaTransaction rmaTransaction) {

        //IC type
        ArrayAdapter<ICType> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_item, icTypes);
        spICType.setAdapter(adapter);

        //purchase ink
        ArrayAdapter<PurchaseInk> purchaseInkAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_item, purchaseInks);
        spPurchaseInk.setAdapter(purchaseInkAdapter);

        //check ink
        ArrayAdapter<CheckInk> checkInkAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_item, checkInks);
        spCheckInk.setAdapter(checkInkAdapter);

        spICType.setOnItemSelectedListener(this);
        spPurchaseInk.setOnItemSelectedListener(this);
        spCheckInk.setOnItemSelectedListener(this);

    }

    /**
     * Copies the form into the views; a null form leaves every view as it is.
     */
    private void setViewFromModel(RmaTransaction rmaTransaction) {

        if (rmaTransaction != null) {

            UIUtil.setValueToEditText(etLampHour, rmaTransaction.getLampHours());
            UIUtil.setValueToEditText(etColorPages, rmaTransaction.getColorPages());
            UIUtil.setValueToEditText(etBWPages, rmaTransaction.getBwPages());
            UIUtil.setValueToEditText(etTotalInkConsumed, rmaTransaction.getTotalInkConsumed());
            UIUtil.setValueToEditText(etTotalPages, rmaTransaction.getTotalPages());
            UIUtil.setValueToEditText(etTotalMediaUsed, rmaTransaction.getTotalMediaUsed());
            UIUtil.setValueToEditText(etTotalOperatingHours, rmaTransaction.getTotalOperatingHours());
            UIUtil.setValueToEditText(etVersion, rmaTransaction.getVersion());

            // This is a linear search by code, and if several items share a code the last one
            // wins. If no code matches (for example the stored code is null), the spinner keeps
            // its current item, position 0 on the first fill, and on an editable page the first
            // selection callback then writes that item's code into the form.
            for (int i = 0; i < icTypes.size(); i++)
                if (icTypes.get(i).getCode().equals(rmaTransaction.getIcType()))
                    spICType.setSelection(i);

            for (int i = 0; i < purchaseInks.size(); i++)
                if (purchaseInks.get(i).getCode().equals(rmaTransaction.getPurchaseInk()))
                    spPurchaseInk.setSelection(i);

            for (int i = 0; i < checkInks.size(); i++)
                if (checkInks.get(i).getCode().equals(rmaTransaction.getCheckInk()))
                    spCheckInk.setSelection(i);

            //Display asterisk for mandatory
            PageCountCheckConfig pageCountCheckConfig = getParentActivity().getControllerHelper().getPageCountCheckConfigController().
                    getPageCountCheckConfigByMaterialNumber(rmaTransaction.getProductModelCode());

            // The config is looked up by the product model code. With no config, both page counts
            // are shown as optional; a mandatory flag of 1 swaps in the asterisk label.
            if (pageCountCheckConfig != null && pageCountCheckConfig.getBlackAndWhitePagesMandatory() == 1) {
                tvBWPagesMandatory.setVisibility(View.VISIBLE);
                tvBWPages.setVisibility(View.GONE);
            } else {
                tvBWPagesMandatory.setVisibility(View.GONE);
                tvBWPages.setVisibility(View.VISIBLE);
            }

            if (pageCountCheckConfig != null && pageCountCheckConfig.getColorPagesMandatory() == 1) {
                tvColorPagesMandatory.setVisibility(View.VISIBLE);
                tvColorPages.setVisibility(View.GONE);
            } else {
                tvColorPagesMandatory.setVisibility(View.GONE);
                tvColorPages.setVisibility(View.VISIBLE);
            }

            // Warranty status "WRY" or "EC" marks check ink and purchase ink as mandatory; any
            // other status, including null, shows the plain labels.
            List<String> oowWarrantyCode = Arrays.asList("WRY", "EC");
            if (oowWarrantyCode.contains(rmaTransaction.getWarrantyStatus())) {
                tvCheckInkMandatory.setVisibility(View.VISIBLE);
                tvCheckInk.setVisibility(View.GONE);

                tvPurchaseInkMandatory.setVisibility(View.VISIBLE);
                tvPurchaseInk.setVisibility(View.GONE);
            } else {
                tvCheckInkMandatory.setVisibility(View.GONE);
                tvCheckInk.setVisibility(View.VISIBLE);

                tvPurchaseInkMandatory.setVisibility(View.GONE);
                tvPurchaseInk.setVisibility(View.VISIBLE);
            }

            // Operating hours and total pages are marked mandatory for every form, whatever the
            // config or warranty status.
            tvTotalOperatingHoursMandatory.setVisibility(View.VISIBLE);
            tvTotalOperatingHours.setVisibility(View.GONE);

            tvTotalPagesMandatory.setVisibility(View.VISIBLE);
            tvTotalPages.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null while the fragment is detached; it throws ClassCastException if the host is not
     * an RmaFormActivity.
     */
    @Override
    public RmaFormActivity getParentActivity() {
        return (RmaFormActivity) getActivity();
    }

    /**
     * The pager calls this when the page is shown or hidden. Showing it refills the views so edits
     * made on other pages appear, and hiding it writes this page's text back before another page
     * reads the form.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getParentActivity() != null) {
            RmaTransaction form = getParentActivity().getForm();
            if (form != null) {
                if (isVisibleToUser)
                    setViewFromModel(form);
                else {
                    setModelFromView(form);
                }
            }
        }
    }

    /**
     * Copies only the text fields: the spinner codes are already written by onItemSelected.
     * Operating hours and lamp hours go through UIUtil's integer conversion, and the rest are
     * stored as strings. The transaction is saved through the Session singleton's RmaController
     * rather than the activity's controller helper.
     */
    public void setModelFromView(RmaTransaction rmaTransaction) {
        rmaTransaction.setColorPages(UIUtil.getStringFromEditText(etColorPages));
        rmaTransaction.setBwPages(UIUtil.getStringFromEditText(etBWPages));
        rmaTransaction.setTotalInkConsumed(UIUtil.getStringFromEditText(etTotalInkConsumed));
        rmaTransaction.setTotalMediaUsed(UIUtil.getStringFromEditText(etTotalMediaUsed));
        rmaTransaction.setTotalPages(UIUtil.getStringFromEditText(etTotalPages));
        rmaTransaction.setVersion(UIUtil.getStringFromEditText(etVersion));
        rmaTransaction.setTotalOperatingHours(UIUtil.getIntegerFromEditText(etTotalOperatingHours));
        rmaTransaction.setLampHours(UIUtil.getIntegerFromEditText(etLampHour));

        Session session = Session.getInstance();
        session.getControllerHelper(getActivity()).getRmaController().saveRmaTransaction(rmaTransaction);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // A read-only page's spinners only show the stored codes; their first selection callback
        // must not change or save the transaction.
        if (readOnly) {
            return;
        }
        // Only one of the id checks below matches, and position i indexes the list behind that
        // spinner's adapter.
        RmaTransaction rmaTransaction = getParentActivity().getForm();
        if (adapterView.getId() == spICType.getId()) {
            rmaTransaction.setIcType(icTypes.get(i).getCode());
        }

        if (adapterView.getId() == spCheckInk.getId()) {
            rmaTransaction.setCheckInk(checkInks.get(i).getCode());
        }

        if (adapterView.getId() == spPurchaseInk.getId()) {
            rmaTransaction.setPurchaseInk(purchaseInks.get(i).getCode());
        }

        // Every accepted selection saves the whole transaction, including the first callback that
        // fires after the adapters are attached.
        Session session = Session.getInstance();
        session.getControllerHelper(getActivity()).getRmaController().saveRmaTransaction(rmaTransaction);
    }

    /**
     * Leaves the form unchanged when no item is selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
