package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.view.TipsProvider2;

import java.util.ArrayList;

/**
 * Channel presenter; getChannelItems and getItems are separate lists.
 */
public interface ChannelPresenter {
    ArrayList<SelectableItem> getSelectableItems();
    ArrayList<ContentItem2> getChannelItems();
    ArrayList<ContentItem2> getItems();
    void select(String id);
    void attachView(TipsProvider2 provider2);
    String getChannelName();
}
