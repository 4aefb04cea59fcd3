/*
 * Write-only holder in which every member is a setter. Bandwidth and buffering time are long
 * values, while the current position is an int.
 */
package evnotra.contract.model;

/**
 * Buffering figures reported for one playback.
 */
public interface BufferTrackingData {
    void setContentId(String id);
    void setIndividualization(String value);
    void setBandwidth(long bandwidth);
    void setUrl(String url);
    void setBufferingTime(long time);
    void setCurrentPosition(int time);
}
