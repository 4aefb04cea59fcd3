/*
 * Builds the app's HTTP calls to its backend and push server and puts them on one shared Volley
 * queue. Most public methods take a URL, or read a template from ConfigurationService settings,
 * and fill its {placeholders} with String.replace. Some also serialize a model object to XML with
 * Simple XML's Persister. The call then goes to executeRequest for body-less JSON requests or to
 * postPayload for posting the XML, and both route the parsed JSON to a JsonCallback tagged with a
 * ServiceRequest and a ServiceCall. executeRequest can answer from an in-memory URL cache and can
 * try a second URL once the first fails. Push-server calls go through HttpRequestTask, and
 * fetchServerTime asks for a plain string. Requests to http(s) URLs carry session and customer
 * ids, plus a token over https, read from AuthManager's session, which is kept in a static field.
 */
package evnotra.service.adobe;

import android.support.v4.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.enums.ChangeAction;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.common.request.JsonObjectRequest;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.PushDispatcher;
import evnotra.contract.config.UserSession;
import evnotra.contract.model.ImageEntryList;
import evnotra.contract.model.Customer2;
import evnotra.contract.model.Device2;
import evnotra.contract.model.DeviceRecord;
import evnotra.contract.model.DeviceRecordList;
import evnotra.contract.model.ParameterSetter;
import evnotra.contract.model.PlaybackStatsSink;
import evnotra.contract.model.PlayerTrackingEvent;
import evnotra.contract.model.Sentinel;
import evnotra.contract.model.TrackingEventSink;
import evnotra.model.entity.Customer;
import evnotra.model.entity.DebugItems;
import evnotra.model.entity.DownloadRequest;
import evnotra.model.entity.LivePurchase;
import evnotra.model.entity.Marker;
import evnotra.model.entity.PurchaseRequest;
import evnotra.model.entity.PushNotificationDeviceInfo;
import evnotra.model.entity.Settings;
import evnotra.model.push.entity.HandShakeRequest;
import evnotra.model.push.entity.HandShakeResponse;
import evnotra.model.push.entity.Message;
import evnotra.model.push.entity.WatchlistChangedMessage;
import evnotra.service.DeviceSessionState;
import evnotra.service.ErrorReporter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.callback.EntityCallback;
import evnotra.service.callback.JsonCallback;
import evnotra.service.callback.MessageErrorCallback;
import evnotra.service.cache.HttpRequestTask;
import evnotra.service.network.JsonResponseRequest;
import evnotra.service.network.StringResponseRequest;

import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.util.UUID;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Every member is static, so the queue, the response cache, the last session and the push server
 * URL are shared by all callers in the process.
 */
public class ApiRequests {

    protected static final String TAG = ApiRequests.class.getName();
    /**
     * Cache responses based on their URL as key.
     * Maximum of 25 items can be stored.
     */
    public static final LruCache<String, Object> responseCache = new LruCache<String, Object>(25) {
    };
    /**
     * Volley request queue. One queue for all requests.
     */
    static RequestQueue requestQueue;
    /**
     * Last session taken from AuthManager by a request builder here. It stays null until the first
     * request to an http(s) URL, so executeRequest skips checkSessionTimeout until then. After
     * that, each executeRequest call checks the session stored by an earlier call before building
     * its own request.
     */
    static UserSession session;
    /**
     * Base URL of push server.
     */
    private static String pushServerUrl;

    static {
        // Runs once when the class is loaded, so AppContext.getContext() must already return a
        // usable context the first time any member here is touched. Every Volley request built
        // below, fallbacks included, is added to this queue.
        requestQueue = Volley.newRequestQueue(AppContext.getContext());
    }

    /**
     * Shortcut for executeRequest with an empty fallback URL. A failure of the single request
     * therefore goes straight to callback.onError, unless the JSONException/None rule in the retry
     * listener swallows it.
     */
    private static void sendRequest(String url, boolean cache, ServiceRequest request,
                                    JsonCallback callback, ServiceCall serviceCall, int index) {
        executeRequest(url, "", cache, request, callback, serviceCall, index);
    }

