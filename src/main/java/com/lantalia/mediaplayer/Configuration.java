/*
 * Process-wide key/value configuration store backed by native code: get and set are native, and
 * the other accessors convert booleans, ints and string arrays to and from the stored strings.
 * Loading the class first finds one of two player classes, calls its static loadLibrary by
 * reflection and runs native_init. getInstance then lazily creates the single instance; its
 * constructor calls native_setup and its finalizer calls native_release. The public constants are
 * the key names callers pass in.
 */
package com.lantalia.mediaplayer;

import java.lang.reflect.Method;
import java.util.Locale;

public class Configuration
{
    private final static String TAG = "Configuration";

    /**
     * Key names passed to get, set and the typed helpers; the string itself is the stored key, so
     * editing one changes which entry is read.
     */
    public static final String DRM_DEFAULT_USER_AGENT = "drm.defaultUserAgent";
    public static final String PLAYER_ENABLE_ANDROID_MEDIA_DRM = "player.enableMediaDrm";
    public static final String PLAYER_ENABLE_BUILTIN_DRM = "player.enableBuiltinDrm";
    public static final String PLAYER_ENABLE_FINE_SEEK = "player.enableFineSeek";
    public static final String PLAYER_ENABLE_ROOTING_CHECK = "player.enableRootingCheck";
    public static final String PLAYER_USE_SOFTWARE_CODEC = "player.useSoftwareCodec";
    public static final String PLAYER_USE_SOFTWARE_RENDERER = "player.useSoftwareRenderer";
    public static final String PLAYER_USE_SOFTWARE_RGBA_RENDERER = "player.useRGBASoftwareRenderer";
    public static final String PLAYER_USE_JAVA_AUDIOTRACK = "player.useJavaAudioTrack";
    public static final String PLAYER_USE_OPEN_SL = "player.useOpenSL";
    public static final String PLAYER_FORCE_QUICK_SURFACE_SWITCH = "player.forceQuickSurfaceSwitch";
    public static final String PLAYER_USE_KITKAT_TEXTUREVIEW = "player.useKitkatTextureView";
    public static final String PLAYER_SHOW_PLAYBACK_STATISTICS = "player.showPlaybackStatistics";
    public static final String PLAYER_DISABLE_SU_CHECK = "player.disableSuCheck";
    public static final String PLAYER_DISABLE_SUPERUSER_APK_CHECK = "player.disableSuperuserApkCheck";
    public static final String PLAYER_DISABLE_TEST_KEY_CHECK = "player.disableTestKeyCheck";
    public static final String PLAYER_DISABLE_EXTERNAL_DISPLAY = "player.disableExternalDisplay";
    public static final String PLAYER_CHECK_LICENSE_EXPIRATION_DURING_PLAYBACK =
            "player.checkLicenseExpirationDuringPlayback";
    public static final String PLAYREADY_ACQUIRE_LICENSE_ON_EXPIRED =
            "playready.bind.acquireLicenseOnExpired";
    public static final String PLAYREADY_ADDITIONAL_ERROR_CATEGORY =
            "playready.notifyAdditionalErrorCotegory";
    public static final String PLAYER_CODEC_SEAMLESS_RESOLUTION_CHANGE =
            "player.codec.seamlessResolutionChange";
    public static final String PLAYER_USE_DOLBY_DECODER = "player.useDolbyDecoder";

