package evnotra.view.fragment.player;

import com.google.common.io.InputSupplier;

import evnotra.common.AppLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens the subtitle URL. On failure it logs and returns an empty stream, so the parse just yields
 * no cues.
 */
final class UrlStreamProvider implements InputSupplier {

        final SubtitleLoader owner;

        UrlStreamProvider(final SubtitleLoader loader) {
            owner = loader;
        }

        @Override
        public final Object getInput() {
            return openUrlStream();
        }

        private InputStream openUrlStream() {

            InputStream stream;

            try {
                stream =
                        new URL(owner.asset.getUrl())
                                .openStream();

            } catch (Exception e) {
                AppLog.logErrorWithCause(owner.owner.className, "", e);
                stream = new ByteArrayInputStream("".getBytes());
            }

            return stream;
        }
    }
