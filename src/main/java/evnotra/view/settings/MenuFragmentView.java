/*
 * Hosts a three-tab side menu (categories, settings, watchlist) with a search bar, and serves as
 * the PageView handed to its child fragments and search tasks. onCreateView binds the layout,
 * applies brand-dependent labels and styling, and wires the listeners. Tab taps go through
 * selectTab, which swaps a new child fragment into fl_menu_container (the watchlist one after a
 * short delay) and then calls updateTabHighlight. Search submissions build a new SearchViewModel
 * pointed at this view. selectedTab is the state shared by tab selection, highlighting and
 * setRefreshPending, while the PageView accessors only store and return private boolean flags.
 */
package evnotra.view.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.account.SearchViewModel;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.ImageSize;
import evnotra.common.enums.MenuTab;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.StringProvider;
import evnotra.contract.presenter.SearchTask;
import evnotra.contract.view.PageView;
import evnotra.contract.view.PlayerView;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.TypefaceCache;
import evnotra.view.util.SwipeGestureListener;
import evnotra.view.widget.EditTextPlus;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

public class MenuFragmentView extends Fragment implements PageView {

    /**
     * Tag passed to AppLog for this class's error and debug messages.
     */
    private static String logTag = "MenuFragmentView";

    /**
     * Returned by isReady. setRefreshPending writes it and may forward a refresh to a loaded
     * watchlist fragment.
     */
    private boolean refreshPending = false;

    /**
     * Holds one of the MenuTab constants, and selectTab treats 0 as no tab. selectTab assigns it
     * only after the matching fragment transaction has been committed, so during the delayed
     * watchlist swap it still names the previous tab.
     */
    public int selectedTab;
    /**
     * Passed to each child fragment and used by the swipe handler, refresh and
     * setTitleAndSubtitle. Only setTitleAndSubtitle checks it for null, so it must be assigned
     * before a left swipe or a refresh call.
     */
    public PlayerView menuPresenter;
    /**
     * Created in the constructor with its view pointing back here, then handed to every child
     * fragment by selectTab. Searches do not use it; each submission creates its own
     * SearchViewModel.
     */
    SearchViewModel searchHelper;

    /**
     * Backing flags for the PageView accessors below; nothing in this class reads them to change
     * the layout. The header, section and footer flags start true, and the back, logo and search
     * flags start false.
     */
    private boolean footerVisible = true;
    private boolean menuHeaderVisible = true;
    private boolean categoriesVisible = true;
    private boolean settingsVisible = true;
    private boolean watchlistVisible = true;
    private boolean backVisible = false;
    private boolean logoVisible = false;
    private boolean searchVisible = false;

    View rootView;
    StringProvider dictionary;
    RelativeLayout menuHeader;
    EditTextPlus searchBar;
    ImageView searchExitIcon;
    View searchBottomLine;
    LinearLayout menuContainer;
    LinearLayout categoriesButton;
    ImageView categoriesIcon;
    TextViewPlus categoriesHeader;
    LinearLayout settingsButton;
    ImageView settingsIcon;
    TextViewPlus settingsHeader;
    LinearLayout watchlistButton;
    ImageView watchlistIcon;
    TextViewPlus watchlistHeader;
    RelativeLayout contentContainer;
    RelativeLayout blankView;
    TextViewPlus loadingText;

    /**
     * Gets a touch listener only while the search bar has focus; one touch on it then dismisses
     * the keyboard.
     */
    View keyboardTouchLayer;
    ImageView searchMagnifyIcon;

    /**
     * All three are overwritten on every search submission, and the search URL is read again from
     * configuration each time.
     */
    SearchTask searchTask;
    String searchUrl;
    AppConfig appConfig;

    /**
     * Handles only a left swipe, which calls menuPresenter.isPlaying(), ignores the result and
     * reports the gesture as consumed. The other directions return false so the gesture passes on.
     */
    SwipeGestureListener backPressHandler = new SwipeGestureListener() {

        @Override
        public boolean onSwipeUp() {
            return false;
        }

        @Override
        public boolean onSwipeRight() {
            return false;
        }

        @Override
        public boolean onSwipeLeft() {
            menuPresenter.isPlaying();
            return true;
        }

        @Override
        public boolean onSwipeDown() {
            return false;
        }
    };

