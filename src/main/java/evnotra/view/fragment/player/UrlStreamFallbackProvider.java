/*
 * Supplies the subtitle asset's URL as a Guava byte source for the UTF-16 retry in SubtitleLoader.
 */
package evnotra.view.fragment.player;

import com.google.common.io.ByteSource;

import evnotra.common.AppLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

final class UrlStreamFallbackProvider extends ByteSource {

        final SubtitleLoader owner;

        UrlStreamFallbackProvider(final SubtitleLoader loader) {
            owner = loader;
        }

        @Override
        public final InputStream openStream() {
            return openUrlStreamFallback();
        }

        private InputStream openUrlStreamFallback() {

            InputStream stream;

            try {
                stream =
                        new URL(owner.asset.getUrl())
                                .openStream();

            } catch (Exception e) {
                // A URL that cannot be opened is logged and replaced by an empty stream, so
                // reading yields no lines instead of throwing.
                AppLog.logErrorWithCause(owner.owner.className, "", e);
                stream = new ByteArrayInputStream("".getBytes());
            }

            return stream;
        }
    }
