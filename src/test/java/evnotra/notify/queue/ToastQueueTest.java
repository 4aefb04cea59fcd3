/*
 * Drives ToastQueue and ToastHistoryPresenter on Robolectric's main looper with a QueueView that
 * records what is on screen. Enqueued items are shown up to five at a time and removed after
 * Timeouts.timeout, and waiting items take the freed places. Of a connectivity check item and an
 * online item enqueued together, only one stays. The history presenter is never handed the queue,
 * yet it lists the toasts that queue showed, newest first, so the history it reads is kept in
 * state shared beyond a single presenter.
 */
package evnotra.notify.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import evnotra.common.AppContext;
import evnotra.common.enums.ConnectivityState;
import evnotra.common.enums.Timeouts;
import evnotra.contract.presenter.ToastHistoryViewModel;
import evnotra.contract.presenter.ToastViewModel;
import evnotra.contract.view.ToastHistoryListView;
import evnotra.contract.view.ToastHistoryView;
import evnotra.contract.view.ToastQueueView;
import evnotra.contract.view.ToastView;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastQueueTest {

    /**
     * showToast adds to the list and removeToastView removes from it, so the list size is always
     * the number of toasts currently on screen.
     */
    static final class QueueView extends LinearLayout implements ToastQueueView {
        final List<ToastView> shown = new ArrayList<ToastView>();

        QueueView(Context context) { super(context); }

        public void showToast(ToastView toast) { shown.add(toast); }
        public void removeToastView(ToastView toast) { shown.remove(toast); }
        public void dismissWithState(ConnectivityState state, boolean animate) { }
        public void setBlocking(boolean block) { }

        /**
         * Each toast view only keeps the view model the queue sets on it and has no Android view
         * behind it.
         */
        public ToastView createToastView(AppContext context) {
            return new ToastView() {
                ToastViewModel model;
                public ToastViewModel getToastVM() { return model; }
                public View getView() { return null; }
                public void setToastVM(ToastViewModel toastViewModel) { model = toastViewModel; }
            };
        }
    }

    /**
     * Wraps a StatusMessage carrying the given connectivity state in a DownloadItem2 through
     * update. The other arguments are fixed, so two items differ only in state and identity.
     */
    private static DownloadItem2 toast(ConnectivityState state) {
        StatusMessage owner = new StatusMessage();
        owner.setDescriptor(state, "");
        DownloadItem2 item = new DownloadItem2();
        item.update("", owner, new Date(), new Date(), 0, "id");
        return item;
    }

    @Test
    public void showsAtMostFiveExpiresThemAndDropsSecondConnectivityToast() {
        ToastQueue queue = new ToastQueue();
        QueueView view = new QueueView(RuntimeEnvironment.getApplication());
        queue.setView(view);

        for (int i = 0; i < 7; i++) {
            queue.enqueue(toast(ConnectivityState.NOTHING));
        }
        // The looper is run before counting. Of seven items five are on screen, which is the cap,
        // and two wait.
        ShadowLooper.idleMainLooper();
        assertEquals(5, view.shown.size());

        // After one timeout the first five are gone and the two waiting items take their place: 7
        // - 5 = 2.
        ShadowLooper.idleMainLooper(Timeouts.timeout, TimeUnit.MILLISECONDS);
        assertEquals(2, view.shown.size());
        // A second timeout expires those two as well, leaving nothing on screen.
        ShadowLooper.idleMainLooper(Timeouts.timeout, TimeUnit.MILLISECONDS);
        assertEquals(0, view.shown.size());

        queue.enqueue(toast(ConnectivityState.CONNECTIVITY_CHECK));
        queue.enqueue(toast(ConnectivityState.CONNECTIVITY_ONLINE));
        ShadowLooper.idleMainLooper(Timeouts.timeout, TimeUnit.MILLISECONDS);
        // One timeout after the check and online items were enqueued, only one toast is on screen
        // and the queue holds a single item.
        assertEquals(1, view.shown.size());
        assertEquals(1, queue.getItems().size());
    }
    @Test
    public void historyListsTheShownToastsNewestFirst() {
        ToastQueue queue = new ToastQueue();
        queue.setView(new QueueView(RuntimeEnvironment.getApplication()));
        DownloadItem2 first = toast(ConnectivityState.NOTHING);
        DownloadItem2 second = toast(ConnectivityState.NOTHING);
        queue.enqueue(first);
        queue.enqueue(second);

        // Each row view the presenter builds hands its view model to this list. reset empties the
        // list, so it ends up holding only the rows of the latest refresh.
        final List<ToastHistoryViewModel> rows = new ArrayList<ToastHistoryViewModel>();
        ToastHistoryPresenter presenter = new ToastHistoryPresenter();
        presenter.setView(new ToastHistoryListView() {
            public ToastHistoryView createHistoryView(Context context) {
                return new ToastHistoryView() {
                    public View getView() { return null; }
                    public void setToastHistoryVM(ToastHistoryViewModel viewModel) { rows.add(viewModel); }
                };
            }
            public void reset() { rows.clear(); }
            public void addHistoryView(ToastHistoryView toastHistoryView) { }
            public void setNoItem(boolean visible) { }
        });
        // refresh builds one row per shown toast, newest first, so second, enqueued last, becomes
        // row 0.
        presenter.refresh();
        // getSchedule returns the very DownloadItem2 that was enqueued, not a copy.
        assertSame(second, ((ToastHistoryItem) rows.get(0)).getSchedule());
        assertSame(first, ((ToastHistoryItem) rows.get(1)).getSchedule());
    }
}
