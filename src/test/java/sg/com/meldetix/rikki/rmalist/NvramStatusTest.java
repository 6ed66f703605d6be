/*
 * Checks that the Completed tab's fetch button brings in the server's NVRAM capture and closed
 * status for a completed RMA. The test stores an RMA as completed and changes the server's copy.
 * It then drives the chain step by step: the click, the alarm the fixture fires for
 * CheckNvramReceiver, and the FetchNvramService work run with showFeedback set. It then checks the
 * stored fields and the tab: the RMA stays listed, its badge clears and the button hides.
 */
package sg.com.meldetix.rikki.rmalist;

import static org.junit.Assert.assertEquals;
import static sg.com.meldetix.rikki.rmalist.RmaListFixture.rma;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.fragment.CompletedRmaListFragment;
import sg.com.meldetix.rikki.receiver.CheckNvramReceiver;
import sg.com.meldetix.rikki.service.FetchNvramService;

/** The Completed tab's button fetches the NVRAM status of completed RMAs from the server. */
@RunWith(RobolectricTestRunner.class)
public class NvramStatusTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own fixture and
     * server, which tearDown stops.
     */
    private final RmaListFixture fx = new RmaListFixture();

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void fetchButtonUpdatesNvramAndStatusOfCompletedRmas() throws Exception {
        fx.loginAndOpenList();
        RmaTransaction done = rma("SGR0001003");   // needs NVRAM; completed by a final submit
        done.setRmaHeaderStatus("R0008");
        done.setRmaHeaderStatusName("Repair Completed");
        RmaListFixture.save(done);
        synchronized (fx.server) {   // the back office has since captured its NVRAM and closed it
            for (JsonElement e : fx.server.state().getAsJsonArray("rmas")) {
                JsonObject info = e.getAsJsonObject().getAsJsonObject("rmaInformation");
                if (!info.get("rmaNumber").getAsString().equals("SGR0001003")) continue;
                e.getAsJsonObject().addProperty("nvRamCaptured", 1);
                info.addProperty("rmaHeaderStatus", "R0009");
                info.addProperty("rmaHeaderStatusName", "Closed");
            }
        }
        // Tab index 2 is the Completed tab, and its fragment is then found by class.
        fx.selectTab(2);
        CompletedRmaListFragment completed = fx.tab(CompletedRmaListFragment.class);
        View fetch = completed.getView().findViewById(R.id.fetchUpdateBtn);
        assertEquals(Arrays.asList("SGR0001003"), RmaListFixture.shown(completed));
        // The badge counts the one completed RMA, and the fetch button shows while it has no
        // NVRAM.
        assertEquals("1", fx.badge(2));
        assertEquals(View.VISIBLE, fetch.getVisibility());

        fetch.performClick();
        // The alarm and the enqueued job are run by hand, in this order, so the fetch has finished
        // before the asserts.
        RmaListFixture.fireAlarm(CheckNvramReceiver.class);
        RmaListFixture.runEnqueuedWork(FetchNvramService.class, FetchNvramService.JOB_ID,
                new Intent(RmaListFixture.app(), FetchNvramService.class).putExtra("showFeedback", true));

        assertEquals(Integer.valueOf(1), rma("SGR0001003").isNvRamCaptured());
        assertEquals("R0009", rma("SGR0001003").getRmaHeaderStatus());
        assertEquals("Closed", rma("SGR0001003").getRmaHeaderStatusName());
        assertEquals(Arrays.asList("SGR0001003"), RmaListFixture.shown(completed));
        // Once NVRAM is captured the badge is removed and the button is hidden.
        assertEquals(null, fx.badge(2));
        assertEquals(View.GONE, fetch.getVisibility());
    }
}
