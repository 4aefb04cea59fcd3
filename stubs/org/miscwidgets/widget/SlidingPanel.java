// Stand-in for the miscwidgets sliding panel library: what Panel and OldPanel share, a vertical layout
// whose first child is the handle (when it has two or more children) and whose last child is the
// content; it opens and closes the content when asked or when the handle is tapped or dragged down.
// The panel takes each touch that starts on its shown handle, so a listener that the app puts on
// the handle (to keep touches from the views behind) leaves the taps and drags to the panel.
package org.miscwidgets.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

abstract class SlidingPanel extends LinearLayout {

    /** the library's default slide duration */
    private static final long DURATION = 750L;

    /** where the panel is, see {@link f} */
    public f a = f.c;

    View handle;
    View content;
    boolean open;
    boolean hiddenHandleOnClosed;
    private final HandleTouchListener handleTouch = new HandleTouchListener();
    private boolean touchOnHandle;

    SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        handle = count >= 2 ? getChildAt(0) : null;
        content = count >= 1 ? getChildAt(count - 1) : null;
        showState();
    }

    /** A touch that starts on the shown, enabled handle goes to the handle's gesture, not to the handle. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchOnHandle = handle != null && handle.isShown() && handle.isEnabled()
                    && event.getX() >= handle.getLeft() && event.getX() < handle.getRight()
                    && event.getY() >= handle.getTop() && event.getY() < handle.getBottom();
        }
        return touchOnHandle ? handleTouch.onTouch(handle, event) : super.dispatchTouchEvent(event);
    }

    /** A slide is a view animation: it stops, untold, once the panel is no longer drawn. */
    @Override
    protected void onDetachedFromWindow() {
        if (content != null) {
            content.animate().setListener(null);
            content.animate().cancel();
        }
        super.onDetachedFromWindow();
    }

    public View getHandle() {
        return handle;
    }

    /**
     * Opens or closes the content, sliding it when animate is set. Returns false when the panel is
     * already so or is busy animating.
     */
    public boolean a(boolean open, boolean animate) {
        if (open == this.open || a == f.a || a == f.b) {
            return false;
        }
        if (!open) {
            onStartClosing();
        }
        if (!animate || content == null) {
            finish(open);
            return true;
        }
        a = f.a;
        float height = contentHeight();
        if (open) {
            content.setTranslationY(height);
            content.setVisibility(VISIBLE);
            if (handle != null) {
                handle.setVisibility(VISIBLE);
            }
        }
        slide(open, open ? 0f : height);
        return true;
    }

    boolean isOpen() {
        return open;
    }

    void onStartClosing() {
    }

    void onDrag(float openFraction) {
    }

    abstract void onOpened();

    abstract void onClosed();

    private float contentHeight() {
        if (content.getHeight() > 0) {
            return content.getHeight();
        }
        content.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return content.getMeasuredHeight();
    }

    /**
     * The content only ever slides along Y toward the bottom; the real Panel also slides from the
     * top, left or right, as its position attribute says.
     */
    private void slide(final boolean open, float toY) {
        if (a != f.e) {
            a = f.b;
        }
        content.animate().translationY(toY).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.animate().setListener(null);
                finish(open);
            }
        });
    }

    private void finish(boolean open) {
        this.open = open;
        a = f.c;
        showState();
        if (open) {
            onOpened();
        } else {
            onClosed();
        }
    }

    private void showState() {
        if (content != null) {
            content.setTranslationY(0f);
            content.setVisibility(open ? VISIBLE : GONE);
        }
        if (handle != null && hiddenHandleOnClosed) {
            handle.setVisibility(open ? VISIBLE : GONE);
        }
    }

    /** A tap on the handle toggles the panel; a drag down moves the open content and closes it past half its height. */
    private final class HandleTouchListener implements OnTouchListener {
        private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        private float downY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (a == f.a || a == f.b || a == f.e) {
                return true;
            }
            float dy = event.getRawY() - downY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    moved = false;
                    a = f.d;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(dy) > touchSlop) {
                        moved = true;
                    }
                    if (moved && open && content != null) {
                        float height = content.getHeight();
                        float offset = Math.max(0f, Math.min(dy, height));
                        content.setTranslationY(offset);
                        onDrag(height > 0 ? 1f - offset / height : 1f);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    a = f.c;
                    if (!moved) {
                        SlidingPanel.this.a(!open, true);
                    } else if (open && content != null) {
                        float offset = content.getTranslationY();
                        if (offset > content.getHeight() / 2f) {
                            onStartClosing();
                            a = f.e;
                            slide(false, content.getHeight());
                        } else {
                            content.setTranslationY(0f);
                            onDrag(1f);
                        }
                    } else if (!open && dy < 0) {
                        SlidingPanel.this.a(true, true);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    a = f.c;
                    if (content != null) {
                        content.setTranslationY(0f);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
