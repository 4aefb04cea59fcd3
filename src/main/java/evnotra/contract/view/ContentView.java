/*
 * Exposes the identifier of the content a view shows, as a string.
 */
package evnotra.contract.view;

public interface ContentView {
    String getContentId();
}
