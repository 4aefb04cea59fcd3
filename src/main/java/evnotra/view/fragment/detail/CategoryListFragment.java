/*
 * Abstract list screen that owns a DetailViewModel presenter and turns its data into views once
 * both the view and the data exist. The constructor points the presenter at the classPath
 * container. Two flags meet here: onCreateView sets viewCreated and onDataReady sets resumed, and
 * whichever of the two comes second calls initContent. That way subclasses build rows only when
 * there is a view to fill and items to read. Visibility changes and item taps go to the PlayerView
 * callbacks through showQuality, resumePlayback, stopPlayback or playElement. Subclasses set
 * layoutId and supply initViews, initContent, bindCallback and getTitle.
 */
package evnotra.view.fragment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import evnotra.common.AppLog;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.ContentType;
import evnotra.contract.listener.ItemsProvider;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.presenter.PlayerPresenter;
import evnotra.contract.view.CategoryCallback;
import evnotra.contract.view.ContentOptions;
import evnotra.contract.view.ItemView;
import evnotra.contract.view.PlayerView;
import evnotra.detail.viewmodel.DetailViewModel;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.EvnoTraApplication;
import evnotra.view.ViewHelper;
import evnotra.view.adapters.GroupedAdapter;
import evnotra.view.fragment.BaseFragment;
import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.List;

import org.miscwidgets.widget.OldPanel;

public abstract class CategoryListFragment extends BaseFragment implements
    ItemsProvider, ContentOptions {
  
  protected ListView listView;
  protected View rootView;
  protected OldPanel slidingPanel;
  protected ArrayList<ItemView> items;
  protected GroupedAdapter listAdapter;
  /**
   * Last group passed to setCurrentGroup and returned by getCurrentItem; null until one is chosen.
   */
  SelectableItem selectedGroup;
  protected boolean visibleToUser;
  protected String title;
  protected ViewType groupType;
  protected PlayerView callbacks;
  protected ContentType analyticsManager;
  /**
   * True for 100 ms after a Detail request, while resetLoadingTask is pending; onValidated drops
   * further Detail requests in that time.
   */
  boolean loadingDetail = false;

  protected PlayerPresenter contentProvider;
  private boolean viewCreated = false;
  private boolean resumed = false;
  /**
   * Layout that onCreateView inflates; each subclass must assign it in its constructor, since 0
   * names no layout.
   */
  protected int layoutId = 0;

  /**
   * setView comes before refresh so the presenter already knows this fragment when it reports
   * data; this first refresh passes false, while setCurrentGroup passes true.
   */
  public CategoryListFragment(PlayerView callbacks, String classPath, ViewType groupType) {
    super();
    this.groupType = groupType;
    this.callbacks = callbacks;

    analyticsManager = GoogleTrackingService.getInstance();
    contentProvider = new DetailViewModel();
    
    contentProvider.setView(this);
    contentProvider.setContainerId(classPath);
    contentProvider.refresh(false);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(layoutId, container, false);
    
    if(isCinemax && rootView != null) {
      ViewHelper.resetBackground(rootView.getContext(), rootView);
    }
    
    listView = (ListView) rootView.findViewById(R.id.categorylivefragment_listview);
    slidingPanel = (OldPanel) rootView.findViewById(R.id.popover_play);
    // The subclass layout must contain popover_play, because the panel is used here without a null
    // check.
    slidingPanel.setHiddenHandleOnClosed(false);
    // initViews runs after listView and slidingPanel are looked up, so subclasses may replace or
    // configure them.
    initViews();
    viewCreated = true;
    // Covers a resume that came before the view was created. onDataReady skips initContent in that
    // case, so it runs here.
    if (resumed) {
      AppLog.logInfo("Test1", "onCreateView - initContent - " + title);
      initContent();
      if (visibleToUser) {
        callbacks.showQuality(this);
        callbacks.resumePlayback();
      }
    }
    
    return rootView;
  }

  @Override
  public void onDataReady() {
    // Set even when the view does not exist yet, so a later onCreateView still builds the content.
    resumed = true;
    if (viewCreated && getActivity() != null) {
      initContent();
      // GroupListFragment.onViewCreated reads this application-wide flag to decide whether to
      // resume playback.
      EvnoTraApplication.getTypedInstance().dialogShown = true;
      if (visibleToUser) {
        callbacks.resumePlayback();
      }
    }
  }

  public void setVisibleToUser(boolean visibleToUser) {
    this.visibleToUser = visibleToUser;
    if(listAdapter != null)
      listAdapter.notifyDataSetChanged();
  
    // Only a change to visible acts on playback: with data already arrived it resumes, otherwise
    // it stops; hiding leaves playback alone.
    if (this.visibleToUser) {
      callbacks.showQuality(this);
      if (resumed) {
        callbacks.resumePlayback();
      } else {
        callbacks.stopPlayback();
      }
    }

  }

  protected abstract void initViews();
  
  public abstract void bindCallback(CategoryCallback callback);

  protected abstract void initContent();
  
  public abstract String getTitle();
 
  public void onValidated(ContentItem2 item, ViewType viewType) {
    // Detail requests are debounced, while every other view type goes straight to playElement.
    if (viewType.equals(ViewType.Detail)) {
      // ignore repeated requests until the reset task has run
      if (!loadingDetail) {
        callbacks.playElement(item.getObjectUrl(), ViewType.Detail, item, false);
        loadingDetail = true;
        // Example: taps at 0 ms and 60 ms play once; a tap at 150 ms plays again, because the
        // reset task ran at 100 ms.
        EvnoTraApplication2.getInstance().handler.postDelayed(resetLoadingTask, 100);
      }
    } else {
      callbacks.playElement(item.getObjectUrl(), viewType, item, false);
    }

  }
  
  private Runnable resetLoadingTask = new Runnable() {
    
    @Override
    public void run() {
      loadingDetail = false;
      
    }
  };
  
  @Override
  public ArrayList<SelectableItem> getItems() {
    return contentProvider.getCategories();
  }
  
  public void refresh(){
    callbacks.showQuality(this);
  }

  @Override
  public SelectableItem getCurrentItem() {
    return selectedGroup;
  }

  /**
   * Points the presenter at the group's URL and refreshes it with true; group must be non-null.
   */
  public void setCurrentGroup(SelectableItem group) {
    selectedGroup = group;
    contentProvider.setContainerId(group.getUrl());
    contentProvider.refresh(true);
  }
  
  public ViewType getGroupType(){
    return groupType;
  }
  
  public List<ContentItem2> getContentItems() {
    return contentProvider.getItems();
  }

  /**
   * Only unsubscribes the presenter; the row list and adapter stay as they are.
   */
  public void clearItems() {
    contentProvider.unsubscribe();
  }
}
