/*
 * Contract that holds a DialogModel through a getter and a setter, plus a call that shows a
 * ProgramSchedule.
 */
package evnotra.contract.config;

import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.DialogModel;

public interface DialogSender {
    DialogModel getDialog();

    void setDialog(DialogModel dialog);

    void showSchedule(ProgramSchedule schedule);
}
