/*
 * Keeps a downloads view in step with the download manager. Attaching the first view registers
 * this object as both dismiss and refresh listener, pushes the current downloadable items at once,
 * and schedules refreshTask 500 ms later on the application's handler. Each run of the task calls
 * refreshExpiredItems, pushes the list again and reposts itself 60 seconds later, for as long as a
 * view is attached. detachView unregisters both listeners, removes pending runs and clears the
 * view.
 */
package evnotra.detail;

import evnotra.contract.config.ConnectivityChecker;
import evnotra.contract.listener.DismissListener;
import evnotra.contract.listener.RefreshListener;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.presenter.PinPresenter;
import evnotra.contract.view.DownloadsView;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.download.DownloadManager;

import java.util.ArrayList;

public final class PollingPresenter implements DismissListener, RefreshListener, PinPresenter {

    ConnectivityChecker contentService = DownloadManager.getInstance();
    DownloadsView view;
    // refreshes the list every minute while a view is attached
    final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The null check ends the loop: after detachView clears the view, a run that is
            // already dequeued does nothing and posts no follow-up.
            if (view != null) {
                contentService.refreshExpiredItems();
                refreshView();
                EvnoTraApplication2.getInstance().handler.postDelayed(refreshTask, 60000L);
            }
        }
    };

    @Override
    public void attachView(DownloadsView view) {
        // A second attach while a view is held is ignored, so the listeners and the task are
        // registered only once. To switch views, call detachView first.
        if (this.view == null) {
            this.view = view;
            this.contentService.addListener(this);
            this.contentService.addStatusListener(this);
            refreshView();
            EvnoTraApplication2.getInstance().handler.postDelayed(this.refreshTask, 500L);
        }
    }

    @Override
    public void detachView() {
        this.contentService.removeListener(this);
        this.contentService.removeStatusListener(this);
        // Pending runs are removed here, so no refresh fires after detach.
        EvnoTraApplication2.getInstance().handler.removeCallbacks(this.refreshTask);
        this.view = null;
    }

    @Override
    public void onRefreshed() {
        refreshView();
    }

    void refreshView() {
        if (view != null) {
            // Reads the list fresh from the download manager on every refresh rather than caching
            // it.
            ArrayList<DownloadItem2> items = contentService.getDownloadableItems();
            view.setDownloads(items);
        }
    }

    @Override
    public void onDismiss() {
        if (view != null) {
            view.refresh();
        }
    }
}
