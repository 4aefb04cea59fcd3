/*
 * Connects to a cast receiver, drives remote playback, and exchanges language settings as JSON
 * over a custom namespace, reporting events to registered CastCallback listeners. The integer
 * castStatus is written only by changeStatus, which notifies listeners once per real change.
 * updateStatus derives the values 0 to 3 from visible entries and the connection, and the update
 * callback installed in onApplicationConnected maps playerState to values 4 to 7. Playback methods
 * return early or skip work until onApplicationConnected has created mediaPlayer, and
 * detachMediaChannel clears it again. Audio and subtitle changes are kept as pending values and
 * committed only when the send result reports success, while the receiver's DeviceConnected and
 * SettingsChanged messages overwrite both languages directly.
 */
package evnotra.service.chromecast;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.c.n;
import android.support.v7.c.x;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.h;
import com.google.android.gms.cast.l;
import com.google.android.gms.cast.m;
import com.google.android.gms.cast.r;
import com.google.android.gms.cast.r$3;
import com.google.android.gms.cast.r$4;
import com.google.android.gms.cast.r$5;
import com.google.android.gms.cast.r$6;
import com.google.android.gms.cast.r$7;
import com.google.android.gms.cast.s;
import com.google.android.gms.cast.t;
import com.google.android.gms.cast.u;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.images.WebImage;

import evnotra.service.chromecast.error.ChromecastException;
import evnotra.service.chromecast.error.ChromecastFailureException;
import evnotra.service.chromecast.util.CastLog;
import evnotra.service.chromecast.util.CastPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the connection to a cast device, remote media playback and the custom message
 * channel used to exchange language settings with the receiver. Listeners registered through
 * <code>registerCallback</code> are informed about status changes.
 */
