/*
 * Wraps a media player bound to a SurfaceView and drives it in a fixed order: a constructor, then
 * initSurface to build the surface and handler, then configure to pick the stream and flags, then
 * the surface callbacks. surfaceCreated builds and prepares the player, checking licenses and
 * opening the analytics and LivePass sessions on the way. onPrepared then reports the duration and
 * tracks, and surfaceDestroyed stops and releases the player and closes those sessions. The
 * playback commands and ProgressReporter share the mediaPlayer field and treat null as no player.
 * State changes go to eventSink as TaggedValue objects keyed by integer codes, with positions in
 * whole seconds.
 */
package evnotra.service.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.conviva.ConvivaContentInfo;
import com.conviva.LivePass;
import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.MediaPlayer;
import com.lantalia.mediaplayer.StatusReporter;
import com.lantalia.mediaplayer.TimedText;
import com.lantalia.playready.Agent;
import com.lantalia.playready.DrmException;
import com.lantalia.playready.MediaLicense;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.StringUtils;
import evnotra.common.enums.ContentType2;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.CellularNetworkChecker;
import evnotra.contract.config.ConnectivityChecker;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ModelListener;
import evnotra.contract.listener.SeekListener;
import evnotra.contract.listener.SurfaceCallback;
import evnotra.contract.listener.TimedTextListener;
import evnotra.contract.model.AudioTrack2;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SubtitleTrack;
import evnotra.contract.model.ValueList;
import evnotra.contract.presenter.PlaybackPresenter;
import evnotra.model.entity.Subtitle;
import evnotra.model.misc.TaggedValue;
import evnotra.service.ErrorReporter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.analytics.AdService;
import evnotra.service.analytics.AdobeHeartbeatTracker;
import evnotra.service.download.DownloadManager;
import evnotra.service.network.NetworkStatus;
import evnotra.service.player.analytics.HeartbeatAnalyticsAdapter;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the surface callback, the prepared listener and the timed-text listener; the
 * other player events go to the PlayerListener built in initSurface.
 */
public final class VideoPlayer implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnTimedTextListener
{

    /** The progress task. */
    protected final Runnable progressTask = new ProgressReporter(this);

    /** The subtitles enabled. */
    public boolean subtitlesEnabled = true;

    /** The log tag. */
    public String logTag = getClass().getName();

    /** The event sink. */
    public ModelListener eventSink;

    /** The surface binder. */
    public SurfaceCallback surfaceBinder;

    /** The subtitle listener. */
    public TimedTextListener subtitleListener;

    /** The ready listener. */
    public SeekListener readyListener;

    /** The player context. */
    public Context context;

    /** The content item. */
    public ContentItem2 contentItem;

    /** The audio manager. */
    private AudioManager audioManager;

    /** The handler. */
    Handler handler;

    /** The live. */
    boolean live;

    /** The timestamp. */
    long timestamp;

    /** The data source. */
    String dataSource;

    /** The content url. */
    String contentUrl;

    /** The fallback url. */
    String fallbackUrl;

    /** The session state. */
    public PlaybackPresenter sessionState;

    /** The start offset. */
    int startOffset;

    /** The subtitle tracks. */
    public SubtitleTrack[] subtitleTracks;

    /** The Conviva session ID. */
    public int convivaSessionId;

    /** The DRM check flag. */
    boolean drmProtected;

    /** The media listener. */
    private PlayerListener mediaListener;

    /** The authentication XML. */
    private String authXml;

    /** The surface holder. */
    private SurfaceHolder surfaceHolder;

    /** The surface view. */
    private SurfaceView surfaceView;

    /** The media player. */
    public MediaPlayer mediaPlayer;

    /** The status reporter. */
    private StatusReporter statusReporter;

    /** The CDN name. */
    private String cdnName;

    /** The ready flag. */
    private boolean ready;

    /** The trailer flag. */
    private boolean trailer;

    /** The license failed flag. */
    private boolean licenseFailed;

    /** The volume. */
    public int volume;

    /** The maximum volume. */
    public int maxVolume;

    /** The seeking flag. */
    public boolean seeking = false;

    /** The started flag. */
    boolean started;

