/*
 * Reacts to the events of the ad player that AdvertisementFragment creates, reading and changing
 * that fragment's package-visible fields (adIndex, adPending, postRoll, contentFinished,
 * advertisementSegment) directly. onPrepared reports the current asset to heartbeat analytics,
 * shows the ad view and starts playback. onCompletion reports the end of the asset and then either
 * advances adIndex and asks the fragment for the next asset, or ends the break. onError ends the
 * break at once and hands control back to content playback, and the other callbacks do nothing.
 */
package evnotra.view.fragment.player;

import android.view.View;

import com.conviva.LivePass;
import com.lantalia.mediaplayer.MediaPlayer;
import com.lantalia.mediaplayer.TimedText;

import evnotra.common.enums.AdBreakEvent;
import evnotra.common.enums.AdPosition;
import evnotra.common.enums.TrackingEventType;
import evnotra.contract.model.AdAsset;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.player.analytics.HeartbeatAnalyticsAdapter;
import evnotra.view.ViewHelper;

import java.util.HashMap;

public final class AdMediaPlayerListener implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnTimedTextListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Owning fragment; every callback works through its fields, so this listener keeps no state of
     * its own.
     */
    protected final AdvertisementFragment fragment;

    protected AdMediaPlayerListener(final AdvertisementFragment advertisementFragment)
    {
        this.fragment = advertisementFragment;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) { }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {

        // When isCinemax is set, each finished asset sends a CloseADPlayer action marked complete,
        // while the matching PlayAD action is sent once per break in startAdPlayback.
        final AdobeTrackingService adobeInstance = AdobeTrackingService.getInstance();
        if (adobeInstance.isCinemax) {
            AdobeTrackingService.flushRequirementsErrors();
            // Create the tracking params
            HashMap<String, Object> params = AdobeTrackingService.createTrackingParams();
            params.put("a.media.ad.complete", "TRUE");
            if (AdobeTrackingService.trackingDelegate != null) {
                AdobeTrackingService.trackingDelegate.trackAction("CloseADPlayer", params);
            }
        }

        AdBreakEvent convivaEvent;
        // A break starting at position 0 is pre-roll; otherwise the fragment's postRoll flag picks
        // post-roll or mid-roll, the same choice createAdStartState makes for start events.
        final boolean isPreRoll = this.fragment.advertisementSegment.getStartPosition() == 0;

        if(isPreRoll)
        {
            convivaEvent = AdBreakEvent.preRollEnd;

        }else{

            if(this.fragment.postRoll){

                convivaEvent = AdBreakEvent.postRollEnd;

            }else{

                convivaEvent = AdBreakEvent.midRollEnd;
            }
        }

        this.fragment.sendConvivaAdEvent(convivaEvent);
        this.fragment.trackAdEvent(AdPosition.AfterAdvertisement, TrackingEventType.Presentation);

        // Advances only while assets remain: with 3 assets, adIndex 1 becomes 2 and plays on,
        // while adIndex 2 falls through and ends the break; a single asset always ends it.
        if (this.fragment.advertisementSegment.getAdvertisementAssets().size() > 1
                && this.fragment.adIndex < this.fragment.advertisementSegment.getAdvertisementAssets().size() - 1)
        {
            ++this.fragment.adIndex;

            // startAdPlayback resets and reuses the existing player here, because adIndex is now
            // above 0.
            this.fragment.startAdPlayback();

        }else{

            if (HeartbeatAnalyticsAdapter.getInstance().analyticsSink != null) {
                HeartbeatAnalyticsAdapter.getInstance().analyticsSink.trackAdEnd();
            }

            // contentFinished picks how the break ends: closing the ad player through
            // adPlaybackController, or dismissing the fragment and calling the content
            // controller's onPlaybackError.
            if (this.fragment.contentFinished)
            {
                LivePass.adEnd(this.fragment.convivaSessionId);
                this.fragment.adPlaybackController.closePlayer();

            }else
            {
                this.fragment.dismiss();
                this.fragment.contentPlaybackController.onPlaybackError();

                LivePass.adEnd(this.fragment.convivaSessionId);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Records an error against the current asset, hides the loader, returns to content, ends
        // the LivePass ad session and dismisses the fragment.
        this.fragment.trackAdEvent(AdPosition.AfterAdvertisement, TrackingEventType.Error);

        // hideLoader runs on the activity's UI thread rather than on the thread delivering this
        // callback.
        this.fragment.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                fragment.adPlaybackController.hideLoader();
            }
        });

        this.fragment.contentPlaybackController.onPlaybackError();

        LivePass.adEnd(this.fragment.convivaSessionId);

        this.fragment.dismiss();

        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer player)
    {
        if(HeartbeatAnalyticsAdapter.getInstance().analyticsSink != null)
        {
            // adIndex must be a valid asset index here; the chapter uses the asset's external id
            // and name, its position in the break and the prepared player's duration.
            final AdAsset asset = fragment.advertisementSegment.getAdvertisementAssets().get(fragment.adIndex);

            String externalId = asset.getExternalId();
            int index = fragment.adIndex;
            String name = asset.getName();
            asset.getCpm();
            HeartbeatAnalyticsAdapter.getInstance().analyticsSink.setChapter(
                    externalId,
                    index,
                    name,
                    player.getDuration());
        }

        // Ad start is tracked and the loader hidden only for the first asset of the break;
        // clearing adPending keeps the hiding to one time.
        if(fragment.adIndex == 0)
        {
            if(HeartbeatAnalyticsAdapter.getInstance().analyticsSink != null)
                HeartbeatAnalyticsAdapter.getInstance().analyticsSink.trackAdStart();

            if(fragment.adPending)
            {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        fragment.adPlaybackController.hideLoader();
                    }
                });

                fragment.adPending = false;
            }
        }

        // NOTE: The view becomes visible only when ad video size is acquired.
        ViewHelper.fitViewToAspectRatio(player.getVideoWidth(), player.getVideoHeight(), this.fragment.adContainer, this.fragment.getActivity());

        this.fragment.adView.setVisibility(View.VISIBLE);

        player.start();

        // Once the last asset has been prepared and started, the content controller is told to
        // skip this segment: with 2 assets this runs when adIndex is 1, with one asset on its
        // first prepare.
        if(fragment.advertisementSegment.getAdvertisementAssets().size() - 1 == fragment.adIndex){
            fragment.contentPlaybackController.skipAdvertisement(fragment.advertisementSegment);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) { }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) { }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) { }
}
