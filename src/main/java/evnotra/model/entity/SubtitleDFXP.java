/*
 * Maps the body element of a timed-text document, reading the entries inside its div child, and
 * offers them as a plain list or as a map keyed by start time.
 */
package evnotra.model.entity;

import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.ISubtitleItem;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "body", strict = false)
public final class SubtitleDFXP {

    @ElementList(required = false, inline = true)
    @Path("div")
    @JsonProperty("Items")
    private List<DFXP> items = new ArrayList<DFXP>();


    /**
     * Builds a new list on each call, so changes to it leave items untouched; a null items field
     * gives an empty list.
     */
    public final List<ISubtitleItem> getItems() {
        final List<ISubtitleItem> itemList = new ArrayList<ISubtitleItem>();
        if (this.items != null) {
            for (ISubtitleItem timedTextItem : this.items) {
                itemList.add(timedTextItem);
            }
        }
        return itemList;
    }

    public final void setItems(final List<DFXP> items) {
        this.items = items;
    }

    /**
     * put replaces on an equal key, so when entries share a start only the later one stays; starts
     * 0, 1500, 1500 give two keys.
     */
    public final SparseArray<DFXP> getItemsSet() {
        final SparseArray<DFXP> itemSet = new SparseArray<DFXP>();
        for (DFXP item : this.items) {
            itemSet.put(item.getStart(), item);
        }
        return itemSet;
    }
}
