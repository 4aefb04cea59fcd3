/*
 * Holds one ContentItem2 element behind get and set, attached to an ElementView.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ElementView;

public interface ElementPresenter {
    ContentItem2 getElement();
    void attachView(ElementView elementView);
    void setElement(ContentItem2 element);
}
