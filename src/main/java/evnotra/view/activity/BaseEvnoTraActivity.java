/*
 * Serves as the shared base for the app's activities. onCreate either sends a restored activity
 * back to SplashActivity when startup has not run in this process, or wires it to the
 * application's two event buses, its services and the screen metrics. setContentView then hooks up
 * the optional toast container, connectivity overlay and system-message container in the subclass
 * layout. Connection loss arrives as an AppEvent on the buses and becomes an alert, the
 * connectivity overlay or offline mode, while connectionLostReported and offlineModeShown keep
 * each notice from repeating. A counted progress dialog is opened by stopPlayback or
 * showProgressDialogFor and closed through resumePlayback.
 */
package evnotra.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import evnotra.common.AppContext;
import evnotra.common.AppEvent;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.ConnectivityState;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.ConnectivityChecker;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.NoOpTouchListener;
import evnotra.contract.listener.ReloadListener;
import evnotra.contract.listener.RetryListener;
import evnotra.contract.listener.StateListener;
import evnotra.contract.model.ErrorInfo;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.model.TrackingKey;
import evnotra.contract.view.PlayerView;
import evnotra.model.push.entity.WatchlistChangedMessage;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.PlaybackSession;
import evnotra.service.StringResolver;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.adobe.NetworkManager;
import evnotra.service.callback.ResultCallback;
import evnotra.service.download.DownloadManager;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.system.SystemMessageManager;
import evnotra.view.EvnoTraApplication;
import evnotra.view.util.ProgressDialogFragment;
import evnotra.view.fragment.ConnectivityFragment;
import evnotra.view.fragment.SystemMessageFragment;
import evnotra.view.toast.ToastContainerView;

import hu.hbo.evnotra.R;

import java.util.Date;

import org.joda.time.DateTime;

// base class of the app's activities
public abstract class BaseEvnoTraActivity extends FragmentActivity implements StateListener, ReloadListener, ResultCallback {
    /**
     * Static, so once set it stays true for the life of the process and is false again only in a
     * new process; onCreate reads it to spot a state restore that did not pass through startup.
     */
    private static boolean initialized;

    private ToastContainerView toastContainer;
    private RelativeLayout connectivityOverlay;

