/*
 * Acts as a shared hub for a customer's personalization choices, device records, parental-access
 * requests and the server clock offset. Each request method reads a URL or the customer from the
 * configuration and session singletons, then hands the call to ApiRequests with this object as the
 * callback. Answers return through onSuccess, onError or onMessageError. Those handlers store the
 * parsed data in fields and then call postResult, which may show a one-day message and always
 * passes the result code on to the listeners. Callers should read getPersonalization,
 * getDeviceInfo or getTimeOffset only after the matching result code arrives, because each stays
 * null until then.
 */
package evnotra.service.adobe;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppLog;
import evnotra.common.DateUtils;
import evnotra.common.enums.ResultCode;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.SessionContract;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.CountListener;
import evnotra.contract.model.DeviceManagementResult;
import evnotra.contract.model.DeviceRecordList;
import evnotra.contract.model.ImageEntryList;
import evnotra.contract.model.OperationResult;
import evnotra.contract.model.ProgramSchedule;
import evnotra.model.entity.DeviceInformations;
import evnotra.model.entity.GeneralResponse;
import evnotra.model.entity.GenreList;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.ErrorReporter;
import evnotra.service.StringResolver;
import evnotra.service.callback.JsonCallback;
import evnotra.service.callback.MessageErrorCallback;
import evnotra.service.dialog.ServiceFactory;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class PersonalizationManager implements SessionContract, JsonCallback, MessageErrorCallback
{
	protected static final String TAG = PersonalizationManager.class.getName();

	private static PersonalizationManager instance = null;
	/**
	 * Last list parsed from a retrieve answer; replaced by each successful retrieval and never
	 * cleared.
	 */
	private ImageEntryList personalization;
	/**
	 * Replaced by both the retrieve and the update answers, even when the answer reports no
	 * success.
	 */
	private DeviceManagementResult deviceInfo;
	/**
	 * Server time minus local time in milliseconds; null until a server time answer has been
	 * handled.
	 */
	private Long timeOffset = null;
	/**
	 * Raw server time text with double quotes removed, kept so getServerTime can parse it on
	 * demand.
	 */
	private String serverTime;
	/**
	 * These collaborators are looked up once, when the single instance is built.
	 */
	AppConfig configManager = ConfigurationService.getInstance();
	UserSession sessionManager = AuthManager.getInstance();
	StringProvider stringResolver = StringResolver.getInstance();
	private DialogSender messageSink = ServiceFactory.getDialogSender();
	/**
	 * Told of each result before any of the added listeners.
	 */
	private CountListener listener;
	/** Each listener added, told of every result beside the one set. */
	private final List<CountListener> listeners = new CopyOnWriteArrayList<CountListener>();

	private PersonalizationManager()
	{
	}

	public static PersonalizationManager getInstance()
	{
		// Builds the instance on the first call, and every later call returns that same object.
		return instance = instance == null ? new PersonalizationManager() : instance;
	}

	@Override
	public final void setListener(CountListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void addListener(CountListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public final void removeListener(CountListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public final void addPersonalization(ImageEntryList selectedImages)
	{
		// Settings are read on each call, so a changed URL is used by the next request.
		String url = configManager.getSettings().getAddPersonalizationUrl();

		// The answer arrives later in onSuccess or onError of this object; nothing is stored here.
		ApiRequests.addPersonalization(url, sessionManager.getCustomer().getId(), selectedImages, this, ServiceCall.AddPersonalization);

	}

	@Override
	public final void retrievePersonalization()
	{
		String url = configManager.getSettings().getPersonalizationUrl();

		ApiRequests.retrievePersonalization(url, sessionManager.getCustomer().getId(), this, ServiceCall.RetrievePersonalization);
	}

	@Override
	public final void retrieveServerTime()
	{
		String url = configManager.getSettings().getServerTimeZUrl();
		// the cast picks the overload that answers with a plain string
		ApiRequests.fetchServerTime(url, (MessageErrorCallback) this, ServiceCall.RetrieveServerTime);
	}

	@Override
	public final void retrieveDeviceInformation()
	{
		// Unlike the other requests, no URL from the settings is passed for this one.
		ApiRequests.fetchDeviceInformations(sessionManager.getCustomer().getId(), this, ServiceCall.RetrieveDeviceInformation);
	}

	@Override
	public final DateTime getServerTime()
	{
		// Parses the stored text on each call instead of caching a DateTime.
		return (serverTime != null) ? DateUtils.parseDateTime(serverTime) : null;
	}

	@Override
	public final ImageEntryList getPersonalization()
	{
		return personalization;
	}

	@Override
	public final Long getTimeOffset()
	{
		return timeOffset;
	}

	@Override
	public final DeviceManagementResult getDeviceInfo()
	{
		return deviceInfo;
	}

	@Override
	public final void updateDevice(DeviceRecordList record)
	{
		ApiRequests.updateDevice(sessionManager.getCustomer().getId(), record, this, ServiceCall.UpdateDevice);
	}

	@Override
	public final void retrieveParentalAccess()
	{
		// Needs the current customer to have parental control data, since its reference id is read
		// directly.
		ApiRequests.fetchParentalAccess(sessionManager.getCustomer().getParentalControl().getReferenceId(), this, ServiceCall.ParentalAccess);
	}

	@Override
	public final void retrieveParentalForgotPassword()
	{
		ApiRequests.fetchParentalForgotPassword(this, ServiceCall.ParentalForgotPassword);
	}


	/**
	 * Shows a message valid for one day from now when there is text to show, then always passes
	 * the result code to the listener set and to each listener added.
	 */
	private void postResult(int resultCode, String msgText)
	{
		// One instant is used for both ends, so the message window is exactly one day long.
		DateTime ct = new DateTime();
		Date start = ct.toDate();
		Date end = ct.plusDays(1).toDate();
		// Any code not matched below, such as DEVICE_INFO_ERROR or REQUEST_FAILED, keeps this
		// error level and its given text.
		int level = CommonConstants.PRIORITY_ERROR;

		if (resultCode == ResultCode.PERSONALIZATION_ADD_ERROR)
		{
			msgText = (msgText == null || "".equals(msgText)) ? stringResolver.translate("GO4_PERSONALIZATION_ADD_ERROR") : msgText;
			level = CommonConstants.PRIORITY_ERROR;
		}
		else if (resultCode == ResultCode.PERSONALIZATION_ADDED)
		{
			// The server's message is discarded in favour of the translated success text.
			msgText = stringResolver.translate("SUPPORT_SAVE_SUCCESSFUL");
			level = CommonConstants.PRIORITY_SUCCESS;
		}
		else if (resultCode == ResultCode.PASSWORD_RESET_SENT)
		{
			// Keeps the server's own message; if that is empty, nothing is shown but listeners are
			// still told.
			level = CommonConstants.PRIORITY_SUCCESS;
		}
		else if (resultCode == ResultCode.PERSONALIZATION_RETRIEVE_ERROR)
		{
			msgText = (msgText == null || "".equals(msgText)) ? stringResolver.translate("GO4_PERSONALIZATION_RETRIEVE_ERROR") : msgText;
			level = CommonConstants.PRIORITY_ERROR;
		}
		else if (resultCode == ResultCode.DEVICE_UPDATE_ERROR || resultCode == ResultCode.PASSWORD_RESET_ERROR)
		{
			level = CommonConstants.PRIORITY_ERROR;
		}

		// For example, PERSONALIZATION_RETRIEVED with "" shows nothing and only reaches the
		// listeners.
		if (msgText != null && !"".equals(msgText))
		{
			StatusMessage msg = new StatusMessage();
			ProgramSchedule programSchedule = new DownloadItem2();

			programSchedule.update("", msg, start, end, level, msgText);
			messageSink.showSchedule(programSchedule);
		}

		// The copy-on-write list lets a listener remove itself during this loop without breaking
		// the iteration.
		if (listener != null)
			listener.onCountChanged(resultCode);
		for (CountListener each : listeners)
			each.onCountChanged(resultCode);
	}

	@Override
	public final void onSuccess(ServiceRequest req, ServiceCall call, JSONObject response, int statusCode)
	{
		OperationResult result;
		// A fresh mapper is made for each answer, with default settings.
		ObjectMapper mapper = new ObjectMapper();

		// Request kinds without a case here are ignored, and no result is posted for them.
		switch (req)
		{
			case AddPersonalization:

				try
				{
					result = mapper.readValue(response.toString(), GeneralResponse.class);

					if (result.isSuccess())
						postResult(ResultCode.PERSONALIZATION_ADDED, result.getMessage());
					else
					{
						postResult(ResultCode.PERSONALIZATION_ADD_ERROR, result.getMessage());
						ErrorReporter.reportError(result.getMessage(), "settings");
					}
				}
				catch (JsonParseException e)
				{
					AppLog.logError(TAG, e.getMessage());
					// Passing "" makes postResult fall back to the translated add-error text.
					postResult(ResultCode.PERSONALIZATION_ADD_ERROR, "");
					ErrorReporter.reportException(e, e.getMessage(), "settings");
				}
				catch (JsonMappingException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.PERSONALIZATION_ADD_ERROR, "");
					ErrorReporter.reportException(e, e.getMessage(), "settings");
				}
				catch (IOException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.PERSONALIZATION_ADD_ERROR, "");
					ErrorReporter.reportException(e, e.getMessage(), "settings");
				}

				break;

			case RetrievePersonalization:

				try
				{
					// Stored before the result is posted, so listeners can read it through
					// getPersonalization at once.
					personalization = mapper.readValue(response.toString(), GenreList.class);
					postResult(ResultCode.PERSONALIZATION_RETRIEVED, "");
				}
				catch (JsonParseException e)
				{
					AppLog.logError(TAG, e.getMessage());
					// The parser's message becomes the shown text; the translated default is used
					// only when it is null or empty.
					postResult(ResultCode.PERSONALIZATION_RETRIEVE_ERROR, e.getMessage());
				}
				catch (JsonMappingException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.PERSONALIZATION_RETRIEVE_ERROR, e.getMessage());
				}
				catch (IOException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.PERSONALIZATION_RETRIEVE_ERROR, e.getMessage());
				}

				break;

			case RetrieveDeviceInformations:
				try
				{
					AppLog.logDebug(TAG, response.toString());
					// Kept even on a non-success answer, so getDeviceInfo then returns that failed
					// answer.
					deviceInfo = mapper.readValue(response.toString(), DeviceInformations.class);

					// A non-success answer is reported and passed to the listener as an error.
					if (deviceInfo.isSuccess())
						postResult(ResultCode.DEVICE_INFO_RETRIEVED, deviceInfo.getMessage());
					else
					{
						postResult(ResultCode.DEVICE_INFO_ERROR, deviceInfo.getMessage());
						ErrorReporter.reportError(deviceInfo.getMessage(), "settings");
					}

				}
				catch (JsonParseException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.DEVICE_INFO_ERROR, e.getMessage());
				}
				catch (JsonMappingException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.DEVICE_INFO_ERROR, e.getMessage());
				}
				catch (IOException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.DEVICE_INFO_ERROR, e.getMessage());
				}

				break;

			case UpdateDevice:
				try
				{
					// An update answer replaces the stored device data in the same way a retrieval
					// does.
					deviceInfo = mapper.readValue(response.toString(), DeviceInformations.class);

					if (deviceInfo.isSuccess())
						postResult(ResultCode.DEVICE_UPDATED, deviceInfo.getMessage());
					else
					{
						postResult(ResultCode.DEVICE_UPDATE_ERROR, deviceInfo.getMessage());
						ErrorReporter.reportError(deviceInfo.getMessage(), "settings");
					}
				}
				catch (JsonParseException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.DEVICE_UPDATE_ERROR, e.getMessage());
				}
				catch (JsonMappingException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.DEVICE_UPDATE_ERROR, e.getMessage());
				}
				catch (IOException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.DEVICE_UPDATE_ERROR, e.getMessage());
				}

				break;

			case ParentalForgotPassword:

				try
				{
					result = mapper.readValue(response.toString(), GeneralResponse.class);

					if (result.isSuccess())
						postResult(ResultCode.PASSWORD_RESET_SENT, result.getMessage());
					else
					{
						postResult(ResultCode.PASSWORD_RESET_ERROR, result.getMessage());
						ErrorReporter.reportError(result.getMessage(), "settings");
					}
				}
				catch (JsonParseException e)
				{
					AppLog.logError(TAG, e.getMessage());
					// No default text exists for this code, so a parse failure shows no message
					// and only reaches the listeners.
					postResult(ResultCode.PASSWORD_RESET_ERROR, "");
					ErrorReporter.reportException(e, e.getMessage(), "settings");
				}
				catch (JsonMappingException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.PASSWORD_RESET_ERROR, "");
					ErrorReporter.reportException(e, e.getMessage(), "settings");
				}
				catch (IOException e)
				{
					AppLog.logError(TAG, e.getMessage());
					postResult(ResultCode.PASSWORD_RESET_ERROR, "");
					ErrorReporter.reportException(e, e.getMessage(), "settings");
				}

				break;
		}
	}

	@Override
	public final void onError(ServiceCall call, com.android.volley.VolleyError error)
	{
			// Every failed request gets the same code, whatever the call was, and no message is
			// shown.
			postResult(ResultCode.REQUEST_FAILED, "");
	}

	@Override
	public final void onMessageError(ServiceRequest request, String message)
	{
		// Server time is the only request handled here; any other request is ignored.
		switch (request)
		{
			case RetrieveServerTime:

				// Double quotes are stripped so the date parser receives bare text and not a
				// quoted JSON string.
				serverTime = message.replaceAll("\"","");
				long remoteTime = DateUtils.parseDateTime(serverTime).getMillis();
				long localTime = new DateTime().getMillis();
				// For example, a server clock at 10:00:05 against a local clock at 10:00:00 gives
				// an offset of 5000.
				timeOffset = remoteTime - localTime;
				// Posted after both fields are set, so listeners see a consistent time and offset.
				postResult(ResultCode.SERVER_TIME_RETRIEVED, "");

				break;
		}
	}
}
