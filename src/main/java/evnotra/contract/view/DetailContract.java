/*
 * Detail screen view contract. It shows one item, a list or a set of elements, and edits its list
 * one item at a time or in batches. It receives resume and pause calls and change notices for the
 * selected item, episodes, seasons and content retrieval. Player and ad views are handed to it as
 * collaborators.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.PopupContract;

import java.util.ArrayList;
import java.util.List;

public abstract interface DetailContract
{
  public abstract void reset();

  public abstract ArrayList<TipsElementContract> getTipsElements();

  public abstract void showProgress(double progress, int duration);

  public abstract void setAdView(AdData adData);

  public abstract void setPlayerView(PlayerView playerView);

  public abstract void showItem(ContentItem2 item);

  public abstract void setTitle(String title);

  /**
   * showElements takes an ArrayList, while showList below accepts any List.
   */
  public abstract void showElements(ArrayList<ContentItem2> items);

  public abstract void showList(List<ContentItem2> contentItems);

  /**
   * Takes a loading flag, yet hideLoading is declared as a separate argument-free call.
   */
  public abstract void setLoading(boolean loading);

  /**
   * Returns a boolean for the given popup contract.
   */
  public abstract boolean handlePopup(PopupContract popupContract);

  public abstract void hideLoading();

  public abstract void addItem(ContentItem2 item);

  public abstract void addItems(ArrayList<ContentItem2> items);

  public abstract void removeItem(ContentItem2 item);

  public abstract void removeItems(ArrayList<ContentItem2> items);

  public abstract void clear();

  /**
   * Takes a whole new ArrayList, beside the separate clear and addItems calls.
   */
  public abstract void replaceItems(ArrayList<ContentItem2> items);

  public abstract void onResume();

  public abstract void onPause();

  public abstract void onSelectedItemChanged();

  public abstract void onEpisodesChanged();

  public abstract void onSeasonsChanged();

  public abstract void onContentRetrieved();

  public abstract void onRetrieveError();
}
