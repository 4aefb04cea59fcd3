/*
 * Drives the player screen for one content item, playing it either on a local VideoPlayer or on a
 * Chromecast receiver, and keeps the controls, tracking services and watch history in step with
 * playback. start picks the mode; local mode gets a stream from the trailer service, the live
 * purchase service or a purchase request, and the callbacks onSelection, onItemInfo and onItemData
 * configure the player or hand the item to the receiver. Player events then arrive in
 * onModelLoaded, keyed by the size of the event list, where positions are saved, tracking calls
 * are made, and advertisement breaks, post-roll and credit roll are handled. EventBus handlers and
 * onChromecastStateUpdated follow the receiver's state and switch back to local playback when it
 * stops. The screen must fill the public view and controller fields and call setContentItem before
 * start, and release detaches the model afterwards.
 */
package evnotra.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.conviva.LivePass;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.lantalia.mediaplayer.MediaPlayer;

import evnotra.common.AppConfig;
import evnotra.common.AppEvent;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.constants.MessageType;
import evnotra.common.enums.MediaType;
import evnotra.common.enums.NotificationType;
import evnotra.common.enums.ContentType;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.EntryAction;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.OperationStatus;
import evnotra.common.enums.PlayerState;
import evnotra.common.enums.ResponseStatus;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.TrackingAction;
import evnotra.contract.listener.FinishListener;
import evnotra.contract.listener.ItemDataListener;
import evnotra.contract.listener.ItemInfoListener;
import evnotra.contract.listener.ModelListener;
import evnotra.contract.listener.PageListener;
import evnotra.contract.listener.ProgressListener;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.listener.SeekListener;
import evnotra.contract.listener.SelectionListener;
import evnotra.contract.listener.SurfaceCallback;
import evnotra.contract.config.CellularNetworkChecker;
import evnotra.contract.config.ConfigurationProvider;
import evnotra.contract.config.EventTrackingContract;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.InstantMessageService;
import evnotra.contract.config.LivePurchase;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.TrailerProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.config.WatchlistApi;
import evnotra.contract.presenter.PlaybackPresenter;
import evnotra.contract.view.AdPlaybackController;
import evnotra.contract.view.PlaybackView;
import evnotra.contract.model.AdSegment;
import evnotra.contract.model.AudioTrack2;
import evnotra.contract.model.PlaybackStatsSink;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.Disclaimer;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.model.InteractivityAsset2;
import evnotra.contract.model.InteractivityElement2;
import evnotra.contract.model.PurchaseInfo;
import evnotra.contract.model.PurchaseResponse2;
import evnotra.contract.model.PurchaseResult;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.model.StreamInfo2;
import evnotra.contract.model.SubtitleTrack;
import evnotra.contract.model.ValueList;
import evnotra.contract.model.PointPair;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.model.entity.AudioTrack;
import evnotra.model.entity.BufferTracking;
import evnotra.model.entity.ContentItem;
import evnotra.model.entity.PlaybackInfo;
import evnotra.model.entity.PurchaseRequest;
import evnotra.model.misc.ContextMarker;
import evnotra.model.misc.CounterHolder;
import evnotra.model.misc.TitleHolder;
import evnotra.model.misc.UrlHolder;
import evnotra.model.misc.ViewMarker;
import evnotra.model.misc.VolumeState;
import evnotra.model.push.entity.DeviceList;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.ApiRequests;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.EventTrackingService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.adobe.InstantMessageManager;
import evnotra.service.adobe.LivePurchaseService;
import evnotra.service.adobe.PurchaseHandler;
import evnotra.service.adobe.TrailerService;
import evnotra.service.adobe.WatchlistManager;
import evnotra.service.cache.SubtitleDownloadTask;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.service.download.DownloadManager;
import evnotra.service.image.ImageLoader;
import evnotra.service.network.NetworkStatus;
import evnotra.service.player.PlayerTrackingService;
import evnotra.service.player.VideoPlayer;
import evnotra.service.player.analytics.HeartbeatAnalyticsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The constructor and initPlayerMode register this object as the callback of the purchase,
 * trailer, content and message services and of the VideoPlayer, so their answers arrive at the
 * interface methods below and share the fields declared here.
 */
public final class PlayerViewModel implements SurfaceCallback, SeekListener, ProgressListener, ModelListener, ItemDataListener, SelectionListener, ContentListener, ItemInfoListener, PlaybackPresenter {
    /**
     * Fixed once per process from the build brand; wherever a track name contains eng, it decides
     * whether the label shown is the ENG string or the ORI string.
     */
    private static final boolean isAsia = AppConfig.brand == Brand.ASIA;
    private AudioManager audioManager;
    public RatingSummary rating;
    private String mediaUrl;
    /**
     * Content length in seconds, taken from the prepared event in onModelLoaded; it bounds local
     * fast-forward and rewind and divides the watched percentage when playback stops.
     */
    private int duration;
    /**
     * Stream details from onSelection, or the object filled for downloads; tracking calls read its
     * session id whenever purchase is null.
     */
    private StreamInfo2 playbackInfo;
    private PurchaseInfo purchase;
    private String categoryName;
    private DownloadItem2 downloadItem;
    private boolean downloaded;
    /**
     * Created only by startPositionTimer, which cancels any earlier timer before making a new one.
     */
    private Timer positionTimer;
    /**
     * Set when media is freshly loaded on the receiver and cleared at the first state 4 report
     * after that, so resumeChromecastState runs once for that load.
     */
    private boolean castStarted;
    private boolean autoPlay;
    /**
     * Holds the trailing advertisement segment taken out of advertisementSegments, so it is shown
     * after completion rather than at its own position.
     */
    private AdSegment lastAdvertisement;
    public String sessionId;
    public VideoPlayer mediaPlayer;
    public AdPlaybackController playerControls;
    public PlaybackView relatedItemController;
    /**
     * Playback position in seconds, updated by progress events; seeking, position saving and every
     * tracking call read it.
     */
    public int currentPosition;
    public ContentItem2 contentItem;
    public SurfaceCallback surfaceHandler;
    public PageListener interactivityListener;
    public SubtitleViewModel subtitleManager;
    public boolean isTrailer;
    public boolean isOfflineMode;
    public boolean isPreview;
    public ImageView disclaimerView;
    public boolean chromecastMode;
    public FinishListener localPlayer;
    public boolean startOnChromecast;
    ChromecastManager chromecastManager;
    /**
     * Last receiver state seen by onChromecastStateUpdated; the comparisons there treat it as the
     * previous state because it is overwritten only at the end of that method.
     */
    int playerState = 0;
    Handler handler = new Handler();
    public boolean creditRollStarted = false;
    /**
     * Set by startCreditRoll and not cleared anywhere in this class, so the credit roll starts at
     * most once for this model.
     */
    private boolean creditRollReached = false;
    /**
     * Set instead of starting the roll when creditRollStarted is already true and the credit roll
     * position has been passed.
     */
    boolean creditRollWaiting = false;
    private float maxVolume;
    private ImageLoaderPresenter imageLoader;
    private TrailerProvider localPlaybackHelper;
    private UserSession userSession;
    private LivePurchase playbackLauncher;
    private PurchaseHandler purchaseHandler;
    private ConfigurationProvider disclaimerRatings;
    public PlayerTrackingService trackingService;
    private ContentService contentManager;
    private StringProvider localization;
    private EventTrackingContract eventTracking;
    private DownloadManager offlineTracker;
    private InstantMessageService messageService;
    public WatchlistApi watchlistManager;
    private Context context;
    protected boolean registeredForEvents;
    /**
     * greenrobot EventBus taken from the application in start; the onEvent and onEventMainThread
     * methods below are its subscribers, called on the posting thread and on the main thread
     * respectively.
     */
    protected de.greenrobot.event.EventBus eventBus;
    private String tag;
    private List<AudioTrack2> audioTracks;
    private List<SubtitleTrack> subtitleTracks;
    public List<String> subtitleLabels;
    public List<String> audioLabels;
    public List<InteractivityElement2> interactivityElements;
    public List<AdSegment> advertisementSegments;
    /**
     * Index into subtitleLabels, subtitleNames and subtitleCodes; when those lists have entries,
     * entry 0 is the OFF choice, so a track's entry is its list position plus one.
     */
    public int selectedSubtitle;
    /**
     * Index into audioTracks and audioLabels of the track shown as current; selectedAudioIndex is
     * the last index passed to changeAudioTrack, -1 until then, and is applied again when a new
     * stream is prepared.
     */
    public int selectedAudio;
    private int selectedAudioIndex;
    /**
     * True once onModelLoaded has moved the final advertisement out of the list; completion then
     * shows that advertisement instead of closing the player.
     */
    private boolean hasPostRoll;
    /**
     * Set when the receiver stops, so the next getStartPosition returns seekTarget; that call
     * clears it again.
     */
    private boolean resumeFromChromecast;
    /**
     * Receives the seek-completed and progress events forwarded from onModelLoaded, so it must be
     * set before playback reaches those events.
     */
    private ModelListener playerEventSink;
    private String contentId;
    /**
     * Built by buildSubtitleOptions in parallel with subtitleLabels, one entry per choice,
     * together with subtitleNames below.
     */
    private List<String> subtitleCodes;
    private List<String> subtitleNames;

    /**
     * Creates or fetches the service collaborators and makes this object their callback; chrome
     * asks start to open on the Chromecast receiver when one is connected. Stream type 3 read
     * below is AudioManager.STREAM_MUSIC, the same stream setVolume changes.
     */
    public PlayerViewModel(boolean chrome) {
        this.contentId = "";
        this.tag = "PlayerViewModel";
        this.audioTracks = new ArrayList();
        this.subtitleTracks = new ArrayList();
        this.subtitleLabels = new ArrayList();
        this.subtitleCodes = new ArrayList();
        this.subtitleNames = new ArrayList();
        this.audioLabels = new ArrayList();
        this.selectedSubtitle = 0;
        this.selectedAudio = 0;
        this.interactivityElements = new ArrayList();
        this.advertisementSegments = new ArrayList();
        this.selectedAudioIndex = -1;
        this.hasPostRoll = false;
        this.resumeFromChromecast = false;
        this.startOnChromecast = chrome;
        this.audioManager = (AudioManager)EvnoTraApplication2.getInstance().getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = (float)this.audioManager.getStreamMaxVolume(3);
        this.imageLoader = ImageLoader.getInstance();
        this.localPlaybackHelper = new TrailerService();
        this.userSession = AuthManager.getInstance();
        this.playbackLauncher = new LivePurchaseService();
        this.playbackLauncher.setCallback(this);
        this.purchaseHandler = new PurchaseHandler();
        this.purchaseHandler.callback = this;
        this.localPlaybackHelper.setCallback(this);
        this.disclaimerRatings = ConfigurationService.getInstance();
        this.trackingService = new PlayerTrackingService();
        this.contentManager = ContentService.getInstance();
        this.contentManager.fallbackListener = this;
        this.localization = StringResolver.getInstance();
        this.eventTracking = EventTrackingService.getInstance();
        this.offlineTracker = DownloadManager.getInstance();
        this.messageService = InstantMessageManager.getInstance();
        this.watchlistManager = WatchlistManager.getInstance();
        this.messageService.setListener(this);
    }

    /**
     * Stops the cast position timer and the player's progress updates and leaves the event bus;
     * the VideoPlayer itself is not stopped here. Afterwards eventBus is null, so
     * registerForEvents needs start to set it again.
     */
    public final void release() {
        this.stopPositionTimer();
        // A purchase answered after the player has closed reaches no controls.
        this.purchaseHandler.callback = null;
        if(this.registeredForEvents) {
            this.eventBus.unregister(this);
            this.registeredForEvents = false;
            this.eventBus = null;
        }

    }

