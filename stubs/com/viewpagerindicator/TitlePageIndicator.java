// Stand-in for the ViewPagerIndicator library: the title strip (com.viewpagerindicator.TitlePageIndicator)
// that shows the page titles of a ViewPager's adapter, the current one in the middle and its
// neighbours at the edges, follows the pager as it scrolls and passes the pager's page events on.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws the titles of the current page and its neighbours in one paint that fades with their
 * distance from the middle, slides them with the pager's scroll offset and passes every page event
 * on to the listener set here; unlike the library's strip it draws no footer line and no separate
 * selected colour.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
    }

    /** Follows this pager: its page changes move the strip and are passed to the listener set here. */
    public void setViewPager(ViewPager view) {
        // The library throws IllegalStateException when the pager has no adapter; this stub takes
        // any pager and draws nothing until its adapter has pages.
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) Math.ceil(metrics.bottom - metrics.top) + getPaddingTop() + getPaddingBottom()
                + (int) (paint.getTextSize() / 2);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int width = getWidth();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = (getHeight() - metrics.bottom - metrics.top) / 2f;
        // The current title sits in the middle and its neighbours a third of the width to each side;
        // all of them slide left as the pager scrolls to the next page.
        for (int i = currentPage - 1; i <= currentPage + 2; i++) {
            if (i < 0 || i >= adapter.getCount()) {
                continue;
            }
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                continue;
            }
            float x = width / 2f + (i - currentPage - pageOffset) * (width / 3f);
            int alpha = paint.getAlpha();
            float distance = Math.abs(i - currentPage - pageOffset);
            paint.setAlpha((int) (alpha * Math.max(0.4f, 1f - distance * 0.6f)));
            canvas.drawText(title.toString(), x, baseline, paint);
            paint.setAlpha(alpha);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageOffset == 0f) {
            currentPage = position;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            currentPage = viewPager.getCurrentItem();
            pageOffset = 0f;
            invalidate();
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
