/*
 * Shows the machine, warranty and contract details of the current RMA transaction and holds the
 * flow for capturing NVRAM through an external application. onCreateView binds the fields and
 * fills them from the host RmaFormActivity's form through setViewFromModel. It then runs the
 * capture button's visibility logic, which always ends by hiding the button; setUserVisibleHint
 * repeats the same logic when the page becomes visible. A click checks that the capture
 * application is installed, shows a warning dialog and then launches its capture activity with the
 * logged-in user's credentials. onActivityResult Base64-encodes the returned bytes into the
 * transaction and saves it through the RMA controller.
 */
package sg.com.meldetix.rikki.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.framework.util.CEncryptionUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.BaseFormFragment;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.database.model.Machine;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.database.model.User;
import sg.com.meldetix.rikki.util.UIUtil;

/**
 * Form Fragment Class
 * Model: Machine
 */
public class MachineInfoFragment extends BaseFormFragment implements View.OnClickListener {

    /**
     * Bound in onCreateView and filled by setViewFromModel; the date fields receive reformatted
     * strings rather than raw model values.
     */
    EditText etSerialNumber;
    EditText etModelDescription;
    EditText etFirmware;
    EditText etProductCode;
    EditText etTiInformation;
    EditText etWarrantyStatus;
    EditText etWarrantyStartDate;
    EditText etPhWarrantyTerms;
    EditText etPhWarrantyEndDate;
    EditText etPartsWarrantyTerms;
    EditText etPartsWarrantyEndDate;
    EditText etLaborWarrantyTerms;
    EditText etLaborWarrantyEndDate;
    EditText etContractNumber;
    EditText etContractDescription;
    EditText etContractStartDate;
    EditText etContractEndDate;
    EditText etPreNonGInk;
    /**
     * Launches the external NVRAM capture; this fragment is its click listener.
     */
    Button btnCaptureNVRAM;


    /**
     * The Context only resolves the title string; the title and read-only flag are stored on the
     * new base form fragment.
     */
    public static MachineInfoFragment newInstance(Context context, boolean isReadOnly) {
        MachineInfoFragment fragment = new MachineInfoFragment();
        fragment.setFormTitle(context.getString(R.string.lbl_machine_info));
        fragment.setReadOnly(isReadOnly);
        return fragment;
    }

