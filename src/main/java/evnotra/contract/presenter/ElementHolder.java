/*
 * Holds one ContentItem2 element and attaches a RelatedItem view; same shape as ElementPresenter.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.RelatedItem;

public interface ElementHolder {
    ContentItem2 getElement();
    void attachView(RelatedItem relatedItem);
    void setElement(ContentItem2 element);
}
