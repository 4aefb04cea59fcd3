/*
 * Loads playback data for one trailer. Callers set the item and the listener first, because
 * loadTrailer reads the item's id and the answer handlers report to the listener. A successful
 * answer is parsed into PlaybackInfo, its URL is given a "/manifest" ending, and it is passed on
 * with SUCCESS. A failed request passes ERROR with no data.
 */
package evnotra.service.adobe;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppLog;
import evnotra.common.enums.ResponseStatus;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.contract.config.TrailerProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.SelectionListener;
import evnotra.contract.model.ContentItem2;
import evnotra.model.entity.PlaybackInfo;
import evnotra.service.callback.JsonCallback;

import java.io.IOException;

import org.json.JSONObject;

public class TrailerService implements TrailerProvider, JsonCallback
{
	public static final String TAG = TrailerService.class.getName();
	ContentItem2 trailerItem;
	SelectionListener callback;
	UserSession sessionManager;

	@Override
	public final void setItem(ContentItem2 item)
	{
		trailerItem = item;
	}

	@Override
	public final void setCallback(SelectionListener callback)
	{
		this.callback = callback;
	}

	@Override
	public final void loadTrailer()
	{
		// The session is fetched again on each load, so the operator id of the current customer is
		// used.
		sessionManager = AuthManager.getInstance();
		ApiRequests.fetchTrailer(sessionManager.getCustomer().getOperatorId(), trailerItem.getId(), this, ServiceCall.RetrieveTrailer);
	}

	@Override
	public final void onSuccess(ServiceRequest req, ServiceCall call, JSONObject response, int statusCode)
	{
		if (call.equals(ServiceCall.RetrieveTrailer))
		{
			PlaybackInfo trailerInfo;
			ObjectMapper mapper = new ObjectMapper();
			// Allows a single value in the answer where the model expects an array.
			mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

			try
			{
				trailerInfo = mapper.readValue(response.toString(), PlaybackInfo.class);

				if (trailerInfo.getUrl() != null)
				{
					// Removes every space as well as surrounding blanks, so " video 1 " becomes
					// "video1".
					String url = trailerInfo.getUrl().trim().replace(" ","");

					// The suffix is added only once, so an URL already ending in "/manifest" is
					// left as it is.
					if (!url.endsWith("/manifest"))
						url = url + "/manifest";

					trailerInfo.setUrl(url);
				}

				callback.onSelection(ResponseStatus.SUCCESS, trailerInfo);
			}
			catch (JsonParseException e)
			{
				// A parse failure is only logged, and the listener gets no call for this answer.
				AppLog.logError(TAG, e.getMessage());
			}
			catch (JsonMappingException e)
			{
				AppLog.logError(TAG, e.getMessage());
			}
			catch (IOException e)
			{
				AppLog.logError(TAG, e.getMessage());
			}
		}
	}

	@Override
	public final void onError(ServiceCall call, com.android.volley.VolleyError error)
	{
		if (call.equals(ServiceCall.RetrieveTrailer))
		{
			// Errors for other calls are ignored, and this one passes no playback data.
			callback.onSelection(ResponseStatus.ERROR, null);
		}
	}
}
