/*
 * Loads subtitle content into each track of a list, in one of two ways chosen by brand. For brands
 * other than CINEMAX it reads the track line by line, keeps the body section, turns line-break
 * tags into newlines, and deserializes the text with Simple XML into a map stored on the track.
 * For CINEMAX it opens the file or an HTTP connection and lets SubtitleParser fill the track. The
 * task returns null, and the data stays on the tracks.
 */
package evnotra.service.cache;


import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.enums.PlayerErrors;
import evnotra.contract.model.SubtitleTrack;
import evnotra.model.entity.Subtitle;
import evnotra.model.entity.SubtitleDFXP;
import evnotra.service.ErrorReporter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.player.SubtitleParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class SubtitleDownloadTask extends RetryTask {

    public final String TAG = "DownloadSubtitlesTask";

    private final List<SubtitleTrack> tracks;

    @Override
    public final Object call() throws IOException {
        return downloadSubtitles();
    }

    /**
     * Uses the byte overload of RetryTask, which sets legacyMode.
     */
    public SubtitleDownloadTask(TaskCallback<Void> callback, List<SubtitleTrack> tracks) {
        super(callback, (byte) 0);
        this.tracks = tracks;
    }

    private Void downloadSubtitles() throws IOException {

        try {

        // This is the list given to the constructor, so the removals below change it for the
        // caller.
        List<SubtitleTrack> subtitles = tracks;

        Serializer serializer = new Persister();

            for (Iterator<SubtitleTrack> i = subtitles.iterator();
                 i.hasNext(); ) {
                SubtitleTrack subtitle = i.next();
                boolean forCINEMAX = evnotra.common.AppConfig.brand == Brand.CINEMAX;
                if (!forCINEMAX) {
                    String cleansubtitle = 
                            new SubtitleStreamProvider(this, subtitle).asCharSource(EvnoTraApplication2.charset).readLines(
                            new SubtitleBodyCollector(this));

                    // An empty result means that no body section was found or that the source
                    // could not be opened, since SubtitleStreamProvider turns open failures into
                    // an empty stream. Such tracks are removed through the iterator.
                    if (cleansubtitle.equals("")) {
                        i.remove();
                        continue;
                    }

                    // Body lines were joined without separators, so line-break tags become the
                    // only line breaks. Each spacing and prefix variant is replaced separately
                    // because replace matches text literally.
                    cleansubtitle = cleansubtitle.replace("<p8:br/>", "\n");
                    cleansubtitle = cleansubtitle.replace("<p7:br/>", "\n");
                    cleansubtitle = cleansubtitle.replace("<br/>", "\n");
                    cleansubtitle = cleansubtitle.replace("<p8:br />", "\n");
                    cleansubtitle = cleansubtitle.replace("<p7:br />", "\n");
                    cleansubtitle = cleansubtitle.replace("<br />", "\n");
                    try {
                        // A parse failure, or a track that is not a Subtitle, is only logged, and
                        // the track stays in the list without a map.
                        SubtitleDFXP subtitleDFXP = serializer.read(SubtitleDFXP.class, cleansubtitle);
                        ((Subtitle) subtitle).setSubtitleMap(subtitleDFXP.getItemsSet());
                    } catch (Exception ex) {
                        AppLog.logError("DownloadSubtitlesTask", ex.getMessage());
                    }
                } else
                {   SubtitleParser subtitleParser = new SubtitleParser();

                    InputStream input = null;
                    try {

                        String currentSubtitleUrl;
                        if (subtitle.isLocal()) {
                            input = new FileInputStream(subtitle.getUrl());
                        } else {

                            currentSubtitleUrl = subtitle.getUrl();
                            AppLog.logDebug(logTag, "downloadUrl():" + currentSubtitleUrl);
                            HttpURLConnection conn = (HttpURLConnection) new URL(currentSubtitleUrl).openConnection();
                            // Remote subtitles are fetched with a plain GET, allowing 15 s to
                            // connect and 10 s between reads.
                            conn.setReadTimeout(10000 /* milliseconds */);
                            conn.setConnectTimeout(15000 /* milliseconds */);
                            conn.setRequestMethod("GET");
                            conn.setDoInput(true);
                            conn.connect();
                            input = conn.getInputStream();
                        }


                        AppLog.logDebug(TAG, "processSubtitles() preparing to parse xml");

                        subtitleParser.parse(input, subtitle);
                        // A parse that yields no items is reported as a player error, the same way
                        // as a thrown exception.
                        if (subtitle.getSubtitleItems() == null || subtitle.getSubtitleItems().size() == 0) {
                            ErrorReporter.reportPlayerError(subtitle.getUrl(), "error to parse the subtitle", PlayerErrors.PlayerSubtitleError.code);
                        }
                    } catch (Exception ex) {
                        ErrorReporter.reportPlayerError(subtitle.getUrl(), ex.getMessage(), PlayerErrors.PlayerSubtitleError.code);
                    } finally {
                        if (input != null) {
                            // An IOException from close is not caught and leaves call through its
                            // throws clause.
                            input.close();
                        }
                    }


                }

            }

        } catch (OutOfMemoryError outOfMemoryError) {
            // Running out of memory stops the loop and cancels this task's own future, so the null
            // result is dropped and onFailure only logs the cancellation.
            cancelPending();
        }
		return null;
    }
}
