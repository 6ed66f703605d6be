/*
 * Robolectric tests of the two ways RMAs are removed from the device: the toolbar menu's purge of
 * outdated RMAs, and the purge that runs when the purge receiver's alarm fires. The menu test
 * reassigns an RMA on the server, runs Check for Updates until the app flags it, then confirms the
 * purge. The alarm test backdates completed RMAs and leaves a download job pending. It then fires
 * the alarms and runs the enqueued JobIntentService work by hand, purge first. The asserts check
 * that each RMA row is gone together with its parts, customer, spares and appointment, and they
 * check the list tabs.
 */
package sg.com.meldetix.rikki.rmalist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sg.com.meldetix.rikki.rmalist.RmaListFixture.helper;
import static sg.com.meldetix.rikki.rmalist.RmaListFixture.rma;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.fragment.CompletedRmaListFragment;
import sg.com.meldetix.rikki.fragment.OpenRmaListFragment;
import sg.com.meldetix.rikki.receiver.DownloadRmaReceiver;
import sg.com.meldetix.rikki.receiver.PurgeRMAReceiver;
import sg.com.meldetix.rikki.service.DownloadRmaService;
import sg.com.meldetix.rikki.service.PurgeRMAService;

/** The menu's purge of outdated RMAs, and the hourly purge of completed RMAs older than the purge days. */
@RunWith(RobolectricTestRunner.class)
public class PurgeRmaTest {

    private final RmaListFixture fx = new RmaListFixture();

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void menuPurgeRemovesRmasTheServerNoLongerAccepts() {
        fx.loginAndOpenList();
        // The server JSON is edited under its lock, and moving SGR0001002 to engineer 102 takes it
        // away from the logged-in user 101.
        synchronized (fx.server) {
            for (com.google.gson.JsonElement e : fx.server.state().getAsJsonArray("rmas")) {
                com.google.gson.JsonObject info = e.getAsJsonObject().getAsJsonObject("rmaInformation");
                if (info.get("rmaNumber").getAsString().equals("SGR0001002")) info.addProperty("engineerId", 102);   // reassigned to lim
            }
        }
        MenuItem purge = ((Toolbar) fx.list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.miPurgeOutdatedRma);
        // The purge item is hidden before any sync has run.
        assertFalse(purge.isVisible());

        fx.clickMenu(R.id.miCheckForUpdates);   // fetch, then part sync of every open RMA
        // Waits until the part sync has set the reassigned RMA's sync status to "1" and the purge
        // item has become visible.
        RmaListFixture.await(() -> "1".equals(rma("SGR0001002").getSyncStatus()) && purge.isVisible());
        fx.clickMenu(R.id.miPurgeOutdatedRma);
        RmaListFixture.confirmLatestDialog();
        // The purge deletes in the background, so the test waits for the row to vanish and for
        // tasks to go idle before the asserts.
        RmaListFixture.await(() -> rma("SGR0001002") == null);

        // The purge also removes the RMA's part info and its customer row, not just the RMA
        // itself.
        assertEquals(0, helper().getPartInfoController().getPartInfoByRMANumber("SGR0001002").size());
        assertNull(helper().getCustomerController().getCustomerByCustomerNumberAndRmaNumber("C1003", "SGR0001002"));
        assertEquals(Arrays.asList("SGR0001001", "SGR0001003"), RmaListFixture.shown(fx.tab(OpenRmaListFragment.class)));
        // With no outdated RMA left, the menu hides the purge item again.
        assertFalse(purge.isVisible());
    }

    @Test
    public void hourlyPurgeRemovesCompletedRmasOlderThanThePurgeDays() throws Exception {
        fx.loginAndOpenList();
        // 31 and 29 days fall on either side of the purge limit: SGR0001001 is purged below and
        // SGR0001002 is kept.
        completed("SGR0001001", daysAgo(31));
        completed("SGR0001002", daysAgo(29));
        RmaTransaction open = rma("SGR0001003");   // open and old: never purged
        open.setModifiedDate("2024-01-01 00:00:00");
        RmaListFixture.save(open);

        // Sets the download receiver's alarm for SGR0001003, and firing it enqueues
        // DownloadRmaService work that runs only after the purge.
        DownloadRmaReceiver.downloadRma(RmaListFixture.app(), 0, false, new ArrayList<>(Arrays.asList("SGR0001003")));
        RmaListFixture.fireAlarm(DownloadRmaReceiver.class);   // a download job still pending when the purge comes

        // Firing the purge alarm enqueues the PurgeRMAService job, and runEnqueuedWork fails
        // unless a job with that JOB_ID is pending for that service.
        RmaListFixture.fireAlarm(PurgeRMAReceiver.class);
        // The job is cancelled and onHandleWork receives this intent, with showFeedback set to
        // false.
        RmaListFixture.runEnqueuedWork(PurgeRMAService.class, PurgeRMAService.JOB_ID,
                new Intent(RmaListFixture.app(), PurgeRMAService.class).putExtra("showFeedback", false));
        // The download job runs after the purge, and SGR0001003 must still be stored afterwards.
        RmaListFixture.runEnqueuedWork(DownloadRmaService.class, DownloadRmaService.JOB_ID,
                new Intent(RmaListFixture.app(), DownloadRmaService.class).putExtra("RMA_LIST", new ArrayList<>(Arrays.asList("SGR0001003"))));

        assertNull(rma("SGR0001001"));
        // The purged RMA takes its spare info, part info and appointment with it.
        assertEquals(0, helper().getSpareInfoController().getSparePartInfoByRMANumber("SGR0001001").size());
        assertEquals(0, helper().getPartInfoController().getPartInfoByRMANumber("SGR0001001").size());
        assertNull(helper().getAppointmentInformationController().getAppointmentInformationByRmaNumber("SGR0001001"));
        assertNotNull(rma("SGR0001002"));
        assertNotNull(rma("SGR0001003"));
        // Tab 2 is the Completed tab, and selectTab waits for the work the selection starts before
        // shown() reads it.
        fx.selectTab(2);
        assertEquals(Arrays.asList("SGR0001002"), RmaListFixture.shown(fx.tab(CompletedRmaListFragment.class)));
        assertTrue(PurgeRMAReceiver.isScheduled());   // the next check, an hour on
    }

    private static void completed(String number, String modified) {
        // Marks an RMA completed with header status R0008 and sets the modified date from which
        // the alarm purge measures its age.
        RmaTransaction r = rma(number);
        r.setRmaHeaderStatus("R0008");
        r.setModifiedDate(modified);
        RmaListFixture.save(r);
    }

    private static String daysAgo(int days) {
        // The current local time moved back by whole days and formatted as yyyy-MM-dd HH:mm:ss,
        // with Locale.US keeping the digits ASCII whatever the default locale is.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }
}
