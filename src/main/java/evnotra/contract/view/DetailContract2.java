/*
 * Second detail view contract, which also gets onUpdate from ContractListener. It shows one item
 * or several, plus progress, loading state and tips. It holds a DetailListener and receives
 * network-error and download notices.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;

import java.util.ArrayList;

public abstract interface DetailContract2
        extends ContractListener
{
  public abstract ArrayList<TipsElementContract> getTipsElements();

  /**
   * Progress is a double, while duration is an int.
   */
  public abstract void showProgress(double progress, int duration);

  public abstract void setListener(DetailListener listener);

  public abstract void showItem(ContentItem2 item);

  public abstract void showItems(ArrayList<ContentItem2> items);

  public abstract void setLoading(boolean loading);

  public abstract void onNetworkError();

  public abstract void onRecommendationDownloaded();

  public abstract void onContentDownloaded();

  public abstract void refresh();
}
