/*
 * Hosts a sliding panel with two child fragments: a LiveDetailFragment for the selected live item
 * and a RelatedMediaFragment for the channel's items. Both children are coordinated with a
 * ContentListPresenter whose search query is the container id given at construction. Presenter
 * callbacks such as setContent and showItems act at once when the view exists; before that they
 * set pendingContentLoad or pendingRelatedLoad instead. The detail child is recreated on every
 * channel change or item selection, the related child on channel changes, and the pending flags
 * are checked right after each new child is committed. Playback is resumed through the PlayerView
 * callback after each content lookup and on network errors.
 */
package evnotra.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import evnotra.common.AppLog;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.NoOpTouchListener;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.Tag;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.ContentListContract;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.SeasonContract;
import evnotra.contract.view.TipsView2;
import evnotra.detail.ContentListPresenter;
import evnotra.model.entity.ContentItem;
import evnotra.model.entity.TipsElement;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.ViewHelper;
import evnotra.view.activity.MainActivity;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

import org.miscwidgets.widget.Panel;

public final class LiveFragment extends BaseFragment implements SeasonContract {

    private String emptyText = "", containerItemId;
    private Panel panel;
    private TextViewPlus swipeText;
    LinearLayout handlerLayout;
    private FrameLayout detailContainer, relatedContainer;

    private ContentType2 listType;

    /**
     * Only loadDetailFragment assigns this field, and it always assigns a LiveDetailFragment.
     */
    private TipsView2 detailFragment;
    private RelatedMediaFragment relatedFragment;

    private PlayerView callback;
    private StringProvider stringProvider;
    private ContentListContract presenter;

    /**
     * pendingContentLoad and pendingRelatedLoad are only ever set to true, never reset. Once set,
     * every later loadDetailFragment or loadRelatedFragment also loads content.
     */
    private boolean pendingContentLoad = false, pendingRelatedLoad = false, viewCreated = false, firstLoad = true, channelChanged = false,
            forceRefresh = false;

    public LiveFragment() {
    }

    /**
     * currentContainerId is the channel whose items are shown, while containerItemId serves only
     * as the presenter's search query.
     */
    public LiveFragment(String containerId, PlayerView callback, String channelContainerItemId) {
        AppLog.logInfo(className, "LiveFragment");
        this.containerItemId = containerId;
        this.callback = callback;
        this.currentContainerId = channelContainerItemId;
        stringProvider = StringResolver.getInstance();

        presenter = new ContentListPresenter();
        presenter.setView(this);
        presenter.setSearchQuery(containerItemId);

        setCurrentGroup("HBO Live");
    }

