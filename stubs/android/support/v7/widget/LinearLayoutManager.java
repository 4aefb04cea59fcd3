// Stand-in for the v7 RecyclerView library's LinearLayoutManager (not served by Maven Central):
// the layout manager that has the RecyclerView stand-in show its items in one vertical column.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    private final int orientation;

    public LinearLayoutManager(Context context) {
        this.orientation = VERTICAL;
    }

    public int getOrientation() {
        return orientation;
    }
}
