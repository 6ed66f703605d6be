/*
 * Shows and edits five free-text notes fields of the RmaTransaction held by the parent
 * RmaFormActivity. onCreateView fills the fields from that form and disables them when the
 * fragment is read-only. Any focus change on any of the fields copies all five back into the form
 * and saves it through the session's RMA controller.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.BaseFormFragment;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.util.UIUtil;

public class NotesFragment extends BaseFormFragment implements View.OnFocusChangeListener
{
    /**
     * Argument keys read in onCreate. newInstance sets no arguments bundle, so both parameters
     * stay null unless a caller supplies one.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    EditText etInternalNotes;
    EditText etCustomerDetails;
    EditText etRejectionReason;
    EditText etMachineLocation;
    EditText etCustomerNotes;

    /**
     * Callback that onButtonPressed forwards to. It is cleared in onDetach, and calls are skipped
     * while it is null.
     */
    private OnFragmentInteractionListener mListener;

    public static NotesFragment newInstance(Context context, boolean readOnly)
    {
        NotesFragment fragment = new NotesFragment();
        fragment.setFormTitle(context.getString(R.string.lbl_notes));
        fragment.setReadOnly(readOnly);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_notes, container, false);
        etInternalNotes = (EditText) view.findViewById(R.id.etInternalNotes);
        // Each field registers this fragment as its focus listener, so entering or leaving any one
        // of them saves the whole form.
        etInternalNotes.setOnFocusChangeListener(this);
        etCustomerDetails = (EditText) view.findViewById(R.id.etCustomerDetails);
        etCustomerDetails.setOnFocusChangeListener(this);
        etRejectionReason = (EditText) view.findViewById(R.id.etRejectionReason);
        etRejectionReason.setOnFocusChangeListener(this);
        etMachineLocation = (EditText) view.findViewById(R.id.etMachineLocation);
        etMachineLocation.setOnFocusChangeListener(this);
        etCustomerNotes = (EditText) view.findViewById(R.id.etCustomerNotes);
        etCustomerNotes.setOnFocusChangeListener(this);

        // Reads the form through getParentActivity, which needs the attached activity that
        // onCreateView runs under.
        setViewFromModel();

        if (readOnly)
        {
            disableAllViews(view);
        }

        return view;
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    public RmaFormActivity getParentActivity()
    {
        return (RmaFormActivity) this.getActivity();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        setModelFromView(getParentActivity().getForm());
    }

    private void setViewFromModel()
    {
        RmaTransaction form = getParentActivity().getForm();
        if (form != null)
        {
            UIUtil.setValueToEditText(etInternalNotes, form.getInternalNotes());
            UIUtil.setValueToEditText(etCustomerDetails, form.getCustomerDetails());
            UIUtil.setValueToEditText(etRejectionReason, form.getRejectionReason());
            UIUtil.setValueToEditText(etMachineLocation, form.getMachineLocation());
            UIUtil.setValueToEditText(etCustomerNotes, form.getCustomerNotes());
        }
    }

    public void setModelFromView(RmaTransaction form)
    {
        if (form != null)
        {
            // getText().toString() gives an empty string for a cleared field, so blank notes are
            // stored as "" rather than null.
            form.setInternalNotes(etInternalNotes.getText().toString());
            form.setCustomerDetails(etCustomerDetails.getText().toString());
            form.setRejectionReason(etRejectionReason.getText().toString());
            form.setMachineLocation(etMachineLocation.getText().toString());
            form.setCustomerNotes(etCustomerNotes.getText().toString());

            // Saves on every call, so every focus change on a notes field writes the form.
            Session.getInstance().getControllerHelper(getActivity()).getRmaController()
                    .saveRmaTransaction(form);
        }
    }

    /**
     * Callback contract for passing a Uri out of this fragment through onButtonPressed.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }
}
