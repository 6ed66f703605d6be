package sg.com.meldetix.rikki.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.fragment.CustomerInfoFragment;
import sg.com.meldetix.rikki.fragment.MachineInfoFragment;
import sg.com.meldetix.rikki.fragment.OpenRmaListFragment;
import sg.com.meldetix.rikki.fragment.RmaInfoFragment;
import stubs.server.BackendServer;

/** J17-J21, J26: the RMA form's information tabs on RMAs downloaded from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RmaFormInfoTabsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ J17

    @Test
    public void openTabCardOpensFormWithTabsForTheKindAndReadOnlyMachineAndCustomer() {
        RMAListActivity list = loginAsTan();
        RmaFormActivity form = openFromOpenTab(list, "SGR0001002");

        assertEquals(titles(form, R.string.lbl_machine_info, R.string.lbl_customer_info, R.string.lbl_rma_info,
                R.string.lbl_appointment_date_time, R.string.lbl_meter_reading_information, R.string.lbl_part_change_info,
                R.string.lbl_repair_activity, R.string.lbl_notes, R.string.lbl_confirmation), tabTitles(form));
        View machine = tab(form, MachineInfoFragment.class).getView();
        EditText serial = machine.findViewById(R.id.etSerialNumber);
        assertEquals("W3PL000871", serial.getText().toString());
        assertEquals("WorkForce Pro WF-C5890", text(machine, R.id.etModelDescription));
        assertEquals("CT-7781", text(machine, R.id.etContractNumber));
        assertFalse(serial.isEnabled());
        View customer = tab(form, CustomerInfoFragment.class).getView();
        assertEquals("Kumar Logistics", text(customer, R.id.etCompanyName));
        assertEquals("PrintCare Partners", text(customer, R.id.etCompanyNameSecondary));
        assertFalse(customer.findViewById(R.id.etCompanyName).isEnabled());
    }

    // ------------------------------------------------------------------ helpers

    /** Installation code and login as tan, then waits for the list to download tan's open RMAs. */
    private RMAListActivity loginAsTan() {
        Activity code = Robolectric.buildActivity(InstallationCodeActivity.class).setup().get();
        ((EditText) code.findViewById(R.id.etInitialCode)).setText("SG2024");
        code.findViewById(R.id.btnSubmit).performClick();
        Activity login = AppTestSupport.launch(awaitStarted());
        ((EditText) login.findViewById(R.id.etUsername)).setText("tan");
        ((EditText) login.findViewById(R.id.etPassword)).setText("tan123");
        login.findViewById(R.id.btnLogin).performClick();
        RMAListActivity list = AppTestSupport.launch(awaitStarted());
        AppTestSupport.await(() -> stored("SGR0001001") != null && stored("SGR0001002") != null && stored("SGR0001003") != null);
        return list;
    }

    private static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        AppTestSupport.await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        return next[0];
    }

    /** Clicks the RMA's card on the list's Open tab and opens the form it starts. */
    private static RmaFormActivity openFromOpenTab(RMAListActivity list, String rmaNumber) {
        AppTestSupport.await(() -> true);
        ((ViewPager) list.findViewById(R.id.container)).setCurrentItem(1);
        RecyclerView cards = tab(list, OpenRmaListFragment.class).getView().findViewById(R.id.recycleView);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 20000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (rmaNumber.equals(((TextView) card.findViewById(R.id.tvRmaNumber)).getText().toString())) {
                card.performClick();
                return awaitForm(AppTestSupport.nextStarted());
            }
        }
        throw new AssertionError("no card for " + rmaNumber);
    }

    private static RmaFormActivity awaitForm(Intent intent) {
        RmaFormActivity form = AppTestSupport.launch(intent);
        ViewPager pager = form.findViewById(R.id.container);
        AppTestSupport.await(() -> pager.getAdapter().getCount() > 0);
        return form;
    }

    private static <T extends Fragment> T tab(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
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
        return Session.getInstance().getControllerHelper(org.robolectric.RuntimeEnvironment.getApplication())
                .getRmaController().getRmaByRmaNumber(rmaNumber);
    }
}
