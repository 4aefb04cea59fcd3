/*
 * Plain get and set of a List of ContentItem2.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;

import java.util.List;

public interface ItemsHolder {
    List<ContentItem2> getItemList();
    void setItemList(List<ContentItem2> contentItems);
}
