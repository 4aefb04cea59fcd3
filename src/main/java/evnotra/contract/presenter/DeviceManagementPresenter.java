package evnotra.contract.presenter;

import evnotra.contract.model.DeviceManagementResult;
import evnotra.contract.model.DeviceRecord;
import evnotra.contract.view.DeviceManagementView;

/**
 * Device management presenter: loads the customer's devices, renames or deletes the selected one.
 */
public interface DeviceManagementPresenter {
    void setView(DeviceManagementView view);
    void load();
    DeviceManagementResult getDeviceList();
    void renameDevice(String newName);
    void deleteDevice();
    DeviceRecord getDevice();
    void setDevice(DeviceRecord device);
    String getDeviceIndividualization();
}
