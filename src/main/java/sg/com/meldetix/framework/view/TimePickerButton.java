/*
 * Button that opens a 24-hour time picker dialog when tapped and shows the chosen time as its
 * label. The selection lives in one Calendar field. Picking a time, calling setTime and restoring
 * saved state all update it and redraw the label, but only the first two notify the registered
 * listener. The selection is written into a SavedState parcel so it survives view recreation.
 */
package sg.com.meldetix.framework.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.rms.R;

public class TimePickerButton extends Button implements View.OnClickListener {

    /**
     * Null means nothing has been chosen yet, and the label then shows the select-time prompt.
     */
    private Calendar time = null;
    private Context context;
    private OnTimeSetListener onTimeSetListener;

    public TimePickerButton(Context context) {
        super(context);
        // In the layout editor preview, setup is skipped, so context stays null and no click
        // handler or label is installed.
        if (!isInEditMode()) {
            this.context = context;
            initializeTimePickerButton();
        }
    }

    public TimePickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.context = context;
            initializeTimePickerButton();
        }
    }

    public TimePickerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.context = context;
            initializeTimePickerButton();
        }
    }

    private void initializeTimePickerButton() {
        // Registers through super because this class's own setOnClickListener override always
        // throws.
        super.setOnClickListener(this);
        setText(R.string.lb_select_time);
        setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Blocking outside listeners keeps the dialog-opening handler as the only click behaviour.
        throw new UnsupportedOperationException("Cannot set on click listener of time picker button");
    }

    @Override
    public void onClick(View v) {
        // The dialog opens on the current selection, or on the present clock time when none is
        // set.
        Calendar c = time != null ? time : Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // A fresh Calendar carries today's date, so any earlier date part is
                        // dropped; seconds are zeroed but milliseconds keep the current value.
                        time = Calendar.getInstance();
                        time.set(Calendar.HOUR_OF_DAY, hour);
                        time.set(Calendar.MINUTE, minute);
                        time.set(Calendar.SECOND, 0);
                        // Going through setTime updates the label and fires the listener.
                        setTime(time);
                    }
                },
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true);
        timePickerDialog.show();
        // Dialog buttons exist only after show(), so recolouring must follow it.
        timePickerDialog.getButton(TimePickerDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        timePickerDialog.getButton(TimePickerDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public Calendar getTime() {
        return time;
    }

    public void setTime(Calendar time) {
        this.time = time;
        refreshText();
        // The listener also fires when null is passed, and is skipped when none is registered.
        if (onTimeSetListener != null) {
            onTimeSetListener.onTimeSet(time);
        }
    }

    private void refreshText() {
        if (time == null) {
            setText(R.string.lb_select_time);
        } else {
            setText(CDateUtil.calendarToDisplayTimeString(time));
        }
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        onTimeSetListener = listener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.time = time;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States not produced by this class's onSaveInstanceState go straight to the parent.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Restoring sets the field directly rather than through setTime, so the listener is not
        // notified.
        time = ss.time;
        refreshText();
    }

    static class SavedState extends BaseSavedState {
        Calendar time;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read order must mirror writeToParcel: parent fields first, then the Calendar as a
            // serialized object.
            time = (Calendar) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(time);
        }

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

    public interface OnTimeSetListener {
        void onTimeSet(Calendar time);
    }

}