public class VideoCastManager extends BaseCastManager
        implements CastCallbackRegistrar, CastSession {

    static final String TAG = CastLog.getTag(VideoCastManager.class);
    /**
     * Registered callbacks. The list also serves as the monitor that changeStatus and every
     * notification loop synchronize on, so a status comparison and its broadcast happen under the
     * same lock.
     */
    final ArrayList<CastCallback> listeners = new ArrayList<CastCallback>();
    /**
     * Namespace for every JSON message. sendDataMessage writes to it, messageListener is handed to
     * c.a with it, and removeMessageChannel passes it to c.b.
     */
    private final String castNamespace = "urn:x-cast:com.google.hbo.custom";
    /**
     * Starts at -1 so the first changeStatus call always differs and notifies, whatever the
     * value.
     */
    private int castStatus = -1;
    /**
     * Holds the last value read from mediaPlayer.c().d in the update callback. It starts at 1 and
     * is written only there.
     */
    int playerState = 1;
    /**
     * Sent to the receiver in the AppInit message at the end of onApplicationConnected.
     * setLanguage only reassigns it, so a change reaches the receiver on the next application
     * connection.
     */
    private String applicationLanguage;
    /**
     * Selects where getVolume, setVolume and isMuted go: STREAM uses mediaPlayer, and any other
     * mode uses the device-level calls on c.
     */
    private int castMode = CastMode.DEVICE;
    /**
     * MediaPlayer associated with the Cast device in order to control the remote player.
     */
    r mediaPlayer;
    /**
     * Current audio and subtitle languages as reported by the receiver.
     */
    String audioLanguage;
    /**
     * Returned by getTitle, while audioLanguage is returned by getStatusText.
     */
    String subtitleLanguage;

    /**
     * Hold the language from the latest ChangeLanguage or ChangeSubtitle message. The success
     * callback in sendDataMessage copies each into audioLanguage or subtitleLanguage.
     */
    String pendingAudioLanguage;
    String pendingSubtitleLanguage;
    /**
     * Holds the object last passed to n.a by sendMessage. clearPendingCallback hands it to n.b and
     * nulls it, so at most one is held at a time.
     */
    private Object pendingCallbackObject;
    /**
     * Listener for device messages
     */
    private h messageListener;

    private VideoCastManager() {
        super(null, null);
    }

    /**
     * Stores the language for the later AppInit message. Connection setup happens later, in the
     * base class and the callbacks below.
     */
    public VideoCastManager(Context context, String receiverApplicationId,String language) {
        super(context, receiverApplicationId);

        this.applicationLanguage = language;

        CastLog.logDebug(TAG, "VideoCastManager initialized");
    }

    /**
     * Registers a listener for cast events.
     */
    @Override
    public final void registerCallback(CastCallback listener) {
        // Duplicates are not filtered, so a listener added twice receives every event twice.
        listeners.add(listener);
    }

    /**
     * Checks whether Google Play services are available on the device.
     */
    @Override
    public final int connect(Context context) {
        // Maps the result of g.a(context): 0 stays 0, 1 keeps the default 1, and 2 stays 2. Any
        // other value, or an IllegalStateException from the check, becomes 3, so a result of 9
        // returns 3.
        int status = 1;
        try {
            switch (com.google.android.gms.common.g.a(context)) {
                case 0:
                    status = 0;
                    break;
                case 1: /* SERVICE_MISSING */
                    break;
                case 2:
                    status = 2;
                    break;
                default:
                    status = 3;
                    break;
            }

        } catch (IllegalStateException e) {
            // Concatenating an empty string turns a null exception message into the text "null".
            Log.e("IllegalStateException", e.getMessage()+"");
            status = 3;
        }

        return status;
    }

    /**
     * Disconnects from the cast device.
     */
    @Override
    public final void disconnect() {
        // The base class performs the device disconnect. castStatus is then forced to 1, and
        // listeners receive onStateChanged(1) unless it already was 1.
        super.disconnectDevice();
        changeStatus(1);
    }


    /**
     * Refreshes and returns the current cast status.
     */
    @Override
    public final int getPlaybackState() {
        // updateStatus recomputes only while castStatus is 3 or below. During playback, values 4
        // and up are therefore returned unchanged.
        updateStatus();
        return castStatus;
    }

    /**
     * Disconnects, then selects the route with the given id shortly afterwards.
     */
    @Override
    public final void sendTextMessage(final String id) {
            // Disconnects at once and, 100 ms later on the main thread, searches n.a() for an
            // entry whose c equals id. The id parameter is used as an entry identifier, not as
            // message text.
            Handler handler = new Handler(Looper.getMainLooper());
            disconnect();
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    x selected = null;
                    for (x candidate : n.a()) {
                        if (candidate.c.equals(id)) {
                            selected = candidate;
                            break;
                        }
                    }
                    // If no entry matches, nothing is selected and castStatus stays at the 1 set
                    // by disconnect().
                    if (selected != null){
                        n.a(selected);
                        // Status 3 is set right after n.a(selected). Later callbacks such as
                        // onConnected and onApplicationConnected set 2.
                        changeStatus(3) ;
                    }

                }
            }, 100);



    }

    @Override
    public  final ArrayList<Bundle> getMediaItems() {
        // Builds one Bundle per entry of n.a() that is not equal to n.b() and whose provider
        // package name is not the excluded one. Each Bundle copies fields c, d and e into
        // route_id, route_name and route_description. A null or empty list yields an empty result,
        // never null.
        ArrayList<Bundle> list =new ArrayList<Bundle>();
        List<x> a = n.a();
        if (a != null && !a.isEmpty()) {

            for ( x route :a) {

                if (!n.b().equals(route)) {
                    //only cast devices and not the default route
                    String providerPackageName = route.a.a();

                    if (!providerPackageName.equals("com.google.android.youtube")){
                        Bundle bundle= new Bundle();
                        bundle.putString("route_id", route.c);
                        bundle.putString("route_name", route.d);
                        bundle.putString("route_description", route.e);
                        list.add(bundle);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public  final String  getAppName(){
         return getDeviceName();
    }

    @Override
    public final void loadMedia(Bundle mediaInfo, boolean autoPlay, int position) {
        // Does nothing until onApplicationConnected has created mediaPlayer. An exception from
        // checkConnectivity or from buildMediaInfo's argument checks lands in the catch, so the
        // request is never queued.
        if (hasMediaChannel()) {
            try {
                checkConnectivity();
                l info = buildMediaInfo(mediaInfo);
                r player = this.mediaPlayer;
                com.google.android.gms.common.api.l client = apiClient;
                // The result callback handles only failure: an unsuccessful status refreshes
                // castStatus and sends onFailed(4). A successful load is not reported from here.
                client.a(new r$3(player, client, client, info, autoPlay, position)).a(new com.google.android.gms.common.api.r() {
                    @Override
                    public final void a(q x1) {
                        s result = (s) x1;
                        if (!result.b().a()) {
                            updateStatus();
                            notifyListeners(4);

                        }

                    }
                });
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    @Override
    public final void pause() {
        // Returns silently without a media channel.
        if (!hasMediaChannel()) {
            return;
        }
        try {
            // A failing checkConnectivity is only logged, and the request below is still queued.
            checkConnectivity();
        } catch (Exception e) {
            logException(e);
        }
        r player = this.mediaPlayer;
        com.google.android.gms.common.api.l client = apiClient;
        // A successful result is reported to listeners as onFailed(5). An unsuccessful one is not
        // reported.
        client.a(new r$4(player, client, client)).a(new com.google.android.gms.common.api.r() {
            @Override
            public final void a(q x1) {
                s result = (s) x1;
                if (result.b().a()) {
                    notifyListeners(5);

                }

            }
        });
    }

    @Override
    public final String getLanguage(){
        // Returns the contentId string stored in the custom JSON f of mediaPlayer.d(), which
        // buildMediaInfo fills from the content_id extra. Returns null without a media channel or
        // when any step throws, for example when the JSON has no contentId key.
        String language = null;
        if (hasMediaChannel()) {
            try {
                checkConnectivity();
                l mediaInfo =mediaPlayer.d();
                language = mediaInfo.f.getString("contentId");
            } catch (Exception e) {
                logException(e);
            }

        }
        return language;
    }

    @Override
    public final void play() {
        // Runs two rounds, each behind its own guard and connectivity check. The first passes
        // mediaPlayer to c.a on its channel; only if that throws IOException does it issue
        // mediaPlayer.a(apiClient), reporting onFailed(4) on success. The second queues a new r$5
        // through client.a.
        if (!hasMediaChannel()) {
            return;
        }
        try {
            checkConnectivity();
        } catch (Exception e) {
            logException(e);
        }
        try {
            com.google.android.gms.cast.a_2.c.a(apiClient, mediaPlayer.b.c, mediaPlayer);

        } catch (IOException e) {
            Log.e(TAG, "Exception while creating media channel", e);
            mediaPlayer.a(apiClient).a(new com.google.android.gms.common.api.r() {
                @Override
                public final void a(q x1) {
                    s result = (s) x1;
                    if (result.b().a()) {
                        notifyListeners(4);

                    }

                }
            });
        }
        // Repeated guard for the second round. mediaPlayer can have become null in the meantime,
        // for example through detachMediaChannel.
        if (!hasMediaChannel()) {
            return;
        }
        try {
            checkConnectivity();
        } catch (Exception e) {
            logException(e);
        }
        r player = this.mediaPlayer;
        com.google.android.gms.common.api.l client = apiClient;
        client.a(new r$5(player, client, client)).a(new com.google.android.gms.common.api.r() {
            @Override
            public final void a(q x1) {
                s status = (s) x1;
                if (status==null){
                    Log.e("status", status+" ala");
                }
                // An unsuccessful result is reported as onFailed(4), the same code the first round
                // uses on success.
                if (!status.b().a()) {
                    notifyListeners(4);

                }

            }
        });
    }

    @Override
    public final void seekTo(int position) {
        if (!hasMediaChannel()) {
            return;
        }
        try {
            checkConnectivity();
        } catch (Exception e) {
            logException(e);
        }
        r player = this.mediaPlayer;
        com.google.android.gms.common.api.l client = apiClient;
        client.a(new r$6(player, client, client, position)).a(new com.google.android.gms.common.api.r() {
            @Override
            public final void a(q x1) {
                s result = (s) x1;
                if (result.b().a()) {
                    synchronized (listeners) {
                        for (CastCallback listener : listeners) {
                            try {
                                listener.onMediaStopped();
                            } catch (Exception e) {
                                // listener decided to unregister resulting to a concurrent modification exception.
                            }
                        }
                    }
                } else {
                    notifyListeners(0);

                }
            }
        });
    }

    /*
     * ---------------------------| HELPER METHODS |---------------------------
     */

    private boolean hasMediaChannel() {
        // True from the moment onApplicationConnected creates mediaPlayer until detachMediaChannel
        // sets it to null. Most playback methods return early when it is false.
        return this.mediaPlayer != null;
    }

    @Override
    protected final void onApplicationConnected(String sessionId) {
        // The listener is created only once. It stays set until removeMessageChannel clears it,
        // and onConnected hands the same instance to c.a again.
        if (messageListener == null) {
            try {
                checkConnectivity();
                messageListener = new h() {
                    @Override
                    public final void a(String payload) {
                        Log.i("VideoCastManager", "onMessageReceived: "
                                + payload);
                        try {
                            // A payload without a type field, or a known type missing customData
                            // or either language key, throws JSONException, which is only printed.
                            // Unknown types are ignored.
                            JSONObject json = new JSONObject(payload);
                            String type = json.getString("type");

                            // DeviceConnected overwrites both languages and always notifies, even
                            // when nothing changed: first onAppStatusChanged with the audio
                            // language, then onMessageReceived with the subtitle language.
                            if (type.equals("DeviceConnected")) {
                                JSONObject customData = json.getJSONObject("customData");
                                audioLanguage = customData.getString("audioLanguage");
                                subtitleLanguage = customData.getString("subtitleLanguage");
                                synchronized (listeners) {
                                    for (CastCallback listener : listeners) {
                                        try {
                                            listener.onAppStatusChanged(audioLanguage);
                                        } catch (Exception e) {
                                            // listener decided to unregister resulting to a concurrent modification exception.
                                        }
                                    }
                                }
                                synchronized (listeners) {
                                    for (CastCallback listener : listeners) {
                                        try {
                                            listener.onMessageReceived(subtitleLanguage);
                                        } catch (Exception e) {
                                            // listener decided to unregister resulting to a concurrent modification exception.
                                        }
                                    }
                                }
                            } else if (type.equals("SettingsChanged")) {
                                // SettingsChanged notifies only for values that differ. For
                                // example, audio "en" to "en" with subtitle "OFF" to "de" yields
                                // just onMessageReceived("de").
                                JSONObject customData = json.getJSONObject("customData");
                                String audioLang = customData.getString("audioLanguage");
                                String subtitleLang = customData.getString("subtitleLanguage");

                                // equals is called on the received value, so a still-null
                                // audioLanguage counts as a change and is then set.
                                if (!audioLang.equals(audioLanguage)) {
                                    audioLanguage =audioLang;
                                    synchronized (listeners) {
                                        for (CastCallback listener : listeners) {
                                            try {
                                                listener.onAppStatusChanged(audioLanguage);
                                            } catch (Exception e) {
                                                // listener decided to unregister resulting to a concurrent modification exception.
                                            }
                                        }
                                    }
                                }
                                if (!subtitleLang.equals(subtitleLanguage)) {
                                    subtitleLanguage =subtitleLang;
                                    synchronized (listeners) {
                                        for (CastCallback listener : listeners) {
                                            try {
                                                listener.onMessageReceived(subtitleLanguage);
                                            } catch (Exception e) {
                                                // listener decided to unregister resulting to a concurrent modification exception.
                                            }
                                        }
                                    }
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                com.google.android.gms.cast.a_2.c.a(apiClient, this.castNamespace,
                        messageListener);
            } catch (Exception e) {
                logException(e);
            }
        }
        try {
            checkConnectivity();
            // mediaPlayer and its two callbacks are built only once. Later calls reuse them until
            // detachMediaChannel nulls the field.
            if (mediaPlayer == null) {
                mediaPlayer = new r();
                mediaPlayer.e = new u() {
                    @Override
                    public final void a() {
                        // The callback can run after detach or before any status exists, so it
                        // returns instead of dereferencing null.
                        if (apiClient == null || mediaPlayer == null
                                || mediaPlayer.c() == null) {
                            return;
                        }
                        Log.i(TAG,
                                "onRemoteMediaPlayerStatusUpdated() reached: "
                                        + mediaPlayer.c().d);
                        // Maps playerState to castStatus: 2 becomes 4, 3 becomes 5, and 4 becomes
                        // 6. For 1 it first sets 6, then reads c().e. Any other playerState leaves
                        // castStatus untouched.
                        playerState = mediaPlayer.c().d;
                        if (playerState == 2) {
                            changeStatus(4);
                        } else if (playerState == 3) {
                            changeStatus(5);
                        } else if (playerState == 4) {
                            changeStatus(6);
                        } else if (playerState == 1) {
                            changeStatus(6);
                            int extra = mediaPlayer.c().e;
                            if (extra == 1) {
                                // Both calls reach listeners, since each value differs from the
                                // one before. Returning to 2 puts castStatus back in the 0 to 3
                                // range that updateStatus recomputes.
                                changeStatus(7);
                                changeStatus(2);
                            } else if (extra == 4) {
                                // castStatus is 6 here, so updateStatus returns without a change,
                                // and only onFailed(4) reaches listeners.
                                updateStatus();
                                notifyListeners(4);
                            }
                        }
                    }
                };
                mediaPlayer.d = new t() {
                    @Override
                    public final void a() {
                        onMediaLoaded();
                    }

                };

            }
            try {
                // Runs on every call, including when mediaPlayer already existed. A failure is
                // logged and session setup continues.
                com.google.android.gms.cast.a_2.c.a(apiClient, mediaPlayer.b.c, mediaPlayer);
            } catch (Exception e) {
                Log.e(TAG, "Failed to set up media channel", e);

            }
        } catch (Exception e) {
            logException(e);

        }
        // The id is saved under cast-session-id even when the setup steps above failed.
        this.sessionId = sessionId;
        CastPrefs.putPref(context, "cast-session-id", this.sessionId);

        // Skipped without a media channel. An unsuccessful result sends onFailed(0), and success
        // is not reported.
        if (hasMediaChannel())
        mediaPlayer.a(apiClient).a(
                new com.google.android.gms.common.api.r() {
                    @Override
                    public final void a(q x1) {
                        s result = (s) x1;
                        if (!result.b().a()) {
                            notifyListeners(0);

                        }
                    }
                });

        // AppInit carries applicationLanguage inside customData. A null language makes
        // JSONObject.put drop the key, leaving customData empty.
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("type", "AppInit");
            JSONObject jobj = new JSONObject();
            jobj.put("applicationLanguage",applicationLanguage);
            dataObject.put("customData", jobj);
            // sendDataMessage commits nothing for APP_INIT: success has no effect, and failure
            // sends onFailed(0).
            sendDataMessage(dataObject.toString(), MessageType.APP_INIT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        changeStatus(2);
    }

    @Override
    public final void onConnected() {
        // Hands the existing mediaPlayer and messageListener back to c.a when present, then lets
        // the base class continue and sets status 2. Nothing is created here, so before
        // onApplicationConnected both steps are skipped.
        CastLog.logDebug(TAG,
                "onConnected() reached with prior suspension: " + priorSuspension);

        if (mediaPlayer != null && apiClient != null) {
            try {
                CastLog.logDebug(TAG, "Registering MediaChannel namespace");
                com.google.android.gms.cast.a_2.c.a(apiClient, mediaPlayer.b.c,
                        mediaPlayer);

            } catch (IOException e) {
                // Only IOException and IllegalStateException are caught here. Any other exception
                // from this call propagates out of onConnected.
                CastLog.logError(TAG, "Failed to setup media channel", e);
            } catch (IllegalStateException e) {
                CastLog.logError(TAG, "Failed to setup media channel",
                        e);
            }

        }

        if (messageListener != null && apiClient != null) {
            try {
                com.google.android.gms.cast.a_2.c.a(apiClient, this.castNamespace,
                        messageListener);
            } catch (Exception e) {
                logException(e);
            }
        }
        super.onConnected();
        changeStatus(2);
    }

    @Override
    public final void onConnectionError() {
        // Refreshes castStatus, then reports onFailed(1). onApplicationError uses code 2 instead.
        updateStatus();
        notifyListeners(1);
    }

    public static void onMediaLoaded() {

    }

    @Override
    public final void onApplicationError() {
        updateStatus();
        notifyListeners(2);
    }

    @Override
    protected final void detachMediaChannel() {
        // Tears down in order: c.b on the media channel namespace, mediaPlayer set to null, then
        // removeMessageChannel and a status refresh. Because messageListener is cleared, the next
        // onApplicationConnected creates and registers a fresh one.
        CastLog.logDebug(TAG, "trying to detach media channel");
        if (mediaPlayer != null) {
            if (mediaPlayer != null && com.google.android.gms.cast.a_2.c != null) {
                try {
                    com.google.android.gms.cast.a_2.c.b(apiClient, mediaPlayer.b.c);
                } catch (Exception e) {
                    CastLog.logError(TAG, "Failed to detach media channel", e);
                }
            }
            // Nulled even when c.b throws, so hasMediaChannel returns false afterwards in every
            // case.
            mediaPlayer = null;
        }
        removeMessageChannel();
        updateStatus();
    }



    /**
     * Only ChromecastFailureException and ChromecastException produce a stack trace. Any other
     * exception passed here is dropped without output.
     */
    private static void logException(Exception e) {
        if (e instanceof ChromecastFailureException) {
            e.printStackTrace();
        } else if (e instanceof ChromecastException) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the object handed to loadMedia from the extras title, subtitle, images, token,
     * content_id, isTrailer and key_url. After assembly it checks built.a and built.c for
     * emptiness and built.b against -1, throwing IllegalArgumentException on any failure.
     */
    private static l buildMediaInfo(Bundle mediaInfo) {

        com.google.android.gms.cast.n movieMetadata = new com.google.android.gms.cast.n(1);
        movieMetadata.a("com.google.android.gms.cast.metadata.TITLE", mediaInfo.getString("title"));
        movieMetadata.a("com.google.android.gms.cast.metadata.SUBTITLE", mediaInfo.getString("subtitle"));
        movieMetadata.a("com.google.android.gms.cast.metadata.STUDIO", "Example Studios");
        // Each string in the images list is parsed into a Uri and appended as a WebImage. A null
        // or empty list adds none.
        ArrayList<String> imagesList = mediaInfo.getStringArrayList("images");

        if (imagesList != null && !imagesList.isEmpty()) {
            for (String imageUrl : imagesList) {
                Uri uri = Uri.parse(imageUrl);
                movieMetadata.a.add(new WebImage(uri));
            }
        }
        // This JSON becomes field f, which getLanguage later reads back through its contentId key.
        // A missing token or content_id extra makes put drop that key, and a missing isTrailer
        // becomes false.
        JSONObject json = new JSONObject();
        try {
            json.put("token", mediaInfo.getString("token"));
            json.put("contentId", mediaInfo.getString("content_id"));
            json.put("isTrailer",mediaInfo.getBoolean("isTrailer"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m mb = new m(mediaInfo.getString("key_url"));
        // Stream type is set to 0, so the later -1 check passes.
        mb.a.b = 0;
        l info = mb.a;
        if (TextUtils.isEmpty("video/mp4")) {
            throw new IllegalArgumentException("content type cannot be null or empty");
        }
        info.c = "video/mp4";
        mb.a.d = movieMetadata;
        mb.a.f = json;
        l built = mb.a;
        if (TextUtils.isEmpty(built.a)) {
            throw new IllegalArgumentException("content ID cannot be null or empty");
        }
        if (TextUtils.isEmpty(built.c)) {
            throw new IllegalArgumentException("content type cannot be null or empty");
        }
        if (built.b == -1) {
            throw new IllegalArgumentException("a valid stream type must be specified");
        }
        return mb.a;
    }

    private static boolean hasRemoteRoutes() {
        // True as soon as n.a() holds any entry that is not equal to n.b(). A null or empty list
        // gives false.
        List<x> visibleRoutes = n.a();
        if(visibleRoutes != null && !visibleRoutes.isEmpty()) {

            for(x route : visibleRoutes) {
                if(!n.b().equals(route)) {
                    //there's at least one actual route thus returning true
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets status 0 when no such entry exists. Otherwise it sets 2 if isConnected, 1 if apiClient
     * is null or its e() is false, and 1 when checkConnectivity throws; otherwise it keeps 3.
     * Example: a visible entry, not connected, apiClient present and e() true yields 3.
     */
    final void updateStatus() {
        // statuses above 3 are playback states and are left untouched here
        if (castStatus > 3) {
            return;
        }
        int status = 3;
        if (hasRemoteRoutes()) {
            try {
                super.checkConnectivity();
                if (super.isConnected()) {
                    status = 2;
                } else if (this.apiClient == null || !this.apiClient.e()) {
                    status = 1;
                }
            } catch (Exception e) {
                logException(e);
                status = 1;
            }
        } else {
            status = 0;
        }
        changeStatus(status);
    }

    @Override
    public final void a(int state) {
        super.a(state);
        if (state == 2) {
            disconnect();
        }
    }

    private void changeStatus(int state) {
        // Equal values are dropped, so listeners see each state once per change. Any new value of
        // 4 or below first releases the pending callback object; of the values set in this class,
        // only 5, 6 and 7 keep it.
        synchronized (listeners) {
            if (castStatus != state) {
                CastLog.logDebug(TAG, "changeStatus(): " + state);
                castStatus = state;
                if(castStatus <= 4) {
                    clearPendingCallback();
                }
                for (CastCallback listener : listeners) {
                    try {
                        listener.onStateChanged(castStatus);
                    } catch (Exception e) {
                        // listener decided to unregister resulting to a concurrent modification exception.
                    }
                }
            }
        }
    }

    /**
     * Sends the code through onFailed to every listener. Callers in this class pass 0, 1, 2, 4 and
     * 5.
     */
    private void notifyListeners(int code) {
        synchronized (listeners) {
            for (CastCallback listener : listeners) {
                try {
                    listener.onFailed(code);
                } catch (Exception e) {
                    // listener decided to unregister resulting to a concurrent modification exception.
                }
            }
        }
    }

    @Override
    public final void onRouteAdded(x route) {
        // After the base class handles the entry, listeners receive onConnected if any non-default
        // entry exists, and the route id stored in preferences is tried for reconnection.
        super.onRouteAdded(route);
        notifyChannelReady();
        reconnectSessionIfPossibleInternal();
    }

    @Override
    public final void onRoutesChanged() {
        notifyChannelReady();
    }

    /**
     * Refreshes castStatus first. Listener onConnected here means only that a non-default entry is
     * visible, not that a session exists.
     */
    private void notifyChannelReady() {
        updateStatus();
        if (hasRemoteRoutes()) {
            synchronized (listeners) {
                for (CastCallback listener : listeners) {
                    try {
                        listener.onConnected();
                    } catch (Exception e) {
                        // listener decided to unregister resulting to a concurrent modification exception.
                    }
                }
            }
        }
    }

    @Override
    public final void sendMessage(Object callback) {
        // Requires both mediaPlayer and router. The previous object is released before the new one
        // goes to n.a, so at most one is held.
        if (mediaPlayer == null) {
            return;
        }

        try {
            if(router == null)  {
                return;
            }
            clearPendingCallback();
            n.a(callback);
            pendingCallbackObject = callback;

        } catch (Exception e) {
            logException(e);
        }
    }

    private void clearPendingCallback() {
        // Both checks are needed: with router null the held object is kept, and a null object
        // skips the n.b call.
        if(router != null && pendingCallbackObject != null) {
            n.b(pendingCallbackObject);
            pendingCallbackObject = null;
        }
    }

    @Override
    protected final void reconnectSessionIfPossibleInternal() {
        CastLog.logDebug(TAG, "reconnectSessionIfPossibleInternal()");
        if(getPlaybackState() < 2)  {
            List<x> availableRoutes = n.a();
            if(availableRoutes != null) {
                String routeId = CastPrefs.getPref(context, "cast-route-id");
                if(routeId != null) {
                    x current = null;
                    for(x route :availableRoutes) {
                        String id = route.c;
                        if(routeId.equals(id)) {
                            CastLog.logDebug(TAG, "Found the correct route during reconnection attempt");
                            this.state = SessionState.FINALIZE;
                            current = route;
                            n.a(current);
                            changeStatus(3);
                            break;
                        }
                    }
                } else {
                    CastLog.logDebug(TAG, "reconnectSessionIfPossibleInternal() storedRouteId null");
                }
            }
        } else {
            CastLog.logDebug(TAG, "No need for reconnection");
        }
    }

    @Override
    public final double getVolume() {
        // Returns -1 when any step throws, or in STREAM mode when there is no media channel.
        // Otherwise it returns mediaPlayer.c().g or c.c(apiClient), depending on castMode.
        double p = -1;
        try {
            checkConnectivity();
            if (castMode == CastMode.STREAM) {
                if (hasMediaChannel()) {
                    p = mediaPlayer.c().g;
                }
            } else {
                p = com.google.android.gms.cast.a_2.c.c(apiClient);
            }
        } catch (Exception e) {
            logException(e);
        }
        return p;
    }

    @Override
    public final void setVolume(double volume) {
        try {
            checkConnectivity();
            if (castMode == CastMode.STREAM) {
                if (!hasMediaChannel()) {
                    return;
                }
                r player = this.mediaPlayer;
                com.google.android.gms.common.api.l client = apiClient;
                // Non-finite values are rejected only in STREAM mode. The exception is caught
                // below and produces no output, because logException prints only the cast
                // exception types.
                if (Double.isInfinite(volume) || Double.isNaN(volume)) {
                    throw new IllegalArgumentException("Volume cannot be " + volume);
                }
                client.a(new r$7(player, client, client, volume));
            } else {
                com.google.android.gms.cast.a_2.c.a(apiClient, volume);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public final void setMuted(boolean p) {
        super.setMuted(p);
    }

    final boolean isMuted() {
        // Defaults to true, so a failed read, or a missing media channel in STREAM mode, reports
        // muted.
        boolean muted = true;
        try {
            checkConnectivity();
            if (castMode == CastMode.STREAM) {
                if (hasMediaChannel()) {
                    muted = mediaPlayer.c().h;
                }
            } else {
                muted = com.google.android.gms.cast.a_2.c.d(apiClient);
            }
        } catch (Exception e) {
            logException(e);
        }
        return muted;
    }

    @Override
    public final long getDuration() {
        // Returns 0 without mediaPlayer. A failed connectivity check is only logged, and
        // mediaPlayer.b() is still returned.
        if (mediaPlayer == null) {
            return 0;
        }
        try {
            checkConnectivity();
        } catch (Exception e) {
            logException(e);
        }
        return mediaPlayer.b();
    }

    @Override
    public final long getCurrentPosition() {
        // Same guard pattern as getDuration, reading mediaPlayer.a() instead.
        if (mediaPlayer == null) {
            return 0;
        }

        try {
            checkConnectivity();
        } catch (Exception e) {
            logException(e);
        }

        return mediaPlayer.a();
    }

    @Override
    public final String getStatusText() {
        // Returns the audio language last set by a receiver message or a confirmed ChangeLanguage.
        // It is null before either happens.
        return audioLanguage;
    }

    @Override
    public final String getTitle(){
        // Returns the subtitle language from the same sources as getStatusText, set through
        // onMessageReceived paths.
        return subtitleLanguage;
    }

    /**
     * Sends an audio language change message to the cast device. The current audio language
     * is updated once the message has been delivered successfully.
     *
     * @param language Audio language, "OFF" when null or empty
     */
    @Override
    public final void setSessionId(String language) {
        if (language == null || language.length() == 0) {
            language = "OFF";
        }
        // An unchanged value sends nothing; for example, "OFF" is not sent while audioLanguage is
        // already "OFF".
        if (!language.equals(audioLanguage)) {
            JSONObject dataObject = new JSONObject();
            try {
                dataObject.put("type", "ChangeLanguage");
                JSONObject jobj = new JSONObject();
                jobj.put("audioLanguage", language);
                dataObject.put("customData", jobj);
                sendDataMessage(dataObject.toString(),MessageType.CHANGE_LANGUAGE);
                // Assigned after sendDataMessage returns, which also happens when that method
                // caught an exception and sent nothing.
                pendingAudioLanguage = language;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a subtitle language change message to the cast device and sets the subtitle language
     * when change is successful.
     * <p>
     * Sends the message to the custom namespace of the receiver.
     *
     * @param language Subtitle language
     */
    @Override
    public final void sendRequest(String language, int type) {
        // Unlike setSessionId, this sends even when the language equals subtitleLanguage. The type
        // argument travels next to it inside customData.
        if (language == null || language.length() == 0) {
            language = "OFF";
        }
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("type", "ChangeSubtitle");
            JSONObject jobj = new JSONObject();
            jobj.put("subtitleLanguage",language);
            jobj.put("type",type);
            dataObject.put("customData", jobj);

            sendDataMessage(dataObject.toString(),MessageType.CHANGE_SUBTITLE);
            pendingSubtitleLanguage = language;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setLanguage(String language) {
        applicationLanguage = language;
    }



    /**
     * Sends payload on castNamespace. On a successful Status it commits the pending value matching
     * messageType and notifies only if that value differs. A failed Status reports onFailed(0) and
     * logs status.h, and an exception before sending, such as from checkConnectivity, is passed to
     * logException.
     */
    private void sendDataMessage(String payload, final int messageType) {
        try {
            checkConnectivity();
            Log.i("VideoCastManager", "sendDataMessage: "
                    + payload);
            com.google.android.gms.cast.a_2.c.a(apiClient, this.castNamespace,
                    payload).a(
                    new com.google.android.gms.common.api.r() {
                        @Override
                        public final void a(q x1) {
                            Status status = (Status) x1;
                            if (status.a()) {
                                if(messageType == MessageType.CHANGE_LANGUAGE){
                                    // equals is called on the pending value, so a null
                                    // audioLanguage counts as a change. For example, pending "en"
                                    // with audioLanguage null sets "en" and sends
                                    // onAppStatusChanged("en").
                                    if (!pendingAudioLanguage.equals(audioLanguage)) {
                                        audioLanguage = pendingAudioLanguage;
                                        synchronized (listeners) {
                                            for (CastCallback listener : listeners) {
                                                try {
                                                    listener.onAppStatusChanged(audioLanguage);
                                                } catch (Exception e) {
                                                    // listener decided to unregister resulting to a concurrent modification exception.
                                                }
                                            }
                                        }
                                    }
                                }else if(messageType == MessageType.CHANGE_SUBTITLE){
                                    if (!pendingSubtitleLanguage.equals(subtitleLanguage)) {
                                        subtitleLanguage = pendingSubtitleLanguage;
                                        synchronized (listeners) {
                                            for (CastCallback listener : listeners) {
                                                try {
                                                    listener.onMessageReceived(subtitleLanguage);
                                                } catch (Exception e) {
                                                    // listener decided to unregister resulting to a concurrent modification exception.
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {
                                notifyListeners(0);
                                Log.i("VideoCastManager", "sendDataMessage: "
                                        + status.h);
                            }
                        }
                    });
        } catch (Exception e) {
            logException(e);
        }
    }

    /*
     * Removes the existing message channel
     */
    private boolean removeMessageChannel() {
        // castNamespace is a non-empty constant, so the body always runs. c.b is skipped when
        // apiClient is null; messageListener is cleared and true returned whenever no exception
        // occurs.
        boolean removed = false;
        if (!TextUtils.isEmpty(this.castNamespace)) {
            try {
                if (com.google.android.gms.cast.a_2.c != null) {
                    if (apiClient != null) {
                        com.google.android.gms.cast.a_2.c.b(apiClient, this.castNamespace);
                    }
                }
                this.messageListener = null;
                removed = true;
            } catch (Exception e) {
                CastLog.logError(TAG, "Failed to remove namespace: " + this.castNamespace, e);
            }
        }
        return removed;
    }


    @Override
    protected final com.google.android.gms.cast.f createCastOptions() {
        CastDevice device = this.castDevice;
        VideoCastListener listener = new VideoCastListener(this);
        return new com.google.android.gms.cast.f(device, listener, (byte) 0);
    }

    @Override
    public final void onSessionEnded() {
        // The base class ends the session first, then castStatus is recomputed from the resulting
        // connection state.
        super.onSessionEnded();
        updateStatus();
    }

    @Override
    public final void a(com.google.android.gms.common.a_2 connectionResult) {
        // After the base handler, castStatus is refreshed and onFailed(2) is sent, the same code
        // onApplicationError uses.
        super.a(connectionResult);
        updateStatus();
        notifyListeners(2);
    }

    final void onDisconnected(int errorCode) {
        CastLog.logDebug(TAG, "onDisconnected() reached with error code: " + errorCode);
        // Error code 2005 also resets the session through resetSession(null, true). Every code
        // ends with status 1.
        if (errorCode == 2005) {
            resetSession(null, true);
        }
        changeStatus(1);
    }

    final void onApplicationStatusChanged() {
        // When not connected, status drops to 1. Otherwise c.e(apiClient) is read twice, the
        // second time only for the log, and any exception is swallowed.
        if (!isConnected()) {
            changeStatus(1);
        } else {
            try {
                com.google.android.gms.cast.a_2.c.e(apiClient);
                Log.e(TAG, "Chromecast: onApplicationStatusChanged() reached: "
                        + com.google.android.gms.cast.a_2.c.e(apiClient));
            } catch (Exception e) {
                // status text is only logged
            }
        }
    }

    final void onVolumeChanged() {
        try {
            // getVolume and isMuted already catch their own failures and return -1 or true, so
            // listeners receive those defaults rather than no event.
            double volume = getVolume();
            boolean muted = isMuted();
            synchronized (listeners) {
                for (CastCallback listener : listeners) {
                    try {
                        listener.onVolumeChanged(volume, muted);
                    } catch (Exception e) {
                        // listener decided to unregister resulting to a concurrent modification exception.
                    }
                }
            }
        } catch (Exception e) {
            // volume state could not be read
        }
    }
}
