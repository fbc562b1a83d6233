// Stand-in for the wheel widget library's OnWheelClickedListener: told when the wheel's item is clicked.
package kankan.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
