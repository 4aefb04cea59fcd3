/*
 * Each test starts BackendServer, takes ConfigurationService through settings retrieval and the
 * full configuration load, and signs a fixed customer in through AuthManager before exercising one
 * area of requests. Afterwards it signs out and stops the server. Direct ApiRequests calls report
 * to the shared into callback, which files each answer by ServiceCall in answers, while service
 * methods report result codes to listeners that append to codes. waitUntil pumps the main looper
 * until a condition holds, and answer then reads the stored JSON into a model with Jackson.
 */
package evnotra.service.adobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static evnotra.common.enums.ServiceCall.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.SPManager;
import evnotra.common.enums.*;
import evnotra.contract.listener.DataListener;
import evnotra.contract.model.*;
import evnotra.model.entity.*;
import evnotra.model.entity.Customer;
import evnotra.model.entity.GenreList;
import evnotra.service.DeviceSessionState;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.callback.JsonCallback;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's backend requests, group by group, sent through ApiRequests and the app's services
 * against the backend stand-in, signed in as anna; each answer is read into the app's model.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestsTest {

    /**
     * The customer id is passed explicitly to the requests that take one and is not read from the
     * signed-in customer.
     */
    static final String ANNA = "2f6c1d8e-5b4a-4e3f-9d2c-1a0b9c8d7e6f";
    /**
     * Collects result codes from every listener in one list. Waits use contains, so order and
     * duplicates don't matter. The list is new for each test instance, so codes never carry over
     * between tests.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * Holds the latest answer per ServiceCall. A second answer for the same call that arrives
     * before the first is read replaces it.
     */
    private final Map<ServiceCall, JSONObject> answers = new ConcurrentHashMap<>();
    private final JsonCallback into = new JsonCallback() {
        public void onSuccess(ServiceRequest request, ServiceCall call, JSONObject json, int i) {
            answers.put(call, json);
        }

        // An error is stored as an empty object so that a waiting answer call returns instead of
        // timing out.
        public void onError(ServiceCall call, VolleyError error) {
            answers.put(call, new JSONObject());
        }
    };
    private Settings settings;

    @Before
    public void signIn() throws Exception {
        BackendServer.start();
        ConfigurationService config = ConfigurationService.getInstance();
        config.setListener((code, message) -> codes.add(code));
        AuthManager.getInstance().setListener((code, message) -> codes.add(code));
        config.startConfigurationRetrieval();
        waitUntil(() -> codes.contains(ResultCode2.SETTINGS_RETRIEVED));
        // The accepted-EULA flag is stored before the full configuration load, matching the state
        // after the wizard.
        SPManager.putBoolean("evnotra.core.settings.eula.accepted", true);
        config.loadConfiguration(true);
        waitUntil(() -> codes.contains(ResultCode2.CONFIGURATION_UPDATED));
        // Read only after CONFIGURATION_UPDATED, so the URLs the tests use come from the full
        // load.
        settings = config.getSettings();
        Customer anna = new Customer();
        anna.setEmailAddress("anna@example.test");
        anna.setPassword("river-stone-42");
        AuthManager.getInstance().signIn(anna, "6b1f0a52-3c1e-4d7b-9a0e-1d2c3b4a5f60");
        waitUntil(() -> codes.contains(AuthEvent.SIGN_IN_SUCCESS));
    }

    /** The app's services outlive a test: sign out, and leave push as a disconnect leaves it. */
    @After
    public void signOut() throws Exception {
        AuthManager.getInstance().signOut();
        // Waits until the sign-out has taken effect, because the services are shared singletons
        // and the next test must start logged out.
        waitUntil(() -> !AuthManager.getInstance().isLoggedIn());
        // This is a static flag, so without this reset its value would carry into the next test.
        DeviceSessionState.dirty = false;
        BackendServer.stop();
    }

    interface Check { boolean done() throws Exception; }

    /**
     * Polls up to 600 times at 25 ms, about 15 seconds, and idles the main looper so posted
     * callbacks run. If the check is still false at the end, the test fails with timed out.
     */
    private static void waitUntil(Check check) throws Exception {
        for (int i = 0; i < 600 && !check.done(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", check.done());
    }

    /** The answer to a call, read into the app's model as its services read it. */
    private <T> T answer(ServiceCall call, Class<T> model) throws Exception {
        waitUntil(() -> answers.containsKey(call));
        // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a list field accept a lone object as a one-element
        // list. remove both reads and clears the entry, so the next wait on the same call needs a
        // fresh answer.
        return new ObjectMapper().configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true)
                .readValue(answers.remove(call).toString(), model);
    }

    /**
     * Returns the items of the first content of the first container, and throws if any level is
     * empty.
     */
    private static List<ContentItem2> items(Group group) {
        return group.getContainer().get(0).getContents().get(0).getItems();
    }

    private static String get(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void catalogue() throws Exception {
        GroupsRepository groups = GroupsRepository.getInstance();
        groups.loadGroups();
        // loadGroups is asynchronous, so the movies group is looked up only after it appears.
        waitUntil(() -> groups.findGroupById("movies") != null);
        // the movies group narrowed by its second filter, comedy
        ApiRequests.fetchGroup(groups.findGroupById("movies").getObjectUrl() + "?filter=2", into, RetrieveGroup);
        assertEquals("Orchard Summer", items(answer(RetrieveGroup, Group.class)).get(0).getName());
        // an episode comes with its series, whose children are the episodes
        ContentService content = ContentService.getInstance();
        content.fetchContentTo("e-lighthouse-2", state -> { });
        // The wait checks currentContent's id because the listener passed to fetchContentTo does
        // nothing.
        waitUntil(() -> "e-lighthouse-2".equals(content.currentContent.getId()));
        assertEquals(2, content.getEpisodes().size());
        ApiRequests.fetchRecommendations(settings.getRecommendationUrl(), ANNA, "m-harbour", "0", into, RetrieveRecommendation);
        assertEquals("m-night-train", answer(RetrieveRecommendation, Content.class).getItems().get(0).getId());
        SearchService.getInstance().search("glacier", new DataListener() {
            public void onRefresh() { }

            public void onDataLoaded(ContentGroup data) { }
        });
        waitUntil(() -> SearchService.getInstance().getResults() != null && "glacier".equals(SearchService.getInstance().getResults().getLabel()));
        assertEquals("d-glacier", SearchService.getInstance().getResults().getContents().get(0).getId());
    }

    @Test
    public void customer() throws Exception {
        Customer anna = (Customer) AuthManager.getInstance().getCustomer();
        Customer sso = new Customer();
        sso.setEmailAddress("anna@example.test");
        ApiRequests.ssoSignIn(sso, "sso-anna-1011", into, SignIn);
        assertEquals("anna", answer(SignIn, LoginResponse.class).getCustomer().getNick());
        Customer cili = new Customer();
        cili.setEmailAddress("cili@example.test");
        cili.setPassword("x1");
        ApiRequests.signUp(cili, into, SignUp);
        assertEquals(0, answer(SignUp, LoginResponse.class).getStatus());
        anna.setZipCode("1012");
        ApiRequests.updateCustomer(settings.getCustomerUpdateUrl(), anna, into, UpdateCustomer);
        assertEquals("1012", answer(UpdateCustomer, LoginResponse.class).getCustomer().getZipCode());
        ApiRequests.resetPassword(settings.getResetPasswordUrl(), anna, into, ResetPassword);
        assertTrue(answer(ResetPassword, ResetPasswordResponse.class).isSuccess());
        // Uses the parental-control reference id from the customer held after sign-in, so sign-in
        // must have filled it.
        ApiRequests.fetchParentalAccess(anna.getParentalControl().getReferenceId(), into, ParentalAccess);
        assertTrue(answer(ParentalAccess, GeneralResponse.class).isSuccess());
        PersonalizationManager personal = PersonalizationManager.getInstance();
        personal.setListener(codes::add);
        personal.retrieveParentalForgotPassword();
        waitUntil(() -> codes.contains(ResultCode.PASSWORD_RESET_SENT));
        personal.retrieveDeviceInformation();
        waitUntil(() -> personal.getDeviceInfo() != null);
        DeviceRecordList devices = personal.getDeviceInfo().getDevices();
        // The first device is renamed, the whole list is sent, and the list is read again after
        // DEVICE_UPDATED to check that the name made the round trip.
        devices.getItems().get(0).setName("kitchen tablet");
        personal.updateDevice(devices);
        waitUntil(() -> codes.contains(ResultCode.DEVICE_UPDATED));
        assertEquals("kitchen tablet", personal.getDeviceInfo().getDevices().getItems().get(0).getName());
        ApiRequests.handleDevice(anna.getDevice("x"), ANNA, into, DeviceConfirm);
        assertTrue(answer(DeviceConfirm, LoginResponse.class).getCustomer().getDevice("x").isConfirmed());
    }

    @Test
    public void keptPerCustomer() throws Exception {
        // Adds m-orchard, then reads the favorites group, whose URL is built by filling {groupId}
        // and {filterId} in the customer group template. There m-orchard is expected as the third
        // item.
        ApiRequests.addToWatchlist(settings.getAddWatchlistUrl(), "m-orchard", into, AddToWatchList, 0);
        assertTrue(answer(AddToWatchList, WatchlistResponse.class).isSuccess());
        String favorites = settings.getCustomerGroupUrlTemplate().replace("{groupId}", "favorites").replace("{filterId}", "0");
        ApiRequests.retrieveWatchlist(favorites, into, RetrieveWatchList);
        assertEquals("m-orchard", items(answer(RetrieveWatchList, Group.class)).get(2).getId());
        // Sends the same removal twice. The first succeeds because the item is on the list, and
        // the second reports false because it is already gone.
        for (boolean onList : new boolean[] {true, false}) {
            ApiRequests.removeFromWatchlist(settings.getRemoveWatchlistUrl(), "m-orchard", into, RemoveFromWatchList, 0);
            assertEquals(onList, answer(RemoveFromWatchList, WatchlistResponse.class).isSuccess());
        }
        ApiRequests.addRating(ANNA, "EXT-4001", 5, into, AddRating);
        assertTrue(answer(AddRating, RatingResult.class).isSuccess());
        ApiRequests.fetchRating("k-paper-boats", into, RetrieveRating);
        assertEquals(16, answer(RetrieveRating, Rating.class).getCount()); // 15 in the catalogue
        // The genre choice carries only a code, while the list retrieved below is expected to
        // carry the display name.
        GenreList chosen = new ObjectMapper().readValue("{\"Items\":[{\"Code\":\"KIDS\"}]}", GenreList.class);
        ApiRequests.addPersonalization(settings.getAddPersonalizationUrl(), ANNA, chosen, into, AddPersonalization);
        assertTrue(answer(AddPersonalization, GeneralResponse.class).isSuccess());
        ApiRequests.retrievePersonalization(settings.getPersonalizationUrl(), ANNA, into, RetrievePersonalization);
        assertEquals("Kids", answer(RetrievePersonalization, GenreList.class).getGenreItems().get(0).getName());
    }

    @Test
    public void playbackAndDownloads() throws Exception {
        // The trailer's media and subtitle URLs are fetched directly. The media must contain an
        // MP4 ftyp box and the subtitles a TTML tt element.
        ApiRequests.fetchTrailer(AuthManager.getInstance().getCustomer().getOperatorId(), "m-orchard", into, RetrieveTrailer);
        PlaybackInfo trailer = answer(RetrieveTrailer, PlaybackInfo.class);
        assertTrue(get(trailer.getUrl()).contains("ftyp"));
        assertTrue(get(trailer.getSubtitles().get(0).getUrl()).contains("<tt"));
        // Reports a position of 1224 for m-harbour. The content fetched next must then show 20
        // percent elapsed, a figure derived from the duration the backend holds.
        ApiRequests.trackPosition(ANNA, "m-harbour", "player-1", 1224, into, Position);
        answer(Position, GeneralResponse.class);
        ApiRequests.fetchContentById("m-harbour", into, RetrieveContent, 0);
        assertEquals(20, answer(RetrieveContent, ContentItem.class).getElapsedPercentage());
        DownloadRequest download = new DownloadRequest();
        download.setContentId("m-harbour");
        download.setCustomerId(ANNA);
        download.setOperatorId("");
        download.setTransactionId("");
        // paid starts false and becomes true after the first round, so only the first request
        // expects failure.
        boolean paid = false;
        for (int mode : new int[] {1, 1, 2, 0}) { // add (unpaid, then paid), licence, remove
            ApiRequests.sendDownloadRequest(download, mode, into, Download);
            assertEquals(paid, answer(Download, DownloadResponse.class).isSuccess());
            // The assignment inside the argument marks the content paid on the backend and flips
            // the expectation for every later mode.
            BackendServer.setPaid(ANNA, "m-harbour", paid = true);
        }
    }

    @Test
    public void purchase() throws Exception {
        PurchaseRequest buy = new PurchaseRequest();
        buy.setContentId("m-orchard");
        buy.setCustomerId(ANNA);
        ApiRequests.purchase(buy, into, Purchase);
        // Before payment both paths fail: ApiRequests returns the error message, and
        // LivePurchaseService reports an unsuccessful response through its callback.
        assertEquals("This content has not been paid for.", answer(Purchase, PurchaseResponse.class).getErrorMessage());
        LivePurchaseService live = new LivePurchaseService();
        List<PurchaseResponse2> got = new CopyOnWriteArrayList<>();
        // Each response is appended, so got's size counts the completed requestPurchase calls,
        // which the waits below rely on.
        live.setCallback((status, data) -> got.add(data));
        live.setContentId("m-orchard");
        live.requestPurchase();
        waitUntil(() -> got.size() == 1);
        assertFalse(got.get(0).isSuccess());
        BackendServer.setPaid(ANNA, "m-orchard", true);
        ApiRequests.purchase(buy, into, Purchase);
        // Once paid, the purchase carries a media URL whose manifest is fetched directly and must
        // be a stream manifest.
        assertTrue(get(answer(Purchase, PurchaseResponse.class).getPurchase().getMediaUrl() + "/manifest").contains("<StreamManifest"));
        live.requestPurchase();
        waitUntil(() -> got.size() == 2);
        assertTrue(got.get(1).getPurchase().getMediaUrl().endsWith("/media/stream/m-orchard/manifest"));
    }

    @Test
    public void tracking() throws Exception {
        // The tracking calls send empty models. The loop below requires a successful answer for
        // each one and exactly one recorded entry per kind.
        ApiRequests.trackPlayerEvent(new Tracking(), "token", ANNA, "player-1", into, Tracking);
        ApiRequests.trackLive(new LiveTracking(), "token", ANNA, into, LiveTracking);
        ApiRequests.trackBuffer(new BufferTracking(), "token", "player-1", ANNA, into, BufferTracking);
        ApiRequests.trackEvent(new EventTracking(), into, EventTracking);
        ApiRequests.trackAdvertisement(settings.getClickTrackingUrl(), new AdvertisementTracking(), into, AdvertisementTracking);
        ApiRequests.trackPushNotification("message-7", into, Push);
        // registerPushNotification takes no ServiceCall, and its answer is filed under
        // PushNotifyRegister, which the loop reads.
        ApiRequests.registerPushNotification(new PushNotificationDeviceInfo(), into);
        Marker marker = new Marker();
        marker.setType("Creditroll");
        ApiRequests.sendMarker(marker, into, HandshakeMarker);
        // sendDebugItems takes no callback, so its arrival is checked only through the recorded
        // debug entries.
        ApiRequests.sendDebugItems(new DebugItems(), ANNA);
        for (ServiceCall call : new ServiceCall[] {Tracking, LiveTracking, BufferTracking,
                EventTracking, AdvertisementTracking, Push, PushNotifyRegister}) {
            assertTrue(answer(call, GeneralResponse.class).isSuccess());
        }
        assertEquals(0, answer(HandshakeMarker, InstantMessages.class).getInstantMessages().size());
        waitUntil(() -> BackendServer.recorded("debug").size() == 1);
        for (String kind : new String[] {"player", "live", "buffer", "event", "click", "pushtrack", "pushregister", "marker"}) {
            assertEquals(kind, 1, BackendServer.recorded(kind).size());
        }
    }

    @Test
    public void pushServer() throws Exception {
        // startHandshake is asynchronous, so the wait scans the push log for the ListDevices
        // command carrying the customer id.
        new HandshakeHandler().startHandshake();
        // the handshake's own commands: keep-alive and the list of the customer's devices
        waitUntil(() -> BackendServer.recorded("push").stream().anyMatch(line -> line.startsWith("command " + ANNA + " ListDevices")));
        assertTrue(EvnoTraApplication2.getInstance().deviceSessions.apiUrl.startsWith("http://127.0.0.1:8089/push/"));
        InstantMessageManager messages = InstantMessageManager.getInstance();
        // After an ApplicationInit marker, the manager is expected to hold exactly one instant
        // message from the backend's answer.
        messages.sendMarkerForObject(TrackingAction.ApplicationInit, "");
        waitUntil(() -> messages.getMessages() != null && messages.getMessages().getInstantMessages().size() == 1);
        assertEquals("im-welcome", messages.getMessages().getInstantMessages().get(0).getId());
    }
}
