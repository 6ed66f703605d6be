/*
 * Robolectric tests that drive the app from installation code and login through the RMA list into
 * RmaFormActivity, then check each form tab against the records the local BackendServer serves and
 * what the RMA controller stores. Each test can edit the server's JSON state before logging in so
 * the download carries the change. It then uses the helpers at the bottom to find list cards,
 * switch pager tabs, answer dialogs and read fields. The form saves when a tab or field is left,
 * so assertions on stored RMAs come after a tab switch or focus change.
 */
package sg.com.meldetix.rikki.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.InstallationCodeActivity;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.asyncTask.DownloadRMAAsyncTask;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.database.model.AppointmentInformation;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.fragment.AppointmentDateTimeFragment;
import sg.com.meldetix.rikki.fragment.CompletedRmaListFragment;
import sg.com.meldetix.rikki.fragment.CustomerInfoFragment;
import sg.com.meldetix.rikki.fragment.MachineInfoFragment;
import sg.com.meldetix.rikki.dialog.PreviousMeterReadingDialogFragment;
import sg.com.meldetix.rikki.fragment.MeterReadingFragment;
import sg.com.meldetix.rikki.fragment.NotesFragment;
import sg.com.meldetix.rikki.fragment.OpenRmaListFragment;
import sg.com.meldetix.rikki.fragment.PartReceiveListFragment;
import sg.com.meldetix.rikki.fragment.RmaFormProductInfoFragment;
import sg.com.meldetix.rikki.fragment.RmaInfoFragment;
import sg.com.meldetix.rikki.service.FetchDataService;
import sg.com.meldetix.rikki.util.FetchUpdateUtil;
import stubs.server.BackendServer;

