/*
 * Channel presenter that runs a search from a group URL, reports to a TipsProvider2 listener, and
 * exposes a channel name and SelectableItem results.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.view.TipsProvider2;

import java.util.ArrayList;

/**
 * Channel presenter; getItems and getPage are separate lists.
 */
public interface ChannelPresenter {
    void search(String groupUrl);
    void setListener(TipsProvider2 listener);
    String getChannelName();
    ArrayList<SelectableItem> getResults();
    ArrayList<ContentItem2> getItems();
    ArrayList<ContentItem2> getPage();
}
