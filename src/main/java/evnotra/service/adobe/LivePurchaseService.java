/*
 * Buys live content for the session's customer and reports the outcome. A caller first sets the
 * content id, container id and callback, then calls requestPurchase, which sends a LivePurchase
 * request with this object as the response callback. onSuccess parses the reply, normalizes its
 * primary and secondary media URLs and hands it to the callback as a success. onError instead
 * shows a status notification lasting until the next day, and the callback is not told of the
 * failure.
 */
package evnotra.service.adobe;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppLog;
import evnotra.common.enums.OperationStatus;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ItemInfoListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.model.PurchaseResponse2;
import evnotra.model.entity.LivePurchase;
import evnotra.model.entity.LivePurchaseResponse;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.callback.JsonCallback;
import evnotra.service.dialog.ServiceFactory;

import java.io.IOException;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Live purchase handler.
 */
public final class LivePurchaseService implements evnotra.contract.config.LivePurchaseService, JsonCallback {

    /**
     * Tag for debugging
     */
    protected static final String TAG = PurchaseHandler.class.getName();
    /**
     * Content id
     */
    String contentId;
    /**
     * Item to purchase
     */
    ContentItem2 item;
    /**
     * Container id
     */
    String containerId;
    /**
     * Sesion Service
     */
    UserSession session;
    /**
     * Item Info Callback
     */
    ItemInfoListener callback;
    /**
     * Notification service for error
     */
    private DialogSender notificationService;

    /**
     * Live purchase handler default constructor, which initializes the notification service
     */
    public LivePurchaseService() {

        // initialize notification service
        notificationService = ServiceFactory.getNotificationService();
    }

    /**
     * Sets item to purchase
     *
     * @param item item to purchase
     */
    @Override
    public final void setItem(final ContentItem2 item) {
        this.item = item;
    }

    /**
     * Sets container id
     *
     * @param containerId container id
     */
    @Override
    public final void setContainerId(final String containerId) {
        this.containerId = containerId;
    }

    /**
     * Sets purchase callback.
     *
     * @param callback purchase callback
     */
    @Override
    public final void setCallback(final ItemInfoListener callback) {
        this.callback = callback;
    }

    /**
     * Sends purchase request. Callback is notified with result.
     */
    @Override
    public final void requestPurchase() {
        // The session is looked up on every request, so the customer, operator and device data
        // sent are those current at call time.
        session = AuthManager.getInstance();
        LivePurchase objLivePurchase = new LivePurchase();
        // The ids are read from the fields at send time; a setter not yet called leaves its field
        // null, and null is what goes into the request.
        objLivePurchase.setContentId(contentId);
        objLivePurchase.setContainerId(containerId);
        objLivePurchase.setCustomerId(session.getCustomer().getId());
        objLivePurchase.setOperatorId(session.getCustomer().getOperatorId());
        objLivePurchase.setIndividualization(session.getCustomer().getDevice("x").getIndividualization());
        // The reply arrives later in onSuccess or onError, tagged LivePurchase so those methods
        // can tell it from other calls.
        ApiRequests.livePurchase(objLivePurchase, this, ServiceCall.LivePurchase);
    }


    /**
     * Routes a result: ERROR becomes an on-screen notification, anything else goes to the
     * callback, which is always told SUCCESS whatever status was passed.
     */
    private void notifyResult(OperationStatus status, PurchaseResponse2 purchaseResponse) {
        if (status == OperationStatus.ERROR) {
            DateTime today = new DateTime();
            Date startDate = today.toDate();
            // The notification is valid from now until the same time the next day, at the default
            // priority.
            Date endDate = today.plusDays(1).toDate();
            int priority = CommonConstants.DEFAULT_PRIORITY;
            StatusMessage statusMessage = new StatusMessage();
            ProgramSchedule schedule = new DownloadItem2();
            schedule.update("", statusMessage, startDate, endDate, priority, "");
            notificationService.showSchedule(schedule);
        } else {
            // With no callback set, a successful purchase is dropped without notice.
            if (callback != null) {
                callback.onItemInfo(OperationStatus.SUCCESS, purchaseResponse);
            }
        }
    }

    @Override
    public final void onSuccess(ServiceRequest request, ServiceCall service, JSONObject response, int responseCode) {

        if (service.equals(ServiceCall.LivePurchase)) {
            final ObjectMapper mapper = new ObjectMapper();
            // Lets a single JSON value be read where the response model expects an array.
            mapper.configure(com.fasterxml.jackson.databind.DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            try {
                LivePurchaseResponse purchase = mapper.readValue(response.toString(), LivePurchaseResponse.class);

                // correct the mediaUrl
                if (purchase.getPurchase().getMediaUrl() != null) {
                    // Trims, removes every space, then appends /manifest unless it is already
                    // there; for example " a/b c " becomes "a/bc/manifest", while "a/manifest"
                    // stays as it is.
                    String mediaUrl = purchase.getPurchase().getMediaUrl().trim().replace(" ", "");
                    if (!mediaUrl.endsWith("/manifest")) {
                        mediaUrl += "/manifest";
                    }
                    purchase.getPurchase().setMediaUrl(mediaUrl);
                }
                // The secondary URL gets the same normalization; a null URL is left untouched.
                if (purchase.getPurchase().getSecondaryMediaUrl() != null) {
                    String mediaUrl = purchase.getPurchase().getSecondaryMediaUrl().trim().replace(" ", "");

                    if (!mediaUrl.endsWith("/manifest")) {
                        mediaUrl += "/manifest";
                    }
                    purchase.getPurchase().setSecondaryMediaUrl(mediaUrl);
                }

                notifyResult(OperationStatus.SUCCESS, purchase);
            } catch (JsonParseException e) {
                AppLog.logError(TAG, e.getMessage());
            } catch (JsonMappingException e) {
                AppLog.logError(TAG, e.getMessage());
            } catch (IOException e) {
                AppLog.logError(TAG, e.getMessage());
            }
        }
    }

    @Override
    public final void onError(ServiceCall service, com.android.volley.VolleyError error) {
        // Errors from other call types are ignored.
        if (service.equals(ServiceCall.LivePurchase)) {
            notifyResult(OperationStatus.ERROR, null);
        }
    }

    @Override
    public final void setContentId(final String contentId) {
        // Must be called before requestPurchase, since the content id is copied into the request
        // only at send time.
        this.contentId = contentId;
    }
}
