/*
 * Declares the personalization manager's session calls. The retrieve methods take no arguments and
 * return nothing, and they sit beside getters for the server time, the personalization images and
 * the device info. Listeners are registered through a CountListener set, add or remove.
 */
package evnotra.contract.config;

import evnotra.contract.listener.CountListener;
import evnotra.contract.model.DeviceManagementResult;
import evnotra.contract.model.DeviceRecordList;
import evnotra.contract.model.ImageEntryList;
import org.joda.time.DateTime;

/**
 * Session data kept by the personalization manager: server time, personalization, devices, playback position.
 */
public interface SessionContract {
    /**
     * Both a single-slot setter and add/remove registration exist for the same listener type.
     */
    void setListener(CountListener listener);
    void addListener(CountListener listener);
    void removeListener(CountListener listener);
    void addPersonalization(ImageEntryList selectedImages);
    void retrievePersonalization();
    ImageEntryList getPersonalization();
    void retrieveServerTime();
    DateTime getServerTime();
    /**
     * The offset is a boxed Long, so it can be null, unlike a primitive long.
     */
    Long getTimeOffset();
    void retrieveDeviceInformation();
    DeviceManagementResult getDeviceInfo();
    void updateDevice(DeviceRecordList record);
    void retrieveParentalAccess();
    void retrieveParentalForgotPassword();
}
