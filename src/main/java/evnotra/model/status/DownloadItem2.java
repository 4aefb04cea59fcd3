/*
 * Holds one scheduled program entry: an id, an owner key, start and end dates, a channel number, a
 * label and an optional description. It also tracks completed and paused flags and a priority
 * value. update replaces only the identifying and timing fields and leaves that state alone.
 * reschedule and updateWithType also reset both flags to false and the priority to zero.
 */
package evnotra.model.status;

import evnotra.common.enums.Timeouts;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.model.TrackingKey;

import java.util.Date;

public final class DownloadItem2 implements ProgramSchedule {
    private boolean completed = true;
    private Date endDate;
    private String id;
    private String label;
    private boolean paused = true;
    /**
     * Priority starts at Timeouts.timeout and both flags start true, until reschedule or
     * updateWithType clears them.
     */
    private int progress = Timeouts.timeout;
    private int size;
    private Date startDate;
    private TrackingKey status;
    private String subtitle;

    @Override
    public final void update(String newId, TrackingKey newOwner, Date newStartTime, Date newEndTime, int newChannelNumber, String newLabel) {
        id = newId;
        status = newOwner;
        startDate = newStartTime;
        endDate = newEndTime;
        size = newChannelNumber;
        label = newLabel;
    }

    /**
     * Unlike update, this resets the item: completed and paused become false and progress becomes
     * 0. A description stored by an earlier updateWithType is kept.
     */
    @Override
    public final void reschedule(String newId, TrackingKey newOwner, Date newStartTime, Date newEndTime, int newChannelNumber, String newLabel) {
        id = newId;
        status = newOwner;
        startDate = newStartTime;
        endDate = newEndTime;
        size = newChannelNumber;
        label = newLabel;
        completed = false;
        paused = false;
        progress = 0;
    }

    /**
     * Performs the same reset as reschedule and also stores the description. For example, after
     * update followed by updateWithType, isActive and isLive return false and getPriority returns
     * 0.
     */
    @Override
    public final void updateWithType(String newId, String newDescription, TrackingKey newOwner, Date newStartTime, Date newEndTime, int newChannelNumber, String newLabel) {
        id = newId;
        subtitle = newDescription;
        status = newOwner;
        startDate = newStartTime;
        endDate = newEndTime;
        size = newChannelNumber;
        label = newLabel;
        completed = false;
        paused = false;
        progress = 0;
    }

    /**
     * Returns the value passed as newLabel, while getName returns the value passed as newId.
     */
    @Override
    public final String getId() {
        return label;
    }

    /**
     * Reports the completed flag, and isLive reports the paused flag; both are true on a new
     * instance.
     */
    @Override
    public final boolean isActive() {
        return completed;
    }

    @Override
    public final boolean isLive() {
        return paused;
    }

    @Override
    public final int getPriority() {
        return progress;
    }

    @Override
    public final TrackingKey getOwner() {
        return status;
    }

    @Override
    public final String getName() {
        return id;
    }

    @Override
    public final String getDescription() {
        return subtitle;
    }

    @Override
    public final Date getStartTime() {
        return startDate;
    }

    /**
     * Returns the channel number, which is kept in the size field.
     */
    @Override
    public final int getChannelNumber() {
        return size;
    }

    @Override
    public final Date getEndTime() {
        return endDate;
    }
}