    public static final String PLAYER_STREAMING_SUPPORT_HTTP_GZIP_ENCODING =
            "player.streaming.supportHttpGZipEncoding";
    public static final String PLAYER_STREAMING_BUFFERING_SIZE_MAX =
            "player.streaming.buffer.size.max";
    public static final String PLAYER_STREAMING_BUFFERING_DURATION_MAX =
            "player.streaming.buffer.duration.max";
    public static final String PLAYER_STREAMING_BUFFERING_HIGH_WATERMARK =
            "player.streaming.buffer.highWaterMark";
    public static final String PLAYER_STREAMING_BUFFERING_LOW_WATERMARK =
            "player.streaming.buffer.lowWaterMark";
    public static final String PLAYER_STREAMING_BANDWIDTH_STARTUP =
            "player.streaming.bandwidth.startup";
    public static final String PLAYER_STREAMING_BANDWIDTH_MIN =
            "player.streaming.bandwidth.min";
    public static final String PLAYER_STREAMING_BANDWIDTH_MAX =
            "player.streaming.bandwidth.max";
    public static final String PLAYER_STREAMING_BANDWIDTH_ESTIMATION_WEIGHT =
            "player.streamimg.bandwidth.estimationWeight";
    public static final String PLAYER_STREAMING_HLS_START_FROM_FIRST_STREAM =
            "player.streaming.hlsStartFromFirstStream";
    public static final String PLAYER_STREAMING_HLS_MATCH_VARIANT_STREAM_BY_PTS =
            "player.streaming.hlsMatchVariantStreamByPTS";
    public static final String PLAYER_STREAMING_HLS_DOWNLOAD_WHOLE_SEGMENT =
            "player.streaming.hlsDownloadWholeSegment";
    public static final String PLAYER_STREAMING_LIVE_STARTUP_DELAY =
            "player.streaming.liveStartupDelay";
    public static final String PLAYER_STREAMING_SMOOTH_BANDWIDTH_INCREMENT =
            "player.streaming.bandwidth.smoothIncrement";
    public static final String PLAYER_STREAMING_RANDOM_BANDWIDTH =
            "player.streaming.randomBandwidth";
    public static final String PLAYER_STREAMING_CHANGE_REPRESENTATION_IMMEDIATELY =
            "player.streaming.changeRepresentationImmediately";
    public static final String PLAYER_STREAMING_NEW_HLS_ENGINE =
            "player.streaming.newHlsEngine";
    public static final String PLAYER_STREAMING_KEEP_LIVE_POINT =
            "player.streaming.keepLivePoint";
    /**
     * These keys reuse Android system property names as configuration keys.
     */
    public static final String DEVICE_MODEL = "ro.product.model";

    public static final String DEVICE_CPU_ABI= "ro.product.cpu.abi";
    public static final String DEVICE_CPU_ABI2= "ro.product.cpu.abi2";
    public static final String DEVICE_PROCESSOR = "ro.product.processor";
    public static final String DEVICE_PLATFORM = "ro.board.platform";

    public static final String DEVICE_NAME = "ro.product.name";
    public static final String DEVICE_SDK = "ro.build.version.sdk";
    public static final String DEVICE_5_1_CHANNEL_OUTPUT_ENABLED = "player.51chOutputEnabled";

    public static final String SOFTWARE_BUILD_REVISION = "software.build.revision";
    public static final String SOFTWARE_BUILD_DATETIME = "software.build.datetime";

    /**
     * These keys are hidden from outside callers; the DRM_INTERNAL ones are reachable only within
     * com.lantalia.mediaplayer.
     */
    private static final String DEBUG_LOG_UNHIDE_URL = "debug.log.unhide_url";
    public static final String DEBUG_LOG_STATUS_REPORT_ENABLE_EVENT_LOG =
            "debug.log.status_report.enable_evnet_log";

    private static final String DEBUG_ENABLE_DEBUG_BRIDGE = "debug.enableDebugBridge";

    private static final String PLAYER_ENABLE_VIDEO_TRACK_SELECT = "player.enableVideoTrackSelect";

    static final String DRM_INTERNAL_CUSTOM_DATA = "drm.internal.customData";

    static final String DRM_INTERNAL_KEY_REQUEST_URL = "drm.internal.keyRequestUrl";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static Configuration gInstance = null;

    /**
     * The unsynchronized first check avoids locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each building an instance and
     * running native_setup.
     */
    public static Configuration getInstance() {
        if (gInstance == null) {
            synchronized (Configuration.class) {
                if (gInstance == null) {
                    gInstance = new Configuration();
                }
            }
        }
        return gInstance;
    }

