/*
 * Vertical layout that acts as the view of a ToastQueue. Each constructor binds the queue to this
 * container. The queue then calls showToast and removeToastView to add and remove toast views, and
 * dismissWithState to pass a chosen action on to the listener. setBlocking lets the queue make the
 * container swallow touches, and createToastView is the factory the queue uses to build each
 * toast.
 */
package evnotra.view.toast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import evnotra.common.AppContext;
import evnotra.common.enums.ConnectivityState;
import evnotra.contract.listener.StateListener;
import evnotra.contract.presenter.ToastQueuePresenter;
import evnotra.contract.view.ToastQueueView;
import evnotra.contract.view.ToastView;
import evnotra.notify.queue.ToastQueue;

/**
 * Column of the live toasts of a screen. Its queue decides which toasts show and for how long; an
 * action chosen on a toast reaches the listener with the toast's connectivity state.
 */
public class ToastContainerView extends LinearLayout implements ToastQueueView {

    /**
     * Created with the view and bound to it in init, so the queue lives as long as this container.
     */
    private final ToastQueuePresenter toastContainerVM = new ToastQueue();
    private StateListener toastListener;
    private boolean blocking;

    public ToastContainerView(Context context) {
        super(context);
        init();
    }

    public ToastContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        toastContainerVM.setView(this);
    }

    /**
     * The queue that shows this container's toasts.
     */
    public ToastQueuePresenter getToastContainerVM() {
        return toastContainerVM;
    }

    /**
     * Receives the actions chosen on the toasts: the toast's state and true for the first action,
     * false for the second.
     */
    public void setToastListener(StateListener toastListener) {
        this.toastListener = toastListener;
    }

    @Override
    public void showToast(ToastView toast) {
        addView(toast.getView());
        // Adding a toast also makes the container visible; removing one does not hide it again.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void removeToastView(ToastView toast) {
        removeView(toast.getView());
    }

    @Override
    public void dismissWithState(ConnectivityState state, boolean animate) {
        if (toastListener != null) {
            // With no listener set, the state and the chosen action are dropped.
            toastListener.onConnectivityChanged(state, animate);
        }
    }

    /**
     * While blocking, touches that reach the container are kept from the views below it.
     */
    @Override
    public void setBlocking(boolean block) {
        blocking = block;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch, so while blocking it is handled here and not passed
        // on; otherwise the LinearLayout default decides.
        return blocking || super.onTouchEvent(event);
    }

    @Override
    public ToastView createToastView(AppContext context) {
        return new evnotra.view.toast.ToastView(context);
    }
}
