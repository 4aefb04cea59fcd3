package evnotra.contract.presenter;

import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.view.GenreView;

import java.util.ArrayList;

/**
 * Genre presenter; getGenre returns a ViewType.
 */
public interface GenrePresenter {
    ArrayList<ContentItem2> getItems();
    void load(String url);
    ViewType getGenre();
    ArrayList<SelectableItem> getSelectableItems();
    void attachView(GenreView view);
}