    static {
        // shared lib load..
        String[] offloadClasses = {
            "com.lantalia.mediaplayer.MediaPlayer",
            "com.lantalia.audioplayer.AudioPlayer"
        };
        // Names are tried in order and the first class that loads wins, so MediaPlayer is
        // preferred when both are present; a missing class is skipped.
        Class<?> sharedLibClass = null;
        for (int i=0; i<offloadClasses.length; ++i) {
            try {
                sharedLibClass = Class.forName(offloadClasses[i]);
                break;
            } catch (ClassNotFoundException e) {
                // left intentionally blank
            }
        }
        // With neither class present, class initialization fails with UnsatisfiedLinkError, and
        // every later use of Configuration fails as well.
        if (sharedLibClass == null)
            throw new UnsatisfiedLinkError("Configuration is not found");

        try {
            // loadLibrary must be a public static no-argument method, since it is invoked with a
            // null receiver; a failure here is only logged, and native_init below still runs.
            Method method = sharedLibClass.getMethod("loadLibrary");
            method.invoke(null);
         } catch (Exception e) {
            MediaLog.w(TAG, e.toString());
            e.printStackTrace();
        }
        native_init();
        // Leaves the singleton unset so that the first getInstance call builds it after
        // native_init has run.
        gInstance = null;
    }

    /**
     * Private, so instances come only from getInstance; each one runs native_setup once, paired
     * with native_release in finalize.
     */
    private Configuration()
    {
        native_setup();
    }

    public native String get(String key);
    public native void set(String key, String val);

    /**
     * Stores "yes" or "no", which getBool reads back as true or false and getInt reads back as 1
     * or 0.
     */
    public void setBool(String key, boolean val) {
        set(key, (val) ? "yes" : "no");
    }

    /**
     * An empty stored string means unset and returns defaultValue. Any other value returns true
     * only for yes, y, true, t or 1, ignoring case, so "Yes" gives true while "no", "2" or "on"
     * give false whatever the default. A null from get would throw NullPointerException at equals.
     */
    public boolean getBool(String key, boolean defaultValue) {
        String val = get(key);
        if (!val.equals("")) {
            val = val.toLowerCase(Locale.US);
            defaultValue = val.equals("yes") || val.equals("y") ||
                           val.equals("true") || val.equals("t") ||
                           val.equals("1");
        }
        return defaultValue;
    }

    public void setInt(String key, int val) {
        set(key, Integer.toString(val));
    }

    /**
     * Empty means unset and returns defaultValue. The boolean words map to 1 or 0 ("TRUE"
     * lowercases to "true" and gives 1). Anything else goes to Integer.parseInt, so "42" gives 42,
     * while "abc" or "1.5" throws NumberFormatException instead of falling back to the default.
     */
    public int getInt(String key, int defaultValue) {
        String val = get(key);
        if (!val.equals("")) {
            val = val.toLowerCase(Locale.US);
            if (val.equals("yes") || val.equals("y") ||
                val.equals("true") || val.equals("t")) {
                defaultValue = 1;
            } else if (val.equals("no") || val.equals("n") ||
                       val.equals("false") || val.equals("f")) {
                defaultValue = 0;
            } else {
                defaultValue = Integer.parseInt(val);
            }
        }
        return defaultValue;
    }

    /**
     * Joins the values into one stored string with a newline between entries, so {"a", "b"}
     * becomes a and b separated by a newline. A null or empty array stores the empty string, which
     * the getters treat as unset.
     */
    public void set(String key, String[] values) {
        StringBuffer newValues = new StringBuffer();

        if (values == null || values.length == 0) {
            set(key, "");
            return;
        }

        for (int i=0; i<values.length; ++i) {
            String v = values[i];
            if (i != 0)
                newValues.append("\n");
            // A null element throws before set is called, so the key keeps its previous value.
            if (v == null)
                throw new NullPointerException("value #" + i + " is null");
            newValues.append(v);
        }

        set(key, newValues.toString());
    }

    private native static void native_init();
    private native void native_setup();
    private native void native_release();
    private native void dump();

    /**
     * Releases the native state paired with native_setup when the garbage collector finalizes this
     * instance.
     */
    @Override
    protected void finalize() {
        native_release();
    }
}
