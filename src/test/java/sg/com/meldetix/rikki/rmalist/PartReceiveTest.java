/*
 * Robolectric tests of the Parts tab (tab 0) of the RMA list, run against the stub backend server
 * that the shared fixture starts. Each test logs in, opens the list, taps cards and the submit
 * button in the fragment's real views and confirms the latest dialog. It then waits until the
 * server's JSON state, the on-screen list and the local part tables agree. The tests read and
 * change the server's state only inside a block synchronized on the server object. The two helpers
 * at the bottom copy the received parts out and lay the cards out before fetching one by position.
 */
package sg.com.meldetix.rikki.rmalist;

import static org.junit.Assert.assertEquals;
import static sg.com.meldetix.rikki.rmalist.RmaListFixture.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.database.model.PartReceiveInformation;
import sg.com.meldetix.rikki.fragment.PartReceiveListFragment;

/** The Parts tab lists the parts the server holds for tan; selected cards are confirmed as received. */
@RunWith(RobolectricTestRunner.class)
public class PartReceiveTest {

    /**
     * A new fixture for each test instance: its constructor resets the app singletons, clears the
     * purge schedule flag and starts a new server, so every test begins on a fresh device and
     * server.
     */
    private final RmaListFixture fx = new RmaListFixture();

    @After
    public void tearDown() {
        // Stops the server this test's fixture started, so the next test's fixture can start its
        // own.
        fx.stop();
    }

    @Test
    public void selectedPartIsRecordedAsReceivedAndLeavesTheList() {
        fx.loginAndOpenList();
        PartReceiveListFragment parts = fx.tab(PartReceiveListFragment.class);
        // Before any action the server holds two parts awaiting receipt for the logged-in user,
        // shown in this order, and the tab 0 badge counts them.
        assertEquals(Arrays.asList("SGR0001001", "SGR0001003"), RmaListFixture.shown(parts));
        assertEquals("2", fx.badge(0));

        // A tap on a card's content view toggles its selection, and with one card selected the
        // submit button appears, as the next test checks.
        card(parts, 0).findViewById(R.id.contentView).performClick();
        parts.getView().findViewById(R.id.submitSelectedBtn).performClick();
        // Submitting asks for confirmation first, and nothing is sent until the dialog's positive
        // button is pressed.
        RmaListFixture.confirmLatestDialog();
        // Waits for both sides, one record on the server and one card left, and also for
        // background tasks to go idle before the asserts read any state.
        RmaListFixture.await(() -> receivedOnServer().size() == 1 && RmaListFixture.shown(parts).size() == 1);

        assertEquals("SGR0001001", receivedOnServer().get(0).getAsJsonObject().get("rmaNumber").getAsString());
        assertEquals(20, receivedOnServer().get(0).getAsJsonObject().get("itemLineNumber").getAsInt());
        assertEquals(Arrays.asList("SGR0001003"), RmaListFixture.shown(parts));
        // With one part left, the tab 0 badge drops from 2 to 1.
        assertEquals("1", fx.badge(0));
        // Locally, the part info row for that RMA and line now has the running status name RCVD.
        assertEquals("RCVD", helper().getPartInfoController().getPartInfoByLineNumber("SGR0001001", 20).getRunningStatusName());
    }

    @Test
    public void submitButtonStaysHiddenUntilACardIsSelected() {
        fx.loginAndOpenList();
        PartReceiveListFragment parts = fx.tab(PartReceiveListFragment.class);
        View submit = parts.getView().findViewById(R.id.submitSelectedBtn);
        // With nothing selected the submit button is GONE, so it takes no layout space.
        assertEquals(View.GONE, submit.getVisibility());

        View content = card(parts, 1).findViewById(R.id.contentView);
        content.performClick();
        assertEquals(View.VISIBLE, submit.getVisibility());
        // A second tap on the same card deselects it, and with no selection left the button hides
        // again.
        content.performClick();
        assertEquals(View.GONE, submit.getVisibility());
    }

    @Test
    public void refusedReceiptLeavesThePartsAsTheyWere() {
        fx.loginAndOpenList();
        PartReceiveListFragment parts = fx.tab(PartReceiveListFragment.class);
        card(parts, 0).findViewById(R.id.contentView).performClick();
        // The part is removed on the server after the card was selected but before the submit, so
        // the receipt is refused when it arrives.
        synchronized (fx.server) {
            fx.server.state().getAsJsonArray("partsAwaitingReceipt").remove(0);   // received elsewhere meanwhile
        }

        parts.getView().findViewById(R.id.submitSelectedBtn).performClick();
        RmaListFixture.confirmLatestDialog();
        // A condition of true only waits for the tasks set off by the confirm to go idle.
        RmaListFixture.await(() -> true);

        assertEquals(0, receivedOnServer().size());
        assertEquals(Arrays.asList("SGR0001001", "SGR0001003"), RmaListFixture.shown(parts));
        // Both parts stay stored for user 101, so a refused receipt deletes nothing locally.
        assertEquals(2, helper().getPartReceiveController().getPartReceiveListByUserId(101).size());
    }

    @Test
    public void refreshKeepsThePartsOfOtherUsers() {
        fx.loginAndOpenList();
        PartReceiveInformation others = new PartReceiveInformation();
        others.setRmaNumber("SGR0001006");
        others.setItemLineNumber(10L);
        others.setUserId(102);   // lim's, from an earlier login on this device
        // Saved straight through the controller and never sent to the server, so only the refresh
        // below could remove it.
        helper().getPartReceiveController().save(others);

        // Refreshes the pending parts by calling the activity directly, without a tap in the UI.
        fx.list.downloadPendingPartReceive(false);
        RmaListFixture.await(() -> true);

        // The other user's row survives the refresh, and the current user's two parts are stored
        // again beside it.
        assertEquals(1, helper().getPartReceiveController().getPartReceiveListByUserId(102).size());
        assertEquals(2, helper().getPartReceiveController().getPartReceiveListByUserId(101).size());
    }

    private JsonArray receivedOnServer() {
        synchronized (fx.server) {
            // deepCopy gives the caller a snapshot, so asserts can read it outside the lock
            // without seeing later changes made by the server.
            return fx.server.state().getAsJsonArray("receivedParts").deepCopy();
        }
    }

    private static View card(PartReceiveListFragment parts, int index) {
        RmaListFixture.shown(parts);   // lays the cards out
        // getChildAt indexes laid-out child views, so an index reaches a card only if that card
        // fits in the 1080 by up to 20000 pixel layout that shown() applies.
        return ((RecyclerView) parts.getView().findViewById(R.id.recycleView)).getChildAt(index);
    }
}
