/*
 * Drives the social connection job end to end against BackendServer with the AllowSocial setting
 * switched on for the run and switched off again in a finally block. connectAndShare opens the
 * settings menu's social page and connects two networks through signIn, which waits for the page's
 * WebView to load a URL, lets Host.browse complete the sign-in there, and then waits for the
 * WebView to be removed. It then disconnects one network, plays a paid film, pauses it to reach
 * the share button, and checks both the on-screen message and the single post SocialServer
 * recorded. Last, it cuts the network and expects the main screen to report the lost connection.
 */
package evnotra.view.fragment.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;
import backend.SocialServer;

import evnotra.common.enums.SettingsCategory;
import evnotra.service.adobe.AuthManager;
import evnotra.view.activity.MobilMainActivity;
import evnotra.view.activity.PlayerActivity;
import evnotra.view.settings.SettingsScreensTest;

import host.FirstRun;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/**
 * Social: on the settings menu's social connection page the customer signs in to Facebook and
 * Twitter (the social stand-in) in the page's browser, and the page shows each account connected
 * as its sign-in page closes; Sign out on Twitter shows its sign-in button again; then the share
 * button of a paused film posts it to Facebook, and the app says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobTest {

    @Test
    public void connectsAccountsAndSharesAFilm() throws Exception {
        BackendServer.start();
        // The setting is switched on before any screen is driven and reset in finally, so a failed
        // assertion does not leave social enabled for tests that run later against the same
        // BackendServer.
        BackendServer.setSetting("AllowSocial", "true");
        try {
            connectAndShare();
        } finally {
            BackendServer.setSetting("AllowSocial", "false");
        }
    }

    private static void connectAndShare() throws Exception {
        Host.device();
        MobilMainActivity main = PlayFromDetailTest.signedIn();
        Host.tap(main.findViewById(R.id.main_header_button_menu));
        Host.tap(main.findViewById(R.id.ll_menu_settings_button));
        // The condition is never true, so this just lets the host run for the full 1000 ms while
        // the menu settles before the settings page is opened.
        Host.runUntil(() -> false, 1000);
        SettingsScreensTest.open(main, SettingsCategory.SOCIAL);
        // The button must read Sign in before signIn runs, so the later Sign out can only come
        // from the sign-in done here.
        assertEquals("Sign in", SettingsScreensTest.text(main, R.id.bn_facebook_button));
        // the still-open page shows each account connected under its name once its sign-in page closes
        signIn(main, R.id.bn_facebook_button);
        assertEquals("Sign out", SettingsScreensTest.text(main, R.id.bn_facebook_button));
        assertEquals("Signed in as Anna Kovacs", SettingsScreensTest.text(main, R.id.tv_facebook_loggedin));
        signIn(main, R.id.bn_twitter_button);
        assertEquals("Signed in as Anna K", SettingsScreensTest.text(main, R.id.tv_twitter_loggedin));
        assertEquals("Sign out", SettingsScreensTest.text(main, R.id.bn_twitter_button));
        // Sign out on Twitter: its sign-in button again, Facebook stays connected
        Host.tap(main.findViewById(R.id.bn_twitter_button));
        assertEquals("Sign in", SettingsScreensTest.text(main, R.id.bn_twitter_button));
        assertEquals("Signed in as Anna Kovacs", SettingsScreensTest.text(main, R.id.tv_facebook_loggedin));

        // a paused film offers sharing; Facebook's dialog posts the text it offers
        BackendServer.setPaid(AuthManager.getInstance().getCustomer().getId(), "m-orchard", true);
        SettingsScreensTest.menu(main);
        PlayerActivity player = PlayFromDetailTest.play(main, PlayFromDetailTest.detail(main, "Orchard Summer", 1));
        View screen = player.getWindow().getDecorView();
        // Waiting for the 1:30:00 length shows the media has loaded; the pause that follows is
        // what brings up the related panel with the share button.
        assertTrue(Host.runUntil(() -> "1:30:00".equals(PlayFromDetailTest.text(screen, R.id.tv_player_position_right)), 10000));
        Host.tap(PlayFromDetailTest.find(screen, R.id.ib_player_play_pause, null));
        assertTrue(Host.runUntil(() -> PlayFromDetailTest.find(screen, R.id.playerrelated_sharebutton, null) != null, 5000));
        Host.save(player, "player-related");
        Host.tap(PlayFromDetailTest.find(screen, R.id.playerrelated_sharebutton, null));
        assertTrue(Host.runUntil(() -> FirstRun.shown(screen, "Facebook") != null, 5000));
        Host.tap(FirstRun.labelled(screen, "Facebook"));
        assertTrue(Host.runUntil(() -> player.findViewById(R.id.et_dialog_share_edittext) != null, 5000));
        assertEquals("Watching Orchard Summer", ((TextView) player.findViewById(R.id.et_dialog_share_edittext)).getText().toString());
        Host.tap(player.findViewById(R.id.bn_dialog_first_button));
        // the app's message queue says over the player that the film was shared
        assertTrue(Host.runUntil(() -> FirstRun.shown(screen, "Orchard Summer was shared") != null, 10000));
        // The recorded list must hold exactly one post, carrying network, account, the offered
        // text and the film's watch link, which proves the dialog's text was posted unchanged.
        assertEquals("[facebook anna.kovacs Watching Orchard Summer http://127.0.0.1:8089/watch/EXT-1002]", SocialServer.recorded().toString());
        // back from the player, a while later, the main screen says that the connection was lost
        player.onBackPressed();
        Host.back(main);
        // Three idle seconds pass before the network drops, so the message below follows the drop
        // and not the return from the player.
        Host.runUntil(() -> false, 3000);
        FirstRun.network(false);
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.getWindow().getDecorView(), "The connection was lost.") != null, 10000));
    }

    /** Taps the network's button; its sign-in page opens in the browser, which signs in, and closes. */
    private static void signIn(MobilMainActivity main, int button) throws Exception {
        Host.tap(main.findViewById(button));
        // Both checks are needed: the view must be a WebView and must have loaded a URL, because
        // Host.browse acts on the page that is loaded.
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.webview) instanceof WebView
                && shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl() != null, 10000));
        Host.browse((WebView) main.findViewById(R.id.webview));
        // The sign-in page counts as closed only once the webview view is gone; only then are the
        // social page's labels checked.
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.webview) == null, 10000));
    }
}
