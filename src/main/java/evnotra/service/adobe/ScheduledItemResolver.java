/*
 * Finds the container with a given id among every group in GroupsRepository. It picks the first
 * successful item in that container's first contents entry whose availability end time, taken on
 * today's date, is later than now. "Now" is the server time from PersonalizationManager plus its
 * offset, cut to whole minutes. The choice is stored in currentItem and read through getItem once
 * callback.onReady fires. setCallback must therefore be called before resolveNextItem. When
 * nothing qualifies, an empty ContentItem is returned.
 */
package evnotra.service.adobe;

import evnotra.contract.listener.ReadyListener;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.config.GroupService;
import evnotra.contract.config.OfflineController;
import evnotra.contract.config.SessionContract;
import evnotra.model.entity.ContainerItem;
import evnotra.model.entity.ContentItem;

import org.joda.time.DateTime;

/**
 * Resolves the first successful item of a container that is still available at the current time.
 */
public final class ScheduledItemResolver implements OfflineController {
    String contentId;
    ReadyListener callback;
    GroupService groupManager;

    evnotra.contract.model.ContentItemContract currentItem;

    private final SessionContract timeProvider;

    public ScheduledItemResolver() {
        timeProvider = PersonalizationManager.getInstance();
        groupManager = GroupsRepository.getInstance();
    }


    @Override
    public final void setCallback(ReadyListener callback) {
        this.callback = callback;
    }

    @Override
    public final evnotra.contract.model.ContentItemContract getItem() {
        return currentItem;
    }

    @Override
    public final void resolveNextItem(String parentId) {
        contentId = parentId;

        // The default result when no item qualifies.
        evnotra.contract.model.ContentItemContract firstVideo = new ContentItem();
        DateTime dateTime = timeProvider.getServerTime();

        // Joda DateTime is immutable, so the result of plus is assigned back to carry the session
        // time offset.
        dateTime = dateTime.plus(timeProvider.getTimeOffset().longValue());

        int hour = dateTime.getHourOfDay();
        int minute = dateTime.getMinuteOfHour();
        // Seconds and milliseconds are dropped, so items are compared at minute precision.
        DateTime currentTime = new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), hour, minute);

        groupManager.getGroups().getItems();

        evnotra.contract.model.ContentCollection filteredItem = null;
        for (CustomerItem group : groupManager.getGroups().getItems()) {
            // Stops scanning groups once a container has matched. Each container id must be
            // non-null.
            if (filteredItem != null) break;

            for (evnotra.contract.model.ContentCollection container : group.getContainer()) {
                if (container.getId().equals(contentId)) {
                    filteredItem = container;
                    break;
                }
            }
        }

        if (filteredItem == null) {
            // With no matching container, a new ContainerItem is scanned instead.
            filteredItem = new ContainerItem();
        }

        for (evnotra.contract.model.ContentItemContract item : filteredItem.getContents().get(0).getItems()) {
            String availabilityTo = item.getAvailabilityTo();

            // availabilityTo must look like "HH:MM". It is parsed before isSuccess is checked, so
            // even a failed item with a malformed value throws.
            int availabilityToHours = Integer.parseInt(availabilityTo.split(":")[0]);
            int availabilityToMinutes = Integer.parseInt(availabilityTo.split(":")[1]);

            if (item.isSuccess()) {
                DateTime expiration = new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), availabilityToHours, availabilityToMinutes);

                // Example: now 14:30:45 becomes 14:30. An item ending "14:31" is after it and is
                // chosen. An item ending "14:30" is equal, not after, so it is skipped.
                if (expiration.isAfter(currentTime)) {
                    firstVideo = item;
                    break;
                }
            }
        }

        currentItem = firstVideo;
        // currentItem is set before onReady, so getItem inside the callback sees the new choice.
        callback.onReady();
    }
}
