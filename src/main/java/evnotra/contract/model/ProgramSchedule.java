/*
 * Scheduled program entry with an id, a TrackingKey owner, start and end times, a priority and a
 * media id. Three void mutators take these same fields: update, updateWithType, which also takes a
 * type string, and reschedule. Channel number, name, description and the active and live flags are
 * read-only.
 */
package evnotra.contract.model;

import java.util.Date;

public interface ProgramSchedule {
	String getId();
	void update(String id, TrackingKey owner, Date startTime, Date endTime, int priority, String mediaId);
	void updateWithType(String type, String id, TrackingKey owner, Date startTime, Date endTime, int priority, String mediaId);
	void reschedule(String id, TrackingKey trackingLabel, Date startTime, Date endTime, int priority, String mediaId);
	boolean isActive();
	boolean isLive();
	int getPriority();
	TrackingKey getOwner();	
	String getName();
	String getDescription();
	Date getStartTime();
	int getChannelNumber();
	Date getEndTime();
}
