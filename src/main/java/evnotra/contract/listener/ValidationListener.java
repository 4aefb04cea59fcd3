/*
 * Callback for a validated ContentItem2 and its ViewType, plus a check whether two items count as
 * the same within a ContentSource.
 */
package evnotra.contract.listener;

import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ContentSource;

public interface ValidationListener
{
    void onValidated(ContentItem2 item, ViewType viewType);
    boolean isSameItem (ContentItem2 newItem, ContentItem2 oldItem, ContentSource contentSource);
}
