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
    void setListener(CountListener listener);
    void addListener(CountListener listener);
    void setCallback(CountListener listener);
    void addPersonalization(ImageEntryList selectedImages);
    void retrievePersonalization();
    void loadPersonalization();
    ImageEntryList getPersonalization();
    void saveGenres(ImageEntryList genres);
    void loadGenres();
    ImageEntryList getGenres();
    void retrieveServerTime();
    DateTime getServerTime();
    DateTime getCurrentTime();
    DateTime getStartTime();
    DateTime now();
    Long getTimeOffset();
    Long getElapsedTime();
    Long getLastPosition();
    void retrieveDeviceInformation();
    DeviceManagementResult getDeviceInfo();
    DeviceManagementResult getDevices();
    void loadDevices();
    void saveDevices(DeviceRecordList record);
    void updateDevice(DeviceRecordList record);
    void retrieveParentalAccess();
    void retrieveParentalForgotPassword();
    void refresh();
    void refreshSession();
    void start();
    void play();
    void update();
}
