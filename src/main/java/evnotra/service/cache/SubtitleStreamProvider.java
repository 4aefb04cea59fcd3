/*
 * A Guava ByteSource over a subtitle track: openStream reads the local file when the track is
 * local and opens the track's URL otherwise. Any failure to open yields an empty stream instead of
 * an exception, so reading it gives no lines and the collected text is empty.
 */
package evnotra.service.cache;

import com.google.common.io.ByteSource;

import evnotra.contract.model.SubtitleTrack;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

final class SubtitleStreamProvider extends ByteSource {
    final SubtitleDownloadTask owner;
    final SubtitleTrack track;

    SubtitleStreamProvider(SubtitleDownloadTask owner, SubtitleTrack track) {
        this.owner = owner;
        this.track = track;
    }

    @Override
    public final InputStream openStream() {
        InputStream stream;
        try {
            if (track.isLocal()) {
                stream = new FileInputStream(track.getUrl());
            } else {
                stream = new URL(track.getUrl()).openStream();
            }
        } catch (Exception e) {
            stream = new ByteArrayInputStream("".getBytes());
        }
        return stream;
    }
}
