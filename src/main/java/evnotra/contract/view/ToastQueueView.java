/*
 * Shows and removes toast views, creates them from a context, dismisses by connectivity state with
 * optional animation, and switches blocking on or off.
 */
package evnotra.contract.view;

import evnotra.common.AppContext;
import evnotra.common.enums.ConnectivityState;

public interface ToastQueueView {
    void showToast(ToastView toast);
    void removeToastView(ToastView toast);
    void dismissWithState(ConnectivityState state, boolean animate);
    void setBlocking(boolean block);
    ToastView createToastView(AppContext context);
}
