/*
 * Sends analytics events to the backend through ApiRequests. It implements the result callback
 * itself and only logs the outcome. track takes its event name from the enum's label, while
 * trackRaw takes any string. In both, the event goes into setParameter and the parameter string
 * into setType, alongside the operator id.
 */
package evnotra.service.adobe;

import com.android.volley.VolleyError;

import evnotra.common.AppLog;
import evnotra.common.enums.EventParam;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.contract.config.EventTrackingContract;
import evnotra.contract.model.ParameterSetter;
import evnotra.model.entity.EventTracking;
import evnotra.service.callback.JsonCallback;

import org.json.JSONObject;

public class EventTrackingService implements EventTrackingContract, JsonCallback{

    private final String TAG = EventTrackingService.class.getName();

    private static EventTrackingService instance = null;


    private EventTrackingService() {

    }

    /**
     * First call creates the instance; later calls return it.
     */
    public static EventTrackingService getInstance(){
        if (instance == null) {
            instance = new EventTrackingService();
        }

        return instance;
    }

    @Override
    public void track(EventParam event, String parameter, String operatorId){
        // A fresh EventTracking is built for each call, so no state is shared between events.
        ParameterSetter params = new EventTracking();
        params.setOperatorId(operatorId);
        params.setType(parameter);
        params.setParameter(event.label);

        ApiRequests.trackEvent(params, this, ServiceCall.EventTracking);
    }

    @Override
    public void trackRaw(String event, String parameter, String operatorId){
        ParameterSetter params = new EventTracking();
        params.setOperatorId(operatorId);
        params.setType(parameter);
        params.setParameter(event);

        ApiRequests.trackEvent(params, this, ServiceCall.EventTracking);
    }

    @Override
    public void onError(ServiceCall requestType, VolleyError error) {
        // A failed send is only logged, and the event is not retried.
        AppLog.logWarning(TAG, "failed to send event tracking");
    }

    @Override
    public void onSuccess(ServiceRequest apiRequest, ServiceCall serviceCall, JSONObject response, int requestId) {
        // Only EventTracking responses are logged; other call types are ignored.
        if (serviceCall == ServiceCall.EventTracking) {
            AppLog.logWarning(TAG, "EventTracking success");
        }
    }

}