    /**
     * Builds a new VideoPlayer wired back to this object as session state, event sink and surface
     * binder, then picks the stream source: a downloaded file plays at once, a trailer goes to the
     * trailer service, isOfflineMode goes through the live purchase service with sessionId as
     * container, and anything else starts a purchase request. startOnChromecast is cleared, so
     * later receiver state changes do not move this session to the receiver on their own.
     */
    private void initPlayerMode() {
        AppLog.logDebug(this.tag, "initPlayerMode()");
        this.startOnChromecast = false;
        this.mediaPlayer = new VideoPlayer();
        this.mediaPlayer.sessionState = this;
        this.mediaPlayer.eventSink = this;
        this.mediaPlayer.surfaceBinder = this;
        this.mediaPlayer.context = this.context;
        // Returning from the receiver: the position timer stops and the controls go back to the
        // local volume range from getMaxVolume, which is read after chromecastMode is cleared so
        // it gives the device stream maximum rather than 100.
        if(this.chromecastMode) {
            this.chromecastMode = false;
            this.stopPositionTimer();
            this.playerControls.setVideoSize(13000, (int)this.getMaxVolume());
            this.playerControls.updateCastState(0);
            this.playerControls.setKeepControlsVisible(false);
        }

        this.relatedItemController.hideContent();
        this.playerControls.onBrowserModeOff();
        // Downloaded content plays from the local media file at getStartPosition with the
        // subtitles stored with the download, and no purchase is requested.
        if(this.contentItem.isDownloaded()) {
            this.downloaded = true;
            this.downloadItem = this.contentItem.getDownloadItem();
            // playbackInfo is filled so that tracking calls, which read its session id while
            // purchase is null, have one to read.
            this.playbackInfo = new PlaybackInfo();
            ((PlaybackInfo)this.playbackInfo).setPlayerSessionId("00000000-0000-0000-0000-000000000000");
            this.mediaPlayer.configure(this.downloadItem.getContentMediaFile(this.context).getPath(), null, null, false, false, true, this.getStartPosition(), null);
            this.mediaPlayer.contentItem = this.contentItem;
            this.mediaPlayer.initSurface();
            if(this.downloadItem.getSubtitles() != null) {
                this.subtitleTracks = this.downloadItem.getSubtitles();
                this.buildSubtitleOptions();
            }

            // The disclaimer end task is posted after 5000 ms here too, the same delay the
            // purchase paths use.
            EvnoTraApplication2.getInstance().handler.postDelayed(new DisclaimerEndRunnable(this), 5000L);
        } else {
            this.downloaded = false;
            this.loadContentUrls();
            if(this.isTrailer) {
                this.startLocalPlayback();
            } else if(this.isOfflineMode) {
                this.playbackLauncher.setContainerId(this.sessionId);
                this.playbackLauncher.setItem(this.contentItem);
                this.playbackLauncher.setContentId(this.contentId);
                this.playbackLauncher.requestPurchase();
                this.mediaPlayer.readyListener = this;
            } else {
                this.startPurchase();
            }
        }

    }

    /**
     * Asks the content service for item details when an object URL is present, then for
     * recommendations and rating; answers come back through onContent. A NullPointerException, for
     * example from a missing customer, is handed on and the controls show a playback error instead
     * of it propagating.
     */
    private void loadContentUrls() {
        if(this.contentItem.getObjectUrl() != null && !this.contentItem.getObjectUrl().equals("")) {
            this.contentManager.fetchContent(this.contentItem.getObjectUrl(), this);
        }

        try {
            this.contentManager.fetchRecommendations(this.userSession.getCustomer().getId(), this.contentItem.getId(), "0");
            this.contentManager.fetchRating(String.valueOf(this.contentItem.getExternalId()));
        } catch (NullPointerException e) {
            com.b.a.b_2.a(e);
            this.playerControls.onPlaybackError();
        }

    }

    /**
     * Subscribes only when not already subscribed, so repeated calls do not subscribe twice; the
     * receiver state is re-read on each call either way.
     */
    public final void registerForEvents() {
        if(!this.registeredForEvents) {
            this.eventBus.register(this);
            this.registeredForEvents = true;
        }

        this.onChromecastStateUpdated();
    }

    public final void unregisterFromEvents() {
        if(this.registeredForEvents) {
            this.eventBus.unregister(this);
            this.registeredForEvents = false;
        }

    }

    /**
     * In cast mode the receiver is told to play and the loader stays up until a receiver update
     * hides it; locally the VideoPlayer resumes.
     */
    @Override
    public final void resume() {
        AppLog.logDebug(this.tag, "resume()");
        if(this.chromecastMode) {
            ChromecastManager.getInstance().session.play();
            AppLog.logDebug(this.tag, "resume().showLoaderDialog()");
            this.playerControls.showLoader();
        } else {
            this.mediaPlayer.resumePlayback();
        }

    }

    @Override
    public final void pause() {
        if(this.chromecastMode) {
            ChromecastManager.getInstance().session.pause();
            this.playerControls.showLoader();
        } else {
            this.mediaPlayer.pausePlayback();
        }

    }

    /**
     * Pauses the underlying media player directly rather than through VideoPlayer.pausePlayback,
     * and sets seeking on the VideoPlayer. LivePass is told of the pause, and the heartbeat pause
     * is sent for one brand only, with any exception from it printed and ignored.
     */
    @Override
    public final void pausePlayer() {
        VideoPlayer player = this.mediaPlayer;
        player.seeking = true;
        player.mediaPlayer.pause();
        LivePass.playerPaused(player.convivaSessionId, true);
        try {
            if(AppConfig.brand == Brand.CINEMAX) {
                HeartbeatAnalyticsAdapter.getInstance().analyticsSink.trackPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLog.logInfo(player.logTag, "playback Paused Advertisement");
    }

    /**
     * Loads the item's thumbnail into view at the requested size, keeping the view's own scale
     * type.
     */
    public final void loadThumbnail(int width, int height, ImageView view) {
        this.imageLoader.loadImage(this.contentItem, view, width, height, true, true, false, view.getScaleType(), ImageOptions.Thumbnail);
    }

    /**
     * Steps back 10 seconds for trailers and 100 seconds otherwise, starting from the receiver
     * position (milliseconds divided by 1000) in cast mode or from currentPosition locally; for
     * example 250 seconds becomes 150.
     */
    public final void rewind() {
        int position = this.chromecastMode?(int)ChromecastManager.getInstance().session.getCurrentPosition() / 1000:this.currentPosition;
        if(this.isTrailer) {
            position += -10;
        } else {
            position += -100;
        }

        if(this.chromecastMode) {
            ChromecastManager.getInstance().session.seekTo(position * 1000);
            this.playerControls.showLoader();
        } else if(position < this.duration) {
            if(!this.isOfflineMode) {
                this.trackingService.reportTracking(PlayerState.SEEK_STARTED, this.contentItem, this.currentPosition, this.mediaUrl, this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.isTrailer, this.downloaded);
            }

            this.skipToAdBreak(position);
        }

    }

    /**
     * Mirror of rewind with forward steps. With duration 300 and currentPosition 250, a
     * non-trailer target of 350 fails the duration check, so nothing is sought or tracked; a
     * trailer at 250 moves to 260.
     */
    public final void fastForward() {
        int position = this.chromecastMode?(int)ChromecastManager.getInstance().session.getCurrentPosition() / 1000:this.currentPosition;
        if(this.isTrailer) {
            position += 10;
        } else {
            position += 100;
        }

        // The receiver gets the target in milliseconds, 350 seconds becoming 350000, and the
        // loader shows until the receiver reports back.
        if(this.chromecastMode) {
            ChromecastManager.getInstance().session.seekTo(position * 1000);
            this.playerControls.showLoader();
        } else if(position < this.duration) {
            if(!this.isOfflineMode) {
                this.trackingService.reportTracking(PlayerState.SEEK_STARTED, this.contentItem, this.currentPosition, this.mediaUrl, this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.isTrailer, this.downloaded);
            }

            this.skipToAdBreak(position);
        }

    }

    /**
     * Position is in seconds. In cast mode seekTarget remembers it; it later becomes the start
     * position when playback falls back to the local player, and the reported position when
     * autoplay is set or the receiver finishes.
     */
    public final void seekTo(int position) {
        AppLog.logDebug(this.tag, "seekTo()");
        if(this.chromecastMode) {
            ChromecastManager.getInstance().session.seekTo(position * 1000);
            AppLog.logDebug(this.tag, "seekTo().showLoaderDialog()");
            this.playerControls.showLoader();
            this.seekTarget = position;
        } else {
            this.skipToAdBreak(position);
        }

    }

    // Stops at the first advertisement break that lies between the current position and the target.
    private void skipToAdBreak(int target) {
        VideoPlayer m = this.mediaPlayer;
        Iterator<AdSegment> iterator = this.advertisementSegments.iterator();

        while(iterator.hasNext()) {
            AdSegment segment = iterator.next();
            // Segment starts are milliseconds and are compared in whole seconds. With
            // currentPosition 100, target 200 and a break at 150000 ms, 150 lies between them, so
            // the seek lands on 150. Breaks behind the current position never match, so rewinds
            // pass through unchanged, and the first match in list order wins.
            if(segment.getStartPosition() / 1000 > currentPosition) {
                AppLog.logDebug("PVM ", String.valueOf(segment.getStartPosition() / 1000) + "   " + currentPosition);
                if(segment.getStartPosition() / 1000 <  target) {
                    target = segment.getStartPosition() / 1000 ;
                    break;
                }
            }
        }
        m.seekTo(target);
    }


    /**
     * Cast volume uses a fixed 0 to 100 scale; locally it is the music stream's own maximum, so a
     * value read in one mode does not fit the other.
     */
    public final float getMaxVolume() {
        return this.chromecastMode?100.0F:(float)this.audioManager.getStreamMaxVolume(3);
    }

    /**
     * Receiver volume is a fraction, scaled by 100 to match getMaxVolume; for example 0.4 reads as
     * 40.
     */
    public final float getVolume() {
        return this.chromecastMode?(float)ChromecastManager.getInstance().session.getVolume() * 100.0F:(float)this.audioManager.getStreamVolume(3);
    }

    /**
     * volume is on the scale of getMaxVolume: in cast mode 40 becomes 0.4 on the receiver; locally
     * it is truncated to an int, stored on the VideoPlayer and passed to its media player together
     * with the player's maxVolume. The controls are updated in both modes.
     */
    public final void setVolume(float volume) {
        if(this.chromecastMode) {
            AppLog.logError("Test-setCurrentVolume", Float.toString(volume));
            ChromecastManager.getInstance().session.setVolume(volume / 100.0F);
        } else {
            // Volume is set on the music stream, and the flag asks the system to show its
            // volume UI.
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)volume, AudioManager.FLAG_SHOW_UI);
            VideoPlayer player = this.mediaPlayer;
            player.volume = (int)volume;
            if(player.mediaPlayer != null) {
                player.mediaPlayer.setVolume(player.volume, player.maxVolume);
            } else {
                AppLog.logError(player.logTag, "mediaPlayer is null on setVolume");
            }
        }

        this.playerControls.adjustVolume(volume);
    }

