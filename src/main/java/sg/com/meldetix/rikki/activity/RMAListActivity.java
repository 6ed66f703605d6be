/*
 * Shows the logged-in user's RMA work in three tabs (parts to receive, open RMAs, completed RMAs)
 * and keeps them in step with the server and the local database. onCreate loads each list from the
 * database, builds one fragment per list into fragmentList, and only then starts the first server
 * fetch. A fetched RMA list becomes a queue of numbers not yet stored locally; each download's
 * callback refreshes the open tab and starts the next download, so the downloads run one after
 * another. Tab badges are recomputed whenever a list is reloaded, and broadcasts or resuming the
 * screen trigger the same reloads.
 */
package sg.com.meldetix.rikki.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.framework.util.CEncryptionUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseNavigationActivity;
import sg.com.meldetix.rikki.asyncTask.DeleteOutdatedRmaAsyncTask;
import sg.com.meldetix.rikki.asyncTask.DownloadRMAAsyncTask;
import sg.com.meldetix.rikki.asyncTask.FetchAssignedRMAAsyncTask;
import sg.com.meldetix.rikki.asyncTask.FetchPartPendingReceiveAsyncTask;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseFragment;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.database.model.BaseForm;
import sg.com.meldetix.rikki.database.model.PartReceiveInformation;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.fragment.CompletedRmaListFragment;
import sg.com.meldetix.rikki.fragment.OpenRmaListFragment;
import sg.com.meldetix.rikki.fragment.PartReceiveListFragment;
import sg.com.meldetix.rikki.model.GlobalVariable;
import sg.com.meldetix.rikki.model.OpenRma;
import sg.com.meldetix.rikki.receiver.CheckNvramReceiver;
import sg.com.meldetix.rikki.util.ToastUtil;
import sg.com.meldetix.rikki.view.CBadgedTabLayout;

