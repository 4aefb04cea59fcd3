/*
 * Shows the detail page of one catalog item inside a sliding Panel that holds two child fragments:
 * an ItemDetailFragment, used through DetailContract2, for the item itself, and a
 * RelatedMediaFragment for seasons, episodes or recommendations. The fragment registers itself as
 * the CatalogPresenter's view and reacts in setContent, onRecommendationDownloaded and
 * onRatingDownloaded. The children report selections and ratings back through DetailListener, and
 * those become new presenter loads. The flags viewCreated, contentReady, pendingRelated,
 * needsCategoryName and seasonChangePending carry work across either order of view creation and
 * data arrival. Playback is stopped while a detail is built and resumed after each refresh.
 */
package evnotra.view.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.GestureType;
import evnotra.common.AppLog;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.NoOpTouchListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.CatalogPresenter;
import evnotra.contract.view.DetailContract2;
import evnotra.contract.view.DetailListener;
import evnotra.contract.view.PlayerView;
import evnotra.model.entity.TipsElement;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.EvnoTraApplication;
import evnotra.view.ViewHelper;
import evnotra.view.TypefaceCache;
import evnotra.view.activity.MainActivity;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

import org.miscwidgets.widget.Panel;
import org.miscwidgets.widget.d;

public final class DetailFragment
  extends BaseFragment
  implements DetailListener
{
  private FrameLayout detailContainer;
  /**
   * The ItemDetailFragment created in addDetailFragment; it stays null until then, so
   * onRatingDownloaded and getTipsElements need that method to have run.
   */
  private DetailContract2 detailInfoPresenter;
  Animation fadeOutAnimation;
  LinearLayout handleLayout;
  private boolean autoOpen;
  private CatalogPresenter contentModel;
  private ContentItem2 content;
  private ContentType2 contentType;
  /**
   * addDetailFragment refreshes only when this is set, and onSeasonSelected clears it for the next
   * load.
   */
  private boolean contentReady = false;
  private RelatedMediaFragment relatedMediaFragment;
  private FrameLayout relatedMediaContainer;
  private Panel detailPanel;
  /**
   * Set when recommendations arrive before the view exists, so addRelatedFragment fills them in
   * once the view is created.
   */
  private boolean pendingRelated = false;
  private boolean viewCreated = false;
  private StringProvider stringProvider;
  /**
   * Lets refreshSeasonView copy the category name onto the catalog items once per load;
   * onSeasonSelected sets it again.
   */
  private boolean needsCategoryName = true;
  private boolean seasonChangePending = false;
  private PlayerView panelController;
  private View rootView;
  private TextViewPlus swipeCloseText;
  /**
   * URL reloaded when the user picks the item already shown: the season's own URL for a season, or
   * the parent's URL for an episode.
   */
  private String lastSeasonUrl = "";
  
  public DetailFragment() {}
  
  /**
   * Used when the presenter already has a selected item. contentReady is set so that the first
   * refresh happens in onCreateView. For any type other than Episode, Season and Series, addRating
   * is called with the item's id.
   */
  public DetailFragment(CatalogPresenter contentModel, PlayerView panelController, boolean autoOpen)
  {
    boolean bool;

    this.contentModel = contentModel;
    this.panelController = panelController;
    this.stringProvider = StringResolver.getInstance();
    contentModel.setView(this);
    this.contentType = ContentType2.fromCode(contentModel.getSelectedItem().getContentType());
    this.autoOpen = autoOpen;
    this.contentReady = true;
    
    if ((!this.contentType.equals(ContentType2.Episode)) && (!this.contentType.equals(ContentType2.Season)) && (!this.contentType.equals(ContentType2.Series))) {
    	bool = true;
    } else {
    	bool = false;
    }

    if (bool) {
      contentModel.addRating(contentModel.getSelectedItem().getId());
    }
    // Content is bound here, so onCreateView adds both child fragments right away instead of
    // waiting for setContent.
    this.content = contentModel.getSelectedItem();
    bindContent(this.content);
  }

  /**
   * Makes the item current everywhere it is read: the static category name of ItemDetailFragment,
   * the application's currentContent, and this fragment's content and contentType. Only a Season
   * updates lastSeasonUrl here; refreshSeasonView handles episodes.
   */
  private void bindContent(ContentItem2 currentContent) {
    ItemDetailFragment.categoryName = currentContent.getCategoryName();
    content = currentContent;
    EvnoTraApplication.getTypedInstance().currentContent = currentContent;
    contentType = ContentType2.fromCode(currentContent.getContentType());
    if (contentType.equals(ContentType2.Season)) {
      lastSeasonUrl = currentContent.getObjectUrl();
    }
    AppLog.logInfo(this.className, "contentType: " + contentType);
  }
  
  /**
   * Child fragments are added here only when content already exists. Otherwise setContent
   * adds them once the presenter delivers the item.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.detail_fragment, container, false);
    this.detailContainer = ((FrameLayout) view.findViewById(R.id.detailfragment_detailcontainer));
    this.relatedMediaContainer = ((FrameLayout) view.findViewById(R.id.detailfragment_relatedmediacontainer));
    this.detailPanel = ((Panel) view.findViewById(R.id.detailfragment_panel));
    this.handleLayout = ((LinearLayout) view.findViewById(R.id.detailfragment_handler));
    this.swipeCloseText = (TextViewPlus) view.findViewById(R.id.detailfragment_swipetoclose_text);
    this.rootView = view.findViewById(R.id.detailfragment_root);
    this.swipeCloseText.setText(this.stringProvider.getString("GO4_SWIPE_TO_BACK"));

    
    this.detailPanel.a(true, false);
	  // The a(Panel) body sends a tracking event, hides the handle and calls MainActivity.onLoad,
	  // so the fragment must sit in a MainActivity; a() shows the handle again.
	  this.detailPanel.setOnPanelListener(new d() {
		
      @Override
      public void a(Panel panel) {
        GoogleTrackingService.getInstance();
        GoogleTrackingService.sendEvent("ContentPage", "Swipe", "Closepanel");
        handleLayout.setVisibility(View.GONE);
        ((MainActivity) getActivity()).onLoad();
      }

      @Override
      public void a()
      {
          handleLayout.setVisibility(View.VISIBLE);
      }
    });

    handleLayout.setOnTouchListener(NoOpTouchListener.INSTANCE);

    // Set before the children are added, so any later setContent goes straight to
    // refreshSeasonView.
    this.viewCreated = true;
    if (this.content != null)
    {

      // The related fragment goes first because refreshSeasonView, run from addDetailFragment,
      // updates relatedMediaFragment only when it exists.
      addRelatedFragment();
      addDetailFragment();
    }
    this.fadeOutAnimation = AnimationUtils.loadAnimation(this.getActivity(), 
        R.anim.detail_fade_out);

    // For Cinemax, the handle and root get their backgrounds reset and the swipe text gets its own
    // color, font and pixel size.
    if (this.isCinemax) {
      ViewHelper.resetBackground(getActivity(), new View[] { 
          this.handleLayout, 
          this.rootView });
      
      if (swipeCloseText != null) {
        swipeCloseText.setTextColor(getResources().getColor(R.color.grey_f0));
        swipeCloseText.setTypeface(TypefaceCache.getTypeface(
            swipeCloseText.getContext(), "gotham-medium-ita"));
        swipeCloseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
            R.dimen.FontSize_Small));
      }
    }
    return view;
  }
  
  /**
   * Stops playback, builds a new ItemDetailFragment wired to this listener and shows the content
   * before committing; replace drops any earlier detail child. If contentReady is set, the
   * presenter's current item is applied at once.
   */
  private void addDetailFragment() {
	panelController.stopPlayback();
    
	ItemDetailFragment detailFragment = new ItemDetailFragment(this);
    this.detailInfoPresenter = detailFragment;
    this.detailInfoPresenter.setListener(this);
    this.detailInfoPresenter.setLoading(this.autoOpen);
    detailFragment.showItem(this.content);
    android.support.v4.app.FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
    transaction.replace(R.id.detailfragment_detailcontainer, detailFragment);
    transaction.commit();
    
    if (this.contentReady) {
      refreshSeasonView();
    }
  }
  
  /**
   * Creates a RelatedMediaFragment for the current contentType with autoSelect off, replacing any
   * earlier one. It then adds recommendations that arrived before the view existed.
   */
  private void addRelatedFragment() {
    AppLog.logInfo(this.className, "loadRelatedFragment");
    this.relatedMediaFragment = new RelatedMediaFragment(this.contentType);
    this.relatedMediaFragment.autoSelect = false;
    this.relatedMediaFragment.detailListener = this;
    android.support.v4.app.FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
    transaction.replace(R.id.detailfragment_relatedmediacontainer, this.relatedMediaFragment);
    transaction.commit();
    if (this.pendingRelated) {
      addRelatedItems();
    }
  }
  
  /**
   * Applies the presenter's current item to both children. Example: for an Episode whose parent
   * has URL S, lastSeasonUrl becomes S. For Episode, Season and Series, the related child gets
   * featured items as recent items, catalog items carrying the current category name, and the
   * CHOOSE_SEASON label. Other types get their list from addRelatedItems.
   */
  private void refreshSeasonView() {
    if (ContentType2.fromCode(this.contentModel.getCurrentItem().getContentType()).equals(ContentType2.Season)) {
      lastSeasonUrl = this.contentModel.getCurrentItem().getObjectUrl();
    } else if (ContentType2.fromCode(this.contentModel.getCurrentItem().getContentType()).equals(ContentType2.Episode)) {
      lastSeasonUrl = this.contentModel.getCurrentItem().getParent().getObjectUrl();
    }
    AppLog.logInfo(this.className, "lastSeasonUrl: " + lastSeasonUrl);
    this.detailInfoPresenter.showItem(this.contentModel.getCurrentItem());
    this.content = this.contentModel.getCurrentItem();

    this.detailInfoPresenter.showItems(this.contentModel.getPopularItems());
    if (this.contentType.equals(ContentType2.Episode) || this.contentType.equals(ContentType2.Season) || this.contentType.equals(ContentType2.Series)) {
      // The detached flag of the related fragment is checked before every update to it, and the update is
      // skipped when it is set.
      if ((this.relatedMediaFragment != null) && (!this.relatedMediaFragment.isDetached())) {
        RelatedMediaFragment relatedMediaFragment = this.relatedMediaFragment;
        ArrayList<ContentItem2> items = this.contentModel.getFeaturedItems();
        relatedMediaFragment.viewModel.setRecentItems(items);
      }
      if ((this.needsCategoryName) && (this.relatedMediaFragment != null) && (!this.relatedMediaFragment.isDetached())) {
        ArrayList<ContentItem2> season = this.contentModel.getCatalogItems();
        for (ContentItem2 item : season) {
          item.setCategoryName(this.contentModel.getCurrentItem().getCategoryName());
        }
        this.relatedMediaFragment.setItems(this.contentModel.getCatalogItems());
        this.needsCategoryName = false;
      }
      // After this block seasonChangePending is always false, so the sendRating call below
      // runs whenever content is in the series family.
      if ((this.seasonChangePending) || (this.contentType.equals(ContentType2.Season)) || (this.contentType.equals(ContentType2.Series))) {
        this.seasonChangePending = false;
      }
      if ((this.relatedMediaFragment != null) && (!this.relatedMediaFragment.isDetached())) {
        RelatedMediaFragment relatedMediaFragment = this.relatedMediaFragment;
        String chooseSeason = this.stringProvider.getString("CHOOSE_SEASON");
        AppLog.logInfo("RelatedMediaFragment", "actualSeason: " + chooseSeason);
        if (relatedMediaFragment.seasonButton != null) {
          relatedMediaFragment.seasonButton.setText(chooseSeason);
        }
      }
    }
    // Outside a pending season change, the rating is fetched again by the detail's external ID.
    if (this.seasonChangePending == false) {
      this.contentModel.sendRating(this.contentModel.getCurrentItem().getExternalId());
    }
    
    this.panelController.resumePlayback();
    // A failure in seekBackward is logged, and the refresh still goes on to setCurrentGroup.
    try {
      this.panelController.seekBackward();
    } catch (Exception e) {
    	AppLog.logError("Errortema", e.getMessage());
    }
    if (this.content.getOriginalName() != null)
      this.setCurrentGroup(this.content.getOriginalName());
  }

  /**
   * Only types outside Episode, Season and Series use recent items as the related list. Each item
   * gets the current item's category name before the list is handed over.
   */
  private void addRelatedItems() {
    if ((!this.contentType.equals(ContentType2.Episode)) && (!this.contentType.equals(ContentType2.Season)) && (!this.contentType.equals(ContentType2.Series)) && 
        (this.relatedMediaFragment != null) && (!this.relatedMediaFragment.isDetached()))
    {
      ArrayList<ContentItem2> items =  this.contentModel.getRecentItems();
      for (ContentItem2 item : items) {
        item.setCategoryName(this.contentModel.getCurrentItem().getCategoryName());
      }
      this.relatedMediaFragment.setItems(this.contentModel.getRecentItems());
    }
  }


  @Override
  public void setContent(ContentItem2 content2) {
    if (this.content == null) {
      bindContent(content2);
      
      addRelatedFragment();
      addDetailFragment();
    }
    if (this.viewCreated) {
      refreshSeasonView();
    } else {
      this.contentReady = true;
    }
  }
  
  @Override
  public void onRecommendationDownloaded() {
    if (this.viewCreated) {
      addRelatedItems();
    } else {
      this.pendingRelated = true;
    }
  }
  
  @Override
  public void onRatingDownloaded() {
    this.detailInfoPresenter.showProgress(this.contentModel.getCatalogSection().getRating(), this.contentModel.getCatalogSection().getCount());
  }
  

  /**
   * Resets the per-load flags and forces the Season type before asking the presenter for the
   * season URL. The reply comes back through setContent.
   */
  @Override
  public void onSeasonSelected(String seasonUrl) {
    this.seasonChangePending = true;
    this.contentReady = false;
    this.pendingRelated = false;
    this.needsCategoryName = true;
    AppLog.logInfo(this.className, "Season url: " + seasonUrl);
    this.contentType = ContentType2.Season;
    loadSeason(seasonUrl);
  }

  @Override
  public void onItemSelected(ContentItem2 item2, ContentType2 contentType) {
    String link;
    if (item2.getObjectUrl().equals(this.content.getObjectUrl())) {
      link = lastSeasonUrl;
      relatedMediaFragment.adapter.selectedPosition = -1;
      relatedMediaFragment.adapter.notifyDataSetChanged();
    } else {
      link = item2.getObjectUrl();
    }
    AppLog.logInfo(this.className, "lastSeasonUrl: " + lastSeasonUrl);

    this.content = item2;
    ItemDetailFragment.categoryName = "";
    this.contentType = contentType;
    AppLog.logInfo(this.className, "Item url: " + link);
    loadSeason(link);
  }
  
  @Override
  public void setIndex(int value) {
    // The score is sent with the content's name for tracking and with its id to the presenter.
    GoogleTrackingService.getInstance();
    GoogleTrackingService.sendEventWithValue("ContentPage", "RateVideo", this.content.getName(), Long.valueOf(value));
    this.contentModel.addRatingWithScore(value, this.content.getId());
  }
  
  /**
   * A failed load ends the wait for it: playback is resumed.
   */
  @Override
  public void onNetworkError() {
    this.panelController.resumePlayback();
  }

  @Override
  public void bindContract(final PlayerView playerView) {
	    playerView.seekForward();
   
  }

  @Override
  public ArrayList<TipsElementContract> getTipsElements()
  {
    ArrayList<TipsElementContract> elements = new ArrayList<TipsElementContract>();

    TipsElementContract swipeBar = new TipsElement();
    swipeBar.init(ViewHelper.getCenterOnScreen(this.detailPanel.getHandle().findViewById(R.id.detailfragment_swipetoclose_text)), 
        GestureType.SWIPEDOWNPINCH, 
        "GO4_TIP_TEXT_CONTENTDETAIL_BACK", 
        Alignment.BOTTOM);
    elements.add(swipeBar);

    for (TipsElementContract element : this.detailInfoPresenter.getTipsElements()) {
      elements.add(element);
    }
    for (TipsElementContract element : this.relatedMediaFragment.getTipsElements()) {
      elements.add(element);
    }
    return elements;
  }
  
  /**
   * onSeasonSelected and onItemSelected both hand their URL to the presenter through here.
   */
  private void loadSeason(String seasonUrl) {
    this.contentModel.loadContent(seasonUrl);
  }
}
