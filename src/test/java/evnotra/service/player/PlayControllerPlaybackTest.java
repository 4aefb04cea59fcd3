/*
 * Drives a whole playback in Robolectric against the local backend server. The steps are
 * configuration, sign-in, marking the content paid, fetching the content item, and then
 * PlayController's play tap, which starts PlayerScreen through an intent. PlayerScreen builds the
 * PlayerViewModel from the intent extras, gives it proxies that record every call into the shared
 * screen list, and lets it add its SurfaceView to a container. The tests fire the surface
 * callbacks by hand, move the main looper's clock to play the stream, and check both the recorded
 * calls and the MediaPlayer's position, state and licence. The backend starts before each test and
 * stops after it.
 */
package evnotra.service.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import backend.BackendServer;

import com.lantalia.mediaplayer.MediaPlayer;
import com.lantalia.mediaplayer.PlayerDevice;

import evnotra.common.SPManager;
import evnotra.common.enums.AuthEvent;
import evnotra.common.enums.ResultCode2;
import evnotra.contract.listener.SearchListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.subtitle.SubtitleCue;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.view.AdPlaybackController;
import evnotra.contract.view.MenuNavigator;
import evnotra.contract.view.PlaybackView;
import evnotra.model.entity.Customer;
import evnotra.player.PlayerViewModel;
import evnotra.player.SubtitleViewModel;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.ContentService;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A content plays through the app's PlayController as the app joins it: the controller starts the
 * player screen, whose view model buys the stream from the backend stand-in and hands it to the
 * player; the player's native side is the device stand-in, whose clock the test drives.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayControllerPlaybackTest {

    /** What the player screen's controls, subtitle view and related-items view were told. */
    static final List<String> screen = new CopyOnWriteArrayList<>();

    /**
     * Stands in for the player activity and its fragments (view layer, not in the build): wires the
     * view model, subtitle model, controls and surface container as they do.
     */
    public static class PlayerScreen extends FragmentActivity implements MenuNavigator {
        /**
         * The view model and the layout that receives the player's surface. Both are set in
         * onCreate and read by the tests afterwards.
         */
        PlayerViewModel model;
        FrameLayout container;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            container = new FrameLayout(this);
            setContentView(container);
            // The chromecast flag comes from the intent that started the screen and is false when
            // the extra is absent.
            model = new PlayerViewModel(getIntent().getBooleanExtra("isChromecast", false));
            SubtitleViewModel subtitles = new SubtitleViewModel();
            // Each subtitle text sent to the renderer is recorded with a "subtitle:" prefix. An
            // empty text, recorded as plain "subtitle:", is how the tests see the subtitle view
            // being loaded or cleared.
            subtitles.setRenderer(new SearchListener() {
                @Override public void onQuery(String text) { screen.add("subtitle:" + text); }
                @Override public void onResults(List<SubtitleCue> cues) { }
            });
            // The subtitle model is attached to the view model and stored on it before start, so
            // it is already in place when playback begins.
            subtitles.attachPlayer(model);
            // A hidden ImageView is given as the disclaimer view, so the model has one to use
            // without anything appearing.
            ImageView disclaimer = new ImageView(this);
            disclaimer.setVisibility(View.GONE);
            model.disclaimerView = disclaimer;
            model.subtitleManager = subtitles;
            model.isTrailer = getIntent().getBooleanExtra("playTrailer", false);
            // The content item is read as a Serializable extra from the intent PlayController
            // started the screen with.
            model.setContentItem((ContentItem2) getIntent().getSerializableExtra("contentItem"));
            model.playerControls = record(AdPlaybackController.class);
            // The surface handler adds whatever view it gets to the container; surface() below
            // looks for it as the container's first child.
            model.surfaceHandler = container::addView;
            model.relatedItemController = record(PlaybackView.class);
            // start comes only after every field above is set, so the view model begins with its
            // controls, subtitles and surface handler in place.
            model.start(this);
        }

        /**
         * Returns null until the view model has added its view; startPlayer waits on exactly that.
         */
        SurfaceView surface() {
            return container.getChildCount() > 0 ? (SurfaceView) container.getChildAt(0) : null;
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            screen.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return method.getReturnType() == int.class ? -1 : method.getReturnType() == boolean.class ? false : null;
        });
    }

    @Before
    public void startBackend() {
        // The screen list is static and shared, so it is cleared before each test to keep one
        // test's calls out of the next.
        screen.clear();
        BackendServer.start();
        // No @Config names an application here, so this checks that the application in use is the
        // app's own EvnoTraApplication2.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EvnoTraApplication2);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /**
     * Polls up to 600 times, 25 ms apart, which is about 15 seconds. Each round idles the main
     * looper so posted callbacks run while background work finishes. It fails with "timed out" if
     * the condition still does not hold.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the host's clock on by the given seconds. */
    private static void play(int seconds) {
        // idleFor moves the main looper's clock forward and runs whatever falls due in that span,
        // so play(1) takes the player from 0 to 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean shown(String call) {
        return screen.contains(call);
    }

    /** The app's start and a signed-in customer who paid for the content; the content item as the detail page has it. */
    private ContentItem2 signedInWithPaidContent(String contentId) throws Exception {
        // A copy-on-write list, so waitUntil can read it while listener callbacks add codes to it.
        List<Integer> codes = new CopyOnWriteArrayList<>();
        ConfigurationService.getInstance().setListener((code, message) -> codes.add(code));
        ConfigurationService.getInstance().startConfigurationRetrieval();
        waitUntil(() -> codes.contains(ResultCode2.SETTINGS_RETRIEVED));
        // The EULA flag is set before the configuration is loaded. loadConfiguration is called
        // only after SETTINGS_RETRIEVED has arrived, and the next wait is for
        // CONFIGURATION_UPDATED.
        SPManager.putBoolean("evnotra.core.settings.eula.accepted", true);
        ConfigurationService.getInstance().loadConfiguration(true);
        waitUntil(() -> codes.contains(ResultCode2.CONFIGURATION_UPDATED));

        AuthManager.getInstance().setListener((code, message) -> codes.add(code));
        Customer anna = new Customer();
        anna.setEmailAddress("anna@example.test");
        anna.setPassword("river-stone-42");
        AuthManager.getInstance().signIn(anna, "6b1f0a52-3c1e-4d7b-9a0e-1d2c3b4a5f60");
        waitUntil(() -> codes.contains(AuthEvent.SIGN_IN_SUCCESS));
        // The content can be marked paid only after sign-in succeeds, because the backend keys it
        // by the customer id known from then on.
        BackendServer.setPaid(AuthManager.getInstance().getCustomer().getId(), contentId, true);

        // A one-element array lets the lambda pass the found item back out.
        ContentItem2[] item = new ContentItem2[1];
        ContentService.getInstance().retrieveContent(contentId, null, found -> item[0] = found);
        waitUntil(() -> item[0] != null);
        return item[0];
    }

    interface Step {
        void run() throws Exception;
    }

    /**
     * The play button on the detail screen: PlayController checks and starts the player screen,
     * whose view model buys the stream; then the display makes the player's surface.
     */
    private PlayerScreen startPlayer(ContentItem2 item, Step beforeSurface) throws Exception {
        // the device is on Wi-Fi (the app plays on mobile data only when the user allows it)
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // Pointing the controller at PlayerScreen makes the intent it starts name this class, so
        // that intent can be used to build the screen.
        PlayController.playerActivityClass = PlayerScreen.class;
        // The ActivityListener is a recording proxy, so anything the controller reports to the
        // detail screen ends up in the screen list, which the failure message below prints.
        new PlayController().onTapPlay(item, record(ActivityListener.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is taken from the application's shadow and used to build the screen
        // by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the player screen was not started: " + screen, started);
        PlayerScreen player = Robolectric.buildActivity(PlayerScreen.class, started).setup().get();
        waitUntil(() -> player.surface() != null);
        // The hook runs after the surface view exists but before its callbacks fire. This lets a
        // test change backend state between buying the stream and the player asking for the
        // licence.
        beforeSurface.run();
        SurfaceView view = player.surface();
        // surfaceCreated is delivered by hand to every callback registered on the shadow's surface
        // holder, and only after this does playback go on.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        return player;
    }

    private static PlayerDevice.Player device(PlayerScreen player) {
        // Shadow.extract returns the shadow behind the app's MediaPlayer, from which the tests
        // read the selected audio track and the volume.
        return Shadow.extract(player.model.mediaPlayer.mediaPlayer);
    }

    private static long count(String call) {
        // Counts exact matches, so repeated calls such as the empty subtitle can be told apart by
        // how many there are.
        return screen.stream().filter(call::equals).count();
    }

    @Test
    public void contentPlaysPausesSeeksAndCompletesWithSubtitles() throws Exception {
        PlayerScreen player = startPlayer(signedInWithPaidContent("k-paper-boats"), () -> { });
        MediaPlayer media = player.model.mediaPlayer.mediaPlayer;

        // prepared (25 minutes) with the licence that the agent acquired, then started at 0
        waitUntil(() -> shown("setMaxPosition[1500, true]") && shown("setControlsEnabled[true]"));
        // 1_500_000 ms is 1500 seconds, the length given to the controls in setMaxPosition[1500,
        // true].
        assertEquals(1_500_000, media.getDuration());
        assertTrue(media.isPlaying());
        assertTrue(BackendServer.recorded("licence").get(0).endsWith(" granted"));
        assertNotNull(media.getCurrentLicenseInfo());
        // the app's language picked the English audio track (track 1, after the video track)
        assertEquals(1, device(player).getSelectedAudioTrack());

        // the subtitles are loaded; the clock runs and the first cue (from 00:00:01) shows at its second
        waitUntil(() -> shown("subtitle:"));
        assertTrue(shown("setPlaybackPosition[0]") && !shown("subtitle:Paper Boats"));
        play(1);
        // One second of clock gives 1000 ms. The controls get positions in whole seconds, so
        // setPlaybackPosition[1] is recorded.
        assertEquals(1000, media.getCurrentPosition());
        assertTrue(shown("setPlaybackPosition[1]") && shown("subtitle:Paper Boats"));
        play(2);
        // Two more seconds move the position from 1000 to 3000 ms.
        assertEquals(3000, media.getCurrentPosition());

        // paused, the clock stands; resumed, it runs again
        player.model.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown("onPlaybackPaused") && !media.isPlaying());
        // Five seconds pass while paused, and the position stays at 3000.
        play(5);
        assertEquals(3000, media.getCurrentPosition());
        player.model.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown("onPlaybackPlay") && media.isPlaying());

        // The volume given to the view model reaches the device unchanged; only the first element
        // of getVolume is checked.
        player.model.setVolume(4);
        assertEquals(4f, device(player).getVolume()[0], 0f);

        // seeked near the end: the seek completes (the subtitle view clears), then the stream ends
        long cleared = count("subtitle:");
        // The view model takes seconds, so 1490 becomes 1_490_000 ms in the player.
        player.model.seekTo(1490);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1_490_000, media.getCurrentPosition());
        // Exactly one more empty subtitle call is recorded after the seek than before it.
        assertEquals(cleared + 1, count("subtitle:"));
        // Eleven seconds from 1490 run past the end at 1500. Positions 1491 to 1499 are reported,
        // the player stops at 1_500_000 ms, and the player screen is closed.
        play(11);
        assertTrue(shown("setPlaybackPosition[1491]") && shown("setPlaybackPosition[1499]"));
        assertEquals(1_500_000, media.getCurrentPosition());
        assertTrue(shown("closePlayer") && !media.isPlaying());
    }

    @Test
    public void refusedLicenceStopsPlaybackWithAnError() throws Exception {
        ContentItem2 item = signedInWithPaidContent("d-glacier");
        // bought, but the customer's payment is withdrawn before the player asks for the licence
        PlayerScreen player = startPlayer(item, () -> BackendServer.setPaid(AuthManager.getInstance().getCustomer().getId(), "d-glacier", false));

        // the agent's request reached the licence server, which refused it; the player reports the
        // failure through its error event, and the player screen shows its playback error
        waitUntil(() -> shown("onPlaybackError"));
        // Each recorded licence line holds the customer id, the content id and the outcome,
        // separated by spaces; the prefix and suffix checks below read it that way.
        List<String> requests = BackendServer.recorded("licence");
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith(AuthManager.getInstance().getCustomer().getId() + " d-glacier ") && requests.get(0).endsWith(" refused"));
        MediaPlayer media = player.model.mediaPlayer.mediaPlayer;
        // No setMaxPosition call for this content was recorded and nothing plays, so playback
        // never reached the point where the first test's controls got their length.
        assertTrue(!shown("setMaxPosition[3900, true]") && !media.isPlaying());
        assertEquals(null, media.getCurrentLicenseInfo());
        // The player's error log is read as one string, and the assertion prints it if the check
        // fails.
        String errors = MediaPlayer.getErrorLogs(true);
        assertTrue(errors, errors.startsWith("error (1, -1004): licence acquisition") && errors.contains("LicenseServerError"));
    }
}
