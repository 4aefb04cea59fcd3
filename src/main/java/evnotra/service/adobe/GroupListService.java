/*
 * Loads group lists through its JsonCallback methods. A RetrieveGroups response is parsed into
 * groups, with single values accepted as arrays, and success is signalled by invoking
 * callback.onClick. Parse failures and network errors both go to notifyResult, which shows the
 * same one-day error dialog. The singleton's constructor gets its settings, auth manager, dialog
 * sender and strings from their own singletons or factories.
 */
package evnotra.service.adobe;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppLog;
import evnotra.common.enums.GroupResult;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.GroupListCallback;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ClickListener;
import evnotra.contract.model.CustomerItemList;
import evnotra.contract.model.ProgramSchedule;
import evnotra.model.entity.GroupList;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.StringResolver;
import evnotra.service.callback.JsonCallback;
import evnotra.service.dialog.ServiceFactory;

import java.io.IOException;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class GroupListService implements GroupListCallback, JsonCallback {
    public final static String TAG = GroupListService.class.getName();

    private static GroupListService instance = null;

    private ClickListener callback;

    AppConfig settings;
    /**
     * Starts as an empty GroupList and is replaced by each successful RetrieveGroups response.
     */
    private CustomerItemList groups;
    UserSession groupProvider;

    private DialogSender notifier;
    StringProvider strings;

    /**
     * First call creates the instance; later calls return it.
     */
    public static GroupListService getInstance() {
        if (instance == null) {
            instance = new GroupListService();
        }
        return instance;
    }

    private GroupListService() {
        settings = ConfigurationService.getInstance();
        groups = new GroupList();
        groupProvider = AuthManager.getInstance();
        notifier = ServiceFactory.getDialogSender();
        strings = StringResolver.getInstance();
    }
    /**
     * ERROR and NETWORK_ERROR show a one-day error dialog. SUCCESS calls callback.onClick.
     */
    private void notifyResult(int result) {
        // Any result other than the two error codes takes the success branch.
        if (result == GroupResult.ERROR || result == GroupResult.NETWORK_ERROR) {
            DateTime now = new DateTime();
            Date start = now.toDate();
            DateTime tomorrow = now.plusDays(1);
            // The message stays valid from now until the same time on the next day.
            Date end = tomorrow.toDate();

            int type = CommonConstants.STATUS_ERROR;

            StatusMessage statusMessage = new StatusMessage();
            ProgramSchedule freeSpace = new DownloadItem2();
            freeSpace.update("", statusMessage, start, end, type, strings.getString("GO4_ERROR_CONTENT_RETRIEVE"));
            notifier.showSchedule(freeSpace);
        } else {
            // With no callback set, a success produces no visible effect.
            if (callback != null) {
                callback.onClick();
            }
        }
    }
    @Override
    public void onSuccess(ServiceRequest apiRequest, ServiceCall callType, JSONObject response, int requestId) {
        ObjectMapper mapper = new ObjectMapper();
        // Lets a single JSON value be read where GroupList expects an array.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        try {
            switch (callType){
                // Other call types fall through to the default case with no notification at all.
                case RetrieveGroups:
                    groups = mapper.readValue(response.toString(), GroupList.class);
                    notifyResult(GroupResult.SUCCESS);
                    break;
                default:
                    break;
            }
        } catch (JsonParseException e) {
            // JsonParseException and JsonMappingException are subclasses of IOException, so they
            // must be caught first. All three paths log the error and show the error dialog.
            AppLog.logError(TAG, e.getMessage());
            notifyResult(GroupResult.ERROR);

        } catch (JsonMappingException e) {
            AppLog.logError(TAG, e.getMessage());
            notifyResult(GroupResult.ERROR);
        } catch (IOException e) {
            AppLog.logError(TAG, e.getMessage());
            notifyResult(GroupResult.ERROR);
        }
    }

    @Override
    public void onError(ServiceCall requestType, VolleyError error) {
        // Every transport error, whatever its content, is reported as NETWORK_ERROR.
        notifyResult(GroupResult.NETWORK_ERROR);

    }
}
