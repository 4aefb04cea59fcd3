/*
 * An implementer exposes a secondary greenrobot EventBus and a Controller whose handle method
 * takes one RemoteControlMessage at a time.
 */
package evnotra.contract.view;

import de.greenrobot.event.EventBus;
import evnotra.model.push.entity.RemoteControlMessage;

/**
 * An activity that takes remote control commands.
 */
public interface RemoteControlController {
    EventBus getSecondaryBus();
    Controller getController();

    /**
     * Handles one remote control command.
     */
    interface Controller {
        void handle(RemoteControlMessage message);
    }
}
