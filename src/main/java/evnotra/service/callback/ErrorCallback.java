/*
 * Receives a failed service call together with the Volley error that ended it.
 */
package evnotra.service.callback;

import com.android.volley.VolleyError;

import evnotra.common.enums.ServiceCall;

/**
 * Service error callback interface.
 *
 */
public interface ErrorCallback {
    void onError(ServiceCall servicecall, VolleyError volleyerror);
}
