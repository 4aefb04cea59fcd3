/*
 * Mirrors DeviceSender for a PlayToDeviceView. It holds one DeviceEntry, yet sendPlayToDevice
 * takes its target device as an argument.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DeviceEntry;
import evnotra.contract.view.PlayToDeviceView;

public interface PlayToDevicePresenter {
    void setView(PlayToDeviceView view);
    DeviceEntry getDevice();
    void setDevice(DeviceEntry device);
    void sendPlayToDevice(DeviceEntry device, ContentItem2 media);
}