    private String currentContainerId;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_fragment, container, false);

        detailContainer = (FrameLayout) view.findViewById(R.id.detailfragment_detailcontainer);
        relatedContainer = (FrameLayout) view.findViewById(R.id.detailfragment_relatedmediacontainer);
        panel = (Panel) view.findViewById(R.id.detailfragment_panel);
        handlerLayout = (LinearLayout) view.findViewById(R.id.detailfragment_handler);

        // Swipedown handler init
        swipeText = (TextViewPlus) view.findViewById(R.id.detailfragment_swipetoclose_text);
        swipeText.setText(stringProvider.translate("GO4_SWIPE_TO_BACK"));

        // Persistent movedetail panel
        panel.a(true, false);
        panel.setOnPanelListener(new org.miscwidgets.widget.d() {
            @Override
            public final void a() {
                // We make visible the handler text
                handlerLayout.setVisibility(View.VISIBLE);
            }

            // On close the tracking event is sent, the handler is hidden and the host activity,
            // which must be a MainActivity for the cast, is told to load.
            @Override
            public final void a(Panel panel) {
                //GA
                GoogleTrackingService.getInstance();
                GoogleTrackingService.sendEvent("GroupPage", "Swipe",
                        "ClosePanel");
                // When the panel is closed we make invisible the handler text
                handlerLayout.setVisibility(View.GONE);
                ((MainActivity) getActivity()).onLoad();
            }
        });

        // Setting up a NO op touch listener for the panel
        handlerLayout.setOnTouchListener(NoOpTouchListener.INSTANCE);

        // Both children are built for the channel given at construction. viewCreated is set only
        // afterwards, so setContent and showItems calls made earlier just mark work as pending,
        // and these loads pick that work up.
        loadDetailFragment(currentContainerId, "", true);
        loadRelatedFragment(currentContainerId);

        viewCreated = true;

        return view;
    }

    private void loadDetailFragment(String containerId, String id, boolean channelChanged) {
        // A new detail child is created every time and stored as the current one before the
        // commit, so later callbacks reach it even while the transaction is still pending.
        LiveDetailFragment liveDetailFragment = new LiveDetailFragment(this, containerId);
        detailFragment = liveDetailFragment;
        detailFragment.showItem(this);
        // The loading flag is true for channel changes and when the last selectItem call reported
        // a channel change.
        detailFragment.setLoading(channelChanged || forceRefresh);

        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.detailfragment_detailcontainer, liveDetailFragment);
        transaction.commit();

        if (pendingContentLoad)
            loadContentItem(containerId, id);
    }

    private void loadRelatedFragment(String containerId) {
        AppLog.logInfo(className, "loadRelatedFragment");
        // The child is created with ContentType2.None and given this fragment as its
        // SeasonContract.
        relatedFragment = new RelatedMediaFragment(ContentType2.None);
        relatedFragment.seasonContract = this;

        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.detailfragment_relatedmediacontainer, relatedFragment);
        transaction.commit();
        if (pendingRelatedLoad)
            refreshRelated(containerId);
    }

    private void loadContentItem(String containerId, String id) {
        // Starts as an empty ContentItem. If the lookup throws IndexOutOfBoundsException, the
        // error is logged and playback resumed, yet this empty item is still passed to the detail
        // child and playback is resumed a second time below.
        ContentItem2 currentElement = new ContentItem();
        try {
            currentElement = presenter.findAvailableItem(containerId, id);
        } catch (IndexOutOfBoundsException e) {
            AppLog.logError("LIVE INDEX ERROR", "INDEX OUT OF BOUNDS");
            callback.resumePlayback();
        }
        // A null lookup result skips the detail update but still resumes playback.
        if (currentElement != null) {
            // For an item that can't be played and has no object URL, its content is requested by
            // id while the item as found is shown.
            if (!currentElement.isAllowPlay() && "".equals(currentElement.getObjectUrl())) {
                presenter.requestContent(currentElement.getId());
            }
            detailFragment.showElement(currentElement);
        }
        callback.resumePlayback();
    }

    private void refreshRelated(String containerId) {
        relatedFragment.seasonContract = this;
        // The related child receives every group as its categories before one group is chosen.
        ArrayList<ContentCollection> groups = presenter.getFilters();
        relatedFragment.viewModel.setCategories(groups);

        // With an empty container id the first group in the list is selected
        String currentContainerItemId = "".equals(containerId) ? presenter.getFilters().get(0).getId() : containerId;
        relatedFragment.containerId = currentContainerItemId;
        relatedFragment.autoSelect = false;

        // Items are looked up with the resolved id, so they match the selected group.
        relatedFragment.setItems(presenter.getAvailableItems(currentContainerItemId));
    }

    @Override
    public final void onChannelChanged(String channelContainerItemId) {
        // A repeat report of the same channel does nothing. The flags are set before the reloads
        // so both new children load content at once, and currentContainerId is updated last
        // because the loads receive the new id directly.
        if (!channelContainerItemId.equals(currentContainerId)) {
            channelChanged = true;
            pendingContentLoad = true;
            pendingRelatedLoad = true;
            firstLoad = true;
            AppLog.logInfo(className, "Channel containerItemId: " + channelContainerItemId);
            loadDetailFragment(channelContainerItemId, "", true);
            loadRelatedFragment(channelContainerItemId);
            currentContainerId = channelContainerItemId;
        }
    }

    @Override
    public final void selectItem(String containerId, String contentId, ContentType2 type, boolean channelChanged) {
        // Records whether this selection came with a channel change. loadDetailFragment passes
        // that to setLoading even though its own channelChanged argument is false here.
        forceRefresh = channelChanged;
        listType = type;
        AppLog.logInfo(className, "containerItemId: " + containerId + ", contentItemId: " + contentId);
        pendingContentLoad = true;
        loadDetailFragment(containerId, contentId, false);
    }

    @Override
    public final void setContent(ContentItem2 liveItem) {
        // The argument is ignored; content is reloaded from the presenter for the current channel
        // with an empty id.
        if (viewCreated) {
            loadContentItem(currentContainerId, "");
        } else
            pendingContentLoad = true;
    }

    @Override
    public final void showItems() {
        if (viewCreated) {
            refreshRelated(currentContainerId);
        } else
            pendingRelatedLoad = true;
    }

    @Override
    public final void onSeasonSelected(String containerId) {
    }

    @Override
    public final void onRecommendationDownloaded() {
        detailFragment.showElements(presenter.getResults());
    }

    /**
     * The cast holds because detailFragment is always a LiveDetailFragment. Rating and count both
     * come from the presenter's suggestions.
     */
    @Override
    public final void onRatingDownloaded() {
        ((LiveDetailFragment) detailFragment).showProgress(presenter.getSuggestions().getRating(), presenter.getSuggestions().getCount());
    }

    @Override
    public final void setIndex(int rating) {
        // Needs a loaded element in the detail child, whose getCurrentElement stays null until an
        // item with an object URL has been bound.
        presenter.rateContent(rating, detailFragment.getCurrentElement().getId());
    }

    @Override
    public final void onItemSelected(ContentItem2 contentItem, ContentType2 containerId) {
        // Plays the selected item's object URL through the player callback in detail view.
        callback.playElement(contentItem.getObjectUrl(), ViewType.Detail, contentItem, false);
    }

    /**
     * A failed load ends the wait for it: playback is resumed as after a lookup.
     */
    @Override
    public final void onNetworkError() {
        callback.resumePlayback();
    }

    @Override
    public final void bindContract(PlayerView contract) {
        // The passed contract is not stored. Only seekForward is called on it, and callback keeps
        // the value from the constructor.
        contract.seekForward();
    }

    @Override
    public final ArrayList<TipsElementContract> getTipsElements() {
        // Tips are collected in this order: the close tip on the handle's swipe text, then the
        // detail child's tips, then the related child's tips.
        ArrayList<TipsElementContract> tipsList = new ArrayList<TipsElementContract>();

        // Swipedown hint added to the handler
        TipsElementContract closeTip = new TipsElement();
        closeTip.init(ViewHelper.getCenterOnScreen(panel.getHandle().findViewById(R.id.detailfragment_swipetoclose_text)), GestureType.SWIPEDOWNPINCH, "GO4_TIP_TEXT_SIMPLEGRID_BACK", Alignment.BOTTOM);
        tipsList.add(closeTip);

        for (TipsElementContract tip : detailFragment.getTipsElements())
            tipsList.add(tip);

        for (TipsElementContract tip : relatedFragment.getTipsElements())
            tipsList.add(tip);

        return tipsList;
    }

    @SuppressWarnings("unused")
    public final void onEvent(Tag alm) {
        // Performs the same reload as onChannelChanged, but for the current channel and without
        // its equality check, so both children are always rebuilt.
        channelChanged = true;
        pendingContentLoad = true;
        pendingRelatedLoad = true;
        firstLoad = true;
        AppLog.logInfo(className, "Channel containerItemId: " + currentContainerId);
        loadDetailFragment(currentContainerId, "", true);
        loadRelatedFragment(currentContainerId);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        System.out.println("LiveFragment onDestroy");
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        System.out.println("LiveFragment onDetach");
    }

}
