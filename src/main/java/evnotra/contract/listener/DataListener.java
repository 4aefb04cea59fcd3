/*
 * Callback with a refresh notice and a method receiving a loaded ContentGroup.
 */
package evnotra.contract.listener;

import evnotra.contract.model.ContentGroup;

public interface DataListener
{
    void onRefresh();
    void onDataLoaded(ContentGroup data);
}
