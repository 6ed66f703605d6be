/*
 * Shows the confirmation step of an RMA form: machine details, the parts confirmed for use, up to
 * three customer e-mail chips, terms and personal-data consent check boxes, a signatory name and a
 * drawn signature. All of it lives on the RmaTransaction held by the parent RmaFormActivity.
 * refreshView copies that form into the views on resume and whenever the page becomes visible, and
 * setModelFromView copies the views back and saves on pause or when the page is hidden. Ticking
 * the terms box and saving a signature skip that cycle and save through the RMA controller at
 * once, and the signature button only shows once both repair time checks pass and the terms box is
 * ticked.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.pchmn.materialchips.ChipView;

import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.framework.util.CBitmapUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.PdpaActivity;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.activity.TncActivity;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseFormFragment;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.PartInfoController;
import sg.com.meldetix.rikki.database.model.Machine;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.dialog.SignatureDialog;
import sg.com.meldetix.rikki.listener.OnSignatureSavedListener;
import sg.com.meldetix.rikki.util.ToastUtil;
import sg.com.meldetix.rikki.util.UIUtil;
import sg.com.meldetix.rikki.util.Validator;

public class ConfirmationFragment extends BaseFormFragment implements OnSignatureSavedListener {

    /**
     * Bundle key under which newInstance stores the RMA number and onCreate reads it back.
     */
    private static final String ARG_RMA_NUMBER = "ARG_RMA_NUMBER";

    private LinearLayout llCustomer;
    private FlexboxLayout fblEmailChips;
    private EditText etCustomerEmail;
    private ImageButton ibAddEmail;
    private CheckBox cbReadTnc;
    private CheckBox cbAgreePdpa;
    private TextView tvTnc;
    private TextView tvPdpa;
    private TextView tvAgreePdpa;
    private EditText etSerialNumber;
    private EditText etModelDescription;
    private EditText etCustomerNotes;
    private EditText etSignatoryName;
    private Button btnSignature;
    private ImageView ivSignature;
    private String rmaNumber;
    /**
     * Replaced as a whole by onCreateView and refreshView; the adapter reads this field on every
     * call rather than keeping its own reference, so a new list becomes visible after
     * notifyDataSetChanged.
     */
    private List<PartChangeInformation> partChangeInformationList = new ArrayList<>();
    private PartInfoController partInfoController;
    private RMAPartAdapter rmaPartAdapter;
    private RecyclerView rvPartListing;
    private TextView tvPart;
    private LinearLayout llPdpa;

    private OnFragmentInteractionListener mListener;

    public ConfirmationFragment() {
        // Required empty public constructor
    }

    /**
     * Title and read-only flag are set straight on the instance, while the RMA number goes through
     * the arguments bundle that onCreate depends on.
     */
    public static ConfirmationFragment newInstance(Context context, boolean readOnly, String rmaNumber) {
        ConfirmationFragment fragment = new ConfirmationFragment();
        fragment.setFormTitle(context.getString(R.string.lbl_confirmation));
        // An argument, so a fragment the system recreates still has it.
        Bundle args = new Bundle();
        args.putString(ARG_RMA_NUMBER, rmaNumber);
        fragment.setArguments(args);
        fragment.setReadOnly(readOnly);
        return fragment;
    }

    @Override
    public void onSignatureSavedListener() {
        // Redraws the signature preview from the bytes stored on the form; when no signature is
        // stored the current image is left as it is.
        RmaTransaction rmaTransaction = getParentActivity().getForm();
        if (rmaTransaction.getSignature() != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(rmaTransaction.getSignature(), 0, rmaTransaction.getSignature().length);
            ivSignature.setImageBitmap(bm);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; a fragment built any other way has no bundle
        // here.
        rmaNumber = getArguments().getString(ARG_RMA_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_confirmation, container, false);

        partInfoController = Session.getInstance().getControllerHelper(getActivity()).getPartInfoController();
        // Loaded here so the adapter has data on its first layout; refreshView loads it again on
        // each refresh.
        partChangeInformationList = partInfoController.getConfirmPartByRMANumber(rmaNumber);
        rvPartListing = (RecyclerView) view.findViewById(R.id.rvPartListing);
        rmaPartAdapter = new RMAPartAdapter();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getParentActivity());
        rvPartListing.setLayoutManager(mLayoutManager);
        rvPartListing.setAdapter(rmaPartAdapter);
        tvPart = (TextView) view.findViewById(R.id.tvPart);

        llCustomer = (LinearLayout) view.findViewById(R.id.llCustomer);
        fblEmailChips = (FlexboxLayout) view.findViewById(R.id.fblEmailChips);
        etCustomerEmail = (EditText) view.findViewById(R.id.etCustomerEmail);
        ibAddEmail = (ImageButton) view.findViewById(R.id.ibAddEmail);
        cbReadTnc = (CheckBox) view.findViewById(R.id.cbReadTnc);
        cbReadTnc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                RmaTransaction form = getParentActivity().getForm();
                // The listener also fires for the programmatic setChecked in refreshView, so
                // restoring a ticked box from the form saves the form again and re-evaluates the
                // signature button.
                form.setTncChecked((isChecked) ? 1 : 0);
                Session.getInstance().getControllerHelper(getActivity()).getRmaController().saveRmaTransaction(form);
                toggleSignatureBtn();
            }
        });
        tvTnc = (TextView) view.findViewById(R.id.tvTnc);
        etSignatoryName = (EditText) view.findViewById(R.id.etSignatoryName);

        // Read once while the views are built; the click handlers below capture this form object
        // and its country id, not later replacements.
        final RmaTransaction form = getParentActivity().getForm();
        final Integer countryId = form.getCountryId();

        // Apply link to the Terms and Conditions text
        String linkMessage = "Please tick to indicate that you have read and agreed to the Terms and Conditions of Service.";
        SpannableString ss = new SpannableString(linkMessage);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(getActivity(), TncActivity.class);
                intent.putExtra("COUNTRY_ID", countryId);
                intent.putExtra("RMA_NUMBER", form.getRmaNumber());
                // Started from the activity, so the result with this request code is delivered to
                // the activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 105);
            }
        };
        // Fixed offsets into linkMessage: the word before position 61 is "the ", and 61 plus 31
        // (length of "Terms and Conditions of Service") ends just before the final full stop.
        // Editing the message text means recomputing both numbers.
        int index_post = 61;
        ss.setSpan(clickableSpan, index_post, index_post + 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTnc.setText(ss);
        tvTnc.setMovementMethod(LinkMovementMethod.getInstance());

        // Apply link to the PDPA text
        llPdpa = (LinearLayout) view.findViewById(R.id.llPdpa);
        cbAgreePdpa = (CheckBox) view.findViewById(R.id.cbAgreePdpa);
        tvAgreePdpa = (TextView) view.findViewById(R.id.tvAgreePdpa);
        tvPdpa = (TextView) view.findViewById(R.id.tvPdpa);

        // Outside the listed countries the whole consent row is hidden, and setModelFromView then
        // stores null for the consent.
        if (ApplicationConstants.PDPA_COUNTRIES.contains(countryId)) {
            llPdpa.setVisibility(View.VISIBLE);
            // Assumes getCountryCodeById returns a non-null code for every id in PDPA_COUNTRIES;
            // the lower-cased code builds both the policy address and the extra passed to
            // PdpaActivity.
            final String countryCode = ApplicationConstants.getCountryCodeById(countryId).toLowerCase();
            final String pdpaUrl = "https://www.acme."+countryCode+".example/personaldatapolicy";
            String pdpaMessage = "To help us serve you better in the future, a customer service survey will be provided to you by Acme. Your responses to the customer service survey will be used to help improve, enhance and develop Acme’s products and services. If you agree, Acme will only use your contact information for the purpose of providing the customer service survey, in accordance with Acme’s Personal Data Policy which is available at "+pdpaUrl+".";
            SpannableString pdpa = new SpannableString(pdpaMessage);
            ClickableSpan pdpaClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent intent = new Intent(getActivity(), PdpaActivity.class);
                    intent.putExtra("COUNTRY_CODE", countryCode);
                    getActivity().startActivity(intent);
                }
            };
            // Unlike the terms link, the span is found by searching for the address, so it follows
            // the text if the wording changes.
            int index_post_pdpa = pdpaMessage.indexOf(pdpaUrl);
            pdpa.setSpan(pdpaClickableSpan, index_post_pdpa, index_post_pdpa + pdpaUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPdpa.setText(pdpa);
            tvPdpa.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            llPdpa.setVisibility(View.GONE);
        }

        etSerialNumber = (EditText) view.findViewById(R.id.etSerialNumber);
        etModelDescription = (EditText) view.findViewById(R.id.etModelDescription);
        etCustomerNotes = (EditText) view.findViewById(R.id.etCustomerNotes);
        btnSignature = (Button) view.findViewById(R.id.btnCustomerSignature);
        btnSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RmaTransaction rmaTransaction = getParentActivity().getForm();
                // No dialog opens while the activity has no form loaded.
                if (rmaTransaction != null) {
                    SignatureDialog dialog = new SignatureDialog(getContext()) {
                        @Override
                        public void OnSaveSignature(Bitmap signatureBitmap, String signature_base_64) {
                            // SignatureDialog hands on null when nothing was drawn.
                            if (signatureBitmap == null) {
                                ToastUtil.showLongErrorToast(getContext(), getString(R.string.msg_signature_required));
                                return;
                            }
                            RmaTransaction form = getParentActivity().getForm();
                            // Keeps both the raw bytes, used for the on-screen preview, and the
                            // base64 text the dialog supplies, then saves and redraws through
                            // onSignatureSavedListener.
                            form.setSignature(CBitmapUtil.bitmapToByteArray(signatureBitmap));
                            form.setSignatureEncoded(signature_base_64);
                            Session.getInstance().getControllerHelper(getActivity()).getRmaController().saveRmaTransaction(form);
                            onSignatureSavedListener();
                        }
                    };
                    dialog.show();
                }
            }
        });
        ivSignature = (ImageView) view.findViewById(R.id.ivSignature);

        etCustomerEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    addEmail();
                }
                // Returns true for every editor action, not only Done, so the keyboard's default
                // handling of all actions is consumed here.
                return true;
            }
        });

        etCustomerEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Add the typed e-mail after a 300ms delay.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String email = UIUtil.getStringFromEditText(etCustomerEmail);
                            if (email != null) {
                                addEmail();
                            }
                        }
                    }, 300);
                }
            }
        });

        ibAddEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addEmail();
            }
        });

        // refreshView runs after this, so its enabled and visibility settings are the ones left in
        // place.
        disableAllViews(view);
        refreshView();

        return view;
    }

    /**
     * Valid text becomes a chip and the field is cleared; any other text, empty included, only
     * produces an error toast and stays in the field.
     */
    private void addEmail() {
        String email = UIUtil.getStringFromEditText(etCustomerEmail);
        if (Validator.isValidEmailAddress(email)) {
            addCustomerEmailChip(email);
            UIUtil.setValueToEditText(etCustomerEmail, "");
            toggleCustomerEmailField();
        } else {
            ToastUtil.showLongErrorToast(getContext(), getString(R.string.error_invalid_email_address));
        }
    }

    private void toggleCustomerEmailField() {
        // Three chips is the limit: at 3 or more the input and add button are locked until a chip
        // is deleted, and read-only mode locks them regardless of count.
        if (readOnly || fblEmailChips.getChildCount() >= 3) {
            etCustomerEmail.setEnabled(false);
            ibAddEmail.setVisibility(View.GONE);
        } else {
            etCustomerEmail.setEnabled(true);
            ibAddEmail.setVisibility(View.VISIBLE);
        }
    }

    private void addCustomerEmailChip(String email) {
        final ChipView chipView = new ChipView(getContext());
        chipView.setLabel(email);
        if (!readOnly) {
            chipView.setDeletable(true);
        }
        chipView.setPadding(2, 2, 2, 2);
        // Deleting removes the chip only from the layout; the form's address list changes when
        // setModelFromView joins the remaining chips.
        chipView.setOnDeleteClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fblEmailChips.removeView(chipView);
                toggleCustomerEmailField();
            }
        });
        fblEmailChips.addView(chipView);
    }

    /**
     * Hiding the page writes the views back to the form, and showing it reloads them, so pages
     * sharing the form see each other's edits.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshView();
        } else {
            setModelFromView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * Does nothing until the parent activity has a form; assumes the form always has a machine
     * attached.
     */
    private void refreshView() {
        RmaTransaction form = getParentActivity().getForm();
        if (form != null) {
            Machine machine = form.getMachine();

            UIUtil.setValueToEditText(etSerialNumber, machine.getSerialNumber());
            UIUtil.setValueToEditText(etModelDescription, machine.getModelDescription());
            UIUtil.setValueToEditText(etCustomerNotes, form.getCustomerNotes());
            if (form.getSignature() != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(form.getSignature(), 0, form.getSignature().length);
                ivSignature.setImageBitmap(bm);
            }
            UIUtil.setValueToEditText(etCustomerNotes, form.getCustomerNotes());

            // Re-queried on every refresh so parts confirmed on other pages show up here.
            partChangeInformationList = partInfoController.getConfirmPartByRMANumber(rmaNumber);
            rmaPartAdapter.notifyDataSetChanged();

            // Chips are rebuilt from the stored string rather than appended, so repeated refreshes
            // do not duplicate them.
            fblEmailChips.removeAllViews();
            if (form.getEmailAddresses() != null && form.getEmailAddresses().length() > 0) {
                String arr[] = form.getEmailAddresses().split(";");
                for (int i = 0; i < arr.length; i++) {
                    addCustomerEmailChip(arr[i]);
                }
            }
            toggleCustomerEmailField();

            UIUtil.setValueToEditText(etSignatoryName, form.getSignatoryName());
            toggleSignatureBtn();

            // Service type P2 without warranty status EC shows the customer section but hides the
            // parts list and its heading.
            if (form.getServiceType().contentEquals("P2") && !"EC".equals(form.getWarrantyStatus())) {
                llCustomer.setVisibility(View.VISIBLE);
                rvPartListing.setVisibility(View.GONE);
                tvPart.setVisibility(View.GONE);
            } else if (form.isMobileConfirmedUsedPart() || Integer.parseInt(form.getRmaHeaderStatus().substring(1, 5)) >= 8) {
                llCustomer.setVisibility(View.VISIBLE);
                rvPartListing.setVisibility(View.VISIBLE);
                if (partChangeInformationList.size() == 0) {
                    tvPart.setVisibility(View.GONE);
                } else {
                    tvPart.setVisibility(View.VISIBLE);
                }

            }
            // Mirrors the read-only flag onto the controls that accept input; the e-mail field
            // itself is handled by toggleCustomerEmailField.
            if (readOnly) {
                ibAddEmail.setEnabled(false);

                etSignatoryName.setEnabled(false);
                etSignatoryName.setFocusable(false);

                cbAgreePdpa.setEnabled(false);
                tvPdpa.setEnabled(false);
                tvAgreePdpa.setEnabled(false);

                btnSignature.setEnabled(false);
            } else {
                ibAddEmail.setEnabled(true);

                etSignatoryName.setEnabled(true);
                etSignatoryName.setFocusable(true);

                cbAgreePdpa.setEnabled(true);
                tvPdpa.setEnabled(true);
                tvAgreePdpa.setEnabled(true);

                btnSignature.setEnabled(true);
            }
            // The terms box is enabled only when already ticked or once the terms have been read,
            // and never in read-only mode; it is never disabled here, so an earlier enabled state
            // stays.
            if (form.getTncChecked() == 1) {
                cbReadTnc.setChecked(true);
                if (!readOnly){
                    cbReadTnc.setEnabled(true);
                }
            } else {
                if (form.getTncRead() == 1 && !readOnly) {
                    cbReadTnc.setEnabled(true);
                }
            }
            // Both text views stay enabled even in read-only mode so their links can still be
            // tapped.
            tvTnc.setEnabled(true);
            tvPdpa.setEnabled(true);

            // Consent is null when not collected; only a stored 1 ticks the box, and the box is
            // never unticked here.
            if (form.getPdpaChecked() != null && form.getPdpaChecked() == 1) {
                cbAgreePdpa.setChecked(true);
            }
        }
    }

    /**
     * In read-only mode the button is simply hidden and the preview is kept.
     */
    private void toggleSignatureBtn() {
        if (!readOnly) {
            RmaTransaction form = getParentActivity().getForm();
            boolean isBeginRepair = getParentActivity().getForm().checkRepairStartDateTime();
            boolean isEndRepair = getParentActivity().getForm().checkRepairEndDateTime();
            // Requires both repair time checks and a ticked terms box; unticking the box hides the
            // button again.
            if (isBeginRepair && isEndRepair && form.getTncChecked() == 1) {
                btnSignature.setVisibility(View.VISIBLE);
                btnSignature.setEnabled(true);
            } else {
                btnSignature.setVisibility(View.GONE);
                btnSignature.setEnabled(false);
                // Clears only the on-screen preview; the signature bytes stored on the form are
                // untouched.
                ivSignature.setImageBitmap(null);
            }
        } else {
            btnSignature.setVisibility(View.GONE);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public RmaFormActivity getParentActivity() {
        // Returns null when detached, because getActivity does; setModelFromView checks for that.
        return (RmaFormActivity) getActivity();
    }

    /**
     * Copies chips, terms tick, consent and signatory name onto the in-memory form every time,
     * even in read-only mode; only the save to the controller is skipped when read-only.
     */
    public void setModelFromView() {
        if (getParentActivity() != null) {
            RmaTransaction rmaTransaction = getParentActivity().getForm();
            if (rmaTransaction != null) {

                List<String> arr = new ArrayList<>();

                for (int i = 0; i < fblEmailChips.getChildCount(); i++) {
                    arr.add(((ChipView) fblEmailChips.getChildAt(i)).getLabel());
                }
                // No chips stores null, not an empty string, matching the null-or-empty check in
                // refreshView.
                String email = (arr.size() > 0) ? TextUtils.join(";", arr) : null;
                rmaTransaction.setEmailAddresses(email);
                // Writes the tick state again even though the check box listener already saved it,
                // so the later save carries the current value.
                rmaTransaction.setTncChecked((cbReadTnc.isChecked()) ? 1 : 0);
                // PDPA consent is kept only for the cases that show the customer section (as in
                // refreshView) and only in PDPA countries. Every other case stores null, so stale
                // consent is not kept.
                if ((rmaTransaction.getServiceType().contentEquals("P2") && !"EC".equals(rmaTransaction.getWarrantyStatus())) || rmaTransaction.isMobileConfirmedUsedPart() || Integer.parseInt(rmaTransaction.getRmaHeaderStatus().substring(1, 5)) >= 8) {
                    // Same three conditions that show the customer section in refreshView,
                    // combined with OR; keep them in step when either changes.
                    if (ApplicationConstants.PDPA_COUNTRIES.contains(rmaTransaction.getCountryId())) {
                        rmaTransaction.setPdpaChecked((cbAgreePdpa.isChecked()) ? 1 : 0);
                    } else {
                        rmaTransaction.setPdpaChecked(null);
                    }
                } else {
                    rmaTransaction.setPdpaChecked(null);
                }

                rmaTransaction.setSignatoryName(UIUtil.getStringFromEditText(etSignatoryName));

                // Runs on every pause and page switch, so the form is saved often while editing.
                if (!readOnly) {
                    Session.getInstance().getControllerHelper(getActivity()).getRmaController().saveRmaTransaction(rmaTransaction);
                }
            }
        }
    }

    /**
     * Pausing, for example when opening the terms or policy screen, writes pending edits back
     * before the activity switches.
     */
    @Override
    public void onPause() {
        super.onPause();
        setModelFromView();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Read-only list of confirmed parts; rows only display text and nothing is written back to the
     * part records.
     */
    protected class RMAPartAdapter extends RecyclerView.Adapter<PartRecordViewHolder> {


        @Override
        public int getItemCount() {
            // Reads the fragment's current list, so it follows the replacement made in
            // refreshView.
            return partChangeInformationList.size();
        }

        @Override
        public void onBindViewHolder(PartRecordViewHolder partRecordViewHolder, final int i) {
            final PartChangeInformation information = partChangeInformationList.get(i);
            // Stores the bound part on the holder so it stays tied to the row it was drawn into.
            partRecordViewHolder.form = information;

            partRecordViewHolder.tvProductDescription.setText(information.getItemRequested() + " - " + information.getMaterialDescription());
            partRecordViewHolder.tvRequestedQuantity.setText(information.getConfirmUseQuantity() + "");

        }

        @Override
        public PartRecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_confirmation_part_record, viewGroup, false);
            return new PartRecordViewHolder(itemView);
        }


    }

    /**
     * Holds the views of one confirmed-part row; formStatus is not set anywhere in this class.
     */
    protected class PartRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView tvProductDescription;
        public EditText tvRequestedQuantity;
        public CardView cvPart;
        public RelativeLayout rlPart;
        public PartChangeInformation form;
        public int formStatus;

        public PartRecordViewHolder(View itemView) {
            super(itemView);
            // Casts the row root itself, so card_view_confirmation_part_record must have a
            // RelativeLayout at its root.
            rlPart = (RelativeLayout) itemView;
            cvPart = (CardView) itemView.findViewById(R.id.cvPart);
            tvProductDescription = (TextView) itemView.findViewById(R.id.tvProductDescription);
            tvRequestedQuantity = (EditText) itemView.findViewById(R.id.tvRequestedQuantity);

        }
    }


}
