package evnotra.contract.view;

import evnotra.common.enums.ContentType2;
import evnotra.contract.model.ContentItem2;

/**
 * Detail screen listener; items can be set with or without a content type.
 */
public abstract interface DetailListener
        extends ContractListener
{
  public abstract void show();

  public abstract void setIndex(int index);

  public abstract void setItem(ContentItem2 item);

  /**
   * This overload also carries the content type of the item.
   */
  public abstract void setItem(ContentItem2 item, ContentType2 contentType);

  public abstract void setTitle(String title);

  public abstract void close();

  public abstract void onSeasonSelected(String seasonUrl);

  public abstract void onItemSelected(ContentItem2 item2, ContentType2 contentType);

  public abstract void setContent(ContentItem2 content);

  public abstract void onNetworkError();

  public abstract void onRatingDownloaded();

  public abstract void onRecommendationDownloaded();
}
