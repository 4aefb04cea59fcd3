package evnotra.contract.view;

import evnotra.contract.model.DownloadItem2;

import java.util.ArrayList;

/**
 * Shows a list of downloads, can be reset and redraws its list on refresh.
 */
public abstract interface DownloadsView
{
  /**
   * The same request as refresh: the shown list is drawn again.
   */
  public default void reset() {
    refresh();
  }

  public abstract void setDownloads(ArrayList<DownloadItem2> downloads);

  public abstract void refresh();
}
