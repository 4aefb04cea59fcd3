/*
 * Holds an ArrayList of slides for a SlideView. playItemAt takes an index, and handleSlideAction
 * takes an index with an action name and uuid. The two listeners are forwarded as in
 * ItemActionContract.
 */
package evnotra.contract.presenter;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.SlideView;
import java.util.ArrayList;

public interface SlidePresenter {
    void setView(SlideView view);
    void setItems(ArrayList<ContentItem2> items);
    ArrayList<ContentItem2> getItems();
    void playItemAt(int index);
    void handleSlideAction(int index, String action, String uuid);
    void forwardAction(ItemSelectedListener listener);
    void forwardEvent(SkipListener listener);
}
