/*
 * Keeps a list of ToastViewModel entries for a ScheduleView, adds ProgramSchedule entries, and has
 * a vibrate flag that is also passed with each added toast.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.ScheduleView;

import java.util.List;

public interface SchedulePresenter {
    List<ToastViewModel> getToasts();
    void setVibrate(boolean vibrate);
    void addToast(ToastViewModel model, boolean vibrate);
    void addProgram(ProgramSchedule program);
    void removeToast(ToastViewModel model);
    void attachView(ScheduleView scheduleView);
}
