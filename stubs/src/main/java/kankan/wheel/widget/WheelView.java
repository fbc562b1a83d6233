// Stand-in for the wheel widget library's WheelView: no drawn wheel; a text view showing the current
// item's text, which keeps the current item (within the adapter's range) and reports changes, animated
// moves (as scrolls) and clicks to its listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.a.b;

public class WheelView extends TextView {
    private b adapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(24);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setViewAdapter(b viewAdapter) {
        adapter = viewAdapter;
        int count = adapter == null ? 0 : adapter.i();
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        showCurrent();
    }

    public b getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.i() == 0)
            return;
        int newItem = Math.max(0, Math.min(index, adapter.i() - 1));
        if (newItem == currentItem)
            return;
        if (animated) {
            for (OnWheelScrollListener l : scrollingListeners)
                l.onScrollingStarted(this);
        }
        int oldItem = currentItem;
        currentItem = newItem;
        showCurrent();
        for (OnWheelChangedListener l : changingListeners)
            l.onChanged(this, oldItem, newItem);
        if (animated) {
            for (OnWheelScrollListener l : scrollingListeners)
                l.onScrollingFinished(this);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners))
            l.onItemClicked(this, currentItem);
        return true;
    }

    private void showCurrent() {
        CharSequence text = adapter == null ? null : adapter.f(currentItem);
        setText(text == null ? "" : text);
    }
}
