/*
 * Button that opens a DatePickerDialog when tapped and shows the chosen date as its own text, or a
 * placeholder while none is chosen. The date lives in one field: the dialog's callback writes it
 * through setDate, which redraws the text, and callers read it back with getDate. The button is
 * its own click listener and refuses any other. The date outlives view recreation through
 * SavedState, which parcels the Calendar.
 */
package sg.com.meldetix.rikki.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.rikki.R;

/**
 * Button that opens a date picker and shows the chosen date; the date counterpart of
 * TimePickerButton.
 */
public class DatePickerButton extends Button implements View.OnClickListener {

    /**
     * Null means no date chosen. It is shared by onClick, the dialog callback, getDate, setDate
     * and state save and restore.
     */
    private Calendar date = null;
    /**
     * Set only outside the layout editor. onClick builds the dialog from it.
     */
    private Context context;

    public DatePickerButton(Context context) {
        super(context);
        // In the layout editor the listener and placeholder text are skipped, so the view renders
        // without app setup.
        if (!isInEditMode()) {
            this.context = context;
            initializeDatePickerButton();
        }
    }

    public DatePickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.context = context;
            initializeDatePickerButton();
        }
    }

    public DatePickerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.context = context;
            initializeDatePickerButton();
        }
    }

    private void initializeDatePickerButton() {
        // This goes through super because this class's own setOnClickListener throws.
        super.setOnClickListener(this);
        setText(R.string.lb_select_date);
        setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The click must always open the picker, so another listener cannot replace it. Callers
        // read the result with getDate instead.
        throw new UnsupportedOperationException("Cannot set on click listener of date picker button");
    }

    @Override
    public void onClick(View v) {
        // With no date chosen yet, the dialog opens at today's date.
        Calendar c = date != null ? date : Calendar.getInstance();
        DatePickerDialog materialDatePicker = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // A fresh instance is built instead of mutating the previous one, so a
                        // Calendar a caller got from getDate or passed to setDate is never altered
                        // here. The time of day is set to midnight.
                        date = Calendar.getInstance();
                        // The picker's month is zero-based, like Calendar's, so it is passed on
                        // unchanged. Picking 5 March gives month 2, and date becomes 5 March
                        // 00:00:00.000.
                        date.set(year, month, dayOfMonth, 0, 0, 0);
                        date.set(Calendar.MILLISECOND, 0);
                        // This stores the same instance again; the call matters for the text
                        // refresh.
                        setDate(date);
                    }
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        materialDatePicker.show();
        // The dialog's buttons exist only once it has been shown, so these lines must follow
        // show().
        materialDatePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        materialDatePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * The chosen date, or null when none is set.
     */
    public Calendar getDate() {
        return date;
    }

    /**
     * Null is accepted and restores the placeholder text.
     */
    public void setDate(Calendar date) {
        this.date = date;
        refreshText();
    }

    private void refreshText() {
        if (date == null) {
            setText(R.string.lb_select_date);
        } else {
            setText(CDateUtil.calendarToDisplayDateString(date));
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.date = date;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state this class did not write goes straight to super.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        // The superclass state is restored before the date so the Button's own state is in place
        // before the text is set.
        super.onRestoreInstanceState(ss.getSuperState());

        date = ss.date;
        // The text is rebuilt here because the placeholder set at construction does not reflect
        // the restored date.
        refreshText();
    }

    /**
     * The Calendar is written as a Serializable, so any subclass held in date must itself
     * serialize.
     */
    static class SavedState extends BaseSavedState {
        Calendar date;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads must come in the same order as writeToParcel: superclass state first, then the
         * Calendar.
         */
        private SavedState(Parcel in) {
            super(in);
            date = (Calendar) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(date);
        }

        /**
         * Android rebuilds a SavedState from a Parcel through this static CREATOR field.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
