package evnotra.contract.presenter;

import evnotra.contract.listener.ModelListener;
import evnotra.contract.model.AdSegment;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;

import java.util.ArrayList;

/**
 * Playback presenter; getActiveIndex is meant to index into the list from getSegments.
 */
public interface PlaybackPresenter {
    void setModelListener(ModelListener listener);
    /**
     * Returns a RatingSummary despite the name getStatus.
     */
    RatingSummary getStatus();
    ContentItem2 getCurrentSegment();
    ArrayList<ContentItem2> getSegments();
    int getActiveIndex();
    /**
     * progress is an int, so positions beyond the int range cannot be expressed.
     */
    void seekTo(int progress);
    void stop();
    void start();
    void pause();
    void resume();
    void setAdSegment(AdSegment adSegment);
    boolean isPlaying();
    boolean isPaused();
    boolean isCompleted();
    ContentItem2 getCurrentElement();
    ArrayList<ContentItem2> getQueue();
}
