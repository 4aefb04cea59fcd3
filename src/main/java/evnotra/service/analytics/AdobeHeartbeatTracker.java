/*
 * Reports video playback events through the com.a.b.c types for the AdService interface.
 * trackVideoLoad builds a video session, a state tracker and an action tracker, groups them, and
 * stores the session in both videoSession and session. Each later track call logs through
 * session.b and sends its named event via session.a only when session.e() and the per-call check
 * pass. trackVideoUnload sends the unload event and clears session, so a load must come before any
 * buffer, seek, pause, resume or endSession call.
 */
package evnotra.service.analytics;

import android.content.Context;
import android.util.Log;

import com.a.a.r;

import evnotra.common.enums.ContentType2;
import evnotra.contract.model.ContentItem2;
import evnotra.model.entity.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdobeHeartbeatTracker extends com.a.b.c.d implements AdService {

    private static final String TAG = AdobeHeartbeatTracker.class.getSimpleName();
    /**
     * After trackVideoLoad this is the same object as videoSession, but trackVideoUnload clears
     * only this field, and the event methods read only this one.
     */
    private com.a.b.c.a.c.c session;

    private com.a.b.c.a.c.c videoSession;
    private ContentItem2 contentItem;
    private boolean live;
    private boolean preview;
    private String videoLanguage;
    private com.a.b.c.a.c.b_2 chapter;
    private com.a.b.c.a.c.a_2 adInfo;
    private int duration;
    private int position;

    /**
     * These defaults stay in place when the constructor receives a null or empty value for the
     * matching argument.
     */
    private String heartbeatUrl = "http://heartbeats.omtrdc.net";
    private String playerId = "j2";
    private String reportSuite = "hbolag";
    private String appName = "Cinemax Go";

    private String contentId;
    private String title;

    /**
     * Each argument replaces its default only if it is non-null and not equal to ""; passing null
     * for playerId, for example, keeps "j2". The context goes to r.a after the fields are set.
     */
    public AdobeHeartbeatTracker(Context context, String heartbeatUrl, String playerId, String reportSuite, String appName) {
        if (heartbeatUrl != null && !heartbeatUrl.equals("")) {
            this.heartbeatUrl = heartbeatUrl;
        }
        if (playerId != null && !playerId.equals("")) {
            this.playerId = playerId;
        }
        if (reportSuite != null && !reportSuite.equals("")) {
            this.reportSuite = reportSuite;
        }
        if (appName != null && !appName.equals("")) {
            this.appName = appName;
        }
        r.a(context);
    }


    /**
     * Each call creates a new session object and overwrites both session fields, so calling it
     * again without trackVideoUnload means the earlier session never gets an unload event.
     */
    @Override
    public final void trackVideoLoad(ContentItem2 contentItem, boolean preview, boolean live) {
        this.contentItem = contentItem;
        this.live = live;
        this.preview = preview;
        final ArrayList<com.a.b.a.a.c> trackers = new ArrayList<>();

        videoSession = AdobeFactory.create(com.a.b.c.a.c.c.class, new AdobeVideoSessionConfig(this.contentItem, this.live, this.preview));
        session = videoSession;
        final com.a.b.c.a.c.d config = AdobeFactory.create(com.a.b.c.a.c.d.class);
        config.a = true;
        videoSession.a(config);
        trackers.add(videoSession);

        r.a("test-vid");

        final AdobeStateListener state = new AdobeStateListener();
        final com.a.b.c.a.a.a_2 adobeState = new com.a.b.c.a.a.a_2(state);
        final com.a.b.c.a.a.c videoStateConfig = new com.a.b.c.a.a.c();
        videoStateConfig.a = new Settings().getAdobeChannelCode();
        videoStateConfig.b = true;
        adobeState.a(videoStateConfig);
        final Map<String, String> additionalVideoInfo = new HashMap<>();
        // The map is attached before it is filled. The same map object is later assigned to
        // videoStateTracker.i, so both trackers see every entry added below.
        adobeState.i = additionalVideoInfo;
        additionalVideoInfo.put("a.media.complete", "FALSE");
        additionalVideoInfo.put("a.contentType", live ? "LiveStream" : "VOD");
        // Preview items get a T_ prefix, so an external id of 123 becomes T_123, both here and in
        // assetId.
        additionalVideoInfo.put("a.media.name", (preview ? "T_" : "") + this.contentItem.getExternalId());
        additionalVideoInfo.put("a.media.friendlyName", getTitle(this.contentItem));
        additionalVideoInfo.put("a.media.view", "TRUE");
        additionalVideoInfo.put("a.media.channel", "HBO");
        // A live stream reports a length of -1; otherwise the item's duration is sent as a decimal
        // string.
        additionalVideoInfo.put("a.media.length", this.live ? "-1" : String.valueOf(this.contentItem.getDuration()));
        additionalVideoInfo.put("a.media.playerName", "Android lantaLia player");
        additionalVideoInfo.put("fullVideoTitle", getTitle(this.contentItem));
        additionalVideoInfo.put("assetId", (this.preview ? "T_" : "") + this.contentItem.getExternalId());
        additionalVideoInfo.put("videoLanguage", videoLanguage);
        additionalVideoInfo.put("activeUserCount", "TRUE");
        additionalVideoInfo.put("videoPlaybackMode", "fullscreen");
        additionalVideoInfo.put("videoType", preview ? "Preview" : "Full-length");
        additionalVideoInfo.put("channelId", "TEST");
        // For items that are not last-burst, the lastChance key is left out rather than set to
        // FALSE.
        if (this.contentItem.isLastBurst()) {
            additionalVideoInfo.put("lastChance", "TRUE");
        }

        final com.a.b.c.a.a.a_2 videoStateTracker = AdobeFactory.create(com.a.b.c.a.a.a_2.class, AdobeFactory.create(AdobeStateListener.class));
        final com.a.b.c.a.a.c videoSessionConfig = AdobeFactory.create(com.a.b.c.a.a.c.class);
        videoSessionConfig.a = appName;
        videoSessionConfig.b = true;
        videoStateTracker.a(videoSessionConfig);
        videoStateTracker.i = additionalVideoInfo;
        trackers.add(videoStateTracker);

        final AdobeActionListener action = new AdobeActionListener();
        final com.a.b.c.a.b.a_2 adobeAction = new com.a.b.c.a.b.a_2(action);
        final com.a.b.c.a.b.b_2 actionConfig = AdobeFactory.create(com.a.b.c.a.b.b_2.class, heartbeatUrl, reportSuite);
        actionConfig.d = "";
        actionConfig.e = "";
        actionConfig.i = true;
        adobeAction.a(actionConfig);
        trackers.add(adobeAction);

        final AdobeEmptyListener listener = new AdobeEmptyListener();
        final com.a.b.c.b_2 group = new com.a.b.c.b_2(trackers);
        final com.a.b.c.c groupConfig = AdobeFactory.create(com.a.b.c.c.class);
        groupConfig.a = true;
        group.a(groupConfig);

        // opens the tracking session for the loaded video
        videoSession.b.b(videoSession.a, "#trackVideoLoad()");
        // The load event is sent, and i set true with j false, only when e() returns true; f()
        // runs either way. trackVideoUnload later reads i to decide whether to send the unload
        // event.
        if (videoSession.e()) {
            videoSession.a("video_load", null);
            videoSession.i = true;
            videoSession.j = false;
        }
        videoSession.f();
    }

    /**
     * An episode needs a parent whose own parent is non-null, or this throws NullPointerException.
     * Example: series name Show, season 2, index 5 and name Pilot give "Show: Season2,
     * Episode5,Pilot", with no space after Season, Episode or the last comma.
     */
    private static String getTitle(ContentItem2 contentItem2) {
        if (contentItem2.getContentType() == ContentType2.toCode(ContentType2.Episode)) {
            // the parent of the episode's parent is the series
            return contentItem2.getParent().getParent().getOriginalName() +
                    ": Season" + contentItem2.getSeasonIndex() +
                    ", Episode" + contentItem2.getIndex() +
                    "," + contentItem2.getOriginalName();
        }
        return contentItem2.getOriginalName();
    }

    /**
     * Does nothing when no session is loaded, so two calls in a row are harmless. If i is false it
     * logs that there is no active session instead of sending video_unload.
     */
    @Override
    public final void trackVideoUnload() {
        if (session != null) {
            session.b.b(session.a, "#trackVideoUnload()");
            if (session.e()) {
                if (!session.i) {
                    session.b.c(session.a, "#trackVideoUnload() > No active tracking session.");
                } else {
                    session.a("video_unload", null);
                    session.i = false;
                    session.j = false;
                }
            }
            // session is set to null after b() so the event methods can no longer reach the old
            // session. The one-second sleep blocks the calling thread, and an interrupt only
            // prints its stack trace.
            session.b();
            session = null;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void setContent(String id, String title, int duration, int position) {
        this.contentId = id;
        this.title = title;
        this.duration = duration;
        this.position = position;
    }

    /**
     * Unlike the buffer, seek, pause and resume methods, this one catches the NullPointerException
     * from a missing session and logs it at error level instead of letting it propagate.
     */
    @Override
    public final void trackAdStart() {
        try {
            Log.d(TAG, "trackAdStarted()");
            session.b.b(session.a, "#trackAdStart()");
            if (session.e() && session.a("trackAdStart")) {
                session.a("ad_start", null);
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException at trackAdStart().");
        }
    }

    @Override
    public final void trackAdEnd() {
        Log.d(TAG, "trackAdEnded()");
    }

    /**
     * Each call replaces adInfo. The duration is divided by 1000.0, so 15000 becomes 15.0, while
     * position is stored unscaled.
     */
    @Override
    public final void setAdInfo(int duration, int position) {
        adInfo = new com.a.b.c.a.c.a_2();
        adInfo.a = "GO4 Android Advertisement Player";
        adInfo.d = duration / 1000.0;
        adInfo.c = position;
    }

    @Override
    public final void setChapter(String galleryId, int adIndex, String adId, int duration) {
        chapter = new com.a.b.c.a.c.b_2();
        chapter.a = galleryId;
        chapter.d = adIndex;
        chapter.b = adId;
        chapter.c = duration;
    }

    /**
     * Needs a loaded session: before trackVideoLoad or after trackVideoUnload, session is null and
     * this throws NullPointerException. The same holds for the seek, pause, resume and endSession
     * methods below.
     */
    @Override
    public final void trackBufferStart() {
        session.b.b(session.a, "#trackBufferStart()");
        if (session.e() && session.a("trackBufferStart")) {
            session.a("buffer_start", null);
        }
    }

    @Override
    public final void trackBufferComplete() {
        session.b.b(session.a, "#trackBufferComplete()");
        if (session.e() && session.a("trackBufferComplete")) {
            session.a("buffer_complete", null);
        }
    }

    @Override
    public final void trackSeekStart() {
        session.b.b(session.a, "#trackSeekStart()");
        if (session.e() && session.a("trackSeekStart")) {
            session.a("seek_start", null);
        }
    }

    @Override
    public final void trackSeekComplete() {
        session.b.b(session.a, "#trackSeekComplete()");
        if (session.e() && session.a("trackSeekComplete")) {
            session.a("seek_complete", null);
        }
    }

    @Override
    public final void trackPause() {
        session.b.b(session.a, "#trackPause()");
        if (session.e() && session.a("trackPause")) {
            session.a("pause", null);
        }
    }

    /**
     * Logs and checks under the name trackPlay and sends the play event.
     */
    @Override
    public final void trackResume() {
        session.b.b(session.a, "#trackPlay()");
        if (session.e() && session.a("trackPlay")) {
            session.a("play", null);
        }
    }

    /**
     * Calls g() on the current session and, unlike trackVideoUnload, leaves the session field set.
     */
    @Override
    public final void endSession() {
        session.g();
    }

}
