/*
 * Sends analytics events through Google Play services. getInstance sets up the static tracker
 * once, using the tracking code from ConfigurationService. sendEvent and sendEventWithValue are
 * static and send only when that tracker exists, so they have no effect until getInstance has
 * succeeded.
 */
package evnotra.service.adobe;

import android.util.Log;

import evnotra.common.AppContext;
import evnotra.contract.config.ContentType;

public final class GoogleTrackingService implements ContentType {

    private static GoogleTrackingService instance = null;

    /**
     * Package-visible and static, and null until getInstance sets it up without error.
     */
    static com.google.android.gms.b.f tracker = null;
    private static com.google.android.gms.b.a_2 analytics = null;


    public static GoogleTrackingService getInstance() {
        if (instance == null) {
            instance = new GoogleTrackingService();

            try {
                // If any step here throws, the exception is only printed and tracker may stay
                // null. Because instance is already set, later calls never retry the setup.
                analytics = com.google.android.gms.b.a_2.a(AppContext.getContext());
                tracker = analytics.a(ConfigurationService.getInstance().settings.getGoogleTrackCode());
                tracker.a(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return instance;
    }

    private GoogleTrackingService() {
    }

    public static void sendEvent(String category, String action, String label) {
        // Every call is logged, even when nothing is sent.
        Log.i("GTrackingService", "category : " + category + " | action : " + action
                + " | label : " + label);

        if (tracker != null) {
            tracker.send(new com.google.android.gms.b.c().a(category).b(action)
                    .c(label).a());
        } else
            Log.i("GTrackingService", "sendEvent(category, action, label): tracker is null");
    }

    public static void sendEventWithValue(String category, String action, String label, Long value) {
        if (tracker != null) {
            // This local variable shadows the static field and holds the same reference.
            com.google.android.gms.b.f tracker = GoogleTrackingService.tracker;

            com.google.android.gms.b.c builder = new com.google.android.gms.b.c().a(category).b(action).c(label);

            // The value becomes a decimal string under the key "&ev". A null value throws
            // NullPointerException when it is unboxed.
            builder.a("&ev", Long.toString(value));

            tracker.send(builder.a());

        } else
            Log.i("GTrackingService", "sendEvent(category, action, label, value): tracker is null");

    }

}
