/*
 * Lists the user's open RMAs and, on request, submits every pending-submission RMA one at a time.
 * The submit-all button asks for confirmation, reloads both lists, then starts submitNext, which
 * takes the head of the pending list, builds its DTO, may ask about missing NVRAM data, and
 * launches SubmitRMAAsyncTask with this fragment as listener. On success, onRMASubmittedListener
 * may purge the local record, reloads the lists, drops the submitted RMA from the queue and calls
 * submitNext again, so the chain runs until the queue is empty or a submission fails.
 * currentSubmissionRma and pendingSubmitRmaList are the state shared across these asynchronous
 * steps.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.asyncTask.SubmitRMAAsyncTask;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.listener.OnRMASubmittedListener;
import sg.com.meldetix.rikki.model.GlobalVariable;
import sg.com.meldetix.rikki.model.MobileRMARecordDTO;

public class OpenRmaListFragment extends BaseDownloadedRmaListFragment implements OnRMASubmittedListener {

    private RmaTransaction currentSubmissionRma;
    private List<RmaTransaction> pendingSubmitRmaList = new ArrayList<>();

    /**
     * Both lists are assigned by reference and are not put in the arguments Bundle, so they exist
     * only on this instance until refresh reloads them from the controller.
     */
    public static OpenRmaListFragment newInstance(List<RmaTransaction> rmaList, List<RmaTransaction> pendingSubmitRmaList) {
        OpenRmaListFragment fragment = new OpenRmaListFragment();
        fragment.rmaList = rmaList;
        fragment.pendingSubmitRmaList = pendingSubmitRmaList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        submitAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RMAListActivity) getActivity()).getDialogUtil().showYesNoDialog(getString(R.string.lb_warning), getString(R.string.msg_confirm_to_submit_all_pending_submission_rma), getString(R.string.yes), new CDialogUtil.RDialogOnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0) {
                        // The refresh runs first so the queue comes from the database at the
                        // moment of confirmation, not from the list handed to newInstance.
                        refresh();
                        submitNext();

                    }
                }, getString(R.string.no), null);
            }
        });
        return view;
    }

    public void refresh() {
        if (controllerHelper != null) {
            // Both queries are scoped to the logged-in user's id.
            rmaList = controllerHelper.getRmaController().getOpenRmaTransactions(PreferenceUtil.getInstance(getContext()).getLoggedInUserId());
            pendingSubmitRmaList = controllerHelper.getRmaController().getPendingSubmissionRmaTransactions(PreferenceUtil.getInstance(getContext()).getLoggedInUserId());
            adapter.notifyDataSetChanged();
            if(pendingSubmitRmaList.size() > 0)
                submitAllBtn.setVisibility(View.VISIBLE);

            toggleNoRmaView();

            // The badge shows the count of open RMAs, not of pending submissions.
            if (getActivity() instanceof RMAListActivity) {
                ((RMAListActivity) getActivity()).setBadgeNumberForOpenRma(rmaList.size());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null view means onCreateView has not run yet, so the adapter and button from the base
        // class may not exist.
        if (getView() != null) {
            if (isVisibleToUser) {
                refresh();
            }
        }
    }

    @Override
    public void onRMASubmittedListener(boolean isSuccess) {

        if (isSuccess) {
            // The RMA is read again from the database because the submission may have changed its
            // header status.
            RmaTransaction actualRma = controllerHelper.getRmaController().getRmaByRmaNumber(currentSubmissionRma.getRmaNumber());
            // substring(1, 5) takes the four characters at positions 1 to 4 and parses them as an
            // int; a string shorter than five characters or a non-numeric slice throws. Values
            // below 8 purge the local record, values of 8 or more keep it.
            int rmaHeaderStatus = Integer.valueOf(actualRma.getRmaHeaderStatus().substring(1, 5));
            if (rmaHeaderStatus < 8) {
                controllerHelper.getRmaController().purgeRmaRecord(currentSubmissionRma.getRmaNumber());
            }
            // Clears the shared cached RMA list so other screens read fresh data.
            GlobalVariable.getInstance().clearRmaList();
            // Refreshing reloads the lists shown. The chain goes on with its own queue, less the
            // submitted RMA, so an RMA dropped for failing validation does not come back.
            List<RmaTransaction> queue = pendingSubmitRmaList;
            refresh();
            queue.remove(currentSubmissionRma);
            pendingSubmitRmaList = queue;

            // Only a successful submission continues the chain; on failure nothing here runs and
            // currentSubmissionRma stays set.
            if (pendingSubmitRmaList.size() > 0)
                submitNext();
        }
    }

    /**
     * Always takes index 0; progress depends on the submitted RMA leaving the pending list,
     * through onRMASubmittedListener or the remove below.
     */
    private void submitNext() {

        if (pendingSubmitRmaList.size() == 0) {
            currentSubmissionRma = null;
            return;
        }

        // Set before any asynchronous work, because the listener relies on it to know which RMA
        // just completed.
        currentSubmissionRma = pendingSubmitRmaList.get(0);

        final RMAListActivity activity = (RMAListActivity) getActivity();

        final MobileRMARecordDTO mobileRMARecordDTO = controllerHelper.getRmaController().prepareFullRmaDTOToSubmit(currentSubmissionRma.getRmaNumber());

        // The NVRAM prompt appears only when used parts are confirmed on mobile, NVRAM is required
        // (count above zero) and the NVRAM data is null or empty.
        if (mobileRMARecordDTO.getRmaInformationDto().isMobileConfirmedUsedPart() && mobileRMARecordDTO.getRmaInformationDto().getNvRamRequired() > 0 && (mobileRMARecordDTO.getNvRamBase64() == null || mobileRMARecordDTO.getNvRamBase64().length() == 0)) {

            activity.getDialogUtil().showYesNoDialog(currentSubmissionRma.getRmaNumber(), getString(R.string.msg_are_you_sure_you_want_to_submit_without_nvram), getString(R.string.lb_yes), new CDialogUtil.RDialogOnClickListener() {
                @Override
                public void onClick(DialogInterface arg0) {
                    List<String> errorList = mobileRMARecordDTO.validate(controllerHelper);

                    if (errorList.size() > 0) {
                        String message = TextUtils.join("<br>", errorList);
                        activity.getDialogUtil().showErrorDialog(message);
                        // Index 0 is still the RMA being handled, so removing it lets the next
                        // call move on; choosing cancel removes nothing and the chain stops with
                        // that RMA at the head.
                        pendingSubmitRmaList.remove(0);
                        submitNext();
                    } else {
                        SubmitRMAAsyncTask asyncTask = new SubmitRMAAsyncTask(mobileRMARecordDTO, activity);
                        asyncTask.setListener(OpenRmaListFragment.this);
                        asyncTask.execute();
                    }

                }
            }, getString(R.string.lb_cancel), null).show();

        } else {
            // In this branch the DTO goes to the task without calling validate here.
            SubmitRMAAsyncTask asyncTask = new SubmitRMAAsyncTask(mobileRMARecordDTO, activity);
            asyncTask.setListener(this);
            asyncTask.execute();
        }


    }

    @Override
    public String getFormTitle() {
        return "Open";
    }
}
