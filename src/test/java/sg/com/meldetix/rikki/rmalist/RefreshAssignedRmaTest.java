/*
 * Robolectric tests of how the RMA list fetches the RMAs assigned to the logged-in user and stores
 * each one with its machine, customers, appointment, spares, part info and repair activities.
 * Tests change the server's JSON under its lock, press Check for Updates on the toolbar, and wait
 * until the new RMA is stored or until background tasks go idle. They then compare the stored rows
 * with the Open and Completed tabs and their badges. They cover the header status split, a
 * rotation before the refresh and a reply the app cannot store.
 */
package sg.com.meldetix.rikki.rmalist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static sg.com.meldetix.rikki.rmalist.RmaListFixture.helper;
import static sg.com.meldetix.rikki.rmalist.RmaListFixture.rma;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.fragment.CompletedRmaListFragment;
import sg.com.meldetix.rikki.fragment.OpenRmaListFragment;

/** After login the list fetches tan's assigned RMAs and downloads each one not yet stored. */
@RunWith(RobolectricTestRunner.class)
public class RefreshAssignedRmaTest {

    private final RmaListFixture fx = new RmaListFixture();

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void loginStoresAssignedRmasWithTheirDataAndListsThemAsOpen() {
        fx.loginAndOpenList();

        RmaTransaction first = rma("SGR0001001");
        assertEquals("EcoTank L3250", first.getMachine().getModelDescription());
        assertEquals("Goh", first.getCustomer().getFamilyName());
        assertEquals("A1001", first.getAppointmentInformation().getApptNumber());
        assertEquals(2, helper().getSpareInfoController().getSparePartInfoByRMANumber("SGR0001001").size());
        assertEquals(2, helper().getPartInfoController().getPartInfoByRMANumber("SGR0001001").size());
        assertEquals(1, helper().getRepairActivityController().getRepairActivitiesByRMANumber("SGR0001001").size());
        assertEquals(1, helper().getRepairActivityController().getRepairActivityPartByLineNumber("SGR0001001", 10).size());
        // The secondary customer is stored as well as the primary one.
        assertEquals("Ng", rma("SGR0001002").getSecondaryCustomerObj().getFamilyName());
        assertNull(rma("SGR0001006"));   // lim's

        // Tab 1 is the Open tab, listing the three RMAs in TAN_OPEN order, and its badge shows 3.
        assertEquals(Arrays.asList(RmaListFixture.TAN_OPEN), RmaListFixture.shown(fx.tab(OpenRmaListFragment.class)));
        assertEquals("3", fx.badge(1));
        fx.selectTab(2);
        assertEquals(Collections.emptyList(), RmaListFixture.shown(fx.tab(CompletedRmaListFragment.class)));
        // badge returns null when the badge view is not VISIBLE, so an empty Completed tab shows
        // no count at all.
        assertNull(fx.badge(2));
    }

    /** After a rotation too: the recreated screen refreshes the tabs it shows. */
    @Test
    public void refreshDownloadsOnlyRmasNotYetStored() {
        fx.loginAndOpenList();
        // Rotating first makes the refresh run on the recreated activity and its restored tab
        // fragments.
        fx.rotate();
        synchronized (fx.server) {
            JsonObject lims = serverRma("SGR0001006");
            lims.getAsJsonObject("rmaInformation").addProperty("engineerId", 101);   // reassigned to tan
            // This server-side edit of an RMA already stored shows whether the refresh downloads
            // it again.
            serverRma("SGR0001001").getAsJsonObject("rmaInformation").addProperty("problemDescription", "changed on the server");
        }

        fx.clickMenu(R.id.miCheckForUpdates);
        // Waits until the newly assigned RMA is stored and background tasks are idle.
        RmaListFixture.await(() -> RmaListFixture.stored("SGR0001006"));

        // The stored RMA keeps its original description, because only numbers not yet stored are
        // downloaded.
        assertEquals("Paper jam at rear tray; streaks on prints", rma("SGR0001001").getProblemDescription());
        assertEquals(4, RmaListFixture.shown(fx.tab(OpenRmaListFragment.class)).size());
        // The open count on tab 1 rises from 3 to 4.
        assertEquals("4", fx.badge(1));
    }

    @Test
    public void headerStatusFromR0008OnIsCompletedAndBelowIsOpen() {
        fx.loginAndOpenList();
        RmaTransaction done = rma("SGR0001002");
        // R0008 and R0007 sit on either side of the boundary, so the test checks one RMA of each
        // kind.
        done.setRmaHeaderStatus("R0008");
        RmaListFixture.save(done);
        RmaTransaction inProgress = rma("SGR0001003");
        inProgress.setRmaHeaderStatus("R0007");
        RmaListFixture.save(inProgress);

        fx.selectTab(2);

        assertEquals(Arrays.asList("SGR0001002"), RmaListFixture.shown(fx.tab(CompletedRmaListFragment.class)));
        fx.selectTab(1);
        assertEquals(Arrays.asList("SGR0001001", "SGR0001003"), RmaListFixture.shown(fx.tab(OpenRmaListFragment.class)));
        // With one of the three RMAs completed, the Open badge drops to 2.
        assertEquals("2", fx.badge(1));
    }

    @Test
    public void failedDownloadLeavesStoredRmasAsTheyWere() {
        fx.loginAndOpenList();
        synchronized (fx.server) {
            JsonObject reassigned = serverRma("SGR0001006");
            reassigned.getAsJsonObject("rmaInformation").addProperty("engineerId", 101);
            reassigned.remove("machineInformation");   // a reply the app cannot store
        }

        fx.clickMenu(R.id.miCheckForUpdates);
        // The failed download leaves nothing new to poll, so the test only waits for tasks to go
        // idle.
        RmaListFixture.await(() -> true);

        // The RMA that could not be stored is absent entirely, while the earlier RMAs keep their
        // machine data and stay three on the Open tab.
        assertNull(rma("SGR0001006"));
        assertNotNull(rma("SGR0001001").getMachine());
        assertEquals(3, RmaListFixture.shown(fx.tab(OpenRmaListFragment.class)).size());
    }

    /**
     * Linear search of the server's rmas array by rmaInformation.rmaNumber. Both callers hold the
     * server lock. A missing number throws an AssertionError naming it, so a wrong number fails
     * the test at once.
     */
    private JsonObject serverRma(String number) {
        for (com.google.gson.JsonElement e : fx.server.state().getAsJsonArray("rmas")) {
            if (e.getAsJsonObject().getAsJsonObject("rmaInformation").get("rmaNumber").getAsString().equals(number)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(number);
    }
}
