// Stand-in for the Conviva SDK's monitor notifier interface (com.conviva.monitor.IMonitorNotifier):
// the calls through which a streamer proxy pushes state changes to the monitor. Called members only.
package com.conviva.monitor;

import com.conviva.StreamerError;

import java.util.Map;

public interface IMonitorNotifier {
    void SetStream(int bitrateKbps, String cdnName, String resource);

    void SetPlayingState(int playingState);

    void OnError(StreamerError error);

    void OnMetadata(Map<String, String> metadata);
}
