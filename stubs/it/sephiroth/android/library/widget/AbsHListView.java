// Stand-in for the HListView library's AbsHListView (it.sephiroth.android.library.widget), which no registry
// serves: a horizontal adapter view that lays out its adapter's views side by side, scrolls them by drag and
// fling, tells its scroll listener (g) the scroll state and the first item shown, and its item click listener
// (o) the tapped item; a list given its size makes its item views when it is laid out. aj and p() are the
// library's data-changed flag and remember-position call.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Keeps every item view it makes, with their left edges and widths, and makes more only as far as
 * scrolling, measuring or a selection needs. Drags and flings move a single scroll offset, which
 * the next layout clamps and turns into the item views it attaches. The data-changed flag and the
 * remembered position hold across calls until the next measure or layout uses them. Unlike the
 * library, this stub passes no scrap views to the adapter, stops a fling hard at either end with
 * no overscroll, and draws no selector.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    private static final int SCROLL_STATE_FLING = 2;

    /** Layout parameters of the list's item views: as wide as they want, as high as the list. */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams() {
            super(WRAP_CONTENT, MATCH_PARENT);
        }

        LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Set when the adapter's data changed: the next layout binds every made item view again. */
    public boolean aj;

    ListAdapter adapter;

    /** Item views made so far, by adapter position, with their left edge and width in the content. */
    private final ArrayList<View> itemViews = new ArrayList<View>();
    private final ArrayList<Integer> itemLefts = new ArrayList<Integer>();
    private final ArrayList<Integer> itemWidths = new ArrayList<Integer>();

    /** How far the content is scrolled from its start, in pixels. */
    private int scrollOffset;
    private int firstPosition;
    private int selectedPosition = INVALID_POSITION;

    /** Position and offset into it remembered by p(), restored by the next layout. */
    private int syncPosition = INVALID_POSITION;
    private int syncOffset;

    private g scrollListener;
    private o itemClickListener;
    private int scrollState = SCROLL_STATE_IDLE;

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;
    private float downX;
    private float lastX;
    private boolean dragging;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            aj = true;
            p();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            clearItems();
            requestLayout();
        }
    };

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int target = scroller.getCurrX();
                int clamped = clampOffset(target);
                scrollToOffset(clamped);
                if (clamped != target || scroller.isFinished()) {
                    scroller.forceFinished(true);
                    reportScrollState(SCROLL_STATE_IDLE);
                } else {
                    postOnAnimation(this);
                }
            } else {
                reportScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public AbsHListView(Context context) {
        this(context, null);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        clearItems();
        scrollOffset = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        requestLayout();
        invalidate();
    }

    public void setOnScrollListener(g listener) {
        scrollListener = listener;
    }

    public void setOnItemClickListener(o listener) {
        itemClickListener = listener;
    }

    /** Remembers the first item shown and how far into it the list is scrolled, for the next layout. */
    public void p() {
        if (firstPosition < itemLefts.size()) {
            syncPosition = firstPosition;
            syncOffset = scrollOffset - itemLefts.get(firstPosition);
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        return firstPosition + getChildCount() - 1;
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        int index = selectedPosition - firstPosition;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        fillTo(Integer.MAX_VALUE, position);
        if (position >= 0 && position < itemLefts.size()) {
            scrollToOffset(clampOffset(itemLefts.get(position)));
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = false;
        if (itemClickListener != null) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            itemClickListener.a(view);
            handled = true;
        }
        return super.performItemClick(view, position, id) || handled;
    }

    /** Scrolls the list smoothly to the given offset from the start of its content. */
    void smoothScrollToOffset(int offset) {
        scroller.forceFinished(true);
        removeCallbacks(scrollRunnable);
        scroller.startScroll(scrollOffset, 0, clampOffset(offset) - scrollOffset, 0);
        reportScrollState(SCROLL_STATE_FLING);
        postOnAnimation(scrollRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();

        int contentHeight = heightMode == MeasureSpec.UNSPECIFIED ? 0 : heightSize - verticalPadding;
        int childHeightMode = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
        int visibleWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - horizontalPadding;
        // a list given its size makes its item views when it is laid out, where their adapter may
        // read the list's own size
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            if (aj) {
                rebindItems();
            }
            measureItemsTo(visibleWidth, contentHeight, childHeightMode);
        }

        int tallest = 0;
        int contentWidth = 0;
        for (int i = 0; i < itemViews.size(); i++) {
            tallest = Math.max(tallest, itemViews.get(i).getMeasuredHeight());
            contentWidth = itemLefts.get(i) + itemWidths.get(i);
        }
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widthMode == MeasureSpec.AT_MOST ? Math.min(widthSize, contentWidth + horizontalPadding)
                : contentWidth + horizontalPadding;
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : heightMode == MeasureSpec.AT_MOST ? Math.min(heightSize, tallest + verticalPadding)
                : tallest + verticalPadding;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < itemViews.size(); i++) {
            measureItem(i, contentHeight, MeasureSpec.EXACTLY);
        }
        if (aj) {
            rebindItems();
        }
        if (syncPosition != INVALID_POSITION) {
            fillTo(Integer.MAX_VALUE, syncPosition);
            if (syncPosition < itemLefts.size()) {
                scrollOffset = itemLefts.get(syncPosition) + syncOffset;
            }
            syncPosition = INVALID_POSITION;
        }
        scrollOffset = clampOffset(scrollOffset);
        layoutItems();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = !scroller.isFinished();
                if (dragging) {
                    scroller.forceFinished(true);
                    removeCallbacks(scrollRunnable);
                    reportScrollState(SCROLL_STATE_TOUCH_SCROLL);
                }
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    reportScrollState(SCROLL_STATE_TOUCH_SCROLL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    recycleVelocityTracker();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    removeCallbacks(scrollRunnable);
                    dragging = true;
                    reportScrollState(SCROLL_STATE_TOUCH_SCROLL);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    lastX = x;
                    reportScrollState(SCROLL_STATE_TOUCH_SCROLL);
                }
                if (dragging) {
                    scrollToOffset(clampOffset(scrollOffset + (int) (lastX - x)));
                    lastX = x;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minimumFlingVelocity) {
                        fillTo(Integer.MAX_VALUE, itemViews.size());
                        // Zero overscroll range: the fling stops at 0 or maxOffset(), where the
                        // library can overscroll and show an edge glow.
                        scroller.fling(scrollOffset, 0, -velocity, 0, 0, Math.max(0, maxOffset()), 0, 0);
                        reportScrollState(SCROLL_STATE_FLING);
                        postOnAnimation(scrollRunnable);
                    } else {
                        reportScrollState(SCROLL_STATE_IDLE);
                    }
                } else {
                    int position = positionAt(ev.getX());
                    if (position != INVALID_POSITION) {
                        View child = getChildAt(position - firstPosition);
                        performItemClick(child, position, adapter.getItemId(position));
                    }
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    reportScrollState(SCROLL_STATE_IDLE);
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(scrollRunnable);
        scroller.forceFinished(true);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void reportScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.a(state);
            }
        }
    }

    private int positionAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                return firstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    private int visibleWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /** The largest scroll offset the item views made so far allow. */
    private int maxOffset() {
        int size = itemViews.size();
        int contentWidth = size == 0 ? 0 : itemLefts.get(size - 1) + itemWidths.get(size - 1);
        return contentWidth - visibleWidth();
    }

    private int clampOffset(int offset) {
        fillTo(offset + visibleWidth(), 0);
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    private void scrollToOffset(int offset) {
        if (offset != scrollOffset) {
            scrollOffset = offset;
            layoutItems();
            invalidate();
        }
    }

    private void clearItems() {
        removeAllViewsInLayout();
        itemViews.clear();
        itemLefts.clear();
        itemWidths.clear();
        firstPosition = 0;
        aj = false;
    }

    /** Asks the adapter again for every item view made so far, passing the old view for reuse. */
    private void rebindItems() {
        aj = false;
        int count = getCount();
        while (itemViews.size() > count) {
            int last = itemViews.size() - 1;
            View view = itemViews.remove(last);
            itemLefts.remove(last);
            itemWidths.remove(last);
            if (view.getParent() == this) {
                removeViewInLayout(view);
            }
        }
        for (int i = 0; i < itemViews.size(); i++) {
            View old = itemViews.get(i);
            View view = adapter.getView(i, old, this);
            if (view != old) {
                if (old.getParent() == this) {
                    removeViewInLayout(old);
                }
                itemViews.set(i, view);
            }
        }
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < itemViews.size(); i++) {
            measureItem(i, contentHeight, getHeight() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
    }

    /** Makes item views until the content reaches right, or the given position is made. */
    private void fillTo(int right, int position) {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int count = getCount();
        int heightMode = getHeight() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
        while (itemViews.size() < count) {
            int size = itemViews.size();
            int contentRight = size == 0 ? 0 : itemLefts.get(size - 1) + itemWidths.get(size - 1);
            if (contentRight >= right && size > position) {
                break;
            }
            makeItem(size, contentHeight, heightMode);
        }
    }

    private void measureItemsTo(int right, int contentHeight, int heightMode) {
        for (int i = 0; i < itemViews.size(); i++) {
            measureItem(i, contentHeight, heightMode);
        }
        int count = getCount();
        while (itemViews.size() < count) {
            int size = itemViews.size();
            int contentRight = size == 0 ? 0 : itemLefts.get(size - 1) + itemWidths.get(size - 1);
            if ((long) contentRight >= (long) scrollOffset + right) {
                break;
            }
            makeItem(size, contentHeight, heightMode);
        }
    }

    private void makeItem(int position, int contentHeight, int heightMode) {
        // Always asks for a fresh view, while the library passes a recycled scrap view as the
        // convert view when one is free.
        View view = adapter.getView(position, null, this);
        itemViews.add(view);
        itemLefts.add(0);
        itemWidths.add(0);
        measureItem(position, contentHeight, heightMode);
    }

    private void measureItem(int position, int contentHeight, int heightMode) {
        View view = itemViews.get(position);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams();
            view.setLayoutParams(lp);
        }
        int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (lp.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (contentHeight <= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, heightMode);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
        }
        view.measure(widthSpec, heightSpec);
        itemWidths.set(position, view.getMeasuredWidth());
        for (int i = Math.max(1, position); i < itemViews.size(); i++) {
            itemLefts.set(i, itemLefts.get(i - 1) + itemWidths.get(i - 1));
        }
    }

    /** Attaches the item views that the visible part of the content shows and places them. */
    private void layoutItems() {
        int left = scrollOffset;
        int right = scrollOffset + visibleWidth();
        fillTo(right, 0);
        int first = INVALID_POSITION;
        int last = INVALID_POSITION;
        for (int i = 0; i < itemViews.size(); i++) {
            int itemLeft = itemLefts.get(i);
            if (itemLeft + itemWidths.get(i) > left && itemLeft < right) {
                if (first == INVALID_POSITION) {
                    first = i;
                }
                last = i;
            }
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = itemViews.indexOf(child);
            if (position < first || position > last) {
                removeViewInLayout(child);
            }
        }
        if (first == INVALID_POSITION) {
            firstPosition = 0;
        } else {
            firstPosition = first;
            for (int i = first; i <= last; i++) {
                View view = itemViews.get(i);
                if (view.getParent() != this) {
                    addViewInLayout(view, i - first, view.getLayoutParams(), true);
                }
                int childLeft = getPaddingLeft() + itemLefts.get(i) - scrollOffset;
                int childTop = getPaddingTop();
                view.layout(childLeft, childTop, childLeft + view.getMeasuredWidth(), childTop + view.getMeasuredHeight());
            }
        }
        if (scrollListener != null) {
            scrollListener.b(firstPosition);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
