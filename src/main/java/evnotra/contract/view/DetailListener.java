package evnotra.contract.view;

import evnotra.common.enums.ContentType2;
import evnotra.contract.model.ContentItem2;

/**
 * Detail screen listener: the content, its rating and recommendations as they load, the rating the
 * user gives (setIndex), and the season or item chosen on the screen.
 */
public abstract interface DetailListener
        extends ContractListener
{
  public abstract void setIndex(int index);

  public abstract void onSeasonSelected(String seasonUrl);

  public abstract void onItemSelected(ContentItem2 item2, ContentType2 contentType);

  public abstract void setContent(ContentItem2 content);

  public abstract void onNetworkError();

  public abstract void onRatingDownloaded();

  public abstract void onRecommendationDownloaded();
}
