// Stand-in for the v7 RecyclerView library (android.support.v7.widget.RecyclerView; not served by
// Maven Central): a framework list view that shows the view holders of its adapter one under the
// other, reusing the holders of rows scrolled out of sight. Called members only.
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.WeakHashMap;

/**
 * This extends ListView, while the library's RecyclerView is a plain ViewGroup, so ListView's own
 * methods and behaviour come along here.
 */
public class RecyclerView extends ListView {

    /** a view of one adapter position and what the adapter keeps of it */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** makes view holders and binds the data of a position to them */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final DataSetObservable observable = new DataSetObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** every shown position is bound again */
        public final void notifyDataSetChanged() {
            observable.notifyChanged();
        }
    }

    /** places the item views; a RecyclerView without one shows nothing */
    public abstract static class LayoutManager {
    }

    private LayoutManager layoutManager;

    private boolean hasFixedSize;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (getAdapter() instanceof ListAdapterOfHolders) {
            ((ListAdapterOfHolders) getAdapter()).notifyDataSetChanged();
        }
    }

    /** the size of the view does not follow the adapter's content */
    public void setHasFixedSize(boolean hasFixedSize) {
        // The value is only stored and returned here; the library also reads it to skip a relayout
        // when adapter changes cannot alter the view's size.
        this.hasFixedSize = hasFixedSize;
    }

    public boolean hasFixedSize() {
        return hasFixedSize;
    }

    public void setAdapter(Adapter<?> adapter) {
        setAdapter(adapter == null ? null : new ListAdapterOfHolders(adapter));
    }

    /** shows the holders of a RecyclerView adapter through the list view */
    private final class ListAdapterOfHolders extends BaseAdapter {
        private final Adapter<ViewHolder> adapter;

        private final WeakHashMap<View, ViewHolder> holders = new WeakHashMap<View, ViewHolder>();

        @SuppressWarnings("unchecked")
        ListAdapterOfHolders(Adapter<?> adapter) {
            this.adapter = (Adapter<ViewHolder>) adapter;
            adapter.observable.registerObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return layoutManager == null ? 0 : adapter.getItemCount();
        }

        /** a RecyclerView adapter holds no item objects, only positions */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = convertView == null ? null : holders.get(convertView);
            if (holder == null) {
                // The view type is always 0 here; the library passes the adapter's
                // getItemViewType(position), which this Adapter does not have.
                holder = adapter.onCreateViewHolder(parent, 0);
                holders.put(holder.itemView, holder);
            }
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
