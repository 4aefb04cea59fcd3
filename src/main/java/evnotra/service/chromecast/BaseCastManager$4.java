package evnotra.service.chromecast;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import evnotra.service.chromecast.util.CastLog;

final class BaseCastManager$4
  implements ResultCallback
{
  final BaseCastManager manager;

  BaseCastManager$4(BaseCastManager manager) {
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
      // The status code is read but not passed on.
      int statusCode = status.g;
      manager.onLeaveFailed();
    } else {
      CastLog.logInfo(BaseCastManager.TAG, "leaveApplication -> onResult Left application successfully");
    }
  }
}
