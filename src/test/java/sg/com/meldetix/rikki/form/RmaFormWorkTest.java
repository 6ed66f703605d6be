/*
 * Runs the RMA form activity end to end under Robolectric by clicking its real views and dialogs,
 * then checks the local database through the session's controller helper and the JSON state the
 * backend server recorded. Each test logs in through the login and list screens and waits until
 * the list has stored the wanted RMA before it launches the form, because the form loads that
 * stored copy. Private helpers find tabs by fragment class and dialogs by tag. They force a
 * measure and layout, since Robolectric leaves views unmeasured, and they idle the main looper
 * after each action so that posted work and fragment transactions finish before the asserts. setUp
 * gives every test a fresh server and tearDown stops it.
 */
package sg.com.meldetix.rikki.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.database.model.RepairActivity;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.dialog.AddPartDialogFragment;
import sg.com.meldetix.rikki.dialog.SelectSparePartDialogFragment;
import sg.com.meldetix.rikki.fragment.ConfirmationFragment;
import sg.com.meldetix.rikki.fragment.PartInfoFragment;
import sg.com.meldetix.rikki.fragment.PartReceiveListFragment;
import sg.com.meldetix.rikki.fragment.RepairActivityFragment;
import sg.com.meldetix.rikki.service.FetchDataService;
import sg.com.meldetix.rikki.util.FetchUpdateUtil;
import stubs.server.BackendServer;

/**
 * The RMA form's work tabs against the stand-in server: parts, repair activity, part
 * sync from the menu and receiving a part from its read-only form. Each test logs in
 * as tan, lets the RMA list download the assigned RMAs, and opens a form as the list does.
 */
@RunWith(RobolectricTestRunner.class)
public class RmaFormWorkTest {

