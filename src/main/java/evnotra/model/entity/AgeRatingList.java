/*
 * Holds age-rating entries read from an Items element in JSON or XML and exposes them as generic
 * Disclaimer objects. The stored list keeps the concrete AgeRating type.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.Disclaimer;
import evnotra.contract.model.DisclaimerList;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(strict = false)
public class AgeRatingList implements DisclaimerList {
    @JsonProperty("Items")
    @ElementList(name = "Items", required = false)
    private ArrayList<AgeRating> items;

    @Override
    @JsonIgnore
    public ArrayList<Disclaimer> getItems() {
        // Copies the items into a new list, so callers cannot change the stored items through the
        // result. Null storage yields an empty list.
        ArrayList<Disclaimer> dlist = new ArrayList<>();
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                dlist.add(this.items.get(i));
            }
        }
        return dlist;
    }

    @JsonIgnore
    public ArrayList<AgeRating> getAgeRatingItems() {
        // Creates the list on first use and returns the live list, so callers can add to it
        // directly, unlike getItems.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        return this.items;
    }

    @JsonIgnore
    public void setItems(ArrayList<Disclaimer> items) {
        // Appends rather than replaces, so calling this twice keeps both sets. A null argument is
        // ignored. Any item that is not an AgeRating makes the cast throw ClassCastException.
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            for (Disclaimer item : items) {
                this.items.add((AgeRating) item);
            }
        }
    }
}
