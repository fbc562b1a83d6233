/*
 * Handles the confirm button of a date-time dialog. It logs the text view's current text next to
 * the calendar's time, formatted with the given pattern, then hands that time to the optional date
 * callback.
 */
package xyz.brirador;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DateTimeConfirmListener implements DialogInterface.OnClickListener {
    private final TextView textView;
    private final SimpleDateFormat format;
    /**
     * Read only at click time, so the callback gets the calendar's state when confirm is pressed,
     * not its state at construction.
     */
    private final Calendar calendar;
    private final DialogHelper.OnDateSelectedListener callback;

    DateTimeConfirmListener(TextView textView, SimpleDateFormat format, Calendar calendar, DialogHelper.OnDateSelectedListener callback) {
        this.textView = textView;
        this.format = format;
        this.calendar = calendar;
        this. callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("","tvDateTime.text="+textView.getText()+", ts="+format.format(calendar.getTime()));

        // A null callback is allowed, and the click then only logs.
        if (callback != null) {
            callback.onDateSelected(calendar.getTime());
        }
    }
}