    /** The user session. */
    private UserSession userSession;

    /**
     * Network checker
     */
    private CellularNetworkChecker networkInfo;

    /** The application config. */
    private AppConfig config;

    /** The DRM agent. */
    private ConnectivityChecker drmAgent;

    /**
     * Creates the player with the application services.
     */
    public VideoPlayer()
    {
        // Only this constructor wires in the session, network, config and drmAgent services. An
        // instance built with the Context constructor leaves them null, so surfaceCreated would
        // fail at drmAgent.onOnlinePlayingStarted().
        userSession = AuthManager.getInstance();
        networkInfo = new NetworkStatus();
        config = ConfigurationService.getInstance();
        // drmAgent is notified on each surfaceCreated that gets past the ready check.
        drmAgent = DownloadManager.getInstance();
    }

    /**
     * Creates the player for the given context.
     *
     * @param context The player context
     */
    public VideoPlayer(Context context)
    {
        // context is needed by initSurface to build the SurfaceView.
        this.context = context;
    }

    /**
     * Inits the surface.
     */
    public final void initSurface()
    {
        // The listener gets a back reference so its callbacks can reach this player; it is
        // attached to each new MediaPlayer in surfaceCreated.
        mediaListener = new PlayerListener(this);
        mediaListener.serviceRef = this;
        // The handler binds to the looper of the thread calling initSurface, so that thread must
        // have one; startPlayback and ProgressReporter post to it, while stopProgressUpdates
        // tolerates it being null.
        handler = new Handler();

        audioManager = (AudioManager) EvnoTraApplication2.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Volume bounds are read once here; this class does not reread them later.
        maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        surfaceView = new SurfaceView(context);
        surfaceHolder = surfaceView.getHolder();
        // Registering this object lets surfaceCreated, surfaceChanged and surfaceDestroyed drive
        // the player's lifecycle, so nothing plays until the view is attached and its surface
        // exists.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        // surfaceBinder must be set before initSurface runs; it receives the view to place in the
        // layout.
        surfaceBinder.setSurface(surfaceView);
        surfaceView.requestFocus();
        // -1 marks that no LivePass session exists; surfaceDestroyed closes a session only when
        // the id is zero or more.
        convivaSessionId = -1;
    }

    /**
     * Configures the player to play a certain content, but does not load it.
     * 
     * @param url
     *            The content's URL
     * @param androidUrl
     *            The content's URL used when url is null
     * @param authString
     *            Authorization XML passed to the DRM license acquisition
     * @param isLive
     *            Is Live streaming
     * @param isTrailer
     *            Is trailer content
     * @param isDRMProtected
     *            Is DRM content
     * @param startTime
     *            The start time in seconds
     * @param cdnName
     *            The CDN name
     */
    public final void configure(
            String url, String androidUrl, String authString, boolean isLive, boolean isTrailer,
            boolean isDRMProtected, int startTime, String cdnName)
    {
        authXml = authString;
        licenseFailed = false;

        this.live = isLive;
        this.trailer = isTrailer;
        this.drmProtected = isDRMProtected;
        this.startOffset = startTime;
        this.cdnName = cdnName;

        this.contentUrl = url;
        // fallbackUrl is assigned only when the two URLs differ, with Objects.equal treating two
        // nulls as equal; otherwise it keeps whatever an earlier configure call left in it.
        if (!com.google.common.base.Objects.equal(url, androidUrl)) {
            this.fallbackUrl = androidUrl;
        }

        // Example: url null and androidUrl "b" give dataSource "b" and fallbackUrl "b"; url "a"
        // with androidUrl "a" gives dataSource "a" and leaves fallbackUrl untouched.
        dataSource = this.contentUrl != null ? this.contentUrl : androidUrl;
        // surfaceCreated returns at once until this flag is true, so configure must run before the
        // surface is created for a player to be built.
        ready = true;
    }

