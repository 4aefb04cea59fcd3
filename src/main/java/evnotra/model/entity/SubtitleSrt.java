/*
 * Collects subtitle entries keyed by their start value, along with a track number and language,
 * and hands out copies of that map.
 */
package evnotra.model.entity;

import android.util.SparseArray;

import evnotra.contract.model.TextSpan;

import java.io.Serializable;

public final class SubtitleSrt implements Serializable {

    private static final long serialVersionUID = 1L;

    private String language;

    private int number;

    private final SparseArray<Srt> itemSet = new SparseArray<Srt>();

    /**
     * The cast requires each item to be an Srt, or a ClassCastException is thrown. An item whose
     * start is already present replaces the earlier one.
     */
    public final void addItem(final TextSpan item) {
        this.itemSet.put(item.getStart(), (Srt) item);
    }

    /**
     * keyAt walks keys in ascending order, so append builds the copy already sorted. The copy
     * shares the entry objects but not the map.
     */
    public final SparseArray<TextSpan> getItemsSet() {
        SparseArray<TextSpan> clone = new SparseArray<TextSpan>();
        if (itemSet != null) {
            for (int i = 0; i < itemSet.size(); i++) {
                clone.append(itemSet.keyAt(i), itemSet.valueAt(i));
            }
        }
        return clone;
    }

    public final int getNumber() {
        return number;
    }

    public final void setNumber(final int number) {
        this.number = number;
    }

    public final String getLanguage() {
        if (this.language == null) {
            this.language = "";
        }
        return this.language;
    }

    public final void setLanguage(final String language) {
        this.language = language;
    }
}
