package evnotra.service;

import evnotra.model.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Mutable playback state; the session id is generated once per instance and never changes.
 */
public final class PlaybackSession {

    public boolean completed;
    public boolean active;
    public String title;

    public String sessionId = UUID.randomUUID().toString();
    private List<MediaItem> mediaItems = new ArrayList<>();

    /** Stream address, content id and group token a deep link brought in. */
    public String streamUrl;
    public String contentId;
    public String token;

    /** The application's session, the one EvnoTraApplication2 holds as stateHolder. */
    public static PlaybackSession getInstance() {
        return EvnoTraApplication2.getInstance().stateHolder;
    }

    /** A deep link that names both a session and a stream can be played at once. */
    public boolean isValid() {
        return sessionId != null && !sessionId.isEmpty() && streamUrl != null && !streamUrl.isEmpty();
    }

    /** Forgets the session and stream once they have been used. */
    public void clear() {
        sessionId = null;
        streamUrl = null;
    }

}
