/*
 * Opens the platform TimePickerDialog in 24-hour mode, seeded with the calendar's current hour and
 * minute. A TimeSetListener that shares the same calendar, text view and format writes the picked
 * time back into the calendar and the view.
 */
package xyz.brirador;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

// 时间控件的点击事件，弹出Android的系统时间设置对话框
class TimePickerClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Calendar calendar;
    private final TextView timeView;
    private final SimpleDateFormat timeFormat;

    TimePickerClickListener(Activity activity, Calendar calendar, TextView timeView, SimpleDateFormat timeFormat){
        this.activity = activity;
        this.calendar = calendar;
        this.timeView = timeView;
        this.timeFormat = timeFormat;
    }

    @Override
    public void onClick(View v) {
        // Reading HOUR_OF_DAY (0 to 23) matches the 24-hour flag, so a calendar at 15:40 opens the
        // dialog at 15:40 rather than at 3 PM.
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimeSetListener(this, calendar, timeView, timeFormat),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true);

        dialog.show();


    }
}
