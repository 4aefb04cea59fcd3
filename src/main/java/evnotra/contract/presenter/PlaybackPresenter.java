/*
 * Reports playback through three state flags and a RatingSummary status, tracks an int position,
 * and sends player events to a ModelListener sink.
 */
package evnotra.contract.presenter;

import evnotra.contract.listener.ModelListener;
import evnotra.contract.model.AdSegment;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;

import java.util.ArrayList;

/**
 * Playback presenter: the player view model as its views and controls see it.
 */
public interface PlaybackPresenter {
    void setPlayerEventSink(ModelListener listener);
    RatingSummary getStatus();
    int getPosition();
    void reportPosition(int value);
    void pausePlayer();
    void onPlaybackError();
    void pause();
    void resume();
    void skipAdvertisement(AdSegment adSegment);
    /**
     * isPlaying, isPaused and isCompleted are independent booleans; the contract does not force
     * exactly one of them to be true.
     */
    boolean isPlaying();
    boolean isPaused();
    boolean isCompleted();
    ContentItem2 getCurrentElement();
    ArrayList<ContentItem2> getQueue();
}
