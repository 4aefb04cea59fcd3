// Stand-in for the HListView library's item click listener (obfuscated it.sephiroth.android.library.widget.o,
// AdapterView.OnItemClickListener): told which item view of the list was tapped.
package it.sephiroth.android.library.widget;

import android.view.View;

public interface o {

    /** An item of the list was tapped; view is the item's view as the adapter made it. */
    void a(View view);
}
