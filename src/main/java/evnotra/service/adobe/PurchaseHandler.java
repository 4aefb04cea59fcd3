/*
 * Handles the server's reply to a purchase call and reports it to the listener held in callback.
 * The caller fills the public fields directly, and only responses tagged ServiceCall.Purchase are
 * acted on. A successful reply has its three media URLs normalized, is tracked as a video play
 * using item, and reaches the listener as SUCCESS. A reply marked unsuccessful, or a network
 * error, reaches it as ERROR.
 */
package evnotra.service.adobe;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppLog;
import evnotra.common.enums.OperationStatus;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ItemDataListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.PurchaseResult;
import evnotra.model.entity.PurchaseResponse;
import evnotra.service.callback.JsonCallback;
import evnotra.service.dialog.ServiceFactory;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Purchases handler.
 */
public class PurchaseHandler implements JsonCallback {

    /**
     * Tag for debugging
     */
    protected static final String TAG = PurchaseHandler.class.getName();
    /**
     * reason of action
     */
    public String reason = "";
    /**
     * Content id
     */
    public String contentId;
    /**
     * Item to purchase
     */
    public ContentItem2 item;
    /**
     * Sesion Service
     */
    public UserSession session;
    /**
     * Item Data Callback
     */
    public ItemDataListener callback;
    /**
     * Notification service for error
     */
    private DialogSender notificationService;


    /**
     * Purchase handler default constructor, which initializes the notification service
     */
    public PurchaseHandler() {
        // initialize notification service
        notificationService = ServiceFactory.getNotificationService();
    }

    /**
     * Notify callback
     *
     * @param status         opertaion status
     * @param purchaseResult result of purchase operation
     */
    private void notifyCallback(OperationStatus status, PurchaseResult purchaseResult) {
        // No callback means results are dropped; nothing else is notified.
        if (callback != null) {
            callback.onItemData(status, purchaseResult);
        }
    }

    @Override
    public final void onSuccess(ServiceRequest request, ServiceCall service, JSONObject response, int responseCode) {

        // Responses for other call types are ignored, so only requests tagged Purchase reach the
        // listener.
        if (service.equals(ServiceCall.Purchase)) {
            final ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            try {
                // A single JSON value is accepted where the model expects an array.
                PurchaseResponse purchase = mapper.readValue(response.toString(), PurchaseResponse.class);
                // The server's own success flag decides the outcome; a reply that arrives here
                // with isSuccess false is still reported as ERROR.
                if (purchase.isSuccess()) {

                    // correct the mediaUrl
                    if (purchase.getPurchase().getMediaUrl() != null) {
                        // Trims, strips every space and appends /manifest if it is missing; for
                        // example " x/y z" becomes "x/yz/manifest".
                        String mediaUrl = purchase.getPurchase().getMediaUrl().trim().replace(" ", "");
                        if (!mediaUrl.endsWith("/manifest")) {
                            mediaUrl += "/manifest";
                        }
                        purchase.getPurchase().setMediaUrl(mediaUrl);
                    }
                    if (purchase.getPurchase().getSecondaryMediaUrl() != null) {
                        String mediaUrl = purchase.getPurchase().getSecondaryMediaUrl().trim().replace(" ", "");

                        if (!mediaUrl.endsWith("/manifest")) {
                            mediaUrl += "/manifest";
                        }
                        purchase.getPurchase().setSecondaryMediaUrl(mediaUrl);
                    }
                    // The high-resolution URL gets the same treatment as the primary and secondary
                    // ones; null URLs are left as they are.
                    if (purchase.getPurchase().getHighResolutionMediaUrl() != null) {
                        String mediaUrl = purchase.getPurchase().getHighResolutionMediaUrl().trim().replace(" ", "");

                        if (!mediaUrl.endsWith("/manifest")) {
                            mediaUrl += "/manifest";
                        }
                        purchase.getPurchase().setHighResolutionMediaUrl(mediaUrl);
                    }

                    AdobeTrackingService.getInstance();
                    // Tracking reads the item field, so item must be set before the reply arrives;
                    // the source label is fixed.
                    AdobeTrackingService.trackPlayVideo("browseList", this.item);

                    notifyCallback(OperationStatus.SUCCESS, purchase);
                } else {
                    // Logs the reason field, which stays empty unless the caller sets it, and
                    // still passes the parsed reply to the listener.
                    AppLog.logError("Invalid Purchase", this.reason);
                    notifyCallback(OperationStatus.ERROR, purchase);
                }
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
        if (service.equals(ServiceCall.Purchase)) {
            // Network errors carry no reply, so the listener receives null as the result.
            notifyCallback(OperationStatus.ERROR, null);
        }
    }
}
