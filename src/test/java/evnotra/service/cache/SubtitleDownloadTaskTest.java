/*
 * Runs SubtitleDownloadTask over one track that points at a local TTML file, with the CINEMAX
 * brand selected. It then checks the cues and style the task stores on the track.
 */
package evnotra.service.cache;

import static org.junit.Assert.assertEquals;

import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.contract.model.SubtitleTrack;
import evnotra.model.entity.Subtitle;
import evnotra.model.entity.subtitle.SubtitleItem_LA;
import evnotra.model.entity.subtitle.SubtitleStyle_LA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubtitleDownloadTaskTest {

    /**
     * AppConfig.brand is static, so each test resets it to EUROPE to keep the CINEMAX setting from
     * leaking into other tests.
     */
    @After
    public void restoreBrand() {
        AppConfig.brand = Brand.EUROPE;
    }

    @Test
    public void cinemaxTrackIsParsedFromItsLocalTtmlFileIntoCuesAndStyle() throws Exception {
        File file = File.createTempFile("subtitle", ".xml");
        FileWriter writer = new FileWriter(file);
        writer.write("<tt xmlns=\"http://www.w3.org/ns/ttml\" xmlns:tts=\"http://www.w3.org/ns/ttml#styling\">"
                + "<head><styling><style xml:id=\"s1\" tts:color=\"white\" tts:fontSize=\"22px\"/></styling></head>"
                + "<body><div><p begin=\"00:00:01\" end=\"00:00:03\">Hello<br/><span tts:color=\"yellow\">world</span></p>"
                + "<p begin=\"00:01:00.250\" end=\"00:01:02.500\">Bye</p></div></body></tt>");
        writer.close();
        Subtitle subtitle = new Subtitle();
        // The track is flagged local and its URL is the temp file's path, so the task reads it
        // from disk.
        subtitle.setLocal(true);
        subtitle.setUrl(file.getPath());
        List<SubtitleTrack> tracks = new ArrayList<SubtitleTrack>();
        tracks.add(subtitle);
        AppConfig.brand = Brand.CINEMAX;

        // call runs the task synchronously on the test thread.
        new SubtitleDownloadTask(null, tracks).call();

        assertEquals(2, subtitle.getSubtitleItems().size());
        SubtitleItem_LA first = (SubtitleItem_LA) subtitle.getSubtitleItems().get(0);
        assertEquals(1, first.getStart());
        assertEquals(3, first.getEnd());
        // The paragraph splits into runs: "Hello", a newline for br, then the span's "world"
        // carrying its own colour, yellow.
        assertEquals("Hello\n", first.getDfxpTexts().get(0).getText() + first.getDfxpTexts().get(1).getText());
        assertEquals("yellow", first.getDfxpTexts().get(2).getColor());
        assertEquals("world", first.getDfxpTexts().get(2).getText());
        // Start and end are whole seconds, so 00:01:00.250 becomes 60.
        assertEquals(60, subtitle.getSubtitleItems().get(1).getStart());
        // The track style comes from the s1 style in the head, whose colour is white.
        assertEquals("white", ((SubtitleStyle_LA) subtitle.getSubtitleStyle()).getColor());
    }
}
