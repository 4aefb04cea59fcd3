/*
 * Drives the tablet layout of the app end to end against the backend that the tests record
 * requests on: sign-in, the category strip and its group pages, detail pages, search and the
 * watchlist. Every test first calls startAtCategories, which sets main and clears the offers and
 * welcome panels; the other instance helpers all read main. groupPage and openFromGroup chain
 * openGroup and page, polling with Host.runUntil because fragments appear asynchronously.
 * requested reads the backend's request log to prove a screen's data came from the expected path,
 * and Host.save keeps a screenshot of each state reached.
 */
package evnotra.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.BackendServer;

import evnotra.service.adobe.WatchlistManager;
import evnotra.view.settings.SettingsScreensTest;

import host.FirstRun;
import host.Host;
import host.StartTablet;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/**
 * The tablet main screen's jobs from the launcher, on a tablet-sized device signed in as the
 * stand-in's customer dora: the group tiles and their category pages, detail pages, search and the
 * watchlist, on MainActivity's tablet fragments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartTablet.TABLET)
public class TabletMainScreenTest {

    /**
     * Null until startAtCategories runs, so any other instance helper called before it fails with
     * a NullPointerException.
     */
    private Activity main;

    /**
     * Signs in from the launcher; the offers panel shows the first offer, and the user swipes it
     * down and closes the welcome message's panel with a tap beside the message: the group tiles show.
     */
    private void startAtCategories() {
        // The returned activity is the one sign-in lands on, and it becomes the root every later
        // lookup searches.
        main = FirstRun.signIn("dora@example.test", "tablet-fern-58");
        assertTrue(main instanceof MainActivity);
        // Waits up to ten seconds for the first offer's title anywhere in the main container,
        // which shows the offers panel has loaded before it is dismissed.
        assertTrue(shows(main.findViewById(R.id.main_container), "The Quiet Harbour"));
        Host.finger(main.findViewById(R.id.offersfragment_swipetoclose_text));
        // isShown is false once the panel or any ancestor is hidden, so this holds whether the
        // panel itself or its container went away.
        assertTrue(Host.runUntil(() -> !main.findViewById(R.id.offersfragment_main).isShown(), 5000));
        // The welcome panel is closed last, so the category strip is the top layer when the method
        // returns.
        closeWelcome(main);
    }

    /** The user closes the welcome message's panel with a finger beside the message. */
    public static void closeWelcome(Activity main) {
        // The gesture itself lives in MainScreenTest; the tablet passes its own container id for
        // it.
        MainScreenTest.closeWelcome(main, R.id.remote_controller_fragmentcontainer);
    }

    private static boolean shows(View root, String text) {
        // Returns false on a ten-second timeout instead of throwing, so callers wrap it in
        // assertTrue to get a failure.
        return Host.runUntil(() -> FirstRun.shown(root, text) != null, 10000);
    }

    /** Taps the picture of the group's tile on the category page. */
    private void openGroup(String group) {
        // Looks only inside the horizontal category strip, so a group name shown elsewhere on
        // screen is never matched.
        TextView name = FirstRun.shown(main.findViewById(R.id.category_fragment_hsv), group);
        // The group name is the assertion message, so a missing tile names itself in the failure.
        assertNotNull(group, name);
        // The tap goes to the image, a sibling of the name under the tile's parent, not to the
        // text itself.
        Host.tap(((View) name.getParent()).findViewById(R.id.categoryitem_image));
    }

    /** The page on top (the view of the id in the last shown page of the main container) if it shows the text, or null. */
    private View page(int id, String text) {
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.fl_main_fragmentcontainer);
        View top = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Keeps the last VISIBLE child, so a page stacked later wins: with children grid
            // VISIBLE, detail VISIBLE, older grid GONE, top is the detail page.
            top = pages.getChildAt(i).getVisibility() == View.VISIBLE ? pages.getChildAt(i) : top;
        }
        // Only the top page is searched, so an older page underneath showing the same panel id and
        // text does not count.
        return FirstRun.find(top, v -> v.getId() == id && FirstRun.shown(v, text) != null);
    }

    /** The group's category page, once it shows the group's name. */
    private View groupPage(String group) {
        openGroup(group);
        assertTrue(group, Host.runUntil(() -> page(R.id.simplegridfragment_panel, group) != null, 10000));
        // page is called again because the lambda above cannot hand its result out.
        return page(R.id.simplegridfragment_panel, group);
    }

    /** From the category page: the group's page, then the detail page of the item tapped there. */
    private View openFromGroup(String group, String item) {
        View page = groupPage(group);
        assertTrue(item, shows(page, item));
        View tile = FirstRun.shown(page, item);
        // Climbs from the title text to the first ancestor holding a grid image; that ancestor is
        // the tile whose image is tapped.
        while (tile.findViewById(R.id.simplegriditem_image) == null) {
            tile = (View) tile.getParent();
        }
        Host.tap(tile.findViewById(R.id.simplegriditem_image));
        // The detail panel must be the top page and show the item's title, ten seconds at most.
        assertTrue(Host.runUntil(() -> page(R.id.detailfragment_panel, item) != null, 10000));
        return page(R.id.detailfragment_panel, item);
    }

    /** Whether the stand-in answered a request whose path holds part and ends with end. */
    private static boolean requested(String part, String end) throws Exception {
        for (String line : BackendServer.recorded("request")) {
            // Takes the text between the first space and " -> ", dropping any query: "GET
            // /x/Group/json/y/movies?filter=2 -> 200" gives "/x/Group/json/y/movies". A recorded
            // line without " -> " makes substring throw.
            String path = line.substring(line.indexOf(' ') + 1, line.indexOf(" -> ")).split("\\?")[0];
            // Only answers with status 200 count, so a failed request on the right path leaves the
            // result false.
            if (path.contains(part) && path.endsWith(end) && line.endsWith(" -> 200")) {
                return true;
            }
        }
        // Also false when nothing has been recorded yet.
        return false;
    }

    @Test
    public void groupTilesAndTheirCategoryPagesListTheItems() throws Exception {
        startAtCategories();
        // the loading cover is gone; the header shows its buttons, the help button among them, whose tap opens the tips
        assertFalse(main.findViewById(R.id.rl_main_blank).isShown());
        for (int id : new int[] {R.id.main_header_button_menu, R.id.main_header_button_search, R.id.main_header_button_help}) {
            Host.seen(main.findViewById(id));
        }
        Host.tap(main.findViewById(R.id.main_header_button_help));
        Activity tips = Host.next(main, 5000);
        assertTrue(tips instanceof TipsActivity);
        // The tips activity is closed first, then Host.back returns control to main so the
        // following lookups search it again.
        tips.onBackPressed();
        Host.back(main);
        // Each pair is a group name and a title expected inside that group's tile.
        String[][] tiles = {{"Featured", "THE QUIET HARBOUR"}, {"Movies", "THE QUIET HARBOUR"}, {"Series", "LIGHTHOUSE KEEPERS"},
                {"Documentaries", "THE GLACIER YEAR"}, {"Kids", "PAPER BOATS"}, {"Free preview", "NIGHT TRAIN"}};
        for (String[] tile : tiles) {
            View name = FirstRun.shown(main.findViewById(R.id.category_fragment_hsv), tile[0]);
            assertNotNull(tile[0], name);
            // The title is searched under the name's parent, the tile, so the same title in a
            // neighbouring tile does not satisfy it.
            assertTrue(tile[0], shows((View) name.getParent(), tile[1]));
        }
        Host.save(main, "tablet-groups");
        // the thumbnail strip's handle lies on a strip of its own below the offers panel's: a finger there opens the strip and closes it again
        View strip = main.findViewById(R.id.offersfragment_thumbnail_panel);
        Host.finger(FirstRun.shown(strip, "TAP TO SEE ALL TITLES"));
        // Both conditions must hold together: the thumbnails are shown and the open-strip label
        // has been replaced.
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.offersfragment_thumbnails).isShown() && FirstRun.shown(strip, "TAP TO SEE ALL TITLES") == null, 5000));
        Host.save(main, "tablet-offers-thumbnails");
        Host.finger(FirstRun.shown(strip, "SWIPE TO CLOSE"));
        assertTrue(Host.runUntil(() -> !main.findViewById(R.id.offersfragment_thumbnails).isShown(), 5000));

        View movies = groupPage("Movies");
        for (String item : List.of("The Quiet Harbour", "Orchard Summer", "Night Train", "The Salt Road")) {
            assertTrue(item, shows(movies, item));
        }
        // Proves the Movies grid came from the backend's group endpoint, not from something
        // already on screen.
        assertTrue(requested("/Group/json/", "/movies"));
        Host.save(main, "tablet-group-movies");
        // the page's filter popover narrows it to a genre
        Host.tap(main.findViewById(R.id.simplegridfragment_seeallbutton));
        assertTrue(shows(main.findViewById(R.id.main_container), "Comedy"));
        Host.tap(FirstRun.labelled(main.findViewById(R.id.main_container), "Comedy"));
        // The page must still show the comedy title and no longer the first title, which proves
        // the grid was narrowed rather than emptied or left unchanged.
        assertTrue(Host.runUntil(() -> page(R.id.simplegridfragment_panel, "Orchard Summer") != null
                && FirstRun.shown(page(R.id.simplegridfragment_panel, "Orchard Summer"), "The Quiet Harbour") == null, 10000));
        // Checked on the raw log lines because requested strips the query string, and the filter
        // value is only in the query.
        assertTrue(BackendServer.recorded("request").stream().anyMatch(line -> line.endsWith("/movies?filter=2 -> 200")));
        // Closing the grid returns to the category strip, where openGroup looks for the next tile.
        Host.finger(main.findViewById(R.id.simplegridfragment_swipetoclose_text));
        assertTrue(shows(groupPage("Documentaries"), "The Glacier Year"));
        assertTrue(requested("/Group/json/", "/documentaries"));
    }

    @Test
    public void detailPagesOfAMovieItsRelatedItemsASeriesAnEpisodeAndItsSeason() throws Exception {
        startAtCategories();
        // openFromGroup opens the Movies page and then the film's detail page, returning that page
        // as the root for the checks below.
        View movie = openFromGroup("Movies", "Night Train");
        for (String text : List.of("2010 | 80 MIN | 16+", "DRAMA", "Mara Holt", "4.0", "THE QUIET HARBOUR", "THE SALT ROAD")) {
            assertTrue(text, shows(movie, text));
        }
        Host.tap(main.findViewById(R.id.detailfragment_allbutton_ratingbutton));
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.rating_popover_ratingbar) != null, 5000));
        RatingBar stars = (RatingBar) main.findViewById(R.id.rating_popover_ratingbar);
        // Touches one pixel inside the right padding at half height, which is the last star and so
        // the top rating; the request ending in "/5" and the average moving from 4.0 to 4.2
        // confirm it.
        Host.touch(stars, Host.seen(stars).getWidth() - stars.getPaddingRight() - 1, stars.getHeight() / 2f);
        assertTrue(shows(movie, "4.2"));
        assertTrue(requested("/Rating/", "/m-night-train/5"));
        Host.save(main, "tablet-detail-movie");
        // A related title replaces the content of the same detail page, which is why the checks
        // below still search movie.
        Host.tap(FirstRun.labelled(main.findViewById(R.id.relatedmediafragment_relatedmediacontainer), "THE SALT ROAD"));
        assertTrue(shows(movie, "The Salt Road"));
        assertTrue(shows(movie, "Anna Kis"));
        // a finger on the page's handle ("Swipe to back") closes the page
        Host.finger(main.findViewById(R.id.detailfragment_swipetoclose_text));
        // Waits until no top detail panel shows the related title, which proves the page closed
        // rather than merely changing content.
        assertTrue(Host.runUntil(() -> page(R.id.detailfragment_panel, "The Salt Road") == null, 5000));

        View series = openFromGroup("Series", "Lighthouse Keepers");
        for (String text : List.of("2014 | 12+", "Leo Varga", "4.5")) {
            assertTrue(text, shows(series, text));
        }
        // its related column offers its season, which opens on the page
        assertTrue(shows(series, "Choose season"));
        Host.tap(FirstRun.shown(series, "Choose season"));
        // The season list is searched in the whole main container because it opens outside the
        // detail page.
        assertTrue(shows(main.findViewById(R.id.main_container), "Season 1"));
        Host.save(main, "tablet-detail-series");
        Host.tap(FirstRun.shown(main.findViewById(R.id.main_container), "Season 1"));
        // The season's description appears on the series page itself, not on a new page.
        assertTrue(shows(series, "The first winter on the island."));
        Host.finger(main.findViewById(R.id.detailfragment_swipetoclose_text));
        // The episode is reached through the Free preview group, not through its series.
        View episode = openFromGroup("Free preview", "Lighthouse Keepers: The Storm");
        for (String text : List.of("2014 | 50 MIN | 12+", "LIGHTHOUSE KEEPERS: THE STORM", "LIGHTHOUSE KEEPERS: THE SHIP")) {
            assertTrue(text, shows(episode, text));
        }
        View season = main.findViewById(R.id.relatedmediafragment_relatedmediacontainer);
        // A sibling episode from the season list loads on the same detail page.
        Host.tap(FirstRun.labelled(season, "LIGHTHOUSE KEEPERS: THE SHIP"));
        assertTrue(shows(episode, "Lighthouse Keepers: The Ship"));
        // the episode shown, tapped again in its season's list, opens the season
        Host.tap(FirstRun.labelled(season, "LIGHTHOUSE KEEPERS: THE SHIP"));
        assertTrue(shows(episode, "Season 1"));
        assertTrue(shows(episode, "The first winter on the island."));
        Host.save(main, "tablet-detail-season");
    }

    @Test
    public void searchShowsMatchesTheEmptyResultOrTheMinimumLength() throws Exception {
        startAtCategories();
        // The count before searching lets the final check look only at queries sent by this test.
        int searches = BackendServer.recorded("search").size();
        Host.tap(main.findViewById(R.id.main_header_button_search));
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.et_search) != null, 5000));
        EditText query = (EditText) main.findViewById(R.id.et_search);
        View results = main.findViewById(R.id.search_fragmentcontainer);
        // a finger on the field's upper half, through the window: no filter strip lies over the field to open its panel
        int[] at = new int[2];
        Host.seen(query).getLocationInWindow(at);
        // Window coordinates are used on the decor view so the touch goes to whatever lies on top
        // at that spot; with the field at (100, 40) and size 400 by 80, the touch lands at (300,
        // 60).
        Host.touch(main.getWindow().getDecorView(), at[0] + query.getWidth() / 2f, at[1] + query.getHeight() / 4f);
        // Neither the filter handle nor its list may appear after that touch.
        assertFalse(Host.isSeen(main.findViewById(R.id.filter_swipetoclose_text)));
        assertFalse(main.findViewById(R.id.filter_listview).isShown());
        Host.type(query, "lighthouse");
        for (String text : List.of("Lighthouse Keepers", "Lighthouse Keepers: The Storm", "Lighthouse Keepers: The Ship")) {
            assertTrue(text, shows(results, text));
        }
        Host.type(query, "harbour");
        assertTrue(shows(results, "The Quiet Harbour"));
        Host.seen(FirstRun.shown(results, "The Quiet Harbour"));
        // The earlier query's match must be gone, so the list was replaced rather than appended
        // to.
        assertNull(FirstRun.shown(results, "Lighthouse Keepers"));
        Host.save(main, "tablet-search");
        Host.type(query, "zzzz");
        assertTrue(shows(results, "No results."));
        assertNull(FirstRun.shown(results, "The Quiet Harbour"));
        Host.type(query, "ab");
        assertTrue(shows(results, "Type at least 3 characters."));
        List<String> sent = BackendServer.recorded("search");
        // "ab" is shorter than three characters and never reaches the backend: with 5 searches
        // before the test and 8 after, the slice from 5 to 8 must hold just the three longer
        // queries.
        assertEquals(List.of("lighthouse", "harbour", "zzzz"), sent.subList(searches, sent.size()));
    }

    /** The menu opened if it is closed; its watchlist tab (a new list in place of the one shown), the watchlist opened. */
    private ExpandableListView openWatchlist(View shown) {
        // The menu button is tapped only when the menu is hidden, so an already open menu is left
        // as it is.
        if (!main.findViewById(R.id.menu_fragment).isShown()) {
            Host.tap(main.findViewById(R.id.main_header_button_menu));
        }
        // The list passed in is the one shown before, which the shared helper waits to see
        // replaced; null at the first opening.
        return MainScreenTest.openWatchlist(main, shown);
    }

    @Test
    public void watchlistAddListAndRemoveAfterTheConfirmation() throws Exception {
        startAtCategories();
        openFromGroup("Movies", "Orchard Summer");
        View add = main.findViewById(R.id.detailfragment_alllbutton_watchlistbutton);
        // The button's pixel at (1, 1) before adding is the baseline for the colour change checked
        // after reopening.
        int before = SettingsScreensTest.pixel(add, 1, 1);
        Host.save(main, "tablet-detail-watchlist-add");
        Host.tap(add);
        // Polls the WatchlistManager singleton, the app's own record of the list, for up to ten
        // seconds.
        assertTrue(Host.runUntil(() -> WatchlistManager.getInstance().containsItem("m-orchard"), 10000));
        assertTrue(requested("/Watchlist/json/", "/Add/m-orchard"));
        Host.finger(main.findViewById(R.id.detailfragment_swipetoclose_text));
        // opened again, the page shows the watchlist button in the colour of an item on the list
        openFromGroup("Movies", "Orchard Summer");
        // A reopened page holds a new button, so it is looked up by the old button's id and must
        // now differ from the baseline pixel.
        assertTrue(Host.runUntil(() -> page(R.id.detailfragment_panel, "Orchard Summer") != null
                && SettingsScreensTest.pixel(page(R.id.detailfragment_panel, "Orchard Summer").findViewById(add.getId()), 1, 1) != before, 5000));
        Host.save(main, "tablet-detail-watchlist-added");
        Host.finger(main.findViewById(R.id.detailfragment_swipetoclose_text));
        ExpandableListView list = openWatchlist(null);
        assertTrue(shows(list, "Orchard Summer"));
        Host.save(main, "tablet-watchlist");

        // the app takes the next watchlist change a second after the list came back
        Host.runUntil(() -> false, 2000);
        View item = FirstRun.shown(list, "Orchard Summer");
        // Climbs from the title to the row root, the view that takes the press.
        while (item.getId() != R.id.menuwatchlistitem_root) {
            item = (View) item.getParent();
        }
        Host.press(item);
        // The confirmation popup must be shown before the removal can be confirmed.
        assertTrue(main.findViewById(R.id.menuwatchlistitem_popup).isShown());
        Host.tap(main.findViewById(R.id.menuwatchlistitem_yes));
        assertTrue(Host.runUntil(() -> !WatchlistManager.getInstance().containsItem("m-orchard"), 10000));
        assertTrue(requested("/Watchlist/json/", "/Remove/m-orchard"));
        // Passing the previous list makes the helper wait for a freshly loaded one rather than
        // reading the stale list.
        ExpandableListView after = openWatchlist(list);
        // No title row may remain in the new list, which shows the removal reached the list.
        assertTrue(Host.runUntil(() -> FirstRun.find(after, v -> v.getId() == R.id.menuwatchlistitem_title) == null, 5000));
        assertNull(FirstRun.shown(main.findViewById(R.id.menu_fragment), "Orchard Summer"));
    }
}
