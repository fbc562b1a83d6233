/*
 * Tracks scroll gestures on the hour and minute wheels through the shared WheelConfig. changed is
 * raised when scrolling starts and lowered when it ends. At the end, both wheel indexes are read
 * and turned into an hour and a minute.
 */
package xyz.brirador;

import android.util.Log;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

class WheelScrollListener implements OnWheelScrollListener {
    private final DialogHelper.WheelConfig setting;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;

    WheelScrollListener(DialogHelper.WheelConfig setting, WheelView hourWheel, WheelView minuteWheel) {
        this.setting = setting;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        // While this is true, HourMinuteWheelChangedListener skips its updates.
        setting.changed = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Cleared before the recompute, so changes that arrive afterwards are handled by the
        // changed listener again.
        setting.changed = false;
        setting.hourIndex =hourWheel.getCurrentItem();
        setting.minuteIndex =minuteWheel.getCurrentItem();
        setting.hour = setting.hourIndex;
        // Uses the same mapping as the changed listener, so with minuteStep 5 an index of 7 gives
        // 35 minutes.
        setting.minute = setting.minuteIndex * setting.minuteStep;
        Log.d("","OnWheelScrollListener.onScrollingFinished data="+String.format("%02d:%02d", setting.hour, setting.minute));
    }
}
