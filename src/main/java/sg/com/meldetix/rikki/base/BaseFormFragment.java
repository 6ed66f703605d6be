/*
 * Base for form fragments. It holds a title and a read-only flag for subclasses, can disable a
 * whole view tree, and can stamp the end time of the current repair on an RMA transaction. That
 * stamping step also marks the form status and saves the transaction through the session's RMA
 * controller. Subclasses must supply their parent form activity.
 */
package sg.com.meldetix.rikki.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sg.com.meldetix.rikki.activity.base.BaseFormActivity;
import sg.com.meldetix.rikki.database.model.RmaTransaction;

/**
 * Base fragment that determines the default behavior for all form fragment classes.
 */
public abstract class BaseFormFragment extends Fragment {

    /**
     * Set through setReadOnly; subclasses decide what it locks.
     */
    protected boolean readOnly;
    protected String formTitle;

    public abstract BaseFormActivity getParentActivity();

    public String getFormTitle() {
        return formTitle;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Disables all items in the view and descendant views.
     *
     * @param v View to disable
     */
    protected void disableAllViews(View v) {
        // A null view ends the recursion quietly.
        if (v == null) {
            return;
        }
        // List views and tab widgets are skipped, and so are all of their children, because the
        // recursion stops here.
        if (v instanceof ListView || v instanceof TabWidget) {
            return;
        }
        if (v instanceof ImageView) {
            v.setOnLongClickListener(null);
        } else if (v instanceof ListView) {
            v.setClickable(false);
        }
        // Each remaining view is disabled before its children are visited, depth first.
        v.setEnabled(false);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0, max = g.getChildCount(); i < max; ++i) {
                disableAllViews(g.getChildAt(i));
            }
        }
    }

    /**
     * Stamps the current time as the end date of the current repair, marks the form status
     * and saves the transaction.
     *
     * @param rmaTransaction the transaction to update
     * @return the current date and time for display
     */
    protected String getCurrentDateTime(RmaTransaction rmaTransaction) {

        // One Date instance feeds both strings and the return value, so they all show the same
        // instant.
        Date date = new Date();
        String endTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).format(date);
        // The hidden value uses a sortable format with seconds, while the display string stops at
        // minutes.
        String hiddenEndTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);

        // The repair time number picks which end-date field gets the stamp; it must be non-null
        // because equals is called on it, and any value other than "1" to "4" leaves every date
        // unchanged.
        if (rmaTransaction.getRepairTimeNumber().equals("1")) {
            rmaTransaction.setRepairEndDate(hiddenEndTimeStr);
            rmaTransaction.setRepairEndDateStr(endTimeStr);

        } else if (rmaTransaction.getRepairTimeNumber().equals("2")) {
            rmaTransaction.setRepairEndDate2(hiddenEndTimeStr);
            rmaTransaction.setRepairEndDate2Str(endTimeStr);

        } else if (rmaTransaction.getRepairTimeNumber().equals("3")) {
            rmaTransaction.setRepairEndDate3(hiddenEndTimeStr);
            rmaTransaction.setRepairEndDate3Str(endTimeStr);
        } else if (rmaTransaction.getRepairTimeNumber().equals("4")) {
            rmaTransaction.setRepairEndDate4(endTimeStr);
        }

        // Status 2 is set and the transaction is saved whichever branch ran, so the fragment must
        // be attached to an activity for getActivity.
        rmaTransaction.setFormStatus(2);
        Session.getInstance().getControllerHelper(getActivity()).getRmaController().saveRmaTransaction(rmaTransaction);

        // The returned string uses the same display pattern as endTimeStr.
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
        String dateTime = sdfDateTime.format(date);

        return dateTime;
    }


}