    protected final String className = getClass().getName();
    protected boolean redirectedToSplash;
    /**
     * Orientation-independent sizes: the shorter and longer side of the display in pixels, so a
     * 1080x1920 screen gives 1080 and 1920 in either orientation.
     */
    protected int minScreenDimension, maxScreenDimension;
    protected boolean isPhoneDevice, isCinemax;
    /**
     * Both come from the application in onCreate and stay null when onCreate redirects to
     * SplashActivity; this activity's onEvent methods are registered on both.
     */
    protected de.greenrobot.event.EventBus primaryBus, secondaryBus;
    /**
     * Taken once at construction; every fragment transaction and the progress dialog below go
     * through it.
     */
    public final FragmentManager fragmentManager = getSupportFragmentManager();
    protected int appState;
    protected DialogSender toastPresenter;
    protected PlaybackSession serviceSession;
    AppConfig appConfig;
    ConnectivityChecker connectivityChecker;
    StringProvider stringProvider;
    Runnable pendingRunnable;
    /**
     * Counts show requests for the progress dialog; it keeps rising while the dialog is already
     * up, and resetProgress can set it back to 1.
     */
    int progressCount = 0;
    public boolean offlineModeShown = false;
    ProgressDialogFragment progressDialogManager;
    /**
     * Set once the connection-lost alert has been shown, so handleConnectionLost alerts only once
     * until hideConnectivityOverlay clears it.
     */
    boolean connectionLostReported;
    /**
     * True once a progress dialog has been shown; a further request then only raises progressCount
     * instead of opening another dialog.
     */
    boolean progressShowing = false;
    /**
     * Set in onPause and read in onResume to re-attach the toast container when the activity comes
     * back.
     */
    protected boolean wasPaused;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        // A 32-bit window format and a dithered decor background reduce colour banding; the soft
        // keyboard starts hidden.
        window.setFormat(PixelFormat.RGBA_8888);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.getDecorView().getBackground().setDither(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EvnoTraApplication2 instance = EvnoTraApplication2.getInstance();
        if (!instance.loggingEnabled) {
            instance.loggingEnabled = true;
        }
        AppContext.getInstance().activity = this;

        // A saved state with initialized still false means the process was recreated and this
        // screen is being restored without startup having run, so the activity goes straight back
        // to SplashActivity and skips all set-up; redirectedToSplash records this.
        if (savedInstanceState != null && !initialized) {
            // Passing null instead of the saved bundle stops FragmentActivity from recreating the
            // fragments stored in it.
            super.onCreate(null);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            redirectedToSplash = true;
        } else {
            EvnoTraApplication app = EvnoTraApplication.getTypedInstance();
            // Saved state is dropped on this path too, so fragments are never restored and each
            // subclass builds its own.
            super.onCreate(null);

            progressDialogManager = ProgressDialogFragment.newInstance();

            // configure references
            this.isPhoneDevice = app.appConfig.deviceType.equals(DeviceType.Phone);
            this.isCinemax = evnotra.common.AppConfig.brand == Brand.CINEMAX;
            this.primaryBus = app.cache;
            this.secondaryBus = app.secondaryCache;
            this.appState = app.screenSizeClass;
            appConfig = ConfigurationService.getInstance();
            connectivityChecker = DownloadManager.getInstance();
            toastPresenter = ServiceFactory.getDialogSender();
            stringProvider = StringResolver.getInstance();

            // configure display parameters
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            maxScreenDimension = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            minScreenDimension = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

            // register for events
            AppContext.getInstance().activity = this;
            this.primaryBus.register(this);
            this.secondaryBus.register(this);

            // Set before initSession, so any later restored activity in this process takes the
            // normal path.
            initialized = true;
            initSession();

            // The tracking service instance is only fetched here, and only when online with loaded
            // settings; the returned value is not kept.
            if (!SPManager.isOfflineMode() && appConfig.getSettings() != null) {
                GoogleTrackingService.getInstance();
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Each of these three views is optional in a subclass layout; when one is missing, its
        // hook-up is simply skipped.
        toastContainer = (ToastContainerView) this.findViewById(R.id.toastviewcontainer);
        if (toastContainer != null) {
            toastContainer.setToastListener(this);
            // Messages sent through toastPresenter are then shown in this activity's own
            // container.
            toastPresenter.setDialog(toastContainer.getToastContainerVM());
        }

        connectivityOverlay = (RelativeLayout) this.findViewById(R.id.connectivitycheck);
        if (connectivityOverlay != null) {
            connectivityOverlay.setOnTouchListener(NoOpTouchListener.INSTANCE);
        }

        if (findViewById(R.id.fl_system_message_container) != null) {
            // This activity becomes the receiver of onResult only when its layout has somewhere to
            // put a SystemMessageFragment.
            SystemMessageManager.getInstance().listener = this;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        EvnoTraApplication app = EvnoTraApplication.getTypedInstance();
        // True while a screen is in front, and set false again in onPause.
        app.castingPending = true;
        AppContext.getInstance().activity = this;
        // The screen in front is told when a configuration update asks for the shutdown screen.
        app.appSettings = this;

        // A ConnectionLostRunnable for this activity runs two seconds after each resume, on the
        // application's handler.
        EvnoTraApplication2.getInstance().handler.postDelayed(new ConnectionLostRunnable(this, app), 2000);

        // Each activity's setContentView points toastPresenter at its own container, so after a
        // pause it is pointed back at this one; on the first resume setContentView has already
        // done it.
        if (wasPaused && toastPresenter != null && toastContainer != null) {
            toastPresenter.setDialog(toastContainer.getToastContainerVM());
        }
        wasPaused = false;
    }

    @Override
    protected void onPause() {
        wasPaused = true;

        EvnoTraApplication app = EvnoTraApplication.getTypedInstance();
        app.castingPending = false;

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Workaround for bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // primaryBus is null when onCreate redirected to SplashActivity, so there is nothing to
        // unregister; both buses are set together, so one check covers both.
        if (primaryBus != null) {
            primaryBus.unregister(this);
            secondaryBus.unregister(this);
        }
    }

    public final de.greenrobot.event.EventBus getPlayer() {
        return primaryBus;
    }

    public de.greenrobot.event.EventBus getOverlay() {
        return secondaryBus;
    }

    @Override
    public void onConnectivityChanged(ConnectivityState state, boolean isConnected) {
        // Only CONNECTIVITY_CHECK is acted on: true shows the connectivity overlay and false
        // switches to offline mode; other states are ignored.
        switch (state) {
            case CONNECTIVITY_CHECK:
                if (isConnected) {
                    showConnectivityOverlay();
                } else {
                    SPManager.setOfflineMode(true);
                    enterOfflineMode();
                }
                break;
        }
    }

    protected void initSession() {
        // Runs once from onCreate after initialized is set; being protected, subclasses can
        // override it to take a different session.
        serviceSession = EvnoTraApplication2.getInstance().stateHolder;
    }

    public void showConnectivityOverlay() {
        // Without the overlay view in the layout nothing is shown; the fragment is added under a
        // fixed tag so hideConnectivityOverlay can find and remove it.
        if (connectivityOverlay != null) {
            connectivityOverlay.setVisibility(View.VISIBLE);
            ConnectivityFragment connectivityFragment = new ConnectivityFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.connectivitycheck_container, connectivityFragment, "evnotra.v4.tag.connectivity");
            transaction.commit();
        }
    }

    public void hideConnectivityOverlay() {
        // Clearing the flag lets the next connection loss raise a fresh alert.
        connectionLostReported = false;

        SPManager.setOfflineMode(false);
        connectivityOverlay.setVisibility(View.GONE);

        // connectivityChecker is the DownloadManager instance that enterOfflineMode disables.
        connectivityChecker.enable();

        ConnectivityFragment connectivityFragment = (ConnectivityFragment) fragmentManager.findFragmentByTag("evnotra.v4.tag.connectivity");
        if (connectivityFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(connectivityFragment);
            transaction.commit();
        }
    }

    public void enterOfflineMode() {
        DownloadManager.getInstance().disable();
        // offlineModeShown limits the notice to one showing until exitOfflineMode clears it.
        if (!offlineModeShown) {
            showMessage(stringProvider.getString("OFFLINE_MODE"), CommonConstants.TYPE_INFO);
            offlineModeShown = true;
        }
        if (connectivityOverlay != null) {
            connectivityOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves offline mode: the offline flag is cleared, downloads run again and the offline notice
     * may show again next time.
     */
    public void exitOfflineMode() {
        SPManager.setOfflineMode(false);
        offlineModeShown = false;
        connectivityChecker.enable();
    }

    /**
     * Goes back online the way the return-online dialog does: offline mode ends and the app starts
     * again from the splash screen. False, and nothing changes, when there is no network.
     */
    public final boolean switchToOnlineMode() {
        if (!isConnected()) {
            return false;
        }
        exitOfflineMode();
        startActivity(new Intent(this, SplashActivity.class));
        finish();
        return true;
    }

    /**
     * Opens the progress dialog on the first request and counts each later one; it is
     * synchronized, as showProgressDialogFor is, so the two cannot run at the same time. The
     * player screen gets a full-screen dialog.
     */
    public final synchronized void stopPlayback() {
        if (!progressShowing) {
            progressShowing = true;
            if (this instanceof PlayerActivity) {
                progressDialogManager.isFullscreen = true;
            }
            try {
                progressDialogManager.show(fragmentManager, "");
                progressCount++;
            } catch (Exception e) {
            }
        } else {
            progressCount++;
        }
        AppLog.logInfo("Progress dialog", "Show progress " + progressCount);
    }

    /**
     * Works like stopPlayback, but it hands finishListener to the dialog and counts every request,
     * including one that did not open it.
     */
    public final synchronized void showProgressDialogFor(RetryListener finishListener) {
        if (!progressShowing) {
            progressShowing = true;
            progressDialogManager.finishListener = finishListener;
            if (this instanceof PlayerActivity) {
                progressDialogManager.isFullscreen = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // show at once so the dialog exists, then give it the activity's system UI visibility
                    progressDialogManager.show(fragmentManager, null);
                    // executePendingTransactions makes the show take effect at once, so getDialog
                    // already has a window to copy the activity's flags into; clearing
                    // FLAG_NOT_FOCUSABLE lets the dialog take focus.
                    progressDialogManager.getFragmentManager().executePendingTransactions();
                    progressDialogManager.getDialog().getWindow().getDecorView().setSystemUiVisibility(
                            progressDialogManager.getActivity().getWindow().getDecorView().getSystemUiVisibility());
                    progressDialogManager.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } else {
                    progressDialogManager.show(fragmentManager, "");
                }
            } else {
                progressDialogManager.show(fragmentManager, "");
            }
        }
        progressCount++;
        AppLog.logInfo("Progress dialog", "Show progress " + progressCount);
    }

    public void resetProgress(boolean doReset) {
        if (doReset) {
            // With doReset, earlier requests are forgotten and the count restarts at one before
            // the hide is scheduled.
            progressCount = 1;
        }
        resumePlayback();
    }

    public void resumePlayback() {
        if (progressShowing) {
            // Nothing happens when no dialog is up; otherwise a HideProgressRunnable for this
            // activity runs half a second later on the application's handler.
            EvnoTraApplication2.getInstance().handler.postDelayed(new HideProgressRunnable(this), 500);
        }
    }

    public void onEvent(AppEvent event) {
        // EventBus delivers AppEvent posts from either bus here: ConnectionLost goes to
        // handleConnectionLost, Restart closes this screen and any other event is ignored.
        if (event == AppEvent.ConnectionLost) {
            handleConnectionLost();
        } else if (event == AppEvent.Restart) {
            finish();
        }
    }

    /**
     * Empty here, so the watchlist message is ignored unless a subclass overrides this method.
     */
    public void onEvent(WatchlistChangedMessage message) {

    }

    public void handleConnectionLost() {
        // A player screen is told first; any open progress dialog is then scheduled to close.
        if (this instanceof PlayerView) {
            ((PlayerView) this).onConnectionLost();
        }
        resumePlayback();

        // Only the activity in front reacts, so a screen in the background does not raise a second
        // alert.
        if (AppContext.getCurrentActivity() == this) {
            // When the app is already offline, this is handled as a failed connectivity check,
            // which enters offline mode again.
            if (SPManager.isOfflineMode()) {
                onConnectivityChanged(ConnectivityState.CONNECTIVITY_CHECK, false);
            } else if (!connectionLostReported) {
                TrackingKey statusMessage = new StatusMessage();
                statusMessage.setDescriptor(ConnectivityState.CONNECTIVITY_CHECK, "");
                ProgramSchedule schedule = new DownloadItem2();

                // The second text, offering offline mode, is passed only when the checker reports
                // at least one installed item and is null otherwise; start and end are both the
                // current time.
                schedule.updateWithType(stringProvider.getString("CONNECTIVITY_CHECK"), connectivityChecker.countInstalled() > 0 ? stringProvider.getString("GO4_OFFLINE_MODE") : null, statusMessage,
                        new Date(System.currentTimeMillis()), new Date(System.currentTimeMillis()), CommonConstants.TYPE_ALERT, stringProvider.getString("CONNECTION_LOST"));

                if (toastPresenter != null) {
                    toastPresenter.showSchedule(schedule);
                }
                connectionLostReported = true;

                // onConnectivityIssue does nothing here; subclasses can add their own reaction to
                // the first alert.
                onConnectivityIssue();
            }
        }
    }

    public final void showMessage(String message, int priority) {
        // The message is valid from now until the same time a day later and has an empty title;
        // priority takes CommonConstants types such as TYPE_INFO or TYPE_ALERT.
        DateTime now = new DateTime();
        Date fromDate = now.toDate();
        Date toDate = now.plusDays(1).toDate();

        StatusMessage statusMessage = new StatusMessage();
        ProgramSchedule schedule = new DownloadItem2();
        schedule.update("", statusMessage, fromDate, toDate, priority, message);
        toastPresenter.showSchedule(schedule);
    }

    public boolean isConnected() {
        // Asks NetworkManager for the current network availability; switchToOnlineMode depends on
        // it.
        return NetworkManager.isNetworkAvailable(this);
    }

    protected void onConnectivityIssue() {
    }

    public void showLoading() {
    }

    @Override
    public final void onResult(ErrorInfo message) {
        // Each result adds a new SystemMessageFragment to the container with no enter or exit
        // animation; fragments added earlier are not removed here.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(0, 0);

        SystemMessageFragment systemMessageFragment = new SystemMessageFragment();
        systemMessageFragment.message = message;
        ft.add(R.id.fl_system_message_container, systemMessageFragment, "evnotra.v4.tag.system.message");
        ft.commit();
    }

    @Override
    public final void onReload() {
        // Opens ShutdownActivity and closes this screen.
        startActivity(new Intent(this, ShutdownActivity.class));
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch, so a tap that moves focus away from a text field still
        // counts as one that started in it.
        View currentFocus = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        try {
            if (currentFocus instanceof EditText) {
                View w = getCurrentFocus();
                if (w != null) {
                    int scrcoords[] = new int[2];
                    w.getLocationOnScreen(scrcoords);
                    // Raw screen coordinates are moved into the parent's frame so they compare
                    // with getLeft and getTop: a view with left 40 drawn at screen x 100 and
                    // tapped at raw x 90 gives x = 90 + 40 - 100 = 30, which is left of 40 and so
                    // outside.
                    float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                    float y = ev.getRawY() + w.getTop() - scrcoords[1];

                    // The keyboard is hidden only when the finger lifts outside the focused view;
                    // taps inside leave it open.
                    if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            if (getWindow() != null && getWindow().getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The result of the normal dispatch is returned unchanged; hiding the keyboard never
        // consumes the event.
        return ret;
    }
}
