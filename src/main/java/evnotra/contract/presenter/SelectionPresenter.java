/*
 * Offers SelectableItem choices and ContentItem2 items to a SelectionView; select takes a
 * selection id string.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.view.SelectionView;

import java.util.ArrayList;

public interface SelectionPresenter {
    ArrayList<SelectableItem> getSelectableItems();
    ArrayList<ContentItem2> getItems();
    void select(String selectionId);
    void attachView(SelectionView selectionView);
}
