// Stand-in for the wheel widget library's OnWheelScrollListener: told when a scroll starts and ends.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
