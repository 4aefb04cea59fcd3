/*
 * Hosts a ViewPager of group tabs built from the GroupsRepository groups. It relays tracking,
 * selection and loading callbacks between the pager and its current child fragment. onCreateView
 * inflates the layout, styles the title indicator, installs one page listener that tracks every
 * selection and swipe direction, then adds tabs to a TabPagerAdapter and attaches the indicator.
 * As CategoryCallback, the pager binds itself to the adapter's current fragment, whose onLoaded
 * then calls the PlayerView's seekForward. currentPosition is shared between listener calls, and
 * the methods after onCreateView read pagerAdapter, so they need the view to have been created
 * first.
 */
package evnotra.view.fragment.detail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TitlePageIndicator;

import evnotra.common.AppContext;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.GroupService;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.view.CategoryCallback;
import evnotra.contract.view.PlayerView;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.adobe.GroupsRepository;
import evnotra.service.adobe.ScreenTracker;
import evnotra.view.DepthPageTransformer;
import evnotra.view.TypefaceCache;
import evnotra.view.adapters.TabPagerAdapter;
import evnotra.view.fragment.BaseFragment;
import hu.hbo.evnotra.R;

import java.util.ArrayList;

public final class CategoryPagerFragment extends BaseFragment implements CategoryCallback{
  private ViewPager viewPager;
  private TitlePageIndicator titleIndicator;
  /**
   * Null until onCreateView creates it.
   */
  public TabPagerAdapter pagerAdapter;
  GroupService dataManager;
  AppConfig configManager;
  private OnPageChangeListener pageChangeListener;
  /**
   * Index of the last selected page, compared with each new position to name the swipe direction.
   */
  int currentPosition = 0;
  public PlayerView callback;
  
  /**
   * Leaves callback null; bindContract must set it before selectGroup or onLoaded use it.
   */
  public CategoryPagerFragment() {
    super();
  }

  public CategoryPagerFragment(PlayerView callback) {
    super();
    this.callback = callback;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.categoriesviewpagerfragment, container, false);

    viewPager = (ViewPager) view.findViewById(R.id.categories_viewpager);
    titleIndicator = (TitlePageIndicator) view.findViewById(R.id.categories_viewpager_indicator);
    // Keeps up to five pages on each side of the current one alive instead of recreating them on
    // every swipe.
    viewPager.setOffscreenPageLimit(5);
    viewPager.setPageTransformer(false, new DepthPageTransformer());

    // Cinemax styling sets a grey background, a bold italic font, grey text and a size taken from
    // dimensions; otherwise only the light font is set.
    if (isCinemax) {
      if (titleIndicator != null) {
        titleIndicator.setBackgroundColor(getResources().getColor(R.color.grey_33));
        titleIndicator.setTypeface(TypefaceCache.getTypeface(titleIndicator.getContext(), "gotham-bold-ita"));
        titleIndicator.setTextColor(getResources().getColor(R.color.grey_53));
        float size = getResources().getDimension(R.dimen.Mobile_TitlePageIndicator_Font);
        titleIndicator.setTextSize(size);
      }
    } else {
      titleIndicator.setTypeface(TypefaceCache.getTypeface(titleIndicator.getContext(), "gotham-light"));
    }
    

    // Both are singletons fetched on each view creation; dataManager supplies the groups that
    // become tabs.
    dataManager = GroupsRepository.getInstance();
    configManager = ConfigurationService.getInstance();

    pageChangeListener = new OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // The adapter's current fragment is updated first, so a later onSelected binds the newly
        // shown page.
        pagerAdapter.updateCurrentFragment();
        // The page title serves as both subcategory and page name, while the screen tracker gets
        // the tab key instead.
        String subcategory = pagerAdapter.getPageTitle(position).toString();
        AdobeTrackingService.getInstance().setSubCategory(subcategory);
        AdobeTrackingService.getInstance().setPageName(subcategory);
        ScreenTracker.getInstance().trackScreen(pagerAdapter.getTabKey(position));

        // Example: moving from page 2 to 1 sends SwipeRight; moving from 1 to 2 sends SwipeLeft,
        // and so does reselecting the same index.
        if (currentPosition > position) {
          GoogleTrackingService.getInstance().sendEvent("GroupPage", "SwipeRight", subcategory);
        } else {
          GoogleTrackingService.getInstance().sendEvent("GroupPage", "SwipeLeft", subcategory);
        }