    /**
     * Creates a JsonRequest object and adds it to the requestQueue.
     *
     * @param url             End point
     * @param retryUrl        End point that is requested once if the first request fails
     * @param cache           Should the result be cached
     * @param request         Request type
     * @param callback        Callback where the response is sent to
     * @param serviceCall     Flag that is passed back on success or error
     * @param deviceSessionId Index that is passed back on success.
     */
    private static void executeRequest(final String url, final String retryUrl, final boolean cache, final ServiceRequest request, final JsonCallback callback, final ServiceCall serviceCall, final int deviceSessionId) {
        UUID.randomUUID();
        new DateTime();
        // Shared by the cache-hit path, the first request and the fallback request. When caching
        // is on, the JSON is stored under the original url, not the fallback URL, so a later call
        // with the same url is answered from memory. Only GroupList responses are logged, with
        // their URL and full body.
        Response.Listener successListener = new Response.Listener() {
            final boolean cacheResponses = cache;
            final String requestUrl = url;
            final JsonCallback responseCallback = callback;
            final ServiceRequest serviceRequest = request;
            final ServiceCall callFlag = serviceCall;
            final int resultIndex = deviceSessionId;


            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                if (cacheResponses) {
                    responseCache.put(requestUrl, jsonResponse);
                }
                if (responseCallback != null) {
                    if (!serviceRequest.equals(ServiceRequest.Configuration)) {
                        if (serviceRequest.equals(ServiceRequest.GroupList)) {
                            AppLog.logInfo(TAG, requestUrl + " " + jsonResponse.toString());
                        }
                    }
                    // The index is the deviceSessionId given to executeRequest. It is 0 for every
                    // caller except fetchContent, fetchContentById, addToWatchlist and
                    // removeFromWatchlist, which pass their own value through so the caller can
                    // match the answer to its request.
                    responseCallback.onSuccess(serviceRequest, callFlag, jsonResponse, resultIndex);
                }
            }
        };
        // Attached only to the fallback request built in errorListenerRetry. It reports the
        // failure and hands it to the callback, and no third attempt follows.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            final JsonCallback errorCallback = callback;
            final ServiceRequest serviceRequest = request;
            final ServiceCall callFlag = serviceCall;
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(callFlag, error);
                }
                ErrorReporter.report(error.getMessage(), "getJsonForObject");
            }
        };
        // Error handler of the first request. It either starts one request on retryUrl or passes
        // the error to the callback.
        Response.ErrorListener errorListenerRetry = new Response.ErrorListener() {
            final ServiceRequest serviceRequest = request;
            final String requestUrl = url;
            final String retryRequestUrl = retryUrl;
            @Override
            public void onErrorResponse(VolleyError responseError) {

                // A failure caused by a JSONException on a request of type None skips the whole
                // block: nothing is reported, nothing is retried and no callback runs. For
                // example, a trackPosition call whose answer isn't valid JSON ends silently. Any
                // other error, or a JSON error on another request type, continues below.
                if (!(responseError.getCause() instanceof JSONException) || !serviceRequest.equals(ServiceRequest.None))
                {

                    System.out.println(requestUrl);
                    ErrorReporter.report(responseError.getMessage(), "getJsonForObject");

                    // A null or empty retryUrl means no fallback. Callers that fill the second
                    // argument of executeRequest get that value requested as the fallback URL:
                    // fetchGroupList passes customerId, while fetchRegionList, fetchLanguageList
                    // and fetchByType pass nclId. The fallback uses a single retry, against ten
                    // for the first request.
                    if (retryRequestUrl != null && !"".equals(retryRequestUrl)) {
                        // Call API again
                        JsonResponseRequest request = new JsonResponseRequest(retryRequestUrl, successListener, errorListener);
                        request.setShouldCache(cache);
                        long timeoutMs = 15000;
                        request.setRetryPolicy(new DefaultRetryPolicy((int) timeoutMs, 1, 1.0F));
                        // Auth fields follow the same rule as the first request. For an http or
                        // https URL they carry the session id and the customer id, or "" when
                        // there is no customer or id. The token is added only for https.
                        if (retryRequestUrl.startsWith("http")) {
                            session = AuthManager.getInstance();
                            request.sessionId = session.getSessionId();
                            request.customerId = session.getCustomer() != null && session.getCustomer().getId() != null ? session.getCustomer().getId() : "";
                            if (retryRequestUrl.startsWith("https"))
                                request.token = session.getToken();
                        }
                        requestQueue.add(request);
                    } else if (callback != null) {
                        callback.onError(serviceCall, responseError);
                    }
                }
            }
        };
        // The cache is consulted only when cache is true. A hit calls the success listener
        // synchronously on the caller's thread, so the callback can run before executeRequest
        // returns, and no session check, auth setup or network request happens.
        JSONObject fromCache = null;
        if (cache) {
            fromCache = (JSONObject) responseCache.get(url);
        }
        if (fromCache != null) {
            successListener.onResponse(fromCache);
        } else {
            // Uses the session stored by an earlier request; on the very first call session is
            // still null and the check is skipped.
            if (session != null)
                session.checkSessionTimeout();

            // A null url is passed to errorListenerRetry straight away as an empty VolleyError,
            // which has no cause and so goes through the report-and-fallback path.
            if (url == null) {
                errorListenerRetry.onErrorResponse(new VolleyError());
            }

            // Volley's DefaultRetryPolicy takes the initial timeout, the retry count and the
            // backoff multiplier. A multiplier of 1.0 doubles the timeout on each retry: 15 s, 30
            // s, 60 s and so on, for up to 10 retries. errorListenerRetry runs only once these are
            // used up.
            long timeoutMs = 15000;
            JsonResponseRequest jsonRequest = new JsonResponseRequest(url, successListener, errorListenerRetry);
            // When cache is true, this also turns on Volley's own HTTP cache for the request, on
            // top of responseCache.
            jsonRequest.setShouldCache(cache);
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy((int) timeoutMs, 10, 1.0F));
            // Reloads the static session from AuthManager for any http or https URL. Plain http
            // requests therefore carry the session and customer ids but no token.
            if (url != null && url.startsWith("http")) {
                session = AuthManager.getInstance();
                jsonRequest.sessionId = session.getSessionId();
                jsonRequest.customerId = session.getCustomer() != null && session.getCustomer().getId() != null ? session.getCustomer().getId() : "";
                if (url.startsWith("https"))
                    jsonRequest.token = session.getToken();
            }
            AppLog.logInfo(TAG, "url:" + url);
            AppLog.logInfo("API", "REQUEST");
            AppLog.logInfo("API", url);
            requestQueue.add(jsonRequest);
        }
    }

    /**
     * Creates a typed request object and executes it.
     */
    private static <T, V> void sendTypedRequest(String url, Object postObject, Class<? extends T> requestType, Class<? extends V> responseType, EntityCallback callback, ServiceCall serviceCall, boolean isFireAndForget) {
        // Serialization, the HTTP exchange and callback delivery all happen inside
        // HttpRequestTask. This method only constructs the task with the given types and flag and
        // calls start().
        new HttpRequestTask<T, V>(url, postObject, requestType, responseType, callback, serviceCall, isFireAndForget).start();
    }

    /**
     * Creates a post request object and executes it.
     *
     * @param url         Endpoint
     * @param request     Request type
     * @param callback    Callback where the response is sent to
     * @param payload     Set this to submit some data to the server
     * @param serviceCall Flag that is passed back on success or error
     */
    private static <T, V> void postPayload(final String url, final ServiceRequest request, final JsonCallback callback, final String payload, final ServiceCall serviceCall) {
        UUID.randomUUID();
        new DateTime();
        // Each successful post is logged with its URL and full JSON body and handed to the
        // callback with index 0. Unlike executeRequest, there is no response cache, no session
        // timeout check and no fallback URL.
        Response.Listener successListener = new Response.Listener() {
            final String requestUrl = url;
            final JsonCallback responseCallback = callback;
            final ServiceRequest serviceRequest = request;
            final ServiceCall callFlag = serviceCall;

            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                AppLog.logInfo("API", "RESPONSE for url:" + requestUrl);
                AppLog.logInfo("API", jsonResponse.toString());
                if (responseCallback != null) {
                    responseCallback.onSuccess(serviceRequest, callFlag, jsonResponse, 0);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            final String requestUrl = url;
            final JsonCallback responseCallback = callback;
            final ServiceRequest serviceRequest = request;
            final ServiceCall callFlag = serviceCall;

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures on any URL containing the substring "Debug" are neither printed nor
                // sent to ErrorReporter. The callback, when there is one, is still notified.
                if (!requestUrl.contains("Debug")) {
                    System.out.println("post for object error: " + requestUrl);
                    ErrorReporter.report(error.getMessage(), "postForObject");
                }
                if (responseCallback != null) {
                    responseCallback.onError(callFlag, error);
                }
            }
        };

        long timeoutMs = 15000;
        // The payload string, XML produced by the calling methods, becomes the request body; the
        // response is expected to be JSON.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, payload, successListener, errorListener);

        // Same header rule as executeRequest: session and customer ids for http(s) URLs and a
        // token only for https. The static session field is overwritten here too.
        if(url.startsWith("http")) {
            session = AuthManager.getInstance();
            jsonRequest.sessionId = session.getSessionId();
            jsonRequest.customerId = session.getCustomer()!=null && session.getCustomer().getId() != null ? session.getCustomer().getId() : "";
            if(url.startsWith("https"))
                jsonRequest.token = session.getToken();
        }

        // A single retry, with the timeout growing from 15000 ms to 30000 ms, so a timed-out post
        // is sent at most twice.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy((int) timeoutMs, 1, 1.0F));

        AppLog.logInfo("API", "REQUEST");
        AppLog.logInfo("API", url);

        requestQueue.add(jsonRequest);

    }

    /**
     * Notifies other devices that the user's watchlist has changed.
     *
     * @param itemId Item ID
     * @param change Change
     */
    private static void notifyWatchlistChanged(String itemId, ChangeAction change) {
        // A PushManager is created on every call. A message is built and sent only when
        // DeviceSessionState.dirty is set. The message carries the current device session id as
        // sender, the change action and the item id, and its type is set on both the message and
        // the dispatcher.
        PushDispatcher push = new PushManager();

        if (DeviceSessionState.dirty) {
            WatchlistChangedMessage message = new WatchlistChangedMessage();
            message.setAction(change);
            message.setFrom(EvnoTraApplication2.getInstance().deviceSessions.currentSessionId);
            message.setType(MessageType.WatchlistChanged);
            message.setMediaId(itemId);
            push.setMessageType(MessageType.WatchlistChanged);
            push.setPayload(message);
            push.sendPush();
        }
    }

    public static void fetchGroupList(String template, String customerId, JsonCallback callback, ServiceCall serviceCall) {
        // The template is requested unchanged, with caching on. customerId sits in the
        // fallback-URL slot, so it is requested as a URL of its own if the first request fails.
        executeRequest(template, customerId, true, ServiceRequest.GroupList, callback, serviceCall, 0);
    }

    public static void fetchCustomerGroupList(String template, String customerId, JsonCallback callback, ServiceCall serviceCall) {
        // Fills {customerId} and sends one uncached request with no fallback, unlike
        // fetchGroupList, which caches and has a fallback.
        String url = template.replace("{customerId}", customerId);
        executeRequest(url, "", false, ServiceRequest.GroupList, callback, serviceCall, 0);
    }

    public static void fetchFilteredGroupList(String filterId, JsonCallback callback, ServiceCall serviceCall) {
        Settings settings = ConfigurationService.getInstance().getSettings();
        // The filterId argument fills {groupId}, and {filterId} always becomes "0". For example,
        // ".../{groupId}/{filterId}" with "7" gives ".../7/0".
        String url = settings.getCustomerGroupUrlTemplate().replace("{groupId}", filterId).replace("{filterId}", "0");
        executeRequest(url, "", false, ServiceRequest.GroupList, callback, serviceCall, 0);
    }

    public static void fetchConfiguration(String config, String nclId, String platform, JsonCallback callback, ServiceCall serviceCall) {

        // Defaults to configStructure true and uriBuilder false, which selects the
        // suffix-appending branch below.
        fetchConfigurationWithOptions(config, nclId,platform,callback,serviceCall,true,false);
    }
    public static void fetchConfigurationWithOptions(String config, String nclId, String platform, JsonCallback callback, ServiceCall serviceCall, boolean configStructure, boolean uriBuilder) {


        String url;
        if(!uriBuilder)
            url = (config + (!configStructure && uriBuilder ? "" : "/v4/Configuration/json/{language}/{platform}")).replace("{platform}", platform).replace("{language}", nclId);
        else {
            url = UriComponentsBuilder.fromUriString(config).buildAndExpand(nclId).toUriString();
        }

        // Configuration answers are not cached, are not logged by the success listener and have no
        // fallback URL.
        executeRequest(url, "", false, ServiceRequest.Configuration, callback, serviceCall, 0);
    }

    public static void fetchRegionList(String config, String nclId, JsonCallback callback, ServiceCall serviceCall) {
        // nclId fills executeRequest's fallback-URL slot, so it is requested as a URL when config
        // fails; fetchLanguageList and fetchByType below do the same.
        executeRequest(config, nclId, false, ServiceRequest.RegionList, callback, serviceCall, 0);
    }

    public static void fetchLanguageList(String config, String nclId, JsonCallback callback, ServiceCall serviceCall) {
        executeRequest(config, nclId, false, ServiceRequest.LanguageList, callback, serviceCall, 0);
    }
    public static void fetchByType(String config, String nclId, ServiceRequest requestType, JsonCallback callback, ServiceCall serviceCall) {
        executeRequest(config, nclId, false, requestType, callback, serviceCall, 0);
    }

    public static void fetchGroup(String url, JsonCallback callback, ServiceCall serviceCall) {
        // Group answers are not cached, while fetchContent's answers are.
        sendRequest(url, false, ServiceRequest.Group, callback, serviceCall, 0);
    }

    public static void fetchContent(String url, JsonCallback callback, ServiceCall serviceCall, int deviceSessionId) {
        // Cached by URL in responseCache, so repeating the same URL within the 25-entry limit
        // returns the stored JSON without a network call.
        sendRequest(url, true, ServiceRequest.Content, callback, serviceCall, deviceSessionId);
    }

    public static void fetchRecommendations(String template, String customerId, String contentId, String isLive, JsonCallback callback, ServiceCall serviceCall) {
        // String.replace swaps every occurrence of each placeholder. A null argument throws
        // NullPointerException from replace before any request is queued.
        String url = template.replace("{customerId}", customerId).replace("{contentId}", contentId).replace("{isLive}", isLive);
        sendRequest(url, false, ServiceRequest.RecommendationContent, callback, serviceCall, 0);
    }

    /**
     * Method: POST
     *
     * @param url       URL
     * @param customer  Customer object
     * @param callback  Callback class
     * @param serviceCall Service call flag
     */
    public static void silentSignIn(String url, Customer customer, JsonCallback callback, ServiceCall serviceCall) {
        // The Customer is written to XML and posted as the body. A serialization failure is only
        // logged, so the callback never hears of it.
        try {

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(customer, output);
            postPayload(url, ServiceRequest.SilentSignIn, callback, output.toString(), serviceCall);

        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    /**
     * Same flow as silentSignIn, tagged SilentRegistration.
     */
    public static void silentRegister(String url, Customer data, JsonCallback callback, ServiceCall serviceCall) {
        try {
            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(data, output);
            postPayload(url, ServiceRequest.SilentRegistration, callback, output.toString(), serviceCall);
        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    public static void updateCustomer(String url, Customer2 data, JsonCallback callback, ServiceCall serviceCall) {
        try {

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();

            // The Customer2 is cast to Customer before serializing. Any other Customer2
            // implementation fails with ClassCastException, which is logged without calling the
            // callback.
            serializer.write((Customer) data, output);

            String payload = output.toString();

            postPayload(url, ServiceRequest.UpdateCustomer, callback, payload, serviceCall);
        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    public static void resetPassword(String url, Customer2 customer, JsonCallback callback, ServiceCall call) {
        try {

            String operatorId = customer.getOperatorId();
            String loginName;

            url = url.replace("{operatorId}", operatorId);
            // The nick is the login name unless it is exactly "", in which case the e-mail address
            // is used. A null nick isn't equal to "", so loginName becomes null and url.replace
            // throws a NullPointerException, which the catch logs.
            if ("".equalsIgnoreCase(customer.getNick())) {
                loginName = customer.getEmailAddress();
            } else {
                loginName = customer.getNick();
            }
            url = url.replace("{loginName}", loginName);
            // No body is sent; ResetPassword only tags the answer for the callback.
            executeRequest(url, "", false, ServiceRequest.ResetPassword, callback, call, 0);

        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    public static void retrievePersonalization(String url, String customerId, JsonCallback callback, ServiceCall call) {
        url = url.replace("{cutomerId}", customerId);
        executeRequest(url, "", false, ServiceRequest.RetrievePersonalization, callback, call, 0);
    }

    public static void addPersonalization(String url, String customerId, ImageEntryList data, JsonCallback callback, ServiceCall call) {
        try {

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(data, output);
            String payload = output.toString();

            // Serialization comes first, so a serialization failure means the URL isn't built and
            // no post is made.
            url = url.replace("{customerId}", customerId);

            postPayload(url, ServiceRequest.AddPersonalization, callback, payload, call);
        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    /**
     * Connects to the push server.
     *
     * @param model        Object to send to the push server
     * @param callback     Callback where the response is sent to
     * @param serviceCalls Flag that is passed back on success or error
     */
    public static void connectPush(HandShakeRequest model, EntityCallback callback, ServiceCall serviceCalls) {
        if (pushServerUrl == null) {
            String url = "";

            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getPushServerUrl();
            pushServerUrl = url.replace("http://", "https://");
        }
        String connectUrl = pushServerUrl + "/Connect/xml";
        AppLog.logDebug(TAG, "Push url connect: " + connectUrl);
        // Sent through HttpRequestTask with typed request and response classes, and with
        // isFireAndForget false.
        sendTypedRequest(connectUrl, model, HandShakeRequest.class, HandShakeResponse.class, callback, serviceCalls, false);
    }

    /**
     * Sends a push command to another device.
     *
     * @param model        Object to send to the push server
     * @param callback     Callback where the response is sent to
     * @param serviceCalls Flag that is passed back on success or error
     */
    public static void sendPushCommand(Message model, EntityCallback callback, ServiceCall serviceCalls) {
        // The URL is the push session's API address (the handshake's ApiUrl) followed by
        // "/Command/xml". The call is sent fire-and-forget.
        String url = EvnoTraApplication2.getInstance().deviceSessions.apiUrl + "/Command/xml";
        // If deviceSessions.apiUrl is null, string concatenation yields the text
        // "null/Command/xml" as the URL.
        sendTypedRequest(url, model, Message.class, Message.class, callback, serviceCalls, true);
    }

    /**
     * Posts a marker to the server.
     *
     * @param modelObject Model object
     * @param callback    The callback where to receive the response
     * @param serviceCall Flag that is passed back on success or error
     */
    public static void sendMarker(Marker modelObject, JsonCallback callback, ServiceCall serviceCall) {
        // Any failure here is only printed with printStackTrace rather than logged through AppLog,
        // and the callback is not called.
        try {
            String url = "";
            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getMarkerUrl();
            url = url.replace("{pushSessionId}", "00000000-0000-0000-0000-000000000000");

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(modelObject, output);
            String payload = output.toString();

            // The answer reaches the callback tagged InstantMessages.
            postPayload(url, ServiceRequest.InstantMessages, callback, payload, serviceCall);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static void retrieveWatchlist(String url, JsonCallback callback, ServiceCall serviceCall) {
        // Plain request with no cache and no fallback.
        executeRequest(url, "", false, ServiceRequest.RetrieveWatchlist, callback, serviceCall, 0);
    }

    public static void addToWatchlist(String url, String contentId, JsonCallback callback, ServiceCall serviceCall, int deviceSessionId) {
        url = url.replace("{contentId}", contentId);

        // The push notice goes out before the server request and regardless of its outcome, and
        // only when DeviceSessionState.dirty is set.
        notifyWatchlistChanged(contentId, ChangeAction.Add);

        executeRequest(url, "", false, ServiceRequest.AddToWatchlist, callback, serviceCall, deviceSessionId);
    }

    public static void removeFromWatchlist(String url, String contentId, JsonCallback callback, ServiceCall serviceCall, int deviceSessionId) {
        url = url.replace("{contentId}", contentId);
        // Same order as addToWatchlist: notify other devices first, then send the request.
        notifyWatchlistChanged(contentId, ChangeAction.Remove);
        executeRequest(url, "", false, ServiceRequest.RemoveFromWatchlist, callback, serviceCall, deviceSessionId);

    }

    public static String purchase(PurchaseRequest request, JsonCallback callback, ServiceCall serviceCall) {
        String result = "";
        try {
            Settings settings = ConfigurationService.getInstance().getSettings();
            String url = settings.getPurchaseUrl();

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(request, output);
            String payload = output.toString();

            postPayload(url, ServiceRequest.PurchaseResponse, callback, payload, serviceCall);
            // Returns the XML that was posted, or "" if serializing or posting threw. The server's
            // answer arrives only through the callback.
            result = output.toString();
        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
            result = "";
        }
        return result;
    }

    public static void sendDownloadRequest(DownloadRequest data, int type, JsonCallback callback, ServiceCall serviceCall) {
        try {
            String url;
            AppConfig config = ConfigurationService.getInstance();
            // type selects the endpoint: 0 for remove, 1 for download and 2 for license. Any other
            // value throws InvalidParameterException, which the catch logs, so no request is made
            // and the callback is not called.
            switch (type) {
                case 0:
                    url = config.getSettings().getDownloadRemoveUrl();
                    break;
                case 1:
                    url = config.getSettings().getDownloadUrl();
                    break;
                case 2:
                    url = config.getSettings().getDownloadLicenseUrl();
                    break;
                default:
                    throw new InvalidParameterException();
            }

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(data, output);
            String payload = output.toString();

            postPayload(url, ServiceRequest.DownloadResponse, callback, payload, serviceCall);
        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    public static void livePurchase(LivePurchase data, JsonCallback callback, ServiceCall serviceCall) {
        try {
            Settings settings = ConfigurationService.getInstance().getSettings();
            String url = settings.getLivePurchaseUrl();

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(data, output);
            String payload = output.toString();

            // Tagged LiveTrackingResponse, the same tag that trackLive uses.
            postPayload(url, ServiceRequest.LiveTrackingResponse, callback, payload, serviceCall);
        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    public static void trackPosition(String customerId, String externalId, String playerCookie, int position, JsonCallback callback, ServiceCall serviceCall) {
        String url = "";

        Settings settings = ConfigurationService.getInstance().getSettings();
        url = settings.getPositionUrl();
        // position is turned into text, so 120 fills {position} with "120". playerCookie fills
        // {playerSessionId} and externalId fills {contentId}.
        url = url.replace("{customerId}", customerId).replace("{playerSessionId}", playerCookie).replace("{contentId}", externalId).replace("{position}", String.valueOf(position));

        // Sent with ServiceRequest.None, so an answer that fails JSON parsing ends silently in the
        // retry listener, with no report and no callback.
        executeRequest(url, "", false, ServiceRequest.None, callback, serviceCall, 0);
    }

    /**
     * Posts sentinel data to the server.
     *
     * @param modelObject Model object
     * @param playerId    Value for {sessionId}
     * @param cookie      Value for {customerId}
     * @param contentId   Value for {playerSessionId}
     * @param callback    The callback where to receive the response
     * @param serviceCall Flag that is passed back on success or error
     */
    public static void trackPlayerEvent(Sentinel modelObject, String playerId, String cookie, String contentId, JsonCallback callback, ServiceCall serviceCall) {
        try {
            String url = "";
            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getPlayerEventTrackingUrl();
            url = url.replace("{sessionId}", playerId).replace("{customerId}", cookie).replace("{playerSessionId}", contentId);

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(modelObject, output);
            String payload = output.toString();

            postPayload(url, ServiceRequest.TrackingResponse, callback, payload, serviceCall);
        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);

        }
    }

    public static void trackLive(PlayerTrackingEvent data, String playerId, String cookie, JsonCallback callback, ServiceCall serviceCall) {
        try {
            String url = "";

            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getLiveTrackingUrl();
            // Only two placeholders are filled: playerId goes into {sessionId} and cookie into
            // {customerId}.
            url = url.replace("{sessionId}", playerId).replace("{customerId}", cookie);

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(data, output);
            String payload = output.toString();

            postPayload(url, ServiceRequest.LiveTrackingResponse, callback, payload, serviceCall);

        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    public static void trackEvent(ParameterSetter modelObject, JsonCallback callback, ServiceCall serviceCall) {
        try {
            String url = "";

            Settings settings = ConfigurationService.getInstance().getSettings();
            // The event URL is used as configured, with no placeholders filled.
            url = settings.getEventTrackingUrl();

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(modelObject, output);
            String payload = output.toString();

            postPayload(url, ServiceRequest.EventTrackingResponse, callback, payload, serviceCall);
        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    public static void trackPushNotification(String messageId, JsonCallback callback, ServiceCall serviceCall) {
        String url = "";
        Settings settings = ConfigurationService.getInstance().getSettings();
        url = settings.getPushNotificationTrackUrl();

        // Without a configured tracking URL the call only logs an error; no request is made and
        // the callback is never called.
        if (url == null) {
            AppLog.logError(TAG, "GCM tracking url null");
        } else {
            // messageId fills {trackerId}, and {sessionId} takes the AuthManager instance's
            // sessionId field as it is at call time.
            url = url.replace("{trackerId}", messageId).replace("{sessionId}", AuthManager.getInstance().sessionId);

            executeRequest(url, "", false, ServiceRequest.EventTrackingResponse, callback, serviceCall, 0);
        }
    }

    public static void trackBuffer(PlaybackStatsSink modelObject, String playerId, String contentId, String cookie, JsonCallback callback, ServiceCall serviceCall) {
        try {
            String url = "";

            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getBufferUrl();

            // Same mapping as trackPlayerEvent: playerId into {sessionId}, cookie into
            // {customerId} and contentId into {playerSessionId}.
            url = url.replace("{sessionId}", playerId).replace("{customerId}", cookie).replace("{playerSessionId}", contentId);


            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(modelObject, output);
            String payload = output.toString();

            // postPayload treats None like any other tag, so errors here still reach the callback.
            postPayload(url, ServiceRequest.None, callback, payload, serviceCall);

        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    public static void trackAdvertisement(String url, TrackingEventSink modelObject, JsonCallback callback, ServiceCall serviceCall) {
        try {


            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(modelObject, output);
            String payload = output.toString();

            // The caller's URL is posted to unchanged.
            postPayload(url, ServiceRequest.AdvertisementTrackingResponse, callback, payload, serviceCall);
        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);

        }
    }

    public static void fetchTrailer(String customerId, String externalId, JsonCallback callback, ServiceCall serviceCall) {
        String url = "";
        Settings settings = ConfigurationService.getInstance().getSettings();
        url = settings.getTrailerUrl();

        // customerId fills {operatorId} and externalId fills {contentId}; the answer is tagged
        // PlaybackInfo.
        url = url.replace("{operatorId}", customerId).replace("{contentId}", externalId);

        executeRequest(url, "", false, ServiceRequest.PlaybackInfo, callback, serviceCall, 0);
    }

    public static void signIn(Customer2 data, JsonCallback callback, ServiceCall serviceCall) {
        try {
            String url = "";
            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getSignInUrl();


            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(data, output);
            String payload = output.toString();

            postPayload(url, ServiceRequest.SignIn, callback, payload, serviceCall);

        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }
    public static void ssoSignIn(Customer2 data, String ssoId, JsonCallback callback, ServiceCall serviceCall) {
        try {
            String url = "";
            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getSsoSignInUrl();
            // Changes the caller's object: SSO is switched on and the password set to "" before
            // serializing, and both changes remain after the call.
            data.setUseSSO(true);
            data.setPassword("");

            url = url.replace("{ssoId}", ssoId);


            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(data, output);
            String payload = output.toString();

            postPayload(url, ServiceRequest.SignIn, callback, payload, serviceCall);

        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    public static void signUp(Customer2 data, JsonCallback callback, ServiceCall serviceCall) {
        try {
            String url = "";
            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getSignUpUrl();


            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(data, output);
            String payload = output.toString();

            postPayload(url, ServiceRequest.SignUp, callback, payload, serviceCall);

        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    public static void handleDevice(Device2 data, String customerId, JsonCallback callback, ServiceCall serviceCall) {
        try {
            String url = "";
            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getDeviceHandlingUrl();

            url = url.replace("{customerId}", customerId);

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(data, output);
            String payload = output.toString();
            // Every occurrence of the text CurrentDevice in the XML becomes Device, in element
            // names and values alike. A tag named CurrentDevice thus becomes Device, and any value
            // containing that text changes too.
            payload = payload.replace("CurrentDevice", "Device");

            // Tagged SignIn, the same as signIn and ssoSignIn.
            postPayload(url, ServiceRequest.SignIn, callback, payload, serviceCall);

        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
        }
    }

    public static void addRating(String customerId, String contentId, int ratingValue, JsonCallback callback, ServiceCall serviceCall) {
        String url = "";
        Settings settings = ConfigurationService.getInstance().getSettings();
        url = settings.getAddRatingUrl();

        // ratingValue is turned into text, so 4 fills {ratingValue} with "4". Like fetchRating,
        // the answer is tagged AddToWatchlist.
        url = url.replace("{customerId}", customerId)
                .replace("{contentId}", contentId)
                .replace("{ratingValue}", String.valueOf(ratingValue));

        executeRequest(url, "", false, ServiceRequest.AddToWatchlist, callback, serviceCall, 0);
    }

    public static void fetchRating(String contentId, JsonCallback callback, ServiceCall serviceCall) {
        String url = "";

        Settings settings = ConfigurationService.getInstance().getSettings();
        url = settings.getRatingUrl();
        // A null or blank contentId leaves {externalId} in the URL as it is, and the request is
        // still sent.
        if (contentId != null && !contentId.trim().isEmpty()) {
            url = url.replace("{externalId}", contentId);
        }
        executeRequest(url, "", false, ServiceRequest.AddToWatchlist, callback, serviceCall, 0);
    }

    public static void fetchContentById(String id, JsonCallback callback, ServiceCall serviceCall, int deviceSessionId) {
        String url = "";
        Settings settings = ConfigurationService.getInstance().getSettings();
        url = settings.getContentUrl();

        url = url.replace("{contentId}", id);

        // Unlike fetchContent, caching is off here; deviceSessionId is still handed back as the
        // onSuccess index.
        executeRequest(url, "", false, ServiceRequest.Content, callback, serviceCall, deviceSessionId);
    }

    public static void fetchServerTime(final String url, final MessageErrorCallback errorCallback, final ServiceCall serviceCall) {
        // Retrieves a String response instead of XML or JSON.
        final ServiceRequest request = ServiceRequest.RetrieveServerTime;
        UUID.randomUUID();
        new DateTime();
        // The plain string body is delivered through onMessageError together with the
        // RetrieveServerTime tag. errorCallback is used without a null check in all three
        // listeners, so it must not be null.
        Response.Listener successListener = new Response.Listener() {
            final boolean cacheResponses = false;
            final String requestUrl = url;
            final MessageErrorCallback messageErrorCallback = errorCallback;
            final ServiceRequest serviceRequest = request;
            final ServiceCall callFlag = serviceCall;

            @Override
            public void onResponse(Object response) {
                String stringResponse = (String) response;
                if (cacheResponses) {
                    responseCache.put(requestUrl, stringResponse);
                }

                serviceRequest.equals(ServiceRequest.Configuration);
                messageErrorCallback.onMessageError(serviceRequest, stringResponse);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            final MessageErrorCallback messageErrorCallback = errorCallback;
            final ServiceRequest serviceRequest = request;
            final ServiceCall callFlag = serviceCall;

            @Override
            public void onErrorResponse(VolleyError error) {
                messageErrorCallback.onError(callFlag, error);
                ErrorReporter.report(error.getMessage(), "getStringForObject");
            }
        };
        // Reports the failure, and since retryUrl is "" it then hands the error to
        // resultCallback.onError.
        Response.ErrorListener errorListenerRetry = new Response.ErrorListener() {
            final String retryUrl = "";
            final Response.Listener retrySuccessListener = successListener;
            final Response.ErrorListener retryErrorListener = errorListener;
            final boolean cache = false;
            final MessageErrorCallback resultCallback = errorCallback;
            final ServiceRequest serviceRequest = request;
            final ServiceCall callFlag = serviceCall;

            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorReporter.report(error.getMessage(), "getStringForObject");
                if (retryUrl != null && !"".equals(retryUrl)) {
                    // Call API again
                    StringResponseRequest request = new StringResponseRequest(retryUrl, retrySuccessListener, retryErrorListener);
                    request.setShouldCache(cache);
                    long timeoutMs = 15000;
                    request.setRetryPolicy(new DefaultRetryPolicy((int) timeoutMs, 1, 1.0F));
                    if (retryUrl.startsWith("https"))
                        session = AuthManager.getInstance();
                    requestQueue.add(request);
                } else {
                    resultCallback.onError(callFlag, error);
                }
            }
        };

        // A null url is passed to errorListenerRetry straight away as an empty VolleyError.
        if (url == null) {
            errorListenerRetry.onErrorResponse(new VolleyError());
        }

        long timeoutMs = 15000;
        StringResponseRequest stringRequest = new StringResponseRequest(url, successListener, errorListenerRetry);
        stringRequest.setShouldCache(false);
        // Up to 10 retries, with the timeout starting at 15000 ms and doubling each time; Volley's
        // HTTP cache is off. No session id, customer id or token is attached, and for https the
        // static session is only refreshed.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) timeoutMs, 10, 1.0F));
        if (url != null && url.startsWith("https")) {
            session = AuthManager.getInstance();
        }

        requestQueue.add(stringRequest);
    }

    public static void fetchDeviceInformations(String customerId, JsonCallback callback, ServiceCall serviceCall) {
        String url = "";
        Settings settings = ConfigurationService.getInstance().getSettings();
        url = settings.getDeviceInformationsUrl();

        url = url.replace("{customerId}", customerId);

        // The answer comes back tagged RetrieveDeviceInformations, with no cache and no fallback.
        executeRequest(url, "", false, ServiceRequest.RetrieveDeviceInformations, callback, serviceCall, 0);
    }

    public static void updateDevice(String customerId, DeviceRecordList data, JsonCallback callback, ServiceCall serviceCall) {
        try {
            String url = "";
            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getDeviceManagementUrl();

            url = url.replace("{customerId}", customerId);

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            // fillNulls runs on every record before serializing, so the XML is built from the
            // records as that call leaves them.
            fillNullItems(data);
            serializer.write(data, output);
            String payload = output.toString();

            postPayload(url, ServiceRequest.UpdateDevice, callback, payload, serviceCall);

        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);
            // updateDevice is the one method here that reports a local failure (settings lookup,
            // fillNulls or serialization) to the callback, wrapped in a VolleyError. A null
            // callback would throw here.
            callback.onError(serviceCall, new VolleyError(e1));
        }
    }

    /**
     * Calls fillNulls on each item of data.getItems() in order; an empty list does nothing.
     */
    private static void fillNullItems(DeviceRecordList data) {
        for (DeviceRecord deviceRecord : data.getItems()) {
            deviceRecord.fillNulls();
        }
    }

    public static void fetchParentalAccess(String referenceId, JsonCallback callback, ServiceCall serviceCall) {
        String url = "";
        Settings settings = ConfigurationService.getInstance().getSettings();
        url = settings.getParentalAccessUrl();

        url = url.replace("{referenceId}", referenceId);

        // referenceId fills {referenceId}; the answer is tagged ParentalAccess, with no cache and
        // no fallback.
        executeRequest(url, "", false, ServiceRequest.ParentalAccess, callback, serviceCall, 0);
    }

    public static void fetchParentalForgotPassword(JsonCallback callback, ServiceCall serviceCall) {
        String url = "";
        Settings settings = ConfigurationService.getInstance().getSettings();
        url = settings.getParentalForgotPassword();

        // The configured URL is requested as it is, with no placeholders filled.
        executeRequest(url, "", false, ServiceRequest.ParentalForgotPassword, callback, serviceCall, 0);
    }

    public static void registerPushNotification(PushNotificationDeviceInfo modelObject, JsonCallback callback) {
        try {
            String url = "";

            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getPushNotificationRegisterUrl();

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(modelObject, output);
            String payload = output.toString();

            // Always tagged ServiceCall.PushNotifyRegister. Failures before the post are only
            // printed with printStackTrace, and the callback is not called.
            postPayload(url, ServiceRequest.None, callback, payload, ServiceCall.PushNotifyRegister);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static void sendDebugItems(DebugItems modelObject, String externalId) {
        try {
            String url = "";

            Settings settings = ConfigurationService.getInstance().getSettings();
            url = settings.getDebugUrl();

            // externalId fills the {customerId} placeholder.
            url = url.replace("{customerId}", externalId);

            Serializer serializer = new Persister();
            StringWriter output = new StringWriter();
            serializer.write(modelObject, output);
            String payload = output.toString();

            // Both the callback and the service call are null, so the answer is dropped. A URL
            // containing "Debug" also skips error reporting in postPayload, which can leave a
            // failure with no trace.
            postPayload(url, ServiceRequest.Debug, null, payload, null);

        } catch (Exception e1) {
            AppLog.logErrorWithCause(TAG, e1.getMessage(), e1);

        }
    }

}
