/*
 * Downloads and parses one subtitle asset on the executor thread, then hands the track to
 * SubtitleAddTask on the fragment's handler.
 */
package evnotra.view.fragment.player;

import evnotra.common.AppLog;
import evnotra.contract.model.InteractivityAsset2;
import evnotra.model.entity.SubtitleSrt;
import evnotra.service.EvnoTraApplication2;

import java.nio.charset.Charset;

final class SubtitleLoader implements Runnable {

    final InteractivityAsset2 asset;
    final InteractivePopupFragment owner;

    SubtitleLoader(final InteractivePopupFragment popupFragment, final InteractivityAsset2 sub) {
        owner = popupFragment;
        asset = sub;
    }


    @Override
    public final void run() {

        try {

            final SubtitleSrt subtitle = new SubtitleSrt();
            final SrtParserCallback parseCallback = new SrtParserCallback(this, subtitle);

            // If reading with the application charset throws, the whole stream is read again with
            // UTF-16. A URL that cannot be opened gives an empty stream, so it produces an empty
            // track rather than an error.
            try {

                new UrlStreamProvider(this).asCharSource(
                        EvnoTraApplication2.charset).readLines(parseCallback);

            } catch (Exception e) {
                new UrlStreamFallbackProvider(this).asCharSource(
                        Charset.forName("UTF-16")).readLines(parseCallback);
            }

            subtitle.setLanguage(asset.getCaption());
            // The number is the list size before adding, keeping number equal to index, which
            // ProgressTicker and SubtitleSelectListener rely on.
            subtitle.setNumber(owner.subtitles.size());
            owner.subtitles.add(subtitle);
            owner.handler.post(new SubtitleAddTask(this, subtitle));

        } catch (Exception e) {
            // Any failure left over, including one from the UTF-16 retry, is logged, and no option
            // is added.
            AppLog.logWarningCause(owner.className, e);
        }
    }
}
