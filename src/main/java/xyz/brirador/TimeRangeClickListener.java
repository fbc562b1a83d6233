/*
 * Opens the hour-minute wheel dialog for the search settings' time, starting from the owner's
 * openHour and openMinute. A TimeRangeListener stores the picked value back on the owner.
 */
package xyz.brirador;

import android.app.Activity;
import android.view.View;

class TimeRangeClickListener implements View.OnClickListener {
    final ActivitySearchShopSetting owner;
    private final Activity activity;

    TimeRangeClickListener(ActivitySearchShopSetting owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.WheelConfig conf=new DialogHelper.WheelConfig();
        conf.hour=owner.openHour;
        conf.minute=owner.openMinute;
        conf.hourMax=32;
        conf.minuteMin=0;
        // Together with the step below, minutes run from 0 to 55 in steps of 5, which gives twelve
        // positions.
        conf.minuteMax=55;
        conf.minuteStep=5;
        DialogHelper.showTimeWheelDialog(activity, conf, new TimeRangeListener(this));
    }
}
