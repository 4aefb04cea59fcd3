/*
 * Tests how PlayerViewModel handles a position update, the end of an ad break, and subtitle texts
 * arriving for a SubtitleViewModel linked to it. Each test builds its model through model(), which
 * replaces the playback controls with a proxy. Every call to the controls is logged in calls as
 * the method name plus its arguments, in call order.
 */
package evnotra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import evnotra.contract.listener.SearchListener;
import evnotra.contract.model.ValueList;
import evnotra.contract.model.subtitle.SubtitleCue;
import evnotra.contract.view.AdPlaybackController;
import evnotra.model.entity.ContentItem;
import evnotra.model.entity.Subtitle;
import evnotra.model.entity.subtitle.SubtitleItem_LA;
import evnotra.model.misc.TaggedValue;

@RunWith(RobolectricTestRunner.class)
@Config(application = evnotra.account.PresenterTestApp.class)
public class PlayerViewModelTest {

    /**
     * model() fills this list and the assertions read it. JUnit creates a new test instance for
     * every test method, so the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    private PlayerViewModel model() {
        PlayerViewModel model = new PlayerViewModel(false);
        model.contentItem = new ContentItem();
        // The dynamic proxy answers every controls method. Methods returning int get -1 and all
        // others get null, so void calls are only logged.
        model.playerControls = (AdPlaybackController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AdPlaybackController.class}, (p, m, a) -> {
                    // a is null for methods without arguments, which gives just the name, as in
                    // onPlayerReady. Otherwise Arrays.toString appends the arguments, as in
                    // setPlaybackPosition[42].
                    calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                    return m.getReturnType() == int.class ? -1 : null;
                });
        return model;
    }

    /** A progress event (code 5) moves the controls and the item's resume point and reaches the event sink. */
    @Test
    public void progressEventUpdatesControlsItemAndSink() {
        PlayerViewModel model = model();
        final List<ValueList> sunk = new ArrayList<>();
        model.setPlayerEventSink(sunk::add);
        TaggedValue tick = new TaggedValue();
        // insert stores the value 42 under tag 5.
        tick.insert(5, 42);

        model.onModelLoaded(tick);

        // The same 42 appears in currentPosition, in the item's track position and in the first
        // controls call, and the sink receives the very tick object.
        assertEquals(42, model.currentPosition);
        assertEquals(42, ((ContentItem) model.contentItem).getTrackPosition());
        assertEquals("setPlaybackPosition[42]", calls.get(0));
        assertEquals(Arrays.asList(tick), sunk);
    }

    /** The end of an ad break starts a credit roll that waited on it, once. */
    @Test
    public void adBreakEndStartsWaitingCreditRoll() {
        PlayerViewModel model = model();
        // Setting both flags puts the model in the state of a credit roll that has started and is
        // waiting for the break to end.
        model.creditRollStarted = true;
        model.creditRollWaiting = true;

        // Running the end-of-break task clears both flags, and onPlayerReady is the only controls
        // call it makes.
        new AdBreakEndRunnable(model).run();

        assertFalse(model.creditRollStarted);
        assertFalse(model.creditRollWaiting);
        assertEquals(Arrays.asList("onPlayerReady"), calls);
    }

    /** When the subtitle texts arrive, an OFF entry goes first and the player's selected index is applied. */
    @Test
    public void downloadedSubtitlesGetOffEntryAndPlayerSelection() {
        PlayerViewModel player = model();
        // Once the OFF entry is placed first, index 1 is the downloaded track: OFF is at 0 and the
        // track at 1.
        player.selectedSubtitle = 1;
        final List<List<SubtitleCue>> shown = new ArrayList<>();
        SubtitleViewModel subtitles = new SubtitleViewModel();
        subtitles.setRenderer(new SearchListener() {
            @Override public void onQuery(String query) { }
            @Override public void onResults(List<SubtitleCue> items) { shown.add(items); }
        });
        subtitles.attachPlayer(player);
        SubtitleItem_LA cue = new SubtitleItem_LA();
        // The cue runs from second 1 to second 5.
        cue.setStartText("00:00:01");
        cue.setEndText("00:00:05");
        Subtitle track = new Subtitle();
        track.setSubtitleItems(new ArrayList<SubtitleCue>(Arrays.asList(cue)));
        subtitles.subtitles.add(track);

        // onResult(null) is enough to trigger the handling for the arrived texts.
        new SubtitleViewModelTaskCallback(subtitles).onResult(null);
        TaggedValue tick = new TaggedValue();
        // Position 2 falls inside the 1-5 second cue, so the last list the renderer received holds
        // exactly that cue.
        tick.insert(5, 2);
        subtitles.onModelLoaded(tick);

        // OFF now sits at index 0, ahead of the downloaded track.
        assertEquals("OFF", subtitles.subtitles.get(0).getName());
        assertEquals(Arrays.asList(cue), shown.get(shown.size() - 1));
    }
}
