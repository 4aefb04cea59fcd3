package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.conviva.ConvivaStreamerProxy;
import com.lantalia.mediaplayer.conviva.ConvivaImpl;
import com.lantalia.playready.Agent;
import com.lantalia.playready.DeviceRegistrator;
import com.lantalia.playready.HttpClient;
import com.lantalia.playready.LibraryLoader;
import com.lantalia.playready.LicenseRequest;
import com.lantalia.playready.MediaLicense;
import com.lantalia.playready.ProtectionData;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import com.lantalia.playready.DrmError;
import com.lantalia.playready.DrmException;
import com.lantalia.playready.PlayReadyProtectionData;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.TimerTask;

/**
 * MediaPlayer class can be used to control playback of audio/video files and
 * streams.
 *
 * <p>
 * MediaPlayer is not thread-safe. Creation of and all access to player
 * instances should be on the same thread. If registered,
 * notifications/callbacks from native code will be posted on the looper of the
 * thread which created the player, or on the main UI thread if that thread has
 * no looper.
 */
public class MediaPlayer {
    private final static String TAG = "MediaPlayer";

    static boolean mLibLoaded = false;

    static {
        loadLibrary();
    }

    /**
     * Idempotent through mLibLoaded, but the flag is not synchronized. The flag is set only after
     * native_init succeeds, so a failed load is retried on the next call.
     */
    public static void loadLibrary() {
        if (mLibLoaded)	return;
        final String model = Build.CPU_ABI;
        // The codec libraries are loaded only on ARM ABIs, and each failure is swallowed, so a
        // missing codec library does not prevent the player from loading.
        if (model.toLowerCase(Locale.US).startsWith("armeabi")) {
            try {
                System.loadLibrary("dolby_ac3");
            } catch (final Throwable thr) {
            }
            try {
                System.loadLibrary("dolby_ac4");
            } catch (final Throwable thr) {
            }
            try {
                System.loadLibrary("fraunhofer_aac");
            } catch (final Throwable thr) {
            }
            try {
                System.loadLibrary("ittiam_hevc");
            } catch (final Throwable thr) {
            }
            try {
                System.loadLibrary("hevc_core");
            } catch (final Throwable thr) {
            }
        }

        final int osVer = Build.VERSION.SDK_INT;
        // A DRM library failure is only logged; playback of clear content can still continue.
        try {
        	LibraryLoader.loadLibrary();
        }
        catch (final Exception e) {
        	Log.i(TAG, "couldn't load DRM" + e.toString());
        }
    	// Exactly one player library is picked per API level. Below API 8 none is loaded, yet
    	// native_init is still called below.
    	if (osVer == 8) // 2.2.*
    	{
    		System.loadLibrary("inimedia_f");
    	}
    	else if (osVer == 9 || osVer == 10) // 2.3.* 2.3.3 - 2.3.7
    	{
    		System.loadLibrary("inimedia_g");
    	}
    	else if (osVer == 11 || osVer == 12 || osVer == 13) // 3.0.* 3.1 3.2
    	{
    		System.loadLibrary("inimedia_h");
    	}
    	else if (osVer == 14 || osVer == 15) // 4.0.* 4.0.3 - 4.0.4
    	{
    		System.loadLibrary("inimedia_i");
    	}
    	else if (osVer == 16 || osVer == 17) // 4.1.* 4.2.*
    	{
    		System.loadLibrary("inimedia_j");
    	}
    	else if (osVer == 18) // 4.3.*
    	{
    		System.loadLibrary("inimedia_j2");
    	}
    	else if (osVer == 19 || osVer == 20) // 4.4.*, 4.4W.*
    	{
    		System.loadLibrary("inimedia_k");
    	}
    	else if (osVer >= 21) // 5.0 and later
    	{
    		System.loadLibrary("inimedia_l");
    	}
    	else
    	{
    		Log.w(TAG, "unsupported sdk version " + osVer);
    	}
        // Must run after the player library is loaded. With no library for this API level, it
        // fails with an UnsatisfiedLinkError.
        native_init();
        MediaLog.d(TAG, "Successfully loaded");
        mLibLoaded = true;
    }

    int mNativeContext; // accessed by native methods
    private int mListenerContext; // accessed by native methods
    SurfaceHolder mSurfaceHolder;
    private EventHandler mEventHandler;
    private PowerManager.WakeLock mWakeLock = null;
    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;
    private Surface mSurface;
    private TimedTextTask mTimedTextTask = null;
    private Timer mTimer = null;
    private DisplayRouteManager mDisplayManager = null;
    MediaLicense mCurrnetBoundLicense = null;

    private List<TrackInfo> mInternalTracks = new ArrayList<TrackInfo>();
    private int mNativeSurfaceTexture;  // accessed by native methods
    boolean mUseSoftwareRenderer;

    public static final boolean APPLY_METADATA_FILTER = true;
    public static final boolean BYPASS_METADATA_FILTER = false;

    public static final boolean METADATA_ALL = false;
    public static final boolean METADATA_UPDATE_ONLY = true;

    StatusReporter mStatusReporter;
    private ConvivaImpl mConviva;
    /*
     * Context flags
     * @see {@link #getConvivaStreamerProxy(String, String, int)}
     */
    /**
     * Turn on the Conviva debug log. The debug log will show the messages from Conviva library.
     */
    public static final int CONVIVA_DEBUG_LOG = 0x1;

    /**
     * Initialize Conviva library in standalone mode. {@link #getConvivaStreamerProxy(String, String, int)} must be called
     * to retrieve {@link com.conviva.ConvivaStreamerProxy} object before any calls to {@link #setDataSource(String)}
     */
    public static final int CONVIVA_INIT_STANDALONE = 0x1000; // 1 << 12

