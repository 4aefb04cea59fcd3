/*
 * Reports advertisement tracking events. report builds an AdvertisementTracking record from the
 * event type label, the ad position label and the current time. It sends the record to the given
 * path through ApiRequests, with this object as the response callback. Responses are only logged.
 */
package evnotra.service.player;

import com.android.volley.VolleyError;

import evnotra.common.AppLog;
import evnotra.common.enums.AdPosition;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.common.enums.TrackingEventType;
import evnotra.contract.config.AdTrackingReporter;
import evnotra.contract.model.TrackingEventSink;
import evnotra.model.entity.AdvertisementTracking;
import evnotra.service.adobe.ApiRequests;
import evnotra.service.callback.JsonCallback;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Construct advertisement tracking request and listen to reqponse.
 * 
 */
public class AdvertisementTracker implements AdTrackingReporter, JsonCallback {
	
	private final String TAG = AdvertisementTracker.class.getName();

	@Override
	public final void report(final String path, final AdPosition pos, final TrackingEventType eventType) {
		// A null or empty path is logged, and no request is sent.
		if(path == null || path.equals("")) {
			AppLog.logError(TAG, "AdvertisementTracking url null");
			return;
		}
			TrackingEventSink data = new AdvertisementTracking();
            data.setTrackingEvent(eventType.label);
            data.setTrackingEventPosition(pos.label);
            // Joda's DateTime.toString gives ISO-8601 with the local offset.
            data.setEventTime(DateTime.now().toString());
            ApiRequests.trackAdvertisement(path, data, this, ServiceCall.AdvertisementTracking);
	}
	
	@Override
	public final void onSuccess(ServiceRequest messageId, ServiceCall call, JSONObject result, int statusCode) {
		// Success is logged only for the AdvertisementTracking call tag, while errors are logged
		// for any call.
		if (call == ServiceCall.AdvertisementTracking) {
			AppLog.logWarning(TAG,"Advertisement Tracking success");
		}
	}

	@Override
	public final void onError(ServiceCall call, VolleyError error) {
		AppLog.logWarning(TAG, "failed to send advertisement tracking");
	}
}
