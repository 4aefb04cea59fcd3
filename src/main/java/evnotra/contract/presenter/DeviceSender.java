/*
 * Binds a ListItemView and holds one DeviceEntry. sendPlayToDevice takes its target device as an
 * argument, so any device can be passed, not only the held one.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DeviceEntry;
import evnotra.contract.view.ListItemView;

/**
 * Sends the selected content to a device row's device.
 */
public interface DeviceSender {
    void setView(ListItemView view);
    void setDevice(DeviceEntry device);
    DeviceEntry getDevice();
    void sendPlayToDevice(DeviceEntry device, ContentItem2 item);
}
