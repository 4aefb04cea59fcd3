// Stand-in for the Conviva SDK's streamer error (com.conviva.StreamerError): an error message with
// its severity and the stream it happened on. Called members only.
package com.conviva;

public class StreamerError {
    public final String errorCode;
    public final int severity;
    public final StreamInfo stream;

    private StreamerError(String errorCode, int severity, StreamInfo stream) {
        this.errorCode = errorCode;
        this.severity = severity;
        this.stream = stream;
    }

    public static StreamerError makeStreamError(String errorCode, int severity, StreamInfo stream) {
        return new StreamerError(errorCode, severity, stream);
    }
}
