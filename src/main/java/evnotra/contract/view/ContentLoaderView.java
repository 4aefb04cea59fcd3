/*
 * Takes one callback, called when content has been loaded.
 */
package evnotra.contract.view;

public interface ContentLoaderView {
    void onContentLoaded();
}
