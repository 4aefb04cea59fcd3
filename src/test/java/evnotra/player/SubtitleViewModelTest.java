/*
 * Checks that SubtitleViewModel, with one track selected, sends its renderer the cues covering
 * each position update. The renderer is a SearchListener whose onResults records every list it
 * receives, so the test reads the lists in call order.
 */
package evnotra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import evnotra.contract.listener.SearchListener;
import evnotra.contract.model.SubtitleTrack;
import evnotra.contract.model.subtitle.SubtitleCue;
import evnotra.model.entity.Subtitle;
import evnotra.model.entity.subtitle.SubtitleItem_LA;
import evnotra.model.misc.TaggedValue;

@RunWith(RobolectricTestRunner.class)
@Config(application = evnotra.account.PresenterTestApp.class)
public class SubtitleViewModelTest {

    /**
     * Builds a cue from start and end texts written as hours:minutes:seconds.
     */
    private static SubtitleItem_LA cue(String start, String end) {
        SubtitleItem_LA c = new SubtitleItem_LA();
        c.setStartText(start);
        c.setEndText(end);
        return c;
    }

    /** A position update (code 5) shows the cues whose range holds it: start inclusive, end exclusive. */
    @Test
    public void positionUpdateShowsTheCueCoveringThePosition() {
        final List<List<SubtitleCue>> shown = new ArrayList<>();
        SubtitleViewModel model = new SubtitleViewModel();
        model.setRenderer(new SearchListener() {
            @Override public void onQuery(String query) { }
            @Override public void onResults(List<SubtitleCue> items) { shown.add(items); }
        });
        SubtitleItem_LA first = cue("00:00:10", "00:00:20");
        SubtitleItem_LA second = cue("00:00:30", "00:00:40");
        Subtitle track = new Subtitle();
        track.setSubtitleItems(new ArrayList<SubtitleCue>(Arrays.asList(first, second)));
        model.subtitles.add(track);
        // Selecting track 0 sends one clearing list before any position arrives.
        model.selectSubtitle(0);

        // 10 is the first cue's start, 20 is its end and lies outside both cues, and 35 is inside
        // the second cue's 30-40 range.
        for (int position : new int[] {10, 20, 35}) {
            TaggedValue update = new TaggedValue();
            update.insert(5, position);
            model.onModelLoaded(update);
        }

        // shown[0] is the clear done by selectSubtitle
        assertEquals(Arrays.asList(first), shown.get(1));
        // At exactly 20 the first cue's exclusive end leaves no cue covering the position, and an
        // empty list is still sent.
        assertTrue(shown.get(2).isEmpty());
        assertEquals(Arrays.asList(second), shown.get(3));
    }
}
