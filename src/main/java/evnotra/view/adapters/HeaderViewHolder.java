package evnotra.view.adapters;

import evnotra.view.widget.TextViewPlus;

/**
 * <p/>
 * <p>Description: The HeaderViewHolder class is responsible for holding the view objects
 * for the GroupedAdapter of the ListHeaders.
 */
final class HeaderViewHolder {

    /**
     * The parent adapter of this HeaderViewHolder instance.
     */
    final GroupedAdapter adapter;

    /**
     * The text view of the header.
     */
    TextViewPlus title;

    /**
     * Constructs a new HeaderViewHolder object with the given parent adapter.
     * @param adapter The adapter used to populate the HeaderViewHolder.
     */
    HeaderViewHolder(GroupedAdapter adapter) {
        // Keeps a back reference to the owning adapter; only the title is set by the adapter.
        this.adapter = adapter;
    }
}
