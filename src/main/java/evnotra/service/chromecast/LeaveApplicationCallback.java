/*
 * Receives the result of the leave request that disconnectDevice sends before it disconnects the
 * client. A failure reaches onLeaveFailed, which only calls onApplicationError, because
 * disconnectDevice has already cleared the client, device and session by then.
 */
package evnotra.service.chromecast;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import evnotra.service.chromecast.util.CastLog;

final class LeaveApplicationCallback
  implements ResultCallback
{
  final BaseCastManager manager;

  LeaveApplicationCallback(BaseCastManager manager) {
    this.manager = manager;
  }
  
  /**
   * Only a failed leave is reported to the manager; success is just logged.
   */
  @Override
  public final void onResult(Result res) {
    Status status = (Status)res;
    if (!status.a()) {
      CastLog.logInfo(BaseCastManager.TAG, "leaveApplication -> onResult: leaving application failed");
      manager.onLeaveFailed();
    } else {
      CastLog.logInfo(BaseCastManager.TAG, "leaveApplication -> onResult Left application successfully");
    }
  }
}
