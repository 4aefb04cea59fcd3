// Stand-in for the Conviva SDK's content description (com.conviva.ConvivaContentInfo): what the app
// tells the monitor about the asset of a session. Only the constructor and fields the app sets.
package com.conviva;

import java.util.HashMap;
import java.util.Map;

public class ConvivaContentInfo {
    public String assetName;
    public Map<String, String> tags;
    public String defaultReportingCdnName;
    public String streamUrl;
    public boolean isLive;
    public String playerName;
    public String viewerId;
    public String deviceType;

    public ConvivaContentInfo(String assetName, Map<String, String> tags) {
        this.assetName = assetName;
        this.tags = tags == null ? new HashMap<String, String>() : tags;
    }
}
