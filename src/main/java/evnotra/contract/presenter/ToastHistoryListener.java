/*
 * Binds a ToastHistoryListView and declares a no-argument refresh.
 */
package evnotra.contract.presenter;

import evnotra.contract.view.ToastHistoryListView;

public interface ToastHistoryListener {
    void setView(ToastHistoryListView view);
    void refresh();
}
