/*
 * Wraps the Items list of genres from JSON or XML and offers it through ImageEntryList. getItems
 * returns a fresh list typed as ImageEntry, so adding to or removing from it leaves the stored
 * list unchanged. getGenreItems returns the stored list itself and creates it if absent. setItems
 * appends rather than replaces, and casts each entry to Genre, so a non-Genre entry throws
 * ClassCastException.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.ImageEntry;
import evnotra.contract.model.ImageEntryList;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "Genres", strict = false)
@Namespace(reference = "go:v4:interop")
public class GenreList implements ImageEntryList {

    @JsonProperty("Items")
    @ElementList(name = "Items", required = false)
    private ArrayList<Genre> items;

    public GenreList() {
    	
    }
    
    @JsonIgnore
    @Override
    public ArrayList<ImageEntry> getItems() {
    	ArrayList<ImageEntry> copyList = new ArrayList<ImageEntry>();
    	if (this.items != null) {
    		for (int i = 0; i < this.items.size(); i++)
    			copyList.add((ImageEntry)this.items.get(i));
    	}
    	return copyList;    	
    }

    @JsonIgnore
    public ArrayList<Genre> getGenreItems() {
        if (this.items == null)
            this.items = new ArrayList<Genre>();
        return this.items;
    }    
    
    @JsonIgnore
    public void setItems(ArrayList<ImageEntry> items) {
       	// A null argument leaves the stored list as it was.
       	if (items == null) 
       		return;    	
       	if (this.items == null)
       		this.items = new ArrayList<Genre>();
    	for (ImageEntry genre : items)
    		this.items.add((Genre)genre);
    }
}
