/*
 * Shows a horizontally scrolling grid of content items for one filter, with a letter label, a
 * season selector and a slide-down panel. The constructor creates a SeriesDetailViewModel, makes
 * this fragment its view and gives it the url as filter; the model then calls showItems. If
 * showItems runs before onCreateView has built the views, it only sets pendingRefresh, and
 * onCreateView replays it. showItems splits the model's items into rows, builds a parallel letter
 * index that the scroll listener reads, and wires the season popover. Choosing a season
 * (onPairChanged) stops playback and hands the new filter back to the model.
 */
package evnotra.view.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentListType;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.PairListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.DataModel;
import evnotra.contract.view.GridFragmentContract;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.TipsProvider;
import evnotra.detail.SeriesDetailViewModel;
import evnotra.model.entity.TipsElement;
import evnotra.model.push.entity.Message;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.cache.UserRefreshTask;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.activity.MainActivity;
import evnotra.view.adapter.AlphabetGridAdapter;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.util.DelayedFlagController;
import evnotra.view.util.DensityUtil;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import evnotra.view.widget.dyn.DynResRelativeLayout;

import hu.hbo.evnotra.R;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.miscwidgets.widget.Panel;

public final class SimpleGridFragment extends BaseFragment implements PairListener, TipsProvider, GridFragmentContract {
    /**
     * The scroll listener uses this list's positions as indexes into both groupedItems and
     * alphabetIndex, so each position is one row.
     */
    HListView horizontalListView;

    ButtonPlus seeAllButton;
    private TextViewPlus titleView;
    private TextViewPlus swipeHintView;

    Panel panel;
    TextViewPlus alphabetView;
    private LinearLayout panelHandle;

    private DynResRelativeLayout contentLayout;
    private RelativeLayout overlayLayout;

    /**
     * Filter handed to the model. getTitle returns it, and onEvent reuses it for a new search.
     */
    String url;

    StringProvider localizer;
    DataModel dataModel;

    /**
     * Replaced by the model's seasons in showItems; the popover and onPairChanged read the
     * selected flags from this list.
     */
    ArrayList<SelectableItem> seasons;
    /**
     * One letter per row, in the same order as groupedItems, built in showItems.
     */
    ArrayList<String> alphabetIndex;
    DelayedFlagController scrollHandler;

    /**
     * Rows of at most three items each; this is what the adapter is given.
     */
    ArrayList<ArrayList<ContentItem2>> groupedItems = new ArrayList<ArrayList<ContentItem2>>();

    private PlayerView presenter;
    private ContentListType sectionType;
    /**
     * Set when the model delivers data before the views exist, so that onCreateView calls
     * showItems once the views are ready.
     */
    private boolean pendingRefresh = false;
    private boolean viewCreated = false;
    private View rootView;
    protected de.greenrobot.event.EventBus eventBinder;

    public SimpleGridFragment() {
        super();
    }

