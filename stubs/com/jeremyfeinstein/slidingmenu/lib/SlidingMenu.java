// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which no registry serves: the activity's content slides to the side to show a menu behind it and slides back; the menu ends where the slid content begins; called members only.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Opens the menu by moving the above layer aside by the width less the behind offset, darkens the
 * closed menu through alpha and draws the shadow at the moved edge; unlike the library's view, the
 * content does not follow the finger during a drag.
 */
public class SlidingMenu extends RelativeLayout {

    /** The menu lies to the left of the content. */
    public static final int LEFT = 0;

    /** Only a drag that starts at the left margin of the content opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;

    /** The menu slides the activity's content view, below the title bar. */
    public static final int SLIDING_CONTENT = 1;

    private static final int SLIDE_MILLIS = 250;
    private static final int MARGIN_DIP = 48;
    private static final int DRAG_DIP = 16;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private View menu;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;
    private float downX;
    private boolean dragFromMargin;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /**
     * Only LEFT is accepted; the library also takes RIGHT and LEFT_RIGHT.
     */
    public void setMode(int mode) {
        if (mode != LEFT) {
            throw new IllegalArgumentException("only a menu on the left is supported");
        }
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** Width of the content that stays visible while the menu is open: the menu is narrower by it. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        ((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
        behind.requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    /** How much the menu is darkened while it is closed, from 0 to 1. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        if (!menuShowing) {
            behind.setAlpha(1f - fadeDegree);
        }
    }

    /**
     * Puts the menu into the activity: with SLIDING_CONTENT the activity's content view moves into
     * this layout and this layout takes its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // Only SLIDING_CONTENT is accepted; the library also takes SLIDING_WINDOW.
        if (slideStyle != SLIDING_CONTENT) {
            throw new IllegalArgumentException("only SLIDING_CONTENT is supported");
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            above.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu layout behind the content. */
    public void setMenu(int resId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(resId, behind, true);
        menu = behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
    }

    public View getMenu() {
        return menu;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Whether the content can be dragged aside with a finger. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    /** Slides the content aside so that the menu shows. */
    public void showMenu(boolean animate) {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        slideTo(Math.max(0, getWidth() - behindOffset), 1f, animate, new Runnable() {
            @Override
            public void run() {
                if (onOpenedListener != null) {
                    onOpenedListener.onOpened();
                }
            }
        });
    }

    /** Slides the content back over the menu. */
    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slideTo(0, 1f - fadeDegree, animate, new Runnable() {
            @Override
            public void run() {
                behind.setVisibility(View.INVISIBLE);
                if (onClosedListener != null) {
                    onClosedListener.onClosed();
                }
            }
        });
    }

    private void slideTo(float x, float behindAlpha, boolean animate, final Runnable done) {
        above.animate().cancel();
        behind.animate().cancel();
        if (animate) {
            behind.animate().alpha(behindAlpha).setDuration(SLIDE_MILLIS);
            above.animate().translationX(x).setDuration(SLIDE_MILLIS).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    above.animate().setListener(null);
                    invalidate();
                    done.run();
                }
            });
        } else {
            behind.setAlpha(behindAlpha);
            above.setTranslationX(x);
            invalidate();
            done.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                float margin = MARGIN_DIP * getResources().getDisplayMetrics().density;
                // Any touch mode other than TOUCHMODE_MARGIN turns dragging off here, while the
                // library's TOUCHMODE_FULLSCREEN lets a drag start anywhere on the content.
                dragFromMargin = slidingEnabled && !menuShowing && touchModeAbove == TOUCHMODE_MARGIN && x <= margin;
                // While the menu is open, a touch on the visible part of the content closes it.
                return menuShowing && x >= above.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                return dragFromMargin && x - downX > DRAG_DIP * getResources().getDisplayMetrics().density;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Nothing moves until the finger lifts: a margin drag then opens the menu in full, where
        // the library's content tracks the finger and can settle open or closed.
        if (action == MotionEvent.ACTION_UP) {
            if (menuShowing) {
                showContent();
            } else if (dragFromMargin) {
                dragFromMargin = false;
                showMenu(true);
            }
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow falls on the menu along the left edge of the content.
        float left = above.getTranslationX();
        if (shadowDrawable != null && shadowWidth > 0 && left > 0) {
            shadowDrawable.setBounds((int) left - shadowWidth, 0, (int) left, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
