/*
 * Takes its content items and shows either those items or an error.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;
import java.util.ArrayList;

public interface EpisodeListView {
    void showError();
    void showItems();
    void setItems(ArrayList<ContentItem2> items);
}
