/*
 * Contract that holds program schedules. They are added one at a time, read back as an ArrayList,
 * and cleared.
 */
package evnotra.contract.config;

import evnotra.contract.model.ProgramSchedule;

import java.util.ArrayList;

public interface ScheduleManagerContract {
    ArrayList<ProgramSchedule> getSchedules();

    void addSchedule(ProgramSchedule schedule);

    void clear();
}
