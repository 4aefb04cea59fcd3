/*
 * A watch list item whose single call binds its content.
 */
package evnotra.contract.view;

public interface WatchListItemContract {
    void bindContent();
}
