/*
 * Receives the time chosen in the platform time picker and writes the hour and minute into the
 * calendar it shares with TimePickerClickListener. It then shows the calendar, formatted with the
 * given pattern, in the text view.
 */
package xyz.brirador;

import android.app.TimePickerDialog;
import android.util.Log;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TimePickerClickListener owner;
    private final Calendar calendar;
    private final TextView timeView;
    private final SimpleDateFormat timeFormat;

    TimeSetListener(TimePickerClickListener owner, Calendar calendar, TextView timeView, SimpleDateFormat timeFormat) {
        this.owner = owner;
        this.calendar = calendar;
        this.timeView = timeView;
        this.timeFormat = timeFormat;
    }

    // 点击确认按钮
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Log.d("", "showDateTimeDialog onTimeSet hourOfDay=" + hourOfDay + ", minute=" + minute);
        // The calendar is changed in place, so the next click opens the picker at this time. The
        // date, seconds and milliseconds are left as they were.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // The whole calendar is formatted, so the text follows the pattern and may include more
        // than the hour and minute.
        String timeStr = timeFormat.format(calendar.getTime());
        timeView.setText(timeStr);
    }
}
