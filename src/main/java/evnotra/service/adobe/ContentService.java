/*
 * Fetches content items, recommendations and ratings through ApiRequests, deserializes the JSON
 * with Jackson into shared fields such as currentContent, and reports results by three routes:
 * per-request entries in pendingRequests matched by a random id, the broadcast list listeners, and
 * the listener/fallbackListener pair. Push requests either pass fetched content to the
 * PlayController, with a five-second guard against repeats, or queue it for download. Offline push
 * play goes through ScheduledItemResolver and resumes in onReady. getSeasons, getEpisodes and
 * getExtras read whatever currentContent the last response left, so they belong after a content
 * notification.
 */
package evnotra.service.adobe;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppLog;
import evnotra.common.enums.NotificationType;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.ContentApi;
import evnotra.contract.config.ConnectivityChecker;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.OfflineController;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.listener.ItemListener;
import evnotra.contract.listener.ReadyListener;
import evnotra.contract.model.ContentCollectionResponse;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.presenter.ActivityListener;
import evnotra.model.entity.Content;
import evnotra.model.entity.ContentItem;
import evnotra.model.entity.Rating;
import evnotra.model.entity.RatingResult;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.ErrorReporter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.callback.JsonCallback;
import evnotra.service.download.DownloadManager;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.player.PlayController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Singleton facade for content, recommendation, rating and push requests. It is also the
 * JsonCallback for most of them, so onSuccess dispatches on the ServiceCall type, and shared
 * state such as currentContent is overwritten by whichever response arrives last.
 */
public class ContentService implements ReadyListener, ContentApi, JsonCallback{

    public static final String TAG = ContentService.class.getName();
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static ContentService instance = null;
    /**
     * Receives every non-error notifyStatus event, together with fallbackListener.
     */
    public ContentListener listener;
    /**
     * Besides the notifyStatus events, this also receives every notifyRequest result, whether or
     * not a pending request matched.
     */
    public ContentListener fallbackListener;
    /**
     * Set by startPushPlay and read later, when push content arrives in onSuccess or when onReady
     * fires.
     */
    private ActivityListener playbackOptions;
    private boolean startPlayback = false;
    private boolean offlinePlayback = false;
    private boolean pushFlag = false;

    private String pushSessionId = "";

    /**
     * Receives only RetrieveContentForGroupList results. ArrayList allows duplicates, so a
     * listener added twice is notified twice.
     */
    private ArrayList<ContentListener> listeners = new ArrayList<ContentListener>();
    /**
     * Holds at most one entry per listener, because getOrCreateRequest reuses an existing entry.
     */
    private ArrayList<PendingRequest> pendingRequests = new ArrayList<PendingRequest>();

    /**
     * Starts as a new ContentItem, so the season, episode and extra getters can run before any
     * response has arrived.
     */
    public ContentItem2 currentContent = new ContentItem();
    private ContentCollectionResponse recommendedContent = new Content();
    public RatingSummary rating = new Rating();

    private DialogSender notifier;

    PlaybackController playbackController;
    AppConfig settings;
    StringProvider strings;
    ConnectivityChecker downloadManager;
    OfflineController offlineController;

    /**
     * Gets its collaborators from their singletons or factories, except PlayController and
     * ScheduledItemResolver, which are created fresh for this instance.
     */
    private ContentService() {
        notifier = ServiceFactory.getDialogSender();
        playbackController = new PlayController();
        settings = ConfigurationService.getInstance();
        strings = StringResolver.getInstance();
        downloadManager = DownloadManager.getInstance();
        offlineController = new ScheduledItemResolver();
    }

    public static ContentService getInstance() {
        if (instance == null) {
            instance = new ContentService();
        }
        return instance;
    }

    @Override
    public final ContentListener getListener() {
        return listener;
    }

    @Override
    public final void setListener(ContentListener l) {
        this.listener = l;
    }

    public synchronized void retrieveContent(final String contentId,final String relativeUrl, final ItemListener itemListener){

        // This callback bypasses pendingRequests and the listeners. It hands the parsed item
        // straight to itemListener and also overwrites the shared currentContent.
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onSuccess(ServiceRequest serviceRequest, ServiceCall serviceCall, JSONObject jsonObject, int i) {

                ObjectMapper mapper = new ObjectMapper();
                try {
                    currentContent = mapper.readValue(jsonObject.toString(), ContentItem.class);
                    itemListener.onItem(currentContent);

                } catch (Exception e) {
                    AppLog.logError(TAG, e.getMessage());
                    e.printStackTrace();
                    notifyStatus(NotificationType.ERROR);
                    ErrorReporter.reportException(e, e.getMessage(), "content");
                }

            }

            @Override
            public void onError(ServiceCall serviceCall, VolleyError e) {
                notifyStatus(NotificationType.ERROR);
            }
        };