    /**
     * Dispatches on the size of the event list, which carries the event kind; first and last hold
     * payloads such as duration, position, buffering time or the track table. Every tracking call
     * takes the session id from purchase when present and from playbackInfo otherwise, and
     * isOfflineMode switches to live tracking with sessionId.
     */
    @Override
    public final void onModelLoaded(ValueList event) {
        AppLog.logInfo(this.tag, "player Event : " + event.size());
        switch (event.size()) {
            // Stream prepared: INIT is tracked, the start position is taken, the track table in
            // the last element replaces audioTracks, and an earlier audio choice is applied before
            // the default rule would run.
            case 0: {
                if(this.isOfflineMode) {
                    this.trackingService.reportLiveTracking(PlayerState.INIT, this.contentItem, this.currentPosition, this.mediaUrl, this.sessionId);
                } else {
                    this.trackingService.reportTracking(PlayerState.INIT, this.contentItem, this.currentPosition, this.mediaUrl, this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.isTrailer, this.downloaded);
                }

                // The start position is recomputed here, and getStartPosition clears
                // resumeFromChromecast as a side effect, so calling it again later returns a
                // different value.
                this.currentPosition = this.getStartPosition();
                this.setAudioTracks((MediaPlayer.TrackInfo[])event.last());
                boolean audioSelected = false;
                // selectedAudioIndex is a position in the list just rebuilt, so a choice made on
                // an earlier stream is applied by position, not by language.
                if(this.selectedAudioIndex != -1) {
                    AudioTrack2 track = this.audioTracks.get(this.selectedAudioIndex);
                    this.mediaPlayer.setAudioTrack(track);
                    this.selectedAudio = this.selectedAudioIndex;
                    this.playerControls.refreshAudioText();
                    audioSelected = true;
                }

                if(!audioSelected) {
                    this.selectDefaultAudio();
                }

                // Duration arrives in seconds in the first element and becomes the controls'
                // maximum before playback starts.
                this.duration = (Integer)event.first();
                this.sortInteractivity();
                this.playerControls.setMaxPosition(this.duration, true);
                this.mediaPlayer.startPlayback();
                // An advertisement at the very end is kept aside and shown as post-roll.
                if(this.advertisementSegments != null && this.advertisementSegments.size() > 1 && this.advertisementSegments.get(this.advertisementSegments.size() - 1).getStartPosition() / 1000 >= this.duration - 1) {
                    // For example with duration 3600 and a last break at 3599500 ms, 3599 is at
                    // least 3599, so that break is held back. The check needs more than one
                    // segment, so a lone break is never treated as post-roll.
                    this.hasPostRoll = true;
                    this.lastAdvertisement = this.advertisementSegments.get(this.advertisementSegments.size() - 1);
                    this.advertisementSegments.remove(this.advertisementSegments.size() - 1);
                }
                break;
            }
            // Playback running: controls are enabled, and if the age disclaimer image is still on
            // screen the player is paused again at once. The interactivity listener gets the video
            // size with height in first and width in second.
            case 1:
                if(this.isOfflineMode) {
                    this.trackingService.reportLiveTracking(PlayerState.PLAY, this.contentItem, this.currentPosition, this.mediaUrl, this.sessionId);
                } else {
                    this.trackingService.reportTracking(PlayerState.PLAY, this.contentItem, this.currentPosition, this.mediaUrl, this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.isTrailer, this.downloaded);
                }

                this.playerControls.setControlsEnabled(true);
                if(this.disclaimerView.getVisibility() == View.VISIBLE) {
                    this.mediaPlayer.pausePlayback();
                }

                if(this.interactivityListener != null) {
                    PageListener listener = this.interactivityListener;
                    VideoPlayer player = this.mediaPlayer;
                    PointPair size = new PointPair();
                    size.first = player.mediaPlayer.getVideoHeight();
                    size.second = player.mediaPlayer.getVideoWidth();
                    listener.onPageLoaded(size);
                }
                break;
            // Paused: a downloaded item's position is saved locally, and streamed non-trailer
            // playback reports its position as well as the PAUSE event.
            case 2:
                if(this.contentItem.isDownloaded()) {
                    this.offlineTracker.saveTrackPosition(this.downloadItem.getId(), this.currentPosition);
                }

                if(this.isOfflineMode) {
                    this.trackingService.reportLiveTracking(PlayerState.PAUSE, this.contentItem, this.currentPosition, this.mediaUrl, this.sessionId);
                } else {
                    if(!this.isTrailer) {
                        this.trackingService.reportPosition(this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.contentItem, this.currentPosition, this.downloaded);
                    }

                    this.trackingService.reportTracking(PlayerState.PAUSE, this.contentItem, this.currentPosition, this.mediaUrl, this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.isTrailer, this.downloaded);
                }

                this.playerControls.onPlaybackPaused();
                break;
            // Resumed: PLAY is tracked and the controls switch to their playing state.
            case 3:
                if(this.isOfflineMode) {
                    this.trackingService.reportLiveTracking(PlayerState.PLAY, this.contentItem, this.currentPosition, this.mediaUrl, this.sessionId);
                } else {
                    this.trackingService.reportTracking(PlayerState.PLAY, this.contentItem, this.currentPosition, this.mediaUrl, this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.isTrailer, this.downloaded);
                }

                this.playerControls.onPlaybackPlay();
                break;
            // Seek completed: the position is saved for downloads, SEEK_COMPLETED is tracked
            // unless isOfflineMode is set, and the event is forwarded to playerEventSink.
            case 4:
                if(this.contentItem.isDownloaded()) {
                    this.offlineTracker.saveTrackPosition(this.downloadItem.getId(), this.currentPosition);
                }

                if(!this.isOfflineMode) {
                    this.trackingService.reportTracking(PlayerState.SEEK_COMPLETED, this.contentItem, this.currentPosition, this.mediaUrl, this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.isTrailer, this.downloaded);
                }

                this.playerEventSink.onModelLoaded(event);
                break;
            // Progress tick with the position in seconds as the first element; it goes to the
            // controls, to playerEventSink and to the download record or the item's track position
            // before the advertisement and credit roll checks.
            case 5:
                this.currentPosition = (Integer)event.first();
                this.playerControls.setPlaybackPosition(this.currentPosition);
                this.playerEventSink.onModelLoaded(event);
                if(this.contentItem.isDownloaded()) {
                    this.offlineTracker.saveTrackPosition(this.downloadItem.getId(), this.currentPosition);
                } else {
                    ((ContentItem)this.contentItem).setTrackPosition(this.currentPosition);
                }

                // Ad checks run only for the CINEMAX brand, and only while no advertisement is
                // active, which the controls report as no pending seek (-1).
                if(AppConfig.brand == Brand.CINEMAX && this.playerControls.getPendingSeek() == -1) {
                    this.checkAdvertisementAt(this.currentPosition);
                }

                // A credit roll start of 0 means none. With a credit roll start of 3400, the first
                // tick at or after 3400 starts the roll and creditRollReached keeps it from
                // starting again; if creditRollStarted is already set, the tick only sets
                // creditRollWaiting.
                if(!this.creditRollStarted) {
                    if(this.purchase != null && this.purchase.getCreditRollStart() != 0 && this.currentPosition >= this.purchase.getCreditRollStart() && !this.creditRollReached) {
                        this.startCreditRoll();
                    }
                } else if(this.purchase != null && this.purchase.getCreditRollStart() != 0 && this.currentPosition >= this.purchase.getCreditRollStart() && !this.creditRollReached) {
                    this.creditRollWaiting = true;
                }
                break;
            // Stopped: the watched percentage is the rounded share of duration, so 1800 of 3600
            // seconds gives 50. If duration is still 0 the float division yields NaN or infinity,
            // which Math.round turns into 0 or Integer.MAX_VALUE. Anonymous customers have their
            // history group fetched again.
            case 6: {
                int percentage = Math.round((float)this.currentPosition / (float)this.duration * 100.0F);
                HistoryManager.getInstance().updateElapsedPercentage(this.contentItem.getId(), percentage);
                if(AuthManager.getInstance().getCustomer().isAnonymus()) {
                    HistoryManager.getInstance().retrieveHistoryGroup();
                }

                if(this.contentItem.isDownloaded()) {
                    this.offlineTracker.saveTrackPosition(this.downloadItem.getId(), this.currentPosition);
                }

                if(this.isOfflineMode) {
                    this.trackingService.reportLiveTracking(PlayerState.STOP, this.contentItem, this.currentPosition, this.mediaUrl, this.sessionId);
                } else {
                    this.trackingService.reportTracking(PlayerState.STOP, this.contentItem, this.currentPosition, this.mediaUrl, this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.isTrailer, this.downloaded);
                    if(!this.isTrailer) {
                        this.trackingService.reportPosition(this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.contentItem, this.currentPosition, this.downloaded);
                    }
                }
                break;
            }
            // Completed: a held-back post-roll is shown, numbered with the list size minus one,
            // instead of closing the player.
            case 7:
                if(this.contentItem.isDownloaded()) {
                    this.offlineTracker.saveTrackPosition(this.downloadItem.getId(), this.currentPosition);
                }

                if(!this.isOfflineMode) {
                    this.trackingService.reportTracking(PlayerState.COMPLETED, this.contentItem, this.currentPosition, this.mediaUrl, this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.isTrailer, this.downloaded);
                }

                if(this.hasPostRoll) {
                    this.playerControls.showAdvertisement(this.lastAdvertisement, this.advertisementSegments.size() - 1, true, this.mediaPlayer.convivaSessionId, true);
                } else {
                    this.playerControls.closePlayer();
                }
                break;
            // Buffering started is only tracked, live or regular depending on isOfflineMode.
            case 8:
                if(this.isOfflineMode) {
                    this.trackingService.reportLiveTracking(PlayerState.BUFFERING, this.contentItem, this.currentPosition, this.mediaUrl, this.sessionId);
                } else {
                    this.trackingService.reportTracking(PlayerState.BUFFERING, this.contentItem, this.currentPosition, this.mediaUrl, this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.isTrailer, this.downloaded);
                }
                break;
            // Buffering finished with its duration as a Long in the first element; a report is
            // sent only for streamed content with a known media URL, with bandwidth fixed at 0 and
            // the cellular flag from the tracking service's network monitor.
            case 9:
                if(event.first() != null) {
                    long bufferingTime = (Long)event.first();
                    AppLog.logDebug("Player buffering duration:", String.valueOf(bufferingTime));
                    if(this.mediaUrl != null) {
                        PlayerTrackingService track = this.trackingService;
                        ContentItem2 cont = this.contentItem;
                        int curPos = this.currentPosition;
                        String mUrl = this.mediaUrl;
                        String sessId = this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId();
                        if(!this.downloaded) {
                            PlaybackStatsSink buff = new BufferTracking();
                            buff.setBufferingTime(bufferingTime);
                            buff.setContentId(cont.getId());
                            buff.setCurrentPosition(curPos);
                            buff.setBandwidth(0L);
                            buff.setUrl(mUrl);
                            buff.setIndividualization(track.session.getCustomer().getDevice("").getIndividualization());
                            buff.setOnCellularNetwork(track.networkMonitor.isMobileOnly());
                            ApiRequests.trackBuffer(buff, track.session.getToken(), sessId, track.session.getCustomer().getId(), track, ServiceCall.BufferTracking);
                        }
                    }
                }
                break;
            // Player error: the controls show their error state.
            case 10:
                this.playerControls.onPlaybackError();
                break;
            // Both codes post the no-DRM message through showDelayedMessage and close the player
            // at once, so the close runs before the message does.
            case 14:
            case 15:
                this.showDelayedMessage(this.localization.getString("ERROR_PLAYER_MOBILE_NO_DRM"), MessageType.ERROR);
                this.playerControls.closePlayer();
                break;
            case 16:
                AppLog.logError(this.tag, "disconnect");
                break;
            default:
                break;
        }
    }

