// Stand-in for the Conviva LivePass SDK's streamer proxy interface (com.conviva.ConvivaStreamerProxy),
// which no registry serves. Only the members the player's ConvivaImpl implements: the calls through
// which the monitoring library reads player state.
package com.conviva;

import com.conviva.monitor.IMonitorNotifier;

public interface ConvivaStreamerProxy {
    void setMonitoringNotifier(IMonitorNotifier notifier);

    void Cleanup();

    String GetStreamerType();

    String GetStreamerVersion();

    int GetCapabilities();

    String GetServerAddress();

    int GetIsLive();

    int GetPlayheadTimeMs();

    double GetRenderedFrameRate();

    int GetDroppedFrames();

    int GetBufferLengthMs();

    int GetMinBufferLengthMs();

    int GetStartingBufferLengthMs();
}
