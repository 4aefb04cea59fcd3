/*
 * The wildcard list type lets implementers return a list of any Genre subtype. Callers can read
 * from it but cannot add to it.
 */
package evnotra.contract.model;

import java.util.List;

public interface GenreList {
    List<? extends Genre> getItems();
}
