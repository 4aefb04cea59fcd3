/*
 * Holds one DeviceEntry for a DeviceView; setDeviceForItem takes the entry together with a
 * ContentItem2.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DeviceEntry;
import evnotra.contract.view.DeviceView;

public interface DevicePresenter {
    DeviceEntry getDevice();
    void setDevice(DeviceEntry url);
    void setDeviceForItem(DeviceEntry url,ContentItem2 views);
    void attachView(DeviceView vw);
}
