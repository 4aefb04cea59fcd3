/*
 * Tile view contract that takes one content item and a width and height, and has a reset.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;

public abstract interface ContentTileView
{
  public abstract void reset();

  public abstract void setSize(int width, int height);

  public abstract void setItem(ContentItem2 item);
}
