/*
 * Takes a SelectionListener and an item through setters. loadTrailer has no arguments, so both are
 * set first.
 */
package evnotra.contract.config;

import evnotra.contract.listener.SelectionListener;
import evnotra.contract.model.ContentItem2;

/**
 * Loads the trailer stream of an item and reports it to its listener.
 */
public interface TrailerProvider {
    void setCallback(SelectionListener callback);
    void setItem(ContentItem2 item);
    void loadTrailer();
}
