/*
 * Shows the primary customer, and an optional secondary customer, of the current RMA transaction
 * on one form page. newInstance stores the page title and read-only flag on the base form
 * fragment. onCreateView inflates the layout and binds every EditText, then reads the transaction
 * from the hosting RmaFormActivity and copies each customer value into its field. Finally it hands
 * the whole view tree to the base class's disableAllViews. The secondary block appears only when
 * the transaction has a secondary customer object, and nothing is written back to the model.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.BaseFormFragment;
import sg.com.meldetix.rikki.database.model.Customer;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.util.UIUtil;

/**
 * Form Fragment Class
 * Model: Customer
 */
public class CustomerInfoFragment extends BaseFormFragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Together with ARG_PARAM1, these are the keys that onCreate looks up in the arguments bundle
     * to fill mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Primary-customer fields, bound in onCreateView and filled by setViewFromModel; each is null
     * until onCreateView has run.
     */
    EditText etCustomerNumber;
    EditText etCompanyName;
    EditText etFamilyName;
    EditText etGivenName;
    EditText etMobileNumber;
    EditText etTelephoneNumber;
    EditText etFaxNumber;
    EditText etEmail;
    EditText etAddress1;
    EditText etAddress2;
    EditText etAddress3;
    EditText etCity;
    EditText etState;
    EditText etCountry;
    EditText etPostalCode;
    /**
     * Secondary-customer fields, in the same order as the primary set; they sit inside
     * llSecondaryCustomer and are filled only when a secondary customer exists.
     */
    EditText etCustomerNumberSecondary;
    EditText etCompanyNameSecondary;
    EditText etFamilyNameSecondary;
    EditText etGivenNameSecondary;
    EditText etMobileNumberSecondary;
    EditText etTelephoneNumberSecondary;
    EditText etFaxNumberSecondary;
    EditText etEmailSecondary;
    EditText etAddress1Secondary;
    EditText etAddress2Secondary;
    EditText etAddress3Secondary;
    EditText etCitySecondary;
    EditText etStateSecondary;
    EditText etCountrySecondary;
    EditText etPostalCodeSecondary;
    /**
     * Parent of the secondary fields; setViewFromModel switches it between VISIBLE and GONE, so
     * hiding it hides all secondary fields at once.
     */
    LinearLayout llSecondaryCustomer;
    private String mParam1;
    private String mParam2;
    /**
     * Receiver for onButtonPressed; onDetach clears it so the fragment drops its reference to the
     * former host.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The framework re-creates fragments through this public no-argument constructor, for example
     * after a configuration change; create instances through newInstance so title and read-only
     * state are set.
     */
    public CustomerInfoFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CustomerInfoFragment.
     */
    public static CustomerInfoFragment newInstance(Context context, boolean isReadOnly) {
        // The Context is used only to resolve the title string; setFormTitle and setReadOnly store
        // their values on the new base form fragment before it is attached anywhere.
        CustomerInfoFragment fragment = new CustomerInfoFragment();
        fragment.setFormTitle(context.getString(R.string.lbl_customer_info));
        fragment.setReadOnly(isReadOnly);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without a bundle both params keep their null default.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_customer_info, container, false);

        // Every field must be bound before setViewFromModel runs, because it writes into these
        // references directly.
        etCustomerNumber = (EditText) rootView.findViewById(R.id.etCustomerNumber);
        etCompanyName = (EditText) rootView.findViewById(R.id.etCompanyName);
        etFamilyName = (EditText) rootView.findViewById(R.id.etFamilyName);
        etGivenName = (EditText) rootView.findViewById(R.id.etGivenName);
        etMobileNumber = (EditText) rootView.findViewById(R.id.etMobileNumber);
        etTelephoneNumber = (EditText) rootView.findViewById(R.id.etTelephoneNumber);
        etFaxNumber = (EditText) rootView.findViewById(R.id.etFaxNumber);
        etEmail = (EditText) rootView.findViewById(R.id.etEmail);
        etAddress1 = (EditText) rootView.findViewById(R.id.etAddress1);
        etAddress2 = (EditText) rootView.findViewById(R.id.etAddress2);
        etAddress3 = (EditText) rootView.findViewById(R.id.etAddress3);
        etCity = (EditText) rootView.findViewById(R.id.etCity);
        etState = (EditText) rootView.findViewById(R.id.etState);
        etCountry = (EditText) rootView.findViewById(R.id.etCountry);
        etPostalCode = (EditText) rootView.findViewById(R.id.etPostalCode);

        // The container is bound along with its children so setViewFromModel can toggle the whole
        // secondary block.
        llSecondaryCustomer = (LinearLayout) rootView.findViewById(R.id.llSecondaryCustomer);
        etCustomerNumberSecondary = (EditText) rootView.findViewById(R.id.etCustomerNumberSecondary);
        etCompanyNameSecondary = (EditText) rootView.findViewById(R.id.etCompanyNameSecondary);
        etFamilyNameSecondary = (EditText) rootView.findViewById(R.id.etFamilyNameSecondary);
        etGivenNameSecondary = (EditText) rootView.findViewById(R.id.etGivenNameSecondary);
        etMobileNumberSecondary = (EditText) rootView.findViewById(R.id.etMobileNumberSecondary);
        etTelephoneNumberSecondary = (EditText) rootView.findViewById(R.id.etTelephoneNumberSecondary);
        etFaxNumberSecondary = (EditText) rootView.findViewById(R.id.etFaxNumberSecondary);
        etEmailSecondary = (EditText) rootView.findViewById(R.id.etEmailSecondary);
        etAddress1Secondary = (EditText) rootView.findViewById(R.id.etAddress1Secondary);
        etAddress2Secondary = (EditText) rootView.findViewById(R.id.etAddress2Secondary);
        etAddress3Secondary = (EditText) rootView.findViewById(R.id.etAddress3Secondary);
        etCitySecondary = (EditText) rootView.findViewById(R.id.etCitySecondary);
        etStateSecondary = (EditText) rootView.findViewById(R.id.etStateSecondary);
        etCountrySecondary = (EditText) rootView.findViewById(R.id.etCountrySecondary);
        etPostalCodeSecondary = (EditText) rootView.findViewById(R.id.etPostalCodeSecondary);

        // Takes the transaction held by the host activity; getParentActivity casts getActivity(),
        // so this page works only inside RmaFormActivity.
        setViewFromModel(this.getParentActivity().getForm());

        // Runs after the values are filled, on the full inflated tree, so the secondary block is
        // included whether it is visible or not.
        disableAllViews(rootView);

        return rootView;
    }

    /**
     * Forwards the Uri to mListener; when no listener is set, including after onDetach, the call
     * does nothing.
     */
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
        // The cast throws ClassCastException under any other activity type, and getActivity()
        // returns null once the fragment is detached, so call this only while attached.
        return (RmaFormActivity) getActivity();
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

    /**
     * A null transaction leaves every field as the layout defined it and leaves
     * llSecondaryCustomer's visibility unchanged. Otherwise the primary customer is always copied
     * and the secondary block depends on getSecondaryCustomerObj.
     */
    private void setViewFromModel(RmaTransaction rmaTransaction) {
        if (rmaTransaction != null) {
            Customer customer = rmaTransaction.getCustomer();
            // Each field takes the getter of the same name, except that the email field reads
            // getEmailAddress and the state field reads getStateName.
            UIUtil.setValueToEditText(etCustomerNumber, customer.getCustomerNumber());
            UIUtil.setValueToEditText(etCompanyName, customer.getCompanyName());
            UIUtil.setValueToEditText(etFamilyName, customer.getFamilyName());
            UIUtil.setValueToEditText(etGivenName, customer.getGivenName());
            UIUtil.setValueToEditText(etMobileNumber, customer.getMobileNumber());
            UIUtil.setValueToEditText(etTelephoneNumber, customer.getTelephoneNumber());
            UIUtil.setValueToEditText(etFaxNumber, customer.getFaxNumber());
            UIUtil.setValueToEditText(etEmail, customer.getEmailAddress());
            UIUtil.setValueToEditText(etAddress1, customer.getAddress1());
            UIUtil.setValueToEditText(etAddress2, customer.getAddress2());
            UIUtil.setValueToEditText(etAddress3, customer.getAddress3());
            UIUtil.setValueToEditText(etCity, customer.getCity());
            UIUtil.setValueToEditText(etState, customer.getStateName());
            UIUtil.setValueToEditText(etCountry, customer.getCountry());
            UIUtil.setValueToEditText(etPostalCode, customer.getPostalCode());

            // With no secondary customer, GONE removes the block from layout entirely, and its
            // EditTexts keep whatever the layout gave them.
            Customer secondaryCustomer = rmaTransaction.getSecondaryCustomerObj();
            if (secondaryCustomer!=null){
                // The block is made visible before filling, so it shows whenever a secondary
                // customer object exists, even if some of its values are empty.
                llSecondaryCustomer.setVisibility(View.VISIBLE);
                UIUtil.setValueToEditText(etCustomerNumberSecondary, secondaryCustomer.getCustomerNumber());
                UIUtil.setValueToEditText(etCompanyNameSecondary, secondaryCustomer.getCompanyName());
                UIUtil.setValueToEditText(etFamilyNameSecondary, secondaryCustomer.getFamilyName());
                UIUtil.setValueToEditText(etGivenNameSecondary, secondaryCustomer.getGivenName());
                UIUtil.setValueToEditText(etMobileNumberSecondary, secondaryCustomer.getMobileNumber());
                UIUtil.setValueToEditText(etTelephoneNumberSecondary, secondaryCustomer.getTelephoneNumber());
                UIUtil.setValueToEditText(etFaxNumberSecondary, secondaryCustomer.getFaxNumber());
                UIUtil.setValueToEditText(etEmailSecondary, secondaryCustomer.getEmailAddress());
                UIUtil.setValueToEditText(etAddress1Secondary, secondaryCustomer.getAddress1());
                UIUtil.setValueToEditText(etAddress2Secondary, secondaryCustomer.getAddress2());
                UIUtil.setValueToEditText(etAddress3Secondary, secondaryCustomer.getAddress3());
                UIUtil.setValueToEditText(etCitySecondary, secondaryCustomer.getCity());
                UIUtil.setValueToEditText(etStateSecondary, secondaryCustomer.getStateName());
                UIUtil.setValueToEditText(etCountrySecondary, secondaryCustomer.getCountry());
                UIUtil.setValueToEditText(etPostalCodeSecondary, secondaryCustomer.getPostalCode());
            }else{
                llSecondaryCustomer.setVisibility(View.GONE);
            }


        }
    }


}
