/*
 * Drives the phone layout of the main screen: each page is a fragment put into the one container
 * view and told apart by its tag, and the header buttons follow whichever fragment is on top.
 * Navigation calls build a transaction and first clear the pages that would cover the new one,
 * through resetFragments, resetSettingsFragment and the clear helpers. Content pages come through
 * playElementFull, and menu entries through showTrailer and onItemSelected. They then call
 * showControls, which flushes pending transactions before it reads the top tag.
 * currentSettingsItem records the settings category opened last, and resetSettingsFragment uses it
 * to decide whether a settings page has to be removed. onBackPressed tries menus, panels, dialogs
 * and then the top fragment's tag, in that order, before falling back to the base back handling.
 */
package evnotra.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.view.animation.AnimationUtils;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.DownloadState;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.MenuTab;
import evnotra.common.enums.SettingsCategory;
import evnotra.common.enums.ViewType;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.listener.ItemsProvider;
import evnotra.contract.listener.MessageListener;
import evnotra.contract.listener.RetryListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.view.InstantMessageView;
import evnotra.contract.view.PlayerView;
import evnotra.detail.viewmodel.ContentDetailPresenter;
import evnotra.detail.viewmodel.ContentLoadListener;
import evnotra.model.entity.TipsElement;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.adobe.ScreenTracker;
import evnotra.service.adobe.SearchService;
import evnotra.service.download.DownloadManager;
import evnotra.view.EvnoTraApplication;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.adapters.FilterAdapter;
import evnotra.view.util.DownloadUiHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.fragment.InstantMessageFragment;
import evnotra.view.fragment.RemoteControllerFragment;
import evnotra.view.fragment.SearchFragment;
import evnotra.view.fragment.detail.AbstractDetailFragment;
import evnotra.view.fragment.detail.CategoryPagerFragment;
import evnotra.view.fragment.detail.DetailContentFragment;
import evnotra.view.fragment.detail.DownloadsFragment;
import evnotra.view.fragment.detail.SearchResultFragment;
import evnotra.view.popover.PopoverFragment;
import evnotra.view.popover.PopoverItem;
import evnotra.view.popover.PopoverManager;
import evnotra.view.settings.AboutFragment;
import evnotra.view.settings.DeviceManagementFragment;
import evnotra.view.settings.TvPinFragment;
import evnotra.view.settings.wizard.AccountFragment;
import evnotra.view.settings.wizard.ChangePasswordFragment;
import evnotra.view.settings.wizard.LanguageFragment;
import evnotra.view.settings.wizard.ParentalFragment;
import evnotra.view.settings.wizard.PersonalizeFragment;
import evnotra.view.settings.wizard.PreferencesFragment;
import evnotra.view.settings.wizard.SignInFragment;
import evnotra.view.settings.wizard.SocialConnectionFragment;
import evnotra.view.settings.wizard.WizardContainerFragment;
import evnotra.view.toast.ToastHistoryContainerView;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

import org.miscwidgets.widget.OldPanel;

/**
 * Fields used here but not declared, such as fragmentManager, helpButton, menuFragment, appConfig,
 * lastDownloadState and paused, come from the MainActivityBase hierarchy.
 */
public class MobilMainActivity extends MainActivityBase {
    /**
     * Used only as the log tag in playElementFull.
     */
    private static String TAG = "MobilMainActivity";

    //region UI element members

    ListView filterListView;
    /**
     * Slide-out panel that holds filterListView. Its listener callbacks toggle the fade layer and
     * the help button, and several methods call a(false, true) on it before they navigate.
     */
    OldPanel filterPanel;
    /**
     * Header button whose visibility is set per page by showControls and per item list by
     * showQuality. Its click listener, set in showQuality, toggles the filter panel.
     */
    ImageView filterIcon;
    /**
     * Shown and hidden only through setFadeLayerVisible.
     */
    private RelativeLayout fadeLayer;

//endregion

    //region State members

    CategoryPagerFragment categoryFragment;
    /**
     * Rebuilt on every showQuality call from the provider's current items.
     */
    private FilterAdapter filterAdapter;
    /**
     * Settings category opened last, or null. resetSettingsFragment removes the settings page only
     * while this is non-null. playElementFull and the clear helpers set it back to null.
     */
    private SettingsCategory currentSettingsItem = null;
    /**
     * Restyled only when the brand flag is set and the view was found, so a layout without it is
     * skipped by the null check.
     */
    private TextViewPlus swipeCloseText;
    /**
     * Name of the chosen filter. refreshFilterItemStyles compares it with each row's text to mark
     * the active row. It is set from the provider in showQuality or from a row click.
     */
    String selectedFilter;

    //endregion

    /**
     * Called when the activity is first created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets up the shared views and fields before the redirect flag is read.
        super.onCreate(savedInstanceState);

        // If the base class did not send the user to the splash screen, the search overlay and any
        // detail pages are cleared, so the first page shown is the one below them.
        if (!redirectedToSplash) {
            resetFragments();
        }
    }

    /**
     * Opens the category page if it is not open yet and refreshes the menu
     */
    @Override
    public final void pausePlayback() {
        // categoryFragment is assigned only in the Category case of playElementFull, so null here
        // means the pager was never built in this activity.
        if (categoryFragment == null) {
            playOptions("", ViewType.Category, false);
        }

        // Menu refresh is skipped while the menu fragment does not exist yet.
        if (menuFragment != null)
            menuFragment.refreshCurrentTab();
    }

