package evnotra.service.adobe;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppLog;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.GroupService;
import evnotra.contract.config.HistoryService;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ToggleListener;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentCollectionResponse;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.model.entity.Group;
import evnotra.service.callback.JsonCallback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The history (continue watching) group manager. Contains methods for retrieving the group and for
 * reading and updating the elapsed percentage of its items.
 */
public class HistoryManager implements HistoryService, JsonCallback {

    /**
     * History Manager instance
     */
    private static HistoryManager instance;

    /**
     * Tag for debugging
     */
    public static final String tag = HistoryManager.class.getName();


    /**
     * Group Response parsed
     */
    private CustomerItem group;

    /**
     * ContentItems in Group response
     */
    public ArrayList<ContentItem2> items = new ArrayList<>();

    /**
     * If loading is loading or not
     */
    private boolean loading = false;

    /**
     * Service for retrieving the group
     */
    private GroupService groupService = GroupsRepository.getInstance();

    /**
     * Profile Service
     */
    private AppConfig profileService = ConfigurationService.getInstance();

    /**
     * Session Service
     */
    private UserSession sessionService = AuthManager.getInstance();

    /**
     * Listeners
     */
    public ArrayList<ToggleListener> listeners = new ArrayList<>();


    /**
     * Sole private constructor
     */
    private HistoryManager() {
    }

    /**
     * Get History Manager instance
     *
     * @return HistoryManager instance
     */
    public static HistoryManager getInstance() {

        // Lazily created with no synchronization, so this relies on being called from one thread;
        // two threads could each build an instance.
        if (instance == null) {
            instance = new HistoryManager();
        }

        return instance;
    }

    /**
     * Retrieve History Group With Sever Api
     */
    @Override
    public final void retrieveHistoryGroup() {

        // A request already in flight suppresses new calls, so repeated triggers collapse into one
        // fetch until onSuccess or onError clears the flag.
        if (loading == false) {
            //1. try from groups
            String groupUrl = "";

            // Keeps the first group whose id matches the configured history group id; once
            // groupUrl is non-empty, later matches leave it unchanged.
            for (CustomerItem temp : groupService.getGroups().getItems()) {
                groupUrl = !"".equals(groupUrl) || !temp.getId().equals(profileService.getSettings().getHistoryGroupId()) ? groupUrl : temp.getObjectUrl();
            }

            // An empty url means no loaded group carries the history id, so the fallback below
            // asks for the group by id instead.
            if(!"".equals(groupUrl)){
                AppLog.logDebug(tag, "historyGroup retrieving " + groupUrl);
                // Set only on this branch; the fallback request below does not set loading, so it
                // can be issued again while still pending.
                loading = true;
                ApiRequests.fetchGroup(groupUrl, this, ServiceCall.RetrieveGroup);
            }else{
                //2. retrieve the group directly by its id
                AppLog.logDebug(tag, "No history group! Retrieve history group with url template. ");
                ApiRequests.fetchFilteredGroupList(profileService.getSettings().getHistoryGroupId(), this, ServiceCall.RetrieveGroup);
            }
        }
    }

    /**
     * Update Url Elapsed Percentage
     *
     * @param mediaId           item media id
     * @param elapsedPercentage item elapsed percentage
     */
    public final void updateElapsedPercentage(String mediaId, int elapsedPercentage) {
        // Logs every position update at error level, including the media id and value.
        AppLog.logError("e/androidruntime", "id= " + mediaId+" value= "+elapsedPercentage);
        // With no group loaded the update is dropped silently; nothing is queued for a later load.
        if (group != null) {
            // Update the first item in the group whose id matches the media id.

            FIND_ITEM:
            for (ContentCollection container : group.getContainer()) {
                for (ContentCollectionResponse content : container.getContents()) {
                    for (ContentItem2 item : content.getItems()) {
                        // mediaId must be non-null, because equals is called on it.
                        if (mediaId.equals(item.getId())) {
                            item.setElapsedPercentage(elapsedPercentage);

                            // Only the first match is updated; if the same id appears in several
                            // containers, later copies keep their old value.
                            break FIND_ITEM;
                        }
                    }
                }
            }
        }
    }

