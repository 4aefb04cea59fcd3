/*
 * Plays one ad break over a surface, one asset at a time, and reports it to LivePass,
 * AdobeTrackingService, heartbeat analytics and a tracking reporter. onCreateView builds the view
 * and surface and sends the break's request event; creation of the surface calls startAdPlayback,
 * which pauses content, sets up or resets the player and prepares the asset at adIndex
 * asynchronously. AdMediaPlayerListener drives the rest through the package-visible fields,
 * advancing adIndex and calling startAdPlayback again for each further asset. advertisementSegment
 * and both controllers must be assigned before the view is created, since onCreateView and
 * startAdPlayback use them unchecked.
 */
package evnotra.view.fragment.player;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.conviva.LivePass;
import com.google.common.collect.Maps;
import com.lantalia.mediaplayer.MediaPlayer;

import evnotra.common.AppLog;
import evnotra.common.StringUtils;
import evnotra.common.enums.AdBreakEvent;
import evnotra.common.enums.AdPosition;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.TrackingEventType;
import evnotra.contract.config.AdTrackingReporter;
import evnotra.contract.model.AdAsset;
import evnotra.contract.model.AdSegment;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.PlaybackPresenter;
import evnotra.contract.view.AdPlaybackController;
import evnotra.service.ErrorReporter;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.player.AdvertisementTracker;
import evnotra.service.player.analytics.HeartbeatAnalyticsAdapter;
import evnotra.view.fragment.MetricsFragment;

import hu.hbo.evnotra.R;

import java.util.HashMap;
import java.util.Map;

public final class AdvertisementFragment extends MetricsFragment implements SurfaceHolder.Callback {

    /**
     * One listener instance, bound to this fragment and attached to the player for all of its
     * callbacks.
     */
    private AdMediaPlayerListener playerListener;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;

    /**
     * Starts invisible and is made visible by the listener once an asset is prepared.
     */
    View adView;
    FrameLayout adContainer;

    PlaybackPresenter contentPlaybackController;
    AdPlaybackController adPlaybackController;

    /**
     * The break being played; its start position decides pre-roll versus the other kinds, and its
     * assets play in list order.
     */
    AdSegment advertisementSegment;

    AdTrackingReporter trackingReporter;

    /**
     * Session handle passed to LivePass adStart and adEnd.
     */
    int convivaSessionId;
    /**
     * Index of the asset now playing; 0 also tells startAdPlayback that the player must still be
     * created.
     */
    int adIndex = 0;
    /**
     * Only consulted when the break does not start at 0: true selects post-roll events, false
     * mid-roll.
     */
    boolean postRoll;
    /**
     * Decides in the listener whether a finished break closes the ad player or dismisses this
     * fragment.
     */
    boolean contentFinished;

    // when set, the ad view is updated once the first ad is prepared
    boolean adPending;

    /**
     * Sent with the break's start position to heartbeat analytics when the view is created.
     */
    int playbackPosition;

    public AdvertisementFragment()
    {
        // Built before any player exists, so the same instance is wired to every player this
        // fragment creates.
        playerListener = new AdMediaPlayerListener(this);

        setRetainInstance(false);
        contentFinished = false;
        adPending = false;
        trackingReporter = new AdvertisementTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The last two arguments ensure LayoutParams are inflated properly.

        adView = inflater.inflate(R.layout.dialog_advertisement_fragment, container, false);
        adView.setVisibility(View.INVISIBLE);
        adContainer = (FrameLayout) adView.findViewById(R.id.fl_dialog_advertisement);

        // Reads asset 0 unconditionally, so the segment must hold at least one asset by the time
        // the view is created.
        AppLog.logDebug("PVM ",
                Uri.parse(advertisementSegment.getAdvertisementAssets().get(0).getUrl()).toString());

        SurfaceView surface = new SurfaceView(getActivity());
        surfaceHolder = surface.getHolder();
        // Registering this fragment as the callback makes surfaceCreated start playback, so
        // nothing plays until the surface exists.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);

        surface.requestFocus();

        adContainer.addView(surface);

        if (HeartbeatAnalyticsAdapter.getInstance().analyticsSink != null) {
            HeartbeatAnalyticsAdapter.getInstance().analyticsSink.setAdInfo(advertisementSegment.getStartPosition(), playbackPosition);
        }

        final AdBreakEvent adBreakState = createAdRequestState();
        sendConvivaAdEvent(adBreakState);

        return adView;
    }


