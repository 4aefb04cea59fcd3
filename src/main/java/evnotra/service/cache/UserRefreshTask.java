/*
 * Sends a push through PushManager on the executor. With RetryCallbackAdapter its result is
 * ignored, and retryable failures rerun it with backoff.
 */
package evnotra.service.cache;

import evnotra.service.adobe.PushManager;

public final class UserRefreshTask extends RetryTask {
    public UserRefreshTask() {
        super(new RetryCallbackAdapter());
    }
    @Override
    public final Object call() {
        PushManager pm=new PushManager();
        pm.sendPush();
        return null;
    }
}
