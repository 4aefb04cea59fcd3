package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;
import evnotra.common.enums.ContentType2;

/**
 * Detail listener for seasons; items are selected within a season.
 */
public abstract interface SeasonContract extends DetailListener
{
  /**
   * Selects an item inside a season, with its content type and an autoplay flag.
   */
  public abstract void selectItem(String seasonId, String itemId, ContentType2 contentType2, boolean autoplay);

  public abstract void selectSeason(String seasonId);

  public abstract void reset();

  public abstract void onChannelChanged(String channelContainerItemId);

  public abstract void showError();

  public abstract void setSelectedItem(ContentItem2 item);

  public abstract void showItems();

  public abstract void showRecommendations();

  public abstract void showRating();
}
