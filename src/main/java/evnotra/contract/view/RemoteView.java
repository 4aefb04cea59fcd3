/*
 * Compared with InstantMessageView it offers only refresh, the device type and a load listener
 * setter.
 */
package evnotra.contract.view;

import evnotra.common.enums.DeviceType;
import evnotra.contract.listener.LoadListener;

/**
 * The instant message panel as the tablet layout drives it.
 */
public interface RemoteView {
    void refresh();
    void setDeviceType(DeviceType deviceType);
    void setContractListener(LoadListener listener);
}
