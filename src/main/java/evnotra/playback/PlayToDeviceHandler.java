/*
 * Sends a play-to-device push. It builds a message from the current session id to the target
 * device id carrying the media id, and hands it to a new PushManager. The device and view fields
 * are only stored and returned.
 */
package evnotra.playback;

import evnotra.common.enums.MessageType;
import evnotra.contract.config.PushService;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DeviceEntry;
import evnotra.contract.presenter.PlayToDevicePresenter;
import evnotra.contract.view.PlayToDeviceView;
import evnotra.model.push.entity.PlayToDeviceMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.PushManager;

public final class PlayToDeviceHandler implements PlayToDevicePresenter
{

    private PlayToDeviceView view;
    private DeviceEntry device;

    @Override
    public DeviceEntry getDevice() {
        return device;
    }

    @Override
    public void setDevice(final DeviceEntry item) {
        device = item;
    }

    @Override
    public void setView(final PlayToDeviceView item) {
        view = item;
    }

    @Override
    public void sendPlayToDevice(final DeviceEntry item, final ContentItem2 media) {
        // A new PushManager is created for each send, and the message type is set on both the
        // payload and the manager.
        final PushService mgr = new PushManager();
        final PlayToDeviceMessage push = new PlayToDeviceMessage();
        push.setFrom(EvnoTraApplication2.getInstance().deviceSessions.currentSessionId);
        push.setMediaId(media.getId());
        // The target comes from the argument, not from the stored device.
        push.setTo(item.getId());
        push.setType(MessageType.PlayToDevice);
        mgr.setMessageType(MessageType.PlayToDevice);
        mgr.setPayload(push);
        mgr.sendPush();
    }
}
