package evnotra.contract.presenter;

import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.ToastQueueView;
import java.util.List;

public interface ToastQueuePresenter {
    void setView(ToastQueueView view);
    void enqueue(ProgramSchedule item);
    void dismiss(ToastViewModel item, boolean animate);
    void onDismiss(ToastViewModel item);
    void setBlocking(boolean block);
    List<ToastViewModel> getItems();
}
