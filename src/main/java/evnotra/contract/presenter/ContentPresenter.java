/*
 * Holds one top-level ContentItem2 for a ContentView, with a filter string that can be read back,
 * named string parameters and a refresh call.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ContentView;

public interface ContentPresenter {
    ContentItem2 getContent();
    void setFilter(String filter);
    void setContent(ContentItem2 topLevelContent);
    void setParameter(String name, String value);
    String getFilter();
    void refresh();
    void attachView(ContentView contentView);
}
