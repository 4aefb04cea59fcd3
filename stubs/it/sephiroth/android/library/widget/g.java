// Stand-in for the HListView library's scroll listener (obfuscated it.sephiroth.android.library.widget.g,
// AbsHListView.OnScrollListener): told when the scroll state changes (0 idle, 1 touch scroll, 2 fling) and
// which item is shown first after the list has scrolled or laid out.
package it.sephiroth.android.library.widget;

public interface g {

    /** The scroll state changed: 0 idle, 1 scrolling under the finger, 2 flinging. */
    void a(int scrollState);

    /** The list scrolled or laid out; firstVisibleItem is the adapter position of the first item shown. */
    void b(int firstVisibleItem);
}
