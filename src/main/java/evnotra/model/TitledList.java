/*
 * Wraps a list of content items with a title so they can be served as a content group. getContents
 * returns the list given to the constructor, and getLabel returns the title.
 */
package evnotra.model;

import evnotra.contract.model.ContentGroup;
import evnotra.contract.model.ContentItem2;

import java.util.List;

public final class TitledList implements ContentGroup {
    List<ContentItem2> items;
    String title;

    public TitledList(List<ContentItem2> items, String title) {
        this.items = items;
        this.title = title;
    }

    @Override
    public final List<ContentItem2> getContents() {
        return items;
    }

    @Override
    public final String getLabel() {
        return title;
    }
}
