/*
 * Runs the main screen on top of BaseEvnoTraActivity: it builds the header buttons, a left
 * SlidingMenu, the container that pages are added to, a background thread that animates the
 * loading text, and the Chromecast button, fragment and volume keys. onCreate builds the screen
 * only when there was no splash redirect, and it needs initSession to have created mainViewModel
 * first, since onCreate, onPause and onResume all use that model. Deep-link and notification
 * requests wait in static pending fields and in PlaybackSession until handlePendingActions, called
 * from onResume and isControlsVisible, opens one of them and clears it. Online and offline modes
 * share updateHeaderState, which sets the downloads button, menu sliding and cast button from the
 * offline flag and the lost-connection flag. Every play call ends in playElementFull, and
 * showFragment adds pages and hides the page they replace after a delay.
 */
package evnotra.view.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import evnotra.playback.viewmodel.MainViewModel;
import evnotra.playback.viewmodel.ReloadTask;
import evnotra.common.AppContext;
import evnotra.common.AppEvent;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.GestureType;
import evnotra.common.AppLog;
import evnotra.common.SPManager;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.DownloadState;
import evnotra.common.enums.ResultCode2;
import evnotra.common.enums.SettingsCategory;
import evnotra.common.enums.ViewType;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.ConnectivityState;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.LoadListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.listener.TextListener;
import evnotra.contract.presenter.ToastQueuePresenter;
import evnotra.contract.presenter.ToastViewModel;
import evnotra.contract.view.ContentView;
import evnotra.contract.view.InstantMessageView;
import evnotra.contract.view.PlayerView;
import evnotra.model.entity.TipsElement;
import evnotra.model.misc.CounterHolder;
import evnotra.model.push.entity.PlayToDeviceMessage;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.GroupsRepository;
import evnotra.service.adobe.NetworkManager;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.service.player.PlayController;
import evnotra.view.ChromecastNotifications;
import evnotra.view.EvnoTraApplication;
import evnotra.view.IconHelper;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.util.PlaybackSession;
import evnotra.view.util.ProgressDialogFragment;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.ChromecastFragment;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.fragment.SystemMessageFragment;
import evnotra.view.popover.ChromecastPopover;
import evnotra.view.popover.PopoverManager;
import evnotra.view.settings.MenuCategoriesFragment;
import evnotra.view.settings.MenuFragmentView;
import evnotra.view.settings.SettingsMenuFragment;
import evnotra.view.settings.WatchlistFragment;
import evnotra.view.toast.ToastHistoryContainerView;
import evnotra.view.widget.TextViewPlus;
import evnotra.view.widget.dyn.DynResImageView;

import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Date;

