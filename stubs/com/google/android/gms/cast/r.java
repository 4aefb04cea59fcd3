// Stand-in for Google Play services' cast remote media player (obfuscated com.google.android.gms.cast.r,
// RemoteMediaPlayer). It keeps the media status that the stand-in device would report: load, play,
// pause, seek and stream volume change it and tell the status listener (e); a load passes through
// buffering to playing (or paused), as a receiver does, and also tells the metadata listener (d).
// Status messages on the media namespace (a(String)) update it as well.
// (No anonymous classes here: the names r$3 to r$7 belong to the calls in their own files.)
package com.google.android.gms.cast;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class r implements h {

    /** media channel: its namespace in c */
    public static final class Channel {
        public final String c = "urn:x-cast:com.google.cast.media";
    }

    public final Channel b = new Channel();
    /** metadata listener */
    public t d;
    /** status listener */
    public u e;

    private MediaStatus status;
    private l media;
    private long position;
    private long duration;

    /** requestStatus */
    public PendingResult a(com.google.android.gms.common.api.l client) {
        return client.a(c -> change(c, 0, 0));
    }

    /** approximate stream position, ms */
    public long a() {
        return position;
    }

    /** stream duration, ms */
    public long b() {
        return duration;
    }

    /** media status, null before anything was loaded */
    public MediaStatus c() {
        return status;
    }

    /** media info */
    public l d() {
        return media;
    }

    /** a status message from the receiver on the media namespace */
    @Override
    public void a(String message) {
        try {
            JSONObject json = new JSONObject(message);
            if (status == null) {
                status = new MediaStatus();
            }
            status.d = json.optInt("playerState", status.d);
            status.e = json.optInt("idleReason", status.e);
            position = (long) (json.optDouble("currentTime", position / 1000.0) * 1000);
            duration = (long) (json.optDouble("duration", duration / 1000.0) * 1000);
            if (e != null) {
                e.a();
            }
        } catch (JSONException ex) {
            android.util.Log.w("RemoteMediaPlayer", "not a media status: " + message);
        }
    }

    s load(com.google.android.gms.common.api.l client, l info, boolean autoPlay, long startPosition) {
        if (!client.e()) {
            return failed();
        }
        media = info;
        status = new MediaStatus();
        position = startPosition;
        // as a receiver does on a new load: buffering first, then playing (or paused)
        change(client, 4, 0);
        s result = change(client, autoPlay ? 2 : 3, 0);
        if (d != null) {
            d.a();
        }
        return result;
    }

    s playerState(com.google.android.gms.common.api.l client, int playerState) {
        return status == null ? failed() : change(client, playerState, 0);
    }

    s seek(com.google.android.gms.common.api.l client, long newPosition) {
        if (status == null || !client.e()) {
            return failed();
        }
        position = newPosition;
        return change(client, 0, 0);
    }

    s volume(com.google.android.gms.common.api.l client, double volume) {
        if (status == null || !client.e()) {
            return failed();
        }
        status.g = volume;
        return change(client, 0, 0);
    }

    private s change(com.google.android.gms.common.api.l client, int playerState, int idleReason) {
        if (!client.e()) {
            return failed();
        }
        if (status != null && playerState != 0) {
            status.d = playerState;
            status.e = idleReason;
        }
        if (e != null) {
            e.a();
        }
        return new s(new Status(0, null));
    }

    private static s failed() {
        return new s(new Status(2100, "Media command failed"));
    }
}
