/*
 * Turns download progress messages into one overall percentage for SplashActivity, giving each
 * pack an equal share of 100 based on the ExternalResources counters.
 */
package evnotra.view.activity;

import android.os.Handler;
import android.os.Message;

import evnotra.service.drawable.ExternalResources;

final class DownloadProgressHandler extends Handler {
    final SplashActivity splashActivity;

    DownloadProgressHandler(SplashActivity this$02) {
        this.splashActivity = this$02;
    }

    DownloadProgressHandler(SplashActivity this$02, byte b) {
        this(this$02);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 6:
                float partsCount = 100.0f / ExternalResources.getInstance().totalBytes;
                float completed = ExternalResources.getInstance().progressPercent * partsCount;
                // arg2 over arg1 is the done fraction of the current pack: with totalBytes 2,
                // progressPercent 1, arg2 500 and arg1 1000 this gives 50 * 0.5 + 50 = 75.
                int percent = (int) (partsCount * message.arg2 / message.arg1 + completed);
                this.splashActivity.showDownloadProgress(percent);
                return;
            default:
                return;
        }
    }
}
