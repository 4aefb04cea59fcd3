/*
 * One update call sets every field at once: the id, schedule item, start and end times, priority
 * and text.
 */
package evnotra.contract.model;

import java.util.Date;

/**
 * A scheduled message as the language step fills it.
 */
public interface DialogMessage {
    void update(String id, ProgramSchedule item, Date startTime, Date endTime, int priority, String message);
}
