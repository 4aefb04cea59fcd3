/*
 * Holds one current group and answers questions about it: its filters, name, view type,
 * containers, and the items inside those containers. loadGroup sends a RetrieveGroup request with
 * this object as the callback. onSuccess hands the JSON to a GroupParseTask, which writes the
 * parsed group into the group field and then calls notifyStatus with SUCCESS or ERROR. selectGroup
 * can instead swap in a group already held by the GroupsRepository singleton. The item getters
 * skip entries that report failure, and log and report each one.
 */
package evnotra.service.adobe;

import android.os.AsyncTask;

import com.android.volley.VolleyError;

import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.GroupLoadStatus;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.common.enums.ViewType;
import evnotra.contract.listener.LevelListener;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.GroupManagerContract;
import evnotra.contract.config.StringProvider;
import evnotra.model.ErrorResult;
import evnotra.model.entity.Group;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.ErrorReporter;
import evnotra.service.StringResolver;
import evnotra.service.callback.JsonCallback;
import evnotra.service.dialog.ServiceFactory;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Proxy to group API
 */
public class GroupManager
        implements GroupManagerContract, JsonCallback {

    public static final String TAG = GroupManager.class.getName();

    @Override
    public final void onSuccess(ServiceRequest serviceRequest, ServiceCall serviceCall,
                                 JSONObject response, int responseCode) {
        // Only RetrieveGroup responses are handled. The JSON is passed as one string to the
        // AsyncTask, so parsing runs off the main thread.
        switch (serviceCall) {
            case RetrieveGroup:
                AsyncTask<String, Long, ErrorResult> task = new GroupParseTask(this);
                task.execute(response.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public final void onError(ServiceCall serviceCall,
                        VolleyError volleyError) {
        // A network failure never reaches the parse task. The group stays as it was, and FAILED
        // goes through notifyStatus.
        notifyStatus(GroupLoadStatus.FAILED);
    }


    /**
     * Starts as an empty Group, so the getters have an object before any load finishes. It is
     * package-visible because GroupParseTask assigns the parsed result here. selectGroup may also
     * replace it.
     */
    CustomerItem group = new Group();
    /**
     * addListener keeps this list free of duplicates. notifyStatus walks it in registration order.
     */
    private ArrayList<LevelListener> listeners = new ArrayList<>();
    private DialogSender errorLogger = ServiceFactory.getDialogSender();

    StringProvider stringProvider;

    public GroupManager() {
        // Used only to translate the error key shown when a load ends with ERROR.
        stringProvider = StringResolver.getInstance();
    }

    /**
     * Adds group listener
     * @param listener Listener to add.
     */
    @Override
    public final void addListener(LevelListener listener) {
        // indexOf compares with equals, so a listener equal to one already registered is not added
        // again.
        if (listeners.indexOf(listener) == -1) {
            listeners.add(listener);
        }
    }

    /**
     * Removes group listener
     * @param listener Listener to remove.
     */
    @Override
    public final void removeListener(LevelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fetches a new group
     * @param groupId The id of the new group.
     */
    @Override
    public final void loadGroup(String groupId) {
        // Returns at once. The group field changes only later, when GroupParseTask finishes after
        // onSuccess.
        ApiRequests.fetchGroup(groupId, this, ServiceCall.RetrieveGroup);
    }

    /**
     * Gets filters list
     * @return Filter list.
     */
    @Override
    public final ArrayList<SelectableItem> getFilters() {
        return group.getFilters();
    }

    /**
     * Gets the group name
     * @return The name of the current group.
     */
    @Override
    public final String getName() {
        return group.getName();
    }

    /**
     * Gets group view type
     * @return The view type of the current group.
     */
    @Override
    public final ViewType getViewType() {
        // The group keeps a raw view type value, which ViewType.fromValue maps to the enum.
        return ViewType.fromValue(group.getViewType());
    }

    /**
     * Gets all items
     * @return All items grouped by containers.
     */
    @Override
    public final ArrayList<ContentItem2> getAllItems() {
        // Flattens every container into one list, reading only the first contents entry of each
        // container. Example: container "A" with items [x, y(failed), z] and container "B" with
        // [w] gives [x, z, w]. Only x is labelled "A" and w "B", while y is logged and reported.
        ArrayList<ContentItem2> items = new ArrayList<>();

        // The group's container list must be non-null, because it is iterated directly.
        for (ContentCollection container : group.getContainer()) {
            if (container.getContents() != null && !container.getContents().isEmpty()) {
                // Containers whose contents are null or empty are skipped silently; a failed first
                // contents entry is logged and reported instead.
                if (container.getContents().get(0).isSuccess() == true) {
                    int i = 0;
                    for (ContentItem2 item : container.getContents().get(0).getItems()) {
                        if (item.isSuccess() == true) {
                            // i also counts failed items, so the container name goes only to the
                            // item at index 0, and only if that item succeeded. [failed, ok] gets
                            // no label at all.
                            if (i == 0) {
                                item.setAlphabet(container.getName());
                            }

                            items.add(item);
                        } else {
                            // A failed item is shown to the user through logError, reported under
                            // "content", and left out of the result.
                            logError(item.getErrorMessage());
                            ErrorReporter.report(item.getErrorMessage(), "content");
                        }

                        i++;
                    }
                } else {
                    logError(container.getContents().get(0).getErrorMessage());
                    ErrorReporter.report(container.getContents().get(0).getErrorMessage(), "content");
                }
            }
        }

        return items;
    }

    /**
     * Gets all highlighted items
     * @return Highlighted items.
     */
    @Override
    public final ArrayList<ContentItem2> getHighlightedItems() {
        // Looks only at the first contents entry of the first container. With no containers or no
        // contents entry, get(0) throws.
        ArrayList<ContentItem2> allItems = group.getContainer().get(0).getContents().get(0).getItems();
        ArrayList<ContentItem2> highlightedItems = new ArrayList<>();

        for (ContentItem2 item : allItems) {
            if (item.isSuccess() == true) {
                if (item.isHighlighted() == true) {
                    highlightedItems.add(item);
                }
            } else {
                logError(item.getErrorMessage());
                ErrorReporter.report(item.getErrorMessage(), "content");
            }
        }

        return highlightedItems;
    }

    /**
     * Notifies a status change
     * @param status Status to notify.
     */
    public final void notifyStatus(int status) {
        // ERROR never reaches listeners; it only shows the translated retrieve-error text. Every
        // other status goes to each non-null listener in order.
        if (status == GroupLoadStatus.ERROR) {
            logError(stringProvider.translate("GO4_ERROR_CONTENT_RETRIEVE"));
        } else if (listeners != null && listeners.size() > 0) {
            for (LevelListener listener : listeners) {
                if (listener != null) {
                    listener.onLevelChanged(status);
                }
            }
        }
    }

    private void logError(String error) {
        // Builds a DownloadItem2 schedule. update receives an empty string, a new StatusMessage,
        // the window from now to one day later, the PRIORITY id and the error text. The dialog
        // sender then shows it.
        DateTime dateTime = new DateTime();

        Date date = dateTime.toDate();
        Date endDate = dateTime.plusDays(1).toDate();
        int messageId = CommonConstants.PRIORITY;

        StatusMessage message = new StatusMessage();
        ProgramSchedule schedule = new DownloadItem2();
        schedule.update("", message, date, endDate, messageId, error);

        errorLogger.showSchedule(schedule);
    }

    /**
     * Finds a container in the group by id
     * @param containerId ID of the container to find.
     * @return The container to find, or the first container when none matches.
     */
    public final ContentCollection findContainer(String containerId) {
        // Returns the first container whose id equals containerId. A null containerId never
        // matches.
        ContentCollection detailsContainer = null;
        for (ContentCollection container : group.getContainer()) {
            if (containerId != null && container != null
                    && containerId.equals(container.getId())) {
                detailsContainer = container;
                break;
            }
        }

        if (detailsContainer == null) {
            // Falls back to the first container, so an unknown or null id still returns a
            // container. An empty container list throws here.
            detailsContainer = group.getContainer().get(0);
        }

        return detailsContainer;
    }

    /**
     * Gets group's container list
     * @return Container list.
     */
    @Override
    public final ArrayList<ContentCollection> getContainer() {
        return group.getContainer();
    }

    @Override
    public final void selectGroup(String groupId) {
        // Matches on the item's object URL, not its id. With no match the current group is kept.
        // With several matches the last one wins, because the loop does not break.
        GroupsRepository groupService = GroupsRepository.getInstance();

        // Reads the repository's public groups list directly, so only groups that are already
        // loaded can be selected.
        for (CustomerItem item : groupService.groups.getItems()) {
            if (item.getObjectUrl().equals(groupId)) {
                group = item;
            }
        }
    }

}
