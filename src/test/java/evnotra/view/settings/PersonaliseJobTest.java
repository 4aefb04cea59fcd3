/*
 * Drives the settings menu's personalise page on a phone-sized session. open finds the page's
 * genre list and waits for it to fill. tile scrolls one genre's row into view and returns that
 * row, and the test taps each row's background image to toggle the genre. What was sent is checked
 * only through the backend's "personalization" record list, so its size is taken before any save.
 * CHOSEN and both helpers have package access, and TabletJobTest reuses CHOSEN.
 */
package evnotra.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import evnotra.common.enums.SettingsCategory;
import evnotra.contract.model.ImageEntry;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;

import host.FirstRun;
import host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/**
 * Personalise from the settings menu: the page shows the stand-in's genres; five chosen are refused
 * with a message that asks for six, six are saved to the backend, and the page opened again shows them
 * chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonaliseJobTest {

    /**
     * Order matters: the first five are tapped for the refused attempt and the sixth completes the
     * set. The saved record must list them comma-joined in this same order.
     */
    static final String[] CHOSEN = {"DRAMA", "COMEDY", "DOCUMENTARY", "KIDS", "ACTION", "THRILLER"};

    @Test
    public void choosesAndSavesGenres() throws Exception {
        FragmentActivity main = (FragmentActivity) FirstRun.signIn("anna@example.test", "river-stone-42");
        Host.tap(main.findViewById(R.id.main_header_button_menu));
        Host.tap(main.findViewById(R.id.ll_menu_settings_button));
        Host.runUntil(() -> false, 1000);
        ListView genres = open(main);
        // Records already present, possibly from earlier tests, form the baseline that proves the
        // refused attempt sends nothing.
        int saves = BackendServer.recorded("personalization").size();

        for (int i = 0; i < 5; i++) {
            Host.tap(tile(genres, CHOSEN[i]).findViewById(R.id.iv_personalise_background));
        }
        Host.tap(main.findViewById(R.id.bn_personalise));
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.getWindow().getDecorView(), "Please choose at least 6 genres.") != null, 5000));
        assertEquals(saves, BackendServer.recorded("personalization").size());

        Host.tap(tile(genres, CHOSEN[5]).findViewById(R.id.iv_personalise_background));
        Host.tap(main.findViewById(R.id.bn_personalise));
        String customer = AuthManager.getInstance().getCustomer().getId();
        String done = StringResolver.getInstance().translate("SUPPORT_SAVE_SUCCESSFUL");
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.getWindow().getDecorView(), done) != null, 5000));
        List<String> saved = BackendServer.recorded("personalization");
        // The newest record must read the customer id, a space, then the codes, e.g. "<id>
        // DRAMA,COMEDY,DOCUMENTARY,KIDS,ACTION,THRILLER".
        assertEquals(customer + " " + String.join(",", CHOSEN), saved.get(saved.size() - 1));

        // the page again: the saved genres chosen, the others not
        SettingsScreensTest.open(main, SettingsCategory.ABOUT);
        // The list is opened anew after leaving for the about page, so its frames show the choices
        // loaded back rather than the taps just made.
        ListView again = open(main);
        // Waiting on the last chosen genre's frame first gives the reloaded selection time to
        // arrive. The loop below then checks every frame without waiting.
        assertTrue(Host.runUntil(() -> tile(again, CHOSEN[5]).findViewById(R.id.iv_personalise_frame).getVisibility() == View.VISIBLE, 5000));
        for (String code : CHOSEN) {
            assertEquals(code, View.VISIBLE, tile(again, code).findViewById(R.id.iv_personalise_frame).getVisibility());
        }
        // A genre outside CHOSEN stays unframed, so the page is not simply marking every tile.
        assertEquals(View.INVISIBLE, tile(again, "ROMANCE").findViewById(R.id.iv_personalise_frame).getVisibility());
    }

    /** Taps the menu's Personalize row; the page's genre list once its genres show. */
    static ListView open(FragmentActivity main) {
        SettingsScreensTest.menu(main);
        AccountJobTest.tap(main, StringResolver.getInstance().translate("GO4_PERSONALIZE"));
        // The container is looked up only once it exists, since the page builds after the tap.
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.ll_personalise_container_top) != null, 5000));
        ListView list = (ListView) main.findViewById(R.id.ll_personalise_container_top);
        // Waits up to ten seconds for more entries than the six codes. This means the genre data
        // has arrived and at least one genre remains unchosen.
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > CHOSEN.length, 10000));
        return list;
    }

    /** The genre's tile, scrolled into view as a user scrolls the list to it. */
    static View tile(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Entries that are not ImageEntry are skipped, and codes must match exactly.
            if (item instanceof ImageEntry && code.equals(((ImageEntry) item).getCode())) {
                Host.scroll(list, i);
                // The short pause lets the list lay out rows at the new scroll position before a
                // child is read.
                Host.runUntil(() -> false, 300);
                // getChildAt counts only laid-out rows, so the adapter position is shifted by the
                // first visible one: entry 12 with row 9 first on screen is child 3.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // Reached only when no entry carries the code, failing the test with that code named.
        throw new AssertionError("no genre " + code);
    }
}
