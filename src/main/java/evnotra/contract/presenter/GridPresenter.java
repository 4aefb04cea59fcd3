/*
 * Set from a CustomerItem container, it exposes a CustomerItem header and ContentItem2 grid items
 * to a GridView.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.view.GridView;

import java.util.ArrayList;

public interface GridPresenter {
    ArrayList<ContentItem2> getGridItems();
    CustomerItem getGridHeader();
    void setContainer(CustomerItem content);
    void setView(GridView view);
}