    DisplayRouteManager.Listener mDisplayRouteListener = new DisplayRouteManager.Listener() {
        @Override
        public void onExternalDisplayChanged(DisplayRouteManager drm) {
            String type = drm.getDisplayType();
            Configuration.getInstance().set("display.activeType", type);
            final Parcel p = Parcel.obtain();
            try {
                // The etv.changed request is sent only for API levels 16 and 17. On other levels
                // the display type is still stored in Configuration.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    final String itTypeName = "com.lantalia.mediaplayer.HDIT";
                    p.writeInt(500); // FILTER_REQUEST_SPECIFIED
                    p.writeInt(3);  // OPERATION_TEST
                    // The parcel has no interface token and is reused as its own reply. invoke
                    // rewinds it before returning, so the recycle in finally stays valid.
                    p.writeString(String.format(Locale.US, "event=etv.changed&"
                            + "type=evt&"
                            + "type=%s&"
                            + "designated-type=%s", itTypeName, itTypeName));
                    invoke(p, p);
                }
            } catch (final RuntimeException e) {
                MediaLog.w(TAG, "fail to notify etv.changed");
            } finally {
                if (p != null) {
                    p.recycle();
                }
            }
        }
    };

    private final static String IMEDIA_PLAYER = "android.media.IMediaPlayer";

    private final static int MEDIA_NOP = 0; // interface test message
    private final static int MEDIA_PREPARED = 1;
    private final static int MEDIA_PLAYBACK_COMPLETE = 2;
    private final static int MEDIA_BUFFERING_UPDATE = 3;
    private final static int MEDIA_SEEK_COMPLETE = 4;
    private final static int MEDIA_SET_VIDEO_SIZE = 5;
    private final static int MEDIA_TIMED_TEXT = 99;
    private final static int MEDIA_ERROR = 100;
    private final static int MEDIA_INFO = 200;
    private final static int MEDIA_STATUS_REPORT = 1101;
    private final static int MEDIA_SPARSE_OBJECT = 1102;
    private final static int MEDIA_LICENSE_REQUEST_MESSAGE = 1110;

    public static final String MEDIA_MIMETYPE_TEXT_ASS = "application/x-ass";
    public static final String MEDIA_MIMETYPE_TEXT_SMI = "application/smil";
    public static final String MEDIA_MIMETYPE_TEXT_SUBRIP = "application/x-subrip";
    public static final String MEDIA_MIMETYPE_TEXT_TTML = "application/ttml+xml";
    public static final String MEDIA_MIMETYPE_TEXT_WEBVTT = "text/vtt";

    /**
     * Unspecified media player error.
     *
     * @see MediaPlayer.OnErrorListener
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_PLAYREADY_DRM = 10000;
    public static final int MEDIA_ERROR_DRM_PREPARATION = 10010;
    public static final int MEDIA_ERROR_DRM_LICENSE_TEST = 10011;
    public static final int MEDIA_ERROR_DRM_LICENSE_REQUEST_GENERATION = 10012;
    public static final int MEDIA_ERROR_DRM_LICENSE_TRANSACTION = 10013;
    public static final int MEDIA_ERROR_DRM_LICENSE_RESPONSE_PROCESS = 10014;
    public static final int MEDIA_ERROR_DRM_WEBINITIATOR_TRANSACTION = 10015;
    public static final int MEDIA_ERROR_DRM_WEBINITIATOR_RESPONSE_PROCESS = 10016;

    public static final int MEDIA_ERROR_CODEC = 201;
    /**
     * Media server died. In this case, the application must release the
     * MediaPlayer object and instantiate a new one.
     *
     * @see MediaPlayer.OnErrorListener
     */
    public static final int MEDIA_ERROR_SERVER_DIED = 100;

    /**
     * The video is streamed and its container is not valid for progressive
     * playback i.e the video's index (e.g moov atom) is not at the start of the
     * file.
     *
     * @see MediaPlayer.OnErrorListener
     */
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    /**
     * Unknown info.
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;

    /**
     * The player just pushed the very first video frame for rendering.
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /**
     * The video is too complex for the decoder: it can't decode frames fast
     * enough. Possibly only the audio plays fine at this stage.
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    /**
     * MediaPlayer is temporarily pausing playback internally in order to buffer
     * more data.
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;

    /**
     * MediaPlayer is resuming playback after filling buffers.
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * Bad interleaving means that a media has been improperly interleaved or not
     * interleaved at all, e.g has all the video samples first then all the
     * audio ones. Video is playing but a lot of disk seek may be happening.
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

    /**
     * The media cannot be seeked (e.g live stream)
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

    /**
     * A new set of metadata is available.
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    private final static int MEDIA_INFO_LANTALIA_CUSTOM_BASE = 100000;

    /**
     * The timed text track has changed.
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_TIMEDTEXT_TRACK_CHANGED = MEDIA_INFO_LANTALIA_CUSTOM_BASE + 1;

    private final static int MEDIA_INFO_WARN = MEDIA_INFO_LANTALIA_CUSTOM_BASE + 200;
    public static final int MEDIA_INFO_TIMEDTEXT_ERROR = MEDIA_INFO_WARN + 1;

    /**
     * The current streaming bandwidth is changed.
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_CURRENT_STREAMING_BANDWIDTH = MEDIA_INFO_LANTALIA_CUSTOM_BASE + 103;

    /**
     * The current bit rate of playing media is changed.
     * onStatusNotification has to be invoked to obtain the playing bit rate.
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_CURRENT_PLAYING_BANDWIDTH = MEDIA_INFO_LANTALIA_CUSTOM_BASE + 104;

    /**
     * License acquisition has started.
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_DRM_LICENSE_ACQUISITION_START = MEDIA_INFO_LANTALIA_CUSTOM_BASE + 131;

    public static final int MEDIA_INFO_DRM_LICENSE_ACQUISITION_END = MEDIA_INFO_LANTALIA_CUSTOM_BASE + 132;
    public static final int MEDIA_INFO_DRM_WEBINITIATOR_ACQUISITION_START = MEDIA_INFO_LANTALIA_CUSTOM_BASE + 133;
    public static final int MEDIA_INFO_DRM_WEBINITIATOR_ACQUISITION_END = MEDIA_INFO_LANTALIA_CUSTOM_BASE + 134;
    private final static int MEDIA_INFO_DRM_LICENSE = MEDIA_INFO_LANTALIA_CUSTOM_BASE + 138;

    private final static int MEDIA_INFO_VENDOR_CUSTOM_BASE = 110000;

    
    /**
     * The data source type is simple like audio/mpeg, video/x-matroska ...
     *
     * @see MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_SIMPLE_MEDIA_FORMAT = MEDIA_INFO_VENDOR_CUSTOM_BASE + 1;

    /**
     * Playback is running.
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_PLAYING = 1;

    /**
     * Playback is paused.
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_PAUSED = 2;

    /**
     * Playback is stopped.
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_STOPPED = 3;

    /**
     * Unspecified data
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_UNKNOWN = 10;

    /**
     * Error occurred while playback, contents of this type data is the same as the arg1 of onError.
     * In other words, this is the same notification as onError. To clarify all the notifications
     * will be included in one(onStatusNotification) callback.
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_ERROR = 11;

    /**
     * String type URI. The format is same as the string type argument of
     * {@link #setDataSource(String)}
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_DATA_SOURCE_URI = 100;

    public static final int MEDIA_SR_IS_LIVE = 101;

    /**
     * Playback position of current playing media. Unit is millisecond.
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_PLAYHEAD_TIME_MS = 102;

    /**
     * Summary of current playing rendered video frame rates. This value is the average of previous
     * video frame rates during last 1 second. Unit is fps.
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_RENDERED_FRAME_RATE = 103;

    /**
     * Bandwidth of the streaming. Unit is bps.
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_BANDWIDTH = 114;

    /**
     * Total voluntarily dropped(VSYNC over) video frames.
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_DROPPED_FRAME = 104;

    /**
     * Buffer size for first playback position. Unit is millisecond.
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_STARTING_BUFFER_LENGTH_MS = 105;

    /**
     * Minimum buffer size to start playback seek. Unit is millisecond.
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_MIN_BUFFER_LENGTH_MS = 106;

    /**
     * Current playing buffer size. Unit is millisecond.
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_BUFFERING_LENGTH_MS = 107;

    /**
     * Duration of the media. Unit is millisecond
     * 
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_DURATION_MS = 51;

    /**
     * CPU usage of the process in which the player is running. Unit is percentage
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_CPU_PERCENT = 110;

    /**
     * Memory usage of the system. Unit is percentage
     *
     * @see MediaPlayer.OnStatusNotificationListener
     */
    public static final int MEDIA_SR_MEMORY_PERCENT = 111;

    public static final int MEDIA_SR_BUFFERING_STATUS_CHANGE = 120;

    /**
     * Interface definition of a callback to be invoked when playback of a media
     * source has completed.
     */
    public interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached during
         * playback.
         *
         * @param mp
         *            the MediaPlayer that reached the end of the file
         */
        void onCompletion(MediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked indicating buffering
     * status of a media resource being streamed over the network.
     */
    public interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream received through
         * progressive HTTP download. The received buffering percentage
         * indicates how much of the content has been buffered or played. For
         * example a buffering update of 80 percent when half the content has
         * already been played indicates that the next 30 percent of the content
         * to play has been buffered.
         *
         * @param mp
         *            the MediaPlayer the update pertains to
         * @param percent
         *            the percentage (0-100) of the content that has been
         *            buffered or played thus far
         */
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    /**
     * Interface definition of a callback to be invoked indicating the
     * completion of a seek operation.
     */
    public interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp
         *            the MediaPlayer that issued the seek operation
         */
        public void onSeekComplete(MediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked when the video size is
     * first known or updated
     */
    public interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size
         *
         * The video size (width and height) could be 0 if there was no video,
         * no display surface was set, or the value was not determined yet.
         *
         * @param mp
         *            the MediaPlayer associated with this callback
         * @param width
         *            the width of the video
         * @param height
         *            the height of the video
         */
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    /**
     * Interface definition of a callback to be invoked when a timed text is
     * available for display.
     */
    public interface OnTimedTextListener {
        /**
         * Called to indicate an avaliable timed text
         *
         * @param mp
         *            the MediaPlayer associated with this callback
         * @param text
         *            the timed text sample which contains the text
         *            needed to be displayed and the display format.
         */
        public void onTimedText(MediaPlayer mp, TimedText text);
    }

    /**
     * Interface definition of a callback to be invoked when a sparse object
     * is notified.
     */
    public interface OnSparseObjectListener {
        /**
         * Called to notify a sparse object
         *
         * @param mp
         *            the MediaPlayer associated with this callback
         * @param object
         *            a notified object
         */
        public void onSparseObject(MediaPlayer mp, Object object);
    }

    /**
     * Interface definition of a callback to be invoked when a license request
     * message is received
     */
    @Deprecated
    public interface OnLicenseRequestMessageListener {
        /**
         * Called when a license request message is received.
         *
         * @param mp
         *            the MediaPlayer associated with this callback
         * @param message
         *            the license request message
         * @see MediaPlayer.acquireLicense()
         */
        public void onLicenseRequestMessage(MediaPlayer mp, LicenseRequestMessage message);
    }

    /**
     * Interface definition of a callback to be invoked when a license request
     * message is received
     */
    public interface OnLicenseRequestListener {
        /**
         * Called when a license request is received.
         *
         * @param mp
         *            the MediaPlayer associated with this callback
         * @param request
         *            the license request
         * @see MediaPlayer.acquireLicense()
         */
        public void onLicenseRequest(MediaPlayer mp, LicenseRequest request);
    }

    /**
     * Interface definition of a callback to be invoked when there
     * has been an error during an asynchronous operation (other errors
     * will throw exceptions at method call time).
     */
    public interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param mp
         *            the MediaPlayer the error pertains to
         * @param what
         *            the type of error that has occurred:
         *            <ul>
         *            <li>{@link #MEDIA_ERROR_UNKNOWN}
         *            <li>{@link #MEDIA_ERROR_SERVER_DIED}
         *            </ul>
         * @param extra
         *            an extra code, specific to the error. Typically
         *            implementation dependant.
         * @return True if the method handled the error, false if it didn't.
         *         Returning false, or not having an OnErrorListener at all,
         *         will cause the OnCompletionListener to be called.
         */
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    public interface OnInfoListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp
         *            the MediaPlayer the info pertains to.
         * @param what
         *            the type of info or warning.
         *            <ul>
         *            <li>{@link #MEDIA_INFO_VIDEO_RENDERING_START}
         *            <li>{@link #MEDIA_INFO_VIDEO_TRACK_LAGGING}
         *            <li>{@link #MEDIA_INFO_BUFFERING_START}
         *            <li>{@link #MEDIA_INFO_BUFFERING_END}
         *            <li>{@link #MEDIA_INFO_BAD_INTERLEAVING}
         *            <li>{@link #MEDIA_INFO_NOT_SEEKABLE}
         *            <li>{@link #MEDIA_INFO_METADATA_UPDATE}
         *            <li>{@link #MEDIA_INFO_CURRENT_STREAMING_BANDWIDTH}
         *            <li>{@link #MEDIA_INFO_CURRENT_PLAYING_BANDWIDTH}
         *            <li>{@link #MEDIA_INFO_DRM_LICENSE_ACQUISITION_START}
         *            <li>{@link #MEDIA_INFO_UNKNOWN}
         *            </ul>
         * @param extra
         *            an extra code, specific to the info. Typically
         *            implementation dependant.
         * @return True if the method handled the info, false if it didn't.
         *         Returning false, or not having an OnInfoListener at all, will
         *         cause the info to be discarded.
         */
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    public interface OnStatusNotificationListener {
        /**
         * Called to periodically notify a on playback status.
         *
         * @param mp
         *            the MediaPlayer the status pertains to
         * @param what
         *            the type of status
         */
        public void onStatusNotification(MediaPlayer mp, int what);
    }

    /**
     * Interface definition of a callback to be invoked when a acquiring
     * license is finished.
     */
    public interface OnLicenseAcquiredListener {
        /**
         * Error 0 means success; infoObject is a LicenseAcquisitionError or null.
         */
        public void	onLicenseAcquired(int error, int extra, Object infoObject);
    }

    /**
     * @deprecated an internal interface of {@link OnLicenseAcquiredListener}
     */
    @Deprecated
    public interface DRMAsyncProcessListener {
	@Deprecated
    public void	onAsyncProcessDone(int error, int extra, Object infoObject);
    }

    /**
     * Default constructor. Consider using one of the create() methods for
     * synchronously instantiating a MediaPlayer from a Uri or resource.
     * <p>
     * When done with the MediaPlayer, you should call {@link #release()}, to
     * free the resources. If not released, too many MediaPlayer instances may
     * result in an exception.
     * </p>
     */
    public MediaPlayer() {
        // The handler is bound to the creating thread's looper when it has one, otherwise to the
        // main looper. This is the thread on which every listener runs.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        /*
         * Native setup requires a weak reference to our object. It's easier to
         * create it here than in C++.
         */
        native_setup(new WeakReference<MediaPlayer>(this));
        (new EventProxy(this)).start();
        mTimer = new Timer();
        mStatusReporter = new StatusReporter();
        // The return value is discarded; the call enables logging and, per its contract, clears
        // any errors left over from before.
        getErrorLogs(true);
    }

    /**
     * Create request parcel which can be passed to {@link #invoke} for a
     * MediaPlayer.
     */
    public Parcel newRequest() {
        final Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(IMEDIA_PLAYER);
        return parcel;
    }

    /**
     * Invoke a generic method on the MediaPlayer instance.
     *
     * @param request
     *            Parcel with the data for the extension. The caller must use
     *            {@link #newRequest()} to get one.
     * @param reply
     *            Output parcel containing the result. Cannot be null.
     * @return The status code.
     */
    public int invoke(final Parcel request, final Parcel reply) {
        final int retcode = native_invoke(request, reply);
        reply.setDataPosition(0);
        return retcode;
    }

    /**
     * Sets the {@link SurfaceHolder} to use for displaying the video portion of
     * the media.
     *
     * Either a surface holder or surface must be set if a display or video
     * sink is needed. Not calling this method or {@link #setSurface(Surface)}
     * when playing back a video will result in only the audio track being
     * played. A null surface holder or surface will result in only the audio
     * track being played.
     *
     * @param sh
     *            the SurfaceHolder to use for video display
     */
    public void setDisplay(final SurfaceHolder sh) {
        final Configuration conf = Configuration.getInstance();
        // The setFormat(1) and setType(0) override applies only to API 9 or 10 on the "omap4"
        // platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD || Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
        	final String platformName = conf.get("ro.board.platform");
        	if (sh != null && platformName != null && platformName.equals("omap4")) {
        		sh.setFormat(1);
        		sh.setType(0);
        	}
        }

        final String useSoftwareRenderer = conf
                .get("player.useSoftwareRenderer");
        // The flag is reread from Configuration on every setDisplay call, and only the exact value
        // "yes" turns it on. It decides the extra onPrepared in the event handler.
        if (useSoftwareRenderer != null && useSoftwareRenderer.equals("yes")) {
            mUseSoftwareRenderer = true;
        } else {
            mUseSoftwareRenderer = false;
        }

        mSurfaceHolder = sh;
        if (sh != null) {
            mSurface = sh.getSurface();
        } else {
            mSurface = null;
        }
        _setVideoSurface(mSurface);
        updateSurfaceScreenOn();
    }

    /**
     * Sets the {@link Surface} to be used as the sink for the video portion of
     * the media. This is similar to {@link #setDisplay(SurfaceHolder)}, but
     * does not support {@link #setScreenOnWhilePlaying(boolean)}. Setting a
     * Surface will un-set any Surface or SurfaceHolder that was previously set.
     * A null surface will result in only the audio track being played.
     *
     * @param surface
     *            The {@link Surface} to be used for the video portion of the
     *            media.
     */
    public void setSurface(final Surface surface) {
        // Clearing the holder means keep-screen-on can no longer be applied; updateSurfaceScreenOn
        // then has no effect.
        mSurfaceHolder = null;
        mSurface = surface;
        _setVideoSurface(mSurface);
        updateSurfaceScreenOn();
    }

    /**
     * Convenience method to create a MediaPlayer for a given Uri. On success,
     * {@link #prepare()} will already have been called and must not be called
     * again.
     * <p>
     * When done with the MediaPlayer, you should call {@link #release()}, to
     * free the resources. If not released, too many MediaPlayer instances will
     * result in an exception.
     * </p>
     *
     * @param context
     *            the Context to use
     * @param uri
     *            the Uri from which to get the datasource
     * @return a MediaPlayer object, or null if creation failed
     */
    public static MediaPlayer create(final Context context, final Uri uri) {
        return create(context, uri, null);
    }

    /**
     * Convenience method to create a MediaPlayer for a given Uri. On success,
     * {@link #prepare()} will already have been called and must not be called
     * again.
     * <p>
     * When done with the MediaPlayer, you should call {@link #release()}, to
     * free the resources. If not released, too many MediaPlayer instances will
     * result in an exception.
     * </p>
     *
     * @param context
     *            the Context to use
     * @param uri
     *            the Uri from which to get the datasource
     * @param holder
     *            the SurfaceHolder to use for displaying the video
     * @return a MediaPlayer object, or null if creation failed
     */
    public static MediaPlayer create(final Context context, final Uri uri, final SurfaceHolder holder) {

        try {
            final MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(context, uri);
            if (holder != null) {
                mp.setDisplay(holder);
            }
            mp.prepare();
            return mp;
        } catch (final IOException ex) {
            MediaLog.d(TAG, "create failed:", ex);
            // fall through
        } catch (final IllegalArgumentException ex) {
            MediaLog.d(TAG, "create failed:", ex);
            // fall through
        } catch (final SecurityException ex) {
            MediaLog.d(TAG, "create failed:", ex);
            // fall through
        }

        return null;
    }

    /**
     * Convenience method to create a MediaPlayer for a given resource id. On
     * success, {@link #prepare()} will already have been called and must not be
     * called again.
     * <p>
     * When done with the MediaPlayer, you should call {@link #release()}, to
     * free the resources. If not released, too many MediaPlayer instances will
     * result in an exception.
     * </p>
     *
     * @param context
     *            the Context to use
     * @param resid
     *            the raw resource id (<var>R.raw.<i>id</i></var>) for the
     *            resource to use as the datasource
     * @return a MediaPlayer object, or null if creation failed
     */
    public static MediaPlayer create(final Context context, final int resid) {
        try {
            final AssetFileDescriptor afd = context.getResources()
                    .openRawResourceFd(resid);
            // A null descriptor returns null before any player is created, so nothing is left to
            // release.
            if (afd == null)
                return null;

            final MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            // Closed right after setDataSource, because the FileDescriptor contract allows closing
            // as soon as that call returns.
            afd.close();
            mp.prepare();
            return mp;
        } catch (final IOException ex) {
            MediaLog.d(TAG, "create failed:", ex);
            // fall through
        } catch (final IllegalArgumentException ex) {
            MediaLog.d(TAG, "create failed:", ex);
            // fall through
        } catch (final SecurityException ex) {
            MediaLog.d(TAG, "create failed:", ex);
            // fall through
        }
        return null;
    }

    /**
     * Set a property for playback.
     *
     * @param key
     *            the configuration item key
     * @param value
     *            the configuration item value
     * @see #MediaPlayer.setDataSource(String path)
     */
    public void setDrmConfig(final String key, final String value) {
        Configuration.getInstance().set(key, value);
    }

    /**
     * Set a property for playback.
     *
     * @param key
     *            the configuration item key
     * @param values
     *            the configuration item values
     * @see #MediaPlayer.setDataSource(String path)
     */
    public void setDrmConfig(final String key, final String[] values) {
        Configuration.getInstance().set(key, values);
    }

    /**
     * Get a property of playback.
     *
     * @param key
     *            the configuration item key
     * @return the configuration value
     * @see #MediaPlayer.setDataSource(String path)
     */
    public String getDrmConfig(final String key) {
        return Configuration.getInstance().get(key);
    }

    /**
     * Sets the data source (file-path or http/rtsp URL) to use.
     *
     * @param context
     *            the Context to use when resolving the Uri
     * @param uri
     *            the Content URI of the data you want to play
     * @throws IllegalStateException
     *             if it is called in an invalid state
     */
    public void setDataSource(final Context context, final Uri uri) throws IOException {

        setDataSource(context, uri, null);
    }


    /**
     * Sets the data source as a content Uri.
     *
     * @param context
     *            the Context to use when resolving the Uri
     * @param uri
     *            the Content URI of the data you want to play
     * @throws IllegalStateException
     *             if it is called in an invalid state
     */
    public void setDataSource(final Context context, final Uri uri, Map<String, String> headers)
            throws IOException {
        // Device registration and user-agent setup happen only on this Context overload, not on
        // the String or FileDescriptor ones.
        DeviceRegistrator.getInstance().registerIfNecessary(context, Agent.getDefaultDrmPath(context));
        Agent.initUserAgent(context);
        initDisplayManager(context);
        mCurrnetBoundLicense = null;

        // The path in the media player may not be the real media path.
        // For example: http live streaming
        // The real media path is managed internally.
        final String scheme = uri.getScheme();
        // No scheme or a file scheme goes straight to the path form. The HLS rewrite and content
        // resolver are skipped, and any headers are dropped.
        if (scheme == null || scheme.equals("file")) {
            setDataSource(uri.getPath());
            return;
        }

        Uri replacedUri = uri;
        if (isHttpLiveStreamingUrl(uri)) {
            final boolean isHttps = uri.getScheme().equals("https");
            final String replacedUriString = isHttps ? uri.toString().replace("https://", "httpslive://") :
                    uri.toString().replace("http://", "httplive://");
            replacedUri = Uri.parse(replacedUriString);
        }
        AssetFileDescriptor fd = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            fd = resolver.openAssetFileDescriptor(replacedUri, "r");
            // A null descriptor returns without setting any data source, and there is no fallback
            // to the URL form below.
            if (fd == null) {
                return;
            }

            // Note: using getDeclaredLength so that our behavior is the same
            // as previous versions when the content provider is returning
            // a full file.
            if (fd.getDeclaredLength() < 0) {
                setDataSource(fd.getFileDescriptor());
            } else {
                setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
                        fd.getDeclaredLength());
            }
            return;
        } catch (final SecurityException ex) {
            // fall through
        } catch (final IOException ex) {
            // fall through
        } finally {
            if (fd != null) {
                fd.close();
            }
        }

        // Reached only when the resolver threw SecurityException or IOException, for example with
        // an http URL. The possibly rewritten URI is then passed to the native side as a string.
        setDataSource(replacedUri.toString(), headers);
    }

    /**
     * Sets the data sources a content Uri.
     *
     * @param context
     *            the Context to use when resolving the Uri
     * @param uris
     *            the array of Content URI of the data you want to play
     * @throws IllegalStateException
     *             if it is called in an invalid state
     */
    public void setDataSource(final Context context, final Uri[] uris) throws IOException {
        setDataSource(context, uris, null);
    }

    /**
     * Sets the data sources a content Uri.
     *
     * @param context
     *            the Context to use when resolving the Uri
     * @param uris
     *            the array of Content URI of the data you want to play
     * @param headers
     *            the array of headers from the data you want to play
     * @throws IllegalStateException
     *             if it is called in an invalid state
     */
    void setDataSource(final Context context, final Uri[] uris, final Map<String, String>[] headers) throws IOException {
        initDisplayManager(context);
        Agent.initUserAgent(context);
        mCurrnetBoundLicense = null;

        if (null == uris) {
            throw new NullPointerException();
        }

        // A single URI keeps its own data-source path, and its headers are ignored here. An empty
        // array sets no source at all.
        if (uris.length == 1) {
            setDataSource(context, uris[0], null);
        }

        if (uris.length > 1) {
            String data = "multisource:";
            for (Uri uri : uris) {
                data += "\n" + uri.toString();
            }
            setDataSource(data);
        }
    }

    /**
     * Sets the data source (MediaAsset to use. It can be a local file or a
     * URL. {@link #prepareAsync()} period.
     *
     * @param path
     *            the path of the file, or the http URL
     * @throws IllegalStateException
     *             if it is called in an invalid state
     *
     *             <p>
     *             When <code>path</code> refers to a local file, the file may
     *             actually be opened by a process other than the calling
     *             application. This implies that the pathname should be an
     *             absolute path (as any other process runs with unspecified
     *             current working directory), and that the pathname should
     *             reference a world-readable file.
     */
    public void setDataSource(final String path) {
    	checkIfRooted(null);
        reportUri(path);
        _setDataSource(path);
        // Manual license binding follows whether either license listener is registered when the
        // source is set.
        setManualBindEnabled(mOnLicenseRequestMessageListener != null || mOnLicenseRequestListener != null);
    }

    /**
     * Sets the data source (file-path or http/rtsp URL) to use.
     *
     * @param path
     *            the path of the file, or the http/rtsp URL of the stream you
     *            want to play
     * @param headers
     *            the headers associated with the http request for the stream
     *            you want to play
     * @throws IllegalStateException
     *             if it is called in an invalid state
     *
     *             <p>
     *             If <code>path</code> refers to a local file, the file may
     *             actually be opened by a process other than the calling
     *             application. This implies that the pathname should be an
     *             absolute path (as any other process runs with unspecified
     *             current working directory), and that the pathname should
     *             reference a world-readable file.
     */
    public void setDataSource(final String path, final Map<String, String> headers) {
    	checkIfRooted(null);
        reportUri(path);

        String[] keys = null;
        String[] values = null;

        // Headers are flattened into two parallel arrays in the map's iteration order; null
        // headers pass null arrays to the native side.
        if (headers != null) {
            keys = new String[headers.size()];
            values = new String[headers.size()];

            int i = 0;
            for (final Map.Entry<String, String> entry : headers.entrySet()) {
                keys[i] = entry.getKey();
                values[i] = entry.getValue();
                i += 1;
            }
        }
        _setDataSource(path, keys, values);
        setManualBindEnabled(mOnLicenseRequestMessageListener != null || mOnLicenseRequestListener != null);
    }

    /**
     * Sets the data source (FileDescriptor) to use. It is the caller's
     * responsibility to close the file descriptor. It is safe to do so as soon
     * as this call returns.
     *
     * @param fd
     *            the FileDescriptor for the file you want to play
     * @deprecated use {@link setDataSource(String)} instead
     * @throws IllegalStateException
     *             if it is called in an invalid state
     */
    @Deprecated
    public void setDataSource(final FileDescriptor fd) {
        // intentionally less than LONG_MAX
        setDataSource(fd, 0, 0x7ffffffffffffffL);
    }

    /**
     * Sets the data source (FileDescriptor) to use. It is the caller's
     * responsibility to close the file descriptor. It is safe to do so as soon
     * as this call returns.
     *
     * @param fd
     *            the FileDescriptor for the file you want to play
     * @param offset
     *            the offset into the file where the data to be played starts, in
     *            bytes
     * @param length
     *            the length in bytes of the data to be played
     * @throws IllegalStateException
     *             if it is called in an invalid state
     */
    @Deprecated
    public native void setDataSource(FileDescriptor fd, long offset, long length);

    /**
     * Prepares the player for playback, synchronously. After setting the
     * datasource and the display surface, you need to either call prepare() or
     * prepareAsync(). For streams, you should call prepareAsync(), which
     * returns immediately, rather than blocking until enough data has been
     * buffered.
     *
     * @throws IllegalStateException
     *             if it is called in an invalid state
     */
    public void prepare() {
        _prepare();
    }

    /**
     * Prepares the player for playback, asynchronously. After setting the
     * datasource and the display surface, you need to either call prepare() or
     * prepareAsync(). For streams, you should call prepareAsync(), which
     * returns immediately, rather than blocking until enough data has been
     * buffered.
     *
     * @throws IllegalStateException
     *             if it is called in an invalid state
     */
    public void prepareAsync() {
        prepareAsync(-1);
    }

    /**
     * Prepares the player for playback, asynchronously. After setting the
     * datasource and the display surface, you need to either call prepare() or
     * prepareAsync(). For streams, you should call prepareAsync(), which
     * returns immediately, rather than blocking until enough data has been
     * buffered.
     *
     * @throws IllegalStateException
     *             if it is called in an invalid state
     */
    public void prepareAsync(int bufferSizeSeconds) {
        _prepareAsync(bufferSizeSeconds);
    }

    /**
     * Starts or resumes playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had been
     * stopped, or never started before, playback will start at the beginning.
     *
     * @throws IllegalStateException
     *             if it is called in an invalid state
     */
    public void start() {
        stayAwake(true);
        _start();
    }

    /**
     * Stops playback after playback has been stopped or paused.
     *
     * @throws IllegalStateException
     *             if the internal player engine has not been initialized.
     */
    public void stop() {
        stayAwake(false);
        _stop();
    }

    /**
     * Pauses playback. Call start() to resume.
     *
     * @throws IllegalStateException
     *             if the internal player engine has not been initialized.
     */
    public void pause() {
        stayAwake(false);
        _pause();
    }

    /**
     * Set the low-level power management behavior for this MediaPlayer. This
     * can be used when the MediaPlayer is not playing through a SurfaceHolder
     * set with {@link #setDisplay(SurfaceHolder)} and thus can use the
     * high-level {@link #setScreenOnWhilePlaying(boolean)} feature.
     *
     * <p>
     * This function has the MediaPlayer access the low-level power manager
     * service to control the device's power usage while playing is occurring.
     * The parameter is a combination of
     * {@link android.os.PowerManager#PARTIAL_WAKE_LOCK},
     * {@link android.os.PowerManager#FULL_WAKE_LOCK}, or
     * {@link android.os.PowerManager#ON_AFTER_RELEASE}. Use of any of these
     * requires the {@link android.Manifest.permission#WAKE_LOCK} permission. The
     * desired wake mode is applied for the duration of playback ( {@link #start()} or
     * {@link #pause()} / {@link #stop()} ), and released on {@link #release()}.
     * <p>
     *
     * @param context
     *            the Context to use
     * @param mode
     *            the power/wake mode to set
     * @see android.os.PowerManager
     */
    public void setWakeMode(final Context context, final int mode) {
        boolean isHeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                isHeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE is always added to the caller's mode. Without reference counting, one
        // release() frees the lock however many times it was acquired.
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, MediaPlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        // A lock that was held before the mode change is re-acquired, so playback keeps the device
        // awake under the new mode.
        if (isHeld) {
            mWakeLock.acquire();
        }
    }

    /**
     * Control whether we should use the attached SurfaceHolder to keep the
     * screen on while video playback is occurring. This is the preferred method
     * over {@link #setWakeMode} where possible, since it doesn't require that
     * the application have permission for low-level wake lock access.
     *
     * @param screenOn
     *            Supply true to keep the screen on, false to allow it to turn
     *            off.
     */
    public void setScreenOnWhilePlaying(final boolean screenOn) {
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    final void stayAwake(final boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            // The screen is kept on only while both the caller's preference and the playing state
            // are set.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    /**
     * Returns the width of the video.
     *
     * @return the width of the video, or 0 if there is no video, no display
     *         surface was set, or the width has not been determined yet. The
     *         OnVideoSizeChangedListener can be registered via
     *         {@link #setOnVideoSizeChangedListener(OnVideoSizeChangedListener)}
     *         to provide a notification when the width is available.
     */
    public int getVideoWidth() {
        return _getVideoWidth();
    }

    /**
     * Returns the height of the video.
     *
     * @return the height of the video, or 0 if there is no video, no display
     *         surface was set, or the height has not been determined yet. The
     *         OnVideoSizeChangedListener can be registered via
     *         {@link #setOnVideoSizeChangedListener(OnVideoSizeChangedListener)}
     *         to provide a notification when the height is available.
     */
    public int getVideoHeight() {
        return _getVideoHeight();
    }

    /**
     * Checks whether the MediaPlayer is playing.
     *
     * @return true if currently playing, false otherwise
     */
    public boolean isPlaying() {
        return _isPlaying();
    }

    /**
     * Seeks to specified time position.
     *
     * @param msec
     *            the offset in milliseconds from the start to seek to
     * @throws IllegalStateException
     *             if the internal player engine has not been initialized
     */
    public void seekTo(final int msec) {
        _seekTo(msec);
    }

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    public int getCurrentPosition() {
        return _getCurrentPosition();
    }

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds, if no duration is available (for
     *         example, if streaming live content), -1 is returned.
     */
    public int getDuration() {
        return _getDuration();
    }

    final Hashtable<String, String> getText() {
        final Hashtable<String, String> textInfo = new Hashtable<String, String>();
        splitStringToHashtable(_getText(), textInfo);
        return textInfo;
    }

    /**
     * Gets the metadata of the media source.
     *
     * @param updateOnly
     *            Set to true, will contain only the fields that have been
     *            changed since the last getMetadata call. Set to false
     *            the metadata that's accessible by the player will be returned.
     * @param allMetadata
     *            Set to true to bypass the metadata filter, false to apply
     *            the filter set with setMetadataFilter.
     *
     * @see MediaPlayer.setMetadataFilter.
     *
     * @return <code>Metadata</code> contains the native media metadata,
     *         null on any parsing error.
     */
    public Metadata getMetadata(final boolean updateOnly, final boolean allMetadata) {
        final Parcel reply = Parcel.obtain();
        Metadata data = new Metadata();

        // Only a parse failure after a successful native call recycles the parcel here. On success
        // the Metadata object keeps it.
        if (!native_getMetadata(updateOnly, allMetadata, reply)) {
            reply.recycle();
            return null;
        }

        // Metadata takes over the parcel, don't recycle it unless
        // there is an error.
        if (!data.parse(reply)) {
            reply.recycle();
            return null;
        }
        return data;
    }

    /**
     * Set a filter for the metadata from the player. The supplied filter
     * specifies which metadata records will or will not be present in the
     * returned <code>Metadata</code> object. Both set can not contain the same
     * metadata number and they must not be empty at the same time.
     *
     * @param allow
     *            Is a set of metadata number to be returned in the Metadata
     *            container. Only metadata that is shown in this set will be
     *            returned. If this set is empty, all metadata are allowed to
     *            be placed into the next Metadata container.
     *
     * @param block
     *            Is a set of metadata number that should not be present in the
     *            next returned Metadata. The set is applied on top of what
     *            metadata of interest(allow) to return. If this set is empty
     *            then nothing is blocked from what has been specified in the
     *            allow set.
     *
     * @return BAD_VALUE if both allow and block are empty; INVALID_OPERATION
     *         if both allow and block specify the same field; OK if the set up
     *         is successful.
     */
    public int setMetadataFilter(final Set<Integer> allow, final Set<Integer> block) {
        final Parcel request = newRequest();
        // Reserves room for two int counts plus one int per set element. For example, with 2
        // allowed and 1 blocked entries: dataSize + 4*(1+2+1+1) = dataSize + 20 bytes. A null set
        // throws a NullPointerException.
        final int capacity = request.dataSize() + 4 *
                (1 + allow.size() + 1 + block.size());

        if (request.dataCapacity() < capacity) {
            request.setDataCapacity(capacity);
        }

        request.writeInt(allow.size());
        for(final Integer t: allow) {
            request.writeInt(t);
        }
        request.writeInt(block.size());
        for(final Integer t: block) {
            request.writeInt(t);
        }
        return native_setMetadataFilter(request);
    }

    /* parameter format is "key1=value1;key2=value2;key3=value3" */
    private static void splitStringToHashtable(final String list, final Hashtable<String,String> out) {
        // Entries without '=' are skipped. Only the first '=' splits, so values may contain '='. A
        // duplicate key keeps the last value, and a null list throws a NullPointerException.
        final String []parts = list.split(";");
        for(int i = 0; i < parts.length; ++i) {
        	final int equalsIndex = parts[i].indexOf('=');
            if (equalsIndex != -1) {
                out.put(parts[i].substring(0, equalsIndex), parts[i].substring(equalsIndex + 1));
            }
        }
    }

    /**
     * Retrieve name/language sets of audio track contained in the media
     * @return Hashtable which contains name/language tuple such as ('track 001', 'eng')
     */
    public Hashtable<String, String> getAudioTracksAndLanguages() {
        final Hashtable<String, String> result = new Hashtable<String, String>();
        // parameter format is "key1=value1;key2=value2;key3=value3"
        final String audioTracksAndLanguages = _getAudioTracksAndLanguages();

        if (null != audioTracksAndLanguages) {
            splitStringToHashtable(audioTracksAndLanguages, result);
        }

        return result;
    }

    /**
     * Set current audio track
     * @param track the audio track index
     */
    private void setAudioTrack(final int track) {
        _setAudioTrack(track);
    }

    public native void FMAS_setPreset(int presetId);

    public native void FMAS_setStrength(int strength);

    public native void FMAS_enableEQ(boolean enabled);

    public native void FMAS_setDistance(int distance);

    public native void FMAS_setSmartGain(int gain);

    public native void FMAS_setHeadphoneEQ(int type);

    public native void FMAS_setAngles(int[] angles, int size);

    public native void FMAS_setVSPMode(int mode);

    public native void FMAS_setDeviceSpeakerAngle(int angle);

    public native void FMAS_setTabletEQ();

    private native void FMAS_setExternalEQ(Object eq);

    /**
     * Releases resources associated with this MediaPlayer object. It is
     * considered good practice to call this method when you're done using the
     * MediaPlayer, in particular in case you're using other resources such as
     * direct buffers allocated from OpenGL textures. In any case the
     * MediaPlayer object will be finalized.
     */
    public void release() {
        stayAwake(false);
        updateSurfaceScreenOn();
        purgeTimedTextFromSchedule();
        if (null != mStatusReporter) {
            mStatusReporter.release();
            mStatusReporter = null;
        }
        // The timer is cancelled after the timed-text task is purged. Any later call that
        // schedules timed text fails on the null timer, so the player cannot be reused after
        // release.
        mTimer.cancel();
        mTimer = null;
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
        mDisplayRouteListener = null;
        if (mDisplayManager != null) {
            mDisplayManager.stop();
        }
        mDisplayManager = null;
        _release();
    }

    /**
     * Resets the MediaPlayer to its uninitialized state. After calling this
     * method, you will have to initialize it again by setting the data source
     * and calling prepare().
     */
    public void reset() {
        stayAwake(false);
        purgeTimedTextFromSchedule();
        _reset();
        // make sure none of the listeners get called anymore
        mEventHandler.removeCallbacksAndMessages(null);
        mCurrnetBoundLicense = null;
        getErrorLogs(true);
        mStatusReporter.reset();
        // Dropping the Conviva object makes the next getConvivaStreamerProxy call build a new one
        // with fresh arguments.
        mConviva = null;
    }

    /**
     * Suspends the MediaPlayer and release related resources. After calling
     * this method, property settings are not affected.
     *
     * <p>
     * A suspended MediaPlayer can not be <i>just</i> started. False
     * returned from {@link #resume()} indicates error. In this case, reset and
     * release method must be called then create from the beginning.
     * <p>
     *
     * @return true when player is successfully suspended, and false on
     *         illegal state or any failures.
     */
    public boolean suspend() {
        if (native_suspend_resume(true) >= 0) {
            stayAwake( false );
            mEventHandler.removeCallbacksAndMessages(null);
            return true;
        }
        return false;
    }

    /**
     * Resumes the MediaPlayer which is suspended.
     *
     * <p>
     * This method always fail on non-suspended player, but you won't need to
     * check the state of player.
     * <p>
     * If the method fails, the player should be fully reset as explained in the
     * suspension.
     *
     * @return true when player is successfully resumed, and false otherwise
     */
    public boolean resume() {
        if (native_suspend_resume(false) >= 0) {
            if (isPlaying()) {
                stayAwake( true );
            }
            return true;
        }

        return false;
    }

    /**
     * Checks whether the MediaPlayer is looping or non-looping.
     *
     * @return true if the MediaPlayer is currently looping, false otherwise
     */
    public boolean isLooping() {
        return _isLooping();
    }

    /**
     * Sets the volume on this player. This API is recommended for balancing the
     * output of audio streams within an application.
     *
     * @param leftVolume
     *            left volume scalar
     * @param rightVolume
     *            right volume scalar
     */
    public void setVolume(final float leftVolume, final float rightVolume) {
        _setVolume(leftVolume, rightVolume);
    }

    /**
     * Configures the player for Looping or non-looping. The default is
     * non-looping. When the loop is in a new state, if the player state is
     * playing, then the looping should start from the beginning. If the player
     * state is paused, then internally remember the loop state, the looping
     * should start from the beginning once player is started.
     *
     * @param looping
     *            whether to loop or not
     */
    public native void setLooping(boolean looping);

    /**
     * provide license response message
     *
     * @param message the license response message
     */
    public native void _setLicenseResponseMessage(final byte[] message);

    /**
     * provide license response message
     *
     * @param message the license response message
     */
    public void setLicenseResponseMessage(final byte[] message) {
        _setLicenseResponseMessage(message);
    }

    /**
     * Get the BoundLicense for current playing content.
     *
     * @return MediaLicense if this player has a BoundLicense, null otherwise.
     */
    public MediaLicense getCurrentLicenseInfo() {
        return mCurrnetBoundLicense;
    }

    /**
     * Returns a list of track information.
     *
     * @return List of track info. The total number of tracks is the array
     *         length. Must be called again if an external timed text source has
     *         been added after addTimedTextSource method is called.
     * @throws IllegalStateException
     *             if it is called in an invalid state.
     */
    public TrackInfo[] getTrackInfo() {
        // Timed text must have been scheduled, which happens when the player is prepared or through
        // addTimedTextSource, before tracks can be listed.
        if (null == mTimedTextTask) {
            throw new IllegalStateException("Invalid state");
        }

        // The cached internal-track list is rebuilt here. selectOrDeselectTrack relies on its size
        // to split indices between internal and external tracks.
        mInternalTracks = new ArrayList<TrackInfo>();
        mInternalTracks.addAll(getAudioAndVideoTrackInfo());
        final List<TrackInfo> trackInfo = new ArrayList<TrackInfo>();
        trackInfo.addAll(mInternalTracks);
        trackInfo.addAll(mTimedTextTask.getTrackInfo());

        return trackInfo.toArray(new TrackInfo[trackInfo.size()]);
    }

    private List<TrackInfo> getAudioAndVideoTrackInfo() {
        // parameter format is "key1=value1;key2=value2;key3=value3"
        final String info = _getTrackInfo();

        // Number of tracks, tracks are separated by newline, and metadata within
        final String[] tracks = info.split("\n");
        final List<TrackInfo> output = new ArrayList<TrackInfo>(tracks.length);
        for (int i = 0; i < tracks.length; i++) {
            final String[] attributedataList = tracks[i].split(";");
            int index = 0;
            String lang = "und";
            String name = null;
            String mime = "application/octet-stream";
            String subtype = null;
            int maxBitrate = 0;
            for (final String attributedata : attributedataList) {
                // split("=") cuts at every '='. Values containing '=' keep only the part before
                // the second '=' in keyAndValue[1].
                final String[] keyAndValue = attributedata.split("=");
                if (keyAndValue.length < 2) {
                    continue;
                }

                // [0] is key
                // [1] is value
                final String key = keyAndValue[0];
                final String value = keyAndValue[1];
                if (key.equals("track")) {
                    index = Integer.parseInt(value);
                } else if (key.equals("mime")) {
                    mime = value;
                } else if (key.equals("lang")) {
                    lang = value;
                } else if (key.equals("name")) {
                    name = value;
                } else if (key.equals("subtype")) {
                    subtype = value;
                } else if (key.equals("max-bitrate")) {
                    maxBitrate = Integer.parseInt(value);
                }
            } // end of attribute loop

            final TrackInfo trackInfo = new TrackInfo(index, mime, lang, name, subtype);
            if (maxBitrate > 0) {
                trackInfo.setMaxBitrate(maxBitrate);
            }

            output.add(trackInfo);
        } // end of track loop

        return output;
    }

    public DrmInfo getDrmInfo() {
        final Configuration config = Configuration.getInstance();
        final String customData = config.get("drm.internal.customData");
        final String cookies = TextUtils.isEmpty(customData)?
                null : customData;

        return new DrmInfo(cookies);
    }

    private static boolean availableMimeTypeForExternalSource(final String mimeType) {
        // A null or empty MIME type is accepted; only one of the five MEDIA_MIMETYPE_TEXT_* values
        // is accepted otherwise.
        if (null == mimeType || mimeType.length() <= 0) {
            return true;
        }

        if (null != mimeType &&
                (mimeType.equals(MEDIA_MIMETYPE_TEXT_SMI) ||
                        mimeType.equals(MEDIA_MIMETYPE_TEXT_SUBRIP) ||
                        mimeType.equals(MEDIA_MIMETYPE_TEXT_ASS) ||
                        mimeType.equals(MEDIA_MIMETYPE_TEXT_TTML) ||
                        mimeType.equals(MEDIA_MIMETYPE_TEXT_WEBVTT))) {
            return  true;
        }

        return false;
    }

    /**************************************************************************
     * Initialize timed text from a local file path.
     *
     * <p>
     * TIMED_TEXT can be placed on the application by using
     * {@link #setOnTimedTextListener(OnTimedTextListener)} callback and
     * {@link #selectTrack(int)}.
     *
     * @param path
     *            path for subtitle file
     * @param mimeType
     *            one of the MEDIA_MIMETYPE_TEXT_* types, or null or empty.
     *
     * @throws IllegalArgumentException
     *             if the mimeType is not supported or the path is not a local file.
     */
    public void addTimedTextSource(final String path, final String mimeType) {
        if (!availableMimeTypeForExternalSource(mimeType)) {
            final String msg = "Illegal mimeType for timed text source: " + mimeType;
            throw new IllegalArgumentException(msg);
        }

        final Uri uri = Uri.parse(path);
        if (uri.getScheme() != null && uri.getScheme().length() != 0 &&
                !uri.getScheme().toLowerCase(Locale.US).equals("file")) {
            throw new IllegalArgumentException("invalid path " + path);
        }

        // Scheduling first creates the task when the player is not prepared yet or was reset.
        scheduleTimedText();
        mTimedTextTask.setExternalTextSource(uri, mimeType, null);
    }

    /**************************************************************************
     * Initialize timed text from URi.
     *
     * @param context
     *            the Context to use when resolving the Uri
     * @param uri
     *            the URI that points to the timed text data you want to
     *            use
     * @param mimeType
     *            the MIME type of the given data.
     *
     * @throws IllegalArgumentException
     *             if the mimeType is not supported.
     */
    public void addTimedTextSource(final Context context, final Uri uri, final String mimeType) {
        addTimedTextSource(context, uri, mimeType, null);
    }

    /**
     * @param context
     *            the Context to use when resolving the Uri
     * @param uri
     *            the URI that points to the timed text data you want to
     *            use
     * @param mimeType
     *            the MIME type of the given data.
     * @param name
     *            the name displayed on the selection list.
     *
     * @throws IllegalArgumentException
     *             if the mimeType is not supported.
     */
    public void addTimedTextSource(final Context context, final Uri uri, final String mimeType,
            final String name) {
        if (!availableMimeTypeForExternalSource(mimeType)) {
            final String msg = "Illegal mimeType for timed text source: " + mimeType;
            throw new IllegalArgumentException(msg);
        }

        // Unlike the path overload, this does not check the scheme.
        scheduleTimedText();
        mTimedTextTask.setExternalTextSource(uri, mimeType, name);
    }

    /**
     * Schedules the timed text task to the timer.
     */
    final void scheduleTimedText() {
        if (null == mTimedTextTask) {
            mTimedTextTask = new TimedTextTask(this);
            // Polls every 100 ms from the start. Only one task exists at a time, because it is
            // created only when none is present.
            mTimer.schedule(mTimedTextTask, 0, 100);
        }
    }

    /**
     * Stop Timed text from scheduling.
     */
    final void purgeTimedTextFromSchedule() {
        if (mTimedTextTask != null) {
            mTimedTextTask.cancel();
            mTimedTextTask = null;
            // purge() removes the cancelled task from the timer queue so it does not linger until
            // its next run time.
            mTimer.purge();
        }
    }

    /**
     * Selects a track.
     * <p>
     * If a MediaPlayer is in invalid state, it throws an IllegalStateException
     * exception.
     * </p>
     * <p>
     * If a video source file has TIMED_TEXT data, it can select the default
     * display.
     * </p>
     *
     * @param index
     *            the index of the track to be selected. The valid range of the
     *            index is 0..total number of track - 1. The total number of
     *            tracks as well as the type of each individual track can be
     *            found by calling {@link #getTrackInfo()} method.
     *
     * @throws IllegalStateException
     *             if called in an invalid state.
     *
     * @see #getTrackInfo
     */
    public void selectTrack(final int index) {
        selectOrDeselectTrack(index, true);
    }

    /**
     * Deselects a track.
     * <p>
     * Calling this method with TIMED_TEXT track index will turn off the
     * display of TIMED_TEXT data.
     * <p>
     * If a MediaPlayer is in invalid state, it throws an IllegalStateException
     * exception.
     *
     * @param index
     *            the index of the TIMED_TEXT track to be deelected. The valid
     *            range of the index is 0..total number of tracks - 1. The
     *            total number of tracks as well as the type of each individual
     *            track can be found by calling {@link #getTrackInfo()} method.
     *
     * @throws IllegalStateException
     *             if called in an invalid state.
     *
     * @see #getTrackInfo
     */
    public void deselectTrack(final int index) {
        selectOrDeselectTrack(index, false);
    }

    private void selectOrDeselectTrack(final int index, final boolean select) {
        if (null == mTimedTextTask) {
            throw new IllegalStateException();
        }

        // Indices below the internal-track count go to the native player; higher ones are shifted
        // into the external list. For example, with 3 internal tracks, index 4 selects external
        // track 1.
        if (index < mInternalTracks.size()) {
            // The index is for an internal track
            _selectTrack(index, select);
            // 3 is the timed text track type
            if (getTrackInfo()[index].getTrackType() == 3) {
                if (select) {
                    mTimedTextTask.selectInternalTrack();
                } else {
                    mTimedTextTask.deselectTrack();
                }
            }
            return;
        } else {
            mTimedTextTask.selectExternalTrack(index - mInternalTracks.size(), select);
        }
    }

    /**
     * Checks whether a medium is HTTP stream or RTSP stream
     *
     * @return true if it is live, false otherwise
     */
    public boolean isLive() {
        return _isLive();
    }

    /**
     * Obtains current live playback position
     *
     * @return real time on server's clock offset, in seconds
     */
    public int getLivePosition() {
        return _getLivePosition();
    }

    /**
     * Obtains live playback range
     *
     * @return live playback range, in seconds.
     */
    public int getLiveDuration() {
        return _getLiveDuration();
    }

    /**
     *  Retrieve supported video representations.
     *
     * @return Supported video representations,
     *         or null if supported video representation is not available.
     * @see MediaPlayer.setEnabledVideoRepresentations
     */
    public MediaRepresentation[] getVideoRepresentations() {
        final String []supported = _getVideoRepresentations();
        MediaRepresentation []reps = null;
        // A null from the native side means no representations and yields null. A single
        // unparseable entry throws an exception instead of returning part of the list.
        if (null != supported) {
            reps = new MediaRepresentation[supported.length];
            for(int i = 0; i < supported.length; ++i) {
                final MediaRepresentation rep = MediaRepresentation.fromString(supported[i]);
                if(null != rep) {
                    reps[i] = rep;
                } else {
                    throw new IllegalStateException("internal error");
                }
            }
        }
        return reps;
    }

    /**
     * Enable/Disable the supported video representations.
     *
     * @param indices
     *            index of the representations to set
     * @throws IllegalArgument exception
     *             if called with an invalid representation index
     */
    public void setEnabledVideoRepresentations(int[] indices) {
        _setEnabledVideoRepresentations(indices);
    }

    /**
     * Snoop pulse code modulation(PCM) data periodically
     *
     * @param output
     *            short array for audio output
     * @return filled size of elements if snoop was successful. Zero or negative
     *         error code will be returned in case of error.
     */
    public static native int snoop(final short[] output, int kind);
    

    /**
     * Obtains only frame at seeking position as Bitmap
     *
     * @param msec the offset in milliseconds from the start to seek to
     * @return {@code Bitmap} which is only frame at seeking position 
     *         or null if can't get frame.
     */
    public native Bitmap getFrameAt(final int msec);


    public native String getAudioCodecInfo();

    public native String getVideoCodecInfo();

    /**
     *  Retrieve playback statistics.
     *
     * @return playback statistics such as number of drop frames, average frame rate, jitter in time, 
     * 		cpu usage, memory usage, network jitter, etc.
     */
    public native String getPlaybackStatistics();

    public native void setAudioStreamType(int streamType);

    private native void setManualBindEnabled(boolean enable);

    /**
     *  Retrieve ConvivaStreamerProxy object.
     *
     * @param customerKey
     *            customer key provided from Conviva
     * @param gatewayUrl
     *            gateway url provided from Conviva
     * @param context
     *            <b>{@link #CONVIVA_DEBUG_LOG}</b>: Turn on the debug log. The debug log will show
     *                                            the messages from Conviva library.
     *            <b>{@link #CONVIVA_INIT_STANDALONE}</b>: Initialize Conviva library in standalone
     *                                            mode. Then the customerKey and gatewayUrl
     *                                            parameters are unnecessary.
     * @return object {@link com.conviva.ConvivaStreamerProxy} which be used to report playback
     *         events to Conviva.
     */
    public ConvivaStreamerProxy getConvivaStreamerProxy(final String customerKey, final String gatewayUrl, final int context) {
    	String sCustomerKey = customerKey;
    	String sGatewayUrl = gatewayUrl;
    	// Empty strings are normalised to null, so the Conviva object treats "" the same as an
    	// absent key or URL.
    	if(sCustomerKey != null) {
    		if(sCustomerKey.length() == 0) {
    			sCustomerKey = null;
    		}
    	}
    	if(sGatewayUrl != null) {
    		if(sGatewayUrl.length() == 0) {
    			sGatewayUrl = null;
    		}
    	}
        // Created once per player until reset(). Later calls return the existing object and ignore
        // new keys, URL or flags.
        if (mConviva == null) {
            int contextFlags = 0;
            // Only the two known flags are passed on; any other bits in context are dropped.
            if ((context & CONVIVA_DEBUG_LOG) == CONVIVA_DEBUG_LOG) {
                contextFlags |= CONVIVA_DEBUG_LOG;
            }

            if ((context & CONVIVA_INIT_STANDALONE) == CONVIVA_INIT_STANDALONE) {
                contextFlags |= CONVIVA_INIT_STANDALONE;
            }
        	mConviva = new ConvivaImpl(mStatusReporter, sCustomerKey, sGatewayUrl, contextFlags);
        }
        return mConviva;
    }

    /**
     *  Retrieve Conviva proxy defined for components.
     *
     * @return object {@link com.conviva.ConvivaStreamerProxy} which be used to report playback
     *         events to Conviva.
     */
    public ConvivaStreamerProxy getConvivaStreamerProxy(final int contextFlags) {
        return getConvivaStreamerProxy(null, null, contextFlags);
    }
    
    public ConvivaStreamerProxy getConvivaStreamerProxy() {
        return getConvivaStreamerProxy(0);
    }

    private void reportUri(final String url) {
        // The parcel is rewound so the status reporter reads the URL from the start, and it is
        // recycled right after because the reporter is handed it synchronously.
        final Parcel p = Parcel.obtain();
        p.writeString(url);
        p.setDataPosition(0);
        mStatusReporter.handleMediaPlayerMessage(MEDIA_SR_DATA_SOURCE_URI, 0, p);
        p.recycle();
    }

    /**
     *  Set playback speed
     */
    public void setSpeed(int scale) {
        _setSpeed(scale);
    }

    /**
     *  Retrieve playback speed
     *
     * @return the playback speed
     */
    public int getSpeed() {
        return _getSpeed();
    }

    /**
     * Casting to a type variable lets a checked Throwable be thrown from a method that declares
     * none. The declared RuntimeException return type is never produced; it lets callers write
     * "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
        throw (T) ex;
    }

    /*
     * Start of static helper
     */
    /**
     * Performs an HTTP transaction, trying each URL in turn until one of them
     * returns a non-empty response.
     *
     * Note that this must be called on background thread.
     *
     * @param urlList
     *            the Url list from URL tag in a playlist or url arguments
     * @param headers
     *            HTTP request headers which are custom headers delimitered with
     *            newline character ('\n').
     * @param data
     *            the body data included in a HTTP request. Usually a challenge
     *            token file
     * @throws IOException if the returned response is invalid
     * @return the content of server response
     */
    public static byte[] doHttpTransactionWithURLRotation(final String[] urlList,
            String headers, final byte[] data) {
        // The catch-all at the end passes the original exception through rethrow, so callers
        // receive the raw IOException even though the signature declares none.
        try {
            byte[] msg= null;
            IOException reason = null;
            // URLs are tried in order. The loop stops at the first non-empty response, or at a
            // parseable HTTP 500 license-server error; every other failure falls through to the
            // next URL.
            for (int i = 0; i < urlList.length; ++i) {
                if (i > 0) {
                    MediaLog.i(TAG, "try fallback URL #" + (i + 1));
                }
                final Uri uri = Uri.parse(urlList[i]);
                final String timeoutStr = uri.getQueryParameter("timeout");
                // Each URL may carry its own "timeout" query parameter in seconds; a value that
                // does not parse keeps 60. For example, "...?timeout=15" gives a 15000 ms
                // connection timeout.
                int timeout = 60; // seconds
                if (null != timeoutStr) {
                    try {
                        timeout = Integer.parseInt(timeoutStr);
                    } catch (final NumberFormatException e) {
                        // pass
                    }
                }
                final HttpClient.ConnectionSpec spec = new HttpClient.ConnectionSpec();
                spec.setConnectionTimeout(timeout * 1000);
                // This reassigns headers on every pass, so a user-agent header may be appended
                // again for each fallback URL, depending on what mayAppendUserAgentHeader checks.
                headers = Util
                        .mayAppendUserAgentHeader(headers);

                try {
                    msg = HttpClient.doTransaction(urlList[i], spec, headers, data);
                    // A successful transaction clears the error from an earlier URL. An empty body
                    // then falls through to the "Empty response" check below.
                    reason = null;
                    if (null != msg && msg.length != 0) {
                        break;
                    }
                }
                catch (final SocketTimeoutException e) {
                    reason = e;
                    MediaLog.w(TAG, "connection timeout:" + e.toString());
                } catch (final HttpClient.HttpResponseException e) {
                    reason = e;
                    int code = e.getStatusCode();

                    MediaLog.w(TAG, "HTTP status code=" + code);
                    if (code == 500) {
                        // In this case, the server may return REASON code
                        final LicenseServerError err = LicenseServerError.parse(e.getMessage());
                        if (err != null) {
                            MediaLog.e(TAG, err.toString());
                            reason = new IOException(err.toString());
                            // A parseable server error ends the rotation, because the other URLs
                            // are not tried once the server has given a reason.
                            break;
                        }
                    } else {
                        MediaLog.w(TAG, "HTTP status code " + code);
                    }
                } catch (final IOException e) {
                    // something wrong! keep the reason
                    reason = e;
                }
            }
            // Only the outcome of the last URL tried decides which exception is thrown; failures
            // from earlier URLs are lost.
            if (reason != null) {
                throw reason;
            }
            if (msg == null || msg.length == 0) {
                throw new IOException("Empty response");
            }
            return msg;
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Acquire the license specified through Content ID and key id with asynchronous manner.
     *
     * Force registration is occurred automatically according to the retrieved response on
     * the first time calling this function.
     *
     * @param serverUrl
     *            license server url. serverUrl is from protectedInfo.
     * @param keyId
     *            Url list specified for licence acquiring. These urls used in order.
     * @param data
     *            The file which is the context of license. The data is given though
     *            the onKeyRequired callback.
     * @param scheme
     *            flag for scheme
     * @param listener
     *            The callback which return license acquiring status and server response.
     */
    public static void acquireLicense(final String serverUrl, final String keyId,
            final String scheme, final String data, final OnLicenseAcquiredListener listener) {
        final AcquireLicenseTask task = new AcquireLicenseTask(serverUrl, keyId, scheme, data, listener);
        task.start();
    }

    /**
     * Acquire the license specified through Content ID and key id with asynchronous manner.
     *
     * Force registration is occurred automatically according to the retrieved response on
     * the first time calling this function.
     *
     * @param serverUrl
     *            license server url. serverUrl is from protectedInfo.
     * @param keyId
     *            Url list specified for licence acquiring. These urls used in order.
     * @param data
     *            The file which is the context of license. The data is given though
     *            the onKeyRequired callback.
     * @param scheme
     *            flag for scheme
     * @param listener
     *            The callback which return license acquiring status and server response.
     * @deprecated an internal API of {@link OnLicenseAcquiredListener}
     */
    @Deprecated public static void acquireLicense(final String serverUrl, final String keyId,
            final String scheme, final String data, final DRMAsyncProcessListener listener) {
        final AcquireLicenseTask task = new AcquireLicenseTask(serverUrl, keyId, scheme, data, listener);
        task.start();
    }

    /**
     * Retrieve error logs. Logging is enabled by default for non-user version.
     * For user version, it is disabled by default. But you can enable this feature calling
     * this API with boolean argument.
     * <b>The retrieved error logs is automatically cleaned up per fetching.</b>
     *
     * @param enableLog
     *            enable logging feature. true for use version. false for non user version.
     * @return error log
     */
    public static String getErrorLogs(boolean enableLog) {
        return _getErrorLogs(enableLog);
    }

    /**
     * Retrieve current protection context defined in a header of contents.
     * PlayReady scheme is supported.
     *
     * @return {ProtectionContext}
     *
     * @see MediaPlayer.acquireLicense
     */
    public static ProtectionData getProtectionData(final String scheme, final String context) {
        final Map<String, Object> info = _getProtectionContext(scheme, context);
        ProtectionData data = null;
        if (null == info) {
            return data;
        }

        // The scheme names are case-sensitive. Only "PlayReady" yields data, so a null scheme
        // throws a NullPointerException. The header bytes are Base64-encoded with flags 0
        // (DEFAULT), so the string may contain line breaks.
        if (scheme.equals("PlayReady")) {
            final byte[] called = (byte[]) info.get("data");
            final String url = (String) info.get("la-url");
            final String customData = (String) info.get("custom-data");

             // A result map with no "data" entry is treated as an invalid header, not as absent
             // data.
             if (null == called) {
                 throw new IllegalArgumentException("not a valid PlayReady header or initiator");
             }

            data = ProtectionData.fromPlayReadyProtectionHeader(Base64.encodeToString(called, 0), url, customData);
        } else
        if (scheme.equals("PlayReadyKeyId")) {
            throw new IllegalArgumentException("unsupported scheme " + scheme);
        } else {
            throw new IllegalArgumentException("unsupported scheme " + scheme);
        }

        return data;
    }

    @Override
    protected void finalize() {
        native_finalize();
    }

    // Called from native code; a parcel is copied before it is queued.
    private static void postEventFromNative(final Object mediaplayerRef, final int what,
            final int arg1, final int arg2, Object obj) {
        final MediaPlayer mp = (MediaPlayer) ((WeakReference<?>) mediaplayerRef).get();
        if (mp == null) {
            return;
        }
        // Only Parcel payloads are cloned; any other object is posted as given. Handlers such as
        // the timed-text case recycle the clone after use.
        if (obj != null && obj instanceof Parcel) {
            obj = Util.cloneParcel((Parcel) obj);
        }
        // mEventHandler is null only when neither the creating thread nor the process has a
        // looper; events are then silently dropped.
        if (mp.mEventHandler != null) {
            final Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
        }
    }

    /**************************************************************************/

    private static final native void native_init();
    private final native boolean native_getMetadata(final boolean updateOnly, final boolean allMetadata, Parcel reply);
    private final native void native_setup(Object mediaplayerThis);
    private final native void native_finalize();
    private final native int native_invoke(Parcel request, Parcel reply);
    private final native int native_setMetadataFilter(Parcel request);

    private native void _setDataSource(final String path);
    private native void _setDataSource(final String path, final String[] keys, final String[] values);
    private native void _prepare();
    private native void _prepareAsync(int bufferSizeSeconds);
    private native void _start();
    private native void _stop();
    private native void _pause();
    private native int native_suspend_resume(boolean isSuspend);
    private native boolean _isPlaying();
    private native void _seekTo(int msec);
    private native String _getText();
    private native boolean _isLooping();
    private native void _setVolume(float leftVolume, float rightVolume);
    private native String _getAudioTracksAndLanguages();
    private native void _setAudioTrack(int track);
    private native void _setAudioTrack_Name(String name);
    private native void _release();
    private native void _reset();
    private native int _getCurrentPosition();
    private native int _getDuration();
    private native int _getVideoWidth();
    private native int _getVideoHeight();
    private native void _setVideoSurface(final Surface surface);
    private native void _selectTrack(int index, boolean select);

    public native boolean _isLive();
    public native int _getLivePosition();
    public native int _getLiveDuration();

    private native String _getTrackInfo();
    private native String _getDrmInfo();
    private native int _countTrack();
    private native String[] _getVideoRepresentations();
    private native void _setEnabledVideoRepresentations(int[] set);
    private native void _setSpeed(int scale);
    private native int _getSpeed();

    /**************************************************************************/
    private static class EventProxy extends Thread {
        private final WeakReference<MediaPlayer> mMediaPlayer;

        EventProxy(final MediaPlayer mp) {
            mMediaPlayer = new WeakReference<MediaPlayer>(mp);
            setDaemon(true);
            setName("MediaPlayer.EventProxy");
        }
        /**
         * The loop ends when the player is collected or waitEvent0 returns false. The strong
         * reference is held only for a single wait.
         */
        public void run() {
            while (true) {
                final MediaPlayer mp = mMediaPlayer.get();
                if (mp == null || !mp.waitEvent0()) {
                    break;
                }
            }
        }
    }
    /**************************************************************************/

    /*
     * Native methods
     */
    final native boolean waitEvent0();

    private static native String _getErrorLogs(boolean enableLog);
    private static native Map<String, Object> _getProtectionContext(final String scheme, String playReadyHeader);
    private static native byte[] _getProtectionContext_legacy(final String scheme, String playReadyHeader);


    private class EventHandler extends Handler {
        private MediaPlayer mMediaPlayer;

        public EventHandler(final MediaPlayer mediaPlayer, final Looper looper) {
            super(looper);
            mMediaPlayer = mediaPlayer;
        }

        @Override
        public void handleMessage(final Message msg) {
            // A zero native context means _release() has already torn down the native player, so
            // queued events are dropped instead of reaching listeners of a dead player.
            if (mMediaPlayer.mNativeContext == 0) {
                MediaLog.w(TAG, "mediaplayer went away with unhandled events");
                return;
            }
            switch (msg.what) {
            case MEDIA_PREPARED:
                // Timed text is scheduled before listeners hear of preparation, so track info and
                // subtitles are available from onPrepared on.
                scheduleTimedText();
                if (null != mOnPreparedListener) {
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                }
                return;

            case MEDIA_PLAYBACK_COMPLETE:
            mStatusReporter.sendMessageToListner(StatusReporter.STATUS_REPORT_MESSAGE_ONPLAYBACK_COMPLETE, 0, "");
                if (null != mOnCompletionListener) {
                    mOnCompletionListener.onCompletion(mMediaPlayer);
                }
                stayAwake(false);
                return;

            case MEDIA_STATUS_REPORT:
                if (null != msg.obj) {
                    final Parcel p = (Parcel) msg.obj;
                    mStatusReporter.handleMediaPlayerMessage(msg.arg1, msg.arg2, p);
                }
                return;

            case MEDIA_BUFFERING_UPDATE:
                if (null != mOnBufferingUpdateListener)
                    mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
                return;

            case MEDIA_SEEK_COMPLETE:
                mStatusReporter.sendMessageToListner(StatusReporter.STATUS_REPORT_MESSAGE_ONSEEKCOMPLETE, 0, "");
                if (null != mOnSeekCompleteListener) {
                    mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
                }
                return;

            case MEDIA_SET_VIDEO_SIZE:
                mStatusReporter.sendMessageToListner(StatusReporter.STATUS_REPORT_MESSAGE_ON_VIDEOSIZE_CHANGED, 0, "");
                if (null != mOnVideoSizeChangedListener) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);
                }
                return;

            case MEDIA_TIMED_TEXT:
                if (null != mOnTimedTextListener) {
                    if (null == msg.obj) {
                        mOnTimedTextListener.onTimedText(mMediaPlayer, null);
                    } else {
                        if (msg.obj instanceof Parcel) {
                            final Parcel parcel = (Parcel)msg.obj;
                            final TimedText text = new TimedText(parcel);
                            parcel.recycle();
                            mOnTimedTextListener.onTimedText(mMediaPlayer, text);
                        } else if (msg.obj instanceof TimedText) {
                            // posted by TimedTextTask for external text tracks
                            mOnTimedTextListener.onTimedText(mMediaPlayer, (TimedText) msg.obj);
                        }
                    }
                }
                return;

            case MEDIA_SPARSE_OBJECT:
                if (null != mOnSparseObjectListener) {
                    mOnSparseObjectListener.onSparseObject(mMediaPlayer, msg.obj);
                }
                return;

            case MEDIA_INFO:
                final String message = getMediaInfoName(msg.arg1);
                mStatusReporter.sendMessageToListner(StatusReporter.STATUS_REPORT_MESSAGE_INFO, msg.arg1, message);

                // A DRM license info event is turned into a separate MEDIA_LICENSE_REQUEST_MESSAGE
                // posted to this same handler. The request listener therefore runs after the
                // current onInfo callback, not inside it.
                if (msg.arg1 == MEDIA_INFO_DRM_LICENSE) {
                    final Message m = obtainMessage();
                    m.what = MEDIA_LICENSE_REQUEST_MESSAGE;
                    m.obj = msg.obj;
                    sendMessage(m);
                } else if (msg.arg1 == MEDIA_INFO_DRM_LICENSE_ACQUISITION_END &&
                        msg.obj != null) {
                    final Parcel p = (Parcel)msg.obj;
                    // Parsing only logs a warning for unexpected states; the event still goes on
                    // to the info listener below.
                    final String state = new LicenseRequest(p, true).getState();
                    if (!state.equals("CLEARING") && !state.equals("CLEARED")) {
                        // application should check the return value of acquireLicense
                        MediaLog.w(TAG, "(warning) LicenseRequest.State=" + state);
                    }
                }

                // With the software renderer, onPrepared is raised again when the first frame
                // renders. Listeners may then see onPrepared twice, once from MEDIA_PREPARED and
                // once here.
                if (mUseSoftwareRenderer && msg.arg1 == MEDIA_INFO_VIDEO_RENDERING_START) {
                    mStatusReporter.sendMessageToListner(StatusReporter.STATUS_REPORT_MESSAGE_ONPREPARED, 0, "");
                    if (null != mOnPreparedListener)
                        mOnPreparedListener.onPrepared(mMediaPlayer);
                }

                if (null != mOnInfoListener) {
                    mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
                }
                return;

            // The new-style request listener takes precedence. If both listeners are set, the
            // deprecated one is never called.
            case MEDIA_LICENSE_REQUEST_MESSAGE:
                if (null != mOnLicenseRequestListener) {
                    final LicenseRequest mra = new LicenseRequest((Parcel)msg.obj, true);
                    mOnLicenseRequestListener.onLicenseRequest(mMediaPlayer, mra);
                } else if (null != mOnLicenseRequestMessageListener) {
                    final LicenseRequestMessage cra = new LicenseRequestMessage((Parcel)msg.obj);
                    mOnLicenseRequestMessageListener.onLicenseRequestMessage(mMediaPlayer, cra);
                }
                return;

            // Falls out of the switch and does nothing; kept so interface test messages are not
            // logged as unknown.
            case MEDIA_NOP: // interface test message - ignore
                break;

            case MEDIA_ERROR:
                mStatusReporter.sendMessageToListner(StatusReporter.STATUS_REPORT_MESSAGE_ON_ERROR, msg.arg1, "");
                MediaLog.e(TAG, "error (" + msg.arg1 + ", " + msg.arg2 + ")");
                boolean error_was_handled = false;
                if (null != mOnErrorListener) {
                    error_was_handled = mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                }
                // Matches the OnErrorListener contract: an unhandled error, or no error listener
                // at all, is reported as completion.
                if (null != mOnCompletionListener && !error_was_handled) {
                    mOnCompletionListener.onCompletion(mMediaPlayer);
                }
                // The wake lock and keep-screen-on are dropped after every error, whether handled
                // or not.
                stayAwake(false);
                return;

            default:
                MediaLog.e(TAG, "Unknown message type " + msg.what);
                return;
            }
        }
    }

    /**
     * Produces the message text sent to the status reporter for info events; unlisted codes give
     * "undef".
     */
    static String getMediaInfoName(final int arg) {
        String ret = "undef";
        switch (arg) {
        case MEDIA_INFO_UNKNOWN:
            ret = "UNKNOWN";
            break;
        case MEDIA_INFO_VIDEO_RENDERING_START:
            ret = "VIDEO_RENDERING_START";
            break;
        case MEDIA_INFO_VIDEO_TRACK_LAGGING:
            ret = "VIDEO_TRACK_LAGGING";
            break;
        case MEDIA_INFO_BUFFERING_START:
            ret = "BUFFERING_START";
            break;
        case MEDIA_INFO_BUFFERING_END:
            ret = "BUFFERING_END";
            break;
        case MEDIA_INFO_BAD_INTERLEAVING:
            ret = "BAD_INTERLEAVING";
            break;
        case MEDIA_INFO_NOT_SEEKABLE:
            ret = "NOT_SEEKABLE";
            break;
        case MEDIA_INFO_METADATA_UPDATE:
            ret = "METADATA_UPDATE";
            break;
        case MEDIA_INFO_LANTALIA_CUSTOM_BASE:
            ret = "LANTALIA_CUSTOM_BASE";
            break;
        case MEDIA_INFO_TIMEDTEXT_TRACK_CHANGED:
            ret = "TIMEDTEXT_TRACK_CHANGED";
            break;
        case MEDIA_INFO_CURRENT_STREAMING_BANDWIDTH:
            ret = "CURRENT_STREAMING_BANDWIDTH";
            break;
        case MEDIA_INFO_CURRENT_PLAYING_BANDWIDTH:
            ret = "CURRENT_PLAYING_BANDWIDTH";
            break;
        case MEDIA_INFO_SIMPLE_MEDIA_FORMAT:
            ret = "SIMPLE_MEDIA_FORMAT";
            break;
        case MEDIA_INFO_DRM_LICENSE_ACQUISITION_START:
            ret = "LICENSE_ACQ_START";
            break;
        case MEDIA_INFO_DRM_LICENSE_ACQUISITION_END:
            ret = "LICENSE_ACQ_END";
            break;
        case MEDIA_INFO_DRM_WEBINITIATOR_ACQUISITION_START:
            ret = "WEBINITIATOR_ACQ_START";
            break;
        case MEDIA_INFO_DRM_WEBINITIATOR_ACQUISITION_END:
            ret = "WEBINITIATOR_ACQ_END";
            break;
        case MEDIA_INFO_DRM_LICENSE:
            ret = "DRM_LICENSE";
            break;
        case MEDIA_INFO_TIMEDTEXT_ERROR:
            ret = "TIMEDTEXT_ERROR";
            break;
        default:
            ret = "undef";
            break;
        }
        return ret;
    }


    /**
     * Register a callback to be invoked when the media source is ready
     * for playback.
     *
     * @param listener the callback that will be run
     */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }
    OnPreparedListener mOnPreparedListener;

    /**
     * Register a callback to be invoked when the end of a media source
     * has been reached during playback.
     *
     * @param listener the callback that will be run
     */
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }
    OnCompletionListener mOnCompletionListener;

    /**
     * Register a callback to be invoked when the status of a network
     * stream's buffer has changed.
     *
     * @param listener the callback that will be run.
     */
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }
    OnBufferingUpdateListener mOnBufferingUpdateListener;

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param listener the callback that will be run
     */
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }
    OnSeekCompleteListener mOnSeekCompleteListener;

    /**
     * Register a callback to be invoked when the video size is
     * known or updated.
     *
     * @param listener the callback that will be run
     */
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }
    OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    /**
     * Register a callback to be invoked when a timed text is available
     * for display.
     *
     * @param listener the callback that will be run
     */
    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
    }
    OnTimedTextListener mOnTimedTextListener;

    /**
     * Register a callback to be invoked when a sparse object is
     * available for display.
     *
     * @param listener the callback that will be run
     */
    public void setOnSparseObjectListener(final OnSparseObjectListener listener) {
        mOnSparseObjectListener = listener;
    }
    OnSparseObjectListener mOnSparseObjectListener;

    /**
     * Register a callback to be invoked when a license request message
     * is received.
     *
     * @param listener the callback that will be run
     * @deprecated use {@link #setOnLicenseRequestListener} instead
     */
    @Deprecated
    public void setOnLicenseRequestMessageListener(final OnLicenseRequestMessageListener listener) {
        mOnLicenseRequestMessageListener = listener;
        // The native call may throw IllegalStateException, for example before a data source is
        // set. It is ignored because setDataSource applies the same flag again.
        try {
            if(mOnLicenseRequestMessageListener == null &&
               mOnLicenseRequestListener == null) {
                setManualBindEnabled(false);
            } else {
                setManualBindEnabled(true);
            }
        } catch (final IllegalStateException e) {
        }
    }
    @Deprecated
    OnLicenseRequestMessageListener mOnLicenseRequestMessageListener;

    /**
     * Register a callback to be invoked when a license request message
     * is received.
     *
     * @param listener the callback that will be run
     */
    public void setOnLicenseRequestListener(final OnLicenseRequestListener listener) {
        mOnLicenseRequestListener = listener;
        try {
            if(mOnLicenseRequestMessageListener == null &&
               mOnLicenseRequestListener == null) {
                setManualBindEnabled(false);
            } else {
                setManualBindEnabled(true);
            }
        } catch (final IllegalStateException e) {
        }
    }
    OnLicenseRequestListener mOnLicenseRequestListener;

    /**
     * Register a callback to be invoked when an error has happened
     * during an asynchronous operation.
     *
     * @param listener the callback that will be run
     */
    public void setOnErrorListener(final OnErrorListener listener) {
        mOnErrorListener = listener;
    }
    OnErrorListener mOnErrorListener;

    /**
     * Register a callback to be invoked when an info/warning is
     * available.
     *
     * @param listener the callback that will be run
     */
    public void setOnInfoListener(final OnInfoListener listener) {
        mOnInfoListener = listener;
    }
    OnInfoListener mOnInfoListener;

    /**
     * Register a callback to be invoked when an status notification is
     * available.
     *
     * @param listener the callback that will be run
     */
    public void setOnStatusNotificationListener(final OnStatusNotificationListener listener) {
	    mOnStatusNotificationListner = listener;
    }
    OnStatusNotificationListener mOnStatusNotificationListner;

    // here we are interested in the path and query only
    static boolean isHttpLiveStreamingUrl(final Uri uri) {
        if (uri.getScheme() == null ||
            (!uri.getScheme().equals("http") &&
             !uri.getScheme().equals("https"))) {
            return false;
        }

        final String path = uri.getPath();
        final String query = uri.getQuery();
        final String format_key = "format=m3u8-aapl";

        if (path != null) {
            final String pathLowerCase = path.toLowerCase(Locale.US);
            if (pathLowerCase.endsWith(".m3u") ||
                pathLowerCase.endsWith(".m3u8")) {
                return true;
            }
            if (pathLowerCase.contains(format_key)) {
                return true;
            }
        }
        if (query != null) {
            final String queryLowerCase = query.toLowerCase(Locale.US);
            if (queryLowerCase.endsWith(".m3u") ||
                queryLowerCase.endsWith(".m3u8")) {
                return true;
            }
            if (queryLowerCase.contains(format_key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Report any pending completion or error via a listener
     */
    final void notifyEvent(final int what, final int arg0) {
        notifyEvent(what, arg0, 0, null);
    }

    /**
     * Report a status notification
     */
    final void notifyEvent(final int what, final int arg0, final int arg1, final Object obj) {
        // Unlike native events, this assumes mEventHandler is non-null.
        final Message msg = mEventHandler.obtainMessage(what, arg0, arg1, obj);
        mEventHandler.sendMessage(msg);
    }

    void initDisplayManager(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            initDisplayManagerV17(context);
        } else {
            initDisplayManagerDummy(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void initDisplayManagerV17(final Context context) {
        // The route manager is created once and reused across data sources, but the active display
        // type is refreshed each time.
        if (null == mDisplayManager) {
            mDisplayManager = new DisplayRouteManager(context,
                                                      mEventHandler,
                                                      mDisplayRouteListener);
        }
        final String type = mDisplayManager.getDisplayType();
        Configuration.getInstance().set("display.activeType", type);
    }

    void initDisplayManagerDummy(final Context context) {
        Configuration.getInstance().set("display.activeType", ":BUILTIN_DISPLAY:");
    }

    /**
     * Checks if the device is rooted.
     *
     * @throws SecurityException
     *             if the device may be rooted
     */
    public static void checkDeviceRooted(final Context context) {
        try {
            Root.isDeviceRooted();
        }
        catch (final SecurityException e) {
            MediaLog.w(TAG, "The device may be rooted. " + e.toString());
            throw e;
        }
    }

    private static void checkIfRooted(final Context context) {
        // The rooting check is off by default and runs only when "player.enableRootingCheck" is
        // set to true. The context argument is not used.
        if (Configuration.getInstance().getBool("player.enableRootingCheck", false)) {
            try {
                Root.isDeviceRooted();
            } catch (final SecurityException e) {
                throw new SecurityException("The device may be rooted.", e);
            }
        }
    }

    public static final int FMAS_UNPROCESSED_DMX      = 0;
    public static final int FMAS_PRESET_DRY_ROOM      = 1;
    public static final int FMAS_PRESET_LIVING_ROOM   = 2;
    public static final int FMAS_PRESET_CINEMA_INSPIRED = 3;
    public static final int FMAS_VSP_HEADPHONES       = 1;
    public static final int FMAS_VSP_LOUDSPEAKERS     = 2;

    /**
     * Track information.
     *
     */
    public static class TrackInfo
    {
    	/**
    	 * Unknown track type.
    	 */
    	public static final int MEDIA_TRACK_TYPE_UNKNOWN = 0;

    	/**
    	 * Video track.
    	 */
    	public static final int MEDIA_TRACK_TYPE_VIDEO = 1;

    	/**
    	 * Audio track.
    	 */
    	public static final int MEDIA_TRACK_TYPE_AUDIO = 2;

    	/**
    	 * Timed text track.
    	 */
    	public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

    	/**
    	 * max bitrate of the track
    	 */
    	int	mMaxBitrate = 0;

    	/**
    	 * type of the track
    	 */
    	final int mTrackType;

    	/**
    	 * language of the track
    	 */
    	final String mLanguage;

    	/**
    	 * name of the track
    	 */
    	final String mName;

    	/**
    	 * MIME type of the track
    	 */
    	String mMime;

    	/**
    	 * detailed info of the track
    	 */
    	final String mSubtype;

    	/**
    	 * Returns the track type.
    	 * @return		the track type
    	 * @see			#MEDIA_TRACK_TYPE_VIDEO
    	 * @see			#MEDIA_TRACK_TYPE_AUDIO
    	 * @see			#MEDIA_TRACK_TYPE_TIMEDTEXT
    	 */
    	public int getTrackType()
    	{
    		return mTrackType;
    	}

    	/**
    	 * Returns the language of the track.
    	 *
    	 * @return		the language of the track.
    	 */
    	public String getLanguage()
    	{
    		return mLanguage;
    	}

    	/**
    	 * Returns the name of the track.
    	 *
    	 * @return		the name of the track.
    	 */
    	public String getName()
    	{
    		return mName;
    	}

    	/**
    	 * Returns the string describing the mime-type of the track.
    	 * @return		the string describing the mime-type of the track.
    	 */
    	public String getMimeType()
    	{
    		return mMime;
    	}

    	/**
    	 * Returns the string describing the detailed info of the track
    	 * @return		the string describing the detailed info of the track.
    	 */
    	public String getSubtype()
    	{
    		return mSubtype;
    	}

    	/**
    	 * Returns the max bitrate of the track.
    	 */
    	public int getMaxBitrate()
    	{
    		return mMaxBitrate;
    	}

    	/**
    	 * Type, language, name and subtype are final. MIME type and max bitrate stay writable after
    	 * construction.
    	 */
    	TrackInfo(int type, String mime, String language, String name, String subtype)
    	{
    		mTrackType = type;
    		mMime = mime;
    		mLanguage = language;
    		mName = name;
    		mSubtype = subtype;
    	}

    	/**
    	 * Sets the max bitrate of the track.
    	 * @param i max bitrate
    	 */
    	void setMaxBitrate(int i)
    	{
    		// No range check is done. A value of 0 or less hides the bitrate in toString.
    		mMaxBitrate = i;
    	}

    	/**
    	 * Returns a readable description of the track.
    	 */
    	@Override
    	public String toString()
    	{
    		String type = null;
    		switch (mTrackType)
    		{
    		case MEDIA_TRACK_TYPE_VIDEO:
    			type = "video";
    			break;
    		case MEDIA_TRACK_TYPE_AUDIO:
    			type = "audio";
    			break;
    		case MEDIA_TRACK_TYPE_TIMEDTEXT:
    			type = "timedtext";
    			break;
    		case MEDIA_TRACK_TYPE_UNKNOWN:
    			type = "unknown";
    			break;
    		default:
    			// An unlisted type keeps its number in the output, e.g. 7 prints "unknown(7)".
    			type = "unknown(" + mTrackType + ")";
    			break;
    		}
    		StringBuilder builder = new StringBuilder();
    		builder.append("TrackInfo(")//
    				.append("type=" + type)//
    				.append(",mime=" + mMime)//
    				.append(",lang=" + mLanguage)//
    				.append(",name=" + mName);
    		// Subtype is printed only when non-null, and max bitrate only when positive, so the
    		// default 0 is left out. MIME type, language and name print "null" when unset.
    		if (mSubtype != null)
    			builder.append(",subtype=" + mSubtype);
    		if (mMaxBitrate > 0)
    			builder.append(",max-bitrate=" + mMaxBitrate);

    		return builder.toString();
    	}
    }

    /**
     * Carries optional custom data; the no-argument form leaves it null.
     */
    public static class DrmInfo {
        public final String customData;
    
        DrmInfo() {
        	customData = null;
        }
    
        DrmInfo(String customData) {
        	this.customData = customData;
        }
    }

    public static class MediaRepresentation {
    	private int mBandwidth = 0;
    	private int mWidth = 0;
    	private int mHeight = 0;

    	public MediaRepresentation() {
    	}

    	public int getBandwidth() {
    		return mBandwidth;
    	}

    	/**
    	 * Parses comma-separated name=value pairs, e.g. "bandwidth=500000,width=640"; unknown names
    	 * are ignored.
    	 */
    	static MediaRepresentation fromString(String s) {
    		MediaRepresentation r = new MediaRepresentation();
    		String[] fields = s.split(",");
    		for (String field : fields) {
    			String[] values = field.split("=");
    			// A field without exactly one '=' rejects the whole string, and non-numeric values
    			// throw NumberFormatException.
    			if (values.length != 2) throw new IllegalArgumentException("Internal error");

    			String name = values[0], value = values[1];
    			if (name.equals("bandwidth")) {
    				r.mBandwidth = Integer.parseInt(value);
    			} else if (name.equals("width")) {
    				r.mWidth = Integer.parseInt(value);
    			} else if (name.equals("height")) {
    				r.mHeight = Integer.parseInt(value);
    			}
    		}

    		return r;
    	}
    }

    @Deprecated
    public static class DRMAsyncTaskError {
        private String mURI;
        private String mDescription;

        public  DRMAsyncTaskError(String uri, String description) {
            this.mURI = uri;
            this.mDescription = description;
        }

        public String getUri() {
            return mURI;
        }

        public String getErrorDescription() {
            return mDescription;
        }
    }

    /**
     * Error info passed as the info object to license acquired listeners.
     */
    public static class LicenseAcquisitionError {
        private String mURI;
        private String mDescription;

        public LicenseAcquisitionError(String uri, String description) {
            this.mURI = uri;
            this.mDescription = description;
        }

        public String getUri() {
            return mURI;
        }

        public String getErrorDescription() {
            return mDescription;
        }
    }

    public interface OnPreparedListener
    {
        /**
         * Called after timed text scheduling and duration notification.
         */
        void onPrepared(MediaPlayer mp);
    }

    /**
     * Runs one license acquisition off the calling thread and reports the result to exactly one
     * listener, the new one taking precedence.
     */
    static class AcquireLicenseTask implements Runnable {
    	String mURI;
    	String mLaUrl;
    	String mHeaders;
    	String mCustomData;
    	OnLicenseAcquiredListener mListener = null;
    	DRMAsyncProcessListener mLegacyListener = null;

    	@Deprecated
        public AcquireLicenseTask(String uri, String laUrl,
        		String headers, String customData,
        		DRMAsyncProcessListener listener) {
    		mURI = uri;
    		mLaUrl = laUrl;
    		mHeaders = headers;
    		mCustomData = customData;
    		mLegacyListener = listener;
        }

    	public AcquireLicenseTask(String uri, String laUrl,
        		String headers, String customData,
        		OnLicenseAcquiredListener listener) {
    		mURI = uri;
    		mLaUrl = laUrl;
    		mHeaders = headers;
    		mCustomData = customData;
    		mListener = listener;
        }

    	@Override
    	public void run() {
    		// Starts at 1 so every failure path except the DRM one reports error 1, and only success
    		// resets it to 0.
    		int error = 1;
    		int extra;
    		LicenseAcquisitionError drmerr = null;
    		try {
    			acquireLicenseInternal(mURI, mLaUrl, mHeaders, mCustomData);
    			error = 0;
    			extra = 0;
    		} catch(DrmException e) {
    			// DRM failures are reported with their own error class and the DRM error code as extra
    			error = 10000;
    			extra = e.getDrmError().getErrorCode();
    			DrmError err = e.getDrmError();
    			drmerr = new LicenseAcquisitionError(mURI,
    					"DRM error: " + err.getErrorName() + "(" + err.getErrorDescription() + ")");
    		} catch (IOException e) {
    			// I/O failures, including a missing license URL, report extra -1004 with the exception
    			// text as description.
    			extra = -1004;
    			drmerr = new LicenseAcquisitionError(mURI, e.toString());
    		} catch (IllegalArgumentException e) {
    			extra = -100103;
    			drmerr = new LicenseAcquisitionError(mURI, e.toString());
    		} catch (Exception e) {
    			extra = -1;
    			drmerr = new LicenseAcquisitionError(mURI, e.toString());
    		}
		
    		// When both listeners are null the result is dropped; drmerr stays null on success.
    		if (mListener != null) {
    			mListener.onLicenseAcquired(error, extra, drmerr);
    		} else if (mLegacyListener != null) {
    			// Legacy listeners receive the same URI and description, wrapped in the deprecated
    			// error type.
    			DRMAsyncTaskError e = null;
    			if (drmerr != null) {
    				e = new DRMAsyncTaskError(drmerr.getUri(), drmerr.getErrorDescription());
    			}
    			mLegacyListener.onAsyncProcessDone(error, extra, e);
    		}
    	}

    	/**
    	 * Each call starts a new thread; calling it twice acquires the license twice.
    	 */
    	public void start() {
    		Thread thread = new Thread(this);
    		thread.start();
    	}
	
        public static void acquireLicenseInternal(String uri, String laUrl, String headersString, String customData)
        		throws DrmException, IOException {
        	// A null protection data result is turned into a DrmException, so it is reported under
        	// error class 10000.
        	ProtectionData pd = MediaPlayer.getProtectionData("PlayReady", uri);
        	if (pd == null) {
        		throw new DrmException(0x8004A019);
        	}
    	
            // An explicit non-empty laUrl always wins over the silent URL carried in PlayReady
            // protection data.
            if ((laUrl == null || laUrl.length() == 0) && pd instanceof PlayReadyProtectionData) {
            	laUrl = ((PlayReadyProtectionData) pd).getSilentUrl();
            }

            if (laUrl == null || laUrl.length() == 0) {
                throw new java.io.IOException("no URL to acquire a license");
            }
        
            // The scheme check runs after the URL checks, so content with no URL fails with
            // IOException before this one.
            if (!pd.getScheme().equals("PlayReady")) {
            	throw new IllegalArgumentException("This may not be a PlayReady content.");
            }

            byte[] request = Agent.generateLicenseRequestMessage(pd, customData);
            // laUrl may hold several URLs separated by newlines; for example "a\nb" gives two
            // candidates to rotate through.
            byte[] response = MediaPlayer.doHttpTransactionWithURLRotation(laUrl.split("\n"), headersString, request);
            Agent.processLicenseResponseMessage(response);
        }
    }

    /**
     * Collects the texts from connected tracks of MediaPlayer.
     */
    static class TimedTextTask extends TimerTask
    {
    	private static final int TEXT_SOURCE_EXTERNAL = 2;
    	private static final int TEXT_SOURCE_INTERNAL = 1;
    	private static final int TEXT_SOURCE_NONE = 0;

    	final MediaPlayer player;
    	private int mTimedTextSourcePos = 0;

    	List<TimedTextSourceDescriptor> mTextsWaitingForRegistration = new ArrayList<TimedTextSourceDescriptor>();
    	private List<RunningTrackInfo> mExternalRunningTrackInfos = new ArrayList<RunningTrackInfo>();

    	private Subtitle mInternalTimedText = null;
    	private String mInternalPrevText = null;
    	private boolean mPlayerTimedTextReachedEOS = false;

    	TimedTextTask(MediaPlayer mediaPlayer)
    	{
    		player = mediaPlayer;
    		resetInternalTrack_l();
    	}

    	public synchronized void setExternalTextSource(Uri sourceUri, String mimeType, String language)
    	{
    		mTextsWaitingForRegistration.add(new TimedTextSourceDescriptor(this, sourceUri, mimeType, language));
    	}

    	private void resetInternalTrack_l()
    	{
    		mInternalTimedText = new Subtitle((Subtitle.ParserOptions) null);
    		mPlayerTimedTextReachedEOS = false;
    	}

    	synchronized void selectInternalTrack()
    	{
    		mTimedTextSourcePos = TEXT_SOURCE_INTERNAL;
    		resetInternalTrack_l();
    	}

    	synchronized void selectExternalTrack(int trackInfoIndex, boolean onOff)
    	{

    		// Enabling one external track disables the others and clears their last text, so at most
    		// one external track emits text. A track that is switched back on reports its current text
    		// again.
    		for (int i = 0; i < mExternalRunningTrackInfos.size(); i++)
    		{
    			RunningTrackInfo ti = mExternalRunningTrackInfos.get(i);
    			if (i == trackInfoIndex)
    			{
    				ti.mEnabled = onOff;
    				if (!onOff)
    					ti.mPrevTimedText = null;
    			}
    			else
    			{
    				ti.mPrevTimedText = null;
    				ti.mEnabled = false;
    			}
    		}
    		mTimedTextSourcePos = TEXT_SOURCE_EXTERNAL;
    	}

    	synchronized void deselectTrack()
    	{
    		// Deselecting drops the internal buffer. selectInternalTrack builds a new one.
    		mInternalTimedText = null;
    		mTimedTextSourcePos = TEXT_SOURCE_NONE;
    	}

    	private void registerRunningTracks_l(TimedTextSourceDescriptor sourceDesc, Subtitle textSrc)
    	{
    		String[] tags = textSrc.getClassTags();
    		for (int i = 0; i < tags.length; i++)
    		{
    			String lang = sourceDesc.mLanguage;
    			// With no language given, each class tag becomes its own track's language. Every class
    			// tag yields one running track, indexed by its position.
    			if (TextUtils.isEmpty(lang))
    				lang = tags[i];
    			RunningTrackInfo ti = new RunningTrackInfo(this,
    					new TrackInfo(TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, sourceDesc.mMimeType, lang, null, null), textSrc,
    					i);
    			mExternalRunningTrackInfos.add(ti);
    		}
    	}

    	private Subtitle loadExternalTimedText(Uri texturi, String mimeType) throws IOException
    	{
    		byte[] buf = null;
    		String url = texturi.getScheme();
    		// A missing scheme or "file" is read locally, and http or https is fetched. Any other
    		// scheme leaves buf null and ends in an IOException.
    		if (url == null || url.equals("file"))
    		{
    			buf = ResourceUtil.getResource(texturi);
    		}
    		else if (url.equals("http") || url.equals("https"))
    		{
    			ResourceUtil.Response response;
    			try
    			{
    				response = ResourceUtil.getResource2(texturi);
    			}
    			catch (IOException e)
    			{
    				throw e;
    			}

    			// Any status outside 200 to 299 is an error: 404/100 = 4 and 302/100 = 3 both fail
    			// here.
    			if (response.getHttpStatusCode() / 100 != 2)
    			{
    				String err = "";
    				try
    				{
    					err = new String(response.getData());
    				}
    				catch (Exception e)
    				{
    					// ignore
    				}
    				throw new HttpClient.HttpResponseException(response.getHttpStatusCode(), err);
    			}
    			String[] hdrs = response.getHeader("Content-Type");
    			// A Content-Type header from the server overrides the MIME type the caller passed in.
    			if (hdrs.length > 0)
    			{
    				mimeType = hdrs[0];
    			}
    			buf = response.getData();
    		}
    		if (buf == null)
    		{
    			throw new IOException("path not found" + texturi.toString());
    		}
    		Subtitle.ParserOptions options = new Subtitle.ParserOptions();
    		if (mimeType != null)
    		{
    			Subtitle.Format fmt = Subtitle.Format.fromMimeType(mimeType);
    			// An unrecognised MIME type falls back to auto-detection instead of failing.
    			if (fmt == Subtitle.Format.INVALID)
    				fmt = Subtitle.Format.AUTO_DETECT;

    			options.mFormat = fmt;
    		}
    		else
    		{
    			options.mFormat = Subtitle.Format.AUTO_DETECT;
    		}

    		Subtitle retTimedText = new Subtitle(buf, options);
    		if (!retTimedText.isValid())
    			throw new IllegalArgumentException("Invalid timed text format");

    		return retTimedText;
    	}

    	private boolean supplyTextFromMediaPlayer()
    	{
    		boolean bPrevTextCleared = false;

    		Hashtable pText = player.getText();
    		if (pText != null)
    		{
    			String eos = (String) pText.get("eos");
    			if (eos != null && eos.equals("1"))
    			{
    				mPlayerTimedTextReachedEOS = true;
    			}

    			String sBase64Text = (String) pText.get("data");
    			if (sBase64Text != null)
    			{
    				byte[] textBytes = Base64.decode(sBase64Text, Base64.DEFAULT);
    				String sPts = (String) pText.get("time");
    				if (sPts == null)
    				{
    					sPts = "0";
    				}
    				long ipts = Long.parseLong(sPts);
    				synchronized (this)
    				{
    					// A pts of 0 from the player starts a new text buffer and drops everything
    					// appended before it.
    					if (ipts == 0)
    					{
    						mInternalTimedText = new Subtitle((Subtitle.ParserOptions) null);
    						bPrevTextCleared = true;
    					}
    					mInternalTimedText.append(textBytes, (int) ipts);
    				}
    			}
    		}
    		return bPrevTextCleared;
    	}

    	private boolean checkIfTextChanged(String freshText, String curText)
    	{
    		if (freshText == null && curText == null)
    			return false;
    		else if (freshText == null && curText != null || freshText != null && curText == null)
    			return true;
    		else if (!freshText.equals(curText))
    			return true;
    		else
    			return false;
    	}

    	@Override
    	public void run()
    	{

    		synchronized (this)
    		{
    			boolean needNotify = false;
    			// Each pending source is loaded once. A failure is reported for that source alone, and
    			// the list is cleared either way, so a failed source is not retried. One success event
    			// follows if any source loaded.
    			for (TimedTextSourceDescriptor td : mTextsWaitingForRegistration)
    			{
    				try
    				{
    					Subtitle textSrc = loadExternalTimedText(td.mUri, td.mMimeType);
    					registerRunningTracks_l(td, textSrc);
    					needNotify = true;
    				}
    				catch (Exception e)
    				{
    					MediaLog.w("MediaPlayer", "failed to load timed text");
    					e.printStackTrace();
    					player.notifyEvent(200, 100201, convertException(e), td.mUri.toString());
    				}
    			}
    			mTextsWaitingForRegistration.clear();
    			if (needNotify)
    				player.notifyEvent(200, 100001);
    		}

    		// Text is pulled from the player only until it reports eos "1". resetInternalTrack_l
    		// clears that flag.
    		if (mTimedTextSourcePos == TEXT_SOURCE_INTERNAL && !mPlayerTimedTextReachedEOS)
    		{
    			supplyTextFromMediaPlayer();
    		}

    		if (player.mOnTimedTextListener != null)
    		{

    			try
    			{
    				// If getCurrentPosition throws IllegalStateException, this tick is skipped and the
    				// previous text is kept.
    				long ipos = player.getCurrentPosition();
    				synchronized (this)
    				{
    					if (mTimedTextSourcePos == TEXT_SOURCE_EXTERNAL && mExternalRunningTrackInfos.size() > 0)
    					{
    						for (int i = 0; i < mExternalRunningTrackInfos.size(); i++)
    						{
    							RunningTrackInfo ti = mExternalRunningTrackInfos.get(i);
    							if (ti.mEnabled)
    							{
    								String curText = ti.mTimedText.getCurrentSubtitle(ti.mIndexInParent, ipos);

    								// An event fires only on a change, including a change to null, so
    								// listeners also see the text cleared.
    								if (checkIfTextChanged(curText, ti.mPrevTimedText))
    								{
    									TimedText timedText = new TimedText(curText);
    									player.notifyEvent(99, 0, 0, timedText);
    									ti.mPrevTimedText = curText;
    								}
    							}
    						}

    					}
    					else if (mTimedTextSourcePos == TEXT_SOURCE_INTERNAL && mInternalTimedText != null)
    					{
    						String[] tags = mInternalTimedText.getClassTags();
    						// Internal text is read from class 0, and only once the buffer has at
    						// least one class tag.
    						if (tags.length > 0)
    						{
    							String curText = mInternalTimedText.getCurrentSubtitle(0, ipos);

    							if (checkIfTextChanged(curText, mInternalPrevText))
    							{
    								TimedText timedText = new TimedText(curText);
    								player.notifyEvent(99, 0, 0, timedText);
    								mInternalPrevText = curText;
    							}
    						}
    					}
    				}
    			}
    			catch (IllegalStateException e)
    			{
    				MediaLog.w("MediaPlayer", "getCurrentPosition throws " + e.toString());
    			}
    		}
    	}

    	List<TrackInfo> getTrackInfo()
    	{
    		List<TrackInfo> trackInfoList = new ArrayList<TrackInfo>();
    		synchronized (this)
    		{
    			for (RunningTrackInfo ti : mExternalRunningTrackInfos)
    			{
    				trackInfoList.add(ti.mTrackInfo);
    			}
    		}
    		return trackInfoList;
    	}

    	private int convertException(Exception e)
    	{
    		try
    		{
    			// Rethrowing lets the catch clauses sort the exception by type. MalformedURLException
    			// and UnknownHostException are IOExceptions, so their clauses must stay above the
    			// IOException clause.
    			throw e;
    		}
    		catch (MalformedURLException me)
    		{
    			return -1007;
    		}
    		catch (HttpClient.HttpResponseException he)
    		{
    			int code = he.getStatusCode();
    			if (code >= 100 && code <= 999)
    			{
    				// An HTTP status keeps its own range: 404 gives -101404, and codes 100 to 999 give
    				// -101100 to -101999. Any other status falls back to -1004.
    				return -101000 - code;
    			}
    			return -1004;
    		}
    		catch (UnknownHostException ue)
    		{
    			return -1002;
    		}
    		catch (IOException ioe)
    		{
    			return -1004;
    		}
    		catch (IllegalArgumentException ie)
    		{
    			return -1007;
    		}
    		catch (Exception e1)
    		{
    			return Integer.MIN_VALUE;
    		}
    	}

        /**
         * Per-track subtitle state; mPrevTimedText holds the last text shown, and mIndexInParent is the
         * track number given at creation.
         */
        static class RunningTrackInfo {
        	final TimedTextTask timedTextTask;

        	TrackInfo mTrackInfo = null;
        	Subtitle mTimedText;
        	boolean mEnabled = false;
        	String mPrevTimedText = null;
        	int mIndexInParent;

        	RunningTrackInfo(TimedTextTask task, TrackInfo info,
        			Subtitle subtitle, int trackNo) {
        		super();
        		this.timedTextTask = task;

        		mTrackInfo = info;
        		mTimedText = subtitle;
        		mIndexInParent = trackNo;
        	}
        }

        /**
         * Immutable description of an external timed text source: location, MIME type and language.
         */
        static class TimedTextSourceDescriptor {
        	final Uri mUri;
        	final String mMimeType;
        	final String mLanguage;

        	final TimedTextTask timedTextTask;

        	public TimedTextSourceDescriptor(TimedTextTask task, Uri uri, String mimeType, String language) {
        		super();
        		this.timedTextTask = task;
        		this.mUri = uri;
        		this.mMimeType = mimeType;
        		this.mLanguage = language;
        	}
        }
    }
}
