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

    private String sessionId = UUID.randomUUID().toString();
    private List<MediaItem> mediaItems = new ArrayList<>();

}