    /**
     * Cleanup licenses.
     * 
     * @return true, if successful
     */
    private static boolean cleanupLicenses()
    {
        // Only an IllegalStateException from the cleanup is caught, reported and turned into
        // false; any other runtime exception propagates, which in surfaceCreated lands in its
        // outer catch.
        boolean result = false;

        try {
            Agent.cleanupExpiredLicenses();
            result = true;
        }
        catch (IllegalStateException ex) {
            ErrorReporter.reportException(ex, "cannot int DRMAgent", "DRM");
            AdobeTrackingService.getInstance();
            AdobeTrackingService.trackVideoError(ex.getMessage());
        }

        return result;
    }

    /**
     * Stops the periodic progress updates.
     */
    public final void stopProgressUpdates()
    {
        // Removing the pending callback ends the ProgressReporter chain, because each run only
        // keeps going by reposting itself.
        if (handler != null) {
            handler.removeCallbacks(progressTask);
        }
    }

    /**
     * Starts media playback and updates session state.
     */
    public final void startPlayback()
    {
        if (mediaPlayer != null)
        {
            // Event code 1 carries the position at start; 12345 ms is reported as 12, because
            // integer division truncates.
            mediaPlayer.start();
            LivePass.playerPaused(convivaSessionId, false);
            // started lets surfaceDestroyed tell a session that never began playback from one that
            // did.
            started = true;
            final ValueList cobject = new TaggedValue();
            cobject.insert(1, mediaPlayer.getCurrentPosition() / 1000);
            eventSink.onModelLoaded(cobject);
            // Starts the one-second ProgressReporter chain at once. It keeps going while
            // mediaPlayer is non-null, paused or not. A second startPlayback does not double the
            // chain, since each run removes pending copies before reposting.
            handler.post(progressTask);
	        if(mediaPlayer.isLive())
	        {
	            // Timed text reaches subtitleListener only for live streams, and only once
	            // playback has started.
	            mediaPlayer.setOnTimedTextListener(this);        	
	        }
        }
        else {
            AppLog.logError(logTag, "mediaPlayer is null on startPlayback");
        }
       AppLog.logInfo(logTag, "playback Started");

        
    }