    /**
     * Retained across configuration changes, so the fields set here and by callers survive while
     * onCreateView rebuilds the views. The search helper gets this fragment as its view before any
     * child fragment receives it.
     */
    public MenuFragmentView() {
        super();
        setRetainInstance(true);
        this.searchHelper = new SearchViewModel();
        this.searchHelper.view = this;
        dictionary = StringResolver.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // Inflated without a parent, so the layout attributes of menu_fragment's root element are
        // not resolved against a container. Each lookup below is cast to the widget type the
        // layout is expected to hold.
        rootView = inflater.inflate(R.layout.menu_fragment, null);
        menuHeader = (RelativeLayout) rootView.findViewById(R.id.rl_menu_header);
        keyboardTouchLayer = rootView.findViewById(R.id.v_keyboard_touch_layer);
        searchMagnifyIcon = (ImageView) rootView.findViewById(R.id.iv_search_magnify);
        searchBar = (EditTextPlus) rootView.findViewById(R.id.et_menu_searchbar);
        searchExitIcon = (ImageView) rootView.findViewById(R.id.iv_search_exit);
        searchBottomLine = rootView.findViewById(R.id.v_search_bottom_line);
        menuContainer = (LinearLayout) rootView.findViewById(R.id.ll_menu_container);
        categoriesButton = (LinearLayout) rootView.findViewById(R.id.ll_menu_categories_button);
        categoriesIcon = (ImageView) rootView.findViewById(R.id.iv_menu_categories);
        categoriesHeader = (TextViewPlus) rootView.findViewById(R.id.tv_menu_categories_header);
        settingsButton = (LinearLayout) rootView.findViewById(R.id.ll_menu_settings_button);
        settingsIcon = (ImageView) rootView.findViewById(R.id.iv_menu_settings);
        settingsHeader = (TextViewPlus) rootView.findViewById(R.id.tv_menu_settings_header);
        watchlistButton = (LinearLayout) rootView.findViewById(R.id.ll_menu_watchlist_button);
        watchlistIcon = (ImageView) rootView.findViewById(R.id.iv_menu_watchlist);
        watchlistHeader = (TextViewPlus) rootView.findViewById(R.id.tv_menu_watchlist_header);
        contentContainer = (RelativeLayout) rootView.findViewById(R.id.rl_menu_content_container);
        blankView = (RelativeLayout) rootView.findViewById(R.id.rl_menu_blank);
        loadingText = (TextViewPlus) rootView.findViewById(R.id.tv_loading);

        // Labels come from the dictionary. In the branded build below they keep the dictionary's
        // casing and the header with the search bar stays visible; every other brand shows
        // uppercase labels and hides that header.
        settingsHeader.setText(dictionary.translate("SETTINGS").toUpperCase());

        //Latam specific

        if (evnotra.common.AppConfig.brand == Brand.CINEMAX) {
            settingsHeader.setText(dictionary.translate("SETTINGS"));
            categoriesHeader.setText(dictionary.translate("CATEGORIES"));
            watchlistHeader.setText(dictionary.translate("GO4_BTN_WATCHLIST"));

        } else {
            settingsHeader.setText(dictionary.translate("SETTINGS").toUpperCase());
            categoriesHeader.setText(dictionary.translate("CATEGORIES").toUpperCase());
            watchlistHeader.setText(dictionary.translate("GO4_BTN_WATCHLIST").toUpperCase());
            menuHeader.setVisibility(View.GONE);
        }

        // Each tab button logs a tap event and switches tabs only when a different tab is
        // selected, so tapping the current tab does not rebuild its fragment. The watchlist tap
        // reports its label as FAVORITES.
        categoriesButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GoogleTrackingService.getInstance();
                GoogleTrackingService.sendEvent("MENU", "Tap", "CATEGORIES");

                if (selectedTab != MenuTab.CATEGORIES) {
                    selectTab(MenuTab.CATEGORIES);
                }
            }
        });

        settingsButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GoogleTrackingService.getInstance();
                GoogleTrackingService.sendEvent("MENU", "Tap", "SETTINGS");

                if (selectedTab != MenuTab.SETTINGS) {
                    selectTab(MenuTab.SETTINGS);
                }
            }
        });

        watchlistButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                GoogleTrackingService.getInstance();
                GoogleTrackingService.sendEvent("MENU", "Tap", "FAVORITES");
                if (selectedTab != MenuTab.WATCHLIST) {
                    selectTab(MenuTab.WATCHLIST);
                }
            }
        });

        searchMagnifyIcon.setOnClickListener(new Button.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                // The magnifier tap, hardware Enter and the keyboard's search action all run this
                // same sequence: read the search URL from configuration, start a new
                // SearchViewModel bound to this view, then hide the soft keyboard.
                appConfig = ConfigurationService.getInstance();
                searchUrl = appConfig.getSettings().getSearchUrl();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                searchTask = new SearchViewModel();
                searchTask.setView(MenuFragmentView.this);
                searchTask.search(searchUrl);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            }
        });

        // Clears only the typed text and leaves focus and the keyboard as they are.
        searchExitIcon.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                searchBar.setText("");
            }
        });

        // Runs before the focus listener is attached, so this call does not trigger that listener.
        searchBar.clearFocus();

        searchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(final View v, boolean hasFocus) {
                // On focus the hint is removed and the touch layer is armed. The first touch on
                // the layer removes its own listener, drops focus, hides the keyboard and is
                // consumed.
                if (hasFocus) {
                    searchBar.setHint("");
                    keyboardTouchLayer.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View vv, MotionEvent event) {
                            keyboardTouchLayer.setOnTouchListener(null);
                            v.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            return true;
                        }
                    });
                } else {
                    try {
                        // On losing focus the touch layer is disarmed, and the dictionary's SEARCH
                        // hint returns only when the field is empty, so typed text stays visible.
                        keyboardTouchLayer.setOnTouchListener(null);
                        if ("".equals(searchBar.getText().toString())) {
                            searchBar.setHintTextByDictionaryKey("SEARCH");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        searchBar.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hardware Enter starts the same search as the magnifier icon. Only the down
                // event of one press runs it; the up event is consumed without a search.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    appConfig = ConfigurationService.getInstance();
                    searchUrl = appConfig.getSettings().getSearchUrl();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    searchTask = new SearchViewModel();
                    searchTask.setView(MenuFragmentView.this);
                    searchTask.search(searchUrl);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other editor actions return false
                // so the default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    appConfig = ConfigurationService.getInstance();
                    searchUrl = appConfig.getSettings().getSearchUrl();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    searchTask = new SearchViewModel();
                    searchTask.setView(MenuFragmentView.this);
                    searchTask.search(searchUrl);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });


//Latam customizer

        if (evnotra.common.AppConfig.brand == Brand.CINEMAX) {

            if (rootView != null) {
                rootView.setBackgroundColor(getResources().getColor(R.color.grey_25));
            }

            if (menuHeader != null) {
                menuHeader.setBackgroundColor(getResources().getColor(R.color.grey_53));
            }

            if (searchBar != null) {
                searchBar.setBackgroundColor(getResources().getColor(R.color.grey_53));
                searchBar.setHintTextColor(getResources().getColor(R.color.grey_f0));
                searchBar.setTextColor(getResources().getColor(R.color.grey_f0));
                searchBar.setTypeface(TypefaceCache.getTypeface(searchBar.getContext(), "gotham-medium-ita"));
            }

            if (menuContainer != null) {
                menuContainer.setBackgroundColor(getResources().getColor(R.color.grey_25));
            }

            // Every view in this block is null-checked before styling. This shared value replaces
            // only the top and bottom padding of the three tab buttons and keeps each button's
            // left and right padding.
            int fourSmallMenuButtonHeader = (int) getResources().getDimension(R.dimen.Menu_Header_Button_Padding);

            if (categoriesButton != null) {
                categoriesButton.setPadding(categoriesButton.getPaddingLeft(), fourSmallMenuButtonHeader, categoriesButton.getPaddingRight(), fourSmallMenuButtonHeader);

            }

            if (categoriesHeader != null) {
                categoriesHeader.setTypeface(TypefaceCache.getTypeface(categoriesHeader.getContext(), "gotham-medium-ita"));
                categoriesHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (settingsButton != null) {
                settingsButton.setPadding(settingsButton.getPaddingLeft(), fourSmallMenuButtonHeader, settingsButton.getPaddingRight(), fourSmallMenuButtonHeader);
            }

            if (settingsHeader != null) {
                settingsHeader.setTypeface(TypefaceCache.getTypeface(settingsHeader.getContext(), "gotham-medium-ita"));
                settingsHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (watchlistButton != null) {
                watchlistButton.setPadding(watchlistButton.getPaddingLeft(), fourSmallMenuButtonHeader, watchlistButton.getPaddingRight(), fourSmallMenuButtonHeader);
            }

            if (watchlistHeader != null) {
                watchlistHeader.setTypeface(TypefaceCache.getTypeface(watchlistHeader.getContext(), "gotham-medium-ita"));
                watchlistHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (contentContainer != null) {
                // Adds a full-width line with height Menu_Section_Line_Height, pinned to the top
                // of the content container. It is added in onCreateView, so each newly inflated
                // view gets exactly one.
                View yellowLine = new View(contentContainer.getContext());
                yellowLine.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.Menu_Section_Line_Height));
                lineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                yellowLine.setLayoutParams(lineParams);
                contentContainer.addView(yellowLine);
            }

            if (blankView != null) {
                blankView.setBackgroundColor(getResources().getColor(R.color.grey_25));
            }

            if (loadingText != null) {
                loadingText.setTypeface(TypefaceCache.getTypeface(loadingText.getContext(), "gotham-medium-ita"));
            }
        }

//customizer end

        return (rootView);
    }

    /**
     * Replaces the child fragment in fl_menu_container with a new instance of the chosen tab's
     * fragment, wired with the shared search helper, the presenter and this view. A value of 0
     * only logs, and a value that matches none of the cases does nothing. Categories and settings
     * commit at once. If a commit throws IllegalStateException, as it does after the activity has
     * saved its state, the error is logged and selectedTab keeps its old value.
     */
    public void selectTab(int tabToSelect) {
        if (tabToSelect != 0) {
            try {
                switch (tabToSelect) {
                    case MenuTab.CATEGORIES:
                        // The categories and settings children get the same three setter calls;
                        // the watchlist child receives the same wiring inside the delayed
                        // runnable.
                        Fragment menuCategoriesFragment = new MenuCategoriesFragment();
                        ((MenuCategoriesFragment) menuCategoriesFragment).setHelper(searchHelper);
                        ((MenuCategoriesFragment) menuCategoriesFragment).setPresenter(menuPresenter);
                        ((MenuCategoriesFragment) menuCategoriesFragment).setViewContract(this);
                        getFragmentManager().beginTransaction().replace(R.id.fl_menu_container, menuCategoriesFragment, "").commit();
                        // updateTabHighlight reads selectedTab, so it must be assigned before that
                        // call.
                        selectedTab = MenuTab.CATEGORIES;
                        updateTabHighlight();
                        break;
                    case MenuTab.SETTINGS:
                        Fragment settingsFragment = new SettingsMenuFragment();
                        ((SettingsMenuFragment) settingsFragment).setHelper(searchHelper);
                        ((SettingsMenuFragment) settingsFragment).setPresenter(menuPresenter);
                        ((SettingsMenuFragment) settingsFragment).setViewContract(this);
                        getFragmentManager().beginTransaction().replace(R.id.fl_menu_container, settingsFragment, "").commit();
                        selectedTab = MenuTab.SETTINGS;
                        updateTabHighlight();
                        break;
                    case MenuTab.WATCHLIST:
                        // Shows the blank overlay and disables the tab buttons before the delayed
                        // swap runs, so no other tab change can start while it is pending.
                        this.setChecked(true);
                        Runnable runWatchList = new Runnable() {
                            @Override
                            @SuppressWarnings("ConstantConditions")
                            public void run() {
                                // The fragment may detach during the delay and then has no
                                // FragmentManager. In that case the swap is dropped and
                                // selectedTab is left unchanged.
                                if (getFragmentManager() == null) {
                                    return;
                                }
                                try {
                                    Fragment watchlistFragment = new WatchlistFragment();
                                    ((WatchlistFragment) watchlistFragment).setHelper(searchHelper);
                                    ((WatchlistFragment) watchlistFragment).setPresenter(menuPresenter);
                                    ((WatchlistFragment) watchlistFragment).setViewContract(MenuFragmentView.this);
                                    getFragmentManager().beginTransaction().replace(R.id.fl_menu_container, watchlistFragment, "").commit();
                                    selectedTab = MenuTab.WATCHLIST;
                                    updateTabHighlight();
                                } catch (IllegalStateException ex) {
                                    AppLog.logError(logTag, "IllegalStateException menu update failed!");
                                }
                            }
                        };
                        // The swap is posted on the application's handler to run 100 ms later
                        // instead of running here.
                        final EvnoTraApplication2 app = EvnoTraApplication2.getInstance();
                        // The runnable runs outside this try block, so it catches an
                        // IllegalStateException from its own commit.
                        app.handler.postDelayed(runWatchList, 100);
                        break;
                }
            } catch (IllegalStateException ex) {
                AppLog.logError(logTag, "IllegalStateException menu update failed!");
            }
        } else {
            AppLog.logDebug(logTag, "selectedTab is NULL");
        }
    }

    /**
     * Marks one of the three buttons as selected according to selectedTab. The last branch covers
     * WATCHLIST and any other value, including 0. Outside the branded build, when
     * ImageSize.dimInactiveTabs is set, the inactive icons and labels drop to alpha 0.75 and the
     * active ones return to 1.0. In the branded build the active tab gets its _active icon and
     * black text, and the other two get the normal icon and white text. It needs the views from
     * onCreateView.
     */
    void updateTabHighlight() {
        if (selectedTab == MenuTab.CATEGORIES) {
            categoriesButton.setSelected(true);
            settingsButton.setSelected(false);
            watchlistButton.setSelected(false);
            if (ImageSize.dimInactiveTabs && evnotra.common.AppConfig.brand != Brand.CINEMAX) {
                settingsIcon.setAlpha(0.75f);
                watchlistIcon.setAlpha(0.75f);
                settingsHeader.setAlpha(0.75f);
                watchlistHeader.setAlpha(0.75f);
                categoriesIcon.setAlpha(1.0f);
                categoriesHeader.setAlpha(1.0f);
            }
            if (evnotra.common.AppConfig.brand == Brand.CINEMAX) {
                categoriesIcon.setImageResource(R.drawable.menu_icon_categories_active);
                categoriesHeader.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setImageResource(R.drawable.menu_icon_settings);
                settingsHeader.setTextColor(getResources().getColor(R.color.white));
                watchlistIcon.setImageResource(R.drawable.menu_icon_watchlist);
                watchlistHeader.setTextColor(getResources().getColor(R.color.white));
            }
        } else if (selectedTab == MenuTab.SETTINGS) {
            categoriesButton.setSelected(false);
            settingsButton.setSelected(true);
            watchlistButton.setSelected(false);
            if (ImageSize.dimInactiveTabs && evnotra.common.AppConfig.brand != Brand.CINEMAX) {
                categoriesIcon.setAlpha(0.75f);
                watchlistIcon.setAlpha(0.75f);
                categoriesHeader.setAlpha(0.75f);
                watchlistHeader.setAlpha(0.75f);
                settingsIcon.setAlpha(1.0f);
                settingsHeader.setAlpha(1.0f);
            }
            if (evnotra.common.AppConfig.brand == Brand.CINEMAX) {
                categoriesIcon.setImageResource(R.drawable.menu_icon_categories);
                categoriesHeader.setTextColor(getResources().getColor(R.color.white));
                settingsIcon.setImageResource(R.drawable.menu_icon_settings_active);
                settingsHeader.setTextColor(getResources().getColor(R.color.black));
                watchlistIcon.setImageResource(R.drawable.menu_icon_watchlist);
                watchlistHeader.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            categoriesButton.setSelected(false);
            settingsButton.setSelected(false);
            watchlistButton.setSelected(true);
            if (ImageSize.dimInactiveTabs && evnotra.common.AppConfig.brand != Brand.CINEMAX) {
                categoriesIcon.setAlpha(0.75f);
                settingsIcon.setAlpha(0.75f);
                settingsHeader.setAlpha(0.75f);
                categoriesHeader.setAlpha(0.75f);
                watchlistIcon.setAlpha(1.0f);
                watchlistHeader.setAlpha(1.0f);
            }
            if (evnotra.common.AppConfig.brand == Brand.CINEMAX) {
                categoriesIcon.setImageResource(R.drawable.menu_icon_categories);
                categoriesHeader.setTextColor(getResources().getColor(R.color.white));
                settingsIcon.setImageResource(R.drawable.menu_icon_settings);
                settingsHeader.setTextColor(getResources().getColor(R.color.white));
                watchlistIcon.setImageResource(R.drawable.menu_icon_watchlist_active);
                watchlistHeader.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    // PageView implementation

    @Override
    public void setTitleAndSubtitle(final String title, final String subtitle) {
        // Logs a search event, with the subtitle as its label, even when no presenter is set.
        GoogleTrackingService.getInstance();
        GoogleTrackingService.sendEvent("SEARCH", "DoSearch", subtitle);
        if (menuPresenter != null) {
            final PlayerView presenter = menuPresenter;

            // Playback waits for runWhenReady; the runnable passes the title and subtitle on as a
            // SearchResult element.
            presenter.runWhenReady((new Runnable() {
                @Override
                public void run() {
                    menuPresenter.playElementWithTitle(title, ViewType.SearchResult, null, true, subtitle);
                }
            }));
        }
    }

    @Override
    public String getTitle() {
        // Reads the current search text, so it needs the view created by onCreateView.
        return searchBar.getText().toString();
    }

    @Override
    public void refresh() {
        // Calls isPlaying on the presenter and discards the result, the same call the left swipe
        // makes.
        menuPresenter.isPlaying();
    }

    /**
     * Each accessor pair below only reads or writes one private flag: isActive/setEnabled use
     * menuHeaderVisible, isSelected/setSelected use categoriesVisible, isEmpty/setVisible use
     * settingsVisible, and isFocused/setHighlighted use watchlistVisible.
     */
    @Override
    public boolean isActive() {
        return menuHeaderVisible;
    }

    @Override
    public void setEnabled(boolean value) {
        menuHeaderVisible = value;
    }

    @Override
    public boolean isSelected() {
        return categoriesVisible;
    }

    @Override
    public void setSelected(boolean value) {
        categoriesVisible = value;
    }

    @Override
    public boolean isEmpty() {
        return settingsVisible;
    }

    @Override
    public void setVisible(boolean value) {
        settingsVisible = value;
    }

    @Override
    public boolean isFocused() {
        return watchlistVisible;
    }

    @Override
    public void setHighlighted(boolean value) {
        watchlistVisible = value;
    }

    /**
     * isVisibleToUser/setBusy use backVisible, isLocked/setExpanded use logoVisible,
     * isChecked/setCollapsed use searchVisible, and isLoaded/setLocked use footerVisible.
     * isChecked does not reflect the overlay that setChecked controls.
     */
    @Override
    public boolean isVisibleToUser() {
        return backVisible;
    }

    @Override
    public void setBusy(boolean value) {
        backVisible = value;
    }

    @Override
    public boolean isLocked() {
        return logoVisible;
    }

    @Override
    public void setExpanded(boolean value) {
        logoVisible = value;
    }

    @Override
    public boolean isChecked() {
        return searchVisible;
    }

    @Override
    public void setCollapsed(boolean value) {
        searchVisible = value;
    }

    @Override
    public boolean isLoaded() {
        return footerVisible;
    }

    @Override
    public void setLocked(boolean value) {
        footerVisible = value;
    }

    @Override
    public boolean isReady() {
        // Reports the flag last stored by setRefreshPending.
        return this.refreshPending;
    }

    public void setRefreshPending(boolean refresh) {
        // The flag is stored for every value, but only a true value while the watchlist tab is
        // selected reaches the loaded fragment. For example, with selectedTab set to CATEGORIES,
        // setRefreshPending(true) only sets the flag.
        this.refreshPending = refresh;

        if (refresh == true && selectedTab == MenuTab.WATCHLIST) {

            // This can be null or another tab while the delayed watchlist swap is still pending.
            // A null fragment is skipped, and a different fragment type is caught.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.fl_menu_container);

            try {
                if (fragment != null) ((WatchlistFragment)fragment).refreshIfPending();
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void refreshCurrentTab() {
        // Repopulates the categories or settings fragment in place without creating a new one. A
        // loaded watchlist fragment is left as it is, and an empty container loads the categories
        // tab through selectTab.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fl_menu_container);

        if (fragment != null) {

            if (fragment instanceof MenuCategoriesFragment)
                ((MenuCategoriesFragment)fragment).populateMenu();
            else if (fragment instanceof SettingsMenuFragment)
                ((SettingsMenuFragment)fragment).populateMenu();
        } else
            selectTab(MenuTab.CATEGORIES);
    }

    // Shows the blank overlay and disables the tab buttons while it is shown
    @Override
    public void setChecked(boolean value) {
        // Needs the views from onCreateView. selectTab calls it with true before the delayed
        // watchlist swap; passing false hides the overlay and enables the buttons again.
        if (value) {
            blankView.setVisibility(View.VISIBLE);
        } else {
            blankView.setVisibility(View.GONE);
        }

        categoriesButton.setEnabled(!value);
        settingsButton.setEnabled(!value);
        watchlistButton.setEnabled(!value);
    }
}
