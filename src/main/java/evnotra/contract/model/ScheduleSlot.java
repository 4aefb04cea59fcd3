/*
 * Schedule entry that is filled entirely through one seven-argument init call.
 */
package evnotra.contract.model;

import java.util.Date;

public interface ScheduleSlot {
	void init(String id, String title, String imageUrl, Date UTdate, Date dueDate, String subtitle, String id2);
}