    /**
     * Resumes media playback and updates session state.
     */
    public final void resumePlayback()
    {
        if (mediaPlayer != null)
        {
            // Unlike startPlayback, this neither sets started nor posts progressTask, so it relies
            // on the chain already running; code 3 carries the position in seconds.
            mediaPlayer.start();
            LivePass.playerPaused(convivaSessionId, false);
            final ValueList cobject = new TaggedValue();
            cobject.insert(3, mediaPlayer.getCurrentPosition() / 1000);
            eventSink.onModelLoaded(cobject);

            // Analytics failures are printed and swallowed, so a tracking problem does not undo
            // the resume that has already happened.
            try {
                if (evnotra.common.AppConfig.brand == Brand.CINEMAX) {
                    HeartbeatAnalyticsAdapter.getInstance().analyticsSink.trackResume();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            AppLog.logError(logTag, "mediaPlayer is null on resumePlayback");
        }

        AppLog.logInfo(logTag, "playback Resumed");
    }

    /**
     * Pauses media playback and updates session state.
     */
    public final void pausePlayback()
    {
        if (mediaPlayer != null)
        {
            // progressTask is not removed here, so code 5 position events keep arriving each
            // second while paused; code 2 reports the position where playback paused.
            mediaPlayer.pause();
            LivePass.playerPaused(convivaSessionId, true);
            final ValueList cobject = new TaggedValue();
            cobject.insert(2, mediaPlayer.getCurrentPosition() / 1000);
            eventSink.onModelLoaded(cobject);

            // Only the analytics call for the brand the check names is guarded; the pause itself
            // has already been done.
            try {
                if (evnotra.common.AppConfig.brand == Brand.CINEMAX) {
                    HeartbeatAnalyticsAdapter.getInstance().analyticsSink.trackPause();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            AppLog.logError(logTag, "mediaPlayer is null on pausePlayback");
        }

        AppLog.logInfo(logTag, "playback Paused");
    }

    /**
     * A finished seek ends the seeking state and tells the ready listener, as the live start does
     * in onPrepared.
     */
    final void handleSeekComplete()
    {
        seeking = false;
        readyListener.onSeekComplete();
    }

    /**
     * Seeks the player to a certain position.
     * 
     * @param time The time in seconds
     */
    public final void seekTo(int time)
    {
        if (mediaPlayer != null)
        {
            AppLog.logDebug(logTag, "seekTo called " + time);
            // Seconds are converted to milliseconds, so 90 becomes 90000; completion arrives later
            // through the seek-complete listener registered in surfaceCreated.
            mediaPlayer.seekTo(time * 1000);

            // Seek-start analytics fire after the seek request is issued, and only for the brand
            // the check names.
            try {
                if (evnotra.common.AppConfig.brand == Brand.CINEMAX) {
                    HeartbeatAnalyticsAdapter.getInstance().analyticsSink.trackSeekStart();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            AppLog.logError(logTag, "mediaPlayer is null on seekTo");
        }
    }

    /**
     * Sets the audio track.
     * 
     * @param trackInfo The audio track info
     */
	public final void setAudioTrack(AudioTrack2 trackInfo)
	{
        try {
            if (mediaPlayer != null)
            {
            	AdobeTrackingService adobeTracking = AdobeTrackingService.getInstance();
            	            	
            	String lang = trackInfo.getTrackInfo().getLanguage();
                
                // The language is tracked before the track switch, so it is recorded even if
                // selectTrack then throws.
                if(adobeTracking.isCinemax)
                {
                	AdobeTrackingService.flushRequirementsErrors();
                    Map<String, Object> map = adobeTracking.createTrackingParams();  
                    map.put("videoLanguage", lang);
                    
                    if(adobeTracking.trackingDelegate != null)
                    {                	
                    	// With no delegate set, tracking is skipped but the track is still
                    	// selected.
                    	adobeTracking.trackingDelegate.trackAction("VideoLanguage", map);
                    }
                }
                mediaPlayer.selectTrack(trackInfo.getIndex());
            }
            else {
                AppLog.logError(logTag, "mediaPlayer is null on setAudioTrack");
            }
        }
        catch (IllegalStateException ex) {
            // An IllegalStateException is logged, with fallback text when it has no message, and
            // the track selection is not applied.
            AppLog.logError(logTag, ex.getMessage() != null ? ex.getMessage() : "setAudioTrack IllegalStateException");
        }
    }

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        AppLog.logDebug(logTag, "surfaceChanged called");
        // Only the holder is refreshed; format and size changes are not passed on to the player.
        surfaceHolder = holder;
    }

    /**
     * Event fired when underlying Surface has been created.
     * Sets up the player, configures DRM license acquisition when necessary,
     * starts the analytics sessions and prepares the content.
     * 
     * @param holder Underlying Surface holder representing platform Surface object
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
        AppLog.logDebug(logTag, "surfaceCreated called");

        // Without a prior configure, or after a failed license check has cleared ready, nothing is
        // built and mediaPlayer stays as it was.
        if (!ready) return;
        // This runs before any player work, so it happens even when the steps below return early.
        drmAgent.onOnlinePlayingStarted();
        surfaceHolder = holder;
        try
        {
        	Configuration.getInstance().setBool("player.enableRootingCheck", false);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(mediaListener);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(mediaListener);
            mediaPlayer.setOnCompletionListener(mediaListener);
            mediaPlayer.setOnErrorListener(mediaListener);
            mediaPlayer.setOnInfoListener(mediaListener);
            mediaPlayer.setOnSeekCompleteListener(mediaListener);
            mediaPlayer.setOnVideoSizeChangedListener(mediaListener);
            mediaPlayer.setDisplay(surfaceHolder);
            // dataSource comes from configure; the same value is used for the license lookup and
            // for the ServerHostName tag.
            mediaPlayer.setDataSource(dataSource);
            statusReporter = new StatusReporter();
            if (this.drmProtected)
            {
                try
                {
                    // A failed setup is reported and ends creation early: the player exists but is
                    // never prepared, so no onPrepared follows.
                    Agent.setup(EvnoTraApplication2.getInstance());
                }
                catch (IllegalStateException ex)
                {
                    ErrorReporter.reportException(ex, "cannot setup DRMAgent", "DRM");
                    return;
                }

                // Protected content needs a usable stored license; this branch does not fetch one.
                boolean licenseIsValid = hasValidLicense();

                if (!licenseIsValid)
                {
                    // Clearing ready makes surfaceDestroyed skip the code 6 position event, and a
                    // later surfaceCreated does nothing until configure runs again; code 15
                    // reports the missing license to the sink.
                    ready = false;
                    final ValueList cobject = new TaggedValue();
                    cobject.insert(15, null);
                    eventSink.onModelLoaded(cobject);
                    AppLog.logError(logTag, "There is no license");
                    return;
                }
            }
            else
            {
                if (authXml != null)
                {
                    // Reached for content not flagged as protected that has authXml; expired
                    // licenses are cleared first, and a failure here aborts creation before
                    // preparation.
                    boolean isCleaned = cleanupLicenses();

                    if (!isCleaned)
                    {
                        ErrorReporter.report("Failed initialising drm agent", "DRM");
                        return;
                    }

                    boolean hadValidLicense = hasValidLicense();

                    // With no usable stored license, the player is configured to acquire one using
                    // the server URL from settings and authXml as custom data; with a usable
                    // license these settings are left unset.
                    if (!hadValidLicense)
                    {
                        AppConfig appConfig = ConfigurationService.getInstance();
                        mediaPlayer.setDrmConfig("LICACQ_SERVER_URL", appConfig.getSettings().getLAUrl());
                        mediaPlayer.setDrmConfig("LICACQ_HTTP_HEADER", "Content-Type: text/xml; charset=utf-8\r\nSOAPAction: \"http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense\"\r\n");
                        mediaPlayer.setDrmConfig("LICACQ_CUSTOM_DATA", authXml);
                    }

                    // Only the length of authXml is logged.
                    AppLog.logInfo(logTag, "auth xml: " + authXml.length() + " chars");
                }
            }

            // Heartbeat analytics are set up only for the brand the check names, and only for
            // unprotected content.
            if (evnotra.common.AppConfig.brand == Brand.CINEMAX && !drmProtected)
            {
                final HeartbeatAnalyticsAdapter heartbeatAnalyticsAdapter = HeartbeatAnalyticsAdapter.getInstance();

                // Create the heartbeat tracker on first use
                if (heartbeatAnalyticsAdapter.analyticsSink == null)
                {
                    // When settings are missing, the tracker is still created, with null server
                    // and identity values.
                    if (ConfigurationService.getInstance() != null && ConfigurationService.getInstance().settings != null)
                    {
                        heartbeatAnalyticsAdapter.analyticsSink = new AdobeHeartbeatTracker(AppContext.getContext(),
                                ConfigurationService.getInstance().settings.getAdobeTrackingServerUrl(),
                                ConfigurationService.getInstance().settings.getAdobeJobId(),
                                ConfigurationService.getInstance().settings.getAdobePublisher(),
                                ConfigurationService.getInstance().settings.getAdobeChannelCode());
                    }
                    else
                    {
                        heartbeatAnalyticsAdapter.analyticsSink = new AdobeHeartbeatTracker(AppContext.getContext(), null, null, null, null);
                    }
                }

                // The tracker lives on the shared adapter singleton, so later players and the
                // pause, resume and seek tracking reuse it.
                if (heartbeatAnalyticsAdapter.analyticsSink != null)
                {
                    AdService tracker = HeartbeatAnalyticsAdapter.getInstance().analyticsSink;
                    String externalId = contentItem.getExternalId();
                    HeartbeatAnalyticsAdapter titleAdapter = HeartbeatAnalyticsAdapter.getInstance();
                    String videoTitle;

                    if (contentItem == null)
                    {
                        AppLog.logError(titleAdapter.name, "createVideoTitle(): contentItem is null");
                        videoTitle = "";
                    }
                    else if (ContentType2.toCode(ContentType2.Episode) == contentItem.getContentType())
                    {
                        String originalName;

                        // Episodes take the series name from the grandparent item and fall back to
                        // getSeriesName when either parent level is missing.
                        if (contentItem.getParent() != null && contentItem.getParent().getParent() != null)
                        {
                            originalName = contentItem.getParent().getParent().getOriginalName();
                        }
                        else
                        {
                            AppLog.logError(titleAdapter.name, "createVideoTitle, contentItem.getParent().getParent() is null");
                            originalName = contentItem.getSeriesName();
                        }

                        // Example: series "Show", season name "Season 2", episode "Pilot" and
                        // trailer true give "Show Season 2 - Pilot (Trailer)".
                        videoTitle = originalName + " " + contentItem.getSeasonName() + " - "
                                + contentItem.getOriginalName() + (trailer ? " (Trailer)" : "");
                    }
                    else
                    {
                        // Other content uses its display name, so "Film" becomes "Film (Trailer)"
                        // for a trailer.
                        videoTitle = contentItem.getName() + (trailer ? " (Trailer)" : "");
                    }

                    // The content is registered on the tracker before the load event, which needs
                    // the same item along with the trailer and live flags.
                    tracker.setContent(
                            externalId,
                            videoTitle,
                            contentItem.getDuration(),
                            contentItem.getTrackPosition());

                    HeartbeatAnalyticsAdapter.getInstance().analyticsSink.trackVideoLoad(contentItem, trailer, live);
                }
            }

            // A LivePass session needs settings to be present, the allow flag set and the content
            // unprotected.
            if (config.getSettings() != null && config.getSettings().isAllowConviva() && !drmProtected)
            {
                final Map<String, String> tags = com.google.common.collect.Maps.newHashMap();
                tags.put("IsTrailer", String.valueOf(trailer));
                tags.put("CountryName", config.getSettings().getConvivaCountry());
                tags.put("Rating", String.valueOf(contentItem.getAgeRating()));
                tags.put("Genre", StringUtils.capitalizeWords(contentItem.getGenre()));

                // A null or empty secondary genre leaves the tag out instead of sending an empty
                // value.
                if (contentItem.getSecondaryGenre() != null && !contentItem.getSecondaryGenre().equals("")) {
                    tags.put("SecondaryGenre", StringUtils.capitalizeWords(contentItem.getSecondaryGenre()));
                }

                tags.put("PlayerVersion", AppContext.getAppVersion());
                tags.put("Language", EvnoTraApplication2.getInstance().appConfig.language);
                tags.put("DeviceVendor", Build.MANUFACTURER);
                tags.put("DeviceModel", Build.MODEL);

                if (ContentType2.toCode(ContentType2.Episode) == contentItem.getContentType()) {
                    // The episode tags depend on parent data; a NullPointerException from any of
                    // them is logged, and the tags already put stay in the map.
                    try {
                        tags.put("EpisodeName", StringUtils.capitalizeWords(contentItem.getOriginalName()));
                        tags.put("EpisodeNumber", String.valueOf(contentItem.getIndex()));
                        tags.put("Season", String.valueOf(contentItem.getSeasonIndex()));
                        tags.put("Show", StringUtils.capitalizeWords(contentItem.getSeriesName()));
                    }
                    catch (NullPointerException e) {
                        AppLog.logError("NullPointerException openvideo Conviva season", "parent null");
                    }
                }

                // The first operator whose id matches the customer's operator id supplies the
                // Operator tag; with no match, the tag is absent.
                for (AuthenticationMethod authenticationMethod : config.getOperators().getItems())
                {
                    if (authenticationMethod.getId().equals(userSession.getCustomer().getOperatorId()))
                    {
                        tags.put("Operator", StringUtils.capitalizeWords(authenticationMethod.getName()));
                        break;
                    }
                }

                // A mobile-only connection is tagged "3G" and any other is tagged "WIFI".
                if (networkInfo.isMobileOnly())
                {
                    tags.put("NetStatus", "3G");
                }
                else
                {
                    tags.put("NetStatus", "WIFI");
                }

                // The host comes from the URL that is actually played. new URL throws on a
                // malformed dataSource. That exception lands in the outer catch, which skips
                // preparation entirely.
                tags.put("ServerHostName", new URL(dataSource).getHost());

                // contentUrl, not dataSource, is the stream URL given to LivePass, so it is null
                // when only androidUrl was configured.
                ConvivaContentInfo convivaInfo = new ConvivaContentInfo(contentUrl, tags);
                convivaInfo.defaultReportingCdnName = cdnName;

                try
                {
                    convivaInfo.streamUrl = contentUrl;
                    convivaInfo.isLive = this.live;
                    convivaInfo.playerName = "GO Android";
                    convivaInfo.viewerId = userSession.getCustomer().getId();
                    convivaInfo.deviceType = "Mobile";

                    convivaInfo.assetName = ContentType2.toCode(ContentType2.Episode) == contentItem.getContentType()
                            ? StringUtils.capitalizeWords(contentItem.getSeriesName())
                                    + " - S" + contentItem.getSeasonIndex() + ":E" + contentItem.getIndex() + " - "
                                    + StringUtils.capitalizeWords(contentItem.getOriginalName())
                            : StringUtils.capitalizeWords(contentItem.getOriginalName());

                    // This option goes with the session, and pause state is then reported through
                    // the LivePass.playerPaused calls in startPlayback, resumePlayback and
                    // pausePlayback.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("explicitPlayerPaused", true);
                    // The id is kept for those calls and for cleanup in surfaceDestroyed; if
                    // creation throws, the id keeps its previous value and preparation still goes
                    // ahead.
                    convivaSessionId = LivePass.createSession(mediaPlayer.getConvivaStreamerProxy(), convivaInfo, map);
                    AppLog.logInfo(logTag, "Conviva session created: " + convivaSessionId);
                }
                catch (Exception ex)
                {
                    AppLog.logWarningWithCause(this.logTag, null, ex);
                }
            }

            // Live streams prepare from their default position; others start at startOffset in
            // milliseconds, so 30 seconds becomes 30000.
            if (this.live)
            {
                AppLog.logDebug(logTag, "PrepareAsync()");
                mediaPlayer.prepareAsync();
            }
            else
            {
                AppLog.logDebug(logTag, "PrepareAsync: " + this.startOffset);
                mediaPlayer.prepareAsync(this.startOffset * 1000);
            }
        }
        catch (Exception e)
        {
            // Any exception above, such as a data source failure, ends creation after reporting,
            // and can leave the player built but unprepared until surfaceDestroyed releases it.
            String errorMessage = e.getMessage();

            if (errorMessage == null) {
            	errorMessage = "Player error";
            } 

            AppLog.logError("evnotra-v4", errorMessage);
            ErrorReporter.reportException(e, errorMessage, "Player");         
            AdobeTrackingService.getInstance();
            AdobeTrackingService.trackVideoError(errorMessage);
        }
    }

    /**
     * Event fired when underlying Surface will be destroyed.
     * Reports the playback position, closes off the player and releases media resources.
     * 
     * @param holder The SurfaceHolder representing the destroyed Surface
     */
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        if (mediaPlayer != null)
        {
            // The final position is sent as code 6 only while ready, so nothing is sent after a
            // failed license check.
            if (ready)
            {
                final ValueList cobject = new TaggedValue();
                cobject.insert(6, mediaPlayer.getCurrentPosition() / 1000);
                eventSink.onModelLoaded(cobject);
            }

            // Setting the field to null after release makes ProgressReporter and the playback
            // methods treat the player as gone.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        surfaceHolder = null;

        final HeartbeatAnalyticsAdapter heartbeatAnalyticsAdapter = HeartbeatAnalyticsAdapter.getInstance();

        // The unload is sent whenever the shared tracker exists, even if this player never loaded
        // content into it.
        if (heartbeatAnalyticsAdapter.analyticsSink != null)
        {
            AdService analyticsSink = heartbeatAnalyticsAdapter.analyticsSink;
            analyticsSink.trackVideoUnload();
        }

        if (convivaSessionId >= 0)
        {
            // If the surface goes away while sessionState is set and shows playback neither paused
            // nor completed, and playback never started, an error with code 1 is reported before
            // cleanup.
            if (sessionState != null && !sessionState.isPaused() && !started && !sessionState.isCompleted())
            {
                LivePass.reportError(this.convivaSessionId, "Player not started", 1);
                AdobeTrackingService.getInstance();
                AdobeTrackingService.trackVideoError("Player not started");
            }

            LivePass.cleanupSession(convivaSessionId);
            AppLog.logInfo(logTag, "Conviva session closed: " + convivaSessionId);
            // Resetting to -1 stops a later destroy from cleaning up the same id a second time.
            convivaSessionId = -1;
        }

        // Progress updates stop last; the null mediaPlayer would already halt the chain at its
        // next run.
        stopProgressUpdates();
    }

    /**
     * Check whether received license is 
     * valid or not
     *
     * @return true if contains valid license, false otherwise
     */
    private boolean hasValidLicense()
    {
        // Starts as invalid, so an empty license list or an IllegalStateException gives false; a
        // single usable license among several is enough for true.
        boolean invalidLicense = true;

        try {
            MediaLicense license;
            // Licenses are looked up from the protection data in dataSource for the scheme named
            // in the call, so configure must have set dataSource first.
            final List<MediaLicense> licenses = Agent.getLicenses(MediaPlayer.getProtectionData("PlayReady", dataSource));
            final Iterator<MediaLicense> iterator = licenses.iterator();
            int k = 1;
            String info = "License:";

            while (iterator.hasNext())
            {
                // Builds a numbered summary starting at 1: two licenses give "No. 1" and "No. 2"
                // entries, each with its status and any expiry date.
                info += "No. " + k + "\n";
                license = iterator.next();

                if (license.isUsable()) {
                    info += " Status: usable\n";
                    invalidLicense = false;
                }
                else {
                    info += " Status: expired\n";
                }

                if (license.getExpirationDate() != null) {
                    info += " Expires after: " + license.getExpirationDate() + "\n";
                }

                k++;
            }

            AppLog.logWarning(logTag, "License info: " + info);

        }
        catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        return !invalidLicense;
    }

    
    @Override
	public final void onTimedText(MediaPlayer mp, TimedText text) {
    	AppLog.logError(logTag,"onTimedText");    	
    	// Text is dropped while subtitlesEnabled is false; subtitleListener must be set before
    	// live playback starts, since that is when this listener is registered.
    	if(subtitlesEnabled)
    	{
    		subtitleListener.onTimedText(text); 
    	}
	}

	/**
     * Gets fired when the media file is prepared and ready to play.
     * Collects the subtitle tracks and reports the prepared state.
     * 
     * @param player The player reference
     */
    @Override
    public final void onPrepared(MediaPlayer player)
    {
        ValueList cobject = new TaggedValue();
        // Reads the mediaPlayer field rather than the player argument; code 0 carries the duration
        // in seconds, so 5400500 ms becomes 5400.
        cobject.insert(0, mediaPlayer.getDuration() / 1000);
        MediaPlayer.TrackInfo[] trackinfo = mediaPlayer.getTrackInfo();
        List<SubtitleTrack> subtitleTrackList = new ArrayList<SubtitleTrack>();
        if (trackinfo != null)
        {
            // i counts every track, not only the text ones, so each Subtitle keeps its position in
            // the full array: for video, audio and text tracks, the text track gets index 2.
            int i = 0;

            for (final MediaPlayer.TrackInfo track : trackinfo)
            {
                // Track type 3 holds timed text
                if (track.getTrackType() == 3)
                {
                    Subtitle subtitle = new Subtitle(track, i);
                    subtitle.setName(track.getName());
                    // No subtitle is marked as the default here.
                    subtitle.setDefault(false);
                    subtitleTrackList.add(subtitle);
                }

                i++;
            }
        }

        // subtitleTracks is replaced on every prepare, and is empty when the player reports no
        // tracks.
        subtitleTracks = subtitleTrackList.toArray(new Subtitle[subtitleTrackList.size()]);

        // The full track array is fetched again and added after the duration, and may be null.
        cobject.add(mediaPlayer.getTrackInfo());      

        AppLog.logDebug("Player buffering ", "prepare2");
        eventSink.onModelLoaded(cobject);

        // Live streams are prepared without an offset, so the seek-complete signal goes to
        // readyListener directly here.
        if (live)
        {
            readyListener.onSeekComplete();
        }
    }
}
