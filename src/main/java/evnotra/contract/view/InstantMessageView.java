/*
 * Lifecycle calls prepare, refresh and dismiss, plus setters for the device type and a load
 * listener.
 */
package evnotra.contract.view;

import evnotra.common.enums.DeviceType;
import evnotra.contract.listener.LoadListener;

/**
 * The instant message panel.
 */
public interface InstantMessageView {
    void prepare();
    void refresh();
    void dismiss();
    void setDeviceType(DeviceType deviceType);
    void setListener(LoadListener listener);
}