    /**
     * Initialize controls
     */
    @Override
    protected final void initViews() {
        // Runs the base setup first. helpButton and fragmentManager, used below, belong to the
        // base class and have to be bound before the listener is attached.
        super.initViews();

        filterPanel = (OldPanel) findViewById(R.id.filtercontainer);
        // The panel is wired to panelListener so that the fade layer and help button follow its a
        // and b callbacks.
        filterPanel.setHiddenHandleOnClosed(true);
        filterPanel.setOnPanelListener(panelListener);
        swipeCloseText = (TextViewPlus) findViewById(R.id.filter_swipetoclose_text);
        filterListView = (ListView) findViewById(R.id.filter_listview);
        fadeLayer = (RelativeLayout) findViewById(R.id.rl_fadelayer);
        toastHistoryContainer = (ToastHistoryContainerView) findViewById(R.id.toasthistoryviewcontainer);
        filterIcon = (ImageView) findViewById(R.id.main_header_filtericon);

        // The help button closes the toast history and then rebinds the fragment on top to this
        // activity as its PlayerView.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideToastHistory();

                // The social page is left out. Every other fragment on top is cast to
                // BaseFragment, so anything placed in the main container has to extend it.
                if (fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer) != null && !fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer).getTag().equals("evnotra.v4.tag.social")) {
                    ((BaseFragment) fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer)).bindContract((PlayerView) MobilMainActivity.this);
                }
            }
        });

        // Set up for Cinemax
        if (isCinemax && swipeCloseText != null) {
            // The typeface comes from the cache by name. The size uses COMPLEX_UNIT_PX because
            // getDimension already returns pixels, so it is not scaled a second time.
            Typeface gotham = TypefaceCache.getTypeface(swipeCloseText.getContext(), "gotham-medium-ita");
            swipeCloseText.setTypeface(gotham);
            swipeCloseText.setTextColor(getResources().getColor(R.color.grey_f0));
            swipeCloseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
        }
    }

    /**
     * Handles user defined back navigation
     *
     * @return whether the back action was handled
     */
    @Override
    public final boolean handleBackNavigation() {
        // Starts as handled and is cleared only when the base class declines the back step, so the
        // result mirrors the base result.
        boolean handled = true;

        if (super.handleBackNavigation()) {

            // When the base class took the step and filterPanel.a() is true, a(false, true) is
            // also applied to the panel.
            if (filterPanel.a()) {
                filterPanel.a(false, true);
            }

        } else {
            handled = false;
        }

        return handled;
    }

    //region Frontend control methods

    final org.miscwidgets.widget.a_2 panelListener = new org.miscwidgets.widget.a_2() {
        @Override
        public final void a(OldPanel panel) {
            // Callback a shows the fade layer and hides the help button. It first saves whether
            // the button was visible, so b can put it back. toolbarWasVisible is the only state
            // the two callbacks share.
            setFadeLayerVisible(true);
            toolbarWasVisible = helpButton.getVisibility() == View.VISIBLE;
            helpButton.setVisibility(View.GONE);
        }

        @Override
        public final void b(OldPanel panel) {
            // Restores the help button to what a saved, or to what showControls recorded last.
            setFadeLayerVisible(false);
            helpButton.setVisibility(toolbarWasVisible ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Written by the panel callbacks and at the end of showControls. After a navigation, the
     * panel's b callback therefore restores the visibility the new page asked for, not a stale
     * one.
     */
    boolean toolbarWasVisible = false;

    /**
     * Shows or hides the fade layer
     */
    protected final void setFadeLayerVisible(boolean visible) {
        // GONE rather than INVISIBLE takes the layer out of layout as well as out of sight.
        if (visible) {
            fadeLayer.setVisibility(View.VISIBLE);
        } else {
            fadeLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the header controls according to the fragment shown
     */
    @Override
    public final void showControls() {

        // The navigation methods commit their transactions asynchronously. Flushing them here
        // makes findFragmentById return the page just added or removed; otherwise the header would
        // be set up for the previous page.
        fragmentManager.executePendingTransactions();

        // With an empty container, only the toolbar flag and the download icon are updated below.
        if (fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer) != null) {

            String tag = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer).getTag();

            // Settings and downloads pages hide the filter and help buttons. In offline mode the
            // downloads page also swaps the menu and cast buttons for the reconnect button.
            if (tag.equals("evnotra.v4.tag.settings") || tag.equals("evnotra.v4.tag.downloads")) {
                filterIcon.setVisibility(View.GONE);
                helpButton.setVisibility(View.GONE);

                if (tag.equals("evnotra.v4.tag.downloads") && SPManager.isOfflineMode()) {
                    menuButton.setVisibility(View.GONE);
                    chromecastButton.setVisibility(View.GONE);
                    reconnectButton.setVisibility(View.VISIBLE);
                }
            } else {
                filterIcon.setVisibility(View.VISIBLE);
                helpButton.setVisibility(View.VISIBLE);
            }

            // On the downloads page Dumpster is passed, which turns the downloads button into the
            // delete control when there are items. Other pages get the last real download state
            // back.
            if (!tag.equals("evnotra.v4.tag.downloads")) {
                showError(lastDownloadState);
            } else {
                showError(DownloadState.Dumpster);
            }

            // For the category pager, the filter icon depends on its group type. Featured and Live
            // hide it, while Category, AZ, Normal and Highlighted show it. A null or other type
            // keeps the VISIBLE value set above.
            if (tag.equals("evnotra.v4.tag.category")) {
                CategoryPagerFragment fragment = (CategoryPagerFragment) fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);

                if (fragment.getGroupType() != null && fragment.getGroupType().equals(ViewType.Featured)) {
                    filterIcon.setVisibility(View.GONE);
                } else if (fragment.getGroupType() != null && fragment.getGroupType().equals(ViewType.Live)) {
                    filterIcon.setVisibility(View.GONE);
                } else if (fragment.getGroupType() != null && (fragment.getGroupType().equals(ViewType.Category) || fragment.getGroupType().equals(ViewType.AZ) || fragment.getGroupType().equals(ViewType.Normal) || fragment.getGroupType().equals(ViewType.Highlighted))) {
                    filterIcon.setVisibility(View.VISIBLE);
                }
            }

            // The search results page gets the filter icon but not the help button.
            if (tag.equals("evnotra.v4.tag.search")) {
                helpButton.setVisibility(View.GONE);
                filterIcon.setVisibility(View.VISIBLE);
            }

            // Hide in case of detail view
            if (tag.equals("evnotra.v4.tag.content")) {
                filterIcon.setVisibility(View.GONE);
            }

            // The instant message page hides both header buttons.
            if (tag.equals("evnotra.v4.tag.instantmessage")) {
                helpButton.setVisibility(View.GONE);
                filterIcon.setVisibility(View.GONE);
            }

        }

        // Recorded after all tag rules have run, so that the panel callbacks restore the
        // visibility this page wants.
        toolbarWasVisible = helpButton.getVisibility() == View.VISIBLE;
        // On the downloads page with items, this second call only stores a non-Dumpster state and
        // clears the button's animation. The dumpster icon set above therefore stays.
        showError(lastDownloadState);
    }

    /**
     * Handles tips menu item
     */
    @Override
    public final void seekForward() {
        // hide toast history
        if (toastHistoryContainer.getVisibility() == View.VISIBLE) {
            toastHistoryContainer.setVisibility(View.GONE);
        }
        // The tips list starts with a tip centred on the help button, followed by the tips of the
        // fragment on top, which has to be a BaseFragment.
        ArrayList gestureList = new ArrayList<>();

        TipsElementContract gestureItem = new TipsElement();
        gestureItem.init(ViewHelper.getCenterOnScreen(helpButton), GestureType.BUTTONHELP, "", Alignment.CENTER);
        gestureList.add(gestureItem);

        for (TipsElementContract e : ((BaseFragment) fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer)).getTipsElements()) {
            gestureList.add(e);
        }

        // The screen is tracked only when the page has a non-empty current group. The tap event is
        // sent only when the tracker holds a non-empty screen name.
        BaseFragment fragment = ((BaseFragment) fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer));
        if (fragment.currentGroup != null && !fragment.currentGroup.isEmpty()) {
            ScreenTracker.getInstance().trackScreen(fragment.currentGroup);
        }

        if (ScreenTracker.getInstance().screenName != null && !ScreenTracker.getInstance().screenName.isEmpty()) {
            GoogleTrackingService.getInstance().sendEvent("Instructions", "TapOn", ScreenTracker.getInstance().screenName);
        }

        // The tips travel to TipsActivity as a parcelable list under the key TipsArrayIntent.
        Intent intent = new Intent(this, TipsActivity.class);
        intent.putParcelableArrayListExtra("TipsArrayIntent", gestureList);
        startActivity(intent);
    }

    @Override
    public final void releasePlayer() {
        // Base teardown runs before the menu is brought back to its tab.
        super.releasePlayer();

        // The menu is touched only when it exists and the app is online. The downloads tab is
        // chosen when downloads are supported, otherwise the default tab, then the menu is
        // refreshed and loading is hidden.
        if (menuFragment != null) {
            if (!SPManager.isOfflineMode()) {
                if (appConfig.isDownloadSupported() && !SPManager.isOfflineMode())
                    menuFragment.selectTab(MenuTab.WITH_DOWNLOADS);
                else
                    menuFragment.selectTab(MenuTab.DEFAULT);

                menuFragment.refresh();
                hideLoading();
            }
        }

        // The paused flag is consumed here. A call while paused only clears the flag and leaves
        // the settings page in place, and the next call removes the page.
        if (!paused) {
            resetSettingsFragment();
        } else {
            paused = false;
        }
    }

    /**
     * Opens the given page of a group
     */
    @Override
    public final void playElementFull(String id, ViewType type, ContentItem2 item, boolean clear, String title, String filter, int tab) {
        // Logged before any tracking or fragment work, so every call is recorded, including
        // unknown types.
        AppLog.logInfo(TAG, "openFragmentPage - Type: " + type);

        // A click is tracked only when there is an item, using its name.
        if (item != null) {
            GoogleTrackingService.getInstance().sendEvent("GroupPage", "ContentClick", item.getName());
        }

        FragmentManager manager = fragmentManager;
        // Only the Category case adds to and commits this transaction. The other cases act through
        // helper methods.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A settings page on top is removed first, so it cannot cover the page opened below.
        resetSettingsFragment();

        // Null-checked because this can run on a panel that was not bound. When a() is true,
        // a(false, true) is applied before switching pages.
        if (filterPanel != null && filterPanel.a()) {
            filterPanel.a(false, true);
        }

        // pushRegistered is true only for Detail. showTrailer later clears it for every menu entry
        // except REMOTE.
        if (type.equals(ViewType.Detail)) {
            EvnoTraApplication.getTypedInstance().pushRegistered = true;
        } else {
            EvnoTraApplication.getTypedInstance().pushRegistered = false;
        }

        switch (type) {
            case Category: {
                // An earlier pager is removed, and the back stack is popped down to its entry.
                // Flag 0 leaves that named entry itself on the stack. A fresh pager with this
                // activity as callback then takes its place.
                Fragment fragment = manager.findFragmentByTag("evnotra.v4.tag.category");

                if (fragment != null) {
                    transaction.remove(fragment);
                    manager.popBackStack("evnotra.v4.tag.category", 0);
                }

                categoryFragment = new CategoryPagerFragment(this);
                transaction.add(R.id.fl_main_fragmentcontainer, categoryFragment, "evnotra.v4.tag.category");
                transaction.commit();
                break;
            }
            // Removes the search overlay, detail, search results and downloads pages, so the pager
            // is on top, then selects the group by id. If the pager was never built, only the
            // clearing happens.
            case Normal: {
                resetFragments();
                clearSearchFragment();
                clearContentFragment();
                clearDownloadsFragment();

                if (categoryFragment != null) {
                    categoryFragment.selectGroup(id);
                }
                break;
            }
            // Same steps as the Normal case.
            case Highlighted: {
                resetFragments();
                clearSearchFragment();
                clearContentFragment();
                clearDownloadsFragment();

                if (categoryFragment != null) {
                    categoryFragment.selectGroup(id);
                }
                break;
            }
            // Same steps as the Normal case.
            case Featured: {
                resetFragments();
                clearSearchFragment();
                clearContentFragment();
                clearDownloadsFragment();

                if (categoryFragment != null) {
                    categoryFragment.selectGroup(id);
                }
                break;
            }
            // Same steps as the Normal case.
            case AZ: {
                resetFragments();
                clearSearchFragment();
                clearContentFragment();
                clearDownloadsFragment();

                if (categoryFragment != null) {
                    categoryFragment.selectGroup(id);
                }
                break;
            }
            // Clears the covering pages like the Normal case, then asks the pager's adapter to
            // select the tab matching id and filter.
            case Live: {
                resetFragments();
                clearSearchFragment();
                clearContentFragment();
                clearDownloadsFragment();

                if (categoryFragment != null) {
                    CategoryPagerFragment fragment = categoryFragment;
                    // When selectTab returns false, the pager's callback is asked to open the
                    // Category view instead.
                    if (!fragment.pagerAdapter.selectTab(id, filter))
                        fragment.callback.playOptions("", ViewType.Category, false);
                }
                break;
            }
            case Detail: {
                // Content loads asynchronously. The listener below receives either the finished
                // state or an error text, and menuRestorePending is cleared in both outcomes.
                resetFragments();
                ContentDetailPresenter presenter = new ContentDetailPresenter();
                MessageListener listener = new MessageListener() {
                    @Override
                    public final void onMessageCleared() {
                        // On success, loading is hidden and the detail page is built from the
                        // presenter and the item shown by the pager's current page, or null when
                        // that page is missing. This relies on categoryFragment existing.
                        hideLoading();
                        CategoryPagerFragment f = categoryFragment;
                        DetailContentFragment fragment = new DetailContentFragment(presenter, f.pagerAdapter.currentFragment != null ? f.pagerAdapter.currentFragment.getCurrentItem() : null, MobilMainActivity.this, menuRestorePending);
                        showFragment(fragment, "evnotra.v4.tag.content", "evnotra.v4.tag.content", "evnotra.v4.tag.content", true);
                        menuRestorePending = false;
                    }

                    @Override
                    public final void onMessage(String text) {
                        // On failure, the progress is reset and the text is shown as an error
                        // instead of opening a page.
                        resetProgress(true);
                        showMessage(text, CommonConstants.ERROR);
                        menuRestorePending = false;
                    }
                };

                // The item's object URL takes precedence. When it is null or empty, the item's own
                // id replaces the passed id. With no item, the passed id and a null URL are used.
                String groupId = id;
                String url = null;

                if (item != null) {
                    url = item.getObjectUrl();

                    if (url == null || url.isEmpty())
                        groupId = item.getId();
                }

                presenter.viewModel.retrieveContent(groupId, url, new ContentLoadListener(presenter, item, listener));
                break;
            }
            case SearchResult: {
                // Earlier search results are cleared before the new results page is requested.
                SearchService.getInstance().clear();

                RetryListener listener = new RetryListener() {
                    @Override
                    public final void onRetry() {
                        // onRetry opens the results page for this id and title. The listener is
                        // handed to showProgressDialogFor, which decides when it runs.
                        SearchResultFragment fragment = new SearchResultFragment(MobilMainActivity.this, id, title);
                        showFragment(fragment, "evnotra.v4.tag.search", null, "evnotra.v4.tag.search", true);
                    }
                };

                showProgressDialogFor(listener);
                break;
            }
            case Downloads:
                // The only case that passes clear on to showFragment.
                DownloadsFragment fragment = new DownloadsFragment(this);
                showFragment(fragment, "evnotra.v4.tag.downloads", null, "", clear);
                break;
            default:
                break;
        }

        // Every case leaves no settings page selected. showControls then flushes the commits above
        // and sets the header for the new top page.
        currentSettingsItem = null;
        showControls();
    }

    private void clearSearchFragment() {
        // Removes the search results page if present and refreshes the header. showControls
        // flushes the removal before it reads the top tag.
        Fragment fragment = fragmentManager.findFragmentByTag("evnotra.v4.tag.search");

        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
        showControls();
    }

    private void clearContentFragment() {
        // Unlike clearSearchFragment, this does not refresh the header. Callers run showControls
        // themselves later.
        Fragment fragment = fragmentManager.findFragmentByTag("evnotra.v4.tag.content");

        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
        currentSettingsItem = null;
    }

    private void clearDownloadsFragment() {
        // Same as clearContentFragment, for the downloads page.
        Fragment fragment = fragmentManager.findFragmentByTag("evnotra.v4.tag.downloads");

        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
        currentSettingsItem = null;
    }

    /**
     * Shows the given menu option
     */
    @Override
    public final void showTrailer(SettingsCategory item, boolean isLoggedIn) {

        // One transaction is shared by the cases below. Dialog cases show their dialog with it,
        // and page cases add to it and commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // pushRegistered survives only when it was true and the entry is REMOTE. For example, true
        // with LANGUAGE becomes false, and true with REMOTE stays true.
        if (!EvnoTraApplication.getTypedInstance().pushRegistered || item != SettingsCategory.REMOTE) {
            EvnoTraApplication.getTypedInstance().pushRegistered = false;
        }
        String url = "";

        switch (item) {
            case PROFILE:
                // A logged-in user first gets a password-check dialog for this category; a
                // logged-out user goes to the page straight away through onItemSelected.
                if (appConfig.isLoggedIn()) {
                    GenericDialogFragment fragment1 = new GenericDialogFragment(DialogType.PASSWORD_CHECK, this, SettingsCategory.PROFILE);
                    fragment1.show(transaction, "evnotra.v4.tag.dialog");
                    fragment1.setCurrentGroup("Settings/My profile");
                } else {
                    onItemSelected(SettingsCategory.PROFILE);
                }
                break;
            case SIGN_INOUT:
                // Removes the open settings page and the search results first. That leaves
                // currentSettingsItem null, so a repeat tap replaces the sign-in page with a new
                // one. The entry point is sign out when logged in, sign in otherwise.
                resetSettingsFragment();
                clearSearchFragment();

                if (currentSettingsItem != SettingsCategory.SIGN_INOUT) {
                    SignInFragment fragment = new SignInFragment(isLoggedIn ? EntryPoint.SIGN_OUT : EntryPoint.SIGN_IN, this);
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment, "evnotra.v4.tag.settings");
                    transaction.commit();
                    GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", isLoggedIn ? "SignOut" : "SignIn");
                }

                currentSettingsItem = item;
                break;
            case OFFLINE_MODE:
                // The go-offline dialog appears only when the download manager allows it and the
                // config supports downloads. Otherwise an error message is shown. The category is
                // recorded in both cases.
                if (DownloadManager.getInstance().isDownloadAllowed() && appConfig.isDownloadSupported()) {
                    GenericDialogFragment fragment4 = new GenericDialogFragment(DialogType.GO_OFFLINE, this, SettingsCategory.OFFLINE_MODE);
                    fragment4.show(transaction, "evnotra.v4.tag.dialog");
                } else {
                    showMessage(stringProvider.getString("OFFLINE_MODE_INITIATION_VALID"), CommonConstants.ERROR);
                }
                currentSettingsItem = item;
                break;
            case ONLINE_MODE:
                // The go-online dialog is shown without any precondition.
                GenericDialogFragment fragment3 = new GenericDialogFragment(DialogType.GO_ONLINE, this, SettingsCategory.ONLINE_MODE);
                fragment3.show(transaction, "evnotra.v4.tag.dialog");
                currentSettingsItem = item;
                break;
            case REGISTER: {
                // Opens the registration wizard as a settings page after clearing the settings and
                // search pages.
                resetSettingsFragment();
                clearSearchFragment();

                if (currentSettingsItem != SettingsCategory.REGISTER) {
                    WizardContainerFragment fragment1 = new WizardContainerFragment(this);
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment1, "evnotra.v4.tag.settings");
                    GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Register");
                }
                transaction.commit();
                currentSettingsItem = item;

                break;
            }
            case LANGUAGE: {
                // Opens the language page as a settings page after clearing the settings and
                // search pages.
                resetSettingsFragment();
                clearSearchFragment();

                if (currentSettingsItem != SettingsCategory.LANGUAGE) {
                    LanguageFragment fragment2 = new LanguageFragment();
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment2, "evnotra.v4.tag.settings");
                    GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Languages");
                }
                transaction.commit();
                currentSettingsItem = item;

                break;
            }
            case PREFERENCES: {
                // Opens the preferences page as a settings page after clearing the settings and
                // search pages.
                resetSettingsFragment();
                clearSearchFragment();

                if (currentSettingsItem != SettingsCategory.PREFERENCES) {
                    PreferencesFragment fragment2 = new PreferencesFragment(this);
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment2, "evnotra.v4.tag.settings");
                    GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Preferences");
                }
                transaction.commit();
                currentSettingsItem = item;

                break;
            }
            case PERSONALISE: {
                // Also removes the search overlay and detail pages through resetFragments before
                // adding the personalise page.
                resetSettingsFragment();
                clearSearchFragment();

                if (currentSettingsItem != SettingsCategory.PERSONALISE) {
                    resetFragments();
                    PersonalizeFragment fragment1 = new PersonalizeFragment(this);
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment1, "evnotra.v4.tag.settings");
                }
                transaction.commit();
                currentSettingsItem = item;

                break;
            }
            case SOCIAL: {
                // Opens the social connection page as a settings page after clearing the settings
                // and search pages.
                resetSettingsFragment();
                clearSearchFragment();

                if (currentSettingsItem != SettingsCategory.SOCIAL) {
                    SocialConnectionFragment fragment1 = new SocialConnectionFragment();
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment1, "evnotra.v4.tag.settings");
                    GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Social connection");
                }
                transaction.commit();
                currentSettingsItem = item;
                break;
            }
            case PARENTAL:
                // The order matters. The brand-specific unavailable dialog wins when parental
                // control is disabled. Otherwise a logged-in user gets a password check, and a
                // logged-out user goes straight to the page.
                if (!appConfig.isParentalEnabled() && isCinemax) {
                    GenericDialogFragment fragment4 = new GenericDialogFragment(DialogType.PARENTAL_UNAVAILABLE, this, SettingsCategory.PARENTAL);
                    fragment4.show(transaction, "evnotra.v4.tag.dialog");
                } else if (appConfig.isLoggedIn()) {
                    GenericDialogFragment fragment4 = new GenericDialogFragment(DialogType.PASSWORD_CHECK, this, SettingsCategory.PARENTAL);
                    fragment4.show(transaction, "evnotra.v4.tag.dialog");
                    fragment4.setCurrentGroup("Settings/Parental control");
                } else {
                    onItemSelected(SettingsCategory.PARENTAL);
                }
                break;
            case TOASTHISTORY: {
                // Toggles the toast history: when it is hidden, it slides in, refreshes its view
                // model and is tracked. When it is shown, hideToastHistory closes it.
                if (toastHistoryContainer.getVisibility() == View.GONE) {
                    toastHistoryContainer.setVisibility(View.VISIBLE);
                    toastHistoryContainer.startAnimation(slideInAnimation);
                    toastHistoryContainer.getToastHistoryContainerVM().refresh();
                    GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Notification history");
                    ScreenTracker.getInstance().trackScreen("Settings/Notification history");
                } else {
                    hideToastHistory();
                }
                break;
            }
            case REMOTE: {
                resetSettingsFragment();
                clearSearchFragment();

                if (currentSettingsItem != SettingsCategory.REMOTE) {
                    RemoteControllerFragment fragment1 = new RemoteControllerFragment();

                    // The remote page slides in from the right. Exit animation 0 means it leaves
                    // without one.
                    transaction.setCustomAnimations(R.anim.remote_slide_in_right, 0);
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment1, "evnotra.v4.tag.settings");
                }
                transaction.commit();
                currentSettingsItem = item;
                break;
            }
            case DEVICEMANAGEMENT:
                // A logged-in user is asked for the password. A logged-out user is sent to
                // onItemSelected at once.
                if (appConfig.isLoggedIn()) {
                    GenericDialogFragment fragment2 = new GenericDialogFragment(DialogType.PASSWORD_CHECK, this, SettingsCategory.DEVICEMANAGEMENT);
                    fragment2.setCurrentGroup("Settings/Device management");
                    fragment2.show(transaction, "evnotra.v4.tag.dialog");
                } else {
                    onItemSelected(SettingsCategory.DEVICEMANAGEMENT);
                }
                break;
            case ABOUT:
                // Clears the settings and search pages and the detail pages, then adds the about
                // page.
                resetSettingsFragment();
                clearSearchFragment();

                if (currentSettingsItem != SettingsCategory.DEVICEMANAGEMENT) {
                    resetFragments();
                    AboutFragment fragment1 = new AboutFragment(this);
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment1, "evnotra.v4.tag.settings");
                    GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "System information");
                }
                transaction.commit();
                currentSettingsItem = item;

                break;
            case SUPPORT:
                url = appConfig.getSupportUrl();

                // A null or empty support URL opens nothing, like the introduction and FAQ URLs
                // below, but is still tracked.
                if (url != null && !"".equals(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Technical information");

                break;
            case INTRODUCTION:
                // Same pattern as SUPPORT, with the introduction URL.
                url = appConfig.getIntroductionUrl();

                if (url != null && !"".equals(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Introduction");
                break;
            case FAQ:
                // Same pattern as SUPPORT, with the FAQ URL.
                url = appConfig.getFaqUrl();

                if (url != null && !"".equals(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "FAQ");
                break;
            case TVPIN: {
                // Opens the TV pin page as a settings page after clearing the settings and search
                // pages.
                resetSettingsFragment();
                clearSearchFragment();

                if (currentSettingsItem != SettingsCategory.TVPIN) {
                    TvPinFragment fragment1 = new TvPinFragment(this);
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment1, "evnotra.v4.tag.settings");
                }

                transaction.commit();
                currentSettingsItem = item;

                break;
            }
            case INSTANT_MESSAGES:
                // show the instant messages after a short delay
                EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // setFullscreen(true) adds the instant message page, or refreshes it if it
                        // already exists, at least 500 ms after this call.
                        setFullscreen(true);
                    }
                }, 500L);

                ScreenTracker.getInstance().trackScreen("Settings/HBOmessages");
                break;
            case PASSWORDCHANGE:
                if (appConfig.isLoggedIn()) {
                    GenericDialogFragment fragment1 = new GenericDialogFragment(DialogType.PASSWORD_CHECK, this, SettingsCategory.PASSWORDCHANGE);
                    fragment1.show(transaction, "evnotra.v4.tag.dialog");
                    fragment1.setCurrentGroup("Settings/Change password");
                } else {
                    onItemSelected(SettingsCategory.PASSWORDCHANGE);
                }
                break;
            default:
                break;
        }

        // Runs for every entry, including the dialog-only ones, so the header and menu match
        // whatever is on top now.
        showControls();
        closeMenuIfOpen();
    }

    @Override
    public final void showQuality(final ItemsProvider provider) {
        // Null or empty item lists hide the filter icon and leave the panel's old list and
        // listeners as they were.
        final ArrayList<SelectableItem> items = provider.getItems();

        if (items != null && items.size() > 0) {
            filterIcon.setVisibility(View.VISIBLE);
            // The icon and selectedFilter come from the provider's current item when it exists.
            // Otherwise the loop over selected items keeps the last one: with A unselected and B
            // and C selected, C wins.
            if (provider.getCurrentItem() != null) {
                filterIcon.setVisibility(View.VISIBLE);
                filterIcon.setImageDrawable(getResources().getDrawable(ViewHelper.getFilterIcon(provider.getCurrentItem().getId())));
                selectedFilter = provider.getCurrentItem().getName();
            } else if (provider.getItems() != null && provider.getItems().size() > 0) {
                filterIcon.setVisibility(View.VISIBLE);

                for (SelectableItem i : items) {
                    if (i.isSelected()) {
                        filterIcon.setImageDrawable(getResources().getDrawable(ViewHelper.getFilterIcon(i.getId())));
                        selectedFilter = i.getName();
                    }
                }
            } else {
                filterIcon.setVisibility(View.GONE);
            }

            ArrayList<PopoverItem> filters = new ArrayList<>();
            // Clear the filter list
            filters.removeAll(filters);

            // Fill it with the newly set filters
            for (SelectableItem item : items) {
                // Each row carries the item's icon, name, id as a string and selection flag.
                // refreshFilterItemStyles later reads a row's getSubtitle to choose the active
                // icon.
                PopoverItem pi = new PopoverItem();
                pi.setContent(getResources().getDrawable(ViewHelper.getFilterIcon(item.getId())), item.getName(), item.getId() + "", item.isSelected());
                filters.add(pi);
            }

            // Update the filter adapter
            filterAdapter = new FilterAdapter(this, filters, selectedFilter);
            filterListView.setAdapter(filterAdapter);
            refreshFilterItemStyles();

            filterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Styles are refreshed before and after the toggle, so the rows match
                    // selectedFilter whichever way the panel goes.
                    refreshFilterItemStyles();

                    // When filterPanel.a() is false, a(true, true) is applied and the row listener
                    // is attached. Otherwise a(false, true) is applied.
                    if (!filterPanel.a()) {
                        filterPanel.a(true, true);

                        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Rows were built from items in the same order, so a row position
                                // indexes items directly.
                                selectedFilter = items.get(position).getName();
                                GoogleTrackingService.getInstance().sendEvent("GroupPage", "Sort", selectedFilter);

                                // The clicked row gets the active background for the current brand
                                // before the panel is closed and the filter applied.
                                if (AppConfig.brand == Brand.CINEMAX) {
                                    filterListView.getChildAt(position).setBackgroundResource(R.drawable.filter_panel_active);
                                } else {
                                    filterListView.getChildAt(position).setBackgroundResource(R.drawable.menu_panel_active);
                                }

                                filterPanel.a(false, true);
                                SelectableItem item = items.get(position);
                                // The filter is applied after the panel call, and the rows are
                                // then restyled for the new selectedFilter.
                                filterPanelSelect(item);
                                refreshFilterItemStyles();
                            }
                        });
                    } else {
                        filterPanel.a(false, true);
                    }

                    refreshFilterItemStyles();
                }
            });
        } else {
            filterIcon.setVisibility(View.GONE);
        }
    }

    private void filterPanelSelect(SelectableItem item) {
        // Does nothing when the container is empty. Otherwise it sets the icon, clears the search
        // overlay and detail pages, and then reads the top tag again.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);

        if (fragment != null) {
            filterIcon.setImageDrawable(getResources().getDrawable(ViewHelper.getFilterIcon(item.getId())));
            resetFragments();

            // On the category page, the item goes to the pager's current page through
            // categoryFragment. Nothing happens when that page does not exist.
            if (fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer).getTag().equals("evnotra.v4.tag.category")) {
                CategoryPagerFragment pagerFragment = categoryFragment;
                if (pagerFragment.pagerAdapter.currentFragment != null) {
                    pagerFragment.pagerAdapter.currentFragment.setCurrentGroup(item);
                    AppLog.logError("test", "filter");
                }
            } else if (fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer).getTag().equals("evnotra.v4.tag.search")) {
                // On the search results page, the item is stored and the presenter is pointed at
                // the item's URL.
                SearchResultFragment searchResultFragment = (SearchResultFragment) fragment;
                searchResultFragment.selectedItem = item;
                searchResultFragment.presenter.setContainerId(item.getUrl());
            }
        }
    }

    /**
     * Resets the group item styles in the Filter panel
     */
    final void refreshFilterItemStyles() {
        // Loop through the filter items
        for (int index = 0; index < filterListView.getChildCount(); ++index) {
            // Each visible row is a LinearLayout holding the filter text and icon views. A row is
            // active when its text equals selectedFilter.
            LinearLayout linearLayout = (LinearLayout) filterListView.getChildAt(index);
            TextViewPlus filterItemText = (TextViewPlus) linearLayout.findViewById(R.id.filteritem_filter);
            ImageView filterIconImageView = (ImageView) linearLayout.findViewById(R.id.filteritem_icon);

            if (isCinemax) {
                // If the item is selected, set its style to selected
                if (selectedFilter != null && selectedFilter.equals(filterItemText.getText())) {
                    // For the brand flag, an active row gets the active background, black text and
                    // the icon chosen from its subtitle string.
                    linearLayout.setBackgroundResource(R.drawable.filter_panel_active);

                    // Set text color
                    filterItemText.setTextColor(getResources().getColor(R.color.black));

                    // Set icon color
                    String tag = ((PopoverItem) filterListView.getItemAtPosition(index)).getSubtitle();
                    filterIconImageView.setImageDrawable(getResources().getDrawable(ViewHelper.getFilterIconFromString(tag)));
                }
                // If the item is NOT selected, reset its style
                else {
                    // Set background
                    linearLayout.setBackgroundResource(R.drawable.filter_panel);

                    // Set text color
                    filterItemText.setTextColor(getResources().getColor(R.color.white));

                    // Set icon
                    filterIconImageView.setImageDrawable(((PopoverItem) filterListView.getItemAtPosition(index)).getIcon());
                }
            }

            // Adjust the styles for HBO
            else {
                // For the other brand only the background changes.
                if (selectedFilter != null && selectedFilter.equals(filterItemText.getText())) {
                    linearLayout.setBackgroundResource(R.drawable.menu_panel_active);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.menu_panel);
                }
            }
        }
    }

    //endregion

    //region Auxiliary control methods

    @Override
    public final void showError(DownloadState state) {
        // The base handling runs first. The override then decides whether the downloads button
        // shows the delete control or the download state icon.
        super.showError(state);

        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);
        // When the downloads page is on top and has items, a non-Dumpster state is only
        // remembered, and Dumpster swaps the icon and sets downloadState.
        if (fragment != null && fragment.getTag() != null
                && fragment.getTag().equals("evnotra.v4.tag.downloads")
                && fragment instanceof DownloadsFragment
                && DownloadManager.getInstance().getDownloadableItems().size() > 0) {
            if (state != DownloadState.Dumpster) {
                lastDownloadState = state;
            } else {
                Drawable icon = DownloadUiHelper.getDownloadIcon(state);
                downloadsButton.setImageDrawable(icon);
                downloadState = state;
            }
        } else {
            // On any other page, Dumpster is ignored and returns before the click listener below
            // is touched. Every other state is stored, drawn and, when the drawable animates,
            // looped by setOneShot(false).
            if (state == DownloadState.Dumpster) {
                return;
            } else {
                lastDownloadState = state;
                Drawable icon = DownloadUiHelper.getDownloadIcon(state);
                downloadsButton.setImageDrawable(icon);
                downloadState = state;

                if (icon instanceof AnimationDrawable) {
                    ((AnimationDrawable) icon).setOneShot(false);
                    ((AnimationDrawable) icon).start();
                }
            }
        }

        // In the Dumpster state, clicks toggle the delete mode. In every other state, any running
        // pendulum animation is stopped.
        if (state == DownloadState.Dumpster) {
            downloadsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // downloadState is read at click time. If it has changed away from Dumpster,
                    // the listener is replaced by a plain toggleDownloads one and the downloads
                    // are toggled once.
                    if (downloadState == DownloadState.Dumpster) {
                        // A running animation is the edit-mode marker. With it present, a click
                        // stops it and turns edit mode off. Without it, a click starts the
                        // pendulum and turns edit mode on, but only while the downloads page is on
                        // top.
                        if (v.getAnimation() != null) {
                            v.clearAnimation();
                            Fragment fragment = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);
                            if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("evnotra.v4.tag.downloads")) {
                                ((DownloadsFragment) fragment).setEditMode(false);
                            }
                        } else {
                            v.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.pendulum));
                            Fragment fragment = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);
                            if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("evnotra.v4.tag.downloads")) {
                                ((DownloadsFragment) fragment).setEditMode(true);
                            }
                        }
                    } else {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                toggleDownloads();
                            }
                        });
                        toggleDownloads();
                    }
                }
            });
        } else {
            downloadsButton.clearAnimation();
        }
    }

    //endregion

    @Override
    public final de.greenrobot.event.EventBus getOverlay() {
        // Returns the event bus held in the base class as secondaryBus.
        return secondaryBus;
    }

    @Override
    public final void onItemSelected(SettingsCategory item) {
        // onItemSelected is where the protected settings pages end up, coming from the password check
        // or straight from showQuality when logged out.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Clears the settings and search pages first, so the page added below is the one on top.
        resetSettingsFragment();
        clearSearchFragment();

        switch (item) {
            case PROFILE: {
                if (currentSettingsItem != SettingsCategory.PROFILE) {
                    AccountFragment fragment = new AccountFragment(EntryPoint.PROFILE, this);
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment, "evnotra.v4.tag.settings");
                }
                transaction.commit();
                currentSettingsItem = item;

                break;
            }
            case PASSWORDCHANGE: {
                if (currentSettingsItem != SettingsCategory.PROFILE) {
                    ChangePasswordFragment fragment = new ChangePasswordFragment(this);
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment, "evnotra.v4.tag.settings");
                }
                transaction.commit();
                currentSettingsItem = item;

                break;
            }
            case PARENTAL: {
                if (currentSettingsItem != SettingsCategory.PARENTAL) {
                    ParentalFragment fragment = new ParentalFragment(this);
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment, "evnotra.v4.tag.settings");
                }
                transaction.commit();
                currentSettingsItem = item;
                break;
            }
            case DEVICEMANAGEMENT: {
                if (currentSettingsItem != SettingsCategory.DEVICEMANAGEMENT) {
                    // Device management also removes the search overlay and detail pages before
                    // its page is added.
                    resetFragments();
                    DeviceManagementFragment fragment = new DeviceManagementFragment(this);
                    transaction.add(R.id.fl_main_fragmentcontainer, fragment, "evnotra.v4.tag.settings");
                }
                transaction.commit();
                currentSettingsItem = item;
                break;
            }
            default:
                break;
        }

        // Called for every category, including unhandled ones, so the header matches the page now
        // on top.
        showControls();
    }

    public final void onDownloadStateChanged() {

    }

    /**
     * Navigates back without the activity's own back handling
     */
    public final void performBackPress() {
        // Calls the base class back handling directly, bypassing the menu, panel and tag checks of
        // onBackPressed here.
        super.onBackPressed();
    }

    @Override
    public final void showSubtitles(SkipListener skipListener) {
        // Shows a confirmation dialog whose result goes to the given skip listener.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        GenericDialogFragment dialog = new GenericDialogFragment(DialogType.CONFIRMATION, skipListener);
        dialog.show(transaction, "evnotra.v4.tag.dialog");
    }

    @Override
    public final void onLoad() {

    }

    @Override
    public final void setFullscreen(boolean refresh) {
        // Does nothing unless the config enables instant messages.
        if (appConfig.isInstantMessagesEnabled()) {
            Fragment fragment = fragmentManager.findFragmentByTag("evnotra.v4.tag.instantmessage");

            // When absent, the instant message page is created for phones with this activity as
            // listener, then slid in from the top. The cast requires it to be a BaseFragment as
            // well as an InstantMessageView.
            if (fragment == null) {
                InstantMessageView instantMessages = new InstantMessageFragment();
                instantMessages.setDeviceType(DeviceType.Phone);
                instantMessages.setListener(this);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_top, 0);
                transaction.add(R.id.fl_main_fragmentcontainer, (BaseFragment) instantMessages, "evnotra.v4.tag.instantmessage").commit();
            } else if (refresh) {
                ((InstantMessageView) fragment).refresh();
            }
        }
    }

    @Override
    public final void hideControls() {
        if (menuFragment != null) {
            // The menu is refreshed only while its default tab is selected.
            if (menuFragment.selectedTab == MenuTab.DEFAULT) {
                menuFragment.refresh();
            }
        }
    }

    @Override
    protected final void showPopover(PopoverManager manager) {
        // A null manager is ignored. Otherwise the popover goes into the sliding panel container.
        if (manager != null) {
            manager.showPopoverById(fragmentManager, R.id.fl_main_sliding_panel_container);
        }
    }

    @Override
    public final void showSearchCenter() {
        // The base class runs first. The search page is then added to its own container under a
        // separate tag, so hideSearchCenter can find it.
        super.showSearchCenter();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SearchFragment searchFragment = new SearchFragment();
        transaction.add(R.id.search_fragmentcontainer, searchFragment, "evnotra.v4.tag.search.center").commit();
    }

    @Override
    public final boolean hideSearchCenter() {
        // Returns true only when a search page was found and removed. onBackPressed uses this to
        // decide whether the press was consumed.
        Fragment fragment = fragmentManager.findFragmentByTag("evnotra.v4.tag.search.center");
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
            return true;
        }

        return false;
    }

    //region Back navigation

    /**
     * Handles back navigation through menus, panels and fragments.
     */
    @Override
    public void onBackPressed() {
        // The tracking cache is reset on every back press, before any branch.
        AdobeTrackingService.getInstance().resetCache();

        // After a lost connection, the menu and toast history are closed and the exit dialog is
        // offered, instead of navigating.
        if (connectionLostReported) {
            closeMenuIfOpen();
            hideToastHistory();
            showExitDialog();
        } else {
            // Short-circuit chain: the menu, then the toast history, then a dialog. The first that
            // closes something consumes the press.
            if (!closeMenuIfOpen() && !hideToastHistory() && !dismissDialog()) {
                // When filterPanel.a() is true, a(false, true) is applied and nothing else
                // happens.
                if (filterPanel.a()) {
                    filterPanel.a(false, true);
                } else {
                    boolean handled = false;

                    Fragment fragment = fragmentManager.findFragmentById(R.id.fl_main_sliding_panel_container);
                    // A popover in the sliding panel only refreshes its content, and that consumes
                    // the press.
                    if (fragment != null && fragment instanceof PopoverFragment) {
                        ((PopoverFragment) fragment).refreshContent();
                        handled = true;
                    }

                    if (!handled) {
                        // A system message or the search page is dismissed next. After that, the
                        // tag of the top fragment decides what happens.
                        if (!dismissSystemMessage() && !hideSearchCenter()) {
                            fragment = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);

                            if (fragment != null) {
                                String tag = fragment.getTag();
                                handled = true;

                                // A settings page is removed. An instant message page is
                                // refreshed. The category page, the root, offers exit.
                                if ("evnotra.v4.tag.settings".equals(tag)) {
                                    resetSettingsFragment();
                                } else if ("evnotra.v4.tag.instantmessage".equals(tag)) {
                                    ((InstantMessageFragment) fragment).refresh();
                                } else if ("evnotra.v4.tag.downloads".equals(tag)) {
                                    // In offline mode, the downloads page is the last page, so it
                                    // offers exit. Online, the last download state is restored and
                                    // the press falls through to the base handling.
                                    if (SPManager.isOfflineMode()) {
                                        showExitDialog();
                                    } else {
                                        showError(lastDownloadState);
                                        handled = false;
                                    }
                                } else if ("evnotra.v4.tag.category".equals(tag)) {
                                    showExitDialog();
                                } else if ("evnotra.v4.tag.content".equals(tag) && fragment instanceof DetailContentFragment) {
                                    AbstractDetailFragment detailFragment = ((DetailContentFragment) fragment).rootView;
                                    // A detail page that is still showing runs its hide animation.
                                    // Otherwise the press falls through.
                                    if (detailFragment != null && detailFragment.pageActive) {
                                        detailFragment.startHideAnimation();
                                    } else {
                                        handled = false;
                                    }
                                } else {
                                    handled = false;
                                }
                            }

                            if (!handled) {
                                // Unhandled presses go to the base back handling. showControls
                                // then sets the header for the page that is now on top.
                                super.onBackPressed();
                                showControls();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes away the search panel laid over the page and, at once, the detail pages laid over the
     * category or search page (shown or slid away by Back), so that the caller reads the page
     * below; then restores the header.
     */
    private void resetFragments() {
        hideSearchCenter();
        // popBackStackImmediate with POP_BACK_STACK_INCLUSIVE drops the content entry and
        // everything above it at once, so the caller sees the new top page straight away.
        if ("evnotra.v4.tag.content".equals(getCurrentFragmentTag())) {
            fragmentManager.popBackStackImmediate("evnotra.v4.tag.content", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        restoreHeader();
    }

    private void resetSettingsFragment() {
        // Acts only when a settings category is recorded. The fragment tagged as settings is
        // removed if found, the record is cleared and the header is refreshed.
        if (currentSettingsItem != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("evnotra.v4.tag.settings");
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }

            currentSettingsItem = null;
            showControls();
        }
    }

    //endregion
}