        currentPosition = position;
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // Dragging and settling both mark the app-wide scrolling flag; only IDLE clears it.
        if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
          AppContext.getInstance().scrolling = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
          AppContext.getInstance().scrolling = false;
        }

      }
    };

    viewPager.setOnPageChangeListener(pageChangeListener);
    // Each group adds tabs by view type. A Live group gives one CategoryLiveFragment per container
    // collection, and a Container group gives one GroupListFragment per collection. Any other
    // group gives one GroupListFragment of its own.
    ArrayList<CustomerItem> items = dataManager.getGroups().getItems();
    pagerAdapter = new TabPagerAdapter(callback, getChildFragmentManager(), viewPager);
    
   for(CustomerItem item : items) {
      if(ViewType.fromValue(item.getViewType()).equals(ViewType.Live)){
        
        for(ContentCollection col : item.getContainer()) {
          // Live tabs reuse the group's URL and view type for every collection, pass the
          // collection id and have a null title.
          pagerAdapter.addTab(CategoryLiveFragment.class, item.getObjectUrl(), col.getId(),
              ViewType.fromValue(item.getViewType()),
              null);
        }

      } else if(ViewType.hasValue(item.getViewType(), ViewType.Container)) {
        // Container tabs take URL, view type and name from each collection, not from the group.
        for(ContentCollection col : item.getContainer()) {
          pagerAdapter.addTab(GroupListFragment.class, col.getObjectUrl(), null,
              ViewType.fromValue(col.getViewType()),
              col.getName());
        }
      } else {
        // favorites and history groups get no tab of their own
        if (!item.getId().equals(ConfigurationService.getInstance().settings.getFavoritesGroupId())
            && !item.getId().equals(ConfigurationService.getInstance().settings.getHistoryGroupId())) {
          // Example: a group whose id equals the configured favorites id adds nothing; any other
          // id adds one tab with the group's own URL and name.
          pagerAdapter.addTab(GroupListFragment.class, item.getObjectUrl(), null,
              ViewType.fromValue(item.getViewType()), item.getName());
        }
      }
    }

    // Attached after all tabs are added, so the indicator reads the full page count and titles.
    titleIndicator.setViewPager(viewPager);
    // ViewPagerIndicator's setViewPager makes the indicator the pager's listener, so the same page
    // listener is handed to the indicator to keep receiving events.
    titleIndicator.setOnPageChangeListener(pageChangeListener);
    titleIndicator.invalidate();

    // Tracks the first screen as tab 0's title plus its fragment's group type, for example "Movies
    // - Featured", or "Movies - " when that fragment is not built yet; at least one tab must
    // exist.
    String currentPage = pagerAdapter.getPageTitle(0) + " - "
        + (pagerAdapter.tabs.get(0).fragment != null
            ? pagerAdapter.tabs.get(0).fragment.getGroupType().name() : "");
    ScreenTracker.getInstance().trackScreen(currentPage);

    return view;
  }

  /**
   * Selects the tab of the group whose address the menu hands on; playback resumes even when no
   * tab has a matching key.
   */
  public void selectGroup(String text) {
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
      // Keys are compared with equals and the first match wins; a null text matches no key.
      if (pagerAdapter.tabs.get(i).key.equals(text)) {
        viewPager.setCurrentItem(i);
        break;
      }
    }
    callback.resumePlayback();
  }

  /**
   * This pager registers itself as the callback, so the child's onLoaded comes back here and seeks
   * the player forward.
   */
  @Override
  public void bindContract(PlayerView fragmentContract) {
    this.callback = fragmentContract;
    // Binds straight away, so the current child reports onLoaded to this pager without waiting for
    // a page change.
    onSelected();
  }

  @Override
  public void onSelected() {
    // Nothing is bound while the adapter has no current fragment.
    if (pagerAdapter.currentFragment != null) {
      pagerAdapter.currentFragment.bindCallback(this);
    }
  }

  @Override
  public void onLoaded() {
    callback.seekForward();
  }

 
  @Override
  public ArrayList<TipsElementContract> getTipsElements() {
    ArrayList<TipsElementContract> elements = new ArrayList<TipsElementContract>();
    // Any exception from the child is printed and swallowed, and the elements copied so far are
    // returned, possibly none.
    try{
      if (pagerAdapter.currentFragment != null) {
        for (TipsElementContract element : pagerAdapter.currentFragment.getTipsElements()) {
          elements.add(element);
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
    
    return elements;
  }
  
  public ViewType getGroupType(){
    // Null when no current fragment exists; the value is the child's type, not one held by the
    // pager.
    return pagerAdapter.currentFragment != null ? pagerAdapter.currentFragment.getGroupType() : null;
  }

}
