// Stand-in for the Conviva SDK's stream description (com.conviva.StreamInfo): bitrate, CDN and
// resource of the stream an error or switch refers to.
package com.conviva;

public class StreamInfo {
    public final int bitrateKbps;
    public final String cdnName;
    public final String resource;

    public StreamInfo(int bitrateKbps, String cdnName, String resource) {
        this.bitrateKbps = bitrateKbps;
        this.cdnName = cdnName;
        this.resource = resource;
    }
}
