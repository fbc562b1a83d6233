// Stand-in for the ad SDK's AdView: no ad network; a grey bar with the word "广告" takes the ad's place
// and reports onAdReady to its listener once it is attached to a window.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdViewListener listener;
    private boolean reported;

    public AdView(Context context) {
        super(context);
        setText("广告");
        setTextSize(16);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && !reported) {
            reported = true;
            // Only onAdReady is ever reported, once per view; the SDK also reports onAdShow or
            // onAdFailed, which never come here.
            listener.onAdReady(this);
        }
    }
}