    /**
     * Get the percentage of an item in the group by it's id
     *
     * @param mediaId Item id
     * @return Elapsed Percentage
     */
    @Override
    public final int getElapsedPercentage(String mediaId) {
        // Returned as 0 when the group is missing, the id is not found or a lookup throws, so
        // callers cannot tell "not watched" from "unknown".
        int elapsedPercentage = 0;

        if (group != null) {
            try {

                FIND_ITEM:
                for (ContentCollection container : group.getContainer()) {
                    for (ContentCollectionResponse content : container.getContents()) {
                        for (ContentItem2 item : content.getItems()) {
                            if (mediaId.equals(item.getId())) {
                                elapsedPercentage = item.getElapsedPercentage();

                                break FIND_ITEM;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logError(tag, e.getMessage());
            }
        } else {
            AppLog.logError(tag, "mHistoryGroup null");
        }

        return elapsedPercentage;
    }

    @Override
    public final void onError(ServiceCall service, com.android.volley.VolleyError error) {
        // Clears the guard so retrieveHistoryGroup can try again after a failure.
        loading = false;
        notifyListeners(false, "");
    }

    @Override
    public final void onSuccess(ServiceRequest request, ServiceCall service, JSONObject response, int responseCode) {
        // Cleared before parsing, so a parse failure also allows a new retrieval.
        loading = false;
        ObjectMapper mapper;

        mapper = new ObjectMapper();
        // Lets a single JSON object be read where the model expects a list, e.g. one container
        // instead of an array of containers.
        mapper.configure(com.fasterxml.jackson.databind.DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        try {

            if (service == ServiceCall.RetrieveGroup) {
                // parses the JSONObject data into the Group model
                group = mapper.readValue(response.toString(), Group.class);
                // The list is replaced, not appended to, so it always mirrors only the latest
                // group.
                items = buildItemList();
                notifyListeners(true, "");
            }
        } catch (JsonParseException ex) {
            AppLog.logError(tag, ex.getMessage());
            notifyListeners(false, "");
        } catch (JsonMappingException ex) {
            AppLog.logError(tag, ex.getMessage());
            notifyListeners(false, "");
        } catch (IOException ex) {
            AppLog.logError(tag, ex.getMessage());
            notifyListeners(false, "");
        }
    }

    /**
     * Collects all items of the group.
     * @return - list of items in the group response.
     */
    private ArrayList<ContentItem2> buildItemList() {
        // Starts empty, so a null group or a failure while walking it yields an empty list, never
        // null.
        ArrayList<ContentItem2> items = new ArrayList<>();
        try {
            if (group != null) {
                // list all the items in the group
                for (ContentCollection container : group.getContainer()) {
                    for (ContentCollectionResponse content : container.getContents()) {
                        for (ContentItem2 item : content.getItems()) {
                            items.add(item);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.logError(tag, ex.getMessage());
        }
        return items;
    }

    /**
     * Sets the history group and fetches its data from the server by its object url.
     *
     * @param mediaGroup the history group
     */
    public final void setHistoryGroup (CustomerItem mediaGroup) {
        // Stored before the fetch, so lookups work on this object until the response replaces it
        // with the parsed Group.
        this.group = mediaGroup;

        if (group != null) {
            // Does not set loading, so this fetch is not guarded against a concurrent
            // retrieveHistoryGroup.
            ApiRequests.fetchGroup(group.getObjectUrl(), this, ServiceCall.RetrieveGroup);
        }
    }

    /**
     * Fires the event with a return value
     *
     * @param isCompleted -- the success / fail of the operation
     * @param description - the details of the operation
     */
    final void notifyListeners(final boolean isCompleted, final String description) {

        // No listeners means the result is simply not reported.
        if ((this.listeners != null) && (this.listeners.size() > 0)) {
            // call the listeners
            for (final ToggleListener listener : this.listeners) {

                // post the event on the main thread
                if (listener != null) {
                    // Callbacks may arrive on another thread; posting to the main looper lets
                    // listeners touch the UI. Delivery is asynchronous, after this method returns.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            listener.onToggle(isCompleted);
                        }
                    });
                }
            }
        }
    }

}