    /**
     * Pauses content, then either creates and wires a new player for the first asset or resets the
     * existing one for later assets, reports the ad start and prepares the asset at adIndex
     * asynchronously; the listener's onPrepared then starts it. Any exception ends the break: the
     * error is tracked, logged and reported, the LivePass ad session ended, the loader hidden,
     * content notified and the fragment dismissed.
     */
    void startAdPlayback() {
        try {
            contentPlaybackController.pausePlayer();

            if (adIndex == 0) {

                // Created only for the first asset, so the listeners, display surface, LivePass
                // adStart and the PlayAD action are set up once per break.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setScreenOnWhilePlaying(true);

                mediaPlayer.setOnPreparedListener(playerListener);
                mediaPlayer.setOnBufferingUpdateListener(playerListener);
                mediaPlayer.setOnCompletionListener(playerListener);
                mediaPlayer.setOnErrorListener(playerListener);
                mediaPlayer.setOnInfoListener(playerListener);
                mediaPlayer.setOnSeekCompleteListener(playerListener);
                mediaPlayer.setOnTimedTextListener(playerListener);
                mediaPlayer.setOnVideoSizeChangedListener(playerListener);
                mediaPlayer.setDisplay(surfaceHolder);

                LivePass.adStart(convivaSessionId);

                AdobeTrackingService adobeInstance = AdobeTrackingService.getInstance();
                AdSegment as = advertisementSegment;
                AdAsset advertisementAsset = as.getAdvertisementAssets().get(adIndex);
                if (adobeInstance.isCinemax) {
                    AdobeTrackingService.flushRequirementsErrors();
                    // The length is end minus start, split as seconds: 3725 gives hours 3725 /
                    // 3600 = 1, minutes 125 / 60 = 2 and seconds 125 % 60 = 5, printed "01:02:05";
                    // parts of 10 or more get no leading zero.
                    int duration = as.getEndPosition() - as.getStartPosition();
                    int durationHour = duration / 3600;
                    int durationMinute = (duration%3600) / 60;
                    int durationSecond = (duration%3600)%60;
                    String durationHourFormatted = (durationHour < 10) ? "0" + durationHour : "" + durationHour;
                    String durationMinuteFormatted = (durationMinute < 10) ? "0" + durationMinute : "" + durationMinute;
                    String durationSecondFormatted = (durationSecond < 10) ? "0" + durationSecond : "" + durationSecond;
                    String finalDurationString = durationHourFormatted + ":" + durationMinuteFormatted + ":" + durationSecondFormatted;

                    // Create the correct params and set to tracking
                    HashMap<String, Object> params = AdobeTrackingService.createTrackingParams();
                    params.put("a.media.ad.podSecond", as.getSegmentIndex());
                    params.put("a.media.ad.podPosition", as.getSegmentIndex());
                    params.put("a.media.ad.length", finalDurationString);
                    params.put("a.media.ad.playername","GO4 Android");
                    params.put("a.media.ad.view", "TRUE");
                    // Friendly names are added only when non-null and non-empty.
                    if (advertisementAsset.getName() != null && !advertisementAsset.getName().equals("")) {
                        params.put("a.media.ad.friendlyName", advertisementAsset.getName());
                    }
                    if (as.getName() != null && !as.getName().equals("")) {
                        params.put("a.media.ad.podFriendlyName", as.getName());
                    }
                    if (AdobeTrackingService.trackingDelegate != null) {
                        AdobeTrackingService.trackingDelegate.trackAction("PlayAD", params);
                    }
                }

            } else {
                // Later assets reuse the player created for the first one, reset before its new
                // data source is set.
                mediaPlayer.reset();
            }

            trackAdEvent(AdPosition.BeforeAdvertisement, TrackingEventType.Presentation);
            final AdBreakEvent adBreakState = createAdStartState();
            sendConvivaAdEvent(adBreakState);

            mediaPlayer.setDataSource(this.advertisementSegment.getAdvertisementAssets().get(adIndex).getUrl());

            // Preparation is asynchronous; playback continues in the listener's onPrepared or
            // onError.
            mediaPlayer.prepareAsync();
        }
        catch (Exception e) {

            trackAdEvent(AdPosition.AfterAdvertisement, TrackingEventType.Error);

            // Exceptions without a message are logged and reported as "Player error".
            String errorText = e.getMessage();
            if (errorText == null) {
                errorText = "Player error";
            }

            AppLog.logError("evnotra-v4", errorText);
            ErrorReporter.reportException(e, errorText, "Player");

            LivePass.adEnd(convivaSessionId);

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    adPlaybackController.hideLoader();
                }
            });

            contentPlaybackController.onPlaybackError();

            dismiss();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the holder handed to this callback and starts playback on it.
        surfaceHolder = holder;
        startAdPlayback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops and frees the player along with the surface and clears the reference, so a later
        // call at adIndex 0 builds a new one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        surfaceHolder = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    /**
     * Sends a LivePass event for the current asset carrying its title, stream URL, a program name,
     * and title and program joined by "|". It logs and returns without sending when the segment,
     * its assets, the asset at adIndex, the event or the current content item is missing, or
     * adIndex is past the end.
     */
    void sendConvivaAdEvent(final AdBreakEvent convivaEventEnum)
    {
        if(this.advertisementSegment == null
           || this.advertisementSegment.getAdvertisementAssets() == null
           || this.adIndex >= this.advertisementSegment.getAdvertisementAssets().size())
        {
            AppLog.logError(className, "sendConvivaEvents(), advertisementSegment or advertisementSegment.getAdvertisementAssets() is null or exception of bounds");
            return;
        }


        final AdAsset advertisementAsset = this.advertisementSegment.getAdvertisementAssets().get(this.adIndex);
        final ContentItem2 contentItem= contentPlaybackController.getCurrentElement();

        if((advertisementAsset == null) || (convivaEventEnum == null) || (contentItem == null)){
            AppLog.logError("ConvivaAdvertisementHandler", "sendConvivaEvent, advertisementAsset or convivaEventEnum or contentItem is null");
            return;
        }

        String adTitle = advertisementAsset.getName();
        String programName = null;

        // For episodes the program name is the grandparent's original name, or the series name
        // when there is no grandparent, followed by e.g. " (Season: 2 - Episode: 5 - " plus the
        // original name run through StringUtils.capitalizeWords and ")"; other types use the
        // upper-cased original name.
        if (ContentType2.toCode(ContentType2.Episode) == contentItem.getContentType()){
            if ((contentItem.getParent() != null) && (contentItem.getParent().getParent() != null))
                programName = contentItem.getParent().getParent().getOriginalName();
            else {
                AppLog.logError("ConvivaAdvertisementHandler", "sendConvivaEvent, contentItem.getParent().getParent() is null");
                programName = contentItem.getSeriesName();
            }

            programName = programName + " (Season: " + contentItem.getSeasonIndex() + " - Episode: " + contentItem.getIndex() + " - " + StringUtils
                    .capitalizeWords(contentItem.getOriginalName()) + ")";
        } else
            programName = contentItem.getOriginalName().toUpperCase();

        Map attributes = Maps.newHashMap();
        attributes.put("adTitle", adTitle);
        attributes.put("adStreamUrl", advertisementAsset.getUrl());
        attributes.put("assetName", programName);
        attributes.put("adAssetTie", adTitle + "|" + programName);

        LivePass.sendEvent(convivaEventEnum.value, attributes);
    }

    /**
     * Reports the event for the asset at adIndex through trackingReporter; an out-of-range index
     * is only logged, and a null asset is skipped.
     */
    void trackAdEvent(AdPosition position, TrackingEventType type){

        try{
            final AdAsset advertisementAsset = this.advertisementSegment.getAdvertisementAssets().get(this.adIndex);

            if(advertisementAsset != null){
                trackingReporter.report(advertisementAsset.getTrackingUrl(), position, type);
            }
        }
        catch(IndexOutOfBoundsException e)
        {
            AppLog.logError(this.className, e.getMessage());
        }

    }

    /**
     * Pre-roll when the segment exists and starts at 0, else post-roll or mid-roll by the postRoll
     * flag; a null segment therefore never yields pre-roll.
     */
    AdBreakEvent createAdRequestState()
    {
        final boolean isPreRoll = ((this.advertisementSegment != null) && (this.advertisementSegment.getStartPosition() == 0));

        if(isPreRoll)
        {
            return AdBreakEvent.preRollRequest;

        }else{

            if(this.postRoll){

                return AdBreakEvent.postRollRequest;

            }else{

                return AdBreakEvent.midRollRequest;
            }
        }
    }

    /**
     * Same choice as createAdRequestState, returning the start events sent from startAdPlayback.
     */
    AdBreakEvent createAdStartState()
    {
        final boolean isPreRoll = ((this.advertisementSegment != null) && (this.advertisementSegment.getStartPosition() == 0));

        if(isPreRoll)
        {
            return AdBreakEvent.preRollStart;

        }else{

            if(this.postRoll){

                return AdBreakEvent.postRollStart;

            }else{

                return AdBreakEvent.midRollStart;
            }
        }
    }
}
