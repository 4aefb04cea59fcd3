/*
 * A singleton that loads the main group list, the customer's own groups and an anonymous favorites
 * group, then merges them. It tells close listeners once the merge is complete. loadGroups clears
 * three loaded flags and sends up to three requests. Any request that is not needed is marked
 * loaded with an empty list. Each onSuccess parses its response, sets its flag and calls
 * dispatchResult. dispatchResult returns until every required flag is set, then appends customer
 * and favorites groups to groups, chooses the history group and notifies listeners. Parse failures
 * show an error schedule instead.
 */
package evnotra.service.adobe;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppConfig;
import evnotra.common.AppLog;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.GroupLoadStatus;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.contract.listener.CloseListener;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.CustomerItemList;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.GroupService;
import evnotra.contract.config.UserSession;
import evnotra.model.entity.Configuration;
import evnotra.model.entity.ConfigurationAPI;
import evnotra.model.entity.Group;
import evnotra.model.entity.GroupList;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.ErrorReporter;
import evnotra.service.callback.JsonCallback;
import evnotra.service.dialog.ServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Content loader
 */
public class GroupsRepository
        implements GroupService, JsonCallback {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static GroupsRepository instance;
    public static final String TAG = GroupsRepository.class.getName();
    private ArrayList<CloseListener> listeners;
    private ConfigurationService configStore;
    private UserSession session;

    /**
     * Public because GroupManager.selectGroup iterates it directly. Each RetrieveGroups response
     * replaces it as a whole, and dispatchResult appends to it.
     */
    public CustomerItemList groups;
    private CustomerItemList customerGroups;
    private CustomerItemList anonymousGroups;

    private DialogSender errorLogger;

    /**
     * Set by onSuccess, or at once by loadGroups when a request is skipped. dispatchResult merges
     * only after the required flags are true.
     */
    private boolean groupsLoaded = false;
    private boolean customerGroupsLoaded = false;
    private boolean anonymousLoaded = false;

    private GroupsRepository() {
        groups = new GroupList();
        customerGroups = new GroupList();
        listeners = new ArrayList<>();
        configStore = ConfigurationService.getInstance();
        session = AuthManager.getInstance();
        errorLogger = ServiceFactory.getDialogSender();
        anonymousGroups = new GroupList();
    }

    public static GroupsRepository getInstance() {
        if (instance == null) {
            instance = new GroupsRepository();
        }

        return instance;
    }

    /**
     * Adds a close listener.
     * @param listener Listener to add.
     */
    @Override
    public final synchronized void addListener(CloseListener listener) {
        // Registration, removal and notification all synchronize on the instance, so the list is
        // not changed while notifyListeners walks it.
        if (listeners.indexOf(listener) == -1) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a close listener.
     * @param listener Listener to remove.
     */
    @Override
    public final synchronized void removeListener(CloseListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads all groups
     */
    @Override
    public final void loadGroups() {
        // Cleared at the start of each load, so dispatchResult waits for this load's responses
        // before merging.
        groupsLoaded = false;
        customerGroupsLoaded = false;
        anonymousLoaded = false;

        Configuration conf = configStore.configuration;

        // Without a configuration, no request is sent and no listener is notified.
        if (conf == null) {
            AppLog.logError("Test", "conf == null");
            if(AppConfig.debuggable == false) {
                com.b.a.b_2.a(new Exception("Empty conf"));
            }
            return;
        }

        // Reached only when a configuration is present.
        ConfigurationAPI configurationApi = (ConfigurationAPI) conf.getConfigurationAPIContractResponseObjectType(ServiceRequest.GroupList);

        // The GroupList API entry supplies the primary and secondary URLs for the main request.
        // Without it the load stops after reporting the configuration error.
        if (configurationApi == null) {
            ErrorReporter.report(conf.getErrorMessage(), "configuration");
            if(AppConfig.debuggable == false) {
                com.b.a.b_2.a(new Exception("Empty ConfigurationAPI list: " + conf.getDumpedConfigurationAPIList()));
            }
            return;
        }

        // Once the configuration resolves, the main group list is always requested, whatever the
        // customer's state.
        ApiRequests.fetchGroupList(configurationApi.getUrl(), configurationApi.getSecondaryUrl(), this, ServiceCall.RetrieveGroups);

        //add customer groups
        if (configStore.settings != null && configStore.settings.getCustomerGroupUrl() != null
                && session.getCustomer() != null && session.getCustomer().getId() != null) {
            // Sent only when customer group settings and a customer id are present; otherwise
            // an empty customer list counts as loaded.
            ApiRequests.fetchCustomerGroupList(configStore.settings.getCustomerGroupUrl(), session.getCustomer().getId(), this, ServiceCall.RetrieveCustomerGroups);
        } else {
            // A fresh empty list keeps groups from an earlier load out of this merge.
            customerGroups = new GroupList();
            customerGroupsLoaded = true;
        }

        //add favorites group for anonymous customers
        if (configStore.settings != null && session.getCustomer() != null && session.getCustomer().isAnonymus() == true) {
            // Sent only for anonymous customers with settings; otherwise an empty favorites list
            // counts as loaded.
            ApiRequests.fetchFilteredGroupList(configStore.settings.getFavoritesGroupId(), this, ServiceCall.RetrieveAnonymousCustomerGroups);
        } else {
            // Same for favorites: an empty list, marked loaded, so dispatchResult does not wait
            // for a request that was never sent.
            anonymousGroups = new GroupList();
            anonymousLoaded = true;
        }
    }

    /**
     * Gets the group list
     * @return A list of groups.
     */
    @Override
    public final CustomerItemList getGroups() {
        return groups;
    }

    /**
     * Gets offers group
     * @return Offers group.
     */
    @Override
    public final CustomerItem getOffersGroup() {
        return groups.getOffersItem();
    }

    /**
     * On ERROR it shows a one-day priority schedule with empty text and returns; listeners are not
     * notified. On SUCCESS it merges once the required responses are in.
     */
    private void dispatchResult(int status, String error) {
        if (status == GroupLoadStatus.ERROR) {
            DateTime dateTime = new DateTime();

            Date date = dateTime.toDate();
            Date endDate = dateTime.plusDays(1).toDate();
            int messageId = CommonConstants.PRIORITY;

            StatusMessage message = new StatusMessage();
            ProgramSchedule schedule = new DownloadItem2();
            schedule.update("", message, date, endDate, messageId, "");

            errorLogger.showSchedule(schedule);
        } else {
            // With no customer, or an anonymous one, all three flags are required. Example: with
            // no customer, loadGroups already set the customer and favorites flags, so the first
            // RetrieveGroups success completes the merge.
            if (session.getCustomer() == null || session.getCustomer().isAnonymus() == true) {
                if (groupsLoaded == false || customerGroupsLoaded == false || anonymousLoaded == false) {
                    return;
                }

                ArrayList<CustomerItem> hiddenItems = new ArrayList<>();

                for (CustomerItem item : customerGroups.getItems()) {
                    hiddenItems.add(item);
                }

                // Customer groups, then favorites, are appended to whatever the latest
                // RetrieveGroups response put in groups.
                groups.addCustomerItems(hiddenItems);

                ArrayList<CustomerItem> anonymousItems = new ArrayList<>();

                for (CustomerItem item : anonymousGroups.getItems()) {
                    anonymousItems.add(item);
                }

                groups.addCustomerItems(anonymousItems);

                // The history group is cleared first. It is then set to the first merged group
                // whose id equals the configured history group id. configStore.settings is
                // dereferenced here, so it must be non-null.
                HistoryManager.getInstance().setHistoryGroup(null);

                for (CustomerItem item : groups.getItems()) {
                    if (item.getId().equals(configStore.settings.getHistoryGroupId())) {
                        HistoryManager.getInstance().setHistoryGroup(item);

                        break;
                    }
                }
            } else {
                // An identified customer waits only for the main and customer lists; the favorites
                // flag is ignored.
                if (groupsLoaded == false || customerGroupsLoaded == false) {
                    return;
                }

                ArrayList<CustomerItem> hiddenItems = new ArrayList<>();

                for (CustomerItem item : customerGroups.getItems()) {
                    hiddenItems.add(item);

                    // Here the history group is searched only among customer groups and is not
                    // cleared first. Without a break, the last match wins.
                    if (item.getId().equals(configStore.settings.getHistoryGroupId())) {
                        HistoryManager.getInstance().setHistoryGroup(item);
                    }
                }

                groups.addCustomerItems(hiddenItems);
            }

            // Reached only after a completed merge. The status and error are not handed on,
            // because onClose takes no arguments.
            notifyListeners(status, error);
        }
    }

    @Override
    public final void onSuccess(ServiceRequest serviceRequest,
                                       ServiceCall serviceCall, JSONObject response, int responseCode) {
        // A new mapper for each response. It accepts single values where arrays are declared, as
        // GroupParseTask's does.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        try {
            switch (serviceCall) {
                case RetrieveGroups:
                    // Replaces the whole list, dropping items merged into it earlier.
                    groups = mapper.readValue(response.toString(),
                            GroupList.class);

                    groupsLoaded = true;

                    dispatchResult(GroupLoadStatus.SUCCESS, "Content downloaded");

                    break;
                case RetrieveCustomerGroups:
                    customerGroups = mapper.readValue(response.toString(),
                            GroupList.class);

                    customerGroupsLoaded = true;

                    dispatchResult(GroupLoadStatus.SUCCESS, "Content downloaded");

                    break;
                case RetrieveAnonymousCustomerGroups:
                    // The favorites response is a single Group, wrapped into a fresh one-item
                    // list.
                    CustomerItem favorites = mapper.readValue(response.toString(),
                            Group.class);

                    anonymousGroups = new GroupList();
                    ArrayList<CustomerItem> hiddenItems = new ArrayList<>();

                    hiddenItems.add(favorites);

                    anonymousGroups.addCustomerItems(hiddenItems);

                    anonymousLoaded = true;

                    dispatchResult(GroupLoadStatus.SUCCESS, "Content downloaded");

                    break;
                default:
                    break;
            }
		} catch (JsonParseException ex) {
            // A parse failure clears the main and customer flags, but not the favorites flag. It
            // then shows the error schedule; listeners are not notified.
            groupsLoaded = false;
            customerGroupsLoaded = false;
            AppLog.logError(TAG, ex.getMessage());
			dispatchResult(GroupLoadStatus.ERROR, ex.getMessage());
		} catch (JsonMappingException ex) {
            groupsLoaded = false;
            customerGroupsLoaded = false;
            AppLog.logError(TAG, ex.getMessage());
			dispatchResult(GroupLoadStatus.ERROR, ex.getMessage());
		} catch (IOException ex) {
            groupsLoaded = false;
            customerGroupsLoaded = false;
            AppLog.logError(TAG, ex.getMessage());
			dispatchResult(GroupLoadStatus.ERROR, ex.getMessage());
		}
    }

    @Override
    public final void onError(ServiceCall serviceCall,
                        VolleyError volleyError) {
        // A network failure notifies listeners immediately, whatever the flags say, and shows no
        // error schedule.
        notifyListeners(GroupLoadStatus.FAILED, "");
    }

    @Override
    public final CustomerItem findGroupById(String id) {
        // Linear search over the merged list. It returns the first group with an equal id, or
        // null. Each group's id must be non-null, since equals is called on it.
        for (CustomerItem item : groups.getItems()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }

        return null;
    }

    private synchronized void notifyListeners(int status, String error) {
        if (listeners != null && listeners.size() > 0) {
            for (final CloseListener listener : listeners) {
                if (listener != null) {
                    // Each onClose is posted to the main looper. It therefore runs on the main
                    // thread after this method returns, even when called from a network callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onClose();
                        }
                    });
                }
            }
        }
    }

}
