/*
 * Concrete list screen that turns the presenter's content items into GroupItemAdapter rows. It
 * shows them either in a sticky-header list or in a plain list, chosen by whether the presenter's
 * info is ViewType.AZ. It fills the hooks of CategoryListFragment: initViews wires both lists to
 * one scroll listener and the sliding panel to a fade listener. initContent rebuilds all rows and
 * moves the adapter onto the chosen list, and bindCallback reattaches that adapter and reports
 * onLoaded. Rows get this fragment as their listener, and isSameItem answers them by opening a
 * play popover. getTipsElements places tip markers from the first row's play button and from the
 * stored screen size.
 */
package evnotra.view.fragment.detail;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.common.SPManager;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.ViewType;
import evnotra.contract.listener.ConnectListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.ValidationListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.ContentSource;
import evnotra.contract.view.CategoryCallback;
import evnotra.contract.view.ItemView;
import evnotra.contract.view.PlayerView;
import evnotra.model.entity.TipsElement;
import evnotra.service.EvnoTraApplication2;
import evnotra.view.EvnoTraApplication;
import evnotra.view.ViewHelper;
import evnotra.view.adapters.GroupedAdapter;
import evnotra.view.category.mobil.GroupItemAdapter;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.util.DelayedFlagController;
import hu.hbo.evnotra.R;

import java.util.ArrayList;

import org.miscwidgets.widget.OldPanel;

public class GroupListFragment extends CategoryListFragment implements ValidationListener {
  private StickyListHeadersListView stickyListView;
  private RelativeLayout fadeLayer;

  /**
   * Receives every scroll state from both lists; created in initViews on the application handler.
   */
  DelayedFlagController groupScrollHandler;
  ContentSource groupPresenter;

  /**
   * A null title makes getTitle fall back to the presenter's title; layoutId is set here because
   * the base onCreateView inflates it.
   */
  public GroupListFragment(PlayerView callback, String classPath, ViewType groupType, String title) {
    super(callback, classPath, groupType);
    this.title = title;
    this.layoutId = R.layout.categoryfragment;
  }

  /**
   * a shows the fade layer and clears groupPresenter's container id when one is set; b only hides
   * the layer.
   */
  final org.miscwidgets.widget.a_2 panelListener = new org.miscwidgets.widget.a_2() {
    @Override
    public void a(OldPanel v) {
      setFadeVisible(true);
      if (groupPresenter != null) {
        groupPresenter.setContainerId("");
      }
    }

    @Override
    public void b(OldPanel v) {
      setFadeVisible(false);
    }

  };

  /**
   * GONE rather than INVISIBLE, so the hidden layer takes no layout space; fadeLayer exists only
   * after initViews.
   */
  protected void setFadeVisible(boolean isVisible) {
    if (isVisible) {
      fadeLayer.setVisibility(View.VISIBLE);
    } else {
      fadeLayer.setVisibility(View.GONE);
    }
  }

  AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

    @Override
    public void onScrollStateChanged(final AbsListView view, int state) {
      groupScrollHandler.setState(state);
      // Image loading is released only when the list is not being dragged or flung: IDLE clears
      // the loader's priority and resumes it, while TOUCH_SCROLL and FLING skip this.
      if (SCROLL_STATE_TOUCH_SCROLL != state && SCROLL_STATE_FLING != state) {
        AppContext.getImageLoader().clearPriority();
        AppContext.getImageLoader().resume();
      }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {

    }
  };

  @Override
  protected void initViews() {
    // Runs from the base onCreateView, after rootView and slidingPanel are set.
    stickyListView =
        (StickyListHeadersListView) rootView.findViewById(R.id.categoryfragment_azlistview);
    stickyListView.setOnScrollListener(scrollListener);
    
    fadeLayer = (RelativeLayout) rootView.findViewById(R.id.rl_fadelayer);

    // Replaces the list the base class looked up with this layout's own list, which initContent
    // and bindCallback then use.
    listView = (ListView) rootView.findViewById(R.id.categoryfragment_listview);
    listView.setOnScrollListener(scrollListener);
    slidingPanel.setOnPanelListener(panelListener);
    groupScrollHandler = new DelayedFlagController(EvnoTraApplication2.getInstance().handler);
  }

  @Override
  public String getTitle() {
    return title == null ? contentProvider.getTitle() : title;
  }