    /**
     * Receiver position in seconds, remembered by seekTo in cast mode and read by
     * getStartPosition, setAutoPlay and the finished state in onChromecastStateUpdated.
     */
    int seekTarget;
    /**
     * Precedence: a downloaded item resumes from its saved track position unless at least 99
     * percent was watched, in which case it starts at 0; otherwise a return from the receiver uses
     * seekTarget; otherwise the purchase start is rounded, so 12.6 gives 13; with none of these
     * the result is 0.
     */
    private int getStartPosition() {
        int playbackPosition = 0;
        if (this.contentItem.isDownloaded()) {
            if(this.contentItem.getElapsedPercentage() < 99) {
                playbackPosition = this.contentItem.getTrackPosition();
            }
        } else if (this.resumeFromChromecast) {
            playbackPosition = this.seekTarget;
            this.resumeFromChromecast = false;
        } else if (this.purchase != null) {
            playbackPosition = Math.round(this.purchase.getStartPosition());
        }
        return playbackPosition;
    }

    /**
     * An index outside audioTracks throws before anything changes and is swallowed. The analytics
     * event fires only when switching away from an earlier valid choice, so the first automatic
     * selection is not counted. In cast mode the uppercased track name, with ORI sent as ENG, goes
     * to the receiver through setSessionId.
     */
    public final void changeAudioTrack(int index) {
        try {
            AudioTrack2 track = this.audioTracks.get(index);
            if(this.selectedAudioIndex != index && this.selectedAudioIndex >= 0) {
                GoogleTrackingService.getInstance();
                GoogleTrackingService.sendEvent("ChangeAudioLang", track.getName().toUpperCase(), this.contentItem.getName());
            }

            this.selectedAudioIndex = index;
            if(this.chromecastMode) {
                String language = track.getName().toUpperCase();
                if(language.equals("ORI")) {
                    language = "ENG";
                }

                ChromecastManager.getInstance().session.setSessionId(language);
                this.selectedAudio = index;
            } else {
                this.mediaPlayer.setAudioTrack(track);
                this.selectedAudio = index;
                this.playerControls.refreshAudioText();
            }
        } catch (IndexOutOfBoundsException e) {
            ;
        }

    }

