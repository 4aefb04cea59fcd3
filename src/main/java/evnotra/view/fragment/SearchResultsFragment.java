/*
 * Shows search results as a horizontally scrolling list of pages inside a Panel, with a large
 * letter that follows the scroll position. An EpisodeListViewModel, set up with the search key as
 * filter and this fragment as its view, drives showItems and setItems. showItems groups the items
 * into pages for AlphabetGridAdapter, builds a page-to-letter index, wires the filter button to a
 * popover whose choice arrives in onPairChanged, and resumes playback. A showItems call made
 * before the views exist is deferred through pendingRefresh. Item taps and filter changes both go
 * to the navigator, tagged with the search query.
 */
package evnotra.view.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.PairListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.presenter.EpisodeListPresenter;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.SearchResultsView;
import evnotra.detail.EpisodeListViewModel;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.activity.MainActivity;
import evnotra.view.adapter.AlphabetGridAdapter;
import evnotra.view.util.DelayedFlagController;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import evnotra.view.widget.dyn.DynResRelativeLayout;

import hu.hbo.evnotra.R;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.g;

import java.util.ArrayList;

import org.miscwidgets.widget.Panel;
import org.miscwidgets.widget.d;
import org.springframework.web.util.UriComponentsBuilder;

public final class SearchResultsFragment extends BaseFragment implements PairListener, SearchResultsView {

    private TextViewPlus titleView;
    HListView letterList;
    /**
     * Pages of up to three items each, one page per list position of letterList.
     */
    ArrayList<ArrayList<ContentItem2>> pagedItems;
    private EpisodeListPresenter resultsPresenter;
    Panel resultsPanel;
    TextViewPlus letterView;
    StringProvider strings;
    ButtonPlus seeAllButton;
    ArrayList<SelectableItem> filters;
    private String searchKey;
    private String searchQuery;
    private PlayerView navigator;
    /**
     * Records that showItems was called before onCreateView had built the views and presenter.
     */
    private boolean pendingRefresh = false;
    /**
     * Heading letter for each page, by the same position as pagedItems.
     */
    ArrayList<String> letterIndex;
    DelayedFlagController scrollIndexAdapter;
    private boolean readyToLoad = false;
    private LinearLayout panelHandle;
    private DynResRelativeLayout gridLayout;
    private RelativeLayout headerLayout;
    private TextViewPlus swipeText;

    public SearchResultsFragment() {
    }

    /**
     * The navigator receives playback requests. searchQuery is passed along with each of them and
     * also fills the title.
     */
    public SearchResultsFragment(String searchKey, PlayerView navigator, String searchQuery) {
        this.searchKey = searchKey;
        this.searchQuery = searchQuery;
        this.navigator = navigator;
        // Sets the screen group name that the base class stores.
        setCurrentGroup("Search result screen");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simplegridfragment, container, false);

        strings = StringResolver.getInstance();
        filters = new ArrayList<SelectableItem>();
        letterList = (HListView) view.findViewById(R.id.simplegridfragment_horizontallistview);
        seeAllButton = (ButtonPlus) view.findViewById(R.id.simplegridfragment_seeallbutton);
        titleView = (TextViewPlus) view.findViewById(R.id.simplegridfragment_title);
        swipeText = (TextViewPlus) view.findViewById(R.id.simplegridfragment_swipetoclose_text);
        resultsPanel = (Panel) view.findViewById(R.id.simplegridfragment_panel);
        letterView = (TextViewPlus) view.findViewById(R.id.simplegridfragment_A_Z_character);
        panelHandle = (LinearLayout) view.findViewById(R.id.simplegridfragment_panelhandle);
        gridLayout = (DynResRelativeLayout) view.findViewById(R.id.simplegridfragment_relative_layout);
        headerLayout = (RelativeLayout) view.findViewById(R.id.simplegridfragment_relative_layout1);
        // Default label of the filter button. showItems replaces it with the selected filter's
        // name, if there is one.
        seeAllButton.setText(strings.translate("ALL"));

