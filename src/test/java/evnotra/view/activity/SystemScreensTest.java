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

import host.FirstRun;
import host.Host;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hu.hbo.evnotra.R;

/** System screens: the error screen at start, system and instant messages, connectivity and shutdown. */
@RunWith(RobolectricTestRunner.class)
public class SystemScreensTest {

    static final String ANNA = "2f6c1d8e-5b4a-4e3f-9d2c-1a0b9c8d7e6f";

    @Test
    public void maintenanceAtStartShowsTheErrorScreen() throws Exception {
        BackendServer.start();
        BackendServer.setMaintenance(true);
        try {
            Activity splash = Host.next(Host.launch(), 10000);
            Activity error = Host.next(splash, 15000);
            assertTrue(error instanceof GeoIpActivity);
            // the dictionary's text, or its key on a first start before any dictionary came
            String text = ((TextView) error.findViewById(R.id.tv_geoip_error)).getText().toString();
            assertTrue(text, text.toLowerCase().contains("maintenance"));
        } finally {
            BackendServer.setMaintenance(false);
        }
    }

    @Test
    public void configurationAllowingShutdownOpensTheShutdownScreen() throws Exception {
        BackendServer.start();
        BackendServer.setSetting("AllowShutdownFeatureForGO4", "true");
        try {
            Activity wizard = Host.next(Host.next(Host.launch(), 10000), 15000);
            FirstRun.step(wizard, R.id.rg_region, R.id.bn_region_selector);
            FirstRun.step(wizard, R.id.rg_language, R.id.bn_language_selector);
            Activity shutdown = Host.next(wizard, 10000);
            assertTrue(shutdown instanceof ShutdownActivity);
            assertTrue(wizard.isFinishing());
            assertEquals("Shutdown title", ((TextView) shutdown.findViewById(R.id.tv_header)).getText().toString());
        } finally {
            BackendServer.setSetting("AllowShutdownFeatureForGO4", "false");
        }
    }

    @Test
    public void messagesAndConnectivityOnTheMainScreen() throws Exception {
        FragmentActivity main = (FragmentActivity) FirstRun.signIn("anna@example.test", "river-stone-42");
        assertTrue(main instanceof MobilMainActivity);

        // the stand-in's instant message for the application start
        assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.instantmessage") != null, 10000));
        Fragment instant = main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.instantmessage");
        assertTrue(Host.runUntil(() -> find(instant.getView(), v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null) != null, 5000));

        find(instant.getView(), v -> v instanceof ScrollView).performClick();
        assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.instantmessage") == null, 5000));

        // a system message from the push server
        BackendServer.push(ANNA, "SystemMessage", "<SystemMessage><Message>Service window tonight</Message></SystemMessage>");
        assertTrue(Host.runUntil(() -> shown(main.findViewById(R.id.fl_system_message_container), "Service window tonight") != null, 10000));

        // the connection is lost: a toast offers the connectivity check, which opens its screen
        FirstRun.network(false);
        assertTrue(Host.runUntil(() -> shown(main.getWindow().getDecorView(), "The connection was lost.") != null, 10000));
        View toast = (View) shown(main.getWindow().getDecorView(), "The connection was lost.").getParent();
        toast.findViewById(R.id.toast_action_button).performClick();
        View overlay = main.findViewById(R.id.connectivitycheck);
        assertTrue(Host.runUntil(() -> overlay.getVisibility() == View.VISIBLE
                && main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.connectivity") != null, 5000));

        // it comes back: the check passes, and going on hides the connectivity screen
        FirstRun.network(true);
        main.findViewById(R.id.connectivity_button_check).performClick();
        View online = main.findViewById(R.id.connectivity_button_online);
        assertTrue(Host.runUntil(() -> online.getVisibility() == View.VISIBLE, 15000));
        online.performClick();
        assertTrue(Host.runUntil(() -> overlay.getVisibility() == View.GONE
                && main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.connectivity") == null, 5000));
    }

    /** The shown text view under root whose text is text, or null. */
    static TextView shown(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first shown view under root (root included) that is what is wanted, or null. */
    static View find(View root, Predicate<View> wanted) {
        if (root == null || root.getVisibility() != View.VISIBLE || wanted.test(root)) {
            return root == null || root.getVisibility() != View.VISIBLE ? null : root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
