/*
 * Drives the app's main screen in Robolectric with native graphics, as a user would: each test
 * starts signed in, with the welcome panel closed, then browses groups, opens detail pages,
 * searches and edits the watchlist. Content comes from BackendServer asynchronously, so each check
 * polls with Host.runUntil and a time limit rather than asserting at once. Text lookups go through
 * texts, a walk over shown TextViews with exactly the given text, and shows and scrollsTo poll it.
 * Touches that must go through the window use finger, which first closes every welcome panel that
 * panelOver finds over the target, using takes to find which view would get the touch. The static
 * helpers take the activity as a parameter, and SystemScreensTest reuses closeMessages.
 */
package evnotra.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import backend.BackendServer;

import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.WatchlistManager;

import evnotra.view.fragment.detail.PlayFromDetailTest;
import evnotra.view.settings.SettingsScreensTest;

import host.FirstRun;
import host.Host;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/** Jobs on the main screen, reached from the launcher through a first run's wizard and sign-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * The signed-in main activity set before each test; every helper that is not static reads it.
     */
    private Activity main;

    @Before
    public void startAtMainScreen() {
        // the app's services are singletons that outlive a test: no player of an earlier test listens here
        ContentService.getInstance().fallbackListener = null;
        // Runs after the listener is cleared, so no earlier test's player hears this sign-in.
        main = FirstRun.signIn("anna@example.test", "river-stone-42");
        // Checked before closeWelcome, whose lookup uses the phone main screen's fragment
        // container.
        assertTrue(main instanceof MobilMainActivity);
        // Left open, the welcome panel would take the fingers that later steps aim at the views
        // below it.
        closeWelcome(main);
    }

    /** The welcome message comes over the phone's main screen; a finger beside it closes it. */
    public static void closeWelcome(Activity main) {
        // Uses the phone main screen's fragment container; the two-argument form lets a caller
        // name another container.
        closeWelcome(main, R.id.fl_main_fragmentcontainer);
    }

    /** The welcome message's panel in the container, once shown, closed with a finger beside the message. */
    public static void closeWelcome(Activity main, int container) {
        View fragments = main.findViewById(container);
        // Waits up to 10 s for a shown ScrollView inside the container; the lambda keeps no
        // result, so the next line searches again.
        assertTrue(Host.runUntil(() -> FirstRun.find(fragments, v -> v instanceof ScrollView && Host.isSeen(v)) != null, 10000));
        closeMessages((ViewGroup) FirstRun.find(fragments, v -> v instanceof ScrollView && Host.isSeen(v)));
    }

    /** A finger on the instant messages' panel below its first message, through the window, closes the panel. */
    public static void closeMessages(ViewGroup panel) {
        // The panel's first child is a group whose first child is the first message; that message
        // must be seen.
        View message = Host.seen(((ViewGroup) panel.getChildAt(0)).getChildAt(0));
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        // The touch goes to the root view so it passes through the whole window, as a real finger
        // would. x is the panel's middle and y lies halfway between the message's bottom and the
        // panel's height, both offset by the panel's window position: a panel at (0, 100), 400
        // wide and 800 high, with a message bottom of 300, is touched at (200, 650).
        Host.touch(panel.getRootView(), at[0] + panel.getWidth() / 2f, at[1] + (message.getBottom() + panel.getHeight()) / 2f);
        // A closed panel is detached from the window; that must happen within 5 s.
        assertTrue(Host.runUntil(() -> !panel.isAttachedToWindow(), 5000));
    }

    /**
     * Shortcut for the static form with this test's activity.
     */
    private void finger(View view) {
        finger(main, view);
    }

    /**
     * A user's finger on a view of the phone's main screen. The welcome panel comes again over the
     * screen whenever a late answer of the app's groups arrives; where it lies over the view, the user closes it first.
     */
    public static void finger(Activity main, View view) {
        // The fragment container marks where the walk up from the touched view stops.
        View pages = main.findViewById(R.id.fl_main_fragmentcontainer);
        // Each pass closes one panel and looks again, since a late answer can bring the panel
        // back; the loop ends once no panel lies over the view's middle.
        for (ViewGroup panel; (panel = panelOver(pages, view)) != null; ) {
            closeMessages(panel);
        }
        // Only then does the finger reach the view itself.
        Host.finger(view);
    }

    /** The welcome panel (the root of its fragment's view, which the fragment manager wraps) that would take a finger on the view's middle, or null. */
    private static ViewGroup panelOver(View pages, View view) {
        int[] at = new int[2];
        // The view must be seen; its window position gives the point the finger would press.
        Host.seen(view).getLocationInWindow(at);
        // The point is the view's middle in whole pixels: a view at (40, 500), 200 by 60, gives
        // (140, 530). The walk climbs from the view that would take that touch up to the
        // container, and ends with null where a parent is not a View, as at the top of the window.
        for (View v = takes(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2); v != null && v != pages;
                v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Requiring the container two levels up matches the panel's root, inside the fragment
            // manager's wrapper, and no ScrollView nested deeper inside a page.
            if (v instanceof ScrollView && v.getParent().getParent() == pages) {
                return (ViewGroup) v;
            }
        }
        // Also reached when nothing at that point takes touches, because takes then returned null.
        return null;
    }

    /** The view that takes a touch at x, y of the window: the top-most shown view there that takes touches. */
    private static View takes(View v, int x, int y) {
        Rect shown = new Rect();
        // A hidden view, one with no visible part, or one whose visible rectangle misses the point
        // cannot take the touch, and neither can its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
            return null;
        }
        // Children are checked from last to first because later children draw on top; for a view
        // that is not a group, i starts at -1 and the loop is skipped.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = takes(((ViewGroup) v).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        // Reached only when no child took the touch. Returning null lets the parent's loop go on
        // to the siblings below and then to the parent itself.
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    /**
     * A depth-first walk that adds each shown TextView whose text equals the given one exactly and
     * returns the same list, so get(0) is the first match in tree order. A text that only starts
     * with the given one does not match.
     */
    private static List<TextView> texts(View v, String text, List<TextView> found) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            found.add((TextView) v);
        }
        // The loop condition checks for a group on every pass, so a view that is not a group has
        // no children to walk.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), text, found);
        }
        return found;
    }

    private boolean shows(View root, String text) {
        // Polls for up to 10 s with a fresh list each time, so matches from earlier polls do not
        // pile up.
        return Host.runUntil(() -> !texts(root, text, new ArrayList<>()).isEmpty(), 10000);
    }

    /** Scrolls the list row by row, as a finger does, until a row shows the text (rows grow as their images come). */
    private static boolean scrollsTo(ListView list, String text) {
        // The row counter sits in an array so the lambda can advance it between polls.
        int[] row = {0};
        return Host.runUntil(() -> {
            // Each poll moves to the next row and wraps round with the modulo: with 7 rows the
            // positions run 0 to 6, then 0 again.
            Host.scroll(list, row[0]++ % list.getCount());
            return !texts(list, text, new ArrayList<>()).isEmpty();
        }, 10000);
    }

    private void tap(String text) {
        tap(main.getWindow().getDecorView(), text);
    }

    private void tap(View root, String text) {
        // The text itself names the failure when it never shows.
        assertTrue(text, shows(root, text));
        View v = texts(root, text, new ArrayList<>()).get(0);
        // Climbs from the matched text to its nearest clickable ancestor, since a row's text is
        // often not clickable itself.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        Host.tap(v);
    }

    /** The list of the pager's page, once the pager and the closing menu have come to rest on it. */
    @Test
    public void browseTheFeaturedPageAndAGroupFromTheSideMenu() throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.categories_viewpager);
        // Waits for the pager's current page title to be Featured.
        assertTrue(Host.runUntil(() -> "Featured".contentEquals(pager.getAdapter().getPageTitle(pager.getCurrentItem())), 10000));
        ListView featured = PlayFromDetailTest.currentList(pager);
        assertTrue(shows(featured, "THE QUIET HARBOUR"));
        Host.seen(texts(featured, "THE QUIET HARBOUR", new ArrayList<>()).get(0));
        // The featured list has seven rows in the backend's data.
        assertEquals(7, featured.getCount());
        // the header's menu and search buttons, and no loading cover over the page
        Host.seen(main.findViewById(R.id.main_header_button_menu));
        Host.seen(main.findViewById(R.id.main_header_button_search));
        assertFalse(Host.isSeen(main.findViewById(R.id.tv_loading)));
        // Saves the drawn screen under the name main.
        Host.save(main, "main");
        // That title lies further down the list, so the list is scrolled row by row until it
        // appears.
        assertTrue(scrollsTo(featured, "THE SALT ROAD"));

        Host.tap(main.findViewById(R.id.main_header_button_menu));
        // Every group of the side menu must show within 10 s; the group's name labels the failure.
        for (String group : List.of("Featured", "Movies", "Series", "Documentaries", "Kids", "Free preview")) {
            assertTrue(group, shows(main.getWindow().getDecorView(), group));
        }
        tap("Movies");
        assertTrue(Host.runUntil(() -> "Movies".contentEquals(pager.getAdapter().getPageTitle(pager.getCurrentItem())), 5000));
        ListView list = PlayFromDetailTest.currentList(pager);
        // The list is the page view searched for texts from here on.
        View page = list;
        assertTrue(shows(page, "THE QUIET HARBOUR"));
        assertEquals(4, list.getCount());
        // Row 3 is the last of the four rows, which brings THE SALT ROAD into view.
        Host.scroll(list, 3);
        assertTrue(shows(page, "THE SALT ROAD"));
        Host.save(main, "browse-movies");

        // the filter's Drama narrows the list; after a page opened from it and Back, its All lists every movie again
        filter(main, "Drama");
        // The current list is read again on each poll, since filtering can put a new list in
        // place; Drama leaves 3 of the 4 movies.
        assertTrue(Host.runUntil(() -> PlayFromDetailTest.currentList(pager).getCount() == 3, 10000));
        ListView drama = PlayFromDetailTest.currentList(pager);
        assertTrue(scrollsTo(drama, "THE QUIET HARBOUR"));
        // Kept so that the wait accepts only a newly shown detail page, not one left from before.
        View before = shownDetail();
        // Uses finger so that a welcome panel over the row is closed first.
        finger(Host.seen(texts(drama, "THE QUIET HARBOUR", new ArrayList<>()).get(0)));
        assertTrue(Host.runUntil(() -> shownDetail() != null && shownDetail() != before, 10000));
        assertTrue(shows(shownDetail(), "Mara Holt"));
        // Kept so that its leaving can be watched after Back.
        TextView director = Host.seen(texts(shownDetail(), "Mara Holt", new ArrayList<>()).get(0));
        main.onBackPressed();
        assertTrue(Host.runUntil(() -> !Host.isSeen(director), 10000));
        // The number of request lines before the filter changes, so requestedSince looks only at
        // lines recorded after it.
        int sent = BackendServer.recorded("request").size();
        filter(main, "All");
        // All must send a request carrying filter=0 that is answered with 200.
        assertTrue(Host.runUntil(() -> requestedSince(sent, "/movies?filter=0"), 10000));
        assertTrue(Host.runUntil(() -> PlayFromDetailTest.currentList(pager).getCount() == 4, 10000));
        Host.save(main, "browse-movies-all");
    }

    /** A finger on the header's filter icon, then on the filter's row in the panel that opens. */
    private static void filter(Activity main, String name) {
        // The filter icon is pressed through the window.
        Host.finger(main.findViewById(R.id.main_header_filtericon));
        View filters = main.findViewById(R.id.filter_listview);
        // Waits for the named row to be in the filter list and seen; the name labels the failure.
        assertTrue(name, Host.runUntil(() -> FirstRun.shown(filters, name) != null && Host.isSeen(FirstRun.shown(filters, name)), 5000));
        Host.finger(FirstRun.shown(filters, name));
        // The filter panel hides once a row has been chosen.
        assertTrue(Host.runUntil(() -> !filters.isShown(), 5000));
    }

    /** Whether the stand-in answered a request whose address holds part since it had recorded count requests. */
    private static boolean requestedSince(int count, String part) {
        try {
            List<String> lines = BackendServer.recorded("request");
            return lines.subList(count, lines.size()).stream().anyMatch(line -> line.contains(part) && line.endsWith(" -> 200"));
        } catch (IOException e) {
            // The checked IOException is wrapped in an unchecked one so that this method can be
            // called inside a runUntil lambda.
            throw new IllegalStateException(e);
        }
    }

    private View openFromGroup(String group, String item, int row) {
        // Opens the side menu, picks the group, and waits until the pager shows that group's page.
        Host.tap(main.findViewById(R.id.main_header_button_menu));
        tap(group);
        ViewPager pager = (ViewPager) main.findViewById(R.id.categories_viewpager);
        assertTrue(Host.runUntil(() -> group.contentEquals(pager.getAdapter().getPageTitle(pager.getCurrentItem())), 5000));
        ListView list = PlayFromDetailTest.currentList(pager);
        // row is the zero-based list position to scroll to, so that the item is shown before it is
        // tapped.
        Host.scroll(list, row);
        // The earlier detail page, or null, so that the wait needs a different page.
        View before = shownDetail();
        tap(list, item);
        assertTrue(Host.runUntil(() -> shownDetail() != null && shownDetail() != before, 10000));
        return shownDetail();
    }

    /** The detail page that a user sees, or null. */
    private View shownDetail() {
        // Searches the whole window for a seen view with the detail container's id, and gives null
        // when there is none.
        return FirstRun.find(main.getWindow().getDecorView(), v -> v.getId() == R.id.detailcontent_container && Host.isSeen(v));
    }

    @Test
    public void detailPagesOfAMovieASeriesAnEpisodeAndItsSeason() {
        // The movie is in row 0 of the Movies list.
        View movie = openFromGroup("Movies", "THE QUIET HARBOUR", 0);
        // The title, the info line, the director, the average rating and two other titles must all
        // show on the page.
        for (String text : List.of("The Quiet Harbour", "2012 | 102 MIN | 12+ | DRAMA", "Mara Holt", "4.2", "NIGHT TRAIN", "THE SALT ROAD")) {
            assertTrue(text, shows(movie, text));
        }
        // its audio language shows in the cast block
        assertEquals("ENG", Host.seen((TextView) movie.findViewById(R.id.detailfragment_castinfo_language)).getText().toString());
        // a movie has no start time, so no colon of one stands alone on its picture
        assertNull(FirstRun.shown(movie, ":"));
        // the average lies inside the window on one line, beside the stars
        assertEquals(1, Host.seen((TextView) movie.findViewById(R.id.detailfragment_allbutton_ratingtext)).getLineCount());
        // Opens the rating layer with its stars.
        Host.tap(movie.findViewById(R.id.detailfragment_allbutton_ratingbutton));
        RatingBar stars = (RatingBar) movie.findViewById(R.id.rating_layer_ratingbar);
        // the fifth star
        Host.seen(stars);
        // x lies one pixel inside the right padding, so the touch lands on the fifth star, and y
        // is the bar's middle: a bar 240 wide with 8 of right padding is touched at x 231.
        Host.touch(stars, stars.getWidth() - stars.getPaddingRight() - 1, stars.getHeight() / 2f);
        // The five-star vote raises the shown average from 4.2 to 4.3.
        assertTrue(shows(movie, "4.3"));
        Host.save(main, "detail-movie");
        // Back with the rating layer open takes the layer away with the page
        Host.tap(movie.findViewById(R.id.detailfragment_allbutton_ratingbutton));
        Host.seen(stars);
        main.onBackPressed();
        // Back must remove the stars within 3 s.
        assertTrue(Host.runUntil(() -> !Host.isSeen(stars), 3000));
        // Back left the main screen, so the series can be opened from the menu.
        View series = openFromGroup("Series", "LIGHTHOUSE KEEPERS", 0);
        for (String text : List.of("Lighthouse Keepers", "2014 | 12+ | DRAMA", "Leo Varga", "4.5")) {
            assertTrue(text, shows(series, text));
        }
        // Opens the list of seasons on the series page.
        tap(series, "CHOOSE SEASON");
        ListView seasons = (ListView) series.findViewById(R.id.seasondetailfragment_listview);
        assertTrue(shows(seasons, "Season 1"));
        Host.tap(Host.seen(texts(seasons, "Season 1", new ArrayList<>()).get(0)));
        // Picking the season replaces the series page; the wait ends when the series description
        // is gone.
        assertTrue(Host.runUntil(() -> texts(series, "A family keeps the last manned lighthouse on the coast.", new ArrayList<>()).isEmpty(), 10000));
        // The season page is searched in the whole window because it replaces the series page.
        View season = main.getWindow().getDecorView();
        assertTrue(shows(season, "Season 1"));
        assertTrue(shows(season, "The first winter on the island."));
        assertTrue(shows(season, "CHOOSE EPISODE"));
        // The episode chooser must be seen, not only laid out.
        Host.seen(texts(season, "CHOOSE EPISODE", new ArrayList<>()).get(0));
        Host.save(main, "detail-season");
        // The episode is the second row of Free preview.
        View episode = openFromGroup("Free preview", "LIGHTHOUSE KEEPERS: THE STORM", 1);
        assertTrue(shows(episode, "Lighthouse Keepers: The Storm"));
        assertTrue(shows(episode, "CHOOSE EPISODE"));
        Host.save(main, "detail-episode");
    }

    @Test
    public void searchShowsMatchesOrTheEmptyResult() {
        Host.tap(main.findViewById(R.id.main_header_button_search));
        // The search field is created only after the tap.
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.et_search) != null, 5000));
        EditText query = (EditText) main.findViewById(R.id.et_search);
        // The empty-result text is not seen before any query is typed.
        assertFalse(Host.isSeen(main.findViewById(R.id.tv_empty)));
        View results = main.findViewById(R.id.rv_search_contents);
        Host.type(query, "zzzz");
        // A query with no match shows the empty text in the search container and leaves the
        // results with no rows.
        assertTrue(shows(main.findViewById(R.id.search_fragmentcontainer), "No results."));
        assertEquals(0, ((ListView) results).getCount());
        // The same field is typed into again; three titles match.
        Host.type(query, "lighthouse");
        for (String text : List.of("Lighthouse Keepers", "Lighthouse Keepers: The Storm", "Lighthouse Keepers: The Ship")) {
            assertTrue(text, shows(results, text));
        }
        // Matching on the name view's id picks the series' own result; the two episode names begin
        // with the same words but are other texts.
        View result = Host.seen(FirstRun.find(results, v -> v.getId() == R.id.tv_content_name && "Lighthouse Keepers".contentEquals(((TextView) v).getText())));
        assertEquals(3, ((ListView) results).getCount());
        Host.save(main, "search");
        // a result opens its page with no search panel over it; Back slides the page away
        Host.tap(result);
        // Tapping the result opens its detail page, which must show the director.
        assertTrue(Host.runUntil(() -> shownDetail() != null, 10000));
        assertTrue(shows(shownDetail(), "Leo Varga"));
        TextView director = Host.seen(texts(shownDetail(), "Leo Varga", new ArrayList<>()).get(0));
        // The search field leaves the window as the search panel closes.
        assertTrue(Host.runUntil(() -> !query.isAttachedToWindow(), 5000));
        Host.save(main, "search-result-page");
        // Kept so that the next wait needs a different detail page.
        View page = shownDetail();
        main.onBackPressed();
        assertTrue(Host.runUntil(() -> !Host.isSeen(director), 10000));
        // a finger through the window on a tile of the list below opens that tile's page
        ListView list = PlayFromDetailTest.currentList((ViewPager) main.findViewById(R.id.categories_viewpager));
        // After Back, the pager's current list is shown again.
        assertTrue(shows(list, "THE QUIET HARBOUR"));
        TextView tile = Host.seen(texts(list, "THE QUIET HARBOUR", new ArrayList<>()).get(0));
        Host.save(main, "list-after-back");
        finger(tile);
        // The page opened by the finger must differ from the search result's page.
        assertTrue(Host.runUntil(() -> shownDetail() != null && shownDetail() != page, 10000));
        assertTrue(shows(shownDetail(), "The Quiet Harbour"));
        // Back slides that page away; within two more presses Back leaves it, and on the list opens the exit dialog
        TextView name = Host.seen(texts(shownDetail(), "The Quiet Harbour", new ArrayList<>()).get(0));
        main.onBackPressed();
        assertTrue(Host.runUntil(() -> !Host.isSeen(name), 10000));
        // At most two more presses, stopping early once the dialog shows; each press waits up to 3
        // s without asserting, and only the check after the loop fails the test.
        for (int press = 0; press < 2 && !exitShown(); press++) {
            main.onBackPressed();
            Host.runUntil(this::exitShown, 3000);
        }
        assertTrue(exitShown());
    }

    /** Whether the exit dialog shows its question to the user. */
    private boolean exitShown() {
        // Only the dialog container is searched for the question.
        TextView question = FirstRun.shown(main.findViewById(R.id.fl_main_dialogcontainer), "Do you want to leave the app?");
        return question != null && Host.isSeen(question);
    }

    /** The menu's watchlist tab (a new list in place of the one shown), its first group (the watchlist) opened. */
    static ExpandableListView openWatchlist(Activity main, View shown) {
        // The categories tab is pressed first; the watchlist tab is reached after it.
        Host.tap(main.findViewById(R.id.ll_menu_categories_button));
        // the tabs take no finger while the watchlist refreshes after a change; then a finger at the
        // watchlist tab's middle reaches the tab: the menu ends where the slid screen begins
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.ll_menu_watchlist_button).isEnabled(), 5000));
        Host.finger(main.findViewById(R.id.ll_menu_watchlist_button));
        // A list different from the one passed in is required, so a list left from an earlier
        // opening is not returned; on a first opening null is passed and any list will do.
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.ex_listview_watchlist) != null && main.findViewById(R.id.ex_listview_watchlist) != shown, 5000));
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.ex_listview_watchlist);
        // The list's adapter comes later than the list.
        assertTrue(Host.runUntil(() -> list.getExpandableListAdapter() != null, 5000));
        // Group 0 is opened by a tap on the list's first child when it is still closed.
        if (!list.isGroupExpanded(0)) {
            Host.tap(list.getChildAt(0));
        }
        return list;
    }

    /** The row of the open list that shows the item's name. */
    private static View row(ExpandableListView list, String name) {
        // The name must be shown, else get(0) throws; the climb ends at the list's direct child,
        // which is the row.
        View v = texts(list, name, new ArrayList<>()).get(0);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void watchlistAddListPlayAndRemove() throws Exception {
        // an item that is not yet on the customer's list
        openFromGroup("Movies", "THE SALT ROAD", 3);
        View add = main.findViewById(R.id.detailfragment_allbutton_watchlistbutton);
        assertTrue(Host.runUntil(() -> add.isShown(), 5000));
        // The button's pixel at (1, 1) before the item is added, compared after it has been added.
        int before = SettingsScreensTest.pixel(add, 1, 1);
        Host.save(main, "detail-watchlist-add");
        Host.tap(add);
        // Adding must put the item's id in the watchlist manager.
        assertTrue(Host.runUntil(() -> WatchlistManager.getInstance().containsItem("m-salt-road"), 10000));
        // The side menu is opened before openWatchlist, whose first step is on the menu's tabs.
        Host.tap(main.findViewById(R.id.main_header_button_menu));
        ExpandableListView list = openWatchlist(main, null);
        // The watchlist shows the name in title case.
        assertTrue(scrollsTo(list, "The Salt Road"));
        // a finger on the row's title opens the title's page
        Host.finger(Host.seen(texts(list, "The Salt Road", new ArrayList<>()).get(0)));
        // The rows' play button hides once the detail page has opened.
        assertTrue(Host.runUntil(() -> !main.findViewById(R.id.menuwatchlistitem_play).isShown(), 5000));
        assertTrue(shows(main.findViewById(R.id.detailcontent_container), "The Salt Road"));
        // its page, opened from the list, shows the watchlist button in the colour of an item on the list
        View[] added = new View[1];
        // Searches the whole window for a seen view with the button's id whose pixel differs from
        // before; added keeps that view for the later search.
        assertTrue(Host.runUntil(() -> (added[0] = FirstRun.find(main.getWindow().getDecorView(), v -> v.getId() == add.getId() && Host.isSeen(v))) != null
                && SettingsScreensTest.pixel(added[0], 1, 1) != before, 5000));
        Host.save(main, "detail-watchlist-added");

        // another item goes after its confirmation, and the open list follows
        Host.tap(main.findViewById(R.id.main_header_button_menu));
        // Passing the first list makes the wait accept only the list that comes in its place.
        ExpandableListView open = openWatchlist(main, list);
        assertTrue(scrollsTo(open, "The Quiet Harbour"));
        // The number of items in group 0 before one is removed.
        int items = open.getExpandableListAdapter().getChildrenCount(0);
        // the app takes the next watchlist change a second after the list came back
        Host.runUntil(() -> false, 2000);
        // The row is looked up after the pause, when the list is settled.
        View harbour = row(open, "The Quiet Harbour");
        // Pressing the row's root brings its confirmation popup, whose yes removes the item.
        Host.press(harbour.findViewById(R.id.menuwatchlistitem_root));
        assertTrue(harbour.findViewById(R.id.menuwatchlistitem_popup).isShown());
        Host.tap(harbour.findViewById(R.id.menuwatchlistitem_yes));
        assertTrue(Host.runUntil(() -> !WatchlistManager.getInstance().containsItem("m-harbour"), 10000));
        // The open list must shrink by exactly one.
        assertTrue(Host.runUntil(() -> open.getExpandableListAdapter().getChildrenCount(0) == items - 1, 5000));
        assertTrue(texts(open, "The Quiet Harbour", new ArrayList<>()).isEmpty());
        assertTrue(scrollsTo(open, "The Salt Road"));

        // a title on the list goes with a finger on its own page's Watchlist button
        Host.tap(row(open, "The Salt Road"));
        assertTrue(Host.runUntil(() -> !main.findViewById(R.id.menuwatchlistitem_play).isShown(), 5000));
        View[] remove = new View[1];
        // A seen button with the watchlist button's id that is not the one found before, which is
        // the new page's button.
        assertTrue(Host.runUntil(() -> (remove[0] = FirstRun.find(main.getWindow().getDecorView(), v -> v.getId() == add.getId() && v != added[0] && Host.isSeen(v))) != null, 5000));
        // The number of requests before the removal, so the wait checks only later lines.
        int sent = BackendServer.recorded("request").size();
        // The same pause of up to 2 s, so that the app takes the next watchlist change.
        Host.runUntil(() -> false, 2000);
        // Uses finger so that a welcome panel over the button is closed first.
        finger(remove[0]);
        // The removal request for that id must be answered with 200.
        assertTrue(Host.runUntil(() -> requestedSince(sent, "/Remove/m-salt-road"), 10000));
        assertTrue(Host.runUntil(() -> !WatchlistManager.getInstance().containsItem("m-salt-road"), 10000));
    }
}
