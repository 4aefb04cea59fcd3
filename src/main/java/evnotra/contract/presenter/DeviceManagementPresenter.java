package evnotra.contract.presenter;

import evnotra.contract.model.DeviceManagementResult;
import evnotra.contract.model.DeviceRecord;
import evnotra.contract.view.DeviceManagementView;

/**
 * Device management presenter; the serial and the device record are set separately.
 */
public interface DeviceManagementPresenter {
    void loadDevices();
    void setSerial(String serial);
    void setDevice(DeviceRecord record);
    /**
     * Refreshes the data; getResult exposes the outcome as a DeviceManagementResult.
     */
    void refresh();
    DeviceManagementResult getResult();
    DeviceRecord getDevice();
    void attachView(DeviceManagementView view);
    String getSerial();
}
