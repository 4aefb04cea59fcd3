/*
 * Returns every stored ProgramSchedule as a concrete ArrayList.
 */
package evnotra.contract.config;

import evnotra.contract.model.ProgramSchedule;
import java.util.ArrayList;

public interface ToastHistoryRepository {
    ArrayList<ProgramSchedule> getAll();
}
