package evnotra.contract.presenter;

import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.ToastView;

/**
 * Single toast model; dismiss removes it, and it refers back to the ToastQueuePresenter that shows it.
 */
public interface ToastViewModel {
    ToastView getView();
    ProgramSchedule getSchedule();
    String getMessage();
    void dismiss();
    void setSchedule(ProgramSchedule schedule);
    void dismissAnimated(boolean animate);
    void setView(ToastView vw);
    void setListener(ToastQueuePresenter listener);
}
