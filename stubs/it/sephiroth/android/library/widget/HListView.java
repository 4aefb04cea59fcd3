// Stand-in for the HListView library's HListView (it.sephiroth.android.library.widget), which no registry
// serves: the horizontal list of the layouts, an AbsHListView whose h() scrolls it smoothly back to its
// first item (telling the scroll listener fling, then idle).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends AbsHListView {

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolls smoothly back to the first item. */
    public void h() {
        smoothScrollToOffset(0);
    }
}
