/*
 * Item listener view that takes a full ArrayList of content items at once and can be reset.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;

import java.util.ArrayList;

public abstract interface ContentItemsView
  extends ItemListener
{
  public abstract void reset();

  public abstract void setItems(ArrayList<ContentItem2> items);
}
