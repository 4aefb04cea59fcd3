/*
 * Adds a success path to ErrorCallback, delivering the request id, the call, the JSON result and
 * an int.
 */
package evnotra.service.callback;

import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;

import org.json.JSONObject;

/**
 * Service response callback interface.
 *
 */
public interface JsonCallback extends ErrorCallback {
    void onSuccess(ServiceRequest servicerequest, ServiceCall servicecall, JSONObject jsonobject, int i);
}
