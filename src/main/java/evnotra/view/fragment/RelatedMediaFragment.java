/*
 * Shows a list of related items that the view model supplies, in one of two modes. When a
 * seasonContract is set, the fragment is live: the first item fills a pinned live view, the rest
 * become list rows, and the button opens a channel selector. Otherwise every item becomes a row,
 * and the button opens a season selector. If showItems is called before onCreateView, it only sets
 * pendingUpdate, and onCreateView repeats the call once viewCreated is set. Picking an item or a
 * popover entry forwards the result to detailListener or seasonContract. getTipsElements computes
 * the screen points used for on-screen tips.
 */
package evnotra.view.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.GestureType;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.PairListener;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.RelatedMediaContract;
import evnotra.contract.view.DetailListener;
import evnotra.contract.view.ListItemContract;
import evnotra.contract.view.RelatedMediaFragmentContract;
import evnotra.contract.view.SeasonContract;
import evnotra.model.entity.TipsElement;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.adapter.RelatedItemAdapter;
import evnotra.view.category.RelatedItemView;
import evnotra.view.popover.PopoverItem;
import evnotra.view.popover.PopoverManager;
import evnotra.view.popover.PopoverSection;
import evnotra.view.util.DensityUtil;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import evnotra.detail.CallbackListViewModel;
import hu.hbo.evnotra.R;

import java.util.ArrayList;

public final class RelatedMediaFragment extends BaseFragment implements RelatedMediaFragmentContract {

    /**
     * Related item container
     **/
    private ListView relatedListView;
    /**
     * Rebuilt on every showItems. Its selectedPosition is written directly by selectItem, by a
     * live-item click (-1) and by auto-select (0).
     */
    RelatedItemAdapter adapter;
    private TextView headerText;
    /**
     * Replaced on every showItems. In live mode, index 0 of this list holds view-model item 1,
     * because item 0 goes to liveItemView.
     */
    private ArrayList<ListItemContract> itemViews;
    /**
     * When true, showItems marks row 0 as selected and plays it.
     */
    boolean autoSelect = false;
    /**
     * Set to true whenever seasonContract is non-null, and never set back to false within this
     * class.
     */
    boolean isLive = false;
    /**
     * viewCreated and pendingUpdate together let showItems wait until onCreateView has found the
     * views it uses.
     */
    private boolean viewCreated = false;
    private boolean pendingUpdate = false;
    private boolean pendingFlag = false;
    /**
     * Given to the live item view in onCreateView and sent with every seasonContract.selectItem
     * call.
     */
    String containerId;

    /**
     * Callbacks
     **/
    DetailListener detailListener;
    /**
     * Its presence switches the fragment into live mode. It also receives channel changes and live
     * item selections.
     */
    SeasonContract seasonContract;

    /**
     * Content Type
     **/
    private ContentType2 contentType;

    /**
     * Live item
     **/
    RelatedItemView liveItemView;
    /**
     * Acts as the channel selector in live mode and as the season selector otherwise. Its text and
     * visibility are set again by showItems.
     */
    ButtonPlus seasonButton;

    /**
     * Constructor and references for MVVM architecture
     **/
    RelatedMediaContract viewModel;
    StringProvider stringProvider;

    public RelatedMediaFragment() {
    }

    /**
     * Creates its own view model and registers itself as the view. The no-argument constructor
     * leaves contentType and viewModel null, which onCreateView and showItems dereference.
     */
    public RelatedMediaFragment(ContentType2 contentType) {
        this.contentType = contentType;
        viewModel = new CallbackListViewModel();
        viewModel.setView(this);
        stringProvider = StringResolver.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.related_media_fragment, viewGroup, false);
        // A season contract marks the fragment as live; showItems repeats this check because
        // the contract may be set after the view is created.
        if (seasonContract != null) {
            this.isLive = true;
        }

        liveItemView = (RelatedItemView) view.findViewById(R.id.relatedmediafragment_liveitem);
        headerText = (TextView) view.findViewById(R.id.relatedmediafragment_headertext);

        // The pinned live item does not show its percentage view.
        view.findViewById(R.id.relateditem_percentage).setVisibility(View.GONE);

        seasonButton = (ButtonPlus) view.findViewById(R.id.relatedmediafragment_relatedmediabutton);
        seasonButton.setTouchDelegate(view);
        relatedListView = (ListView) view.findViewById(R.id.relatedmediafragment_relatedmediacontainer);
        liveItemView.setFirstLiveItem(true);
        liveItemView.setContainerId(containerId);

