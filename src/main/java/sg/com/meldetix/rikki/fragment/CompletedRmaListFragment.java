/*
 * Lists the logged-in user's completed RMA transactions and reloads them when the view is created,
 * when an NVRAM-fetch-completed broadcast arrives and when the page becomes visible. refresh pulls
 * the list from the controller and notifies the adapter. It then shows the fetch button only while
 * some transaction needs NVRAM that is not yet captured, and finally updates the empty view and
 * the activity's badge. Tapping the button schedules an update check through CheckNvramReceiver,
 * and the broadcast this fragment listens for runs refresh again.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.receiver.CheckNvramReceiver;

public class CompletedRmaListFragment extends BaseDownloadedRmaListFragment {


    /**
     * Assigns the list straight to the field, so data is in place before onCreateView runs its
     * first refresh.
     */
    public static CompletedRmaListFragment newInstance(List<RmaTransaction> rmaTransactions) {
        CompletedRmaListFragment fragment = new CompletedRmaListFragment();
        fragment.rmaList = rmaTransactions;
        return fragment;
    }


    @Override
    public String getFormTitle() {
        return "Compl";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = super.onCreateView(inflater, container, savedInstanceState);

        fetchUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckNvramReceiver.scheduleUpdateCheck(getContext(), 0, true);
            }
        });

        // Reacts only to the NVRAM-fetch-completed action and ignores any other action it is
        // given.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("sg.com.meldetix.rms.ACTION_FETCH_NVRAM_STATUS_COMPLETED")) {
                    refresh();
                }
            }
        };
        // Registered through the parent activity under the same action string the receiver checks.
        getParentActivity().addCreateDestroyReceiver("sg.com.meldetix.rms.ACTION_FETCH_NVRAM_STATUS_COMPLETED", receiver);

        // Loads the stored transactions right away so the list and the fetch button match the data
        // as soon as the view exists.
        refresh();

        return v;
    }


    @Override
    public void refresh() {
        // Without a controllerHelper the list and button are left as they were, but the empty view
        // and the badge are still updated from the current rmaList.
        if (controllerHelper != null) {
            rmaList = controllerHelper.getRmaController()
                    .getCompletedRmaTransactions(PreferenceUtil.getInstance(getContext()).getLoggedInUserId());
            adapter.notifyDataSetChanged();

            // show the fetch button while any transaction still needs its NVRAM captured
            boolean showFetchButton = false;
            if (rmaList.size() > 0) {
                for (RmaTransaction rmaTransaction : rmaList) {
                    // Required 1 with captured 0 shows the button; required 1 with captured 1, or
                    // required 0, does not. The loop stops at the first match.
                    if (rmaTransaction.getNvRamRequired() == 1 && rmaTransaction.isNvRamCaptured() == 0) {
                        showFetchButton = true;
                        break;
                    }
                }
            }

            if (showFetchButton) {
                fetchUpdateBtn.setVisibility(View.VISIBLE);
            } else {
                fetchUpdateBtn.setVisibility(View.GONE);
            }
        }
        toggleNoRmaView();

        // The badge is only pushed when the host is an RMAListActivity.
        if (getActivity() instanceof RMAListActivity) {
            ((RMAListActivity) getActivity()).setBadgeNumberForCompletedRma(rmaList);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the view exists the button and adapter are not set up, so a visibility change
        // only triggers refresh once onCreateView has run.
        if (getView() != null && isVisibleToUser) {
            refresh();
        }
    }
}