    /**
     * Created in setUp and stopped in tearDown, so state() reflects only this test's requests;
     * where a test reads or edits that state while the app may be syncing, it locks on this
     * instance first.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        server = AppTestSupport.startServer();
        // Set after the singletons are reset and before any activity starts, so every screen
        // launched below reads the same country.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setCountryAbbr("SG");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A spare part picked in the dialog is saved as a device line and listed; only that line deletes. */
    @Test
    public void addSparePartThenDeleteOnlyTheDeviceLine() {
        RmaFormActivity form = openForm("SGR0001001");
        // The part dialogs as the system brings them back after a rotation, made by their
        // no-argument constructors without form, RMA or listener: they close.
        new AddPartDialogFragment().show(form.getSupportFragmentManager(), "recreatedAddPart");
        new SelectSparePartDialogFragment().show(form.getSupportFragmentManager(), "recreatedSelectSpare");
        // Runs the pending show transactions; the two assertNull checks then prove that each
        // dialog removed itself instead of staying open with no form behind it.
        settle();
        assertNull(form.getSupportFragmentManager().findFragmentByTag("recreatedAddPart"));
        assertNull(form.getSupportFragmentManager().findFragmentByTag("recreatedSelectSpare"));

        // Found among the activity's attached fragments, so this works only once the pager has
        // created the Parts page.
        PartInfoFragment parts = tab(form, PartInfoFragment.class);
        parts.getView().findViewById(R.id.btnNewRecord).performClick();
        settle();
        View add = dialog(form, "addPartDialog").getView();
        assertEquals("", ((EditText) add.findViewById(R.id.etTotalPrice)).getText().toString());   // no total yet

        // With no material picked, Save is refused by toast before the quantity is checked.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(form.getString(R.string.msg_please_select_material), lastToast());

        ((EditText) add.findViewById(R.id.etRequestedQuantity)).setText("");   // cleared before the spare is picked
        add.findViewById(R.id.btnSelectSpare).performClick();
        settle();
        ListView spares = dialog(form, "selectSpareDialog").getView().findViewById(R.id.lvLocation);
        // Matches by substring of the shown name, so the row whose name contains 1830478 is picked
        // and its data fills the add dialog.
        pick(spares, "1830478");
        // Stock type position 1 is what the saved line later reports as "ZFOC".
        select(add.findViewById(R.id.spStockType), 1);
        add.findViewById(R.id.btnSave).performClick();
        // The emptied quantity is refused, and the next assert proves nothing was written.
        assertEquals(form.getString(R.string.msg_quantity_required), lastToast());
        assertNull(helper().getPartInfoController().getPartInfoByLineNumber("SGR0001001", 30));

        ((EditText) add.findViewById(R.id.etRequestedQuantity)).setText("2");
        add.findViewById(R.id.btnSave).performClick();
        settle();

        PartChangeInformation line = helper().getPartInfoController().getPartInfoByLineNumber("SGR0001001", 30);
        assertEquals("1830478", line.getItemRequested());
        assertEquals("ZFOC", line.getStockType());
        assertEquals(Long.valueOf(2), line.getItemRequestQuantity());
        // The unit price comes from the picked spare, and the total is price times quantity: 120.0
        // × 2 = 240.0.
        assertEquals(120.0, line.getPrice(), 0.001);
        assertEquals(240.0, line.getTotalPrice(), 0.001);
        assertEquals("tan", line.getCreatedBy());
        // 1 marks a line made on the device; the sync test shows the server's reply turning it
        // into 0.
        assertEquals(1, line.getFromMobile());
        RecyclerView list = parts.getView().findViewById(R.id.rvPartListing);
        assertEquals(3, list.getAdapter().getItemCount());

        longPress(list, 0);
        assertNotNull(helper().getPartInfoController().getPartInfoByLineNumber("SGR0001001", 10));
        longPress(list, 2);
        clickYes();
        assertNull(helper().getPartInfoController().getPartInfoByLineNumber("SGR0001001", 30));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * On a P2 job under EC warranty "new" adds a billing-SKU part instead; its quantity is the
     * SKU's incremental meter count, or 1 while that count is not entered yet.
     */
    @Test
    public void addBillingSkuPartOnP2ContractJob() {
        // This test only logs in, so the RMA can be changed before the form first loads it.
        login("SGR0001002");
        RmaTransaction rma = helper().getRmaController().getRmaByRmaNumber("SGR0001002");
        rma.setMeterReadingA3ColorCountIncremental(120);   // the A4 mono count is left unentered
        helper().getRmaController().saveRmaTransaction(rma);
        // Launched after the save so the form reads the entered A3 colour count.
        RmaFormActivity form = showForm(new Intent(RuntimeEnvironment.getApplication(), RmaFormActivity.class).putExtra("RMA_NUMBER", "SGR0001002"));
        PartInfoFragment parts = tab(form, PartInfoFragment.class);
        parts.getView().findViewById(R.id.btnNewRecord).performClick();
        settle();
        View add = dialog(form, "addPartDialog").getView();

        // The billing-SKU path refuses an empty pick the same way the spare path does.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(form.getString(R.string.msg_please_select_material), lastToast());
        add.findViewById(R.id.btnSelectBillingSku).performClick();
        settle();
        pick(dialog(form, "selectSpareDialog").getView().findViewById(R.id.lvLocation), "BS-A3-CLR");
        // Picking BS-A3-CLR fills in its incremental count, the 120 set above.
        assertEquals("120", ((EditText) add.findViewById(R.id.etRequestedQuantity)).getText().toString());
        add.findViewById(R.id.btnSelectBillingSku).performClick();
        settle();
        // A second pick replaces the first; BS-A4-MONO's count was never entered, so the quantity
        // becomes 1 and the saved stock type is "ZSP".
        pick(dialog(form, "selectSpareDialog").getView().findViewById(R.id.lvLocation), "BS-A4-MONO");
        add.findViewById(R.id.btnSave).performClick();
        settle();

        PartChangeInformation line = helper().getPartInfoController().getPartInfoByLineNumber("SGR0001002", 10);
        assertEquals("BS-A4-MONO", line.getItemRequested());
        assertEquals("ZSP", line.getStockType());
        assertEquals(Long.valueOf(1), line.getItemRequestQuantity());
        assertEquals(1, line.getFromMobile());
        assertEquals(1, ((RecyclerView) parts.getView().findViewById(R.id.rvPartListing)).getAdapter().getItemCount());
    }

    /**
     * End repair, confirm the final visit's used quantities (each row showing the requested
     * one), then add a repair activity with a used part and edit it. Master data comes through FetchDataService (the app's sync path).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text widths
    public void endRepairConfirmFinalVisitAddAndEditRepairActivity() throws Exception {
        RmaFormActivity form = openForm("SGR0001001", true);
        // Fetched after the form is open; the fault analysis, description and action spinners used
        // below are filled from this master data.
        fetchMasterData();
        RepairActivityFragment tab = tab(form, RepairActivityFragment.class);
        View view = tab.getView();

        // End Repair acts only after the Yes of its confirmation; then the RMA holds an end date,
        // form status 2, and the New button shows.
        view.findViewById(R.id.btnEndRepair).performClick();
        clickYes();
        RmaTransaction rma = helper().getRmaController().getRmaByRmaNumber("SGR0001001");
        assertNotNull(rma.getRepairEndDateStr());
        assertEquals(Integer.valueOf(2), rma.getFormStatus());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnNewRecord).getVisibility());

        Button confirm = view.findViewById(R.id.btnConfirm);
        assertEquals(form.getString(R.string.lbl_confirm_final_visit), confirm.getText().toString());
        // The final-visit confirmation also needs a Yes, after which the used-quantity dialog
        // opens under the tag "partDialogFragment".
        confirm.performClick();
        clickYes();
        View partConfirm = dialog(form, "partDialogFragment").getView();
        RecyclerView confirmRows = partConfirm.findViewById(R.id.rvPartListing);
        settle();   // the dialog lays itself out, sized to its content
        TextView requested = confirmRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRequestedQuantity);
        assertEquals("1", requested.getText().toString());
        assertTrue("requested quantity shown", requested.getWidth() > 0);
        select(confirmRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spConfirmedUsedQty), 0);
        partConfirm.findViewById(R.id.btnSave).performClick();
        settle();
        assertEquals(0, helper().getPartInfoController().getPartInfoByLineNumber("SGR0001001", 10).getConfirmUseQuantity());
        assertEquals(1, helper().getPartInfoController().getPartInfoByLineNumber("SGR0001001", 20).getConfirmUseQuantity());
        assertTrue(helper().getRmaController().getRmaByRmaNumber("SGR0001001").isMobileConfirmedUsedPart());
        // After the save the same button shows the update caption instead of the final-visit one.
        assertEquals(form.getString(R.string.lbl_update_confimed_quantity), confirm.getText().toString());

        view.findViewById(R.id.btnNewRecord).performClick();
        settle();
        View add = dialog(form, "addRepairActivityDialog").getView();
        Spinner descriptions = add.findViewById(R.id.spFaultDescription);
        assertEquals(1, descriptions.getAdapter().getCount());   // nothing to describe before an analysis is chosen
        select(add.findViewById(R.id.spFaultAnalysis), 1);       // Paper feed
        // Choosing the analysis adds two descriptions to the single entry that was there before.
        assertEquals(3, descriptions.getAdapter().getCount());
        select(descriptions, 2);                                 // Paper jam: remarks required
        select(add.findViewById(R.id.spActionTaken), 1);         // Replaced part: a part required
        // Both rules fail at once, and one dialog lists both messages; clickYes closes it so the
        // fields can be filled.
        add.findViewById(R.id.btnSave).performClick();
        settle();
        assertTrue(dialogText().contains(form.getString(R.string.msg_fault_remarks_required)));
        assertTrue(dialogText().contains(form.getString(R.string.msg_repair_activity_parts_required)));
        clickYes();

        ((EditText) add.findViewById(R.id.etFaultRemarks)).setText("Jam at rear tray");
        ((EditText) add.findViewById(R.id.etRemedyNotes)).setText("Cleaned the rollers");
        RecyclerView usedParts = openUsedParts(form, add);
        assertEquals(1, usedParts.getAdapter().getItemCount());  // line 20: used, not yet in an activity
        View row = usedParts.findViewHolderForAdapterPosition(0).itemView;
        // Select, deselect, select: the shading is cleared in between, and the third tap leaves
        // the row picked for the Save below.
        row.performClick();
        row.performClick();   // and off again: no longer shaded
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.findViewById(R.id.headerView).getBackground()).getColor());
        row.performClick();
        dialog(form, "selectPartDialog").getView().findViewById(R.id.btnSave).performClick();
        select(add.findViewById(R.id.spActionTaken), 2);         // Adjusted / cleaned: needs no part, so the picked one goes
        add.findViewById(R.id.btnSave).performClick();
        settle();

        List<RepairActivity> activities = helper().getRepairActivityController().getRepairActivitiesByRMANumber("SGR0001001");
        // The downloaded activity stays at index 0, so the new one is at index 1.
        assertEquals(2, activities.size());
        RepairActivity added = activities.get(1);
        assertEquals("FA01", added.getFaultAnalysisCode());
        assertEquals("D012", added.getDescriptionCode());
        // Action position 2 stores remedy code RM02, and position 1 stores RM01, as the edit below
        // shows.
        assertEquals("RM02", added.getRemedyCode());
        assertEquals("Jam at rear tray", added.getFaultAnalysisRemarks());
        assertEquals(0, added.getRmaRepairActivityParts().size());

        RecyclerView cards = view.findViewById(R.id.rvRepairActivityListing);
        // Without a layout the list has no bound holders and findViewHolderForAdapterPosition
        // returns null.
        layout(cards);
        // Tapping card 1 reopens the same dialog tag, this time filled from the stored activity
        // for editing.
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        View edit = dialog(form, "addRepairActivityDialog").getView();
        ((EditText) edit.findViewById(R.id.etRemedyNotes)).setText("Fitted new head, test print fine");
        select(edit.findViewById(R.id.spActionTaken), 1);        // Replaced part after all
        openUsedParts(form, edit).findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog(form, "selectPartDialog").getView().findViewById(R.id.btnSave).performClick();
        edit.findViewById(R.id.btnSave).performClick();
        settle();
        activities = helper().getRepairActivityController().getRepairActivitiesByRMANumber("SGR0001001");
        assertEquals(2, activities.size());
        assertEquals("Fitted new head, test print fine", activities.get(1).getRemedyRemarks());
        assertEquals("RM01", activities.get(1).getRemedyCode());
        assertEquals(Integer.valueOf(20), activities.get(1).getRmaRepairActivityParts().get(0).getRmaLineNumber());

        layout(cards);
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        edit = dialog(form, "addRepairActivityDialog").getView();
        select(edit.findViewById(R.id.spActionTaken), 2);        // and back: its stored part goes
        edit.findViewById(R.id.btnSave).performClick();
        settle();
        assertEquals(0, helper().getRepairActivityController().getRepairActivitiesByRMANumber("SGR0001001").get(1).getRmaRepairActivityParts().size());
    }

    /** After the system rebuilds the form (rotation, process restore) its tabs still show the RMA's parts and work. */
    @Test
    public void tabsRebuiltByTheSystemKeepTheirRma() {
        login("SGR0001001");
        PartChangeInformation used = helper().getPartInfoController().getPartInfoByLineNumber("SGR0001001", 10);
        used.setConfirmUseQuantity(1L);
        helper().getPartInfoController().save(used);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RmaFormActivity.class).putExtra("RMA_NUMBER", "SGR0001001");
        // setup() runs create through resume, and the wait confirms that the first instance built
        // its tabs.
        ActivityController<RmaFormActivity> first = Robolectric.buildActivity(RmaFormActivity.class, open).setup();
        AppTestSupport.await(() -> ((ViewPager) first.get().findViewById(R.id.container)).getAdapter().getCount() > 0);
        Bundle saved = new Bundle();
        // The state is saved first and the activity then torn down, the order the system uses
        // before it recreates one.
        first.saveInstanceState(saved).pause().stop().destroy();

        // Created from the same intent and the saved bundle, so the fragment manager restores the
        // old tab fragments, which must find their RMA again.
        ActivityController<RmaFormActivity> again = Robolectric.buildActivity(RmaFormActivity.class, open).create(saved);
        // The rest of the lifecycle runs only after the restored form has built its tabs.
        AppTestSupport.await(() -> ((ViewPager) again.get().findViewById(R.id.container)).getAdapter().getCount() > 0);
        again.start().restoreInstanceState(saved).postCreate(saved).resume().visible();
        RmaFormActivity form = again.get();
        settle();

        // Expected after the rebuild: the two part lines, the one downloaded repair activity and
        // the one confirmed row.
        assertEquals(2, ((RecyclerView) tab(form, PartInfoFragment.class).getView().findViewById(R.id.rvPartListing)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) tab(form, RepairActivityFragment.class).getView().findViewById(R.id.rvRepairActivityListing)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) tab(form, ConfirmationFragment.class).getView().findViewById(R.id.rvPartListing)).getAdapter().getItemCount());
    }

    /**
     * The menu's part sync sends the device-made lines, repair activities and appointment,
     * and stores the server's reply (the line becomes a server line, the version moves on).
     */
    @Test
    public void menuSyncSendsDeviceWorkAndStoresTheReply() {
        RmaFormActivity form = openForm("SGR0001001");
        // A device line is saved directly, without the dialog, so the sync has device-made work to
        // send.
        PartChangeInformation line = new PartChangeInformation();
        line.setRmaNumber("SGR0001001");
        line.setItemLineNumber(30L);
        line.setItemRequested("1830478");
        line.setMaterialDescription("Print head");
        line.setStockType("ZSP");
        line.setItemRequestQuantity(1L);
        line.setFromMobile(1);
        helper().getPartInfoController().save(line);

        ViewPager pager = form.findViewById(R.id.container);
        // Kept so that the rebuild can be detected by identity: the sync installs a new adapter.
        PagerAdapter tabsBefore = pager.getAdapter();
        menuSync(form);
        AppTestSupport.await(() -> helper().getPartInfoController().getPartInfoByLineNumber("SGR0001001", 30).getFromMobile() == 0);
        AppTestSupport.await(() -> pager.getAdapter() != tabsBefore);   // the tabs are built anew
        settle();

        // lastSubmission is the server's newest recorded request; its "dto" member is the payload
        // the form sent.
        JsonObject sent = lastSubmission().getAsJsonObject("dto");
        assertEquals(30, sent.getAsJsonArray("mobilePartChangeDTOs").get(0).getAsJsonObject().get("itemLineNumber").getAsInt());
        // The RMA's one downloaded activity is sent as well.
        assertEquals(1, sent.getAsJsonArray("rmaRepairActivityDtos").size());
        assertEquals("A1001", sent.getAsJsonObject("appointmentInformationDto").get("apptNumber").getAsString());
        RmaTransaction rma = helper().getRmaController().getRmaByRmaNumber("SGR0001001");
        // "0" follows a good reply; the next two tests give "1" for an outdated copy and "2" for
        // no reply.
        assertEquals("0", rma.getSyncStatus());
        // After the exchange the local version equals the version on the server's record.
        assertEquals(serverRma("SGR0001001").get("versionNumber").getAsInt(), rma.getVersionNumber().intValue());

        // An edit on the rebuilt tabs is saved by Back.
        ((EditText) tab(form, ConfirmationFragment.class).getView().findViewById(R.id.etSignatoryName)).setText("Lim Wei");
        form.onBackPressed();
        assertEquals("Lim Wei", helper().getRmaController().getRmaByRmaNumber("SGR0001001").getSignatoryName());
    }

    /** A server that no longer takes this copy of the RMA marks it outdated and offers to delete it. */
    @Test
    public void syncOfAnOutdatedRmaOffersToDeleteIt() {
        RmaFormActivity form = openForm("SGR0001001");
        synchronized (server) {
            // The server's version no longer matches the device's copy, and the sync reports that
            // copy as outdated.
            serverRma("SGR0001001").addProperty("versionNumber", 99);
        }

        menuSync(form);
        // Status "1" is stored for the outdated copy before the offer to delete it appears.
        AppTestSupport.await(() -> "1".equals(helper().getRmaController().getRmaByRmaNumber("SGR0001001").getSyncStatus()));
        settle();
        assertEquals(form.getString(R.string.msg_part_sync_failed_delete), dialogText());
        // Yes deletes the local RMA and finishes the form.
        clickYes();
        AppTestSupport.await(() -> helper().getRmaController().getRmaByRmaNumber("SGR0001001") == null);
        assertTrue(form.isFinishing());
    }

    /** A sync that gets no reply is marked failed and says so. */
    @Test
    public void syncWithoutAReplyIsMarkedFailed() {
        RmaFormActivity form = openForm("SGR0001001");
        // Stopped before the sync so the request gets no reply.
        server.stop();

        menuSync(form);
        AppTestSupport.await(() -> "2".equals(helper().getRmaController().getRmaByRmaNumber("SGR0001001").getSyncStatus()));
        settle();
        // The failure toast names the RMA that failed.
        assertEquals(form.getString(R.string.msg_rma_x_sync_failed, "SGR0001001"), lastToast());
    }

    /** A Parts-tab card header opens the read-only form; "receive part" records it and syncs the RMA. */
    @Test
    public void receivePartFromItsReadOnlyForm() {
        // The list activity is kept because the part-receive tab lives in it.
        RMAListActivity list = login("SGR0001001");
        // Waits until both part-receive records are stored for user 101 before the cards are read.
        AppTestSupport.await(() -> helper().getPartReceiveController().getPartReceiveListByUserId(101).size() == 2);
        settle();
        RecyclerView cards = tab(list, PartReceiveListFragment.class).getView().findViewById(R.id.recycleView);
        layout(cards);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            TextView number = card.findViewById(R.id.tvRmaNumber);
            TextView lineNumber = card.findViewById(R.id.tvLineItemNumber);
            if (number.getText().toString().equals("SGR0001001") && lineNumber.getText().toString().equals("20")) {
                card.findViewById(R.id.headerView).performClick();
            }
        }
        // nextStarted returns the intent the card tap started, so the form opens with the extras
        // the card supplies.
        RmaFormActivity form = showForm(AppTestSupport.nextStarted());
        assertEquals(4, ((ViewPager) form.findViewById(R.id.container)).getAdapter().getCount());   // no appointment, meter, repair, notes or confirmation tab
        // The read-only form hides the New button on the Parts tab.
        assertFalse(tab(form, PartInfoFragment.class).getView().findViewById(R.id.btnNewRecord).isShown());

        Button receive = form.findViewById(R.id.btnReceivePart);
        receive.performClick();
        clickYes();
        // Header status "R0007" is stored once the receive and the sync that follows it are done.
        AppTestSupport.await(() -> "R0007".equals(helper().getRmaController().getRmaByRmaNumber("SGR0001001").getRmaHeaderStatus()));
        settle();

        // The server recorded the received part for this RMA, and its newest submission is of kind
        // "sync".
        assertEquals("SGR0001001", server.state().getAsJsonArray("receivedParts").get(0).getAsJsonObject().get("rmaNumber").getAsString());
        assertEquals("sync", lastSubmission().get("kind").getAsString());
        // The button is disabled and relabelled, so the part cannot be received twice.
        assertFalse(receive.isEnabled());
        assertEquals(form.getString(R.string.lbl_part_received), receive.getText().toString());
    }

    /**
     * Returns the first attached fragment of the type. If none is attached, for instance when the
     * pager has not created that page, it throws an AssertionError naming the type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(FragmentActivity form, Class<T> type) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Fails with the tag as its message when no fragment has that tag, so a dialog that closed or
     * never opened stops the test here.
     */
    private static DialogFragment dialog(FragmentActivity form, String tag) {
        DialogFragment d = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, d);
        return d;
    }

    /** Picks the row of a select dialog's list whose shown name contains the text. */
    private static void pick(ListView list, String text) {
        // getView(i, null, list) builds a new row for each position instead of reading the rows on
        // screen, so rows outside the visible area are matched too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tvName);
            if (name.getText().toString().contains(text)) {
                // The click passes a null view, so the list's item listener must rely only on the
                // position; settle lets it finish before the return.
                list.performItemClick(null, i, 0);
                settle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Taps "select part" in the repair activity dialog and returns the laid-out list of used parts it offers. */
    private static RecyclerView openUsedParts(FragmentActivity form, View repairActivityDialog) {
        repairActivityDialog.findViewById(R.id.btnSelectPart).performClick();
        settle();
        RecyclerView usedParts = dialog(form, "selectPartDialog").getView().findViewById(R.id.rvPartListing);
        layout(usedParts);
        return usedParts;
    }

    /**
     * setSelection alone tells the listener only on a later layout pass; calling onItemSelected
     * directly applies the choice at once, with a null view and the position used as the id.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    private static void longPress(RecyclerView list, int position) {
        // Laid out first so that the row at this position has a holder to press.
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        settle();
    }

    private static void layout(View view) {
        // Both sizes are exact, 1080 × 5000 pixels, so every row that fits in 5000 pixels of
        // height gets a bound holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    /** Presses the positive button of the dialog shown last. */
    private static void clickYes() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Lets the work triggered by the button run before the caller asserts.
        settle();
    }

    private JsonObject lastSubmission() {
        synchronized (server) {
            JsonArray all = server.state().getAsJsonArray("submissions");
            // Takes the last element of "submissions"; an empty array throws, so call it only
            // after a sync has reached the server.
            return all.get(all.size() - 1).getAsJsonObject();
        }
    }

    private JsonObject serverRma(String rmaNumber) {
        // Searches each RMA's "rmaInformation" object by rmaNumber and fails with that number when
        // none matches; callers that edit the result hold the server lock.
        for (JsonElement rma : server.state().getAsJsonArray("rmas")) {
            JsonObject info = rma.getAsJsonObject().getAsJsonObject("rmaInformation");
            if (info.get("rmaNumber").getAsString().equals(rmaNumber)) return info;
        }
        throw new AssertionError(rmaNumber);
    }

    /** Picks "Sync Parts" in the form's options menu. */
    private static void menuSync(RmaFormActivity form) {
        // The toolbar is found by a depth-first search of the window, and performIdentifierAction
        // returns false if no item handles miSync.
        Toolbar bar = find(form.getWindow().getDecorView(), Toolbar.class);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.miSync, 0));
    }

    /**
     * Depth-first and pre-order: the view itself, then each child subtree in order; null when
     * nothing in the tree matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String dialogText() {
        // Casts the latest dialog to MaterialDialog, so it fails if a dialog of another kind was
        // shown last.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    /** Runs the master-data sync (FetchDataService) for the tables FetchUpdateUtil names. */
    private static void fetchMasterData() throws Exception {
        // Marks which tables to refresh before the service runs.
        FetchUpdateUtil.setUpdateTables();
        FetchDataService service = Robolectric.buildService(FetchDataService.class).create().get();
        // onHandleWork is not public, hence setAccessible; invoking it directly runs the fetch on
        // this thread, so it has finished when this method returns.
        Method work = FetchDataService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
    }

    private static String lastToast() {
        // The toast has its own layout, so the message is read from its tvToastMessage view and
        // not from a plain toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastMessage)).getText().toString();
    }

    private ControllerHelper helper() {
        // Fetched anew each time from the session, so calls after login go to the session that
        // login set up.
        return Session.getInstance().getControllerHelper(RuntimeEnvironment.getApplication());
    }

    private RmaFormActivity openForm(String rmaNumber) {
        return openForm(rmaNumber, false);
    }

    /**
     * Opens an RMA as its Open-tab card does, after login. repairStarted stamps the first visit's
     * repair start beforehand (the RMA info tab's button, which SGR0001001's 2030 appointment refuses).
     */
    private RmaFormActivity openForm(String rmaNumber, boolean repairStarted) {
        login(rmaNumber);
        if (repairStarted) {
            RmaTransaction rma = helper().getRmaController().getRmaByRmaNumber(rmaNumber);
            // The same start time is stored twice, in two formats, both set before the form loads.
            rma.setRepairStartDate("2024-05-03 10:00:00");
            rma.setRepairStartDateStr("2024/05/03 10:00");
            helper().getRmaController().saveRmaTransaction(rma);
        }
        return showForm(new Intent(RuntimeEnvironment.getApplication(), RmaFormActivity.class).putExtra("RMA_NUMBER", rmaNumber));
    }

    /** Logs in as tan and lets the RMA list download the assigned RMAs until the given one is stored. */
    private RMAListActivity login(String rmaNumber) {
        Activity login = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // logIn returns the intent the login screen starts, which opens the RMA list next.
        Intent next = AppTestSupport.logIn(login, "tan", "tan123");
        RMAListActivity list = AppTestSupport.launch(next);
        // The list downloads the RMAs after it opens; callers rely on the wanted RMA being stored
        // once this returns.
        AppTestSupport.await(() -> helper().getRmaController().getRmaByRmaNumber(rmaNumber) != null);
        settle();
        return list;
    }

    /** Starts the form and waits until its load (and part sync) has built the tabs. */
    private static RmaFormActivity showForm(Intent open) {
        RmaFormActivity form = AppTestSupport.launch(open);
        // The tabs are built only after the form's load, so the wait is on the pager adapter
        // having pages.
        AppTestSupport.await(() -> ((ViewPager) form.findViewById(R.id.container)).getAdapter().getCount() > 0);
        // Lays out the whole window so the tabs' lists have holders for the tests to tap.
        layout(form.getWindow().getDecorView());
        settle();
        return form;
    }

    private static void settle() {
        AppTestSupport.await(() -> true);
        // Advances the paused main looper by 2 seconds, running every message due in that span,
        // such as delayed posts and fragment transactions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