        resultsPresenter = new EpisodeListViewModel();
        resultsPresenter.setView(this);
        resultsPresenter.setFilter(searchKey);

        scrollIndexAdapter = new DelayedFlagController(EvnoTraApplication2.getInstance().handler);

        // Set only after the presenter and scroll controller exist, because showItems uses both.
        readyToLoad = true;

        // Replays a showItems call that arrived before the views were built.
        if (pendingRefresh) {
            showItems();
        }

        swipeText.setText(strings.translate("GO4_SWIPE_TO_CLOSE"));

        resultsPanel.setOnPanelListener(new d() {
            @Override
            public final void a() {
            }

            @Override
            public final void a(final Panel panel) {
                GoogleTrackingService.getInstance();
                GoogleTrackingService.sendEvent("SEARCH", "Swipe", "Closepanel");
                ((MainActivity) getActivity()).onLoad();
            }
        });


        seeAllButton.setTouchDelegate(view);
        // Under the inherited flag, the background, fonts, colours and sizes are restyled. Each
        // view is null-checked first.
        if (isCinemax) {
            if (gridLayout != null) {
                ViewHelper.resetBackground(gridLayout.getContext(), gridLayout, panelHandle, headerLayout);
            }

            if (seeAllButton != null) {
                seeAllButton.setTextColor(getResources().getColor(R.color.black));
                seeAllButton.setTypeface(TypefaceCache.getTypeface(seeAllButton.getContext(), "gotham-bold-ita"));
                seeAllButton.setDynSelector(R.xml.btn_white);
                seeAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
            }

            if (titleView != null) {
                titleView.setTextColor(getResources().getColor(R.color.grey_f0));
                titleView.setTypeface(TypefaceCache.getTypeface(titleView.getContext(), "gotham-bold-ita"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            if (swipeText != null) {
                swipeText.setTextColor(getResources().getColor(R.color.grey_f0));
                swipeText.setTypeface(TypefaceCache.getTypeface(swipeText.getContext(), "gotham-medium-ita"));
                swipeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
            }

            if (letterView != null) {
                letterView.setTextColor(getResources().getColor(R.color.grey_f0));
                letterView.setTypeface(TypefaceCache.getTypeface(letterView.getContext(), "gotham-bold-ita"));
            }
        }

        return view;
    }

    @Override
    public final void showItems() {
        // Before the view exists, only pendingRefresh is set, and the work is redone from
        // onCreateView.
        if (readyToLoad) {
            if (pagedItems != null) {
                pagedItems.clear();
            }

            // The seasons list serves as the filter menu. If more than one entry is selected, the
            // last one's name ends up on the button.
            filters = resultsPresenter.getSeasons();

            for (SelectableItem filter : filters) {
                if (filter.isSelected()) {
                    seeAllButton.setText(filter.getName());
                }
            }

            if (filters == null || filters.size() == 0) {
                seeAllButton.setVisibility(View.GONE);
            } else {
                seeAllButton.setVisibility(View.VISIBLE);
                // The popover gets this fragment as its listener, so a choice comes back through
                // onPairChanged.
                seeAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        (PopoverFactory.buildFilterMenu(AppContext.getCurrentActivity(), filters)).showPopoverWithItems(AppContext.getCurrentActivity().getSupportFragmentManager(), seeAllButton, SearchResultsFragment.this, R.id.main_container);
                    }
                });
            }

            pagedItems = new ArrayList<ArrayList<ContentItem2>>();

            int indexRedux = 0;
            ArrayList<ContentItem2> pItems = new ArrayList<ContentItem2>();

            // Split the items into pages of at most three, starting a new page at each new letter
            for (ContentItem2 item : resultsPresenter.getItems()) {
                // Starts a new page when the current one holds three items, or when a non-first
                // item has a non-empty letter. For letters A, "", "", "", B, "" the pages are [A,
                // "", ""], [""], [B, ""].
                if (indexRedux == 3 || (indexRedux > 0 && !item.getAlphabet().equals(""))) {
                    indexRedux = 0;
                    pagedItems.add(pItems);
                    pItems = new ArrayList<ContentItem2>();
                }
                pItems.add(item);
                indexRedux++;
            }

            // The last page is always added, so an empty result still yields one empty page.
            pagedItems.add(pItems);

            AlphabetGridAdapter myAdapter = new AlphabetGridAdapter(letterList, pagedItems, this);
            letterList.setAdapter(myAdapter);

            // Skipped when the first page is empty, leaving letterIndex from any earlier call.
            if (pagedItems.size() > 0 && pagedItems.get(0).size() > 0) {
                letterView.setText(pagedItems.get(0).get(0).getAlphabet());

                letterIndex = new ArrayList<String>();
                String prevLetter = "";

                for (ArrayList<ContentItem2> pageItems : pagedItems) {
                    String currentLetter = pageItems.get(0).getAlphabet();

                    if (!currentLetter.equals("")) {
                        prevLetter = currentLetter;
                    }

                    // A page with no letter of its own inherits the last letter seen. In the
                    // example above, the pages map to A, A, B.
                    if (currentLetter.equals("")) {
                        currentLetter = prevLetter;
                    }

                    letterIndex.add(currentLetter);
                }
            }

            letterList.setOnScrollListener(new g() {
                @Override
                public final void a(final int scrollState) {
                    // Passes the raw scroll state to the controller built on the shared handler.
                    scrollIndexAdapter.setState(scrollState);
                }

                @Override
                public final void b(final int firstVisibleItem) {
                    // Looks up the heading for the page at the given position in letterIndex,
                    // which matches pagedItems by position.
                    if (pagedItems != null && pagedItems.size() > 0 && pagedItems.get(firstVisibleItem).size() > 0) {
                        letterView.setText(letterIndex.get(firstVisibleItem));
                    }

                    AppLog.logInfo("SCROLL", "firstVisiblePosition: " + letterList.getFirstVisiblePosition());

                }
            });

            // Posted so the panel call runs after the new adapter has been set and the list has
            // handled it.
            letterList.post(new Runnable() {
                @Override
                public final void run() {
                    resultsPanel.a(true, false);
                }
            });

            navigator.resumePlayback();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public final void setItems(final ArrayList<ContentItem2> episodes) {
        String title = "";

        final String count = "" + episodes.size();

        final String show = searchQuery;

        AppLog.logInfo(className, "searchkey: " + show);

        title = strings.translate("SEARCH_RESULT_TEXT_GO4");

        // Fills the translated template's URI variables in order, first the result count and then
        // the query. For example, a template "{n} results for {q}" with 5 results for "cat" gives
        // "5 results for cat".
        title = UriComponentsBuilder.fromUriString(title).buildAndExpand(count, show).toUriString();

        titleView.setText(title);
    }

    @Override
    public final void onItem(final ContentItem2 e) {
        e.getIndex();
        // Opens the tapped item as a detail view, with no group key.
        navigator.playElementWithTitle("", ViewType.Detail, e, false, searchQuery);
    }

    /**
     * A failed load ends the wait for it: playback is resumed.
     */
    @Override
    public final void showError() {
        navigator.resumePlayback();
    }

    @Override
    public final void onPairChanged(String groupKey, String itemKey) {
        // Replays the search result screen for the chosen group with no item, then relabels the
        // filter button with the now-selected filter.
        navigator.playElementWithTitle(groupKey, ViewType.SearchResult, null, true, searchQuery);

        for (SelectableItem filter : filters) {
            if (filter.isSelected()) {
                seeAllButton.setText(filter.getName());
            }
        }
    }

}
