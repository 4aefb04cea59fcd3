/*
 * Receives the result of the join request that BaseCastManager.onConnected sends while a saved
 * session is being reconnected. The check on the result chooses between onSessionStarted, given
 * the result's value as the session id, and onLaunchFailed, which also drops the saved session id
 * and ends the reconnection.
 */
package evnotra.service.chromecast;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import evnotra.service.chromecast.util.CastLog;

final class JoinApplicationCallback
  implements ResultCallback
{
  final BaseCastManager manager;

  JoinApplicationCallback(BaseCastManager manager) {
    this.manager = manager;
  }
  
  /**
   * Handles the join result: success starts a session with the result, failure reports a launch
   * failure.
   */
  @Override
  public final void onResult(Result res) {
    com.google.android.gms.cast.b_2 res2 = (com.google.android.gms.cast.b_2)res;
    if (res2.b().a()) {
      CastLog.logInfo(BaseCastManager.TAG, "joinApplication() -> success");
      manager.onSessionStarted(res2.a());
    } else {
      CastLog.logInfo(BaseCastManager.TAG, "joinApplication() -> failure");
      manager.onLaunchFailed();
    }
  }
}
