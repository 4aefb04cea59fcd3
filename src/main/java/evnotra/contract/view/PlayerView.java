/*
 * Player view: several playStream, playElement and playOptions variants start playback from a URL
 * and a ViewType, next to transport, fullscreen, mute, control and loading calls. Two greenrobot
 * EventBus instances are exposed as player and overlay, and runWhenReady takes a Runnable and
 * returns a boolean.
 */
package evnotra.contract.view;

import de.greenrobot.event.EventBus;
import evnotra.common.enums.DownloadState;
import evnotra.common.enums.SettingsCategory;
import evnotra.common.enums.ViewType;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.ItemsProvider;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;

public interface PlayerView {
    void setPosition(int position);
    void showTrailer(SettingsCategory trailer, boolean b);
    void showError(DownloadState upgrade);
    void showSubtitles(SkipListener subtitles);
    void showAudio(ItemSelectedListener audio);
    void showQuality(ItemsProvider quality);
    void playStream(String url, ViewType seekable);
    void playStreamAt(String url, ViewType seekable, int playbackPosition);
    void playElement(String url, ViewType seekable, ContentItem2 playable, boolean preview);
    void playElementWithTitle(String url, ViewType seekable, ContentItem2 playable, boolean preview, String options);
    /**
     * The widest play variant: URL, ViewType, item, preview flag, two option strings and a start
     * position in one call.
     */
    void playElementFull(String url, ViewType seekable, ContentItem2 playable, boolean preview, String options, String options1, int playbackPosition);
    void playOptions(String url, ViewType seekable, boolean preview);
    /**
     * Returns a boolean as well as taking the Runnable; the contract does not say whether the
     * Runnable ran at once.
     */
    boolean runWhenReady(Runnable onReady);
    void setFullscreen(boolean fullscreen);
    void setMuted(boolean muted);
    boolean isPlaying();
    /**
     * Both this getter and getOverlay return an EventBus rather than a player object.
     */
    EventBus getPlayer();
    EventBus getOverlay();
    void pausePlayback();
    void resumePlayback();
    void stopPlayback();
    void seekForward();
    void seekBackward();
    void showControls();
    void hideControls();
    boolean isControlsVisible();
    int getDuration();
    void releasePlayer();
    boolean isFullscreen();
    void showLoading();
    void hideLoading();
    /**
     * Told when the network connection has gone.
     */
    void onConnectionLost();
}