public abstract class MainActivityBase extends BaseEvnoTraActivity implements ItemSelectedListener, LoadListener, PlayerView {
    /**
     * Static, so one dots thread serves every instance of the activity; it is set when onCreate
     * starts the thread and cleared only when that thread is interrupted.
     */
    private static boolean threadStarted = false;
    /**
     * Set at the end of a full onCreate, not on the splash redirect path, and cleared in
     * onDestroy; being static, it reflects whichever instance changed it last.
     */
    public static boolean created;
    protected MainViewModel mainViewModel;
    protected RelativeLayout mainContainer;
    protected ToastHistoryContainerView toastHistoryContainer;
    protected ImageView menuButton;
    protected ImageView helpButton;
    protected TextViewPlus loadingText;
    protected DynResImageView downloadsButton;
    protected DynResImageView chromecastButton;
    protected DynResImageView reconnectButton;
    /**
     * Set in onPause; the dots thread checks it at the start of each tick and returns once it is
     * true.
     */
    protected boolean paused = false;
    /**
     * Runs on its own background thread and never writes to a view directly: each text change is
     * posted to loadingText so that it runs on the main thread.
     */
    protected Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            // Tick counter local to the thread. While progress shows, ticks raise it to 1, 2, 3
            // and 4: 1 writes "..", 2 writes "...", 3 writes "....", and 4 resets it to 0 and
            // restores the LOADING text, so one cycle takes four 600 ms ticks, 2.4 s.
            int dots = 0;
            while (true) {
                try {
                    if (paused) {
                        return;
                    }

                    if (progressShowing) {
                        // The dots are written only while the loading text view is found inside
                        // the main container; otherwise the tick passes with no change.
                        if (mainContainer.findViewById(R.id.tv_loading) != null) {
                            if (++dots == 4) {
                                dots = 0;
                                loadingText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingText.setText(stringProvider.getString("LOADING"));
                                    }
                                });
                            } else {
                                StringBuilder text = new StringBuilder();
                                // i runs from 0 to dots inclusive, so the string has dots + 1
                                // characters.
                                for (int i = 0; i <= dots; i++) {
                                    text.append(".");
                                }

                                // A final copy is needed so that the anonymous Runnable can
                                // capture the text.
                                final String finalText = text.toString();
                                loadingText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingText.setText(finalText);
                                    }
                                });
                            }
                        }
                    } else {
                        // With no progress showing, the counter restarts and the plain LOADING
                        // text is put back, so the next progress starts again from "..".
                        dots = 0;
                        loadingText.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingText.setText(stringProvider.getString("LOADING"));
                            }
                        });
                    }

                    // 600 ms between ticks; an interrupt during the sleep lands in the catch
                    // below.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    // Clearing the static flag lets a later onCreate start a new thread.
                    threadStarted = false;
                    AppLog.logError("Dots", "Interrupted");
                    return;
                }
            }
        }
    };
    protected SlidingMenu slidingMenu;
    protected ImageView headerPanel;
    protected RelativeLayout header;
    protected View headerLine;
    protected ImageView searchButton;
    protected ImageView headerLogo;
    /**
     * Both are loaded in onCreate; the slide-out animation ends by setting the toast history
     * container to GONE.
     */
    protected Animation slideInAnimation;
    protected Animation slideOutAnimation;
    /**
     * Stored by runWhenReady and run once by the menu's closed listener, which then clears it.
     */
    Runnable backAction;
    /**
     * Takes the playback session's active flag when a content id opens a detail page, and the
     * value passed to setMuted.
     */
    protected boolean menuRestorePending = false;
    protected DownloadState downloadState = DownloadState.Default;
    protected DownloadState lastDownloadState = DownloadState.Default;
    /**
     * The pending statics hold requests waiting for handlePendingActions, which clears each one
     * after acting on it.
     */
    public static String pendingObjectId;
    public static String pendingDetailId;
    public static boolean pendingFreeGroup;
    public static boolean pendingDownloadsOpen;
    public static boolean pendingChromecastOpen;
    private String tag = "MainActivityBase";

    public static String pendingNotificationId;
    /**
     * Assigned in onCreate only when not in offline mode and only when the menu layout holds a
     * MenuFragmentView; otherwise it stays null.
     */
    protected MenuFragmentView menuFragment;
    /**
     * Guards resetProgress so that the ReloadTask is scheduled only on the first call for this
     * instance.
     */
    private boolean firstProgressCall = true;

    /**
     * Opens the cast popover only while a cast connection exists; a tap with no connection does
     * nothing.
     */
    private void showChromecastPopover() {
        if (ChromecastManager.getInstance().isConnected()) {
            showPopover(ChromecastPopover.createPopover(this, null));
        }
    }

    /**
     * Reached from the reconnect button. With a network it asks the configuration service for
     * settings; without one it shows a message and nothing else happens.
     */
    private void attemptOnlineMode() {
        if (NetworkManager.isNetworkAvailable(this)) {
            ConfigurationService configurationService = ConfigurationService.getInstance();
            configurationService.setListener(new TextListener() {
                @Override
                public void onTextChanged(int resultCode, String message) {
                    // Only SETTINGS_RETRIEVED switches to online mode; every other result code is
                    // ignored.
                    if (resultCode == ResultCode2.SETTINGS_RETRIEVED) {
                        switchToOnlineMode();
                    }
                }
            });
            configurationService.startConfigurationRetrieval();
        } else {
            showMessage(stringProvider.getString("ONLINE_MODE_INITIATION_INVALID_NONETWORK"), CommonConstants.DEFAULT_PRIORITY);
        }
    }

    /**
     * Hides the soft keyboard from whichever view has focus; with no focused view, or no window
     * token, it does nothing.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Shows the Chromecast tip only once
    private void showChromecastTip() {
        // The flag is written before the activity starts, so a repeated call, such as the one
        // updateChromecastButton posts on each refresh, finds it set and shows nothing. The tip is
        // also held back while the progress cover shows, and it stays pending until a later call.
        if (!SPManager.getBoolean("evnotra.core.chromecast.tip", false) && !progressShowing) {
            SPManager.putBoolean("evnotra.core.chromecast.tip", true);
            ArrayList list = new ArrayList();
            TipsElementContract contract = new TipsElement();
            // The tip circles the point ViewHelper reports as the cast button's centre, so the
            // button must already be visible and laid out.
            contract.init(ViewHelper.getCenterOnScreen(chromecastButton), GestureType.CIRCLE, "PLAY_ON_CHROMECAST", Alignment.CENTER);
            list.add(contract);
            Intent intent = new Intent(this, TipsActivity.class);
            // The tip list and a flag marking it as the cast tip go to TipsActivity as intent
            // extras.
            intent.putParcelableArrayListExtra("TipsArrayIntent", list);
            intent.putExtra("TipsChromecast", true);
            startActivity(intent);
        }
    }

    /**
     * Looks up the header and container views in the main layout and wires the four header
     * buttons; onCreate calls it right after setContentView and before any step that reads these
     * fields.
     */
    protected void initViews() {
        header = (RelativeLayout) findViewById(R.id.main_header);
        mainContainer = (RelativeLayout) findViewById(R.id.main_container);
        helpButton = (ImageView) findViewById(R.id.main_header_button_help);

        loadingText = (TextViewPlus) findViewById(R.id.tv_loading);

        menuButton = (ImageView) findViewById(R.id.main_header_button_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }


        });
        headerLogo = (ImageView) findViewById(R.id.main_header_hbologo);
        searchButton = (ImageView) findViewById(R.id.main_header_button_search);
        downloadsButton = (DynResImageView) findViewById(R.id.main_header_button_downloads);
        downloadsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDownloads();
            }


        });
        chromecastButton = (DynResImageView) findViewById(R.id.main_header_button_chromecast);
        chromecastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChromecastPopover();
            }


        });

        headerPanel = (ImageView) findViewById(R.id.iv_header_panel);

        // onConnectivityChanged also clicks this button in code when the connection returns
        // without authentication.
        reconnectButton = (DynResImageView) findViewById(R.id.main_header_button_reconnect);
        reconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptOnlineMode();
            }


        });
        headerLine = findViewById(R.id.v_header_line);
    }

    @Override
    public void showTrailer(SettingsCategory item, boolean shouldPlay) {
    }

    /**
     * Only ConnectionAppeared adds anything here, and only in offline mode; every event is passed
     * to the base class first.
     */
    @Override
    public void onEvent(AppEvent appEvent) {
        super.onEvent(appEvent);

        switch (appEvent) {
            case ConnectionAppeared:
                if (SPManager.isOfflineMode()) {
                    StatusMessage statusMessage = new StatusMessage();
                    // The ONLINE descriptor marks this toast so that toggleDownloads can find it
                    // and dismiss it later.
                    statusMessage.setDescriptor(ConnectivityState.CONNECTIVITY_ONLINE, "");

                    DownloadItem2 item = new DownloadItem2();
                    // The go-online action text is passed only when isConnected holds; otherwise
                    // that argument is null. Start and end are both the current time.
                    item.updateWithType(
                            stringProvider.getString("CONNECTIVITY_CHECK"),
                            isConnected() ? stringProvider.getString("GO4_GO_ONLINE") : null,
                            statusMessage,
                            new Date(System.currentTimeMillis()),
                            new Date(System.currentTimeMillis()),
                            CommonConstants.DEFAULT_PRIORITY,
                            stringProvider.getString("CONNECTION_APPEARED")
                    );
                    // With no toast presenter yet, the toast is dropped.
                    if (toastPresenter != null) {
                        toastPresenter.showSchedule(item);
                    }
                }
                break;
        }
    }

    @Override
    public final void onConnectivityChanged(ConnectivityState connectivityState, final boolean isAuthenticated) {
        super.onConnectivityChanged(connectivityState, isAuthenticated);

        // Only CONNECTIVITY_ONLINE is acted on. An authenticated user switches straight to online
        // mode; otherwise the reconnect button's click path runs, which first retrieves the
        // configuration through attemptOnlineMode.
        switch (connectivityState) {
            case CONNECTIVITY_ONLINE:
                if (isAuthenticated) {
                    switchToOnlineMode();
                } else {
                    reconnectButton.performClick();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.logDebug(tag, "OnCreate()");
        super.onCreate(savedInstanceState);

        // After a redirect to the splash screen none of the screen is built, and created is left
        // as it is.
        if (!redirectedToSplash) {
            setContentView(R.layout.main);

            slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.new_slide_in_bottom);
            slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
            // The history container is set to GONE only when the slide-out finishes, so it stays
            // visible while the animation started by hideToastHistory plays.
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toastHistoryContainer.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            initViews();

            // Only the first created instance starts the dots thread, because the flag is static.
            // It starts once initViews has found the loading text that it writes to.
            if (!threadStarted) {
                new Thread(loadingRunnable).start();
                threadStarted = true;
            }

            if (!isCinemax) {
                searchButton.setVisibility(View.VISIBLE);
            }
            helpButton.setVisibility(View.GONE);

            // The downloads button keeps its layout visibility only when shouldShowSignIn is true,
            // which is the same rule updateHeaderState applies online.
            if (!MainViewModel.shouldShowSignIn()) {
                downloadsButton.setVisibility(View.GONE);
            }

            // When connect() succeeds, a notification builder is set and the button refreshed;
            // otherwise the stored cast state decides whether the install or update dialog
            // appears.
            if (ChromecastManager.getInstance().connect()) {
                ChromecastManager.getInstance().notificationBuilder = new ChromecastNotifications();
                updateChromecastButton();
            } else {
                int chromecastState = ChromecastManager.getInstance().castState;
                // States 0 and 3 show nothing, and neither does any state once the gps.dialog
                // preference is true. State 1 gets the INSTALL texts, and every other state gets
                // the UPDATE texts.
                if (chromecastState != 0 && chromecastState != 3 && !SPManager.getBoolean("evnotra.core.gps.dialog", false)) {
                    // Checking the shared dialog tag first keeps a second dialog from stacking on
                    // one that is already showing.
                    Fragment prev = fragmentManager.findFragmentByTag("evnotra.v4.tag.dialog");
                    if (prev == null) {
                        GenericDialogFragment genericDialogFragment = new GenericDialogFragment(DialogType.GPS_DIALOG);
                        String castSubtitle;
                        String castButtonText;
                        if (chromecastState == 1) {
                            castButtonText = stringProvider.getString("INSTALL");
                            castSubtitle = stringProvider.getString("GPS_MISSING");
                        } else {
                            castButtonText = stringProvider.getString("UPDATE");
                            castSubtitle = stringProvider.getString("GPS_NOT_UP_TO_DATE");
                        }
                        genericDialogFragment.castSubtitle = castSubtitle;
                        genericDialogFragment.castButtonText = castButtonText;
                        genericDialogFragment.show(fragmentManager.beginTransaction(), "evnotra.v4.tag.dialog");
                    }
                }
            }

            mainViewModel.attach(this);
            if (SPManager.isOfflineMode() && isConnected()) {
                // Posted so that the switch runs after onCreate has returned. If
                // switchToOnlineMode reports false, the screen falls back to enterOfflineMode,
                // which acts only while the offline flag is still set.
                mainContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (switchToOnlineMode()) {
                        } else {
                            enterOfflineMode();
                        }
                    }
                });
            }

            slidingMenu = new SlidingMenu(this);

            slidingMenu.setMode(SlidingMenu.LEFT);

            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow);

            // For displays with a height-to-width ratio between 0.7 and 0.8
            if (!isPhoneDevice) {
                DisplayMetrics metrics = AppContext.getInstance().getResources().getDisplayMetrics();
                // On a 2048 x 1536 landscape display the ratio is 1536 / 2048 = 0.75, inside the
                // range, so the offset becomes (int) (2048 * 0.6) = 1228 px. A portrait display,
                // with a ratio above 1, uses the dimension resource.
                float displaySize = ((float) metrics.heightPixels / (float) metrics.widthPixels);
                if (displaySize > 0.7 && displaySize < 0.8) {
                    int offset = (int) (metrics.widthPixels * 0.6);
                    slidingMenu.setBehindOffset(offset);
                } else {
                    slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
                }
            } else {
                slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            }

            slidingMenu.setFadeDegree(0.7f);

            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

            // In offline mode no menu layout and no open or close listeners are set, and
            // menuFragment stays null; toggleMenu also refuses to open the menu then.
            if (!SPManager.isOfflineMode()) {
                slidingMenu.setMenu(R.layout.menu);

                slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                    @Override
                    public void onOpened() {
                        hideKeyboard();
                        // the open menu's watchlist follows its changes at once
                        menuFragment.setRefreshPending(true);
                    }
                });

                // The stored backAction runs only after the menu has closed, and it is cleared so
                // that it cannot run twice.
                slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                    @Override
                    public void onClosed() {
                        menuFragment.setRefreshPending(false);
                        if (backAction != null) {
                            backAction.run();
                            backAction = null;
                        }
                    }
                });

                // If the fragment is missing or of another type, the exception is logged and
                // menuFragment keeps its earlier value.
                if (slidingMenu.getMenu() != null) {
                    try {
                        menuFragment = (MenuFragmentView) fragmentManager.findFragmentById(R.id.menu_fragment);
                        // The menu fragment calls back into this activity through menuPresenter.
                        menuFragment.menuPresenter = MainActivityBase.this;
                        menuFragment.refreshCurrentTab();
                    } catch (Exception e) {
                        AppLog.logError(tag, "Menu fragment is not MenuFragmentView");
                    }
                }
            }

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSearchCenter();
                }
            });
            created = true;

            // When this flag is set, the header gets a flat grey background, its panel and line
            // are hidden but keep their space (INVISIBLE), and the loading text changes typeface.
            if (isCinemax) {
                if (header != null) {
                    header.setBackgroundColor(getResources().getColor(R.color.grey_25));
                }
                if (headerPanel != null) {
                    headerPanel.setVisibility(View.INVISIBLE);
                }
                if (headerLine != null) {
                    headerLine.setVisibility(View.INVISIBLE);
                }
                if (loadingText != null) {
                    loadingText.setTypeface(TypefaceCache.getTypeface(loadingText.getContext(), "gotham-medium-ita"));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        created = false;
    }

    @Override
    protected void onStart() {
        // The ready flag is raised before the base onStart and lowered before the base onStop, so
        // the base callbacks already see the new value.
        EvnoTraApplication2.getInstance().ready = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        EvnoTraApplication2.getInstance().ready = false;
        super.onStop();
    }


    /**
     * Creates the view model and the string resolver before the base session setup runs; onCreate,
     * onPause and onResume all dereference mainViewModel, so this must have run before them.
     */
    @Override
    protected final void initSession() {
        mainViewModel = new MainViewModel();
        mainViewModel.onPlaybackEvent(new ChromecastNotifications());
        stringProvider = StringResolver.getInstance();

        super.initSession();
    }


    @Override
    protected void onPause() {
        // The dots thread sees this on its next tick and ends.
        paused = true;
        // The model is unregistered here and attached again in onResume.
        mainViewModel.unregister();

        AdobeTrackingService.getInstance();
        AdobeTrackingService.disableTracking();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each stored content item is cleared as it is taken and is opened as a detail page 300 ms
        // later through the app handler. previousContent and nextContent are handled the same way,
        // so both can open on one resume.
        final ContentItem2 finalContentItem = EvnoTraApplication.getTypedInstance().previousContent;
        if (finalContentItem != null) {
            // Taken once: a later resume does not open the stored item again.
            EvnoTraApplication.getTypedInstance().previousContent = null;
            EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // uriOnly is true for both resumed items, while deep links in
                    // handlePendingActions pass false.
                    playElement(finalContentItem.getId(), ViewType.Detail, null, true);
                }
            }, 300);
        }

        final ContentItem2 finalContentItem1 = EvnoTraApplication.getTypedInstance().nextContent;
        if (finalContentItem1 != null) {
            EvnoTraApplication.getTypedInstance().nextContent = null;
            EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playElement(finalContentItem1.getId(), ViewType.Detail, null, true);
                }
            }, 300);
        }

        final PlayToDeviceMessage finalMessage = EvnoTraApplication.getTypedInstance().pendingPlayToDevice;
        if (finalMessage != null) {
            EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastViewModel toastViewModel = new PlayToDeviceToast(finalMessage, MainActivityBase.this);
                    // Once handed to the toasts the request is dismissed, so the next resume does not
                    // offer it again.
                    toastPresenter.showSchedule(toastViewModel.getSchedule());
                    toastViewModel.dismiss();
                }
            }, 300);
        }

        mainViewModel.attach(this);
        // Runs after attach; handlePendingActions does nothing while the model's viewShown is
        // false, so requests wait until the view is shown.
        handlePendingActions();

        // A successful connect() sets a new notification builder, and a live connection on its own
        // also refreshes the button, so one resume can refresh it twice.
        if (ChromecastManager.getInstance().connect()) {
            ChromecastManager.getInstance().notificationBuilder = new ChromecastNotifications();
            updateChromecastButton();
        }

        if (ChromecastManager.getInstance().isConnected()) {
            updateChromecastButton();
        }
    }

    @Override
    public void finish() {
        // The connectivity checker, when present, is disabled before the base finish runs.
        if (connectivityChecker != null) {
            connectivityChecker.disable();
        }

        super.finish();
    }

    @Override
    public final void showAudio(ItemSelectedListener listener) {
        // The audio choice dialog uses the shared dialog tag, so dismissDialog can close it; the
        // given listener is handed to the dialog.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        GenericDialogFragment newFragment = new GenericDialogFragment(DialogType.AUDIO_SELECTION, listener, null);
        newFragment.show(ft, "evnotra.v4.tag.dialog");
    }

    protected abstract void showPopover(PopoverManager manager);

    /**
     * Returns true only when it actually closed the menu; callers use that to treat a back or menu
     * request as already handled.
     */
    public final boolean closeMenuIfOpen() {
        if (this.slidingMenu != null && this.slidingMenu.isMenuShowing()) {
            this.slidingMenu.showContent();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean runWhenReady(Runnable runnable) {
        backAction = runnable;
        return closeMenuIfOpen();
    }

    /**
     * A back press first closes an open menu; the exit dialog appears only when the menu was
     * already closed and no exit dialog is showing under its tag.
     */
    protected final void showExitDialog() {
        if (!closeMenuIfOpen() && fragmentManager.findFragmentByTag("evnotra.v4.tag.exit") == null) {
            GenericDialogFragment exitDialog = new GenericDialogFragment(DialogType.EXIT);
            exitDialog.show(fragmentManager.beginTransaction(), "evnotra.v4.tag.exit");
        }
    }

    /**
     * Back asked for from the screen itself is handled as a press of the back key; the press is
     * always taken.
     */
    public boolean handleBackNavigation() {
        onBackPressed();
        return true;
    }

    /**
     * Opening the search closes the menu and the toast history; subclasses then add the search
     * page.
     */
    public void showSearchCenter() {
        closeMenuIfOpen();
        hideToastHistory();
    }

    /**
     * Removes the search page; true when one was open.
     */
    public abstract boolean hideSearchCenter();

    /**
     * A change of the signed-in customer brings the header up to date; subclasses add their own
     * views.
     */
    @Override
    public void releasePlayer() {
        updateHeaderState();
    }

    /**
     * Closes the menu when it is open (the menu pages ask for it this way); true when it was open.
     */
    @Override
    public final boolean isPlaying() {
        return closeMenuIfOpen();
    }

    /**
     * Carries out a pending deep link or notification once the home content shows; true when one
     * was carried out, so the home content stays as it is.
     */
    @Override
    public final boolean isControlsVisible() {
        return handlePendingActions();
    }

    /**
     * A page is ready (a category or detail page, or a home content with no offers page): the
     * loading cover goes.
     */
    @Override
    public final void seekBackward() {
        hideLoading();
    }

    /**
     * A lost connection closes the menu, whose content comes from the network.
     */
    @Override
    public void onConnectionLost() {
        closeMenuIfOpen();
    }

    /**
     * Returns true when a slide-out was started. The container turns GONE only when that animation
     * ends, so a second call during the animation starts it again.
     */
    public final boolean hideToastHistory() {
        if ((toastHistoryContainer != null) && (toastHistoryContainer.getVisibility() == View.VISIBLE)) {
            toastHistoryContainer.startAnimation(slideOutAnimation);
            return true;
        }
        return false;
    }

    /**
     * Only a GenericDialogFragment under the shared dialog tag is dismissed; any other fragment
     * under that tag is left in place and false is returned.
     */
    public final boolean dismissDialog() {
        final Fragment fragment = fragmentManager.findFragmentByTag("evnotra.v4.tag.dialog");
        if ((fragment != null) && (fragment instanceof GenericDialogFragment)) {
            ((GenericDialogFragment) fragment).dismiss();
            return true;
        }

        return false;
    }

    /**
     * Any fragment in the system message container is cast to SystemMessageFragment and dismissed.
     */
    public final boolean dismissSystemMessage() {
        final Fragment fragment = fragmentManager.findFragmentById(R.id.fl_system_message_container);
        if (fragment != null) {
            final SystemMessageFragment sm = (SystemMessageFragment) fragment;
            sm.dismiss();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key is always consumed; it toggles the menu only when no exit dialog is showing
        // and sliding is enabled.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if ((fragmentManager.findFragmentByTag("evnotra.v4.tag.exit") == null) && (slidingMenu.isSlidingEnabled())) {
                toggleMenu();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Returns true only when it opened the menu; closing it, or refusing to open it in offline
     * mode, returns false. Opening first starts hiding the toast history, and showMenu(false)
     * opens the menu without animation.
     */
    protected boolean toggleMenu() {
        if (slidingMenu != null) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
            } else {
                if (!SPManager.isOfflineMode()) {
                    hideToastHistory();
                    slidingMenu.showMenu(false);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * With the downloads page on top and the app online, the connectivity toasts built in onEvent
     * are dismissed and back is pressed to leave the page; offline, a tap does nothing while the
     * page is on top. Otherwise the downloads page opens.
     */
    public final void toggleDownloads() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);
        if ((fragment != null) && (fragment.getTag() != null) && (fragment.getTag().equals("evnotra.v4.tag.downloads"))) {
            if (!SPManager.isOfflineMode()) {
                // The presenter's dialog is cast to ToastQueuePresenter, and toastPresenter is
                // dereferenced without a check.
                for (ToastViewModel toast : ((ToastQueuePresenter) toastPresenter.getDialog()).getItems()) {
                    if (toast.getSchedule().getOwner().getDescriptor() == ConnectivityState.CONNECTIVITY_ONLINE) {
                        toast.dismiss();
                    }
                }

                onBackPressed();
            }
        } else {
            // Downloads open through the normal play path with an empty id.
            playOptions("", ViewType.Downloads, false);
        }
    }

    /**
     * Uses the same tag check as toggleDownloads but only ever opens the page, never closes it.
     */
    public final void openDownloadsIfNotShown() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);
        if ((fragment == null) || (fragment.getTag() == null) || (!fragment.getTag().equals("evnotra.v4.tag.downloads"))) {
            playOptions("", ViewType.Downloads, false);
        }
    }

    /**
     * Only logs the state; updateHeaderState calls it with Dumpster.
     */
    @Override
    public void showError(DownloadState status) {
        AppLog.logDebug(tag, "DownloadButtonState: " + status.toString());
    }


    @Override
    public void hideLoading() {
        // Hiding the loading cover is a non-forced progress reset.
        resetProgress(false);
    }


    @Override
    public final void resetProgress(boolean force) {
        // The first progress reset, whether hidden or forced, schedules a ReloadTask on the
        // main looper after 100 ms.
        if (firstProgressCall) {
            firstProgressCall = false;

            // firstProgressCall belongs to each instance, so every new instance of the activity
            // schedules one more ReloadTask.
            MainViewModel viewModel = mainViewModel;
            new Handler(Looper.getMainLooper()).postDelayed(new ReloadTask(viewModel), 100);
        }

        if (force) {
            // A forced reset sets the progress counter to 0; a non-forced one leaves it unchanged.
            this.progressCount = 0;
        }

        AppLog.logInfo("Progress dialog", "dismissAll");
        // The cast button is refreshed 3 s after each reset through the app handler, whether or
        // not the activity is still shown.
        EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateChromecastButton();
            }
        }, 3000);
        super.resumePlayback();
    }

    /**
     * Does nothing unless the offline flag is already set. In order, it opens the downloads page,
     * removes the connectivity overlay, disables sliding, dismisses any instant message, refreshes
     * the header and then runs the base class.
     */
    @Override
    public final void enterOfflineMode() {
        if (!SPManager.isOfflineMode()) {
            return;
        }

        playOptions("", ViewType.Downloads, false);
        hideConnectivityOverlay();

        slidingMenu.setSlidingEnabled(false);

        // A fragment under the instant-message tag is cast to InstantMessageView.
        Fragment fragment = fragmentManager.findFragmentByTag("evnotra.v4.tag.instantmessage");
        if (fragment != null) {
            ((InstantMessageView) fragment).dismiss();
        }

        updateHeaderState();

        super.enterOfflineMode();
    }

    /**
     * Online, the downloads button follows shouldShowSignIn. Offline on a phone with
     * shouldShowSignIn, it is shown and the Dumpster state is logged through showError. The cast
     * button is refreshed last.
     */
    public void updateHeaderState() {
        if (!SPManager.isOfflineMode()) {
            if (MainViewModel.shouldShowSignIn()) {
                // show downloads
                downloadsButton.setVisibility(View.VISIBLE);
            } else {
                downloadsButton.setVisibility(View.GONE);
            }
        } else {
            if (SPManager.isOfflineMode() && isPhoneDevice) {
                if (MainViewModel.shouldShowSignIn()) {
                    // show downloads
                    downloadsButton.setVisibility(View.VISIBLE);
                    showError(DownloadState.Dumpster);
                }
            }

            if (!SPManager.isOfflineMode()) {
                Fragment fragment = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);
                if ((fragment != null) && (fragment.getTag() != null) && (fragment.getTag().equals("evnotra.v4.tag.downloads"))) {
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
            }
        }

        // Sliding is enabled only when online with no reported connection loss and disabled after
        // a reported loss; offline with no loss it is left as it is.
        if (slidingMenu != null) {
            if (!SPManager.isOfflineMode() && !connectionLostReported) {
                slidingMenu.setSlidingEnabled(true);
            } else if (connectionLostReported) {
                slidingMenu.setSlidingEnabled(false);
            }
        }

        updateChromecastButton();
    }

    /**
     * The base class switches first, so updateHeaderState sees whatever state the base class
     * changed.
     */
    @Override
    public final void exitOfflineMode() {
        super.exitOfflineMode();
        updateHeaderState();
    }

    public void disableSlidingMenu() {
        slidingMenu.setSlidingEnabled(false);
    }


    protected final void onRefresh() {
        updateHeaderState();
    }

    /**
     * Returns false while the view is not shown. Otherwise it handles at most one request per
     * call, in this order: downloads, cast item, app-to-app session, notification token, content
     * id, pending detail id, pending object id, free group. Each handled request is cleared and
     * true is returned.
     */
    public final boolean handlePendingActions() {
        if (!mainViewModel.viewShown) {
            return false;
        } else if (pendingDownloadsOpen) {
            playOptions("", ViewType.Downloads, false);
            pendingDownloadsOpen = false;
            return true;
        } else if (pendingChromecastOpen) {
            // With no current cast item, the flag is still cleared and true is returned, although
            // nothing plays.
            ContentItem2 i = ChromecastManager.getInstance().currentItem;
            if (i != null) {
                PlayController ctrl = new PlayController();
                ctrl.init(i, false, false, false, null);
                ctrl.chromecast = true;
                // The controller is marked for the cast device before play starts.
                ctrl.play();
            }
            pendingChromecastOpen = false;
            return true;
        } else {
            // A valid session goes to the account manager for app-to-app sign-in, with the view
            // model set as its listener first; the session is then cleared so that the sign-in
            // does not run again.
            if (PlaybackSession.getInstance().isValid()) {
                final String sessionId = PlaybackSession.getInstance().sessionId;
                final String streamUrl = PlaybackSession.getInstance().streamUrl;
                mainViewModel.accountManager.setListener(mainViewModel);
                mainViewModel.accountManager.signInAppToApp(sessionId, streamUrl);
                PlaybackSession.getInstance().clear();
                return true;
            } else {
                boolean validToken;
                PlaybackSession session = PlaybackSession.getInstance();
                // A null token and a token of only whitespace both count as missing; contentId is
                // tested the same way below.
                if (session.token != null && !session.token.trim().isEmpty()) {
                    validToken = true;
                } else {
                    validToken = false;
                }
                if (validToken) {
                    try {
                        CustomerItem toOpen = null;
                        // The token is matched against the group ids, and the matching group's
                        // object URL opens as a Normal view. Any exception in the lookup or the
                        // opening, including when no group matches, is printed and the method ends
                        // with false, with the token still set.
                        for (CustomerItem c : GroupsRepository.getInstance().groups.getItems()) {
                            if (c.getId().equals(PlaybackSession.getInstance().token)) {
                                toOpen = c;
                                break;
                            }
                        }

                        playElement(toOpen.getObjectUrl(), ViewType.Normal, null, false);
                        pendingObjectId = null;
                        PlaybackSession.getInstance().token = null;
                        // cancelAll removes every notification the app has posted; the
                        // notification id is then tracked and cleared, and each deep-link branch
                        // below follows the same steps.
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancelAll();
                        MainViewModel.trackEvent(pendingNotificationId);
                        pendingNotificationId = null;
                        return true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    boolean validContentId;
                    PlaybackSession session_ = PlaybackSession.getInstance();
                    if (session_.contentId != null && !session_.contentId.trim().isEmpty()) {
                        validContentId = true;
                    } else {
                        validContentId = false;
                    }
                    // This branch consumes the content id and returns true.
                    if (validContentId) {
                        // pendingDetailId is dropped as well, so a content id wins over a detail
                        // id that was set at the same time.
                        pendingDetailId = null;

                        playElement(PlaybackSession.getInstance().contentId, ViewType.Detail, null, false);
                        menuRestorePending = PlaybackSession.getInstance().active;
                        PlaybackSession.getInstance().contentId = null;
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancelAll();
                        MainViewModel.trackEvent(pendingNotificationId);
                        pendingNotificationId = null;
                        return true;
                    } else {
                        // A detail id that was not displaced by a content id opens as a Detail
                        // view.
                        if (pendingDetailId != null) {
                                playElement(pendingDetailId, ViewType.Detail, null, false);
                                pendingDetailId = null;
                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.cancelAll();
                                MainViewModel.trackEvent(pendingNotificationId);
                                pendingNotificationId = null;
                                return true;

                        } else if (pendingObjectId != null) {
                            // Same group lookup as for the token, keyed by pendingObjectId; after
                            // an exception the id stays pending and false is returned.
                            try {
                                CustomerItem toOpen = null;
                                for (CustomerItem c : GroupsRepository.getInstance().groups.getItems()) {
                                    if (c.getId().equals(pendingObjectId)) {
                                        toOpen = c;
                                        break;
                                    }
                                }

                                playElement(toOpen.getObjectUrl(), ViewType.Normal, null, false);
                                pendingObjectId = null;
                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.cancelAll();
                                MainViewModel.trackEvent(pendingNotificationId);
                                pendingNotificationId = null;
                                return true;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (pendingFreeGroup) {
                            // free subscription
                            try {
                                CustomerItem toOpen = null;
                                // With no free group id configured, nothing opens,
                                // pendingFreeGroup stays true and the method returns false.
                                if (ConfigurationService.getInstance().settings.getFreeGroupId() != null) {
                                    for (CustomerItem c : GroupsRepository.getInstance().groups.getItems()) {
                                        if (c.getId().equals(ConfigurationService.getInstance().settings.getFreeGroupId())) {
                                            toOpen = c;
                                            break;
                                        }
                                    }

                                    playElement(toOpen.getObjectUrl(), ViewType.Normal, null, false);
                                    pendingFreeGroup = false;
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }


        return false;
    }


    /**
     * Shows (true) or hides (false) every tagged fragment in one transaction. Settings, menu,
     * watchlist, progress and generic dialog fragments are left as they are. Untagged fragments are
     * skipped.
     */
    protected final void clearFragments(boolean show) {
        Fragment fragment;

        FragmentManager fragmentManager = this.fragmentManager;
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();

        for (Fragment f : fragmentManager.getFragments()) {
            if (f == null || f.getTag() == null) {
                continue;
            }

            fragment = f;

            if (fragment.getTag().equals("evnotra.v4.tag.settings")
                    || fragment instanceof SettingsMenuFragment
                    || fragment instanceof MenuCategoriesFragment
                    || fragment instanceof WatchlistFragment
                    || fragment instanceof ProgressDialogFragment
                    || fragment instanceof GenericDialogFragment) {
                continue;
            }

            if (show) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
        }

        // One commit applies every show or hide change together; with no matching fragments the
        // transaction is committed empty.
        fragmentTransaction.commit();
    }

    /**
     * All play entry points below end in playElementFull; every one except playStreamAt passes -1
     * as the start point, and all pass null for the argument before it.
     */
    @Override
    public final void playStream(String id, ViewType viewType) {
        playElementWithTitle(id, viewType, null, false, null);
    }

    @Override
    public final void playOptions(String id, ViewType viewType, boolean uriOnly) {
        playElement(id, viewType, null, uriOnly);
    }

    @Override
    public final void playElement(String id, ViewType viewType, ContentItem2 e, boolean uriOnly) {
        playElementWithTitle(id, viewType, e, uriOnly, null);
    }

    @Override
    public final void playElementWithTitle(String id, ViewType viewType, ContentItem2 e, boolean uriOnly, String title) {
        playElementFull(id, viewType, e, uriOnly, title, null, -1);
    }

    @Override
    public final void playStreamAt(String id, ViewType viewType, int startPoint) {
        playElementFull(id, viewType, null, false, null, null, startPoint);
    }


    /**
     * Adds the new page to the main container under the given tag and pushes it onto the back
     * stack; an older fragment with the same tag is hidden later, not removed.
     */
    protected final void showFragment(BaseFragment fragment, String tag, String clearStackTag, String backStackEntry, boolean initial) {
        FragmentManager fragmentManager = this.fragmentManager;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (!initial) {
            if (backStackEntry == null) {
                // With no backStackEntry only the top entry is popped; with one, every entry above
                // the named entry is popped and the named one is kept, because the flag is 0. Pops
                // run asynchronously, like the commit.
                fragmentManager.popBackStack(null, 0);
            } else {
                fragmentManager.popBackStack(backStackEntry, 0);
            }
        }

        // The back-stack name defaults to the tag, so a later call can pop back to this page by
        // its tag.
        clearStackTag = clearStackTag == null ? tag : clearStackTag;
        // Looked up before the add, so it finds an earlier page with the same tag, not the one
        // being added.
        Fragment oldFragment = fragmentManager.findFragmentByTag(tag);

        // add, not replace: the old page stays in the container until the delayed hide runs.
        fragmentTransaction.add(R.id.fl_main_fragmentcontainer, fragment, tag);
        fragmentTransaction.addToBackStack(clearStackTag);
        fragmentTransaction.commit();

        if (oldFragment != null) {
            final Fragment finalOldFragment = oldFragment;
            Runnable destroyRunnable = new Runnable() {
                @Override
                public void run() {
                    // The old page is hidden, not removed, so it remains in the fragment manager.
                    MainActivityBase.this.fragmentManager.beginTransaction().hide(finalOldFragment).commit();
                }
            };

            // The old instance is hidden later: once the progress dialog has closed, through
            // pendingRunnable, or after 1 s. This keeps it from vanishing mid-transition. A newer
            // destroyRunnable overwrites an older pending one.
            if (progressShowing) {
                pendingRunnable = destroyRunnable;
            } else {
                mainContainer.postDelayed(destroyRunnable, 1000);
            }
        }
    }


    /**
     * Returns an empty string when the container holds no fragment; otherwise it returns the
     * fragment's tag, which may itself be null.
     */
    protected final String getCurrentFragmentTag() {
        String currentTag;
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);
        if (fragment != null) {
            currentTag = fragment.getTag();
        } else {
            currentTag = "";
        }

        return currentTag;
    }


    /**
     * True only when the container's fragment has this tag, is a ContentView and its content id
     * equals id; an empty container gives false.
     */
    protected final boolean isCurrentFragment(String tag, String id) {
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);
        if (fragment != null && !fragment.getTag().equals(tag)) {
            return false;
        }

        if (fragment instanceof ContentView) {
            return ((ContentView) fragment).getContentId().equals(id);
        }

        return false;
    }


    // Positions
    @Override
    public final int getDuration() {
        // Starts at -1; setPosition stores the value and getDuration returns it unchanged.
        return pendingRequest;
    }

    @Override
    public final void setPosition(int position) {
        pendingRequest = position;
    }

    private int pendingRequest = -1;


    // Chromecast
    public void onEventMainThread(CounterHolder counterHolder) {
        updateChromecastButton();
    }

    /**
     * Does nothing without a cast connection. State 0 hides the button; other states show it,
     * online with the icon for the state and offline with its current image. States below 4 remove
     * the persistent cast fragment, while 4 and above add it if absent and refresh it. Offline,
     * the downloads button is hidden last.
     */
    protected final void updateChromecastButton() {
        if (ChromecastManager.getInstance().isConnected()) {
            int i = ChromecastManager.getCastState();
            AppLog.logDebug(tag, "Chromecast state: " + i);
            if (i == 0) {
                chromecastButton.setVisibility(View.GONE);
            } else {
                if (!SPManager.isOfflineMode()) {
                    Drawable d = IconHelper.getChromecastIcon(i);
                    if (d != null) {
                        chromecastButton.setImageDrawable(d);
                        chromecastButton.setVisibility(View.VISIBLE);

                        // An animated icon is set to loop and started here.
                        if (d instanceof AnimationDrawable) {
                            ((AnimationDrawable) d).setOneShot(false);
                            ((AnimationDrawable) d).start();
                        }

                        // Posted so that the tip is built after this change of visibility is
                        // handled; showChromecastTip itself makes sure the tip appears only once.
                        chromecastButton.post(new Runnable() {
                            @Override
                            public void run() {
                                showChromecastTip();
                            }
                        });
                    }
                } else {
                    chromecastButton.setVisibility(View.VISIBLE);
                }
            }

            if (i < 4) {
                AppLog.logDebug("HidePer", String.valueOf(i));
                chromecastShown = false;
                Fragment fragment = fragmentManager.findFragmentById(R.id.chromecastContainer);
                if (fragment != null) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(fragment);
                    // commitAllowingStateLoss lets this run even after the activity has saved its
                    // state, for example from the 3 s delayed call in resetProgress; the change is
                    // then lost if that state is restored.
                    ft.commitAllowingStateLoss();
                }
            } else {
                chromecastShown = true;

                Fragment fragment = fragmentManager.findFragmentById(R.id.chromecastContainer);
                ChromecastFragment chromecastFragment;

                if (fragment == null) {
                    chromecastFragment = new ChromecastFragment();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.chromecastContainer, chromecastFragment, "evnotra.v4.tag.chromecast.persistent");
                    ft.commitAllowingStateLoss();
                }

                // Looked up again after the replace. The commit is asynchronous, so a fragment
                // added just above may not be found yet and is updated on a later call.
                fragment = fragmentManager.findFragmentById(R.id.chromecastContainer);
                if (fragment != null) {
                    chromecastFragment = (ChromecastFragment) fragment;
                    chromecastFragment.updateView();
                }
            }

            if (SPManager.isOfflineMode()) {
                downloadsButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True while cast state is 4 or above and the persistent cast fragment is wanted; isFullscreen
     * reports it.
     */
    private boolean chromecastShown = false;

    @Override
    public final boolean isFullscreen() {
        return chromecastShown;
    }

    /**
     * Stores the value in menuRestorePending, the same flag that is set when a content id opens.
     */
    @Override
    public final void setMuted(boolean val) {
        menuRestorePending = val;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // If it is in chromecast controlling mode,
        // there may be volume button usage
        if (ChromecastManager.getInstance() != null
                && ChromecastManager.getCastState() == 4) {
            // Reached only in cast state 4; other states, and keys other than volume, go to the
            // base dispatch.
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ChromecastManager manager = ChromecastManager.getInstance();
                        // Volume moves in steps of 0.1, clamped to 0.0..1.0: from 0.95, up gives
                        // 1.05, clamped to 1.0; from 0.05, down gives -0.05, clamped to 0.0.
                        double volume = manager.session.getVolume() + 0.1;
                        if (volume > 1.0) {
                            volume = 1.0;
                        }
                        if (volume >= 0.0 && volume <= 1.0) {
                            manager.session.setVolume(volume);
                        }
                    }
                    // Both the down and the up event are consumed, so the device volume does not
                    // change while casting in this state.
                    return true;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ChromecastManager manager = ChromecastManager.getInstance();
                        double volume = manager.session.getVolume() - 0.1;
                        if (volume < 0.0) {
                            volume = 0.0;
                        }
                        if (volume >= 0.0 && volume <= 1.0) {
                            manager.session.setVolume(volume);
                        }
                    }
                    return true;

                default:
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Goes through handleBackNavigation, so a subclass that overrides that method changes this
     * path as well.
     */
    public final void onBackNavigation() {
        handleBackNavigation();
    }

    /**
     * Enables sliding without checking offline mode or a reported connection loss, unlike
     * updateHeaderState.
     */
    public final void restoreHeader() {
        headerLogo.setVisibility(View.VISIBLE);
        this.slidingMenu.setSlidingEnabled(true);
    }

}
