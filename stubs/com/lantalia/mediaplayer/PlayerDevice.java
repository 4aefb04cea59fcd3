// Stand-in for the native library of the player and its DRM agent (the device's decoder, renderer
// and licence store), which no registry serves: Robolectric shadows of the native methods that a
// playback job calls, registered for the host in src/test/resources/robolectric.properties.
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Surface;

import com.lantalia.playready.Agent;
import com.lantalia.playready.DrmError;
import com.lantalia.playready.DrmException;
import com.lantalia.playready.HttpClient;
import com.lantalia.playready.LicenseRequest;
import com.lantalia.playready.MediaLicense;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The device under the player. It reads the stream's header (an ISO base media file: the movie
 * header's duration, each track's kind, language and picture size, and a PlayReady protection
 * header if the stream carries one), keeps its own playback clock on the host's clock
 * ({@link SystemClock#uptimeMillis()}, which the host drives), binds or acquires the licence of
 * protected content through the player's own licence path, and sends every event back through
 * the player's native-to-Java event post method. Nothing is decoded or drawn.
 */
public final class PlayerDevice {

    /**
     * Answers the native calls of the player, the settings, the log and the PlayReady agent on the
     * host with no decoder or renderer. Prepare reads only the stream header from the first MiB of
     * the source, and the position is an anchor carried forward by SystemClock.uptimeMillis.
     * Completion is a Handler callback due at the end of the duration, and every event goes to
     * postEventFromNative through reflection. Licences are plain text lines in a file under the
     * DRM directory, and the surface and volume are only stored, never used for output.
     */
    private PlayerDevice() {
    }

    /** The player's event post method (postEventFromNative), looked up when the library starts. */
    private static volatile Method postEvent;

    /** Errors the device reported, handed out (and cleared) by getErrorLogs. */
    private static final List<String> errorLog = new ArrayList<>();
    private static volatile boolean errorLogging = true;

    /** The library's key/value settings (Configuration); a missing key reads as "". */
    private static final Map<String, String> settings = new ConcurrentHashMap<>();

    private static final String PLAYREADY_SYSTEM_ID = "9a04f07998404286ab92e65be0885f95";

    static void logError(String line) {
        android.util.Log.w("PlayerDevice", line);
        synchronized (errorLog) {
            if (errorLogging) {
                errorLog.add(line);
            }
        }
    }

    // =============================================================================================
    // The stream header
    // =============================================================================================

    /** One track of the stream: its kind (TrackInfo type), language and picture size. */
    static final class Track {
        final int type;
        final String language;
        final int width;
        final int height;

        Track(int type, String language, int width, int height) {
            this.type = type;
            this.language = language;
            this.width = width;
            this.height = height;
        }

        String mime() {
            return type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO ? "video/avc"
                    : type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO ? "audio/mp4a-latm" : "application/ttml+xml";
        }
    }

    /** What the device reads from the beginning of a stream. */
    static final class Header {
        /** Duration in ms, or -1 when the movie header gives none (a live stream). */
        int durationMs = -1;
        final List<Track> tracks = new ArrayList<>();
        /** The PlayReady object of the stream's protection box, or null for clear content. */
        byte[] playReady;

        Track video() {
            for (Track track : tracks) {
                if (track.type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    return track;
                }
            }
            return null;
        }

        /**
         * Reads the header of a stream (http, https, file URL or path): an ISO base media file,
         * or a manifest that lists the streams of a content.
         */
        static Header read(String source) throws IOException {
            byte[] data = fetch(source);
            Header header = new Header();
            // A moov box that starts after the first MiB is never reached, so such a stream
            // prepares with no tracks and a duration of -1, which then reads as live.
            if (data.length >= 8 && "ftyp".equals(new String(data, 4, 4, StandardCharsets.ISO_8859_1))) {
                header.boxes(data, 0, data.length, null);
            } else if (new String(data, StandardCharsets.UTF_8).trim().startsWith("<")) {
                header.manifest(new String(data, StandardCharsets.UTF_8), source);
            } else {
                throw new IllegalArgumentException("not a media stream: " + source);
            }
            return header;
        }

        /**
         * A manifest (StreamManifest: TimeScale and Duration, a Stream per track with its Type,
         * Url, Language, Width and Height, and a Protection/ProtectionHeader per DRM system). The
         * first stream is opened from its own address, as playback would.
         */
        private void manifest(String xml, String source) throws IOException {
            String streamUrl = null;
            boolean root = false;
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(xml));
                String system = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        if ("StreamManifest".equals(name)) {
                            root = true;
                            long scale = Long.parseLong(attribute(parser, "TimeScale", "10000000"));
                            long length = Long.parseLong(attribute(parser, "Duration", "0"));
                            durationMs = length > 0 ? (int) (length * 1000 / scale) : -1;
                        } else if ("Stream".equals(name)) {
                            String type = attribute(parser, "Type", "");
                            int kind = "video".equals(type) ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                                    : "audio".equals(type) ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO
                                    : "text".equals(type) ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                                    : MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN;
                            tracks.add(new Track(kind, attribute(parser, "Language", "und"),
                                    Integer.parseInt(attribute(parser, "Width", "0")), Integer.parseInt(attribute(parser, "Height", "0"))));
                            if (streamUrl == null) {
                                streamUrl = attribute(parser, "Url", null);
                            }
                        } else if ("ProtectionHeader".equals(name)) {
                            system = attribute(parser, "SystemID", "").replace("-", "").toLowerCase(java.util.Locale.US);
                        }
                    } else if (event == XmlPullParser.TEXT && PLAYREADY_SYSTEM_ID.equals(system)) {
                        playReady = Base64.decode(parser.getText().trim(), Base64.DEFAULT);
                        system = null;
                    }
                }
            } catch (org.xmlpull.v1.XmlPullParserException | NumberFormatException e) {
                throw new IllegalArgumentException("unreadable manifest " + source + ": " + e.getMessage(), e);
            }
            if (!root) {
                throw new IllegalArgumentException("not a media stream: " + source);
            }
            if (streamUrl != null) {
                Header stream = read(new URL(new URL(source), streamUrl).toString());
                if (playReady == null) {
                    playReady = stream.playReady;
                }
                if (durationMs < 0) {
                    durationMs = stream.durationMs;
                }
            }
        }

        private static String attribute(XmlPullParser parser, String name, String fallback) {
            String value = parser.getAttributeValue(null, name);
            return value == null ? fallback : value;
        }

        /** Walks the boxes in [from, to); trak boxes gather their parts into a new track. */
        private void boxes(byte[] d, int from, int to, int[] trak) {
            int at = from;
            while (at + 8 <= to) {
                long size = u32(d, at);
                String type = new String(d, at + 4, 4, StandardCharsets.ISO_8859_1);
                int body = at + 8;
                if (size == 1 && at + 16 <= to) {
                    size = (u32(d, at + 8) << 32) | u32(d, at + 12);
                    body = at + 16;
                } else if (size == 0) {
                    size = to - at;
                }
                int end = (int) Math.min(to, at + size);
                if (size < 8) {
                    return;
                }
                switch (type) {
                    case "moov":
                    case "mdia":
                        boxes(d, body, end, trak);
                        break;
                    case "trak":
                        // type, language (3 bytes packed in an int), width, height
                        int[] parts = new int[4];
                        boxes(d, body, end, parts);
                        if (parts[0] != 0) {
                            tracks.add(new Track(parts[0], language(parts[1]), parts[2], parts[3]));
                        }
                        break;
                    case "mvhd": {
                        boolean v1 = d[body] == 1;
                        long scale = u32(d, body + (v1 ? 20 : 12));
                        long length = v1 ? (u32(d, body + 24) << 32) | u32(d, body + 28) : u32(d, body + 16);
                        boolean unknown = length == 0 || length == 0xffffffffL || (v1 && length == -1L);
                        durationMs = unknown || scale == 0 ? -1 : (int) (length * 1000 / scale);
                        break;
                    }
                    case "tkhd":
                        if (trak != null) {
                            int sizes = body + (d[body] == 1 ? 88 : 76);
                            trak[2] = (int) (u32(d, sizes) >> 16);
                            trak[3] = (int) (u32(d, sizes + 4) >> 16);
                        }
                        break;
                    case "mdhd":
                        if (trak != null) {
                            trak[1] = (int) ((u32(d, body + (d[body] == 1 ? 28 : 20)) >> 16) & 0x7fff);
                        }
                        break;
                    case "hdlr":
                        if (trak != null) {
                            String handler = new String(d, body + 8, 4, StandardCharsets.ISO_8859_1);
                            trak[0] = "vide".equals(handler) ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                                    : "soun".equals(handler) ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO
                                    : "text".equals(handler) || "subt".equals(handler) ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                                    : MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN;
                        }
                        break;
                    case "pssh": {
                        StringBuilder system = new StringBuilder();
                        for (int i = 0; i < 16; i++) {
                            system.append(String.format("%02x", d[body + 4 + i] & 0xff));
                        }
                        int data = body + 20;
                        if (d[body] > 0) {
                            data += 4 + 16 * (int) u32(d, data);
                        }
                        int length = (int) u32(d, data);
                        if (PLAYREADY_SYSTEM_ID.contentEquals(system) && data + 4 + length <= end) {
                            playReady = new byte[length];
                            System.arraycopy(d, data + 4, playReady, 0, length);
                        }
                        break;
                    }
                    default:
                        break;
                }
                at = end;
            }
        }

        private static String language(int packed) {
            if (packed == 0) {
                return "und";
            }
            char[] letters = {(char) (((packed >> 10) & 0x1f) + 0x60), (char) (((packed >> 5) & 0x1f) + 0x60), (char) ((packed & 0x1f) + 0x60)};
            return new String(letters);
        }

        private static long u32(byte[] d, int at) {
            return ((d[at] & 0xffL) << 24) | ((d[at + 1] & 0xffL) << 16) | ((d[at + 2] & 0xffL) << 8) | (d[at + 3] & 0xffL);
        }
    }

    /** Reads up to 1 MiB from the start of a stream: the header sits there. */
    static byte[] fetch(String source) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("User-Agent", Agent.getUserAgent());
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                connection.disconnect();
                throw new HttpClient.HttpResponseException(status, "HTTP " + status + " for " + source);
            }
            in = connection.getInputStream();
        } else if (source.startsWith("file://") || source.startsWith("/")) {
            in = new FileInputStream(source.startsWith("file://") ? source.substring("file://".length()) : source);
        } else {
            throw new MalformedURLException("unsupported source " + source);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (out.size() < (1 << 20) && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The player's error extra for a failure to read a stream (the codes its listeners know). */
    static int errorExtra(Exception e) {
        if (e instanceof HttpClient.HttpResponseException) {
            int code = ((HttpClient.HttpResponseException) e).getStatusCode();
            return code >= 100 && code <= 999 ? -101000 - code : -1004;
        }
        if (e instanceof MalformedURLException || e instanceof IllegalArgumentException) {
            return -1007;
        }
        if (e instanceof UnknownHostException) {
            return -1002;
        }
        if (e instanceof ConnectException) {
            return -1003;
        }
        if (e instanceof SocketTimeoutException) {
            return -110;
        }
        return -1004;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // =============================================================================================
    // MediaPlayer
    // =============================================================================================

    /** The player's native side: one per MediaPlayer. */
    @Implements(value = MediaPlayer.class, isInAndroidSdk = false)
    public static class Player {
        private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
                PAUSED = 5, COMPLETED = 6, STOPPED = 7, ERROR = 8, END = 9;
        private static int contexts;

        @RealObject
        private MediaPlayer player;

        /** The weak reference to the player that native_setup was given; events go out with it. */
        private Object playerRef;
        private Handler clock;
        private ExecutorService reader;
        private int state = IDLE;
        private String source;
        private Surface surface;
        private Header header;
        private int selectedAudio = -1;
        private float leftVolume = 1f;
        private float rightVolume = 1f;
        private boolean rendered;
        /** Position (ms) at the anchor time; while playing the position runs on from there. */
        private long anchorPosition;
        private long anchorTime;
        private final Runnable completion = this::complete;

        @Implementation
        protected static void native_init() {
            try {
                Method method = MediaPlayer.class.getDeclaredMethod("postEventFromNative",
                        Object.class, int.class, int.class, int.class, Object.class);
                method.setAccessible(true);
                postEvent = method;
            } catch (NoSuchMethodException e) {
                throw new UnsatisfiedLinkError("MediaPlayer.postEventFromNative is missing");
            }
        }

        @Implementation
        protected void native_setup(Object mediaplayerThis) {
            playerRef = mediaplayerThis;
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            clock = new Handler(looper);
            reader = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "player-device");
                thread.setDaemon(true);
                return thread;
            });
            synchronized (Player.class) {
                player.mNativeContext = ++contexts;
            }
        }

        /** Events are posted as they happen (post), so the player's event pump has nothing to wait for. */
        @Implementation
        protected boolean waitEvent0() {
            return false;
        }

        @Implementation
        protected static String _getErrorLogs(boolean enableLog) {
            synchronized (errorLog) {
                errorLogging = enableLog;
                String logs = String.join("\n", errorLog);
                errorLog.clear();
                return logs;
            }
        }

        @Implementation
        protected static Map<String, Object> _getProtectionContext(String scheme, String playReadyHeader) {
            if (!"PlayReady".equals(scheme)) {
                throw new IllegalArgumentException("unsupported scheme " + scheme);
            }
            byte[] object;
            try {
                object = Header.read(playReadyHeader).playReady;
            } catch (IOException | IllegalArgumentException e) {
                // an unreadable stream has no protection context; opening it reports the failure
                return null;
            }
            if (object == null) {
                return null;
            }
            Map<String, Object> context = new HashMap<>();
            context.put("data", object);
            return context;
        }

        @Implementation
        protected void _setVideoSurface(Surface surface) {
            synchronized (this) {
                this.surface = surface;
            }
        }

        @Implementation
        protected synchronized void _setDataSource(String path) {
            if (state != IDLE) {
                throw new IllegalStateException("setDataSource in state " + state);
            }
            source = path;
            state = INITIALIZED;
        }

        /**
         * Starts reading the stream; the player is prepared at startMs (the app passes its start
         * offset in ms, or a negative value for the stream's own start).
         */
        @Implementation
        protected synchronized void _prepareAsync(int startMs) {
            if (state != INITIALIZED && state != STOPPED) {
                throw new IllegalStateException("prepareAsync in state " + state);
            }
            state = PREPARING;
            final String stream = source;
            reader.execute(() -> prepare(stream, startMs));
        }

        private void prepare(String stream, int startMs) {
            Header read;
            try {
                read = Header.read(stream);
            } catch (IOException | IllegalArgumentException e) {
                fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, errorExtra(e), "cannot open " + stream + ": " + e);
                return;
            }
            if (read.playReady != null && !bindLicence(stream, read)) {
                return;
            }
            Track video = read.video();
            synchronized (this) {
                if (state != PREPARING) {
                    return;
                }
                header = read;
                anchorPosition = read.durationMs > 0 ? Math.max(0, Math.min(startMs, read.durationMs)) : 0;
                for (int i = 0; i < read.tracks.size() && selectedAudio < 0; i++) {
                    if (read.tracks.get(i).type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        selectedAudio = i;
                    }
                }
                state = PREPARED;
            }
            // Buffering is reported at 100% at once, since nothing past the header is ever
            // downloaded.
            post(3 /* MEDIA_BUFFERING_UPDATE */, 100, 0, null);
            if (video != null) {
                post(5 /* MEDIA_SET_VIDEO_SIZE */, video.width, video.height, null);
            }
            post(1 /* MEDIA_PREPARED */, 0, 0, null);
        }

        /**
         * A protected stream plays with a usable licence of its key from the store; without one
         * the agent acquires it through the player's own licence path (AcquireLicenseTask) from
         * the server that the app configured (LICACQ_SERVER_URL), else from the header's LA_URL.
         */
        private boolean bindLicence(String stream, Header read) {
            MediaLicense bound = DrmAgent.usableLicence(read.playReady);
            if (bound == null) {
                String server = settings.getOrDefault("LICACQ_SERVER_URL", "");
                post(200, MediaPlayer.MEDIA_INFO_DRM_LICENSE_ACQUISITION_START, 0, null);
                final int[] result = new int[2];
                final String[] failure = new String[1];
                new MediaPlayer.AcquireLicenseTask(stream, server, settings.get("LICACQ_HTTP_HEADER"),
                        settings.get("LICACQ_CUSTOM_DATA"), (MediaPlayer.OnLicenseAcquiredListener) (error, extra, info) -> {
                            result[0] = error;
                            result[1] = extra;
                            if (info instanceof MediaPlayer.LicenseAcquisitionError) {
                                failure[0] = ((MediaPlayer.LicenseAcquisitionError) info).getErrorDescription();
                            }
                        }).run();
                if (result[0] != 0) {
                    fail(result[0], result[1], "licence acquisition for " + stream + " failed: " + failure[0]);
                    return false;
                }
                bound = DrmAgent.usableLicence(read.playReady);
                if (bound == null) {
                    fail(MediaPlayer.MEDIA_ERROR_PLAYREADY_DRM, DrmError.DRM_E_LICENSENOTFOUND, "no usable licence after acquisition for " + stream);
                    return false;
                }
                Parcel end = Parcel.obtain();
                try {
                    end.writeInt(0);
                    end.writeByteArray(new byte[0]);
                    end.writeString(server);
                    end.writeString("CLEARED");
                    end.setDataPosition(0);
                    post(200, MediaPlayer.MEDIA_INFO_DRM_LICENSE_ACQUISITION_END, 0, end);
                } finally {
                    end.recycle();
                }
            }
            player.mCurrnetBoundLicense = bound;
            return true;
        }

        private void fail(int what, int extra, String why) {
            synchronized (this) {
                if (state == END) {
                    return;
                }
                state = ERROR;
                clock.removeCallbacks(completion);
            }
            logError("error (" + what + ", " + extra + "): " + why);
            post(100 /* MEDIA_ERROR */, what, extra, null);
        }

        @Implementation
        protected void _start() {
            boolean firstFrame;
            synchronized (this) {
                if (state == COMPLETED) {
                    anchorPosition = 0;
                } else if (state == STARTED) {
                    return;
                } else if (state != PREPARED && state != PAUSED) {
                    throw new IllegalStateException("start in state " + state);
                }
                state = STARTED;
                anchor(anchorPosition);
                firstFrame = !rendered && surface != null && header.video() != null;
                rendered |= firstFrame;
            }
            // Rendering start is posted on the first start that has a surface and a video track,
            // though no frame is drawn.
            if (firstFrame) {
                post(200, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0, null);
            }
        }

        @Implementation
        protected synchronized void _pause() {
            if (state == STARTED) {
                anchorPosition = position();
                clock.removeCallbacks(completion);
                state = PAUSED;
            } else if (state != PAUSED && state != PREPARED && state != COMPLETED) {
                throw new IllegalStateException("pause in state " + state);
            }
        }

        @Implementation
        protected synchronized void _stop() {
            if (state == IDLE || state == INITIALIZED || state == ERROR || state == END) {
                throw new IllegalStateException("stop in state " + state);
            }
            clock.removeCallbacks(completion);
            anchorPosition = 0;
            state = STOPPED;
        }

        @Implementation
        protected void _seekTo(int msec) {
            synchronized (this) {
                if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
                    throw new IllegalStateException("seekTo in state " + state);
                }
                int target = header.durationMs > 0 ? Math.max(0, Math.min(msec, header.durationMs)) : Math.max(0, msec);
                if (state == COMPLETED) {
                    state = PAUSED;
                }
                if (state == STARTED) {
                    anchor(target);
                } else {
                    anchorPosition = target;
                }
            }
            // the buffer is refilled from the new position before the seek completes
            post(200, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0, null);
            post(200, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0, null);
            post(4 /* MEDIA_SEEK_COMPLETE */, 0, 0, null);
        }

        @Implementation
        protected synchronized boolean _isPlaying() {
            return state == STARTED;
        }

        @Implementation
        protected synchronized int _getCurrentPosition() {
            return (int) position();
        }

        @Implementation
        protected synchronized int _getDuration() {
            return header == null ? -1 : header.durationMs;
        }

        @Implementation
        protected synchronized boolean _isLive() {
            return header != null && header.durationMs < 0;
        }

        @Implementation
        protected synchronized int _getVideoWidth() {
            Track video = header == null ? null : header.video();
            return video == null ? 0 : video.width;
        }

        @Implementation
        protected synchronized int _getVideoHeight() {
            Track video = header == null ? null : header.video();
            return video == null ? 0 : video.height;
        }

        @Implementation
        protected synchronized void _setVolume(float leftVolume, float rightVolume) {
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
        }

        /** One line per track of the stream: "track" holds the kind, as the player reads it. */
        @Implementation
        protected synchronized String _getTrackInfo() {
            if (header == null) {
                throw new IllegalStateException("no tracks before prepare");
            }
            StringBuilder info = new StringBuilder();
            for (Track track : header.tracks) {
                if (info.length() > 0) {
                    info.append('\n');
                }
                info.append("track=").append(track.type).append(";mime=").append(track.mime())
                        .append(";lang=").append(track.language).append(";name=").append(track.language);
            }
            return info.toString();
        }

        /** Selecting an audio track makes it the one heard; only audio tracks can be switched. */
        @Implementation
        protected synchronized void _selectTrack(int index, boolean select) {
            if (header == null || index < 0 || index >= header.tracks.size()) {
                throw new IllegalArgumentException("no track " + index);
            }
            if (header.tracks.get(index).type != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                throw new IllegalArgumentException("track " + index + " cannot be " + (select ? "selected" : "deselected"));
            }
            if (select) {
                selectedAudio = index;
            } else if (selectedAudio == index) {
                throw new IllegalStateException("the playing audio track cannot be deselected");
            }
        }

        @Implementation
        protected void _release() {
            synchronized (this) {
                state = END;
                playerRef = null;
                clock.removeCallbacks(completion);
                player.mNativeContext = 0;
            }
            reader.shutdownNow();
        }

        @Implementation
        protected void native_finalize() {
            if (reader != null && !reader.isShutdown()) {
                _release();
            }
        }

        /** The audio track heard now (index into the track list), for the host to check. */
        public synchronized int getSelectedAudioTrack() {
            return selectedAudio;
        }

        /** The volume set on the left and right channel. */
        public synchronized float[] getVolume() {
            return new float[] {leftVolume, rightVolume};
        }

        private long position() {
            if (state == STARTED) {
                long now = anchorPosition + (SystemClock.uptimeMillis() - anchorTime);
                return header.durationMs > 0 ? Math.min(now, header.durationMs) : now;
            }
            return state == IDLE || state == INITIALIZED ? 0 : anchorPosition;
        }

        /** Playing from position on: the end of the stream is due after the rest of its length. */
        private void anchor(long position) {
            anchorPosition = position;
            anchorTime = SystemClock.uptimeMillis();
            clock.removeCallbacks(completion);
            if (header.durationMs > 0) {
                clock.postAtTime(completion, anchorTime + Math.max(0, header.durationMs - position));
            }
        }

        private void complete() {
            synchronized (this) {
                if (state != STARTED) {
                    return;
                }
                anchorPosition = header.durationMs;
                state = COMPLETED;
            }
            post(2 /* MEDIA_PLAYBACK_COMPLETE */, 0, 0, null);
        }

        private void post(int what, int arg1, int arg2, Object obj) {
            Object ref;
            synchronized (this) {
                ref = playerRef;
            }
            if (ref == null) {
                return;
            }
            try {
                postEvent.invoke(null, ref, what, arg1, arg2, obj);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot post event " + what, e);
            }
        }
    }

    // =============================================================================================
    // Configuration and MediaLog
    // =============================================================================================

    /**
     * The library's settings store. Its native_init, native_setup and native_release have nothing
     * to set up or free here, so the host runs them as no-ops.
     */
    @Implements(value = Configuration.class, isInAndroidSdk = false)
    public static class Settings {
        @Implementation
        protected String get(String key) {
            return settings.getOrDefault(key, "");
        }

        @Implementation
        protected void set(String key, String val) {
            if (val == null) {
                settings.remove(key);
            } else {
                settings.put(key, val);
            }
        }
    }

    /**
     * The library's log natives (native_init, which MediaLog's static setup calls, and the level
     * hooks): the device keeps no log of its own, so the host runs them as no-ops; the log goes
     * to android.util.Log from the Java side.
     */
    @Implements(value = MediaLog.class, isInAndroidSdk = false)
    public static class Logging {
    }

    // =============================================================================================
    // The DRM agent
    // =============================================================================================

    /**
     * The PlayReady agent: a licence store in the DRM path that setup names (a file of one line
     * per licence: key id, issue, begin and end in UTC seconds), challenges built from the
     * content's header and custom data, and licence responses read into the store. The agent
     * holds no extra data by key (_getData answers null through the host).
     */
    @Implements(value = Agent.class, isInAndroidSdk = false)
    public static class DrmAgent {
        private static final ReentrantLock lock = new ReentrantLock();
        private static volatile File store;
        private static volatile String deviceId;

        /** The content header (a PlayReady object) this instance works on. */
        private byte[] contentHeader;
        private boolean initialized;

        @Implementation
        protected static void _lock() {
            lock.lock();
        }

        @Implementation
        protected static void _unlock() {
            lock.unlock();
        }

        @Implementation
        protected static void _setup(String path, byte[] rawDeviceId) {
            File dir = new File(path);
            if (!dir.isDirectory()) {
                throw sneakyThrow(new IOException("no DRM directory " + path));
            }
            store = new File(dir, "licenses.txt");
            StringBuilder hex = new StringBuilder();
            for (byte b : rawDeviceId) {
                hex.append(String.format("%02x", b & 0xff));
            }
            deviceId = hex.toString();
        }

        @Implementation
        protected void _native_setup() {
            contentHeader = null;
        }

        @Implementation
        protected boolean _isInitialized() {
            return initialized;
        }

        @Implementation
        protected void _init() {
            if (store == null) {
                throw new IllegalStateException("Agent should be setup");
            }
            initialized = true;
        }

        @Implementation
        protected void _setContentPropertyWrmHeader(byte[] wrmHeader) {
            contentHeader = wrmHeader;
        }

        /**
         * The challenge is plain, unsigned XML holding the header, custom data, user agent and hex
         * device id, whereas a real PlayReady client signs and encrypts its challenge.
         */
        @Implementation
        protected LicenseRequest _generateLicenseAcqRequest(String customData) {
            if (contentHeader == null) {
                throw sneakyThrow(new DrmException(DrmError.DRM_E_HEADER_NOT_SET));
            }
            return challenge(contentHeader, customData);
        }

        /** Reads a licence response: each License element (KID, Begin, End) goes into the store. */
        @Implementation
        protected void _processLicenseAcqResponse(byte[] response) {
            // Only cleartext License elements with KID, Begin and End attributes are read; a real
            // licence response carries encrypted licences, which this stub cannot take in.
            Map<String, long[]> licences = new LinkedHashMap<>();
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(new String(response, StandardCharsets.UTF_8)));
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "License".equals(parser.getName())) {
                        String kid = parser.getAttributeValue(null, "KID");
                        long begin = Long.parseLong(parser.getAttributeValue(null, "Begin"));
                        long end = Long.parseLong(parser.getAttributeValue(null, "End"));
                        // The issue date is the host's current time in seconds, not a value from
                        // the response.
                        licences.put(kid, new long[] {System.currentTimeMillis() / 1000, begin, end});
                    }
                }
            } catch (Exception e) {
                throw sneakyThrow(new DrmException(DrmError.DRM_E_INVALIDLICENSE, e));
            }
            if (licences.isEmpty()) {
                throw sneakyThrow(new DrmException(DrmError.DRM_E_XMLNOTFOUND));
            }
            Map<String, long[]> stored = load();
            stored.putAll(licences);
            save(stored);
        }

        @Implementation
        protected void _cleanupExpiredLicenses() {
            Map<String, long[]> stored = load();
            long now = System.currentTimeMillis() / 1000;
            stored.values().removeIf(licence -> licence[2] <= now);
            save(stored);
        }

        /** The licences of the content header's key, as "key=value;..." descriptions. */
        @Implementation
        protected Object[] _getLicenseInfo() {
            if (contentHeader == null) {
                throw sneakyThrow(new DrmException(DrmError.DRM_E_HEADER_NOT_SET));
            }
            long[] licence = load().get(keyId(contentHeader));
            if (licence == null) {
                return new Object[0];
            }
            return new Object[] {describe(keyId(contentHeader), licence)};
        }

        static String describe(String kid, long[] licence) {
            long now = System.currentTimeMillis() / 1000;
            return "kid=" + kid + ";usable=" + (licence[1] <= now && now < licence[2]) + ";issue-date=" + licence[0]
                    + ";expiration-begin=" + licence[1] + ";expiration-end=" + licence[2];
        }

        /** The usable licence of a content header's key in the store, or null. */
        static MediaLicense usableLicence(byte[] header) {
            if (store == null) {
                return null;
            }
            lock.lock();
            try {
                String kid = keyId(header);
                long[] licence = load().get(kid);
                if (licence == null) {
                    return null;
                }
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeString(describe(kid, licence));
                    MediaLicense parsed = new MediaLicense(parcel);
                    return parsed.isUsable() ? parsed : null;
                } finally {
                    parcel.recycle();
                }
            } finally {
                lock.unlock();
            }
        }

        /** A licence acquisition challenge (SOAP AcquireLicense) for a content header. */
        static LicenseRequest challenge(byte[] header, String customData) {
            String xml = headerXml(header);
            String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<AcquireLicense xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols\"><challenge>"
                    + "<Challenge xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols/messages\"><LA>"
                    + "<Version>1</Version>"
                    + "<ContentHeader>" + xml + "</ContentHeader>"
                    + (customData == null || customData.isEmpty() ? "" : "<CustomData>" + escape(customData) + "</CustomData>")
                    + "<ClientInfo><ClientVersion>" + escape(Agent.getUserAgent()) + "</ClientVersion>"
                    + (deviceId == null ? "" : "<DeviceId>" + deviceId + "</DeviceId>") + "</ClientInfo>"
                    + "</LA></Challenge></challenge></AcquireLicense></soap:Body></soap:Envelope>";
            return new LicenseRequest(soap.getBytes(StandardCharsets.UTF_8), element(xml, "LA_URL"));
        }

        /** The WRMHEADER XML of a PlayReady object (its first rights management record). */
        static String headerXml(byte[] object) {
            int count = (object[4] & 0xff) | (object[5] & 0xff) << 8;
            int at = 6;
            for (int i = 0; i < count && at + 4 <= object.length; i++) {
                int type = (object[at] & 0xff) | (object[at + 1] & 0xff) << 8;
                int length = (object[at + 2] & 0xff) | (object[at + 3] & 0xff) << 8;
                if (type == 1) {
                    return new String(object, at + 4, length, StandardCharsets.UTF_16LE);
                }
                at += 4 + length;
            }
            throw sneakyThrow(new DrmException(DrmError.DRM_E_CH_INVALID_HEADER));
        }

        static String keyId(byte[] header) {
            String kid = element(headerXml(header), "KID");
            if (kid == null) {
                throw sneakyThrow(new DrmException(DrmError.DRM_E_CH_INVALID_HEADER));
            }
            return kid;
        }

        private static String element(String xml, String name) {
            int open = xml.indexOf("<" + name + ">");
            int close = xml.indexOf("</" + name + ">");
            return open < 0 || close < open ? null : xml.substring(open + name.length() + 2, close);
        }

        private static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        private static Map<String, long[]> load() {
            Map<String, long[]> licences = new LinkedHashMap<>();
            File file = store;
            if (file == null) {
                throw new IllegalStateException("Agent should be setup");
            }
            if (!file.exists()) {
                return licences;
            }
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    String[] fields = line.split(" ");
                    if (fields.length == 4) {
                        licences.put(fields[0], new long[] {Long.parseLong(fields[1]), Long.parseLong(fields[2]), Long.parseLong(fields[3])});
                    }
                }
            } catch (IOException e) {
                throw sneakyThrow(new DrmException(DrmError.DRM_E_INVALIDLICENSESTORE, e));
            }
            return licences;
        }

        private static void save(Map<String, long[]> licences) {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, long[]> licence : licences.entrySet()) {
                long[] times = licence.getValue();
                text.append(licence.getKey()).append(' ').append(times[0]).append(' ').append(times[1]).append(' ').append(times[2]).append('\n');
            }
            try {
                Files.write(store.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw sneakyThrow(new DrmException(DrmError.DRM_E_INVALIDLICENSESTORE, e));
            }
        }
    }

    /** The agent's error table: a code's name is its DRM_E_ constant; the description spells it out. */
    @Implements(value = DrmError.class, isInAndroidSdk = false)
    public static class Errors {
        @Implementation
        protected static String _getErrorName(int errorcode) {
            for (Field field : DrmError.class.getFields()) {
                if (field.getType() == int.class && Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("DRM_")) {
                    try {
                        if (field.getInt(null) == errorcode) {
                            return field.getName();
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return "unknown";
        }

        @Implementation
        protected static String _getErrorDescription(int errorcode) {
            String name = _getErrorName(errorcode);
            return name.startsWith("DRM_E_") ? name.substring("DRM_E_".length()).replace('_', ' ').toLowerCase(java.util.Locale.US) : name;
        }
    }
}
