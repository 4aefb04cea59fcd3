/*
 * Receives the result of the launch request that BaseCastManager.onConnected sends when no saved
 * session is being rejoined. The check on the result chooses between onSessionStarted, given the
 * result's value as the session id, and onLaunchFailed, which resets state to INACTIVE and forgets
 * the saved session id.
 */
package evnotra.service.chromecast;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import evnotra.service.chromecast.util.CastLog;

final class LaunchApplicationCallback
  implements ResultCallback
{
  final BaseCastManager manager;

  LaunchApplicationCallback(BaseCastManager manager) {
    this.manager = manager;
  }
  
  /**
   * Handles the launch result: success starts a session with the result, failure reports a launch
   * failure.
   */
  @Override
  public final void onResult(Result res) {
    com.google.android.gms.cast.b_2 res2 = (com.google.android.gms.cast.b_2)res;
    if (res2.b().a()) {
      CastLog.logInfo(BaseCastManager.TAG, "launchApplication() -> success result");
      manager.onSessionStarted(res2.a());
    } else {
      CastLog.logInfo(BaseCastManager.TAG, "launchApplication() -> failure result");
      manager.onLaunchFailed();
    }
  }
}
