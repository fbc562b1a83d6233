// Replacement of the wheel widget library's WheelView: a text view that shows the current item with
// two neighbours above and below it and that a finger turns. A drag (or fling) moves the current item
// by the rows moved, within the adapter's range, and reports the scroll's start and end and each change
// to its listeners; a tap on a row above or below the current one reports that row to the click listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends TextView {
    /** Rows shown on each side of the current item. */
    private static final int SIDE_ROWS = 2;
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private final GestureDetector gestures;
    private boolean scrolling;
    /** The current item when the finger went down. */
    private int scrollStartItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(24);
        setGravity(Gravity.CENTER);
        setLineHeight(Math.round(40 * getResources().getDisplayMetrics().density));
        setLines(2 * SIDE_ROWS + 1);
        gestures = new GestureDetector(context, new FingerListener());
        gestures.setIsLongpressEnabled(false);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        showCurrent();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0)
            return;
        // An index outside 0..count-1 is pulled to the nearest end here, while the library's
        // non-cyclic wheel ignores such an index and keeps its current item.
        int newItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (newItem == currentItem)
            return;
        // Nothing is animated here. The item jumps at once and the start and finish reports come
        // back to back, while the library scrolls the wheel and reports them as its scroll begins
        // and ends.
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
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (scrolling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            scrolling = false;
            for (OnWheelScrollListener l : scrollingListeners)
                l.onScrollingFinished(this);
        }
        return true;
    }

    private void showCurrent() {
        SpannableStringBuilder rows = new SpannableStringBuilder();
        for (int i = currentItem - SIDE_ROWS; i <= currentItem + SIDE_ROWS; i++) {
            CharSequence text = adapter == null ? null : adapter.getItemText(i);
            int start = rows.length();
            rows.append(text == null ? "" : text);
            if (i == currentItem)
                rows.setSpan(new StyleSpan(Typeface.BOLD), start, rows.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (i < currentItem + SIDE_ROWS)
                rows.append('\n');
        }
        setText(rows);
    }

    /** Drags and flings turn the wheel; a tap picks the row under the finger. */
    private class FingerListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!scrolling) {
                scrolling = true;
                scrollStartItem = currentItem;
                for (OnWheelScrollListener l : scrollingListeners)
                    l.onScrollingStarted(WheelView.this);
            }
            // e1 is the finger's down event: the rows it has moved up since then.
            setCurrentItem(scrollStartItem + Math.round((e1.getY() - e2.getY()) / getLineHeight()));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The wheel runs on for a quarter of a second's worth of the finger's speed.
            setCurrentItem(currentItem - Math.round(velocityY / 4 / getLineHeight()));
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int row = Math.round((e.getY() - getHeight() / 2f) / getLineHeight());
            int index = currentItem + row;
            if (row != 0 && adapter != null && index >= 0 && index < adapter.getItemsCount()) {
                for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners))
                    l.onItemClicked(WheelView.this, index);
            }
            return true;
        }
    }
}
