package evnotra.contract.presenter;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.FavoritesView;

public interface FavoritesPresenter {
    void setListener(FavoritesView listener);
    ContentItem2 getItem();
    void setItem(ContentItem2 item);
    void load();
    int resolveCode(String message);
    void onAdd(ItemSelectedListener listener);
    void onRemove(SkipListener listener);
    void updateFavorite(String pageName);
    void refreshFavorites(String pageName);
    ContentItem2 getContent();
    int getProgress(String id);
}
