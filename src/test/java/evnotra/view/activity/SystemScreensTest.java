/*
 * Runs whole first starts and signed-in sessions of the app in Robolectric against BackendServer.
 * Two tests change a server setting before launch, follow splash to the next screen, and undo the
 * setting in a finally block. Two sign in first: one drives instant and system messages, the
 * connectivity screen and each push message kind, the other opens the tips. Push messages go
 * through BackendServer.push to the customer id ANNA, and call posts to the local backend as
 * another device of that customer.
 */
package evnotra.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import backend.BackendServer;

import evnotra.common.enums.SettingsCategory;
import evnotra.model.push.entity.ContentMessage;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.WatchlistManager;
import evnotra.view.EvnoTraApplication;

import host.FirstRun;
import host.Host;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/** System screens and push: the error screen at start, shutdown, system and instant messages, connectivity, push messages, tips. */
// Native graphics, as the start command: the screens saved are drawn, and these first runs get a
// sandbox (a process) of their own, apart from the tests that set the app's singletons up by hand.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemScreensTest {

    /**
     * The customer id that push messages and watchlist calls are addressed to; the recorded
     * handshake must name it.
     */
    public static final String ANNA = "2f6c1d8e-5b4a-4e3f-9d2c-1a0b9c8d7e6f";

    @Test
    public void maintenanceAtStartShowsTheErrorScreen() throws Exception {
        // The server is started and set before launch, so the splash's first requests already meet
        // maintenance.
        BackendServer.start();
        BackendServer.setMaintenance(true);
        try {
            Activity splash = Host.next(Host.launch(), 10000);
            // After maintenance at start, the splash leads to the GeoIpActivity error screen.
            Activity error = Host.next(splash, 15000);
            assertTrue(error instanceof GeoIpActivity);
            // the dictionary's text, or the English bundle's on a first start before any dictionary came
            String text = ((TextView) error.findViewById(R.id.tv_geoip_error)).getText().toString();
            assertTrue(text, text.toLowerCase().contains("maintenance"));
        } finally {
            // Maintenance is turned off again whether or not the assertions pass.
            BackendServer.setMaintenance(false);
        }
    }

    @Test
    public void configurationAllowingShutdownOpensTheShutdownScreen() throws Exception {
        BackendServer.start();
        // The configuration value is set before launch, so the first start reads it.
        BackendServer.setSetting("AllowShutdownFeatureForGO4", "true");
        try {
            // Launcher to splash, then splash to wizard.
            Activity wizard = Host.next(Host.next(Host.launch(), 10000), 15000);
            // Each step picks in the radio group and presses the step's button; after the language
            // step the shutdown screen opens in place of the main screen.
            FirstRun.step(wizard, R.id.rg_region, R.id.bn_region_selector);
            FirstRun.step(wizard, R.id.rg_language, R.id.bn_language_selector);
            Activity shutdown = Host.next(wizard, 10000);
            assertTrue(shutdown instanceof ShutdownActivity);
            // The wizard finishes as the shutdown screen opens.
            assertTrue(wizard.isFinishing());
            assertEquals("Shutdown title", ((TextView) shutdown.findViewById(R.id.tv_header)).getText().toString());
        } finally {
            // The setting is turned back off whether or not the assertions pass.
            BackendServer.setSetting("AllowShutdownFeatureForGO4", "false");
        }
    }

    @Test
    public void messagesConnectivityAndPushOnTheMainScreen() throws Exception {
        FragmentActivity main = (FragmentActivity) FirstRun.signIn("anna@example.test", "river-stone-42");
        assertTrue(main instanceof MobilMainActivity);

        // the stand-in's instant message for the application start, under the menu's messages
        Host.tap(main.findViewById(R.id.main_header_button_menu));
        // Opens settings from the side menu.
        Host.tap(main.findViewById(R.id.ll_menu_settings_button));
        // The instant messages entry is found by its tag and must be enabled, within 20 s.
        assertTrue(Host.runUntil(() -> main.getWindow().getDecorView().findViewWithTag(SettingsCategory.INSTANT_MESSAGES) != null
                && main.getWindow().getDecorView().findViewWithTag(SettingsCategory.INSTANT_MESSAGES).isEnabled(), 20000));
        Host.tap(main.getWindow().getDecorView().findViewWithTag(SettingsCategory.INSTANT_MESSAGES));
        assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.instantmessage") != null, 5000));
        Fragment instant = main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.instantmessage");
        // The message has loaded once one of its ImageViews has a drawable.
        assertTrue(Host.runUntil(() -> FirstRun.find(instant.getView(), v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null) != null, 5000));

        // Closes the panel with a touch below its first message; its fragment must then be
        // removed.
        MainScreenTest.closeMessages((ViewGroup) FirstRun.find(instant.getView(), v -> v instanceof ScrollView));
        assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.instantmessage") == null, 5000));

        // a system message from the push server
        BackendServer.push(ANNA, "SystemMessage", "<SystemMessage><Message>Service window tonight</Message></SystemMessage>");
        // The message text must show in the system message container.
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.findViewById(R.id.fl_system_message_container), "Service window tonight") != null, 10000));

        // the connection is lost: a toast offers the connectivity check, which opens its screen
        FirstRun.network(false);
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.getWindow().getDecorView(), "The connection was lost.") != null, 10000));
        // The toast's view is the text's parent, which holds the action button.
        View toast = (View) FirstRun.shown(main.getWindow().getDecorView(), "The connection was lost.").getParent();
        Host.tap(toast.findViewById(R.id.toast_action_button));
        View overlay = main.findViewById(R.id.connectivitycheck);
        // The overlay must be visible and the connectivity fragment added.
        assertTrue(Host.runUntil(() -> overlay.getVisibility() == View.VISIBLE
                && main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.connectivity") != null, 5000));

        Host.seen(main.findViewById(R.id.connectivity_button_check));
        // texts from the layout are capitalized, as the capitalize attribute asks by default
        assertEquals("THE CONNECTION WAS LOST.", ((TextView) main.findViewById(R.id.connectivity_title)).getText().toString());
        assertEquals("CONNECTIVITY CHECK", ((TextView) main.findViewById(R.id.connectivity_button_check)).getText().toString());
        Host.save(main, "connectivity");

        // it comes back: the check passes, and going on hides the connectivity screen
        FirstRun.network(true);
        Host.tap(main.findViewById(R.id.connectivity_button_check));
        View online = main.findViewById(R.id.connectivity_button_online);
        // The online button shows once the check passes, within 15 s.
        assertTrue(Host.runUntil(() -> online.getVisibility() == View.VISIBLE, 15000));
        Host.tap(online);
        // Going on hides the overlay and removes its fragment.
        assertTrue(Host.runUntil(() -> overlay.getVisibility() == View.GONE
                && main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.connectivity") == null, 5000));

        // push: the handshake at start, then each kind of message the application routes
        EvnoTraApplication app = EvnoTraApplication.getTypedInstance();
        // The device list is set once the push handshake has been answered.
        assertTrue(Host.runUntil(() -> app.deviceSessions.devices != null, 10000));
        // The push path of the local backend, followed by the current session id.
        assertEquals("http://127.0.0.1:8089/push/" + app.deviceSessions.currentSessionId, app.deviceSessions.apiUrl);
        // The recorded push lines must hold the ListDevices command, whose JSON body names this
        // session and the local address.
        assertTrue(BackendServer.recorded("push").contains("command " + ANNA + " ListDevices {\"From\":\"" + app.deviceSessions.currentSessionId
                + "\",\"IpAddress\":\"127.0.0.1\",\"MessageType\":\"ListDevices\"}"));

        // another device of the customer connects: the device list grows and the app says so
        call("/push/Connect/xml", "<HandShakeRequest><CustomerId>" + ANNA + "</CustomerId><Individualization>tv-1</Individualization>"
                + "<DeviceType>TV</DeviceType><Name>Living room TV</Name></HandShakeRequest>", null);
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.getWindow().getDecorView(), "Another device of your account has connected.") != null, 10000));
        // The new device's name must be in the app's device sessions.
        assertTrue(app.deviceSessions.devices.getSessions().getItems().stream().anyMatch(device -> "Living room TV".equals(device.getName())));

        // parental control changed on another device
        BackendServer.push(ANNA, "ParentalControlChanged", "<ParentalControlChanged><Password>p</Password><Rating>16</Rating></ParentalControlChanged>");
        // The customer's parental rating must become 16 from the pushed message.
        assertTrue(Host.runUntil(() -> AuthManager.getInstance().getCustomer().getParentalControl().getRating() == 16, 10000));

        // a content sent to this device waits for it
        BackendServer.push(ANNA, "ContentMessage", "<Message><MediaId>m-night-train</MediaId></Message>");
        // The content message is kept as pending for this device.
        assertTrue(Host.runUntil(() -> !app.deviceSessions.pendingMessages.isEmpty(), 10000));
        assertEquals("m-night-train", ((ContentMessage) app.deviceSessions.pendingMessages.get(0)).getMediaId());

        // the watchlist changed on another device
        call("/v4/Watchlist/json/ENG/MOBI/CE/Add/m-night-train", "", ANNA);
        BackendServer.push(ANNA, "WatchlistChanged", "<WatchlistChanged><MediaId>m-night-train</MediaId></WatchlistChanged>");
        // The app's watchlist must come to hold the pushed media id.
        assertTrue(Host.runUntil(() -> WatchlistManager.getInstance().containsItem("m-night-train"), 10000));
    }

    @Test
    public void tipsFromTheHelpButton() throws Exception {
        FragmentActivity main = (FragmentActivity) FirstRun.signIn("anna@example.test", "river-stone-42");
        // the instant message of the start shows first; a finger beside it closes it
        assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.instantmessage") != null, 20000));
        Fragment instant = main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.instantmessage");
        // Not asserted; the next line's search then needs the ScrollView to be there.
        Host.runUntil(() -> FirstRun.find(instant.getView(), v -> v instanceof ScrollView) != null, 5000);
        MainScreenTest.closeMessages((ViewGroup) FirstRun.find(instant.getView(), v -> v instanceof ScrollView));
        assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.instantmessage") == null, 5000));
        // the help button of the category pager's first tab
        Host.runUntil(() -> false, 3000);
        Host.tap(main.findViewById(R.id.main_header_button_help));
        // The help button opens TipsActivity within 10 s.
        Activity tips = Host.next(main, 10000);
        assertTrue(tips instanceof TipsActivity);
        // the tips, each a gesture image with its text, the help button's first; a tap beside them closes the tips
        View layer = ((FragmentActivity) tips).getSupportFragmentManager().findFragmentById(R.id.tipsfragment).getView();
        // The tips layer must show a loaded gesture image.
        assertTrue(FirstRun.find(layer, v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null) != null);
        // A tap on the first view in the layer that has a click listener closes the tips.
        Host.tap(FirstRun.find(layer, v -> v.hasOnClickListeners()));
        assertTrue(tips.isFinishing());
    }

    /** Another device of the customer calls the stand-in. */
    public static void call(String path, String body, String customerId) throws Exception {
        // Posts to the local backend's port, with path appended.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // The body is sent as XML, even when it is empty.
        http.setRequestProperty("Content-Type", "application/xml");
        // The customer header is sent only when an id is given.
        if (customerId != null) {
            http.setRequestProperty("GO-CustomerId", customerId);
        }
        // The stream is closed before the response is read.
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code finishes the call; the server must answer 200.
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }
}
