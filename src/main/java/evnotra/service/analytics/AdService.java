/*
 * Declares the calls a player makes to report its video to heartbeat tracking; ids and titles are
 * strings, durations and positions ints, and trackVideoLoad takes the content item with flags for
 * preview and live playback.
 */
package evnotra.service.analytics;

import evnotra.contract.model.ContentItem2;

/**
 * Video heartbeat tracking for one playback: load and unload of the video, ads, chapters,
 * buffering, seeking and pausing.
 */
public interface AdService {
    void trackVideoLoad(ContentItem2 contentItem, boolean preview, boolean live);
    void trackVideoUnload();
    void setContent(String id, String title, int duration, int position);
    void trackAdStart();
    void trackAdEnd();
    void setAdInfo(int duration, int position);
    void setChapter(String galleryId, int adIndex, String adId, int duration);
    void trackBufferStart();
    void trackBufferComplete();
    void trackSeekStart();
    void trackSeekComplete();
    void trackPause();
    void trackResume();
    void endSession();
}