public class RMAListActivity extends BaseNavigationActivity
        implements FetchAssignedRMAAsyncTask.OnFetchRMAListener, DownloadRMAAsyncTask.OnRMADownloadedListener,
        FetchPartPendingReceiveAsyncTask.OnFetchPartPendingReceiveListener,
        DeleteOutdatedRmaAsyncTask.OnRmaDeletedListener {
    /**
     * RMAs last fetched from the server, read from the GlobalVariable singleton rather than the
     * database.
     */
    private List<OpenRma> rmaList;
    /**
     * Total and running position of the download queue; both are passed to every
     * DownloadRMAAsyncTask.
     */
    private int totalNoRmaDownloading;
    private int currentNoRmaDownloading;
    /**
     * Queue of trimmed RMA numbers still to download; downloadNextRMATransaction takes entries
     * from the front until it is empty.
     */
    private ArrayList<String> selectedRmaList = new ArrayList<String>();
    private List<PartReceiveInformation> partReceiveList = new ArrayList<PartReceiveInformation>();
    private List<RmaTransaction> openRmaList = new ArrayList<RmaTransaction>();
    private List<RmaTransaction> pendingSubmitRmaList = new ArrayList<RmaTransaction>();
    private List<RmaTransaction> completedRmaList = new ArrayList<RmaTransaction>();
    /**
     * Stays null until onCreateOptionsMenu runs, so toggleDeleteOutdatedRmaMenuItem checks it
     * first.
     */
    private MenuItem miPurgeOutdatedRma;

    /**
     * setupWithViewPager builds the tabs from the pager, so tab positions match positions in
     * fragmentList.
     */
    protected ViewPager mViewPager;
    protected FormPagerAdapter mFormPagerAdapter;
    /**
     * Fragments are added once, in the order of the FRAGMENT_INDEX constants; every
     * fragmentList.get call relies on that order.
     */
    protected List<BaseFragment> fragmentList;
    /**
     * Maps each fragment's form title to its position in the pager.
     */
    protected LinkedHashMap<String, Integer> fragmentIndex;
    protected CBadgedTabLayout mTabLayout;

    /**
     * Positions of the tabs, used both to fetch fragments from fragmentList and to place badges.
     */
    private static final int FRAGMENT_INDEX_RECEIVE_PART = 0;
    private static final int FRAGMENT_INDEX_OPEN_RMA = 1;
    private static final int FRAGMENT_INDEX_COMPLETED_RMA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_listing_with_fragment);
        setTitle("RMA List");
        // setup NVRAM status receiver
        BroadcastReceiver nvRamStatusReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String intentAction = intent.getAction();
                // One receiver serves both actions; the list lets any other action fall through
                // without doing anything.
                List<String> actionList = Arrays.asList("sg.com.meldetix.rms.ACTION_FETCH_NVRAM_STATUS_COMPLETED",
                        "sg.com.meldetix.rms.ACTION_PURGE_RECORD_COMPLETED");

                if (actionList.contains(intentAction)) {
                    // Read into a local list that hides the field of the same name, so the
                    // completedRmaList field itself is not changed here.
                    List<RmaTransaction> completedRmaList = getControllerHelper().getRmaController()
                            .getCompletedRmaTransactions(PreferenceUtil.getInstance(context).getLoggedInUserId());
                    setBadgeNumberForCompletedRma(completedRmaList);

                    CompletedRmaListFragment completedRmaListFragment = (CompletedRmaListFragment) fragmentList.get(FRAGMENT_INDEX_COMPLETED_RMA);
                    // The list is only refreshed while the fragment is resumed; otherwise
                    // updateCompletedRmaList reloads it when the screen next resumes.
                    if (completedRmaListFragment != null && completedRmaListFragment.isResumed()) {
                        completedRmaListFragment.refresh();
                    }
                }

            }
        };
        // The same receiver instance is registered for both actions through the base class helper.
        addCreateDestroyReceiver("sg.com.meldetix.rms.ACTION_FETCH_NVRAM_STATUS_COMPLETED", nvRamStatusReceiver);
        addCreateDestroyReceiver("sg.com.meldetix.rms.ACTION_PURGE_RECORD_COMPLETED", nvRamStatusReceiver);

        // register Fetch Data completed intent receiver
        BroadcastReceiver fetchDataCompletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action string is compared exactly as the sender spells it, so it has to
                // match character for character.
                if (intent.getAction().equals("sg.com.meldetix.rms.ACTION_FETCH_DATA_COMPLTED")) {

                    // update UI
                    updateLastSyncDateDisplay();

                }
            }
        };
        addCreateDestroyReceiver("sg.com.meldetix.rms.ACTION_FETCH_DATA_COMPLTED", fetchDataCompletedReceiver);

        // Seeds rmaList from whatever was fetched earlier, before any new fetch runs.
        rmaList = GlobalVariable.getInstance().getRmaList();

        // All four lists must be loaded before onPostExecuteLoadForm, because each fragment is
        // created from these lists.
        partReceiveList = getControllerHelper().getPartReceiveController().getPartReceiveListByUserId(
                PreferenceUtil.getInstance(this).getLoggedInUserId());
        openRmaList = getControllerHelper().getRmaController().getOpenRmaTransactions(
                PreferenceUtil.getInstance(this).getLoggedInUserId());
        pendingSubmitRmaList = getControllerHelper().getRmaController().getPendingSubmissionRmaTransactions(
                PreferenceUtil.getInstance(this).getLoggedInUserId());
        completedRmaList = getControllerHelper().getRmaController().getCompletedRmaTransactions(
                PreferenceUtil.getInstance(this).getLoggedInUserId());

        updateLastSyncDateDisplay();

        // Order matters: init creates the adapter, initViews attaches it to the pager and tab
        // layout, and onPostExecuteLoadForm uses both to add the fragments and badges.
        init();
        initViews();
        onPostExecuteLoadForm();
        // Without a network the screen shows only local data; the fetch is retried in onResume and
        // from the menu.
        if (ApplicationConstants.haveInternet(this))
            downloadAssignedRma(false);
    }

    private void init() {
        // Resets the fragment list, the title map and the adapter; the adapter reads fragmentList
        // directly, so both must exist before the pager uses it.
        fragmentList = new ArrayList<BaseFragment>();
        fragmentIndex = new LinkedHashMap<String, Integer>();
        mFormPagerAdapter = new FormPagerAdapter(getSupportFragmentManager());
    }

    /**
     * Turns the stored last successful update time, a millisecond value given to Date, into a
     * formatted date-time shown as the action bar subtitle.
     */
    private void updateLastSyncDateDisplay() {
        Calendar lastSyncDateTime = Calendar.getInstance();
        lastSyncDateTime.setTime(new Date(PreferenceUtil.getInstance(this).getLastSuccessfulUpdateTime()));
        String dateTimeDisplay = CDateUtil.calendarToDisplayDateTimeString(lastSyncDateTime);
        getSupportActionBar().setSubtitle(getString(R.string.lbl_last_sync_datetime, dateTimeDisplay));
    }

    private void initViews() {
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // At this point fragmentList is still empty, so the pager starts with no pages.
        mViewPager.setAdapter(mFormPagerAdapter);

        mTabLayout = (CBadgedTabLayout) findViewById(R.id.tabs);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Back asks the user to confirm logout instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        logoutConfirm();
    }

    /**
     * Adds the three fragments in the order receive part, open RMA, completed RMA, so their
     * positions equal the FRAGMENT_INDEX constants.
     */
    protected void onPostExecuteLoadForm() {
        // receive part first fragment
        PartReceiveListFragment partReceiveListFragment = PartReceiveListFragment.newInstance(partReceiveList);
        fragmentList.add(partReceiveListFragment);
        fragmentIndex.put(partReceiveListFragment.getFormTitle(), FRAGMENT_INDEX_RECEIVE_PART);

        //open RMA second
        OpenRmaListFragment openRmaListFragment = OpenRmaListFragment.newInstance(openRmaList, pendingSubmitRmaList);
        fragmentList.add(openRmaListFragment);
        fragmentIndex.put(openRmaListFragment.getFormTitle(), FRAGMENT_INDEX_OPEN_RMA);

        // completed RMA
        CompletedRmaListFragment completedRmaListFragment = CompletedRmaListFragment.newInstance(completedRmaList);
        fragmentList.add(completedRmaListFragment);
        fragmentIndex.put(completedRmaListFragment.getFormTitle(), FRAGMENT_INDEX_COMPLETED_RMA);

        // The adapter is set again and the tab layout rebound so the tabs are rebuilt with the
        // three titles that now exist.
        this.mFormPagerAdapter.notifyDataSetChanged();

        mViewPager.setAdapter(mFormPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // set badge numbers for all tabs
        setBadgeNumberForPartReceive(partReceiveList);
        // The open tab shows the full count of open RMAs, while the other two tabs count only
        // matching records.
        setBadgeNumberForOpenRma(openRmaList.size());
        setBadgeNumberForCompletedRma(completedRmaList);
    }

    /**
     * Keeps a reference to the purge item and shows it only when outdated RMAs exist.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rma_list, menu);
        miPurgeOutdatedRma = menu.findItem(R.id.miPurgeOutdatedRma);
        toggleDeleteOutdatedRmaMenuItem();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Manual update: true marks the fetch as update-requested, so syncAllOpenRMA runs
            // after the download queue is empty; it also schedules an NVRAM check and fetches
            // pending part receipts.
            case R.id.miCheckForUpdates:
                if (ApplicationConstants.haveInternet(this)) {
                    downloadAssignedRma(true);
                    CheckNvramReceiver.scheduleUpdateCheck(this, 0, false);
                    downloadPendingPartReceive(true);
                } else {
                    ToastUtil.showLongErrorToast(this, getString(R.string.msg_no_network));
                }

                break;
            case R.id.miLogout:
                logoutConfirm();
                break;
            case R.id.miPurgeOutdatedRma:
                // Asks for confirmation first; only Yes gathers the outdated records and starts
                // the delete task, whose callback is onRmaDeleted.
                getDialogUtil().showYesNoDialog(null,
                        getString(R.string.msg_are_you_sure_you_want_to_delete_all_outdated_rma),
                        getString(R.string.lb_yes),
                        new CDialogUtil.RDialogOnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog) {
                                List<String> rmaList = getControllerHelper().getRmaController().getOutdatedRecords();
                                DeleteOutdatedRmaAsyncTask asyncTask = new DeleteOutdatedRmaAsyncTask(RMAListActivity.this,
                                        rmaList);
                                asyncTask.setListener(RMAListActivity.this);
                                asyncTask.execute();
                            }
                        }, getString(R.string.lb_cancel), null)
                        .show();
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    // ====================================================================================
    // Tab indicator
    // ====================================================================================

    public void setBadgeNumberForPartReceive(List<PartReceiveInformation> partReceiveList) {
        // Counts parts whose form status is 2; for statuses 2, 1 and 2 the badge shows 2.
        int noOfNewPart = 0;
        for (PartReceiveInformation partReceive : partReceiveList) {
            if (partReceive.getFormStatus().intValue() == BaseForm.FORM_STATUS_SAVED) {
                noOfNewPart++;
            }
        }

        // A count of zero is passed to setBadgeNumber, which sends null instead of "0".
        setBadgeNumber(FRAGMENT_INDEX_RECEIVE_PART, noOfNewPart);
    }

    public void setBadgeNumberForOpenRma(int size) {
        setBadgeNumber(FRAGMENT_INDEX_OPEN_RMA, size);
    }

    /**
     * Counts completed RMAs that need NVRAM and have not captured it; records with (required,
     * captured) of (1,0), (1,1) and (0,0) give a badge of 1.
     */
    public void setBadgeNumberForCompletedRma(List<RmaTransaction> completedRmaList) {
        int noOfRecordsRequiredNvRamSubmission = 0;
        for (RmaTransaction rmaTransaction : completedRmaList) {
            if (rmaTransaction.getNvRamRequired().byteValue() == 1
                    && rmaTransaction.isNvRamCaptured().intValue() == 0) {
                noOfRecordsRequiredNvRamSubmission++;
            }
        }

        setBadgeNumber(FRAGMENT_INDEX_COMPLETED_RMA, noOfRecordsRequiredNvRamSubmission);
    }

    private void setBadgeNumber(final int tabIndex, int count) {
        // Zero or a negative count sends null rather than a number string.
        mTabLayout.setBadgeText(tabIndex, count > 0 ? String.valueOf(count) : null);
    }

    // ====================================================================================
    // End of Tab indicator
    // ====================================================================================

    private void downloadAssignedRma(boolean isFromUpdateButton) {
        // The fetch uses the saved username together with the password decrypted from the
        // logged-in user's stored record.
        String username = PreferenceUtil.getInstance(this).getLastLoggedInUsername();
        int loggedInUserId = PreferenceUtil.getInstance(this).getLoggedInUserId();
        String password = CEncryptionUtil.decryptString(
                Session.getInstance().getControllerHelper(this).getUserController().getUser(loggedInUserId).getPassword());
        // This activity is both the context and the listener, so the result arrives in onFetchRMA
        // with the same flag.
        new FetchAssignedRMAAsyncTask(username, password, this, this, isFromUpdateButton).execute();
    }

    /**
     * This activity is the listener, so completion arrives in onFetchPartPendingReceive, which
     * reloads the part list.
     */
    public void downloadPendingPartReceive(boolean isFromPullToRefresh) {

        new FetchPartPendingReceiveAsyncTask(this, this, isFromPullToRefresh).execute();
    }

    /**
     * Reloads all three lists and the purge item each time the screen comes back, then fetches
     * from the server when online.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ApplicationConstants.haveInternet(this))
            downloadPendingPartReceive(false);
        // Passing true means that if the queue still holds RMA numbers, the next download starts
        // from here too.
        updateOpenRmaList(true, false);
        updatePartReceiveList();
        updateCompletedRmaList();
        CheckNvramReceiver.scheduleUpdateCheck(this, 0, false);
        toggleDeleteOutdatedRmaMenuItem();

        if (ApplicationConstants.haveInternet(this)) {
            downloadAssignedRma(false);
            CheckNvramReceiver.scheduleUpdateCheck(this, 0, false);
        }
    }

    /**
     * Builds the download queue from the fetched RMAs, keeping only numbers with no local record;
     * each number is trimmed before the check.
     */
    @Override
    public void onFetchRMA(boolean isUpdateRequested) {
        rmaList = GlobalVariable.getInstance().getRmaList();
        // A new queue replaces any entries left over from an earlier fetch.
        selectedRmaList = new ArrayList<String>();
        for (OpenRma rma : rmaList) {
            String rmaNo = rma.getRmaNumber().trim();
            boolean isDownload = false;
            // Duplicates are skipped: for server numbers "A", "B", "A" where only "B" is stored
            // locally, the queue becomes ["A"].
            if (!selectedRmaList.contains(rmaNo)) {
                RmaTransaction dbRmaTxn = getControllerHelper().getRmaController().getRmaByRmaNumber(rmaNo);
                if (dbRmaTxn == null) {
                    isDownload = true;
                }
            }

            if (isDownload) {
                selectedRmaList.add(rmaNo);
            }
        }

        // With a queue of ["A"], total becomes 1 and the first call raises the current count to 1
        // before it starts downloading A.
        totalNoRmaDownloading = selectedRmaList.size();
        currentNoRmaDownloading = 0;
        // If the queue is empty this goes straight to the update-requested check and does not
        // download anything.
        downloadNextRMATransaction(isUpdateRequested);
    }

    private void downloadRMATransaction(String rmaNumber, boolean isUpdateRequested) {
        // Each task gets the current position and total, e.g. 2 of 5, along with the flag that
        // decides whether a sync follows.
        new DownloadRMAAsyncTask(rmaNumber, this, this, currentNoRmaDownloading, totalNoRmaDownloading, isUpdateRequested).execute();
    }

    /**
     * Takes the next number off the front of the queue; each download's callback calls back here
     * through updateOpenRmaList, so only one download runs at a time.
     */
    private void downloadNextRMATransaction(boolean isUpdateRequested) {
        if (selectedRmaList.size() > 0) {
            currentNoRmaDownloading++;
            downloadRMATransaction(selectedRmaList.remove(0), isUpdateRequested);
        } else {
            // The sync runs only when the queue is empty and the chain began as an update request.
            if (isUpdateRequested) {
                syncAllOpenRMA();
            }
        }
    }

    /**
     * Uses the open list as last loaded and leaves out RMAs whose form status is 3.
     */
    private void syncAllOpenRMA() {
        List<String> rmaNumberList = new ArrayList<String>();
        for (RmaTransaction rma : openRmaList) {
            if (rma.getFormStatus().intValue() != BaseForm.FORM_STATUS_PENDING_SUBMISSION) {
                rmaNumberList.add(rma.getRmaNumber());
            }
        }

        // The RMA numbers are handed to setSyncRmaPartsAttr before syncRmaParts is called.
        setSyncRmaPartsAttr(rmaNumberList);
        syncRmaParts();
    }

    // ================================================================================
    // DownloadRMAAsyncTask onRMADownloadedListener
    // ================================================================================

    @Override
    public void onRMADownloaded(boolean isUpdateRequested) {
        // Reloads the open list and, through downloadNextRma, continues the download queue with
        // the same flag.
        updateOpenRmaList(true, isUpdateRequested);
    }

    @Override
    public void onFetchPartPendingReceive() {
        updatePartReceiveList();
    }

    /**
     * Reloads open RMAs for the logged-in user; the fragment update, badge and next download all
     * happen only while the open fragment is added.
     */
    public void updateOpenRmaList(boolean downloadNextRma, boolean isUpdateRequested) {
        openRmaList = getControllerHelper().getRmaController().getOpenRmaTransactions(
                PreferenceUtil.getInstance(this).getLoggedInUserId());
        OpenRmaListFragment openRmaListFragment = (OpenRmaListFragment) fragmentList.get(FRAGMENT_INDEX_OPEN_RMA);
        if (openRmaListFragment != null && openRmaListFragment.isAdded()) {
            openRmaListFragment.onRMADownloaded(openRmaList);
            setBadgeNumberForOpenRma(openRmaList.size());
            // If the fragment is not added, the queue is not advanced and its remaining entries
            // wait for the next call with downloadNextRma set to true.
            if (downloadNextRma) {
                downloadNextRMATransaction(isUpdateRequested);
            }
        }
    }

    /**
     * Reloads part receipts from the database, then tells the part fragment and updates its badge
     * only if that fragment is added.
     */
    private void updatePartReceiveList() {
        partReceiveList = getControllerHelper().getPartReceiveController().getPartReceiveListByUserId(
                PreferenceUtil.getInstance(this).getLoggedInUserId());
        PartReceiveListFragment partReceiveListFragment = (PartReceiveListFragment) fragmentList
                .get(FRAGMENT_INDEX_RECEIVE_PART);
        if (partReceiveListFragment != null && partReceiveListFragment.isAdded()) {
            partReceiveListFragment.onPartReceiveDownloaded();
            setBadgeNumberForPartReceive(partReceiveList);
        }
    }

    /**
     * Reloads completed RMAs into the field and refreshes the fragment and its badge only if that
     * fragment is added.
     */
    private void updateCompletedRmaList() {
        completedRmaList = getControllerHelper().getRmaController().getCompletedRmaTransactions(
                PreferenceUtil.getInstance(this).getLoggedInUserId());
        CompletedRmaListFragment completedRmaListFragment = (CompletedRmaListFragment) fragmentList
                .get(FRAGMENT_INDEX_COMPLETED_RMA);
        if (completedRmaListFragment != null && completedRmaListFragment.isAdded()) {
            completedRmaListFragment.onRMADownloaded(completedRmaList);
            setBadgeNumberForCompletedRma(completedRmaList);
        }
    }

    // ================================================================================
    // End of DownloadRMAAsyncTask onRMADownloadedListener
    // ================================================================================

    public void toggleDeleteOutdatedRmaMenuItem() {
        // Guards against calls from onResume before the menu exists.
        if (miPurgeOutdatedRma != null) {
            boolean hasOutdatedRma = getControllerHelper().getRmaController().hasOutdatedRma();
            miPurgeOutdatedRma.setVisible(hasOutdatedRma);
        }
    }

    // =========================================================================================
    // Fragment Pager Adapter
    // =========================================================================================

    protected class FormPagerAdapter extends FragmentPagerAdapter {

        /**
         * Serves the existing instances in fragmentList; getItem hands back stored fragments
         * instead of creating new ones.
         */
        public FormPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * After a recreation the pager takes back the fragment the system restored under this
         * position's tag instead of asking getItem, so fragmentList is pointed at the one in use.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows fragmentList, so it is 0 until onPostExecuteLoadForm adds the
            // three fragments.
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from each fragment's form title, the same keys used in
            // fragmentIndex.
            return fragmentList.get(position).getFormTitle();
        }
    }

    // ================================================================================
    // DeleteOutdatedRmaAsyncTask
    // ================================================================================
    @Override
    public void onRmaDeleted() {
        // False avoids continuing the download queue after a delete; all three lists are reloaded
        // because deleted records can be in any of them.
        updateOpenRmaList(false, false);
        updatePartReceiveList();
        updateCompletedRmaList();
        toggleDeleteOutdatedRmaMenuItem();
        // Once online, the assigned RMAs are fetched again and an NVRAM check is scheduled, as in
        // onResume.
        if (ApplicationConstants.haveInternet(this)) {
            downloadAssignedRma(false);
            CheckNvramReceiver.scheduleUpdateCheck(this, 0, false);
        }
    }
}