        // Production content hides the button but keeps its space (INVISIBLE) and shows the
        // header. Other types show the button unless live, where it is removed (GONE). showItems
        // can change this again.
        if (contentType.equals(ContentType2.Production)) {
            seasonButton.setVisibility(View.INVISIBLE);
            headerText.setVisibility(View.VISIBLE);
        } else {
            if (!isLive) {
                seasonButton.setVisibility(View.VISIBLE);
            } else {
                seasonButton.setVisibility(View.GONE);
            }
        }

        seasonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each view-model category becomes one popover entry with the collection's name
                // and id. Whatever first string the popover reports is passed to
                // seasonContract.onChannelChanged.
                if (isLive) {
                    if (viewModel == null) {
                        AppLog.logError("RelatedMediaFragment", "createChannelSelectorPopover(), relatedMediaFragmentVMContract is null");
                    } else {
                        PopoverManager popover = new PopoverManager(view.getContext());
                        ArrayList<PopoverItem> items = new ArrayList();
                        if (viewModel.getCategories() != null) {
                            for (ContentCollection collection : viewModel.getCategories()) {
                                PopoverItem popoverItem = new PopoverItem();
                                popoverItem.setContent(null, collection.getName(), collection.getId(), false);

                                items.add(popoverItem);
                            }
                        } else {
                            AppLog.logError("RelatedMediaFragment", "createChannelSelectorPopover(), relatedMediaFragmentVMContract.getChannels() is null");
                        }
                        // The popover opens only when there is at least one entry. Null categories
                        // only log an error, and no popover appears.
                        if (items.size() > 0) {
                            PopoverSection section = new PopoverSection("", items, false);
                            popover.addGroup(section);
                            PairListener callback = new PairListener() {
                                @Override
                                public void onPairChanged(String s1, String s2) {
                                    seasonContract.onChannelChanged(s1);
                                }
                            };
                            // The popover is placed in main_container of the current activity and
                            // anchored to the tapped button.
                            popover.showPopoverWithItems(AppContext.getCurrentActivity().getSupportFragmentManager(), view, callback, R.id.main_container);
                        }
                    }
                } else {
                    // The tracking event is sent on every season-button tap, even when the view
                    // model is null or has no recent items.
                    GoogleTrackingService.getInstance().sendEvent("ContentPage", "Series", "ChangeSeason");

                    if (viewModel == null) {
                        AppLog.logError("RelatedMediaFragment", "createSeasonPopover(), relatedMediaFragmentVMContract is null");
                    } else {
                        PopoverManager popover = new PopoverManager(view.getContext());
                        ArrayList<PopoverItem> items = new ArrayList();
                        if (viewModel.getRecentItems() != null) {
                            for (ContentItem2 item : viewModel.getRecentItems()) {
                                PopoverItem popoverItem = new PopoverItem();
                                // Season entries carry the item's name and object URL. The first
                                // string reported back goes to detailListener.onSeasonSelected.
                                popoverItem.setContent(null, item.getName(), item.getObjectUrl(), false);
                                items.add(popoverItem);
                            }
                        } else {
                            AppLog.logError("RelatedMediaFragment", "createSeasonPopover(), relatedMediaFragmentVMContract.getSeasons() is null");
                        }
                        if (items.size() > 0) {
                            PopoverSection section = new PopoverSection("", items, false);
                            popover.addGroup(section);
                            PairListener callback = new PairListener() {
                                @Override
                                public void onPairChanged(String s1, String s2) {
                                    detailListener.onSeasonSelected(s1);
                                }
                            };
                            popover.showPopoverWithItems(AppContext.getCurrentActivity().getSupportFragmentManager(), view, callback, R.id.main_container);
                        }
                    }
                }
            }
        });

        // Must be set before the pending populate so showItems does not just defer again.
        viewCreated = true;
        // Repeats a showItems call that came before the view existed.
        if (pendingUpdate) {
            this.showItems();
        }

        // The Cinemax styling is applied after any deferred populate, so it is not overwritten
        // there.
        if (isCinemax) {

            if (headerText != null) {
                headerText.setTypeface(TypefaceCache.getTypeface(headerText.getContext(), "gotham-bold-ita"));
                headerText.setTextColor(this.getResources().getColor(R.color.white));
                headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (seasonButton != null) {
                seasonButton.setTypeface(TypefaceCache.getTypeface(seasonButton.getContext(), "gotham-bold-ita"));
                seasonButton.setTextColor(this.getResources().getColor(R.color.black));
                seasonButton.setDynSelector(R.xml.btn_yellow);
                seasonButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Interface methods
     **/
    @Override
    public void selectItem(int position) {
        // adapter must already exist, so selectItem is valid only after showItems has built the
        // list. Selecting a row also hides the live item's selector.
        liveItemView.getRelatedItemSelector().setVisibility(View.GONE);
        relatedListView.smoothScrollToPosition(position);
        adapter.selectedPosition = position;
    }

    @Override
    public void showItems() {

        // Before the views exist, only the request is recorded.
        if (!viewCreated) {
            pendingUpdate = true;
            return;
        }

        itemViews = new ArrayList();

        if (seasonContract != null) {
            this.isLive = true;
        }

        // For example, five items give a live view showing item 0 and four rows holding items 1 to
        // 4.
        if (isLive) {
            // viewCreated is always true here. With no items, pendingUpdate is set, and the
            // adapter step below still installs an empty list.
            if (viewCreated && viewModel.getItems().size() > 0) {
                ContentItem2 liveModel = viewModel.getItems().get(0);
                liveItemView.setLive(isLive);
                liveItemView.setRelatedMediaFragmentContract(this);
                liveItemView.setItem(liveModel);
                liveItemView.setVisibility(View.VISIBLE);

                TextViewPlus liveText = (TextViewPlus) liveItemView.findViewById(R.id.relateditem_livetext);
                ImageView playerView = (ImageView) liveItemView.findViewById(R.id.relateditem_play);

                // A playable item shows the play icon and an upper-cased LIVE label. Otherwise the
                // icon is hidden with INVISIBLE, so the row layout keeps its space.
                if (liveModel.isAllowPlay()) {
                    liveText.setText(stringProvider.getString("GO4_LIVE").toUpperCase());

                    playerView.setVisibility(View.VISIBLE);
                } else {
                    playerView.setVisibility(View.INVISIBLE);
                }

                liveItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the live item moves the selection onto it: it shows its own
                        // selector, clears the list selection with -1, redraws the rows and starts
                        // playback.
                        liveItemView.getRelatedItemSelector().setVisibility(View.VISIBLE);
                        adapter.selectedPosition = -1;
                        adapter.notifyDataSetChanged();
                        liveItemView.playItem(true);
                    }
                });

                // Only Asia live lists pass reloadLive as true to each row's constructor.
                boolean reloadLive = isAsia && isLive;
                // The shared image loader is paused while rows are built and their images
                // requested, then resumed after the loop.
                AppContext.getImageLoader().pause();

                for (int i = 1; i < viewModel.getItems().size(); i++) {
                    ContentItem2 item = viewModel.getItems().get(i);
                    RelatedItemView view = new RelatedItemView(liveItemView.getContext(), reloadLive);
                    view.setLive(isLive);
                    view.setRelatedMediaFragmentContract(this);
                    view.setItem(item);
                    view.reloadImage();
                    itemViews.add(view);
                }

                AppContext.getImageLoader().resume();

                seasonButton.setText(stringProvider.getString("GO4_CHANNEL_SELECTOR"));
                // The channel selector appears only with two or more categories. One category
                // hides it.
                if (viewModel.getCategories() != null && viewModel.getCategories().size() > 1) {
                    seasonButton.setVisibility(View.VISIBLE);
                } else {
                    seasonButton.setVisibility(View.GONE);
                }
            } else {
                pendingUpdate = true;
            }

        } else {
            AppContext.getImageLoader().pause();
            // Outside live mode, every model item becomes a row, built with the application
            // context.
            for (ContentItem2 item : viewModel.getItems()) {
                RelatedItemView relatedItemView = new RelatedItemView(AppContext.getContext());
                relatedItemView.setLive(isLive);
                relatedItemView.setRelatedMediaFragmentContract(this);
                relatedItemView.setItem(item);
                relatedItemView.reloadImage();
                itemViews.add(relatedItemView);
            }

            AppContext.getImageLoader().resume();

            // For Episode, Season and Series, the season button shows only with more than one
            // recent item. Other types keep the visibility set in onCreateView.
            if (contentType.equals(ContentType2.Episode) || contentType.equals(ContentType2.Season) || contentType.equals(ContentType2.Series)) {
                if (viewModel != null && viewModel.getRecentItems() != null && viewModel.getRecentItems().size() > 1) {
                    seasonButton.setVisibility(View.VISIBLE);
                    seasonButton.setText(stringProvider.getString("CHOOSE_SEASON"));
                } else {
                    seasonButton.setVisibility(View.GONE);
                }
            }
        }

        // viewCreated is always true after the early return, so this branch runs on every call
        // that gets this far.
        if ((!isLive) || (isLive && viewCreated)) {
            // A new adapter replaces the old one, so any earlier selectedPosition is dropped.
            adapter = new RelatedItemAdapter(AppContext.getContext(), itemViews);
            relatedListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (autoSelect && !this.itemViews.isEmpty()) {
                adapter.selectedPosition = 0;
                // Auto-select plays the first list row; it is skipped when the list is empty.
                this.itemViews.get(0).playItem(false);
            }
        }
        // The list takes focus and scrolls 10 px one way and then 10 px back, leaving its net
        // position unchanged.
        if (relatedListView != null) {
            relatedListView.requestFocus();
            relatedListView.smoothScrollBy(10, 0);
            relatedListView.smoothScrollBy(-10, 0);
        }
    }

    /**
     * Only hands the items to the view model. The rows change only when showItems is later called
     * on this fragment.
     */
    public void setItems(ArrayList<ContentItem2> items) {
        viewModel.onItemsLoaded(items);
    }

    @Override
    public void showItem(ContentItem2 item, ContentType2 conType) {
        // Forwards the pick to detailListener, then redraws the rows so the selection display is
        // refreshed.
        detailListener.onItemSelected(item, conType);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showItem(String episodeImageId, ContentType2 objectType, boolean live) {
        // Forwards the live pick, tagged with containerId, to seasonContract, then redraws the
        // rows.
        seasonContract.selectItem(containerId, episodeImageId, objectType, live);
        adapter.notifyDataSetChanged();
    }

    @Override
    public ArrayList<TipsElementContract> getTipsElements() {
        ArrayList<TipsElementContract> tipsElements = new ArrayList();
        // The selector tip sits at the button's center, moved right by dpToPx of 30. A hidden or
        // removed button adds no tip.
        if (seasonButton.getVisibility() == View.VISIBLE) {
            Point tap_position1 = ViewHelper.getCenterOnScreen(seasonButton);
            float leftDpRight = 30;
            tap_position1.x = tap_position1.x + DensityUtil.dpToPx(seasonButton.getContext(), leftDpRight);
            TipsElementContract leftTips = new TipsElement();
            leftTips.init(tap_position1,
                    GestureType.CIRCLE,
                    "GO4_TIP_TEXT_CONTENTDETAIL_SEASONSELECTOR",
                    Alignment.CENTER);
            tipsElements.add(leftTips);
        }

        if(relatedListView != null) {
            // When no child view is returned, both row tips are skipped, so the result holds zero
            // or one element.
            View item = relatedListView.getChildAt(relatedListView.getFirstVisiblePosition());
            if(item != null) {
                Point tap_position1 = ViewHelper.getCenterOnScreen(item);
                float rightDpRight = 55;
                TipsElementContract rightTips = new TipsElement();

                Point position = new Point();
                // The tap tip keeps the row's center height and moves right by dpToPx of 55.
                position.x = tap_position1.x + DensityUtil.dpToPx(relatedListView.getContext(), rightDpRight);
                position.y = tap_position1.y;

                rightTips.init(position,
                        GestureType.TAP,
                        "GO4_TIP_TEXT_CONTENTDETAIL_SHOW_CONTENTDETAILS",
                        Alignment.CENTER);
                tipsElements.add(rightTips);
                float itemsDpLeft = 10;
                TipsElementContract itemsTips = new TipsElement();


                Point posItem = new Point();
                posItem.x = tap_position1.x;
                // The swipe tip sits below the row center by half of item.getBottom() plus dpToPx
                // of 10. For example, center y 400 and bottom 200 give 500 plus that offset.
                posItem.y = tap_position1.y + (item.getBottom() / 2) + DensityUtil.dpToPx(relatedListView.getContext(), itemsDpLeft );

                itemsTips.init(posItem,
                        GestureType.SWIPEDOWNSWIPEUP,
                        "GO4_TIP_TEXT_CONTENTDETAIL_SWIPE_RELATED",
                        Alignment.CENTER);
               tipsElements.add(itemsTips);
            }
            
        }
        // The list holds up to three tips, in this order: season selector, row tap, row swipe.
        return tipsElements;
    }
}
