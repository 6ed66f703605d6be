/*
 * Shows one RMA record as a tabbed form and lets the user save it, sync its parts and submit it.
 * On creation, LoadRmaDataAsyncTask reads the RMA number and an optional part-receive server id
 * from the intent. It loads the stored record and decides whether the form is read-only. It then
 * either calls syncRmaParts or builds the tab fragments through onPostExecuteLoadForm.
 * fragmentList is the shared state behind the pager adapter, tab titles and FRAGMENT_INDEX_*
 * positions, so it must be rebuilt before the pager is rebound. A found part-receive record
 * switches to a read-only layout with fewer tabs and a receive button; otherwise submitForm sends
 * the record through SubmitRMAAsyncTask.
 */
package sg.com.meldetix.rikki.activity;

import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import sg.com.meldetix.framework.util.CBitmapUtil;
import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseFormActivity;
import sg.com.meldetix.rikki.asyncTask.SubmitPartReceiveAsyncTask;
import sg.com.meldetix.rikki.asyncTask.SubmitRMAAsyncTask;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseFormFragment;
import sg.com.meldetix.rikki.database.model.AppointmentInformation;
import sg.com.meldetix.rikki.database.model.BaseForm;
import sg.com.meldetix.rikki.database.model.PartReceiveInformation;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.fragment.AppointmentDateTimeFragment;
import sg.com.meldetix.rikki.fragment.ConfirmationFragment;
import sg.com.meldetix.rikki.fragment.CustomerInfoFragment;
import sg.com.meldetix.rikki.fragment.MachineInfoFragment;
import sg.com.meldetix.rikki.fragment.MeterReadingFragment;
import sg.com.meldetix.rikki.fragment.NotesFragment;
import sg.com.meldetix.rikki.fragment.PartInfoFragment;
import sg.com.meldetix.rikki.fragment.RepairActivityFragment;
import sg.com.meldetix.rikki.fragment.RmaFormProductInfoFragment;
import sg.com.meldetix.rikki.fragment.RmaInfoFragment;
import sg.com.meldetix.rikki.listener.OnRMASubmittedListener;
import sg.com.meldetix.rikki.model.GlobalVariable;
import sg.com.meldetix.rikki.model.MobileRMARecordDTO;
import sg.com.meldetix.rikki.model.PartReceiveDTO;
import sg.com.meldetix.rikki.util.BroadcastUtil;

