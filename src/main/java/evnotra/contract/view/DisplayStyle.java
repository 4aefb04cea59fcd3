/*
 * Lets rows reach the controller host, report a picked device entry and ask the screen to show its
 * content.
 */
package evnotra.contract.view;

import evnotra.contract.model.DeviceEntry;
import evnotra.contract.presenter.RemoteControllerContract;

/**
 * The remote controller screen as its device rows and list items see it.
 */
public interface DisplayStyle {
    RemoteControllerContract getHost();
    void onDeviceSelected(DeviceEntry device);
    void showContent();
}