    /**
     * Index 0 is the OFF entry, so track k of subtitleTracks is choice k plus one. In cast mode
     * the receiver gets the choice's name, ORI sent as ENG, with the track's type or 1 for OFF;
     * locally the subtitle manager switches. An IndexOutOfBoundsException from any step is
     * swallowed, keeping whatever had already changed.
     */
    public final void changeSubtitle(int index) {
        SubtitleTrack subtitle = null;
        try {
            int trackIndex = 0;
            if(this.selectedSubtitle != index && this.selectedSubtitle >= 0) {
                GoogleTrackingService.getInstance();
                GoogleTrackingService.sendEvent("ChangeSubtitleLang", this.subtitleNames.get(index), this.contentItem.getName());
            }

            if(this.chromecastMode) {
                String name = this.subtitleNames.get(index);
                int subtitleIndex = index - 1;
                if(subtitleIndex >= 0) {
                    subtitle = this.subtitleTracks.get(subtitleIndex);
                }

                int type = subtitle != null ? subtitle.getType() : 1;
                String language = name.equals("ORI") ? "ENG" : name;
                ChromecastManager.getInstance().session.sendRequest(language, type);
                this.selectedSubtitle = index;
            } else {
                this.subtitleManager.selectSubtitle(index);
                this.selectedSubtitle = index;
                this.playerControls.refreshSubtitleText();
            }

            // With isOfflineMode the choice is also applied to the player's own track table: 0
            // turns subtitles off and clears the shown text, and other choices search the table's
            // type 3 entries.
            if(this.isOfflineMode) {
                VideoPlayer localVideoPlayer = this.mediaPlayer;
                MediaPlayer.TrackInfo[] trackInfo = localVideoPlayer.mediaPlayer.getTrackInfo();
                if(index == 0) {
                    localVideoPlayer.subtitlesEnabled = false;
                    localVideoPlayer.subtitleListener.onTimedText(null);
                } else {
                    int subtitleIndex = index - 1;
                    // In the Bulgarian market any non-zero choice selects the first type 3 track
                    // whose name ends in bul, matching the list buildSubtitleOptions builds there;
                    // if none exists nothing is selected.
                    if(AppConfig.isBulgarianMarket()) {
                        for(; trackIndex < trackInfo.length; ++trackIndex) {
                            if(trackInfo[trackIndex].getTrackType() == 3 && "bul".equals(trackInfo[trackIndex].getName().substring(trackInfo[trackIndex].getName().length() - 3))) {
                                localVideoPlayer.subtitlesEnabled = true;
                                AppLog.logError(localVideoPlayer.logTag, "subtitle selected : " + trackInfo[trackIndex].getName());
                                localVideoPlayer.mediaPlayer.selectTrack(trackIndex);
                                return;
                            }
                        }
                        return;
                    }

                    // Elsewhere choice k selects the k-th type 3 track: choice 2 skips the first
                    // such track and takes the second, wherever they sit among other track types.
                    int subtitleCount = 0;
                    for(; trackIndex < trackInfo.length; ++trackIndex) {
                        if(trackInfo[trackIndex].getTrackType() == 3) {
                            if(subtitleCount == subtitleIndex) {
                                localVideoPlayer.subtitlesEnabled = true;
                                AppLog.logError(localVideoPlayer.logTag, "subtitle selected : " + trackInfo[trackIndex].getName());
                                localVideoPlayer.mediaPlayer.selectTrack(trackIndex);
                                return;
                            }

                            ++subtitleCount;
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            ;
        }

    }

    /**
     * Returns selectedSubtitle, the current subtitle choice index, for the interface's
     * getPosition.
     */
    @Override
    public final int getPosition() {
        return this.selectedSubtitle;
    }

    /**
     * Hands the surface to surfaceHandler, which the screen must set beforehand.
     */
    @Override
    public final void setSurface(SurfaceView view) {
        this.surfaceHandler.setSurface(view);
    }

    /**
     * Cast mode is chosen only for a non-trailer item without isOfflineMode when startOnChromecast
     * is set, a receiver is connected and its state is above 1; otherwise local playback starts.
     * The event bus subscription follows in both cases and sets registeredForEvents directly, so a
     * later registerForEvents does not subscribe twice.
     */
    public final void start(Context context) {
        this.context = context;
        this.chromecastManager = ChromecastManager.getInstance();
        if(this.startOnChromecast && !this.isTrailer && !this.isOfflineMode && this.chromecastManager.isConnected() && ChromecastManager.getCastState() > 1) {
            this.playerState = ChromecastManager.getCastState();
            this.startChromecastMode();
            this.onChromecastStateUpdated();
        } else {
            this.initPlayerMode();
        }

        this.eventBus = EvnoTraApplication2.getInstance().cache;
        this.eventBus.register(this);
        this.registeredForEvents = true;
    }

    /**
     * Builds the purchase request from the handler's fields: customer, operator and device data
     * from the session, interactivity and free preview from the item, and high resolution turned
     * off. The handler keeps the returned value in its reason field, and the answer comes back
     * through its callback, which the constructor set to this object.
     */
    private void startPurchase() {
        this.purchaseHandler.item = this.contentItem;
        this.purchaseHandler.contentId = this.contentId;
        PurchaseHandler requestHandler = this.purchaseHandler;
        requestHandler.session = AuthManager.getInstance();
        PurchaseRequest request = new PurchaseRequest();
        request.setContentId(requestHandler.contentId);
        request.setCustomerId(requestHandler.session.getCustomer().getId());
        request.setOperatorId(requestHandler.session.getCustomer().getOperatorId());
        request.setAllowHighResolution(false);
        request.setUseInteractivity(requestHandler.item.isHasInteractivity());
        request.setFree(requestHandler.item.isAllowFreePreview());
        request.setIndividualization(requestHandler.session.getCustomer().getDevice("x").getIndividualization());
        requestHandler.reason = ApiRequests.purchase(request, requestHandler, ServiceCall.Purchase);
    }

    /**
     * The trailer service, whose callback is this object, loads the stream for the item set here.
     */
    private void startLocalPlayback() {
        this.localPlaybackHelper.setItem(this.contentItem);
        this.localPlaybackHelper.loadTrailer();
    }

    /**
     * Stops and releases any local media player before switching, so only the receiver plays. A
     * trailer whose stream info is already known goes to the receiver at once; otherwise an
     * existing purchase is reused or a new one requested, and its callback then sends the item
     * with kill set.
     */
    public final void startChromecastMode() {
        AppLog.logDebug(this.tag, "startChromecastModeInitialization()");
        this.relatedItemController.showCasting();
        this.playerControls.onStarted();
        if(this.mediaPlayer != null) {
            VideoPlayer player = this.mediaPlayer;
            if(player.mediaPlayer != null) {
                player.mediaPlayer.stop();
                player.mediaPlayer.release();
                player.mediaPlayer = null;
            }
        }

        this.chromecastMode = true;
        this.playerControls.setVideoSize(20000, 100);
        this.loadContentUrls();
        if(this.isTrailer) {
            if(this.playbackInfo != null) {
                this.sendToChromecast(false);
                return;
            }

            this.startLocalPlayback();
        }

        // Also reached by a trailer that still lacks stream info, after the trailer request above.
        if(this.purchase == null) {
            this.startPurchase();
        } else {
            this.sendToChromecast(false);
        }

    }

    /**
     * Fills the audio list from the trailer stream or the purchase, then either attaches to what
     * the receiver is already playing or loads the item afresh; kill reaches loadMedia only in the
     * second case. BrowserModeRunnable is posted on the application handler in both cases.
     */
    private void sendToChromecast(boolean kill) {
        if(this.isTrailer) {
            this.setAudioTrackList(this.playbackInfo.getAudioTracks());
        } else {
            this.setAudioTrackList(this.purchase.getAudioTracks());
        }

        int playerState = ChromecastManager.getCastState();
        // Attaching applies when the receiver state is 4 or more and its current item has this
        // item's id: audio and subtitle choices are read back from the receiver, progress resumes,
        // and the item's track position is taken from the receiver position in seconds.
        if(playerState >= 4 && ChromecastManager.getInstance().currentItem.getId().equals(this.contentItem.getId())) {
            AudioTrack2 currentAudio = this.findAudioTrackByName(ChromecastManager.getInstance().session.getStatusText());
            if(currentAudio != null && currentAudio.getIndex() != this.selectedAudio) {
                this.selectedAudio = currentAudio.getIndex();
            }

            this.playerControls.refreshAudioText();
            int currentSubtitleIndex = this.findSubtitleIndex(ChromecastManager.getInstance().session.getTitle());
            if(currentSubtitleIndex != this.selectedSubtitle) {
                this.selectedSubtitle = currentSubtitleIndex;
                this.subtitleManager.selectSubtitle(currentSubtitleIndex);
            }

            this.playerControls.refreshSubtitleText();
            this.playerControls.setControlsEnabled(true);
            this.resumeChromecastState(playerState);
            this.castStarted = false;
            // The receiver volume follows the device's music stream as a fraction, so 7 of 15
            // becomes about 0.47.
            float currentVolume = (float)this.audioManager.getStreamVolume(3) / (float)this.audioManager.getStreamMaxVolume(3);
            AppLog.logDebug(this.tag, "sync cc Volume: " + currentVolume);
            ChromecastManager.getInstance().session.setVolume(currentVolume);
            ((ContentItem)this.contentItem).setTrackPosition((int)ChromecastManager.getInstance().session.getCurrentPosition() / 1000);
        } else {
            // Fresh load: the start position prefers a non-zero currentPosition, then a non-zero
            // purchase start, else the item's existing track position, and loadMedia gets it in
            // milliseconds.
            this.playerState = 2;
            if(this.currentPosition != 0) {
                ((ContentItem)this.contentItem).setTrackPosition(this.currentPosition);
            } else if(this.purchase != null && this.purchase.getStartPosition() != 0.0F) {
                ((ContentItem)this.contentItem).setTrackPosition((int)this.purchase.getStartPosition());
            }

            ChromecastManager currManager = ChromecastManager.getInstance();
            ContentItem2 content = this.contentItem;
            boolean trailer = this.isTrailer;
            Bundle bundle = new Bundle();
            bundle.putString("title", content.getName());
            bundle.putString("subtitle", content.getDescription());
            bundle.putString("key_url", "http://stage.cast.example/chromecast/Services/ChromeCastReceiver.aspx");
            bundle.putString("key_url", "http://stage.cast.example/chromecast/Services/ChromeCastReceiver.aspx");
            bundle.putString("token", AuthManager.getInstance().token);
            bundle.putString("content_id", content.getId());
            bundle.putBoolean("isTrailer", trailer);
            currManager.session.loadMedia(bundle, kill, content.getTrackPosition() * 1000);
            GoogleTrackingService.getInstance();
            GoogleTrackingService.sendEvent("Chromecast", "Send", content.getName());
            // The current subtitle choice and the default audio rule are pushed to the receiver
            // after loading, and castStarted lets the first state 4 report resume progress.
            this.changeSubtitle(this.selectedSubtitle);
            this.selectDefaultAudio();
            this.castStarted = true;
            float currVolumeS = (float)this.audioManager.getStreamVolume(3) / (float)this.audioManager.getStreamMaxVolume(3);
            AppLog.logDebug(this.tag, "sync cc Volume: " + currVolumeS);
            ChromecastManager.getInstance().session.setVolume(currVolumeS);
        }

        EvnoTraApplication2.getInstance().handler.post(new BrowserModeRunnable(this));
    }

    /**
     * Returns chromecastMode for the interface's isPaused.
     */
    @Override
    public final boolean isPaused() {
        return this.chromecastMode;
    }

    @Override
    public final void setPlayerEventSink(ModelListener sink) {
        this.playerEventSink = sink;
    }

    /**
     * Forwards visibility to the subtitle manager's listener, which must already be set.
     */
    public final void setSubtitleVisible(boolean visible) {
        this.subtitleManager.listener.onVisibilityChanged(visible);
    }

    /**
     * Success stores the stream info and either sends it to the receiver with kill set or
     * configures the local player with the primary and secondary URLs at getStartPosition; any
     * other status closes the player.
     */
    @Override
    public final void onSelection(ResponseStatus successStatus, StreamInfo2 streamInfo) {
        if(successStatus.equals(ResponseStatus.SUCCESS)) {
            this.playbackInfo = streamInfo;
            if(this.chromecastMode) {
                this.sendToChromecast(true);
            } else {
                this.mediaUrl = streamInfo.getUrl();
                this.mediaPlayer.configure(streamInfo.getUrl(), streamInfo.getSecondaryUrl(), null, false, true, false, this.getStartPosition(), null);
                this.mediaPlayer.contentItem = this.contentItem;
                this.mediaPlayer.initSurface();
            }
        } else {
            this.playerControls.closePlayer();
        }

    }

    /**
     * A successful purchase replaces purchase, the interactivity and advertisement lists and the
     * subtitles, then goes to the receiver or configures the local player with the media URLs,
     * auth XML and CDN info. A failure with a result shows its error after a delay and closes the
     * player; a failure without a result leaves the screen as it is.
     */
    @Override
    public final void onItemData(OperationStatus status, PurchaseResult result) {
        if(status.equals(OperationStatus.SUCCESS)) {
            AppLog.logDebug(this.tag, "purchaseServiceCallback(): SUCCESS()");
            this.purchase = result.getPurchase();
            this.interactivityElements = result.getPurchase().getInteractivityElements();
            this.advertisementSegments = result.getPurchase().getAdvertisementSegments();
            // Drops advertisement segments that share a start position with another one.
            if(this.advertisementSegments != null && this.advertisementSegments.size() > 1) {
                List<AdSegment> toRemove = new ArrayList<>();
                // For segments A and B both at 60000 ms, the pass over A adds B to toRemove; the
                // pass over B skips because B is already listed, so A stays. With A, B and C all
                // at one start, A adds both B and C and only A is kept.
                for(AdSegment segment : this.advertisementSegments) {
                    for(AdSegment other : this.advertisementSegments) {
                        if(segment != other && segment.getStartPosition() == other.getStartPosition() && !toRemove.contains(segment)) {
                            toRemove.add(other);
                        }
                    }
                }

                this.advertisementSegments.removeAll(toRemove);
            }

            // For one brand, a break at position 0 on a stream starting from the beginning puts
            // the controls into advertisement mode before playback starts.
            if(AppConfig.brand == Brand.CINEMAX && this.advertisementSegments != null && this.advertisementSegments.size() > 0
                    && this.advertisementSegments.get(0).getStartPosition() == 0 && this.purchase.getStartPosition() == 0.0F) {
                this.playerControls.onAdStarted();
            }

            if(result.getPurchase().getSubtitles() != null) {
                this.subtitleTracks = result.getPurchase().getSubtitles();
                this.buildSubtitleOptions();
            }

            if(this.chromecastMode) {
                this.sendToChromecast(true);
            } else {
                this.mediaUrl = result.getPurchase().getMediaUrl();
                CellularNetworkChecker netState = new NetworkStatus();
                // isMobileOnly is only queried on tablets with four or more cores, and its
                // result is ignored.
                if(Runtime.getRuntime().availableProcessors() >= 4 && EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
                    netState.isMobileOnly();
                }

                this.mediaPlayer.configure(result.getPurchase().getMediaUrl(), result.getPurchase().getSecondaryMediaUrl(), result.getPurchase().getAuthXml(), false, false, false, this.getStartPosition(), result.getPurchase().getCDNInfo());
                this.mediaPlayer.contentItem = this.contentItem;
                this.mediaPlayer.initSurface();
                // The age disclaimer appears only for playback without trailer or isOfflineMode
                // that starts at 0 on an item flagged for it: the first age rating entry matching
                // the item's rating supplies the image, a URL ending in {0}.jpg gets {0} replaced
                // by a fixed code, and with no match the localized DISCLAIMER URL is filled with
                // the country. DisclaimerEndRunnable runs after 5000 ms.
                boolean showDisclaimer = false;
                if(!this.isTrailer && !this.isOfflineMode) {
                    showDisclaimer = this.purchase.getStartPosition() == 0.0F && this.contentItem.isUseDisclaimer();
                }

                if(showDisclaimer) {
                    this.playerControls.hideLoader();
                    this.disclaimerView.setVisibility(View.VISIBLE);
                    List disclaimers = this.disclaimerRatings.getAgeRatings().getItems();
                    String disclaimerUrl = null;
                    if(disclaimers != null) {
                        Iterator iterator = disclaimers.iterator();

                        while(iterator.hasNext()) {
                            Disclaimer disclaimer = (Disclaimer)iterator.next();
                            if(disclaimer.getRating() == this.contentItem.getAgeRating()) {
                                if(disclaimer.getDisclaimerUrl().endsWith("{0}.jpg")) {
                                    disclaimerUrl = disclaimer.getDisclaimerUrl().replace("{0}", "HUN");
                                    this.imageLoader.loadImage(disclaimer.getDisclaimerUrl().replace("{0}", "HUN"), this.disclaimerView, true, false, true, this.disclaimerView.getScaleType());
                                } else {
                                    disclaimerUrl = disclaimer.getDisclaimerUrl();
                                    this.imageLoader.loadImage(disclaimer.getDisclaimerUrl(), this.disclaimerView, true, false, true, this.disclaimerView.getScaleType());
                                }
                                break;
                            }
                        }
                    }

                    if(disclaimerUrl == null) {
                        this.imageLoader.loadImage(this.localization.getString("DISCLAIMER").replace("{0}", AppConfig.country), this.disclaimerView, true, false, true, this.disclaimerView.getScaleType());
                    }

                    EvnoTraApplication2.getInstance().handler.postDelayed(new DisclaimerEndRunnable(this), 5000L);
                }
            }
        } else {
            AppLog.logDebug(this.tag, "purchaseServiceCallback(): !SUCCESS()");
            if(result != null) {
                this.showDelayedMessage(String.valueOf(result.getErrorMessage()), MessageType.ERROR);
                this.playerControls.closePlayer();
            }
        }

    }

    /**
     * Answer from the live purchase service: like onItemData it configures the local player and
     * may show the disclaimer, but advertisement segments are not read and there is no cast
     * branch. A status other than SUCCESS does nothing.
     */
    @Override
    public final void onItemInfo(OperationStatus status, PurchaseResponse2 response) {
        if(status.equals(OperationStatus.SUCCESS)) {
            if(response.isSuccess()) {
                this.purchase = response.getPurchase();
                this.interactivityElements = response.getPurchase().getInteractivityElements();
                this.mediaUrl = response.getPurchase().getMediaUrl();
                this.mediaPlayer.configure(response.getPurchase().getMediaUrl(), response.getPurchase().getSecondaryMediaUrl(), response.getPurchase().getAuthXml(), true, false, false, this.getStartPosition(), response.getPurchase().getCDNInfo());
                this.mediaPlayer.contentItem = this.contentItem;
                this.mediaPlayer.initSurface();
                if(response.getPurchase().getSubtitles() != null) {
                    this.subtitleTracks = response.getPurchase().getSubtitles();
                    this.buildSubtitleOptions();
                }

                boolean showDisclaimer = false;
                if(!this.isTrailer && !this.isOfflineMode) {
                    showDisclaimer = this.purchase.getStartPosition() == 0.0F && this.contentItem.isUseDisclaimer();
                }

                if(showDisclaimer) {
                    this.playerControls.hideLoader();
                    this.disclaimerView.setVisibility(View.VISIBLE);
                    List disclaimers = this.disclaimerRatings.getAgeRatings().getItems();
                    String disclaimerUrl = null;
                    if(disclaimers != null) {
                        Iterator iterator = disclaimers.iterator();

                        while(iterator.hasNext()) {
                            Disclaimer disclaimer = (Disclaimer)iterator.next();
                            if(disclaimer.getRating() == this.contentItem.getAgeRating()) {
                                if(disclaimer.getDisclaimerUrl().endsWith("{0}.jpg")) {
                                    disclaimerUrl = disclaimer.getDisclaimerUrl().replace("{0}", "HUN");
                                    this.imageLoader.loadImage(disclaimer.getDisclaimerUrl().replace("{0}", "HUN"), this.disclaimerView, true, false, true, this.disclaimerView.getScaleType());
                                } else {
                                    disclaimerUrl = disclaimer.getDisclaimerUrl();
                                    this.imageLoader.loadImage(disclaimer.getDisclaimerUrl(), this.disclaimerView, true, false, true, this.disclaimerView.getScaleType());
                                }
                                break;
                            }
                        }
                    }

                    if(disclaimerUrl == null) {
                        this.imageLoader.loadImage(this.localization.getString("DISCLAIMER").replace("{0}", AppConfig.country), this.disclaimerView, true, false, true, this.disclaimerView.getScaleType());
                    }

                    EvnoTraApplication2.getInstance().handler.postDelayed(new DisclaimerEndRunnable(this), 5000L);
                }
            } else {
                // A response that reports failure closes the player first and shows its error
                // after the delay of showDelayedMessage; any exception here is printed and
                // ignored.
                try {
                    AppLog.logError("GOV4", response.getErrorMessage());
                    this.playerControls.closePlayer();
                    if(response != null) {
                        this.showDelayedMessage(String.valueOf(response.getErrorMessage()), MessageType.ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    // Keeps one element per start time and drops video/gallery elements without usable assets.
    private void sortInteractivity() {
        // Keyed by start time in a HashMap, so of several elements sharing a start the one latest
        // in the list survives; the map's order does not matter because the final sort uses the
        // elements' natural ordering.
        Map map = com.google.common.collect.Maps.newHashMap();
        for(InteractivityElement2 element : this.interactivityElements) {
            map.put(element.getTimeFrom(), element);
        }

        this.interactivityElements = Lists.newArrayList(map.values());
        Iterator<InteractivityElement2> iterator = this.interactivityElements.iterator();

        while(iterator.hasNext()) {
            InteractivityElement2 element = iterator.next();
            // A video element survives only if at least one of its assets is a video with a URL
            // that Strings.isNullOrEmpty does not reject. A gallery element is kept only under the same rule for
            // gallery images, and elements of any other type are always kept.
            if(ContentType.Video.matches(element.getInteractivityType())) {
                boolean hasVideo = false;
                Iterator<InteractivityAsset2> assets = element.getAssets().iterator();

                while(assets.hasNext()) {
                    InteractivityAsset2 asset = assets.next();
                    if(MediaType.Video.matches(asset.getContentType()) && !Strings.isNullOrEmpty(asset.getUrl())) {
                        hasVideo = true;
                        break;
                    }
                }

                if(!hasVideo) {
                    iterator.remove();
                }
                continue;
            }

            if(ContentType.Gallery.matches(element.getInteractivityType())) {
                boolean hasImage = false;
                Iterator<InteractivityAsset2> assets = element.getAssets().iterator();

                while(assets.hasNext()) {
                    InteractivityAsset2 asset = assets.next();
                    if(MediaType.GalleryImage.matches(asset.getContentType()) && !Strings.isNullOrEmpty(asset.getUrl())) {
                        hasImage = true;
                        break;
                    }
                }

                if(!hasImage) {
                    iterator.remove();
                }
            }
        }

        Collections.sort(this.interactivityElements);
    }

    @Override
    public final ContentItem2 getCurrentElement() {
        return this.contentItem;
    }

    /**
     * Also records the id and category name; purchase and stream info are left as they are, which
     * is why loadAnotherContent clears purchase itself.
     */
    public final void setContentItem(ContentItem2 item) {
        this.categoryName = item.getCategoryName();
        this.contentItem = item;
        this.contentId = item.getId();
    }

    /**
     * Only episodes outside preview, isOfflineMode and trailer playback that have a sibling list
     * get navigation: a button becomes visible if any sibling with a lower or higher index is
     * playable for this user, meaning allowPlay when logged in or free preview when not. That
     * branch hides nothing, so a button keeps its earlier visibility when no sibling qualifies.
     */
    public final void updateNavigationButtons(ImageButton previousButton, ImageButton nextButton) {
        if(!this.isPreview && !this.isOfflineMode && !this.isTrailer && this.contentItem.getContentType() == ContentType2.toCode(ContentType2.Episode) && this.contentItem.getParent() != null && this.contentItem.getParent().getChildContents() != null) {
            List items = this.contentItem.getParent().getChildContents().getItems();
            boolean loggedIn = AuthManager.getInstance().isLoggedIn();

            for(ContentItem2 item : (List<ContentItem2>)items) {
                if(item.getIndex() < this.contentItem.getIndex() && (loggedIn && item.isAllowPlay() || !loggedIn && item.isAllowFreePreview())) {
                    previousButton.setVisibility(View.VISIBLE);
                }

                if(item.getIndex() > this.contentItem.getIndex() && (loggedIn && item.isAllowPlay() || !loggedIn && item.isAllowFreePreview())) {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * CONTENT_DOWNLOADED replaces contentItem with the content service's current item and
     * refreshes titles only in local mode; RATING_DOWNLOADED stores the rating and calls
     * onHidePlayer when it is not null; RATING_ADDED fetches the rating again for the item's
     * external id.
     */
    @Override
    public final void onContent(NotificationType block) {
        switch (block) {
            case CONTENT_DOWNLOADED:
                this.contentItem = this.contentManager.currentContent;
                AppLog.logError("ContentName", " " + this.contentItem.getOriginalName());
                if(this.playerControls != null && !this.chromecastMode) {
                    this.playerControls.refreshTitles();
                }
                break;
            case RATING_DOWNLOADED:
                if(this.playerControls != null) {
                    this.rating = this.contentManager.rating;
                    if(this.rating != null) {
                        this.playerControls.onHidePlayer();
                    }
                    break;
                }

                AppLog.logError(this.tag, "getRating() or playerControlsListener is null");
                break;
            case RATING_ADDED:
                if(this.contentItem != null && this.contentItem.getExternalId() != null) {
                    this.contentManager.fetchRating(this.contentItem.getExternalId());
                    break;
                }

                AppLog.logError(this.tag, "contentItem.getExternalId() is null");
                break;
            default:
                break;
        }

    }

    /**
     * True when the application's device list has at least one device for the Play action; a
     * missing list gives false.
     */
    public static boolean hasPlayDevices() {
        DeviceList devices = EvnoTraApplication2.getInstance().deviceSessions.devices;
        return devices != null && devices.getDevices(EntryAction.Play).size() > 0;
    }

    @Override
    public final RatingSummary getStatus() {
        return this.rating;
    }

    @Override
    public final ArrayList<ContentItem2> getQueue() {
        return this.contentManager.getRecommendations();
    }

    /**
     * Sends value to the content service as the customer's rating for this item, for the
     * interface's reportPosition.
     */
    @Override
    public final void reportPosition(int value) {
        this.contentManager.addRating(this.userSession.getCustomer().getId(), this.contentItem.getId(), value);
    }

    /**
     * Valid while selectedAudio indexes the parallel audio lists; an ENG track reads as the
     * converted code of ENG for the Asia brand and of ORI elsewhere, and other names pass through
     * the code mapping first, so rum becomes RON before StringUtils.toIsoLanguageCode. Out of
     * range gives the empty label.
     */
    public final String getAudioLabel() {
        String label;
        if(this.selectedAudio >= 0 && this.selectedAudio < this.audioLabels.size()) {
            if(this.audioTracks.get(this.selectedAudio).getName().equals("ENG")) {
                if(isAsia) {
                    label = StringUtils.toIsoLanguageCode("ENG");
                } else {
                    label = StringUtils.toIsoLanguageCode("ORI");
                }
            } else {
                label = StringUtils.toIsoLanguageCode(this.audioTracks.get(this.selectedAudio).getName().toUpperCase().replace("RUM", "RON").replace("SCC", "SRP").replace("SCR", "HRV").replace("DUT", "NLD"));
            }
        } else {
            label = "";
        }

        return label;
    }

    /**
     * Code of the selected subtitle choice, or empty when the index is out of range.
     */
    public final String getSubtitleCode() {
        String code;
        if(this.selectedSubtitle >= 0 && this.selectedSubtitle < this.subtitleCodes.size()) {
            code = this.subtitleCodes.get(this.selectedSubtitle);
        } else {
            code = "";
        }

        return code;
    }

    /**
     * Keeps type 2 entries of the player's track table, dropping BUL when the config hides it and
     * SCR, SCC, SLV, HRV and SRP in the Bulgarian market. Each kept track remembers its position
     * in the full table, so selecting it later addresses the player's own index. Labels are ENG or
     * ORI for English and GO4_AUDIO_ plus the mapped code otherwise, for example GO4_AUDIO_NLD for
     * dut.
     */
    private void setAudioTracks(MediaPlayer.TrackInfo[] infos) {
        this.audioTracks.clear();
        this.audioLabels.clear();

        for(int index = 0; index < infos.length; ++index) {
            MediaPlayer.TrackInfo info = infos[index];
            if(info.getTrackType() == 2 && (!AppConfig.hidesBulgarianAudio() || !info.getLanguage().toUpperCase().equals("BUL"))
                    && (!AppConfig.isBulgarianMarket() || !info.getLanguage().toUpperCase().equals("SCR") && !info.getLanguage().toUpperCase().equals("SCC") && !info.getLanguage().toUpperCase().equals("SLV") && !info.getLanguage().toUpperCase().equals("HRV") && !info.getLanguage().toUpperCase().equals("SRP"))) {
                this.audioTracks.add(new AudioTrack(info, index));
                if(info.getLanguage().toLowerCase().contains("eng")) {
                    if(isAsia) {
                        this.audioLabels.add(this.localization.getString("ENG"));
                    } else {
                        this.audioLabels.add(this.localization.getString("ORI"));
                    }
                } else {
                    this.audioLabels.add(this.localization.getString("GO4_AUDIO_" + info.getLanguage().toUpperCase().replace("RUM", "RON").replace("SCC", "SRP").replace("SCR", "HRV").replace("DUT", "NLD")));
                }
            }
        }

    }

    /**
     * Adopts the given list as audioTracks and renumbers its entries 0, 1, 2 in order, so later
     * getIndex values match list positions; the previous list is emptied before it is dropped.
     */
    private void setAudioTrackList(List<AudioTrack2> tracks) {
        this.audioTracks.clear();
        this.audioLabels.clear();
        this.audioTracks = tracks;

        for(int index = 0; index < tracks.size(); ++index) {
            AudioTrack2 track = tracks.get(index);
            track.setIndex(index);
            if(track.getName().toLowerCase().contains("eng")) {
                if(isAsia) {
                    this.audioLabels.add(this.localization.getString("ENG"));
                } else {
                    this.audioLabels.add(this.localization.getString("ORI"));
                }
            } else {
                this.audioLabels.add(this.localization.getString("GO4_AUDIO_" + track.getName().toUpperCase().replace("RUM", "RON").replace("SCC", "SRP").replace("SCR", "HRV").replace("DUT", "NLD")));
            }
        }

    }

    // Prefers the app language, then the original/English track, then the first track.
    private void selectDefaultAudio() {
        boolean found = false;
        AudioTrack2 selected = null;
        // The language comes from the stored application configuration and is compared
        // case-insensitively with track names; a SLO setting also matches a track whose player
        // language is CES. For example HUN with tracks ENG and HUN selects index 1.
        String language = SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class).getLanguage();

        int index;
        AudioTrack2 track;
        for(index = 0; index < this.audioTracks.size(); ++index) {
            track = this.audioTracks.get(index);
            if(language.equalsIgnoreCase(track.getName())) {
                track.setSelected(true);
                this.changeAudioTrack(index);
                selected = track;
                found = true;
                break;
            }

            if(language.equals("SLO") && track.getTrackInfo() != null && track.getTrackInfo().getLanguage().equals("CES")) {
                track.setSelected(true);
                this.changeAudioTrack(index);
                selected = track;
                found = true;
                break;
            }
        }

        // The fallback stops at the first name containing ori or eng and renames it ENG for the
        // Asia brand when it contains eng and ORI otherwise, so labels and receiver requests use
        // that fixed name.
        for(index = 0; !found && index < this.audioTracks.size(); ++index) {
            track = this.audioTracks.get(index);
            if(track.getName().toLowerCase().contains("ori") || track.getName().toLowerCase().contains("eng")) {
                track.setSelected(true);
                if(isAsia && track.getName().toLowerCase().contains("eng")) {
                    track.setName("ENG");
                } else {
                    track.setName("ORI");
                }

                this.changeAudioTrack(index);
                found = true;
                selected = track;
            }
        }

        // With no match the first track is taken; an empty list selects nothing.
        if(!found && this.audioTracks.size() > 0) {
            track = this.audioTracks.get(0);
            this.changeAudioTrack(0);
            track.setSelected(true);
            selected = track;
        }

        // The chosen track is applied to the VideoPlayer once more, even in cast mode, as long as
        // a player object exists.
        if(selected != null && this.mediaPlayer != null) {
            this.mediaPlayer.setAudioTrack(selected);
        }

    }

    /**
     * Rebuilds the three parallel subtitle lists. Streamed playback lists OFF first whenever
     * tracks exist and then one entry per purchase or download track, copies the tracks into the
     * subtitle manager and starts a SubtitleDownloadTask for them even when the list is empty.
     * isOfflineMode instead reads the player's own subtitle tracks and labels each by the last
     * three letters of its name.
     */
    private void buildSubtitleOptions() {
        this.subtitleLabels.clear();
        this.subtitleNames.clear();
        this.subtitleCodes.clear();
        if(!this.isOfflineMode) {
            if(this.subtitleTracks.size() > 0) {
                this.subtitleLabels.add(this.localization.getString("OFF"));
                this.subtitleNames.add("OFF");

                try {
                    this.subtitleCodes.add(this.localization.getString("OFF").toUpperCase());
                } catch (IndexOutOfBoundsException e) {
                    AppLog.logError(this.tag, "OFF text index of bounds");
                }
            }

            String language = SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class).getLanguage();

            for(SubtitleTrack track : this.subtitleTracks) {
                String name = track.getName();
                String upperName = track.getName().toUpperCase();
                String code = track.getCode();
                String label;
                if(name.toLowerCase().contains("eng")) {
                    if(isAsia) {
                        label = this.localization.getString("ENG");
                    } else {
                        label = this.localization.getString("ORI");
                    }
                } else {
                    upperName = name.toUpperCase().replace("RUM", "RON").replace("SCC", "SRP").replace("SCR", "HRV").replace("DUT", "NLD");
                    label = this.localization.getString(upperName);
                }

                // selectedSubtitle is set to the size before this entry is added, which is its own
                // index: with OFF plus tracks eng and hun where hun is the default, the choice is
                // 2. A default track's code is cut to two characters, or DEF if that fails; with
                // no preferred track the earlier selection stays.
                if(track.isDefault()) {
                    label = this.localization.getString("DEFAULT");

                    try {
                        code = code.substring(0, 2);
                    } catch (Exception e) {
                        code = "DEF";
                    }

                    this.selectedSubtitle = this.subtitleLabels.size();
                } else if(language.equals("SLO") && label.equals("CES")) {
                    this.selectedSubtitle = this.subtitleLabels.size();
                } else if(language.equals("CHI") && code.equals("EN")) {
                    this.selectedSubtitle = this.subtitleLabels.size();
                }

                this.subtitleLabels.add(label);
                this.subtitleCodes.add(code);
                this.subtitleNames.add(upperName);
            }

            SubtitleViewModel localSubtitleViewModel = this.subtitleManager;
            List<SubtitleTrack> localList = this.subtitleTracks;
            localSubtitleViewModel.subtitles.clear();

            for(SubtitleTrack subtitleTrack : localList) {
                localSubtitleViewModel.subtitles.add(subtitleTrack);
            }

            localSubtitleViewModel.subtitleService = new SubtitleDownloadTask(new SubtitleViewModelTaskCallback(localSubtitleViewModel), localSubtitleViewModel.subtitles);
            localSubtitleViewModel.subtitleService.start();
        } else if(this.isOfflineMode && this.mediaPlayer.subtitleTracks != null) {
            if(this.mediaPlayer.subtitleTracks.length > 0) {
                this.subtitleLabels.add(this.localization.getString("OFF"));
                this.subtitleNames.add("OFF");

                try {
                    this.subtitleCodes.add(this.localization.getString("OFF").toUpperCase());
                } catch (IndexOutOfBoundsException e) {
                    AppLog.logError(this.tag, "OFF text index of bounds");
                }
            }

            // In the Bulgarian market only tracks whose name ends in lower-case bul are listed,
            // matching the selection rule in changeSubtitle; localPlayer.onFinish is called for
            // every track examined.
            if(AppConfig.isBulgarianMarket()) {
                for(SubtitleTrack track : this.mediaPlayer.subtitleTracks) {
                    this.localPlayer.onFinish();
                    String suffix = track.getName().substring(track.getName().length() - 3).toUpperCase();
                    String label;
                    if(suffix.toLowerCase().contains("eng")) {
                        if(isAsia) {
                            label = this.localization.getString("ENG");
                        } else {
                            label = this.localization.getString("ORI");
                        }
                    } else {
                        String normalized = suffix.toUpperCase().replace("RUM", "RON").replace("SCC", "SRP").replace("SCR", "HRV").replace("DUT", "NLD");
                        label = this.localization.getString(normalized);
                    }

                    if("bul".equals(track.getName().substring(track.getName().length() - 3))) {
                        this.subtitleLabels.add(label);
                        this.subtitleNames.add(label);

                        try {
                            // The code entry is the localization of the label itself.
                            this.subtitleCodes.add(this.localization.getString(label));
                        } catch (IndexOutOfBoundsException e) {
                            AppLog.logError(this.tag, "OFF text index of bounds");
                        }
                    }
                }
            } else {
                for(SubtitleTrack track : this.mediaPlayer.subtitleTracks) {
                    this.localPlayer.onFinish();
                    String suffix = track.getName().substring(track.getName().length() - 3).toUpperCase();
                    String label;
                    if(suffix.toLowerCase().contains("eng")) {
                        if(isAsia) {
                            label = this.localization.getString("ENG");
                        } else {
                            label = this.localization.getString("ORI");
                        }
                    } else {
                        String normalized = suffix.toUpperCase().replace("RUM", "RON").replace("SCC", "SRP").replace("SCR", "HRV").replace("DUT", "NLD");
                        label = this.localization.getString(normalized);
                    }

                    this.subtitleLabels.add(label);
                    this.subtitleNames.add(label);

                    try {
                        this.subtitleCodes.add(this.localization.getString(label));
                    } catch (IndexOutOfBoundsException e) {
                        AppLog.logError(this.tag, "OFF text index of bounds");
                    }
                }
            }
        }

    }

    /**
     * Tells the controls through onPlayerReady and sends a credit roll marker for the item to the
     * message service.
     */
    final void startCreditRoll() {
        this.playerControls.onPlayerReady();
        this.creditRollReached = true;
        this.messageService.sendMarkerForObject(TrackingAction.Creditroll, this.contentItem.getId());
    }

    /**
     * Shows the instant message control for a positive position only while the message service
     * holds at least one instant message.
     */
    @Override
    public final void onProgressChanged(int seconds) {
        if(this.hasInstantMessages() && seconds > 0) {
            this.playerControls.showInstantMessage();
        }
    }

    public final boolean hasInstantMessages() {
        return this.messageService.getMessages().getInstantMessages().size() > 0;
    }

    /**
     * Posted on the main looper after 2000 ms, so it runs after the caller's following steps, such
     * as closing the player.
     */
    private void showDelayedMessage(String title, int messageType) {
        (new Handler(Looper.getMainLooper())).postDelayed(new StatusMessageRunnable(this, title, messageType), 2000L);
    }

    /**
     * Plays the sibling whose index is exactly one higher, through loadAnotherContent and
     * therefore on the receiver; with a gap in the numbering nothing happens.
     */
    public final void playNextEpisode() {
        for(ContentItem2 item : this.contentItem.getParent().getChildContents().getItems()) {
            if(item.getIndex() == this.contentItem.getIndex() + 1) {
                this.loadAnotherContent(item);
                break;
            }
        }

    }

    /**
     * Returns the autoplay flag for the interface's isCompleted.
     */
    @Override
    public final boolean isCompleted() {
        return this.autoPlay;
    }

    /**
     * Turning autoplay on in cast mode reports seekTarget as the position and updates the history
     * percentage from the receiver duration: 1800 seconds of 3600000 ms gives 50. A
     * NullPointerException from missing purchase or session data is printed and ignored, after
     * autoPlay has been stored.
     */
    public final void setAutoPlay(boolean autoPlay) {
        try {
            this.autoPlay = autoPlay;
            if(this.chromecastMode && autoPlay) {
                this.trackingService.reportPosition(this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.contentItem, this.seekTarget, this.downloaded);
                HistoryManager.getInstance().updateElapsedPercentage(this.contentItem.getId(), Math.round(this.seekTarget / (ChromecastManager.getInstance().session.getDuration() / 1000.0F) * 100.0F));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public static boolean isAnonymous() {
        return AuthManager.getInstance().getCustomer().isAnonymus();
    }

    /**
     * advertisementIndex holds the last checked position; lastPosition holds the position where an
     * advertisement break last ended, or -2 for none, so the break at that second is not shown
     * again.
     */
    private int advertisementIndex = -1;
    private int lastPosition = -2;
    /**
     * The first tick at a new second resets lastPosition and scans all breaks; a tick at the
     * remembered second is skipped. After a break at 600 ends, the next tick at 600 shows nothing
     * and 601 clears the memory. Breaks are numbered from 1 in list order, so position 600 with
     * breaks at 0, 600000 and 1200000 ms shows number 2.
     */
    private void checkAdvertisementAt(int position) {
        this.advertisementIndex = position;
        boolean changed;
        if(this.lastPosition != this.advertisementIndex) {
            this.lastPosition = -2;
            changed = true;
        } else {
            changed = false;
        }

        if(changed && !this.creditRollStarted) {
            int number = 1;

            for(AdSegment segment : this.advertisementSegments) {
                if(segment.getStartPosition() / 1000 == position) {
                    AdPlaybackController controls = this.playerControls;
                    boolean postRoll;
                    if(segment != null && this.purchase != null) {
                        // A break counts as post-roll when it starts at or after the credit roll
                        // start, so with a credit roll start of 0 any break with a non-negative
                        // start counts as post-roll.
                        postRoll = segment.getStartPosition() / 1000 >= this.purchase.getCreditRollStart();
                    } else {
                        AppLog.logError(this.tag, "isAdvertisementInPostRoll(), advertisementSegment or purchase is null");
                        postRoll = false;
                    }

                    controls.showAdvertisement(segment, number, postRoll, this.mediaPlayer.convivaSessionId, false);
                }
                ++number;
            }
        }

    }

    /**
     * Seeks the media player straight to the segment's end only when that end is non-zero and
     * differs from the start, clearing seeking first; the end value is passed without the division
     * by 1000 applied to starts elsewhere.
     */
    @Override
    public final void skipAdvertisement(AdSegment advertisementSegment) {
        if(advertisementSegment.getEndPosition() != 0 && advertisementSegment.getStartPosition() != advertisementSegment.getEndPosition()) {
            VideoPlayer localVideoPlayer = this.mediaPlayer;
            int skipTo = advertisementSegment.getEndPosition();
            AppLog.logDebug(localVideoPlayer.logTag, "seekTo called " + skipTo);
            localVideoPlayer.seeking = false;
            localVideoPlayer.mediaPlayer.seekTo(skipTo);
        }
    }

    /**
     * Resumes the local player, stores currentPosition in lastPosition so checkAdvertisementAt
     * skips that second, and posts AdBreakEndRunnable after 2000 ms.
     */
    @Override
    public final void onPlaybackError() {
        this.mediaPlayer.resumePlayback();
        this.lastPosition = this.currentPosition;
        EvnoTraApplication2.getInstance().handler.postDelayed(new AdBreakEndRunnable(this), 2000L);
    }

    /**
     * Returns creditRollStarted for the interface's isPlaying.
     */
    @Override
    public final boolean isPlaying() {
        return this.creditRollStarted;
    }

    /**
     * Called on the posting thread; a lost connection pauses playback in either mode, while a
     * restored one is only logged.
     */
    public final void onEvent(AppEvent event) {
        if(event == AppEvent.RelatedItemClicked) {
            this.relatedItemController.close();
        } else if(event == AppEvent.ConnectionLost) {
            AppLog.logError(this.tag, "connection lost");
            this.pause();
        } else if(event == AppEvent.ConnectionAppeared) {
            AppLog.logError(this.tag, "connection appeared");
        }

    }

    /**
     * Each main-thread handler below swallows any exception, so a failure leaves the controls as
     * they were; this one re-reads the receiver state.
     */
    public final void onEventMainThread(CounterHolder event) {
        try {
            this.onChromecastStateUpdated();
        } catch (Exception e) {
            ;
        }

    }

    /**
     * The receiver reported its audio by name; an exact name match updates the shown choice
     * without sending anything back.
     */
    public final void onEventMainThread(TitleHolder event) {
        try {
            AudioTrack2 track = this.findAudioTrackByName(event.title);
            if(track != null) {
                this.selectedAudio = track.getIndex();
                this.playerControls.refreshAudioText();
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * The receiver reported its subtitle by name; an unknown name selects choice 0.
     */
    public final void onEventMainThread(UrlHolder event) {
        try {
            this.selectedSubtitle = this.findSubtitleIndex(event.url);
            this.subtitleManager.selectSubtitle(this.selectedSubtitle);
            this.playerControls.refreshSubtitleText();
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Receiver volume fraction times 100, or 0 when muted, is shown on the controls, in cast mode
     * only.
     */
    public final void onEventMainThread(VolumeState vol) {
        try {
            if(this.chromecastMode) {
                float volume = (float)vol.volume * 100.0F;
                if(vol.muted) {
                    volume = 0.0F;
                }

                this.playerControls.adjustVolume(volume);
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Receiver progress: the controls are updated, and the loader is hidden unless the last state
     * was 6, for which onChromecastStateUpdated shows it.
     */
    public final void onEventMainThread(ContextMarker event) {
        try {
            if(this.chromecastMode) {
                this.updateChromecastProgress();
                if(this.playerState != 6) {
                    this.playerControls.hideLoader();
                }
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * The receiver moved to another item, so the manager's current item is loaded here as well and
     * the titles refreshed.
     */
    public final void onEventMainThread(ViewMarker event) {
        try {
            if(this.chromecastMode) {
                this.loadAnotherContent(ChromecastManager.getInstance().currentItem);
                this.playerControls.refreshTitles();
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Acts only while a receiver is connected; each path then ends by passing the new state to the
     * controls and storing it in playerState.
     */
    private void onChromecastStateUpdated() {
        AppLog.logDebug(this.tag, "onChromecastStateUpdated()");
        if(ChromecastManager.getInstance().isConnected()) {
            int state = ChromecastManager.getCastState();
            // A Chromecast state of 1 or lower while in cast mode means the receiver stopped.
            // Local playback takes over from the last reported position, with resumeFromChromecast
            // making getStartPosition use seekTarget.
            if(state <= 1 && this.chromecastMode) {
                AppLog.logDebug(this.tag, "onChromecastStateUpdated(): Switch to local player mode");
                if(!this.isTrailer) {
                    this.reportLastPosition();
                }

                this.resumeFromChromecast = true;
                AppLog.logDebug(this.tag, "onChromecastStateUpdated(): showLoaderDialog()");
                this.playerControls.showLoader();
                this.initPlayerMode();
            } else if(state == 3) {
                if(!this.chromecastMode) {
                    AppLog.logDebug(this.tag, "onChromecastStateUpdated(): Waiting for connection");
                    if(this.startOnChromecast) {
                        this.pause();
                    }

                    AppLog.logDebug(this.tag, "onChromecastStateUpdated(): showLoaderDialog()");
                    this.playerControls.showLoader();
                }
            } else if(state > 1) {
                if(!this.chromecastMode && this.startOnChromecast) {
                    this.startChromecastMode();
                }

                if(state >= 2) {
                    this.playerControls.hideLoader();
                }

                // State 4 after a fresh load resumes progress once, and a change from 5 or 6 to 4
                // marks playback as playing and restarts the one-second timer.
                if(state == 4) {
                    if(this.castStarted) {
                        this.playerControls.setControlsEnabled(true);
                        this.resumeChromecastState(state);
                        this.castStarted = false;
                    }

                    if(this.playerState == 5 || this.playerState == 6) {
                        AppLog.logDebug("State", "Playing resumed");
                        AdPlaybackController controls = this.playerControls;
                        ChromecastManager.getInstance().session.getCurrentPosition();
                        ChromecastManager.getInstance().session.getDuration();
                        controls.onPlaybackPlay();
                        this.startPositionTimer();
                    }
                }

                // A change from 4 or 6 to 5 marks playback paused and stops the timer.
                if(state == 5 && (this.playerState == 4 || this.playerState == 6)) {
                    this.playerControls.onPlaybackPaused();
                    this.stopPositionTimer();
                }

                if(state == 5 || state == 4) {
                    this.playerControls.hideLoader();
                }

                // State 6 shows the loader again after the hide above.
                if(state == 6) {
                    AppLog.logDebug(this.tag, "onChromecastStateUpdated(): Show waiting during buffering");
                    AppLog.logDebug(this.tag, "onChromecastStateUpdated(): showLoaderDialog()");
                    this.playerControls.showLoader();
                }

                // State 7 moves an eligible episode on when a later sibling allows play, though
                // playNextEpisode only takes the sibling with the next index; other content
                // reports seekTarget and the watched percentage for non-trailers and then closes.
                if(state == 7) {
                    AppLog.logDebug(this.tag, "onChromecastStateUpdated(): video is finished");
                    if(!this.isPreview && !this.isOfflineMode && !this.isTrailer && this.contentItem.getContentType() == ContentType2.toCode(ContentType2.Episode)) {
                        boolean hasNext = false;
                        Iterator<ContentItem2> iterator = this.contentItem.getParent().getChildContents().getItems().iterator();

                        while(iterator.hasNext()) {
                            ContentItem2 item = iterator.next();
                            if(item.getIndex() > this.contentItem.getIndex() && item.isAllowPlay()) {
                                hasNext = true;
                            }
                        }

                        if(hasNext) {
                            this.playNextEpisode();
                        } else {
                            this.playerControls.closePlayer();
                        }
                    } else {
                        if(!this.isTrailer) {
                            this.trackingService.reportPosition(this.purchase == null?this.playbackInfo.getPlayerSessionId():this.purchase.getPlayerSessionId(), this.contentItem, this.seekTarget, this.downloaded);
                            HistoryManager.getInstance().updateElapsedPercentage(this.contentItem.getId(), Math.round(this.seekTarget / (ChromecastManager.getInstance().session.getDuration() / 1000.0F) * 100.0F));
                        }

                        this.playerControls.closePlayer();
                    }
                }
            }

            this.playerControls.updateCastState(state);
            AppLog.logDebug("States ", String.valueOf(this.playerState) + "  " + String.valueOf(state));
            this.playerState = state;
        }

    }

    // Reports the position a few seconds before the last known one.
    private void reportLastPosition() {
        // For example a track position of 120 reports 115, and 3 reports 0. purchase must be set,
        // since its session id is read directly.
        int rewindTime = 5;
        rewindTime = this.contentItem.getTrackPosition() - rewindTime;
        if(rewindTime < 0) {
            rewindTime = 0;
        }

        this.trackingService.reportPosition(this.purchase.getPlayerSessionId(), this.contentItem, rewindTime, this.downloaded);
    }

    /**
     * Reports where the previous item stopped for non-trailers, shows the loader, switches the
     * item and clears purchase so startChromecastMode requests a new one; playback always
     * continues on the receiver.
     */
    public final void loadAnotherContent(ContentItem2 content) {
        AppLog.logDebug(this.tag, "loadAnotherContent()");
        if(!this.isTrailer) {
            this.reportLastPosition();
        }

        AppLog.logDebug(this.tag, "loadAnotherContent(): showLoaderDialog()");
        this.playerControls.showLoader();
        this.setContentItem(content);
        this.purchase = null;
        this.startChromecastMode();
    }

    /**
     * Receiver duration and position are milliseconds and are shown in seconds; the int cast
     * happens before the division.
     */
    private void updateChromecastProgress() {
        this.playerControls.setMaxPosition((int)this.chromecastManager.session.getDuration() / 1000, false);
        this.playerControls.setPlaybackPosition((int)this.chromecastManager.session.getCurrentPosition() / 1000);
    }

    /**
     * State 5 shows paused and any other state starts the position timer; the controls stay
     * visible while casting.
     */
    private void resumeChromecastState(int state) {
        this.playerState = state;
        this.playerControls.setKeepControlsVisible(true);
        this.updateChromecastProgress();
        if(state == 5) {
            this.playerControls.onPlaybackPaused();
        } else {
            this.startPositionTimer();
        }

    }

    /**
     * Also stops the VideoPlayer's progress updates when a player exists.
     */
    private void stopPositionTimer() {
        if(this.positionTimer != null) {
            this.positionTimer.cancel();
            this.positionTimer = null;
        }

        if(this.mediaPlayer != null) {
            this.mediaPlayer.stopProgressUpdates();
        }

    }

    /**
     * A fresh java.util.Timer runs PositionTimerTask after 100 ms and then every 1000 ms on the
     * timer's own thread, replacing any earlier timer.
     */
    private void startPositionTimer() {
        this.stopPositionTimer();
        this.positionTimer = new Timer();
        this.positionTimer.scheduleAtFixedRate(new PositionTimerTask(this, (byte)0), 100L, 1000L);
    }

    /**
     * First track whose name equals name exactly, case included, or null when none does.
     */
    private AudioTrack2 findAudioTrackByName(String name) {
        Iterator<AudioTrack2> iterator = this.audioTracks.iterator();

        AudioTrack2 track;
        do {
            if(!iterator.hasNext()) {
                track = null;
                break;
            }

            track = iterator.next();
        } while(!track.getName().equals(name));

        return track;
    }

    /**
     * Index of the first choice with that name, or 0 if none matches, which is the OFF entry when
     * the list has one.
     */
    private int findSubtitleIndex(String name) {
        int index;
        for(index = 0; index < this.subtitleNames.size(); ++index) {
            if(this.subtitleNames.get(index).equals(name)) {
                return index;
            }
        }

        index = 0;
        return index;
    }

    /**
     * Rebuilds the subtitle choices after each completed seek, reading the current track sources
     * again.
     */
    @Override
    public final void onSeekComplete() {
        this.buildSubtitleOptions();
    }
}