    /**
     * Only this constructor sets localizer, dataModel and presenter. onCreateView and showItems
     * dereference all three, so a fragment made with the no-argument constructor has none of them.
     */
    public SimpleGridFragment(String url, PlayerView presenter) {
        this.url = url;
        this.presenter = presenter;
        this.localizer = StringResolver.getInstance();
        dataModel = new SeriesDetailViewModel();
        dataModel.setView(this);
        dataModel.setFilter(this.url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.simplegridfragment, container, false);
        // A private bus with this fragment registered, so onEvent(Message) receives what is posted
        // to this bus instance.
        eventBinder = new de.greenrobot.event.EventBus();
        eventBinder.register(this);

        seasons = new ArrayList<SelectableItem>();

        horizontalListView = (HListView) rootView.findViewById(R.id.simplegridfragment_horizontallistview);
        seeAllButton = (ButtonPlus) rootView.findViewById(R.id.simplegridfragment_seeallbutton);
        titleView = (TextViewPlus) rootView.findViewById(R.id.simplegridfragment_title);
        swipeHintView = (TextViewPlus) rootView.findViewById(R.id.simplegridfragment_swipetoclose_text);
        panel = (Panel) rootView.findViewById(R.id.simplegridfragment_panel);
        alphabetView = (TextViewPlus) rootView.findViewById(R.id.simplegridfragment_A_Z_character);
        panelHandle = (LinearLayout) rootView.findViewById(R.id.simplegridfragment_panelhandle);
        contentLayout = (DynResRelativeLayout) rootView.findViewById(R.id.simplegridfragment_relative_layout);
        overlayLayout = (RelativeLayout) rootView.findViewById(R.id.simplegridfragment_relative_layout1);

        seeAllButton.setText(localizer.translate("ALL"));
        seeAllButton.setTouchDelegate(rootView);

        // Built on the application's shared handler; the scroll listener feeds it each scroll
        // state.
        scrollHandler = new DelayedFlagController(EvnoTraApplication2.getInstance().handler);
        // Set before the pending check so that showItems, called next, takes the populate
        // branch and not the defer branch.
        viewCreated = true;
        if (pendingRefresh) {
            showItems();
        }
        swipeHintView.setText(localizer.translate("GO4_SWIPE_TO_BACK"));
        // Closing the panel records a tracking event and calls onLoad. The cast requires the host
        // activity to be a MainActivity.
        panel.setOnPanelListener(new org.miscwidgets.widget.d() {

            @Override
            public void a() {
            }

            @Override
            public void a(Panel panel) {
                GoogleTrackingService.getInstance().sendEvent("GroupPage", "Swipe", "ClosePanel");
                ((MainActivity) getActivity()).onLoad();
            }
        });
        // isCinemax is inherited. When set, the backgrounds are reset and each text view gets its
        // own typeface, colour and size; the null checks skip any view missing from the layout.
        if (isCinemax)
        {
            ViewHelper.resetBackground(getActivity(), contentLayout, panelHandle, overlayLayout);

            if (titleView != null) {
                titleView.setTypeface(TypefaceCache.getTypeface(titleView.getContext(), "gotham-bold-ita"));
                titleView.setTextColor(getResources().getColor(R.color.white));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            if (seeAllButton != null) {
                seeAllButton.setTypeface(TypefaceCache.getTypeface(seeAllButton.getContext(), "gotham-bold-ita"));
                seeAllButton.setTextColor(getResources().getColor(R.color.black));
                seeAllButton.setDynSelector(R.xml.btn_white);
                seeAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
            }

            if (swipeHintView != null) {
                swipeHintView.setTypeface(TypefaceCache.getTypeface(swipeHintView.getContext(), "gotham-medium-ita"));
                swipeHintView.setTextColor(getResources().getColor(R.color.grey_f0));
                swipeHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
            }
            if (alphabetView != null) {
                alphabetView.setTypeface(TypefaceCache.getTypeface(alphabetView.getContext(), "gotham-bold-ita"));
                alphabetView.setTextColor(getResources().getColor(R.color.grey_f0));
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showItems() {
        if (viewCreated) {
            // The panel call is posted with a 100 ms delay instead of being made at once.
            panel.postDelayed(new Runnable() {

                @Override
                public void run() {
                    panel.a(true, false);
                }
            }, 100);

            if (groupedItems != null) {
                groupedItems.clear();
            }
            titleView.setText(dataModel.getTitle());

            // The selected season's name replaces the "ALL" label set in onCreateView.
            seasons = dataModel.getSeasons();
            for (SelectableItem seas : seasons) {
                if (seas.isSelected()) {
                    seeAllButton.setText(seas.getName());
                }
            }
            // The selector is shown only when the model returns at least one season.
            if (seasons != null && seasons.size() != 0) {
                seeAllButton.setVisibility(View.VISIBLE);
                seeAllButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PopoverFactory.buildFilterMenu(AppContext.getCurrentActivity(), seasons)
                                .showPopoverWithItems(AppContext.getCurrentActivity().getSupportFragmentManager(), seeAllButton, SimpleGridFragment.this, R.id.main_container);
                    }
                });
            } else {
                seeAllButton.setVisibility(View.GONE);
            }

            groupedItems = new ArrayList<ArrayList<ContentItem2>>();
            ArrayList<ContentItem2> rowItems = new ArrayList<ContentItem2>();
            int counter = 0;
            // rows hold up to three items; an item with its own alphabet letter starts a new row
            for (ContentItem2 item : dataModel.getItems()) {
                // Example with item letters A,"","","",B,"": the fourth item meets counter 3 and
                // starts a row, and B starts another, giving rows [A,"",""], [""] and [B,""].
                if (counter == 3 || (counter > 0 && !item.getAlphabet().equals(""))) {
                    groupedItems.add(rowItems);
                    rowItems = new ArrayList<ContentItem2>();
                    counter = 0;
                }
                item.setCategoryName(dataModel.getTitle());
                rowItems.add(item);
                counter += 1;
            }
            // Adds the last partial row. With no items this is one empty row, which is why the
            // check below tests the first row's size.
            groupedItems.add(rowItems);
            AlphabetGridAdapter adapter = new AlphabetGridAdapter(horizontalListView, groupedItems, this);
            horizontalListView.setAdapter(adapter);
            if (groupedItems.size() > 0 && groupedItems.get(0).size() > 0) {
                alphabetView.setText(groupedItems.get(0).get(0).getAlphabet());
                this.alphabetIndex = new ArrayList<String>();

                // A row whose first item has no letter takes the last letter seen. For the rows
                // above, the index becomes A, A, B, and a leading row with no letter gets "".
                String tempAlph = "";
                String actAlph = "";
                for (ArrayList<ContentItem2> groupItem : groupedItems) {
                    actAlph = groupItem.get(0).getAlphabet();
                    if (!actAlph.equals("")) {
                        tempAlph = actAlph;
                    }

                    if (actAlph.equals("")) {
                        actAlph = tempAlph;
                    }

                    this.alphabetIndex.add(actAlph);
                }
            }
            // The int-state callback passes the scroll state on to scrollHandler. The position
            // callback shows the letter of the first visible row.
            horizontalListView.setOnScrollListener(new it.sephiroth.android.library.widget.g() {

                @Override
                public void a(int newState) {
                    scrollHandler.setState(newState);
                }

                @Override
                public void b(int firstVisibleItem) {
                    if (groupedItems != null && groupedItems.size() > 0 && groupedItems.get(firstVisibleItem).size() > 0) {
                        alphabetView.setText(alphabetIndex.get(firstVisibleItem));
                    }
                    AppLog.logInfo("SCROLL", "firstVisiblePosition: " + horizontalListView.getFirstVisiblePosition());

                }
            });
            // Playback resumes once the items are shown. An exception from seekBackward is only
            // logged, so it does not stop the rest of showItems.
            presenter.resumePlayback();
            try {
                presenter.seekBackward();
            } catch (Exception e) {
                AppLog.logError("Errortema", e.getMessage());
            }
        } else {
            // The views do not exist yet, so onCreateView will call showItems again.
            pendingRefresh = true;
        }
        // Runs in both branches. With title "Series" and a selected season "S2", it passes "Series
        // - S2" to setCurrentGroup.
        for (SelectableItem seas : seasons) {
            if (seas.isSelected()) {
                setCurrentGroup(dataModel.getTitle() + " - " + seas.getName());
            }
        }
    }

    @Override
    public void onItem(ContentItem2 selectedItem) {
        // Hands the tapped item to the presenter, which opens it in the Detail view.
        presenter.playElement("", ViewType.Detail, selectedItem, false);
    }

    /**
     * The tracking event names whichever season is flagged selected when this is called. Playback
     * then stops before the new filter reaches the model.
     */
    @Override
    public void onPairChanged(String filter, String groupTitle) {
        if (seasons != null) {
            for (SelectableItem seas : seasons) {
                if (seas.isSelected()) {
                    GoogleTrackingService.getInstance().sendEvent("GroupPage", "Sort", seas.getName());
                }
            }
        }
        presenter.stopPlayback();
        this.url = filter;
        dataModel.setFilter(this.url);
    }

    /**
     * Acts only for the HISTORY section on a DeviceList push. The search is posted to the UI
     * thread, while UserRefreshTask is started on the calling thread.
     */
    public void onEvent(Message push) {
        MessageType type = push.getMessageType();
        if (sectionType != null && sectionType.equals(ContentListType.HISTORY) && type.equals(MessageType.DeviceList)) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dataModel.search(url);
                    AppLog.logError(className, "url: " + url);
                }
            });

            UserRefreshTask refresher = new UserRefreshTask();
            refresher.start();
        }
    }

    /**
     * Rebuilds the adapter over the current rows. seekForward is queued with post, so it runs
     * after the work already queued on the UI thread, once the adapter has been set.
     */
    @Override
    public void bindContract(final PlayerView contract) {
        AlphabetGridAdapter adapter = new AlphabetGridAdapter(horizontalListView, groupedItems, this);
        horizontalListView.setAdapter(adapter);
        horizontalListView.post(new Runnable() {

            @Override
            public void run() {
                contract.seekForward();
            }
        });
    }

    @Override
    public ArrayList<TipsElementContract> getTipsElements() {
        ArrayList<TipsElementContract> ret = new ArrayList<TipsElementContract>();
        TipsElementContract swipetoclose = new TipsElement();
        swipetoclose.init(ViewHelper.getCenterOnScreen(panel.findViewById(R.id.simplegridfragment_swipetoclose_text)),
                GestureType.SWIPEDOWNPINCH, "GO4_TIP_TEXT_SIMPLEGRID_BACK", Alignment.BOTTOM);
        ret.add(swipetoclose);
        if (seeAllButton.getVisibility() == View.VISIBLE) {
            TipsElementContract seasonSelect = new TipsElement();
            Point seekbackpoint = ViewHelper.getLeftMiddleOnScreen(seeAllButton);
            // Moves the point from the button's left edge to the middle of a minimum-width button
            // with 3 dp on each side. For example, with a 100 px minimum width and 3 dp equal to 6
            // px, x grows by (100 + 12) / 2 = 56.
            seekbackpoint.x += (getResources().getDimension(R.dimen.Width_Button_Min)
                    + DensityUtil.dpToPx(seeAllButton.getContext(), 3.0f) * 2) / 2.0f;
            seasonSelect.init(seekbackpoint, GestureType.CIRCLE, "GO4_TIP_TEXT_CONTENTDETAIL_SEASONSELECTOR",
                    Alignment.CENTER);
            ret.add(seasonSelect);

        }
        try {
            for (TipsElementContract tip : ((AlphabetGridAdapter) horizontalListView.getAdapter()).firstItemView
                    .buildTips(GestureType.TAPSPREAD)) {
                ret.add(tip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (TipsElementContract tip : ((AlphabetGridAdapter) horizontalListView.getAdapter()).firstItemView
                    .buildTips(GestureType.SWIPELEFTSWIPERIGHT)) {
                ret.add(tip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (TipsElementContract tip : ((AlphabetGridAdapter) horizontalListView.getAdapter()).firstItemView
                    .buildTips(GestureType.CIRCLE)) {
                ret.add(tip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A failed load ends the wait for it: playback is resumed.
     */
    @Override
    public void showError() {
        presenter.resumePlayback();
    }

    /**
     * Returns the filter url, not the model's title.
     */
    @Override
    public String getTitle() {
        return url;
    }

}
