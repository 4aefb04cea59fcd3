/*
 * Contract for syncing device records. It is given image entries and a DeviceRecordList, syncs,
 * and reports a DeviceManagementResult, the last update time as a Joda DateTime, and the last id.
 * It also has refresh, pause, resume and clear calls, and takes count listeners.
 */
package evnotra.contract.config;

import evnotra.contract.listener.CountListener;
import evnotra.contract.model.DeviceManagementResult;
import evnotra.contract.model.DeviceRecordList;
import evnotra.contract.model.ImageEntryList;

import org.joda.time.DateTime;

public interface RecordSyncController {
    void refresh();

    void addCountListener(CountListener countListener);

    void setImageEntries(ImageEntryList imageEntryList);

    void setRecords(DeviceRecordList deviceRecordList);

    ImageEntryList getImageEntries();

    void clear();

    DateTime getLastUpdated();

    /**
     * Returns a boxed Long, which the language allows to be null, so unboxing it without a check
     * can throw.
     */
    Long getLastId();

    void sync();

    DeviceManagementResult getResult();

    void pause();

    void resume();
}
