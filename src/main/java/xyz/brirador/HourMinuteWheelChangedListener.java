/*
 * Keeps the shared WheelConfig in step with the hour and minute wheels when their value changes
 * outside a scroll gesture. It works with WheelScrollListener on the same config object. That
 * listener raises changed while a scroll runs and recomputes the values on finish, so this one
 * only covers changes made while no scroll is in progress.
 */
package xyz.brirador;

import android.util.Log;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class HourMinuteWheelChangedListener implements OnWheelChangedListener {
    private final DialogHelper.WheelConfig setting;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;

    HourMinuteWheelChangedListener(DialogHelper.WheelConfig setting, WheelView hourWheel, WheelView minuteWheel) {
        this.setting = setting;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
    }

    /**
     * 在手指按下滚动时不触发changed事件，等到finished时触发即可
     * @param wheel WheelView
     * @param oldValue int
     * @param newValue int
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if(!setting.changed){
            setting.hourIndex =hourWheel.getCurrentItem();
            setting.minuteIndex =minuteWheel.getCurrentItem();
            setting.hour = setting.hourIndex;
            // The hour is the wheel index itself, while the minute index is scaled by the step, so
            // with minuteStep 5 an index of 3 gives 15 minutes.
            setting.minute = setting.minuteIndex * setting.minuteStep;
            Log.d("","OnWheelChangedListener.onChanged data="+String.format("%02d:%02d", setting.hour, setting.minute));
        }
    }
}