  @Override
  protected void initContent() {

    // Builds a fresh row list on every call, so earlier rows and the earlier adapter are dropped.
    items = new ArrayList<ItemView>();
    AppContext.getImageLoader().resume();
    contentProvider.trackView();
    String lastSortChar = "";
    for (ContentItem2 item : contentProvider.getItems()) {
      // Featured rows are 180 dp tall and all others 105 dp, converted to pixels.
      int height = groupType.equals(ViewType.Featured) ? DisplayUtils.dipToPx(180) : DisplayUtils
          .dipToPx(105);
      // An empty alphabet keeps the previous header letter. Example: alphabets A, empty, B give
      // rows headed A, A, B; rows before any letter get an empty header.
      if (!"".equals(item.getAlphabet())) {
        lastSortChar = item.getAlphabet();
      }

      AppContext.getContext();
      GroupItemAdapter v =
          new GroupItemAdapter(lastSortChar, height, groupType, this);
      v.updateItem(item);
      v.listener = this;
      items.add(v);

    }

    // The PlayerView callbacks must also be a Context, or this cast throws ClassCastException.
    listAdapter = new GroupedAdapter((Context) this.callbacks, items);

    // Only the chosen list is shown and holds the adapter; the other is hidden and given a null
    // adapter.
    if (contentProvider.getInfo().equals(ViewType.AZ)) {
      stickyListView.setVisibility(View.VISIBLE);
      stickyListView.setAdapter(listAdapter);
      listView.setVisibility(View.GONE);
      listView.setAdapter(null);
    } else {
      listView.setVisibility(View.VISIBLE);
      listView.setAdapter(listAdapter);
      stickyListView.setVisibility(View.GONE);
      stickyListView.setAdapter(null);
    }
    if(selectedGroup != null) {
      setCurrentGroup(title + " - " + selectedGroup.getName());
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    callbacks.showQuality(this);
  }

  @Override
  public void bindCallback(final CategoryCallback callback) {
    if (contentProvider.getInfo().equals(ViewType.AZ)) {
      if (stickyListView != null && listAdapter != null) {
        stickyListView.setAdapter(listAdapter);
        stickyListView.post(new Runnable() {
          @Override
          public void run() {
            callback.onLoaded();
          }
        });
      }
    } else {
      if (listView != null && listAdapter != null) {
        listView.setAdapter(listAdapter);
        listView.post(new Runnable() {
          @Override
          public void run() {
            callback.onLoaded();
          }
        });
      }
    }

  }
  
  @Override
  public ArrayList<TipsElementContract> getTipsElements() {
    ArrayList<TipsElementContract> elements = new ArrayList<TipsElementContract>();
    TipsElementContract element = new TipsElement();

    // A play tip is added only when a list's first child has a visible play button, and it is
    // centred on that button.
    if (listView != null) {
      View v = listView.getChildAt(0);
      if (v != null) {

        View playButton = v.findViewById(R.id.groupitem_play);
        if (playButton != null && playButton.getVisibility() == View.VISIBLE) {
          element.init(ViewHelper.getCenterOnScreen(playButton), GestureType.CIRCLE,
              "GO4_TIP_TEXT_PLAY", Alignment.CENTER);
          elements.add(element);
        }
      }
    }
    if (stickyListView != null) {
      View v = stickyListView.getChildAt(0);
      if (v != null) {

        View playButton = v.findViewById(R.id.groupitem_play);
        if (playButton != null && playButton.getVisibility() == View.VISIBLE) {
          element.init(ViewHelper.getCenterOnScreen(playButton), GestureType.CIRCLE,
              "GO4_TIP_TEXT_PLAY", Alignment.CENTER);
          elements.add(element);
        }
      }
    }

    // The other markers sit at fixed fractions of the screen size stored in preferences, and both
    // read 0 when nothing is stored. Example: width 1080 and height 1920 put the Featured tap at
    // (540 plus 50 dp in pixels, 1152). The paging swipe lands at (756, 652) and the scroll swipe
    // at (540, 1478).
    if (groupType.equals(ViewType.Featured)) {
      TipsElementContract element2 = new TipsElement();
      element2.init(
          new Point(SPManager.getInt("evnotra.core.screenwidth", 0) / 2
              + DisplayUtils.dipToPx(50),
              (int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.6)),
          GestureType.TAP, "GO4_TIP_TEXT_GROUPS_SHOW_CONTENTDETAILS", Alignment.CENTER);
      elements.add(element2);

      TipsElementContract element3 = new TipsElement();
      element3.init(new Point((int) (SPManager.getInt("evnotra.core.screenwidth", 0) * 0.7),
          (int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.34)),
          GestureType.SWIPELEFTSWIPERIGHT, "GO4_TIP_TEXT_OFFERS_PAGING", Alignment.CENTER);
      elements.add(element3);

      TipsElementContract element4 = new TipsElement();
      element4.init(new Point(SPManager.getInt("evnotra.core.screenwidth", 0) / 2,
          (int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.77)),
          GestureType.SWIPEDOWNSWIPEUP, "GO4_TIP_TEXT_OFFERS_SWIPE_SCROLL", Alignment.CENTER);
      elements.add(element4);

    } else if (groupType.equals(ViewType.AZ)) {
      // Example for 1080 by 1920: the tap lands at (810, 480), the screen swipe at (756, 825) and
      // the scroll swipe at (540, 672).
      TipsElementContract element2 = new TipsElement();
      element2.init(new Point((int) (SPManager.getInt("evnotra.core.screenwidth", 0) * 0.75),
          (int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.25)),
          GestureType.TAP, "GO4_TIP_TEXT_GROUPS_SHOW_CONTENTDETAILS", Alignment.CENTER);
      elements.add(element2);

      TipsElementContract element3 = new TipsElement();
      element3.init(new Point((int) (SPManager.getInt("evnotra.core.screenwidth", 0) * 0.7),
          (int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.43)),
          GestureType.SWIPELEFTSWIPERIGHT, "GO4_TIP_TEXT_GROUPS_SWIPE_SCREEN", Alignment.CENTER);
      elements.add(element3);

      TipsElementContract element4 = new TipsElement();
      element4.init(new Point(SPManager.getInt("evnotra.core.screenwidth", 0) / 2,
          (int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.35)),
          GestureType.SWIPEDOWNSWIPEUP, "GO4_TIP_TEXT_SWIPE_SCROLL", Alignment.CENTER);
      elements.add(element4);
    } else {
      // Example for 1080 by 1920: the tap lands at (810, 480), the screen swipe at (756, 748) and
      // the scroll swipe at (540, 979).
      TipsElementContract element2 = new TipsElement();
      element2.init(new Point((int) (SPManager.getInt("evnotra.core.screenwidth", 0) * 0.75),
          (int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.25)),
          GestureType.TAP, "GO4_TIP_TEXT_GROUPS_SHOW_CONTENTDETAILS", Alignment.CENTER);
      elements.add(element2);

      TipsElementContract element3 = new TipsElement();
      element3.init(new Point((int) (SPManager.getInt("evnotra.core.screenwidth", 0) * 0.7),
          (int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.39)),
          GestureType.SWIPELEFTSWIPERIGHT, "GO4_TIP_TEXT_GROUPS_SWIPE_SCREEN", Alignment.CENTER);
      elements.add(element3);

      TipsElementContract element4 = new TipsElement();
      element4.init(new Point(SPManager.getInt("evnotra.core.screenwidth", 0) / 2,
          (int) (SPManager.getInt("evnotra.core.screenheight", 0) * 0.51)),
          GestureType.SWIPEDOWNSWIPEUP, "GO4_TIP_TEXT_SWIPE_SCROLL", Alignment.CENTER);
      elements.add(element4);
    }

    return elements;
  }

  @Override
  public boolean isSameItem(ContentItem2 groupsItem, ContentItem2 contentitem,
      final ContentSource source) {
    PopoverManager popoverPlay = PopoverFactory.buildPlayMenu(AppContext.getContext(), groupsItem);
    PairListener pList = new PairListener() {

      @Override
      public void onPairChanged(String newContainer, String newQuery) {
        source.setContainerId(newQuery);
        source.handleAction(newContainer);

      }
    };
    ConnectListener cList = new ConnectListener() {
      @Override
      public void onConnect() {
        source.setContainerId("");
      }
    };
    // Needs a current activity, since the panel is shown through its support fragment manager.
    popoverPlay.showSlidingPanel(AppContext.getCurrentActivity().getSupportFragmentManager(), pList, cList);
    return true;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Runs after onCreateView and resumes playback once any list's onDataReady has set the
    // application-wide dialogShown flag.
    super.onViewCreated(view, savedInstanceState);

    if (EvnoTraApplication.getTypedInstance().dialogShown) {
      callbacks.resumePlayback();
      AppLog.logInfo(className, "hide progress onViewCreated");
    }
  }
}
