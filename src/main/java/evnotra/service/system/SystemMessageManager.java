/*
 * A single instance, created lazily under the class lock. Its public listener field is the only
 * state; callers set and clear it directly, with no lock around it.
 */
package evnotra.service.system;

import evnotra.service.callback.ResultCallback;

/**
 * Holds the screen that shows system messages arriving by push: the activity that has a system
 * message container sets itself as {@link #listener}, and PushManager hands each message to it.
 */
public final class SystemMessageManager {

    private static SystemMessageManager instance;

    /** Receives the system messages; null while no screen can show them. */
    public ResultCallback listener;

    private SystemMessageManager() {
    }

    public static synchronized SystemMessageManager getInstance() {
        if (instance == null) {
            instance = new SystemMessageManager();
        }
        return instance;
    }
}
