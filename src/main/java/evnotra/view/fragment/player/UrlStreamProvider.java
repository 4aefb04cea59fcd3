/*
 * Supplies the subtitle asset's URL as a Guava byte source for SubtitleLoader's first read, which
 * decodes with the application charset.
 */
package evnotra.view.fragment.player;

import com.google.common.io.ByteSource;

import evnotra.common.AppLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

final class UrlStreamProvider extends ByteSource {

        final SubtitleLoader owner;

        UrlStreamProvider(final SubtitleLoader loader) {
            owner = loader;
        }

        @Override
        public final InputStream openStream() {
            return openUrlStream();
        }

        private InputStream openUrlStream() {

            InputStream stream;

            try {
                stream =
                        new URL(owner.asset.getUrl())
                                .openStream();

            } catch (Exception e) {
                // A URL that cannot be opened is logged and replaced by an empty stream, so the
                // first read yields no lines and the UTF-16 retry is not triggered.
                AppLog.logErrorWithCause(owner.owner.className, "", e);
                stream = new ByteArrayInputStream("".getBytes());
            }

            return stream;
        }
    }
