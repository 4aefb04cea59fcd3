/*
 * Events a cast session reports: media stop, state, connection, volume, app status, messages and
 * failure.
 */
package evnotra.service.chromecast;

public interface CastCallback {

    void onMediaStopped();
    void onStateChanged(int state);
    void onConnected();
    void onVolumeChanged(double volume, boolean isMute);
    void onAppStatusChanged(String appStatus);
    void onMessageReceived(String message);
    void onFailed(int resourceId);
}