        // Math.random is in [0, 1), so the id falls between 0 and 10000; for example, 0.12345
        // gives 1234.5, which rounds up to 1235. This callback never reads the id.
        int requestId = (int) Math.ceil(Math.random() * 10000);

        // A null or empty relative URL means the item is fetched by its id instead.
        if(relativeUrl == null || relativeUrl.isEmpty())
        {
            ApiRequests.fetchContentById(contentId, callback,ServiceCall.RetrieveContent, requestId);
        }
        else
        {
            ApiRequests.fetchContent(relativeUrl, callback,ServiceCall.RetrieveContent, requestId);
        }

    }

    public synchronized void fetchContent(String relativeUrl, ContentListener l) {
        // Reuses the listener's existing entry if it has one.
        PendingRequest req = getOrCreateRequest(l);
        // start assigns a fresh id. A response to an earlier call for the same listener then
        // carries a stale id, matches nothing, and reaches only fallbackListener.
        req.start(ServiceCall.RetrieveContent);
        ApiRequests.fetchContent(relativeUrl, this, ServiceCall.RetrieveContent, req.requestId);
    }

    public void fetchContentForGroupList(String relativeUrl) {
        // Id 0 is fixed, and onSuccess broadcasts this call type to the listeners list rather than
        // to pendingRequests.
        ApiRequests.fetchContent(relativeUrl, this, ServiceCall.RetrieveContentForGroupList, 0);

    }

    public void fetchRecommendations(String articleUrl, String context, String source) {
        // The base URL comes from the current settings. The parsed result replaces
        // recommendedContent and is announced to the listener pair as RECOMMENDATION_DOWNLOADED.
        ApiRequests.fetchRecommendations(settings.getSettings().getRecommendationUrl(), articleUrl, context, source, this, ServiceCall.RetrieveRecommendation);
    }

    public void fetchRating(String contentId) {
        ApiRequests.fetchRating(contentId, this, ServiceCall.RetrieveRating);
    }

    public synchronized void fetchContentTo(String contentId, ContentListener l) {
        PendingRequest req = getOrCreateRequest(l);
        req.start(ServiceCall.RetrieveContent);
        ApiRequests.fetchContentById(contentId, this, ServiceCall.RetrieveContent, req.requestId);
    }

    /**
     * Returns the Season-type siblings or children around currentContent. Any type other than
     * Episode, Season or Series yields an empty list.
     */
    public ArrayList<ContentItem2> getSeasons() {
        ArrayList<ContentItem2> seasons = new ArrayList<ContentItem2>();
        try {
            ArrayList<ContentItem2> temp;

            // Content types are compared by enum ordinal, so reordering ContentType2 changes which
            // items match.
            if (currentContent.getContentType() == ContentType2.Episode.ordinal()) {

                // For an Episode, the seasons are the children of its grandparent, which is the
                // episode's parent's parent.
                if(currentContent.getParent() != null
                        && currentContent.getParent().getParent() != null
                        && currentContent.getParent().getParent().getChildContents() != null
                        && currentContent.getParent().getParent().getChildContents().getItems() != null)
                {
                    temp = currentContent.getParent().getParent().getChildContents().getItems();

                    for (ContentItem2 item : temp) {
                        if (item.getContentType() == ContentType2.Season.ordinal()) {
                            seasons.add(item);
                        }
                    }
                }
            } else if (currentContent.getContentType() == ContentType2.Season.ordinal()) {

                // For a Season, the seasons are its parent's children, and the current season is
                // among them.
                if(currentContent.getParent() != null
                        && currentContent.getParent().getChildContents() != null
                        && currentContent.getParent().getChildContents().getItems() != null)
                {
                    temp = currentContent.getParent().getChildContents().getItems();

                    for (ContentItem2 item : temp) {
                        if (item.getContentType() == ContentType2.Season.ordinal()) {
                            seasons.add(item);
                        }
                    }
                }
            } else if (currentContent.getContentType() == ContentType2.Series.ordinal()) {

                // A Series holds its seasons as its own children.
                if(currentContent.getChildContents() != null
                        && currentContent.getChildContents().getItems() != null)
                {
                    temp = currentContent.getChildContents().getItems();

                    for (ContentItem2 item : temp) {
                        if (item.getContentType() == ContentType2.Season.ordinal()) {
                            seasons.add(item);
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            // Any NullPointerException is only logged, and the method returns whatever seasons
            // were collected up to that point, which may be a partial list.
            AppLog.logError("ContentError", e.getMessage());

        }
        return seasons;
    }

    /**
     * This method has no NullPointerException guard, so a null element in a child list throws out
     * of it.
     */
    public ArrayList<ContentItem2> getEpisodes() {
        ArrayList<ContentItem2> episodes = new ArrayList<ContentItem2>();

        ArrayList<ContentItem2> temp;

        if (currentContent.getContentType() == ContentType2.Episode.ordinal()) {

            // For an Episode, the episodes are its parent's Episode-type children, including the
            // current one.
            if(currentContent.getParent() != null
                    && currentContent.getParent().getChildContents() != null
                    && currentContent.getParent().getChildContents().getItems() != null)
            {
                temp = currentContent.getParent().getChildContents().getItems();

                for (ContentItem2 item : temp) {
                    if (item.getContentType() == ContentType2.Episode.ordinal()) {
                        episodes.add(item);
                    }
                }
            }
        } else if (currentContent.getContentType() == ContentType2.Season.ordinal()) {

            // For a Season, the episodes are its own children. Any other type returns an empty
            // list.
            if(currentContent.getChildContents() != null
                    && currentContent.getChildContents().getItems() != null) {

                temp = currentContent.getChildContents().getItems();

                for (ContentItem2 item : temp) {
                    if (item.getContentType() == ContentType2.Episode.ordinal()) {
                        episodes.add(item);
                    }
                }
            }
        }

        return episodes;
    }

    public ArrayList<ContentItem2> getRecommendations() {
        // Returns the items of the most recently parsed recommendation response.
        return recommendedContent.getItems();
    }
    public ArrayList<ContentItem2> getExtras() {
        ArrayList<ContentItem2> extras = new ArrayList<ContentItem2>();

        // Extras come from currentContent's own children whatever its type, and both Extra and
        // Special items count.
        if(currentContent.getChildContents() != null
                && currentContent.getChildContents().getItems() != null)
        {
            ArrayList<ContentItem2> temp = currentContent.getChildContents().getItems();

            for (ContentItem2 item : temp) {
                if (item.getContentType() == ContentType2.Extra.ordinal()
                        || item.getContentType() == ContentType2.Special.ordinal()) {
                    extras.add(item);
                }
            }
        }

        return extras;
    }

    public void addRating(String id, String value, int type) {
        // The outcome arrives in onSuccess as AddRating and is shown to the user as a message
        // dialog.
        ApiRequests.addRating(id, value, type, this, ServiceCall.AddRating);
    }


    public void notifyStatus(NotificationType message) {
        // An ERROR only shows a dialog and never reaches listener or fallbackListener; every other
        // type goes to both of them.
        if (message == NotificationType.ERROR) {
            DateTime now = new DateTime();
            Date start = now.toDate();
            // The message stays valid from now until the same time on the next day.
            DateTime tomorrow = now.plusDays(1);
            Date end = tomorrow.toDate();
            int type = CommonConstants.STATUS_ERROR;
            StatusMessage statusMessage = new StatusMessage();
            ProgramSchedule freeSpace = new DownloadItem2();
            // The dialog text comes from the string resource key, not from the failure itself.
            freeSpace.update("", statusMessage, start, end, type, strings.getString("GO4_ERROR_CONTENT_RETRIEVE"));
            notifier.showSchedule(freeSpace);
        } else {
            if (this.listener != null) {
                listener.onContent(message);
            }

            if (this.fallbackListener != null) {
                fallbackListener.onContent(message);
            }
        }


    }

    @Override
    public void onSuccess(ServiceRequest request, ServiceCall callType, JSONObject response, int requestId) {
        ObjectMapper mapper = new ObjectMapper();

        try {
            switch (callType) {
                case RetrieveContent:
                    // Only the pending entry whose type and id match this response is notified,
                    // plus fallbackListener.
                    currentContent = mapper.readValue(response.toString(), ContentItem.class);

                    notifyRequest(callType, requestId, NotificationType.CONTENT_DOWNLOADED);
                    break;
                case RetrieveRecommendation:
                    recommendedContent = mapper.readValue(response.toString(), Content.class);

                    notifyStatus(NotificationType.RECOMMENDATION_DOWNLOADED);
                    break;
                case RetrieveContentForGroupList:
                    currentContent = mapper.readValue(response.toString(), ContentItem.class);

                    NotificationType status = NotificationType.CONTENT_DOWNLOADED;

                    // This call type goes only to the broadcast list, not to listener or
                    // fallbackListener.
                    for (ContentListener l : listeners) {
                        l.onContent(status);
                    }
                    break;
                case RetrievePushPlayContent:
                    AppLog.logInfo("PushRoute ", "RetrievePushPlayContent enum");
                    // ignore further push play requests until the timeout task resets the flag
                    if(!pushInProgress) {
                        currentContent = mapper.readValue(response.toString(), ContentItem.class);
                        pushInProgress = true;

                        // Uses the startPlayback, pushFlag and playbackOptions saved by the last
                        // startPushPlay, with offline playback forced to false.
                        playbackController.init(currentContent, startPlayback, pushFlag, false, playbackOptions);

                        playbackController.play();
                        // After 5000 ms pushTimeoutTask clears the flag. For example, a second
                        // push response at 3 s is dropped, while one at 6 s is played.
                        EvnoTraApplication2.getInstance().handler.postDelayed(pushTimeoutTask, 5 * 1000);
                    } else {
                        AppLog.logInfo("PushRoute ", "RetrievePushPlayContent enum dropped");
                    }

                    break;
                case RetrievePushDownloadContent:
                    AppLog.logDebug("Push", "RetrievePushPlayContent onSuccess");
                    // This branch has no guard, so each push download response is parsed and
                    // queued.
                    currentContent = mapper.readValue(response.toString(), ContentItem.class);

                    downloadManager.enqueueDownload(currentContent);

                    break;
                case AddRating:
                    RatingResult result =  mapper.readValue(response.toString(), RatingResult.class);
                    // The server's message is shown either way, but RATING_ADDED is sent only when
                    // the result reports success.
                    if (result.isSuccess()) {
                        notifyMessage(CommonConstants.STATUS_SUCCESS, result.getMessage());
                        notifyStatus(NotificationType.RATING_ADDED);
                    } else {
                        notifyMessage(CommonConstants.STATUS_ERROR, result.getMessage());
                    }

                    break;
                case RetrieveRating:
                    // parseObject swallows parse errors and returns a plain Object, so the result
                    // is checked before it replaces rating.
                    Object parsedRating = parseObject(Rating.class, response);
                    if (parsedRating instanceof RatingSummary) {
                        rating = (RatingSummary) parsedRating;
                        notifyStatus(NotificationType.RATING_DOWNLOADED);
                    } else {
                        notifyStatus(NotificationType.ERROR);
                    }
                    break;
                default:
                    break;
            }
        } catch (JsonParseException e) {
            // JsonParseException and JsonMappingException are subclasses of IOException, so they
            // must be caught before it. All three paths log the error, show the dialog and report
            // the exception.
            AppLog.logError(TAG, e.getMessage());
            notifyStatus(NotificationType.ERROR);
            ErrorReporter.reportException(e, e.getMessage(), "content");
        } catch (JsonMappingException e) {
            AppLog.logError(TAG, e.getMessage());
            notifyStatus(NotificationType.ERROR);
            ErrorReporter.reportException(e, e.getMessage(), "content");
        } catch (IOException e) {
            AppLog.logError(TAG, e.getMessage());
            notifyStatus(NotificationType.ERROR);
            ErrorReporter.reportException(e, e.getMessage(), "content");
        }
    }

    @Override
    public void onError(ServiceCall requestType, VolleyError error) {
        // A missing error or message is reported as NETWORK_ERROR, which reaches the listeners.
        // Otherwise ERROR is used, which only shows the dialog.
        if (error == null || error.getMessage() == null) {
            notifyStatus(NotificationType.NETWORK_ERROR);
        } else {
            notifyStatus(NotificationType.ERROR);
        }
    }

    private static <V> V parseObject(Class<? extends V> parseTo, JSONObject json){
        ObjectMapper mapper = new ObjectMapper();
        // This plain Object is what gets returned if parsing fails, since all three catches leave
        // it in place.
        Object newTypeObj = new Object();

        // Lets a single JSON value be read where the target type expects an array, as a
        // one-element array.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        try {
            newTypeObj = mapper.readValue(json.toString(), parseTo);
        } catch (JsonParseException e) {
        } catch (JsonMappingException e) {
        } catch (IOException e) {
        }

        // The cast is unchecked. A failed parse returns the plain Object, and assigning it to V
        // without a check throws ClassCastException at the call site.
        return (V) newTypeObj;
    }

    /**
     * Builds the same one-day dialog as notifyStatus(ERROR), but with the caller's status type and
     * message text.
     */
    private void notifyMessage(int type, String message) {
        DateTime now = new DateTime();
        Date start = now.toDate();
        DateTime tomorrow = now.plusDays(1);
        Date end = tomorrow.toDate();
        StatusMessage statusMessage = new StatusMessage();
        ProgramSchedule freeSpace = new DownloadItem2();
        freeSpace.update("", statusMessage, start, end, type, message);
        notifier.showSchedule(freeSpace);
    }

    /**
     * Package-visible so that PushTimeoutTask can reset it.
     */
    boolean pushInProgress = false;

    /**
     * The runnable is posted only when the flag turns from false to true, so onSuccess leaves at
     * most one reset pending.
     */
    private Runnable pushTimeoutTask = new PushTimeoutTask(this);

    /*
    startPushPlay - retrieves data from offline playlist if offlinePlayback is true
	else loads content details from the given url
     */
    @Override
    public void startPushPlay(final String contentUrl,final boolean startPlayback,final boolean offlinePlayback,final boolean pushFlag,String pushSessionId, ActivityListener playbackOptions) {
        AppLog.logInfo("PushRoute ", "retrievePushPlayContent()");
        // These fields are overwritten on every call, so a newer push replaces the options used by
        // any response still pending.
        this.playbackOptions = playbackOptions;
        this.startPlayback = startPlayback;
        this.offlinePlayback = offlinePlayback;
        this.pushFlag = pushFlag;
        this.pushSessionId = pushSessionId;
        if (offlinePlayback) {
            // This object is registered as the ReadyListener, and onReady starts playback of the
            // resolved item.
            offlineController.setCallback(this);
            offlineController.resolveNextItem(pushSessionId);
        } else {
            // Id 0 is fixed; the response is handled by the RetrievePushPlayContent branch of
            // onSuccess.
            ApiRequests.fetchContent(contentUrl, this, ServiceCall.RetrievePushPlayContent, 0);
        }
    }

    @Override
    public void retrievePushDownloadContent(String contentUrl) {
        AppLog.logDebug("Push", "RetrievePushPlayContent");
        // The response is parsed into currentContent and queued with the download manager.
        ApiRequests.fetchContent(contentUrl, this, ServiceCall.RetrievePushDownloadContent, 0);
    }

    public void addListener(ContentListener l) {
        listeners.add(l);
    }

    public void removeListener(ContentListener l) {
        // ArrayList.remove drops only the first equal entry.
        listeners.remove(l);
    }

    @Override
    public void onReady() {
        // The saved push session id becomes the player's container id.
        playbackController.setContainerId(pushSessionId);
        // Unlike the online push path, startPlayback and pushFlag are passed as false here, and
        // the offline flag is passed through.
        playbackController.init((ContentItem2) offlineController.getItem(), false, false, offlinePlayback, playbackOptions);

        playbackController.play();
    }

    private synchronized PendingRequest getOrCreateRequest(ContentListener l) {
        // Entries are matched by the listener's equals, so equal listeners share one entry.
        PendingRequest request = findRequest(l);
        if (request == null) {
            request = new PendingRequest(l);
            pendingRequests.add(request);
        }
        return request;
    }

    private synchronized PendingRequest findRequest(ContentListener l) {
        for (PendingRequest request : pendingRequests) {
            if (request.listener.equals(l)) {
                return request;
            }
        }
        return null;
    }

    private synchronized void notifyRequest(ServiceCall requestType, int requestId, NotificationType state) {
        int index = 0;
        // The index advances only when no entry is removed, because removal shifts later entries
        // down. For example, with [A id 5, B id 7] and a response for id 5, A is notified and
        // removed, B moves to index 0 and is checked, and the loop ends.
        while (index < pendingRequests.size()) {
            PendingRequest request = pendingRequests.get(index);
            if (request.requestType == requestType && request.requestId == requestId) {
                request.listener.onContent(state);
                if (!request.persistent) {
                    pendingRequests.remove(index);
                    continue;
                }
            }
            index += 1;
        }

        // fallbackListener is notified even when no pending entry matched.
        if(this.fallbackListener != null) {
            fallbackListener.onContent(state);
        }
    }
}
