/*
 * Minimal application for Robolectric presenter tests. onCreate fills the static and inherited
 * fields the presenters read with fresh objects, and it does not call the superclass's onCreate.
 */
package evnotra.account;

import android.os.Handler;

import evnotra.common.AppContext;
import evnotra.service.DeviceSessionState;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.PlaybackSession;
import evnotra.service.database.DatabaseManager;

/**
 * Test application: sets the application instance and the state the presenters read, without the
 * start-up work of EvnoTraApplication2 (configuration decoding, crash reporter, migrations).
 */
public class PresenterTestApp extends EvnoTraApplication2 {
    @Override
    public void onCreate() {
        instance = this;
        AppContext.init(this);
        DatabaseManager.instance = new DatabaseManager(this);
        stateHolder = new PlaybackSession();
        deviceSessions = new DeviceSessionState();
        handler = new Handler();
        // cache and secondaryCache are two separate event buses, so posts to one never reach the
        // other.
        cache = new de.greenrobot.event.EventBus();
        secondaryCache = new de.greenrobot.event.EventBus();
    }
}