public class RmaFormActivity extends BaseFormActivity implements
        OnRMASubmittedListener, SubmitPartReceiveAsyncTask.OnPartReceiveSubmittedListener {

    /**
     * Intent extra key for the part-receive server id; a missing extra is read as -1, which means
     * no part-receive mode.
     */
    public static final String EXTRA_PART_RECEIVE_SERVER_INDEX_ID = "PART_RECEIVE_ID";

    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;
    protected FormPagerAdapter mFormPagerAdapter;

    protected MenuItem miSync;

    /**
     * Taken from the intent on each load; kept so onPartReceiveSubmitted can re-read the record
     * after submission.
     */
    protected Integer partReceiveServerIndexId;
    /**
     * Non-null switches the form into part-receive mode: read-only, no appointment, meter, repair,
     * notes or confirmation tabs, and a visible receive button.
     */
    protected PartReceiveInformation partReceive;

    /**
     * First holds a bare RmaTransaction with only the RMA number, then the stored record; getForm
     * and most lookups key on its RMA number.
     */
    protected RmaTransaction form;
    /**
     * Set in doInBackground and read when building fragments and the options menu, so it is only
     * valid after the load task has run.
     */
    protected boolean readOnly;

    protected List<BaseFormFragment> fragmentList;
    /**
     * Maps each tab title to its position; titles are the keys, so two tabs with the same title
     * would keep only the later index.
     */
    protected LinkedHashMap<String, Integer> fragmentIndex;

    /**
     * Each index stays -1 until its tab is built; setModelFromView checks for -1 to skip tabs this
     * record did not get.
     */
    private int FRAGMENT_INDEX_MACHINE_INFO = -1;
    private int FRAGMENT_INDEX_CUSTOMER_INFO = -1;
    private int FRAGMENT_INDEX_RMA_INFO = -1;
    private int FRAGMENT_INDEX_APPOINTMENT_DATE_TIME_INFO = -1;
    private int FRAGMENT_INDEX_METER_READING_INFO = -1;
    private int FRAGMENT_INDEX_PRODUCT_INFO = -1;
    private int FRAGMENT_INDEX_PART_INFO = -1;
    private int FRAGMENT_INDEX_REPAIR_ACTIVITY = -1;
    private int FRAGMENT_INDEX_NOTES = -1;
    private int FRAGMENT_INDEX_CONFIRMATION = -1;

    /**
     * Shared by the load task and dismissLoadRmaDialog; set to null once dismissed so later calls
     * can tell no dialog is up.
     */
    private MaterialDialog progressDialog;

    protected Button btnReceivePart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        // Forget any earlier load task before setViewFromModel starts a new one.
        loadRmaDataAsyncTask = null;
        //Init class
        init();
        //Findviewbyid
        initViews();
        //Set data
        setViewFromModel();
        this.setTitle(getString(R.string.lbl_rma_record));
    }

    @Override
    protected void saveFormSignature(Bitmap bitmap, String signatureEncoded) {
        // Re-reads the stored record so the signature is written onto the current saved state, not
        // onto the possibly stale field.
        RmaTransaction form = getForm();
        form.setSignature(CBitmapUtil.bitmapToByteArray(bitmap));
        form.setSignatureEncoded(signatureEncoded);
        getControllerHelper().getRmaController().saveRmaTransaction(form);
    }

    private void init() {
        // Also called at the start of each tab build, so every build starts from an empty list and
        // a fresh adapter.
        fragmentList = new ArrayList<>();
        fragmentIndex = new LinkedHashMap<>();
        mFormPagerAdapter = new FormPagerAdapter(getSupportFragmentManager());
    }

    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mFormPagerAdapter);
        // fragmentList is still empty here, so the count is 0; ViewPager raises limits below 1 to
        // 1, and the real limit is set after the tabs are built.
        mViewPager.setOffscreenPageLimit(mFormPagerAdapter.getCount());
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);
        btnReceivePart = (Button) findViewById(R.id.btnReceivePart);
    }

    @Override
    public RmaTransaction getForm() {
        // Fetches from storage on every call, so repeated calls return fresh records and need form
        // to already carry an RMA number.
        return getControllerHelper().getRmaController().getRmaByRmaNumber(form.getRmaNumber());
    }

    public AppointmentInformation getAppointmentInformation() {
        return getControllerHelper().getAppointmentInformationController().getAppointmentInformationByRmaNumber(form.getRmaNumber());
    }

    @Override
    protected void setViewFromModel() {
        // Loading runs off the UI thread; passing true lets an editable record sync its parts
        // before tabs appear.
        callLoadRmaDataAsyncTask(true);
    }

    /**
     * The task is kept in loadRmaDataAsyncTask; callSyncPart only takes effect when the loaded
     * record is not read-only.
     */
    public void callLoadRmaDataAsyncTask(boolean callSyncPart) {
        loadRmaDataAsyncTask = new LoadRmaDataAsyncTask(callSyncPart);
        loadRmaDataAsyncTask.execute();
    }

    @Override
    protected void setModelFromView() {
        // setting values for fragments if Part Receive record is not found
        if (partReceive == null && !Arrays.asList(new Integer[]{BaseForm.FORM_STATUS_SUBMITTED, BaseForm.FORM_STATUS_PENDING_SUBMISSION}).contains(form.getFormStatus()) ) {
            ConfirmationFragment confirmationFragment = (ConfirmationFragment) fragmentList.get(FRAGMENT_INDEX_CONFIRMATION);
            if (confirmationFragment.isAdded()) {
                confirmationFragment.setModelFromView();
            }
        }
        // Each block checks both that the tab was built and that its fragment is attached, since
        // an unattached fragment has no views to read.
        if (this.FRAGMENT_INDEX_APPOINTMENT_DATE_TIME_INFO > -1) {
            AppointmentDateTimeFragment appointmentDateTimeFragment = (AppointmentDateTimeFragment) fragmentList.get(FRAGMENT_INDEX_APPOINTMENT_DATE_TIME_INFO);
            if (appointmentDateTimeFragment.isAdded()) {
                appointmentDateTimeFragment.setModelFromView(this.getForm().getAppointmentInformation());
            }
        }
        if(this.FRAGMENT_INDEX_PRODUCT_INFO > -1) {
            RmaFormProductInfoFragment rmaProductInfoFragment = (RmaFormProductInfoFragment) fragmentList.get(FRAGMENT_INDEX_PRODUCT_INFO);
            if (rmaProductInfoFragment.isAdded()) {
                rmaProductInfoFragment.setModelFromView(this.getForm());
            }
        }
        if (this.FRAGMENT_INDEX_METER_READING_INFO > -1) {
            MeterReadingFragment meterReadingFragment = (MeterReadingFragment) fragmentList.get(FRAGMENT_INDEX_METER_READING_INFO);
            if (meterReadingFragment.isAdded()) {
                meterReadingFragment.setModelFromView(this.getForm());
            }
        }
        if (this.FRAGMENT_INDEX_NOTES > -1) {
            NotesFragment notesFragment = (NotesFragment) fragmentList.get(FRAGMENT_INDEX_NOTES);
            if (notesFragment.isAdded()) {
                notesFragment.setModelFromView(this.getForm());
            }
        }
    }

    @Override
    protected List<String> validateForm() {
        // Validation runs on a DTO built from the stored record, not from the fragments' current
        // views.
        MobileRMARecordDTO dto = getControllerHelper().getRmaController().prepareFullRmaDTOToSubmit(form.getRmaNumber());
        return dto.validate(getControllerHelper());
    }

    @Override
    protected void submitForm() {
        final MobileRMARecordDTO dto = getControllerHelper().getRmaController().prepareFullRmaDTOToSubmit(form.getRmaNumber());
        // && binds tighter than ||, so submission goes straight through if any of three holds:
        // used part not confirmed with warranty EC or service type other than P2; NvRam not
        // required (value <= 0); or NvRam data present. Example: P2, non-EC, NvRam required 1, no
        // NvRam data, used part confirmed gives false, so the dialog asks first.
        if (dto.getRmaInformationDto().isMobileConfirmedUsedPart() == false && (
                "EC".equals(dto.getRmaInformationDto().getWarrantyStatus()) ||
                !dto.getRmaInformationDto().getServiceType().contentEquals("P2"))
                || dto.getRmaInformationDto().getNvRamRequired().byteValue() <= 0 || dto.getNvRamBase64() != null && dto.getNvRamBase64().length() != 0) {
            // The activity is the listener, so onRMASubmittedListener receives the outcome.
            SubmitRMAAsyncTask task = new SubmitRMAAsyncTask(dto, this);
            task.setListener(this);
            task.execute();
        } else {
            CDialogUtil.RDialogOnClickListener rdYesListener = new CDialogUtil.RDialogOnClickListener() {
                @Override
                public void onClick(DialogInterface dialog) {
                    SubmitRMAAsyncTask task = new SubmitRMAAsyncTask(dto, RmaFormActivity.this);
                    task.setListener(RmaFormActivity.this);
                    task.execute();
                }
            };
            // Cancel has no listener, so it only closes the dialog and nothing is submitted.
            getDialogUtil().showYesNoDialog(null, getString(R.string.msg_are_you_sure_you_want_to_submit_without_nvram),
                    getString(R.string.lb_yes), rdYesListener,
                    getString(R.string.lb_cancel), null).show();
        }
    }

    @Override
    public void onRMASubmittedListener(boolean isRMASubmitted) {
        // A failed submission does nothing here; the user stays on the form.
        if (isRMASubmitted) {
            // purge the local record while the header status number is below 8
            if (Integer.valueOf(getControllerHelper().getRmaController().getRmaByRmaNumber(
                    form.getRmaNumber()).getRmaHeaderStatus().substring(1, 5)) < 8) {
                // Characters 1 to 4 of the header status are parsed as a number: "R0003" gives 3
                // and is purged, while "R0008" gives 8 and is kept locally.
                getControllerHelper().getRmaController().purgeRmaRecord(form.getRmaNumber());
            }
            // Clears the cached list so RMAListActivity loads fresh data; finish removes this form
            // from the back stack.
            GlobalVariable.getInstance().clearRmaList();
            Intent mIntent = new Intent(this, RMAListActivity.class);
            startActivity(mIntent);
            finish();

        }
    }

    /**
     * Builds the tabs in a fixed order, numbering them as they are added. Example: no
     * part-receive, service type P2 and product info shown gives appointment 3, meter 4, product
     * 5, part 6, repair 7, notes 8, confirmation 9, so ten tabs. With a part-receive record and no
     * product info, part info lands at 3 and there are four tabs.
     */
    public void onPostExecuteLoadForm() {

        init();
        toggleBtnReceivePart();
        // Set on every build, replacing the previous listener; the button is only visible when
        // partReceive is non-null.
        btnReceivePart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CDialogUtil.RDialogOnClickListener rdYesListener = new CDialogUtil.RDialogOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        // The record is marked pending with status R0007 and saved before its DTO
                        // is built, so the submitted data and local state agree;
                        // onPartReceiveSubmitted follows.
                        partReceive.setFormStatus(BaseForm.FORM_STATUS_PENDING_SUBMISSION);
                        partReceive.setStatusCode("R0007");
                        getControllerHelper().getPartReceiveController().save(partReceive);
                        new SubmitPartReceiveAsyncTask(Arrays.asList(new PartReceiveDTO(partReceive)), RmaFormActivity.this, RmaFormActivity.this).execute();
                    }
                };
                getDialogUtil().showYesNoDialog(null, getString(R.string.msg_are_you_sure_you_want_to_submit_this),
                        getString(R.string.lb_yes), rdYesListener,
                        getString(R.string.lb_cancel), null).show();
            }
        });
        //Machine Info
        FRAGMENT_INDEX_MACHINE_INFO = 0;
        // Machine and customer tabs are given true where later tabs are given readOnly.
        MachineInfoFragment machineInfoFragment = MachineInfoFragment.newInstance(this.context, true);
        fragmentList.add(machineInfoFragment);
        fragmentIndex.put(machineInfoFragment.getFormTitle(), FRAGMENT_INDEX_MACHINE_INFO);

        //  Customer Info
        FRAGMENT_INDEX_CUSTOMER_INFO = 1;
        CustomerInfoFragment customerInfoFragment = CustomerInfoFragment.newInstance(this.context, true);
        fragmentList.add(customerInfoFragment);
        fragmentIndex.put(customerInfoFragment.getFormTitle(), FRAGMENT_INDEX_CUSTOMER_INFO);
        //RMA Info
        FRAGMENT_INDEX_RMA_INFO = 2;
        RmaInfoFragment rmaInfoFragment = RmaInfoFragment.newInstance(this.context, this.readOnly);
        fragmentList.add(rmaInfoFragment);
        fragmentIndex.put(rmaInfoFragment.getFormTitle(), FRAGMENT_INDEX_RMA_INFO);

        // Starts at the last fixed position so each pre-increment yields the next free index.
        int mRunningIndex = 2;

        // Appointment Date Time Info
        if (partReceive == null) {
            FRAGMENT_INDEX_APPOINTMENT_DATE_TIME_INFO = ++mRunningIndex;
            AppointmentDateTimeFragment appointmentDateTimeFragment = AppointmentDateTimeFragment.newInstance(this.context, this.readOnly);
            fragmentList.add(appointmentDateTimeFragment);
            fragmentIndex.put(appointmentDateTimeFragment.getFormTitle(), FRAGMENT_INDEX_APPOINTMENT_DATE_TIME_INFO);
            // Meter Reading
            if (form.getServiceType().equals("P2")) {
                FRAGMENT_INDEX_METER_READING_INFO = ++mRunningIndex;
                MeterReadingFragment meterReadingFragment = MeterReadingFragment.newInstance(this.context, this.readOnly);
                fragmentList.add(meterReadingFragment);
                fragmentIndex.put(meterReadingFragment.getFormTitle(), FRAGMENT_INDEX_METER_READING_INFO);
            }
        }

        if(form.showProductInfo()) {
            FRAGMENT_INDEX_PRODUCT_INFO = ++mRunningIndex;
            RmaFormProductInfoFragment rmaFormProductInfoFragment = RmaFormProductInfoFragment.newInstance(this.context, this.readOnly);
            fragmentList.add(rmaFormProductInfoFragment);
            fragmentIndex.put(rmaFormProductInfoFragment.getFormTitle(), FRAGMENT_INDEX_PRODUCT_INFO);
        }
        //PartInfo
        FRAGMENT_INDEX_PART_INFO = ++mRunningIndex;
        // Part info is the one optional-section tab built in every mode.
        PartInfoFragment partInfoFragment = PartInfoFragment.newInstance(this.context, form.getRmaNumber(), this.readOnly);
        fragmentList.add(partInfoFragment);
        fragmentIndex.put(partInfoFragment.getFormTitle(), FRAGMENT_INDEX_PART_INFO);

        // Repair, notes and confirmation are all skipped in part-receive mode, leaving their
        // indices at -1.
        if (partReceive == null) {
            //RepairActivity
            FRAGMENT_INDEX_REPAIR_ACTIVITY = ++mRunningIndex;
            RepairActivityFragment repairActivityFragment = RepairActivityFragment.newInstance(this.context, form.getRmaNumber(), this.readOnly);
            fragmentList.add(repairActivityFragment);
            fragmentIndex.put(repairActivityFragment.getFormTitle(), FRAGMENT_INDEX_REPAIR_ACTIVITY);

            // Notes
            FRAGMENT_INDEX_NOTES = ++mRunningIndex;
            NotesFragment notesFragment = NotesFragment.newInstance(this.context, this.readOnly);
            fragmentList.add(notesFragment);
            fragmentIndex.put(notesFragment.getFormTitle(), FRAGMENT_INDEX_NOTES);

            //Confirmation
            FRAGMENT_INDEX_CONFIRMATION = ++mRunningIndex;
            ConfirmationFragment confirmationFragment = ConfirmationFragment.newInstance(this.context, this.readOnly, form.getRmaNumber());
            fragmentList.add(confirmationFragment);
            fragmentIndex.put(confirmationFragment.getFormTitle(), FRAGMENT_INDEX_CONFIRMATION);
        }

        // init view
        mFormPagerAdapter.notifyDataSetChanged();
        // Rebinding the pager and setting the offscreen limit to the tab count keeps every tab's
        // fragment alive, not just neighbours of the current one.
        mViewPager.setAdapter(mFormPagerAdapter);
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        // Recreates the tabs from the adapter's titles after the rebuild.
        mTabLayout.setupWithViewPager(mViewPager);
        // Safe to call again after onPostExecute does, because the delayed check skips a dialog
        // already nulled.
        dismissLoadRmaDialog();
    }

    private void toggleBtnReceivePart() {
        // Hidden without a part-receive record. With status R0007 it shows received and is
        // disabled, and turns green only once the form status is submitted.
        if (partReceive == null) {
            btnReceivePart.setVisibility(View.GONE);
        } else {
            btnReceivePart.setVisibility(View.VISIBLE);
            if (partReceive.getStatusCode().contentEquals("R0007")) {
                btnReceivePart.setText(getString(R.string.lbl_part_received));
                btnReceivePart.setCompoundDrawablesWithIntrinsicBounds(btnReceivePart.getContext().getResources().getDrawable(R.drawable.baseline_done_white_24), null, null, null);
                btnReceivePart.setEnabled(false);
                if (partReceive.getFormStatus().intValue() == BaseForm.FORM_STATUS_SUBMITTED) {
                    btnReceivePart.setBackgroundColor(getResources().getColor(R.color.material_green_700));
                }
            }
        }
    }

    public void dismissLoadRmaDialog(){
        //Dismiss progressDialog after 1s
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's looper, so calls from the UI thread dismiss
        // on the UI thread one second later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.hide();
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }, 1000);
    }

    /**
     * Each tab build makes a new adapter with new fragments. A state pager adapter removes the
     * fragments of the adapter it replaces and never looks them up again by tag, so the pager
     * shows the fragments in fragmentList.
     */
    protected class FormPagerAdapter extends FragmentStatePagerAdapter {

        public FormPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFormFragment getItem(int position) {
            // Returns the stored instance rather than creating one, so positions must match the
            // values in fragmentIndex.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return fragmentList.get(position).getFormTitle();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rma_form, menu);
        // miBack and miSubmit are fields kept by the activity for later use.
        this.miBack = menu.findItem(R.id.miBack);
        this.miSync = menu.findItem(R.id.miSync);
        this.miSubmit = menu.findItem(R.id.miSubmit);
        // Net effect of both checks: read-only hides sync and submit; editable makes submit
        // visible and leaves sync as the menu defines it.
        if (this.readOnly) {
            this.miSync.setVisible(false);
        } else {
            this.miSubmit.setVisible(true);
        }
        if (this.readOnly) {
            this.miSubmit.setVisible(false);
        } else {
            this.miSubmit.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called again after invalidateOptionsMenu, so the click listener is replaced each time.
        super.onPrepareOptionsMenu(menu);

        miSync.setOnMenuItemClickListener(item -> {
            // Offline, only a danger toast is shown; nothing is saved or synced.
            if (!ApplicationConstants.haveInternet(this)) {
                BroadcastUtil.broadcastToastMessage(this,
                        R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
                        this.getString(R.string.msg_no_network),
                        BroadcastUtil.TOAST_TYPE_DANGER
                );
            } else {
                // View values are pushed into the model before syncing this RMA's parts.
                setModelFromView();
                rmaForSyncParts = new ArrayList<>(Arrays.asList(form.getRmaNumber()));
                syncRmaParts();
            }
            return true; //consume click
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are ignored here but still passed to super.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                // Request 105 brings the confirmation tab forward if it is not already selected.
                case 105:
                    if (mTabLayout.getSelectedTabPosition() != FRAGMENT_INDEX_CONFIRMATION) {
                        mTabLayout.getTabAt(FRAGMENT_INDEX_CONFIRMATION).select();
                    }
                    break;
                // Request 106 brings the repair activity tab forward, then collects picked image
                // paths.
                case 106:
                    if (mTabLayout.getSelectedTabPosition() != FRAGMENT_INDEX_REPAIR_ACTIVITY) {
                        mTabLayout.getTabAt(FRAGMENT_INDEX_REPAIR_ACTIVITY).select();
                    }
                    if (data == null) return;
                    List<String> pictureList = new ArrayList<>();
                    if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        // Walks clip items from last to first, so three items are read as 2, 1, 0
                        // and paths land in reverse pick order.
                        for (int i = mClipData.getItemCount(); i > 0; i--) {
                            ClipData.Item item = data.getClipData().getItemAt(i - 1);
                            Uri uri = item.getUri();
                            String currentPictureLocation = uri.getPath();
                            pictureList.add(currentPictureLocation);
                        }
                    } else if (data.getData() != null) {
                        pictureList.add(data.getData().getPath());
                    }
                    RepairActivityFragment repairActivityFragment = (RepairActivityFragment) fragmentList.get(FRAGMENT_INDEX_REPAIR_ACTIVITY);
                    break;
            }
        }
        // Runs for every result, so fragments started for a result still get their callback.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the record off the UI thread, then on the UI thread either starts a part sync or
     * builds the tabs.
     */
    public class LoadRmaDataAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Default is false, so only the two-argument constructor can request a sync.
         */
        private boolean callSyncPart;

        public LoadRmaDataAsyncTask() {
            this(false);
        }

        /**
         * Runs on the creating thread. If a dialog is already showing, it is scheduled for
         * dismissal instead of building a second one.
         */
        public LoadRmaDataAsyncTask(boolean callSyncPart) {
            this.callSyncPart = callSyncPart;
            //Build progressDialog unless one is already showing
            if (progressDialog != null && progressDialog.isShowing()) {
                RmaFormActivity.this.dismissLoadRmaDialog();
            } else {
                progressDialog = new MaterialDialog.Builder(RmaFormActivity.this)
                        .title(getString(R.string.msg_loading_data))
                        .content(getString(R.string.msg_please_wait))
                        .progress(true, 0)
                        .build();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows whichever dialog the constructor left, including one already showing.
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean isSuccess = true;
            RmaFormActivity.this.form = new RmaTransaction();
            // getForm needs an RMA number, so a bare transaction carrying only the intent's number
            // is stored first and then replaced by the stored record.
            RmaFormActivity.this.form.setRmaNumber(getIntent().getStringExtra("RMA_NUMBER"));
            RmaFormActivity.this.form = RmaFormActivity.this.getForm();
            RmaFormActivity.this.partReceiveServerIndexId = RmaFormActivity.this.getIntent().getIntExtra(RmaFormActivity.EXTRA_PART_RECEIVE_SERVER_INDEX_ID, -1);
            // Only non-negative ids are looked up; otherwise partReceive keeps whatever value it
            // already had.
            if (RmaFormActivity.this.partReceiveServerIndexId >= 0) {
                RmaFormActivity.this.partReceive = RmaFormActivity.this.getControllerHelper().getPartReceiveController()
                        .getPartReceiveByServerIndexId(RmaFormActivity.this.partReceiveServerIndexId);
            }
            if (RmaFormActivity.this.partReceive == null) {
                RmaFormActivity.this.readOnly = false;
                // A P2 record without EC warranty at header status R0003 is read-only.
                if (RmaFormActivity.this.form.getServiceType().equals("P2") && !"EC".equals(RmaFormActivity.this.form.getWarrantyStatus())
                        && RmaFormActivity.this.form.getRmaHeaderStatus().equals("R0003")) {
                    RmaFormActivity.this.readOnly = true;
                } else {
                    // Otherwise the numeric part of the header status decides: "R0012" gives 12
                    // and is read-only, "R0005" gives 5 and stays editable.
                    int headerStatusNumber = Integer.parseInt(RmaFormActivity.this.form.getRmaHeaderStatus().substring(1, 5));
                    RmaFormActivity.this.readOnly = headerStatusNumber >= 8;
                }
            } else {
                // Part-receive mode is always read-only.
                RmaFormActivity.this.readOnly = true;
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if (isSuccess) {
                // An editable record with sync requested starts the part sync, and no tabs are
                // built in this call.
                if (readOnly == false && this.callSyncPart) {
                    rmaForSyncParts = new ArrayList<>(Arrays.asList(form.getRmaNumber()));
                    syncRmaParts();
                } else {
                    RmaFormActivity.this.onPostExecuteLoadForm();
                }
                // Makes the menu re-run its setup so sync and submit visibility follow the new
                // readOnly value.
                RmaFormActivity.this.invalidateOptionsMenu();
            }
            //Dismiss progressDialog after 1s
            RmaFormActivity.this.dismissLoadRmaDialog();
        }
    }

    /**
     * Holds the most recent load task; a new one replaces it on each load.
     */
    LoadRmaDataAsyncTask loadRmaDataAsyncTask = null;

    @Override
    public void onPartReceiveSubmitted() {
        // Re-reads the record by the saved server id so the button reflects the status stored
        // during submission.
        partReceive = getControllerHelper().getPartReceiveController().getPartReceiveByServerIndexId(partReceiveServerIndexId);
        toggleBtnReceivePart();
        // Syncs parts for the part-receive record's own RMA number.
        rmaForSyncParts = new LinkedList<>(Arrays.asList(partReceive.getRmaNumber()));
        syncRmaParts();
    }
}
