/*
 * Stand-in for the kankan wheel widget library, which no package registry serves: written for
 * this project from what make.java calls.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * A vertical wheel that shows its adapter's items around the current one. A drag moves the
 * current item one step per item height, a tap tells the clicking listeners which item was hit.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private NumericWheelAdapter viewAdapter;
    private int currentItem;
    private boolean isCyclic;
    private boolean isScrolling;
    private float downY, lastY;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index and tells the changing listeners. */
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** With animated, the move is told to the scrolling listeners as a scroll. */
    public void setCurrentItem(int index, boolean animated) {
        // Here an animated move happens at once, firing started, changed and finished within one
        // call, while the library scrolls through its scroller over later frames.
        if (!animated) {
            moveTo(index);
            return;
        }
        startScrolling();
        moveTo(index);
        finishScrolling();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** The item index, wrapped when cyclic, else kept within the items; -1 when there is none. */
    private int itemAt(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) return -1;
        if (isCyclic) return (index % count + count) % count;
        // Here a non-cyclic index out of range is clamped to the nearest end, while the library's
        // setCurrentItem ignores such an index and keeps the current item.
        return Math.max(0, Math.min(count - 1, index));
    }

    private void moveTo(int index) {
        int newItem = itemAt(index);
        if (newItem < 0 || newItem == currentItem) return;
        int oldItem = currentItem;
        currentItem = newItem;
        for (OnWheelChangedListener listener : changingListeners) listener.onChanged(this, oldItem, newItem);
        invalidate();
    }

    private void startScrolling() {
        isScrolling = true;
        for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
    }

    private void finishScrolling() {
        isScrolling = false;
        for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(this);
    }

    private float itemHeight() {
        return Math.max(1f, getHeight() / (float) VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewAdapter == null) return;
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(0x40FFFFFF);
        canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        paint.setTextSize(itemHeight * 0.6f);
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (!isCyclic && (index < 0 || index >= viewAdapter.getItemsCount())) continue;
            paint.setColor(offset == 0 ? Color.WHITE : Color.GRAY);
            float baseline = centerY + offset * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(viewAdapter.getItemText(itemAt(index)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isScrolling && Math.abs(y - downY) > touchSlop) startScrolling();
                if (isScrolling) {
                    // Dragging up brings the following items to the center.
                    int items = (int) ((lastY - y) / itemHeight());
                    if (items != 0) {
                        moveTo(currentItem + items);
                        lastY -= items * itemHeight();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isScrolling) {
                    finishScrolling();
                } else {
                    int index = itemAt(currentItem + Math.round((y - getHeight() / 2f) / itemHeight()));
                    for (OnWheelClickedListener listener : clickingListeners) listener.onItemClicked(this, index);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (isScrolling) finishScrolling();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
