/*
 * Single-method callback taking a GenreList, so it can be written as a lambda.
 */
package evnotra.contract.listener;

import evnotra.contract.model.GenreList;

/**
 * Takes the genre list once it is loaded.
 */
public interface GenreListListener {
    void showItems(GenreList list);
}
