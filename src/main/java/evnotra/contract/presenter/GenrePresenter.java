/*
 * Keyed by a container id, it exposes ContentItem2 items, SelectableItem categories and a
 * ViewType, and reports through a ContractCallback.
 */
package evnotra.contract.presenter;

import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;

import java.util.ArrayList;
import evnotra.contract.view.ContractCallback;

public interface GenrePresenter {
    void setContainerId(String id);
    ArrayList<ContentItem2> getItems();
    ViewType getGenre();
    ArrayList<SelectableItem> getCategories();
    void setCallback(ContractCallback callback);
}