/** The RMA form's information tabs on RMAs downloaded from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RmaFormInfoTabsTest {

    /**
     * Started afresh for every test. Its state() JSON is edited before login to shape what gets
     * downloaded, and read afterwards to count the submissions it received.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Runs before the server starts and before any login, so each test begins from the reset
        // singletons and not from a session an earlier test left behind.
        AppTestSupport.resetSingletons();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next setUp can start its own.
        server.stop();
    }

    // ------------------------------------------------------------------ open an RMA

    @Test
    public void openTabCardOpensFormWithTabsForItsKindAndReadOnlyMachineAndCustomer() {
        // Returns only after all three open RMAs are stored locally, so the cards below can be
        // found.
        RMAListActivity list = loginAsTan();
        // Page 1 of the list pager is the open RMA tab. A clickId of 0 clicks the card itself
        // rather than a view inside it.
        RmaFormActivity form = openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001002", 0);

        // SGR0001002 gets these nine tabs in this order. The last check in this test shows that
        // SGR0001001 gets a different set, so the tabs depend on the RMA's kind.
        assertEquals(titles(form, R.string.lbl_machine_info, R.string.lbl_customer_info, R.string.lbl_rma_info,
                R.string.lbl_appointment_date_time, R.string.lbl_meter_reading_information, R.string.lbl_part_change_info,
                R.string.lbl_repair_activity, R.string.lbl_notes, R.string.lbl_confirmation), tabTitles(form));
        // tab() returns the first fragment of the given class in the form's fragment manager, so
        // this is the machine page wherever it sits in the pager.
        View machine = tab(form, MachineInfoFragment.class).getView();
        EditText serial = machine.findViewById(R.id.etSerialNumber);
        assertEquals("W3PL000871", serial.getText().toString());
        assertEquals("WorkForce Pro WF-C5890", text(machine, R.id.etModelDescription));
        assertEquals("CT-7781", text(machine, R.id.etContractNumber));
        // The serial field shows the downloaded value but is disabled, as is the customer company
        // name below: machine and customer data are read-only.
        assertFalse(serial.isEnabled());
        View customer = tab(form, CustomerInfoFragment.class).getView();
        assertEquals("Kumar Logistics", text(customer, R.id.etCompanyName));
        assertEquals("PrintCare Partners", text(customer, R.id.etCompanyNameSecondary));
        assertFalse(customer.findViewById(R.id.etCompanyName).isEnabled());
        // The form is finished so that the same list can open another one for the next card click.
        form.finish();

        // SGR0001001 is opened from the same list, and its tab set has no meter reading page.
        List<String> p1Tabs = tabTitles(openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001001", 0));
        assertFalse(p1Tabs.contains(form.getString(R.string.lbl_meter_reading_information)));
    }

    @Test
    public void formOpenedFromPartRecordIsReadOnlyWithoutVisitTabs() {
        RMAListActivity list = loginAsTan();
        // Page 0 of the list pager is the part receive list, and the click goes to the headerView
        // inside the card rather than to the card itself.
        RmaFormActivity form = openFromCard(list, 0, PartReceiveListFragment.class, "SGR0001003", R.id.headerView);

        // Only four tabs; the appointment, meter reading, repair, notes and confirmation pages are
        // left out.
        assertEquals(titles(form, R.string.lbl_machine_info, R.string.lbl_customer_info, R.string.lbl_rma_info,
                R.string.lbl_part_change_info), tabTitles(form));
        // The receive part button is shown, while the arrival button is gone, which is how the
        // form marks itself read-only.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnReceivePart).getVisibility());
        assertEquals(View.GONE, tab(form, RmaInfoFragment.class).getView().findViewById(R.id.btnArrivalTime).getVisibility());
    }

    @Test
    public void formIsReadOnlyFromHeaderStatusR0008AndForP2OutsideEcAtR0003() {
        // Both edits reach the server before login, so the list download stores these header
        // statuses.
        serverRmaInfo("SGR0001003").addProperty("rmaHeaderStatus", "R0003");   // P2, warranty OW
        serverRmaInfo("SGR0001002").addProperty("rmaHeaderStatus", "R0003");   // P2, warranty EC
        RMAListActivity list = loginAsTan();
        // SGN0001004 is not among the open RMAs that the login waits for, so it is downloaded on
        // its own here and the test waits until it is stored.
        new DownloadRMAAsyncTask("SGN0001004", list, list, 1, 1, false).execute();
        AppTestSupport.await(() -> stored("SGN0001004") != null);

        // Page 2 is the completed list. The completed RMA and the OW record at R0003 come up
        // read-only; the EC record at R0003 stays editable.
        assertTrue(isReadOnly(openFromCard(list, 2, CompletedRmaListFragment.class, "SGN0001004", 0)));
        assertTrue(isReadOnly(openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001003", 0)));
        assertFalse(isReadOnly(openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001002", 0)));
    }

    // ------------------------------------------------------------------ RMA info

    @Test
    public void arrivalThenStartRepairWriteTheirTimesToTheRma() {
        // Opens the editable EC record from the open list.
        RmaFormActivity form = openFromCard(loginAsTan(), 1, OpenRmaListFragment.class, "SGR0001002", 0);
        View info = tab(form, RmaInfoFragment.class).getView();
        Button start = info.findViewById(R.id.btnStartRepair);
        // Start repair stays hidden until an arrival time has been recorded.
        assertEquals(View.GONE, start.getVisibility());

        // The arrival click opens a confirmation, and clickYes accepts it; only then is anything
        // written.
        info.findViewById(R.id.btnArrivalTime).performClick();
        clickYes();
        RmaTransaction rma = stored("SGR0001002");
        assertNotNull(rma.getArrivalDate());
        assertEquals(rma.getArrivalDateStr(), text(info, R.id.etArrivalDateTime));
        // Recording arrival also moves the RMA's form status to 2.
        assertEquals(2, rma.getFormStatus().intValue());
        // The same button object now shows, so the arrival handler makes start repair visible.
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        clickYes();
        rma = stored("SGR0001002");
        assertNotNull(rma.getRepairStartDate());
        assertEquals(rma.getRepairStartDateStr(), text(info, R.id.etRepairStartDateTime));
        // After starting, the button shows the start time and is disabled, so a repair cannot be
        // started twice.
        assertEquals(rma.getRepairStartDateStr(), start.getText().toString());
        assertFalse(start.isEnabled());
    }

    /**
     * Checks the one-hour boundary from both sides: 70 minutes ahead is refused and 50 minutes
     * ahead is allowed.
     */
    @Test
    public void startRepairIsRefusedOnlyWhileTheAppointmentIsOverAnHourAhead() {
        // The appointment times are set relative to now so that the boundary check does not depend
        // on when the test runs.
        serverAppointment("SGR0001001").addProperty("apptDateTime1", inMinutes(70));
        serverAppointment("SGR0001003").addProperty("apptDateTime1", inMinutes(50));
        RMAListActivity list = loginAsTan();

        RmaFormActivity late = openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001001", 0);
        startRepair(late);
        // The refusal is a dialog that mentions the repair appointment date and time. Nothing is
        // stored, and no clickYes is needed.
        assertTrue(latestDialogText().contains(late.getString(R.string.lbl_repair_appt_date_time)));
        assertNull(stored("SGR0001001").getRepairStartDate());
        late.finish();

        // Starting repair 50 minutes before the appointment brings up the usual confirmation, and
        // accepting it stores the start date.
        startRepair(openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001003", 0));
        clickYes();
        assertNotNull(stored("SGR0001003").getRepairStartDate());
    }

    // ------------------------------------------------------------------ appointment

    @Test
    public void appointmentDateAndTimeOfTheVisitAreSavedAndShownOnReopening() {
        RMAListActivity list = loginAsTan();
        RmaFormActivity form = openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001003", 0);
        // Switches the pager to the page with this title, so the appointment fragment has a view.
        showTab(form, R.string.lbl_appointment_date_time);
        View appt = tab(form, AppointmentDateTimeFragment.class).getView();
        // The second appointment date is disabled while only the first visit is being set.
        assertFalse(appt.findViewById(R.id.btnAppointmentDate2).isEnabled());

        // Calendar months start at zero, so MARCH is month 2. pickDate sets the picker and presses
        // its positive button.
        pickDate(appt.findViewById(R.id.btnAppointmentDate1), 2031, Calendar.MARCH, 14);
        pickTime(appt.findViewById(R.id.btnAppointmentTime1), 9, 30);
        showTab(form, R.string.lbl_rma_info);   // leaving the tab saves it

        // Read through the appointment controller rather than the RMA, since the appointment is
        // kept as its own record.
        AppointmentInformation saved = Session.getInstance().getControllerHelper(form).getAppointmentInformationController()
                .getAppointmentInformationByRmaNumber("SGR0001003");
        // It is stored as yyyy-MM-dd HH:mm:ss and shown as yyyy/MM/dd HH:mm, from the same 14
        // March 09:30 pick.
        assertEquals("2031-03-14 09:30:00", saved.getApptDateTime1());
        assertEquals("2031/03/14 09:30", saved.getApptDateTimeStr());
        form.finish();

        // On reopening, the date and time buttons take their labels from the saved appointment.
        View reopened = tab(openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001003", 0), AppointmentDateTimeFragment.class).getView();
        assertEquals("2031/03/14", text(reopened, R.id.btnAppointmentDate1));
        assertEquals("09:30", text(reopened, R.id.btnAppointmentTime1));
    }

    // ------------------------------------------------------------------ meter reading

    @Test
    public void meterReadingCountsGiveTotalsAndIncrementsAndLastReadingIsShown() {
        RmaFormActivity form = openFromCard(loginAsTan(), 1, OpenRmaListFragment.class, "SGR0001002", 0);
        // Selects the meter reading page so its fragment's view exists before fields are typed.
        showTab(form, R.string.lbl_meter_reading_information);
        View mr = tab(form, MeterReadingFragment.class).getView();

        // MAY is month 4, and the stored date below comes out as 2024-05-10.
        pickDate(mr.findViewById(R.id.btnMrDate), 2024, Calendar.MAY, 10);
        type(mr, R.id.etMeterReadingA4MonoCount, "15500");
        type(mr, R.id.etMeterReadingA3MonoCount, "900");
        type(mr, R.id.etMeterReadingA4ColorCount, "9600");
        type(mr, R.id.etMeterReadingA3ColorCount, "530");
        // The totals add the A4 and A3 counts: 15500 + 900 = 16400 mono and 9600 + 530 = 10130
        // colour. Each increment is the count minus the last reading, such as 15500 − 15200 = 300
        // and 530 − 510 = 20.
        assertEquals("16400", text(mr, R.id.etMeterReadingTotalMonoCount));
        assertEquals("10130", text(mr, R.id.etMeterReadingTotalColorCount));
        assertEquals("300", text(mr, R.id.etMeterReadingA4MonoCountIncremental));
        assertEquals("20", text(mr, R.id.etMeterReadingA3ColorCountIncremental));
        showTab(form, R.string.lbl_rma_info);   // leaving the tab saves it

        RmaTransaction rma = stored("SGR0001002");
        assertEquals("2024-05-10", rma.getMeterReadingDate());
        assertEquals(16400, rma.getMeterReadingTotalMonoCount().intValue());
        // From the stored increments the previous counts follow: A3 mono 900 − 80 = 820 and A4
        // colour 9600 − 200 = 9400.
        assertEquals(80, rma.getMeterReadingA3MonoCountIncremental().intValue());
        assertEquals(200, rma.getMeterReadingA4ColorCountIncremental().intValue());

        // The view last reading button opens PreviousMeterReadingDialogFragment. tab() finds it
        // because it sits in the same fragment manager.
        mr.findViewById(R.id.btnViewLastMr).performClick();
        AppTestSupport.await(() -> true);
        View last = tab(form, PreviousMeterReadingDialogFragment.class).getView();
        // The last reading shows 2024/01/20 with A4 mono 15200 and A3 colour 510, the values the
        // increments above were taken from.
        assertEquals("2024/01/20", text(last, R.id.btnMrDate));
        assertEquals("15200", text(last, R.id.etMeterReadingA4MonoCount));
        assertEquals("510", text(last, R.id.etMeterReadingA3ColorCount));

        // The dialog as the system brings it back after a rotation, made by its no-argument
        // constructor without the RMA: it closes.
        new PreviousMeterReadingDialogFragment().show(form.getSupportFragmentManager(), "recreatedLastMr");
        AppTestSupport.await(() -> true);
        // A null lookup means the dialog removed itself.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("recreatedLastMr"));
    }

    @Test
    public void incrementsTakeABlankCountAsThePreviousOneAndAreZeroForAnInitialPageCount() {
        RmaFormActivity form = openFromCard(loginAsTan(), 1, OpenRmaListFragment.class, "SGR0001003", 0);
        showTab(form, R.string.lbl_meter_reading_information);
        View mr = tab(form, MeterReadingFragment.class).getView();

        // The increment is not clamped at zero: 4000 − 4200 gives −200.
        type(mr, R.id.etMeterReadingA4MonoCount, "4000");   // previous 4200
        assertEquals("-200", text(mr, R.id.etMeterReadingA4MonoCountIncremental));
        // A blank count is taken as the previous one, so its increment is 0. A blank also adds
        // nothing to the total, which becomes 0 because no A3 mono count was typed either.
        type(mr, R.id.etMeterReadingA4MonoCount, "");
        assertEquals("0", text(mr, R.id.etMeterReadingA4MonoCountIncremental));
        assertEquals("0", text(mr, R.id.etMeterReadingTotalMonoCount));

        ((Spinner) mr.findViewById(R.id.spMeterReadingIsInitialPageCount)).setSelection(1);   // Yes
        AppTestSupport.await(() -> true);
        // With initial page count set to Yes, 900 against a previous 120 gives an increment of 0,
        // and the colour total is simply 900.
        type(mr, R.id.etMeterReadingA3ColorCount, "900");   // previous 120
        assertEquals("0", text(mr, R.id.etMeterReadingA3ColorCountIncremental));
        assertEquals("900", text(mr, R.id.etMeterReadingTotalColorCount));

        showTab(form, R.string.lbl_rma_info);   // leaving saves, coming back shows the saved page
        showTab(form, R.string.lbl_meter_reading_information);
        showTab(form, R.string.lbl_rma_info);
        // This reads the view fetched before the tab switches, and the stored RMA below confirms
        // that 0 was saved.
        assertEquals("0", text(mr, R.id.etMeterReadingA3ColorCountIncremental));
        assertEquals(0, stored("SGR0001003").getMeterReadingA3ColorCountIncremental().intValue());
    }

    @Test
    public void submitRefusesAMeterReadingBelowThePreviousOne() {
        RmaFormActivity form = openFromCard(loginAsTan(), 1, OpenRmaListFragment.class, "SGR0001002", 0);
        showTab(form, R.string.lbl_meter_reading_information);
        // A count of 15000 is below the previous 15200, which submit has to refuse.
        type(tab(form, MeterReadingFragment.class).getView(), R.id.etMeterReadingA4MonoCount, "15000");   // previous 15200

        // Submit lives in the action bar, so findByText searches the whole window for a shown view
        // with the submit label.
        findByText(form.getWindow().getDecorView(), form.getString(R.string.menu_submit)).performClick();   // action bar item
        AppTestSupport.await(() -> true);

        assertTrue(latestDialogText().contains(form.getString(R.string.msg_meter_reading_A4_mono_count_should_higer_than_prev)));
        // The typed count still reaches the stored RMA even though the submit is refused.
        assertEquals(15000, stored("SGR0001002").getMeterReadingA4MonoCount().intValue());
        // No submitRMA request reached the server.
        assertEquals(0, submissions("submitRMA"));
    }

    // ------------------------------------------------------------------ product info

    @Test
    public void productInfoCountersAreSavedAndSpinnersListSyncedMasterData() throws Exception {
        JsonObject info = serverRmaInfo("SGR0001003");
        // These flags are set on the server record before login, and the product page shows fields
        // and spinners for them.
        for (String flag : new String[]{"icTypeFlag", "checkInkFlag", "purchaseInkFlag", "totalPagesFlag", "lampHoursFlag"}) {
            info.addProperty(flag, 1);
        }
        RMAListActivity list = loginAsTan();
        // The master data is synced first, so the spinners have entries to list.
        syncMasterData(list);
        RmaFormActivity form = openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001003", 0);
        showTab(form, R.string.lbl_product_information);
        View product = tab(form, RmaFormProductInfoFragment.class).getView();

        // Each spinner lists two options from the synced master data.
        assertEquals(List.of("Original IC", "Reset IC"), items(product, R.id.spICType));
        assertEquals(List.of("Genuine ink", "Non-genuine ink"), items(product, R.id.spCheckInk));
        assertEquals(List.of("Authorised dealer", "Online marketplace"), items(product, R.id.spPurchaseInk));
        // No version flag was set, so the version row stays gone.
        assertEquals(View.GONE, product.findViewById(R.id.llVersion).getVisibility());
        type(product, R.id.etTotalPages, "48210");
        type(product, R.id.etLampHour, "250");
        ((Spinner) product.findViewById(R.id.spICType)).setSelection(1);
        ((Spinner) product.findViewById(R.id.spPurchaseInk)).setSelection(1);
        showTab(form, R.string.lbl_rma_info);   // leaving the tab saves it

        RmaTransaction rma = stored("SGR0001003");
        assertEquals("48210", rma.getTotalPages());
        assertEquals(250, rma.getLampHours().intValue());
        // Selecting index 1 stores the second option's code, IC02 and PI02. Check ink was left at
        // index 0, so it stores the first code, CI01.
        assertEquals("IC02", rma.getIcType());
        assertEquals("PI02", rma.getPurchaseInk());
        assertEquals("CI01", rma.getCheckInk());
        form.finish();

        RmaFormActivity reopened = openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001003", 0);
        View again = tab(reopened, RmaFormProductInfoFragment.class).getView();
        assertEquals("48210", text(again, R.id.etTotalPages));
        // On reopening, the spinner selection is restored from the stored code IC02.
        assertEquals("Reset IC", ((Spinner) again.findViewById(R.id.spICType)).getSelectedItem().toString());
    }

    @Test
    public void readOnlyProductInfoLeavesTheStoredCodesAsTheyWere() throws Exception {
        JsonObject info = serverRmaInfo("SGR0001003");
        // Makes the form read-only while the IC type and check ink spinners still appear.
        info.addProperty("rmaHeaderStatus", "R0003");   // P2, warranty OW: read-only
        info.addProperty("icTypeFlag", 1);
        info.addProperty("checkInkFlag", 1);
        RMAListActivity list = loginAsTan();
        syncMasterData(list);
        RmaFormActivity form = openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001003", 0);
        showTab(form, R.string.lbl_product_information);

        // Even after the product page is shown, the read-only form writes no default spinner
        // codes, so both stay null.
        assertNull(stored("SGR0001003").getIcType());
        assertNull(stored("SGR0001003").getCheckInk());
    }

    // ------------------------------------------------------------------ notes

    @Test
    public void notesAreSavedAndShownOnReopening() {
        RMAListActivity list = loginAsTan();
        RmaFormActivity form = openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001001", 0);
        showTab(form, R.string.lbl_notes);
        View notes = tab(form, NotesFragment.class).getView();

        // Each requestFocus moves focus off the previous field, and that is what saves the notes.
        // The last one, to customer notes, saves the machine location.
        notes.findViewById(R.id.etInternalNotes).requestFocus();
        type(notes, R.id.etInternalNotes, "Rear tray roller worn");
        notes.findViewById(R.id.etMachineLocation).requestFocus();   // leaving a field saves the notes
        type(notes, R.id.etMachineLocation, "Level 3 copy room");
        notes.findViewById(R.id.etCustomerNotes).requestFocus();

        // Read straight after the focus change, without leaving the tab, because focus loss alone
        // saves.
        RmaTransaction rma = stored("SGR0001001");
        assertEquals("Rear tray roller worn", rma.getInternalNotes());
        assertEquals("Level 3 copy room", rma.getMachineLocation());
        form.finish();

        View reopened = tab(openFromCard(list, 1, OpenRmaListFragment.class, "SGR0001001", 0), NotesFragment.class).getView();
        assertEquals("Rear tray roller worn", text(reopened, R.id.etInternalNotes));
        assertEquals("Level 3 copy room", text(reopened, R.id.etMachineLocation));
    }

    // ------------------------------------------------------------------ helpers

    /** Installation code and login as tan, then waits for the list to download tan's open RMAs. */
    private RMAListActivity loginAsTan() {
        // The app needs its installation code entered before the login screen is reached.
        Activity code = Robolectric.buildActivity(InstallationCodeActivity.class).setup().get();
        ((EditText) code.findViewById(R.id.etInitialCode)).setText("SG2024");
        code.findViewById(R.id.btnSubmit).performClick();
        // Launches the login activity from the intent that the installation code screen started.
        Activity login = AppTestSupport.launch(awaitStarted());
        ((EditText) login.findViewById(R.id.etUsername)).setText("tan");
        ((EditText) login.findViewById(R.id.etPassword)).setText("tan123");
        login.findViewById(R.id.btnLogin).performClick();
        RMAListActivity list = AppTestSupport.launch(awaitStarted());
        // Waits until all three open RMAs are stored, because tests open them by card straight
        // away.
        AppTestSupport.await(() -> stored("SGR0001001") != null && stored("SGR0001002") != null && stored("SGR0001003") != null);
        return list;
    }

    /**
     * A one-element array lets the lambda hand back the intent it found. The wait repeats until
     * nextStarted returns one.
     */
    private static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        AppTestSupport.await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        return next[0];
    }

    private static RmaFormActivity awaitForm(Intent intent) {
        RmaFormActivity form = AppTestSupport.launch(intent);
        ViewPager pager = form.findViewById(R.id.container);
        // The form fills its pager adapter after launch, so the wait lasts until there is at least
        // one page.
        AppTestSupport.await(() -> pager.getAdapter().getCount() > 0);
        return form;
    }

    /** Clicks the RMA's card on the list tab at the given page (or the view clickId in it) and opens the form it starts. */
    private static RmaFormActivity openFromCard(RMAListActivity list, int page, Class<? extends Fragment> tabType,
                                                String rmaNumber, int clickId) {
        ((ViewPager) list.findViewById(R.id.container)).setCurrentItem(page);
        View[] card = new View[1];
        // findCard returns null until the list holds a card with this RMA number, and that null
        // keeps the wait going.
        AppTestSupport.await(() -> (card[0] = findCard(tab(list, tabType).getView().findViewById(R.id.recycleView), rmaNumber)) != null);
        (clickId == 0 ? card[0] : card[0].findViewById(clickId)).performClick();
        // The card click starts RmaFormActivity, and awaitForm launches it from that intent.
        return awaitForm(AppTestSupport.nextStarted());
    }

    private static View findCard(RecyclerView cards, String rmaNumber) {
        // The RecyclerView is measured and laid out at 1080 by 20000, so it creates child views
        // for its cards. Without a layout it has no children to search.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 20000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            // Matches on the RMA number text of each card.
            if (rmaNumber.equals(((TextView) card.findViewById(R.id.tvRmaNumber)).getText().toString())) {
                return card;
            }
        }
        return null;
    }

    /** Read-only forms hide the arrival button and disable the notes. */
    private static boolean isReadOnly(RmaFormActivity form) {
        // A read-only form hides the arrival button. The second check makes the test fail if the
        // disabled internal notes field disagrees with that.
        boolean readOnly = tab(form, RmaInfoFragment.class).getView().findViewById(R.id.btnArrivalTime).getVisibility() == View.GONE;
        assertEquals(readOnly, !tab(form, NotesFragment.class).getView().findViewById(R.id.etInternalNotes).isEnabled());
        // Finishes the form so the caller can open the next one from the same list.
        form.finish();
        return readOnly;
    }

    /** Records arrival on the RMA info tab, then clicks start repair. */
    private static void startRepair(RmaFormActivity form) {
        View info = tab(form, RmaInfoFragment.class).getView();
        info.findViewById(R.id.btnArrivalTime).performClick();
        clickYes();
        // There is no clickYes after the start click, because the caller decides whether a
        // confirmation or a refusal dialog is expected.
        info.findViewById(R.id.btnStartRepair).performClick();
        AppTestSupport.await(() -> true);
    }

    private static void showTab(RmaFormActivity form, int titleId) {
        ViewPager pager = form.findViewById(R.id.container);
        // The page index is the title's position in the pager, so the title has to be one of this
        // form's tabs.
        pager.setCurrentItem(tabTitles(form).indexOf(form.getString(titleId)));
        AppTestSupport.await(() -> true);
    }

    private static View findByText(View view, String text) {
        // contentEquals compares the CharSequence from getText. isShown skips hidden views that
        // carry the same label.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
        AppTestSupport.await(() -> true);
    }

    /**
     * Reads every entry of the spinner's adapter as a string, in adapter order.
     */
    private static List<String> items(View root, int spinnerId) {
        Spinner spinner = root.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /** The master-data sync: the tables to ask for, then FetchDataService's work on the server's reply. */
    private static void syncMasterData(RMAListActivity list) throws Exception {
        // Sets the tables to request before the service runs.
        FetchUpdateUtil.setUpdateTables();
        FetchDataService service = Robolectric.buildService(FetchDataService.class).create().get();
        // onHandleWork is reached by reflection and invoked directly on the test thread, so the
        // sync has finished by the time this helper returns.
        Method work = FetchDataService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent(list, FetchDataService.class));
    }

    /** The submissions of the given kind the server recorded ("submitRMA" or "sync"). */
    private int submissions(String kind) {
        // Counts the entries of the server's submissions array whose kind field matches.
        int n = 0;
        for (JsonElement s : server.state().getAsJsonArray("submissions")) {
            if (s.getAsJsonObject().get("kind").getAsString().equals(kind)) {
                n++;
            }
        }
        return n;
    }

    private static void pickDate(View button, int year, int month, int day) {
        button.performClick();
        // The latest dialog is the picker that the button click just opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // Pressing the positive button hands the chosen date to the form, as a user would.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> true);
    }

    private static void pickTime(View button, int hour, int minute) {
        button.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> true);
    }

    private static void clickYes() {
        // The first wait lets the confirmation dialog appear. The one after the click lets the
        // confirmed action run before the test reads results.
        AppTestSupport.await(() -> true);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppTestSupport.await(() -> true);
    }

    private static String latestDialogText() {
        // Returns the message of the most recent dialog, which has to be a MaterialDialog.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    private JsonObject serverRma(String rmaNumber) {
        for (JsonElement rma : server.state().getAsJsonArray("rmas")) {
            // Server records are matched by the rmaNumber inside their rmaInformation object.
            if (rma.getAsJsonObject().getAsJsonObject("rmaInformation").get("rmaNumber").getAsString().equals(rmaNumber)) {
                return rma.getAsJsonObject();
            }
        }
        // An unknown number fails the test at once instead of returning null.
        throw new AssertionError(rmaNumber);
    }

    private JsonObject serverRmaInfo(String rmaNumber) {
        return serverRma(rmaNumber).getAsJsonObject("rmaInformation");
    }

    private JsonObject serverAppointment(String rmaNumber) {
        JsonObject rma = serverRma(rmaNumber);
        // Adds an empty appointmentInformation object when the record has none, so callers can
        // always set properties on it.
        if (!rma.has("appointmentInformation")) {
            rma.add("appointmentInformation", new JsonObject());
        }
        return rma.getAsJsonObject("appointmentInformation");
    }

    private static String inMinutes(int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        // Formats a time this many minutes from now as yyyy-MM-dd HH:mm:ss, the same form as the
        // stored apptDateTime1 values. Locale.ENGLISH keeps the output independent of the device
        // locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(at.getTime());
    }

    private static <T extends Fragment> T tab(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type, and fails with the type's name if the activity
        // has none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> tabTitles(RmaFormActivity form) {
        ViewPager pager = form.findViewById(R.id.container);
        List<String> titles = new ArrayList<>();
        // Titles come from the pager adapter in page order, which is the order the title
        // assertions compare against.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    private static List<String> titles(Activity activity, int... ids) {
        List<String> titles = new ArrayList<>();
        for (int id : ids) {
            titles.add(activity.getString(id));
        }
        return titles;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RmaTransaction stored(String rmaNumber) {
        // Uses the application context so it works without any activity. It returns null until the
        // RMA is stored, which is what the waits poll for.
        return Session.getInstance().getControllerHelper(org.robolectric.RuntimeEnvironment.getApplication())
                .getRmaController().getRmaByRmaNumber(rmaNumber);
    }
}
