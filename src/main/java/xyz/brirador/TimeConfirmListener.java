/*
 * Confirms a wheel time dialog by passing the hour and minute stored in the shared WheelConfig to
 * the time callback. It reads no wheels itself, so it reports whatever was last written into the
 * config, for example by the wheel listeners that share it. A null callback makes the click only
 * log.
 */
package xyz.brirador;

import android.content.DialogInterface;
import android.util.Log;

    class TimeConfirmListener implements DialogInterface.OnClickListener {
        private final DialogHelper.WheelConfig setting;
        private final DialogHelper.OnTimePickedListener callback;

        TimeConfirmListener(DialogHelper.WheelConfig setting, DialogHelper.OnTimePickedListener callback) {
            this.setting = setting;
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.d("","DialogInterface.OnClickListener.onClick data="+String.format("%02d:%02d", setting.hour, setting.minute));
            if(callback!=null){
                callback.onTimePicked(setting.hour,setting.minute);
            }
        }
    }