    /**
     * Public no-argument constructor that the framework uses to re-create the fragment; set title
     * and read-only state through newInstance.
     */
    public MachineInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_machine_info, container, false);

        etSerialNumber = (EditText) rootView.findViewById(R.id.etSerialNumber);
        etModelDescription = (EditText) rootView.findViewById(R.id.etModelDescription);
        etFirmware = (EditText) rootView.findViewById(R.id.etFirmware);
        etProductCode = (EditText) rootView.findViewById(R.id.etProductCode);
        etTiInformation = (EditText) rootView.findViewById(R.id.etTiInformation);
        etWarrantyStatus = (EditText) rootView.findViewById(R.id.etWarrantyStatus);
        etWarrantyStartDate = (EditText) rootView.findViewById(R.id.etWarrantyStartDate);
        etPhWarrantyTerms = (EditText) rootView.findViewById(R.id.etPhWarrantyTerms);
        etPhWarrantyEndDate = (EditText) rootView.findViewById(R.id.etPhWarrantyEndDate);
        etPartsWarrantyTerms = (EditText) rootView.findViewById(R.id.etPartsWarrantyTerms);
        etPartsWarrantyEndDate = (EditText) rootView.findViewById(R.id.etPartsWarrantyEndDate);
        etLaborWarrantyTerms = (EditText) rootView.findViewById(R.id.etLaborWarrantyTerms);
        // The resource id here is spelled differently from the field name and must stay as the
        // layout declares it; the same holds for the non-genuine ink id below.
        etLaborWarrantyEndDate = (EditText) rootView.findViewById(R.id.etLaborWarrayEndDate);
        etContractNumber = (EditText) rootView.findViewById(R.id.etContractNumber);
        etContractDescription = (EditText) rootView.findViewById(R.id.etContractDescription);
        etContractStartDate = (EditText) rootView.findViewById(R.id.etContractStartDate);
        etContractEndDate = (EditText) rootView.findViewById(R.id.etContractEndDate);
        etPreNonGInk = (EditText) rootView.findViewById(R.id.etPrevNonGInk);
        btnCaptureNVRAM = (Button) rootView.findViewById(R.id.btnCaptureNVRAM);
        btnCaptureNVRAM.setOnClickListener(this);

        // Fields must be bound first since setViewFromModel writes into them; getForm supplies the
        // transaction held by the host RmaFormActivity.
        setViewFromModel(this.getParentActivity().getForm());

        disableAllViews(rootView);

        // An NvRamRequired value of 1 runs refreshBtnNvram and any other value hides the button;
        // the line after this block then hides it in both cases.
        if (this.getParentActivity().getForm().getNvRamRequired() == 1) {
            refreshBtnNvram();
        } else {
            btnCaptureNVRAM.setVisibility(View.GONE);
        }
        btnCaptureNVRAM.setVisibility(View.GONE);
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView has bound the button, hence the null check; when
        // the page becomes visible with NVRAM required, the button state is worked out again.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && btnCaptureNVRAM != null && this.getParentActivity().getForm().getNvRamRequired() == 1) {
            refreshBtnNvram();
        }
    }

    /**
     * Visibility follows checkRepairStartDateTime on the form: true shows and enables the button,
     * false hides it.
     */
    private void refreshBtnNvram() {
        boolean fillRepairRequest = this.getParentActivity().getForm().checkRepairStartDateTime();
        RmaInfoFragment f = new RmaInfoFragment();

        if (fillRepairRequest) {
            btnCaptureNVRAM.setVisibility(View.VISIBLE);
            btnCaptureNVRAM.setEnabled(true);
        } else {
            btnCaptureNVRAM.setVisibility(View.GONE);
        }
        // Hides the button whatever the branch above chose, so after this method the button is
        // GONE in every case.
        btnCaptureNVRAM.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public RmaFormActivity getParentActivity() {
        // Casts the host activity; this throws ClassCastException under any other activity type
        // and returns null once the fragment is detached.
        return (RmaFormActivity) getActivity();
    }


    @Override
    public void onClick(View v) {

        // The install check comes first; if the capture application is missing, only an info
        // dialog appears and nothing is launched.
        if (appInstalledOrNot("com.epson.nvramcapturingtool")) {
            // The capture activity is started only from this dialog's listener, so the warning
            // message is always shown first.
            getParentActivity().getDialogUtil().showInfoDialogWithListener(getString(R.string.msg_do_not_restore_extracted_nvram), new CDialogUtil.RDialogOnClickListener() {
                @Override
                public void onClick(DialogInterface dialog) {
                    // An explicit intent names the package and activity class directly instead of
                    // relying on an action.
                    Intent intent = new Intent();
                    intent.setClassName("com.epson.nvramcapturingtool", "com.epson.nvramcapturingtool.CaptureActivity");

                    // Loads the logged-in user by the id stored in preferences; the username is
                    // lower-cased and the stored password decrypted before both go into the extras
                    // along with a fixed ESC value.
                    User userObj = Session.getInstance().getControllerHelper(getActivity()).getUserController().getUser(PreferenceUtil.getInstance(getActivity()).getLoggedInUserId());
                    intent.putExtra("ID", userObj.getUsername().toLowerCase());
                    intent.putExtra("PASSWORD", CEncryptionUtil.decryptString(userObj.getPassword()));
                    intent.putExtra("ESC", "ESP");

                    // Uses request code 0; the result arrives in onActivityResult, which branches
                    // on the TYPE extra and ignores requestCode.
                    startActivityForResult(intent, 0);
                }
            });

        } else {
            this.getParentActivity().getDialogUtil().showInfoDialog(this.getString(R.string.msg_application_not_installed));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // the capture activity may finish without returning any data
        if (data == null || data.getExtras() == null) {
            return;
        }
        // TYPE selects the handling: AUTHENTICATION results are ignored, CAPTURE results are
        // processed, and any other value has no effect.
        String TYPE = data.getExtras().getString("TYPE");
        if (TYPE.equals("AUTHENTICATION")) {
        } else if (TYPE.equals("CAPTURE")) {
            // On RESULT_OK the DATA bytes are taken as the capture; any other result code shows
            // ERRORMESSAGE in an error dialog and leaves the form unchanged.
            if (resultCode == Activity.RESULT_OK) {
                byte[] bytes = data.getExtras().getByteArray("DATA");
                getParentActivity().getDialogUtil().showInfoDialog(data.getExtras().getString("ERRORMESSAGE") + ": " + bytes.toString());

                //Save NVRAM into Form
                RmaTransaction rmaTransaction = getParentActivity().getForm();
                // Every 3 bytes become 4 characters, so 6 bytes give 8. URL_SAFE uses - and _ in
                // place of + and /, and since NO_WRAP is not set, long output keeps the default
                // line breaks.
                String encoded = Base64.encodeToString(bytes, Base64.URL_SAFE );
                rmaTransaction.setNvRam(encoded);
                // Flags the capture as done next to the stored data, then passes the whole
                // transaction to the RMA controller's saveRmaTransaction.
                rmaTransaction.setNvRamCaptured(1);
                Session.getInstance().getControllerHelper(getActivity()).getRmaController().saveRmaTransaction(rmaTransaction);

            } else {
                this.getParentActivity().getDialogUtil().showErrorDialog(data.getExtras().getString("ERRORMESSAGE"));
            }

        }

    }

    /**
     * A null transaction leaves every field untouched. sf parses stored values and sfDisplay
     * formats them, so a yyyy-MM-dd HH:mm:ss value is shown as yyyy/MM/dd with the time dropped;
     * Locale.ENGLISH keeps both patterns independent of the device locale.
     */
    private void setViewFromModel(RmaTransaction rmaTransaction) {
        if (rmaTransaction != null) {

            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat sfDisplay = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);

            Machine machine = rmaTransaction.getMachine();
            UIUtil.setValueToEditText(etSerialNumber, machine.getSerialNumber());
            UIUtil.setValueToEditText(etModelDescription, machine.getModelDescription());
            UIUtil.setValueToEditText(etFirmware, machine.getFirmWareVersion());
            UIUtil.setValueToEditText(etProductCode, machine.getProductCode());
            UIUtil.setValueToEditText(etTiInformation, machine.getTiInformation());
            UIUtil.setValueToEditText(etWarrantyStatus, machine.getWarrantyStatusName());
            UIUtil.setValueToEditText(etPhWarrantyTerms, machine.getPhWarrantyTerms());

            // The strings start empty, so a null or unparsed date displays as blank.
            String strDate = "";
            String strPHDate = "";
            String strPartsDate = "";
            String strLaborDate = "";
            String strConStartDate = "";
            String strConEndDate = "";
            // All date parses share one try. The first ParseException skips every later date in
            // the block, leaving those empty, while dates parsed earlier keep their values.
            try {
                // The warranty start date is written to its field inside the try. If it fails to
                // parse, that field is never set and keeps its layout value, unlike the other
                // dates, which are written after the block.
                if (machine.getWarrantyStart() != null) {
                    strDate = sfDisplay.format(sf.parse(machine.getWarrantyStart()));
                    UIUtil.setValueToEditText(etWarrantyStartDate, strDate);
                }
                if (machine.getPhWarrantyEndDate() != null) {
                    strPHDate = sfDisplay.format(sf.parse(machine.getPhWarrantyEndDate()));
                }
                if (machine.getPartsWarrantyEndDate() != null) {
                    strPartsDate = sfDisplay.format(sf.parse(machine.getPartsWarrantyEndDate()));
                }
                if (machine.getLaborWarrantyEndDate() != null) {
                    strLaborDate = sfDisplay.format(sf.parse(machine.getLaborWarrantyEndDate()));
                }
                // the contract start date is only shown when the contract end date parses as well
                String conStartDate = "";
                if (machine.getContractStartDate() != null) {
                    conStartDate = sfDisplay.format(sf.parse(machine.getContractStartDate()));
                }
                if (machine.getContractEndDate() != null) {
                    strConEndDate = sfDisplay.format(sf.parse(machine.getContractEndDate()));
                }
                strConStartDate = conStartDate;

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Written after the try so each of these fields receives either its formatted date or
            // an empty string.
            UIUtil.setValueToEditText(etPhWarrantyEndDate, strPHDate);
            UIUtil.setValueToEditText(etPartsWarrantyTerms, machine.getPartsWarrantyTerms());
            UIUtil.setValueToEditText(etPartsWarrantyEndDate, strPartsDate);
            UIUtil.setValueToEditText(etLaborWarrantyTerms, machine.getLaborWarrantyTerms());
            UIUtil.setValueToEditText(etLaborWarrantyEndDate, strLaborDate);
            UIUtil.setValueToEditText(etContractNumber, machine.getContractNumber());
            UIUtil.setValueToEditText(etContractDescription, machine.getContractDescription());
            UIUtil.setValueToEditText(etContractStartDate, strConStartDate);
            UIUtil.setValueToEditText(etContractEndDate, strConEndDate);
            UIUtil.setValueToEditText(etPreNonGInk, machine.getNonGenuineInkUsageName());

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that case
     * becomes false; GET_ACTIVITIES only widens the returned info, which is discarded.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
