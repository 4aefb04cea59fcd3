/*
 * Takes ProgramSchedule items in through enqueue but hands ToastViewModel entries out through
 * getItems, dismiss and onDismiss. setBlocking sets a flag whose effect lies in the
 * implementation.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.ToastQueueView;
import java.util.List;

/**
 * Queue of a screen's toasts; it is the dialog model the app's message sender passes messages to.
 */
public interface ToastQueuePresenter extends DialogModel {
    void setView(ToastQueueView view);
    void enqueue(ProgramSchedule item);
    void dismiss(ToastViewModel item, boolean animate);
    void onDismiss(ToastViewModel item);
    void setBlocking(boolean block);
    List<ToastViewModel> getItems();
}
