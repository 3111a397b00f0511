/*
 * Draws a vertical picker that keeps one item, currentItem, centred in a highlighted band, with
 * two items visible above and below it. Touch handling turns drags into scrollBy calls, which move
 * a pixel offset and switch currentItem each time the offset passes half an item. Flings feed the
 * same method frame by frame from a Scroller. When scrolling stops the offset is reset to zero, so
 * the wheel rests on the current item. Every change of currentItem from scrolling, taps or
 * setCurrentItem goes through changeItem, which clamps or wraps the index and notifies the
 * listeners.
 */
package com.mivalio.timepick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.mivalio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows the adapter's items around the current one, which sits in the centre band.
 * Dragging or flinging scrolls it; tapping an item above or below the centre moves it there.
 */
public class WheelView extends View {

    /**
     * Number of rows in the measured height; it is odd so that one row sits in the centre.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem = 0;
    /**
     * When true, indices wrap around in both drawing and changeItem, so the first item follows the
     * last.
     */
    private boolean isCyclic = false;

    // distance in px the items are moved down from their resting place while scrolling
    private float scrollOffset = 0;
    /**
     * Row height in px, derived from the text size in init.
     */
    private int itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private int currentTextColor;
    private int otherTextColor;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Pixels a finger must move before a press becomes a drag.
     */
    private int touchSlop;
    private int minFlingVelocity;
    private float downY;
    private float lastTouchY;
    /**
     * Scroller position already applied, so each frame scrolls only by the difference.
     */
    private int lastFlingY;
    /**
     * True from the first move beyond touchSlop until the offset is reset.
     */
    private boolean isScrolling = false;

    /**
     * Runs once per animation frame while a fling lasts, then settles the wheel when the Scroller
     * is done.
     */
    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                scrollBy(y - lastFlingY);
                lastFlingY = y;
                postOnAnimation(this);
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Each row is 2.2 times the 18sp text size; for example, 18 px text gives rows of 39 px.
        itemHeight = (int) (textSize * 2.2f);
        currentTextColor = context.getResources().getColor(R.color.text_dark);
        otherTextColor = context.getResources().getColor(R.color.text_gray);
        bandPaint.setColor(context.getResources().getColor(R.color.widget_wheel_band));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // A new adapter with fewer items pulls the selection to its last item, and listeners are
        // not told about this change.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollOffset = 0;
        // The measured size depends on the adapter's widest label, so layout is requested again.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item; a cyclic wheel wraps the index around, others keep it within the items.
     */
    public void setCurrentItem(int index) {
        // Any partial scroll is dropped so the item lands exactly in the band.
        scrollOffset = 0;
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // The double modulo also handles negative indices; -1 among 12 items gives 11.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Listeners fire only on a real change, and they receive both the old and the new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    // moves the items by dy px; the item nearest the centre becomes the current one
    private void scrollBy(float dy) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollOffset += dy;
        // Half an item rounds up to a full step. With 40 px rows, an offset of 25 gives one step,
        // the item above becomes current, and the offset drops to -15, so the text does not jump.
        int steps = Math.round(scrollOffset / itemHeight);
        if (steps != 0) {
            // A positive offset moves the items down, which brings earlier items to the centre;
            // hence the subtraction.
            int target = currentItem - steps;
            if (!isCyclic) {
                target = Math.max(0, Math.min(target, count - 1));
                // At an end of a non-cyclic wheel, steps is cut to the move actually made, so the
                // remainder stays in the offset.
                steps = currentItem - target;
            }
            scrollOffset -= steps * itemHeight;
            changeItem(target);
        }
        // That remainder is then dropped, so a drag past the first or last item cannot pull it off
        // the band.
        if (!isCyclic && ((currentItem == 0 && scrollOffset > 0)
                || (currentItem == count - 1 && scrollOffset < 0))) {
            scrollOffset = 0;
        }
        invalidate();
    }

    private void startScrolling() {
        isScrolling = true;
    }

    private void finishScrolling() {
        // Ending a scroll drops the leftover offset, so the wheel rests on the item nearest the
        // centre.
        scrollOffset = 0;
        invalidate();
        isScrolling = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        // The width fits the widest label measured in '0' characters (at least two), plus half a
        // row of margin. resolveSize lets the parent's spec override both dimensions.
        int width = (int) (textPaint.measureText("0") * Math.max(maxLength, 2))
                + itemHeight / 2 + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // The band is drawn first so the text sits on top of it.
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Offset from the centre line to a baseline that centres the text vertically.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        // Draws three rows on each side. With five visible rows, this adds one extra row above and
        // below that slides into view while scrolling.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            textPaint.setColor(i == 0 ? currentTextColor : otherTextColor);
            // Each row sits i rows from the centre, shifted by the current scroll offset.
            canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + scrollOffset + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                removeCallbacks(flingRunnable);
                // A new touch stops a running fling and settles the wheel on the current item.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    finishScrolling();
                }
                downY = event.getY();
                lastTouchY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Small movements are ignored until they pass the touch slop, so a tap is not
                // taken for a drag.
                if (!isScrolling && Math.abs(y - downY) > touchSlop) {
                    startScrolling();
                }
                if (isScrolling) {
                    scrollBy(y - lastTouchY);
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isScrolling) {
                    // Velocity is measured in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastFlingY = 0;
                        // The limits are unbounded; clamping at the ends is done by scrollBy on
                        // each frame.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                        postOnAnimation(flingRunnable);
                    } else {
                        finishScrolling();
                    }
                } else {
                    // A tap selects the row under the finger; 1.4 rows below the centre rounds to
                    // 1 and selects the next item.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (rows != 0) {
                        setCurrentItem(currentItem + rows);
                    }
                    performClick();
                }
                // The tracker is recycled after every gesture and obtained again on the next one.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                finishScrolling();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }
}
