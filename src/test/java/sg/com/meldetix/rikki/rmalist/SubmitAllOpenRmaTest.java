/*
 * Robolectric tests of the Open tab's submit-all button. Helpers put stored RMAs into the state a
 * form leaves after a submit that never reached the server: visit fields filled and form status 3.
 * Each test confirms the dialogs as they appear and waits on the server's submissions array, which
 * it reads under the server lock as a deep copy. The second test counts the NVRAM prompts shown,
 * which checks that an RMA whose checks failed is not offered again after a later RMA is sent.
 */
package sg.com.meldetix.rikki.rmalist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static sg.com.meldetix.rikki.rmalist.RmaListFixture.rma;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.fragment.CompletedRmaListFragment;
import sg.com.meldetix.rikki.fragment.OpenRmaListFragment;

/** The Open tab's submit-all button sends every RMA pending submission in turn. */
@RunWith(RobolectricTestRunner.class)
public class SubmitAllOpenRmaTest {

    private final RmaListFixture fx = new RmaListFixture();

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void everyPendingRmaIsSubmittedInTurnAndTheListsUpdate() {
        fx.loginAndOpenList();
        // Two RMAs are made pending in different ways, while SGR0001003 stays untouched and must
        // remain on the list.
        pendingFinalVisit("SGR0001001");
        pendingMeterReading("SGR0001002");
        fx.selectTab(1);
        OpenRmaListFragment open = fx.tab(OpenRmaListFragment.class);

        // The button asks for confirmation before anything is sent.
        open.getView().findViewById(R.id.submitAllBtn).performClick();
        RmaListFixture.confirmLatestDialog();
        // Done once both submissions have reached the server and SGR0001002 has been deleted
        // locally.
        RmaListFixture.await(() -> submissions().size() == 2 && rma("SGR0001002") == null);

        // The submissions arrive one at a time, in list order.
        assertEquals("SGR0001001", submissions().get(0).getAsJsonObject().get("rmaNumber").getAsString());
        assertEquals("SGR0001002", submissions().get(1).getAsJsonObject().get("rmaNumber").getAsString());
        // completed on the server: kept as completed; still open there: dropped until downloaded again
        assertEquals("R0008", rma("SGR0001001").getRmaHeaderStatus());
        // The form status moves from 3, set by the helper, to 2 once the submit succeeds.
        assertEquals(Integer.valueOf(2), rma("SGR0001001").getFormStatus());
        // Only the unsubmitted RMA stays open, so the Open badge shows 1.
        assertEquals(Arrays.asList("SGR0001003"), RmaListFixture.shown(open));
        assertEquals("1", fx.badge(1));
        fx.selectTab(2);
        assertEquals(Arrays.asList("SGR0001001"), RmaListFixture.shown(fx.tab(CompletedRmaListFragment.class)));
    }

    @Test
    public void rmaFailingItsChecksIsNotOfferedAgainAfterALaterOneIsSent() {
        fx.loginAndOpenList();
        RmaTransaction unfinished = rma("SGR0001001");   // used parts confirmed, NVRAM missing, no repair dates
        // Requiring NVRAM while none is given makes the app ask before submitting this RMA, and
        // form status 3 makes it pending.
        unfinished.setMobileConfirmedUsedPart(true);
        unfinished.setNvRamRequired((byte) 1);
        unfinished.setFormStatus(3);
        RmaListFixture.save(unfinished);
        pendingMeterReading("SGR0001002");
        fx.selectTab(1);

        fx.tab(OpenRmaListFragment.class).getView().findViewById(R.id.submitAllBtn).performClick();
        RmaListFixture.confirmLatestDialog();
        // Lets the submit-all run reach the first RMA, which stops to ask its question.
        RmaListFixture.await(() -> true);
        RmaListFixture.confirmLatestDialog();   // submit SGR0001001 without NVRAM: its checks fail
        // Only SGR0001002 reaches the server, while SGR0001001 fails its checks and stays stored.
        RmaListFixture.await(() -> submissions().size() == 1 && rma("SGR0001002") == null);

        // One prompt in total means SGR0001001 was not asked about again after SGR0001002 was
        // sent.
        assertEquals(1, nvramPrompts());
    }

    /** A first visit ended, used parts confirmed, signed: what the form leaves after a submit that could not reach the server. */
    static void pendingFinalVisit(String number) {
        // Start and end of the repair, the used parts confirmed, a signature and the terms ticked,
        // with form status 3 to mark it pending.
        RmaTransaction r = rma(number);
        r.setRepairStartDate("2030-01-15 09:30:00");
        r.setRepairStartDateStr("2030/01/15 09:30");
        r.setRepairEndDate("2030-01-15 11:00:00");
        r.setRepairEndDateStr("2030/01/15 11:00");
        r.setMobileConfirmedUsedPart(true);
        r.setSignature(new byte[]{1, 2, 3});
        r.setTncChecked(1);
        r.setFormStatus(3);
        RmaListFixture.save(r);
    }

    /** A P2 visit with its meter reading, pending submission. */
    static void pendingMeterReading(String number) {
        // Each total is the sum of its A4 and A3 counts: mono is 15300 + 830 = 16130 and color is
        // 9500 + 520 = 10020.
        RmaTransaction r = rma(number);
        r.setRepairStartDate("2024-04-22 09:00:00");
        r.setRepairStartDateStr("2024/04/22 09:00");
        r.setRepairEndDate("2024-04-22 10:00:00");
        r.setRepairEndDateStr("2024/04/22 10:00");
        r.setMeterReadingDate("2024-04-22");
        r.setMeterReadingIsInitialPageCount(0);
        r.setMeterReadingA4MonoCount(15300);
        r.setMeterReadingA3MonoCount(830);
        r.setMeterReadingA4ColorCount(9500);
        r.setMeterReadingA3ColorCount(520);
        r.setMeterReadingTotalMonoCount(16130);
        r.setMeterReadingTotalColorCount(10020);
        r.setMeterReadingA4MonoCountIncremental(100);
        r.setMeterReadingA3MonoCountIncremental(10);
        r.setMeterReadingA4ColorCountIncremental(100);
        r.setMeterReadingA3ColorCountIncremental(10);
        // Form status 3 is the state the submit-all button picks up as pending submission.
        r.setFormStatus(3);
        RmaListFixture.save(r);
    }

    /**
     * Counts the distinct MaterialDialogs whose content is the submit-without-NVRAM question, so a
     * dialog listed twice counts once.
     */
    private static long nvramPrompts() {
        String ask = RmaListFixture.app().getString(R.string.msg_are_you_sure_you_want_to_submit_without_nvram);
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MaterialDialog && ask.contentEquals(((MaterialDialog) d).getContentView().getText()))
                .distinct()
                .count();
    }

    /**
     * Deep copy taken under the server lock, so callers can read it while the server keeps
     * changing its state.
     */
    private JsonArray submissions() {
        synchronized (fx.server) {
            return fx.server.state().getAsJsonArray("submissions").deepCopy();
        }
    }
}
