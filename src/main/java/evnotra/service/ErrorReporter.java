/*
 * Every report ends in send, which always logs the message with its source. Only when AuthManager
 * yields a customer with debug mode on does send build one DebugItem, wrap it in a DebugItems list
 * and post it with the customer's id through ApiRequests. A failing customer lookup or no customer
 * stops after the log line.
 */
package evnotra.service;

import android.os.Build;

import evnotra.common.AppLog;
import evnotra.contract.model.Customer2;
import evnotra.model.entity.DebugItem;
import evnotra.model.entity.DebugItems;
import evnotra.service.adobe.ApiRequests;
import evnotra.service.adobe.AuthManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Reports errors of the services: each one is logged, and for a signed-in customer whose debug
 * mode is on it is also sent to the debug endpoint as a log item with the date, the device and
 * the place where it happened.
 */
public final class ErrorReporter {

    private static final String TAG = ErrorReporter.class.getName();

    private ErrorReporter() {
    }

    /** A failed request; source names the request path. */
    public static void report(String message, String source) {
        send(message, source);
    }

    /** An error answer of the service. */
    public static void reportError(String message, String source) {
        send(message, source);
    }

    /** A service call that failed with the given status. */
    public static void reportServiceError(String message, String source) {
        send(message, source);
    }

    /** An exception; message may be null, then the exception's own text is sent. */
    public static void reportException(Throwable error, String message, String source) {
        // String.valueOf gives the throwable's toString, or the text null when error is null as
        // well.
        String text = message != null ? message : String.valueOf(error);
        // The throwable is logged here, and send logs the same text once more without it.
        AppLog.logErrorWithCause(TAG, source + ": " + text, error);
        send(text, source);
    }

    /** A player error with its code, for the media at the url. */
    public static void reportPlayerError(String url, String message, int code) {
        // Code 404, message Not found and url u give "[404] Not found (u)", sent with source
        // player.
        send("[" + code + "] " + message + " (" + url + ")", "player");
    }

    private static void send(String message, String source) {
        AppLog.logError(TAG, source + ": " + message);
        Customer2 customer;
        try {
            customer = AuthManager.getInstance().getCustomer();
        } catch (Exception e) {
            // Any exception while fetching the customer ends the report after logging.
            return;
        }
        if (customer == null || !customer.isDebugMode()) {
            return;
        }
        DebugItem item = new DebugItem();
        // The date is the current time in the ISO text form of Joda's DateTime.
        item.setCurrentDate(new DateTime().toString());
        item.setDeviceInfo(Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
        item.setMessage(message);
        item.setSource(source);
        List<DebugItem> list = new ArrayList<DebugItem>();
        list.add(item);
        DebugItems items = new DebugItems();
        items.setItems(list);
        // Individualization is added only when the customer has a device for that key.
        if (customer.getDevice("x") != null) {
            items.setIndividualization(customer.getDevice("x").getIndividualization());
        }
        ApiRequests.sendDebugItems(items, customer.getId());
    }
}
