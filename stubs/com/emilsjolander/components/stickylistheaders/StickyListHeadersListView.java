// Stand-in for the old StickyListHeaders library's list view
// (com.emilsjolander.components.stickylistheaders; not served by any registry): a framework list view
// that shows the adapter's header above the first row of each group and keeps the header of the
// topmost group pinned to the top while the list scrolls.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

    private StickyListHeadersAdapter headersAdapter;

    private View stickyHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        stickyHeader = null;
        if (adapter instanceof StickyListHeadersAdapter) {
            headersAdapter = (StickyListHeadersAdapter) adapter;
            super.setAdapter(new HeaderWrappingAdapter(headersAdapter));
        } else {
            headersAdapter = null;
            super.setAdapter(adapter);
        }
    }

    private boolean startsGroup(int position) {
        return position == 0 || headersAdapter.getHeaderId(position) != headersAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headersAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= headersAdapter.getCount()) {
            return;
        }
        stickyHeader = headersAdapter.getHeaderView(first, stickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = stickyHeader.getMeasuredHeight();
        stickyHeader.layout(0, 0, width, height);

        // the header of the next group pushes the pinned one up
        int top = getPaddingTop();
        if (getChildCount() > 1 && first + 1 < headersAdapter.getCount() && startsGroup(first + 1)) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < top + height) {
                top = nextTop - height;
            }
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
        canvas.translate(getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /** a row: the group's header when the row starts a group, then the adapter's item view */
    private static final class RowView extends LinearLayout {
        View header;
        View item;

        RowView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void update(View header, View item) {
            if (item.getParent() != this) {
                if (item.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                if (this.item != null) {
                    removeView(this.item);
                }
                this.item = item;
                addView(item);
            }
            if (header != null && header.getParent() != this) {
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                if (this.header != null) {
                    removeView(this.header);
                }
                this.header = header;
                addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (this.header != null && this.header.getParent() == this) {
                this.header.setVisibility(header != null ? VISIBLE : GONE);
            }
        }
    }

    /** puts the headers of the sticky adapter into its rows */
    private final class HeaderWrappingAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter adapter;

        HeaderWrappingAdapter(StickyListHeadersAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(parent.getContext());
            View item = adapter.getView(position, row.item, parent);
            View header = startsGroup(position) ? adapter.getHeaderView(position, row.header, row) : null;
            row.update(header, item);
            return row;
        }
    }
}
