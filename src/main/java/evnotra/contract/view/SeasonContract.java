/*
 * Detail listener for seasons. It selects an item by season id, item id, content type and autoplay
 * flag, is told of channel changes, and shows its items.
 */
package evnotra.contract.view;

import evnotra.common.enums.ContentType2;

public abstract interface SeasonContract extends DetailListener
{
  public abstract void selectItem(String seasonId, String itemId, ContentType2 contentType2, boolean autoplay);

  public abstract void onChannelChanged(String channelContainerItemId);

  public abstract void showItems();
}
