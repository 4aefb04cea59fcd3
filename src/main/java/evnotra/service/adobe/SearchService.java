/*
 * Runs keyword searches as a single shared instance. search builds the request URL from the
 * settings template, sends a tracking event and fetches the results. A successful answer is handed
 * to SearchParseTask with this service, and a failure calls the listener's onRefresh. The last
 * query and listener are kept so refresh can repeat the search, and clear drops the query and
 * results.
 */
package evnotra.service.adobe;

import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.contract.config.SearchProvider;
import evnotra.contract.listener.DataListener;
import evnotra.contract.model.ContentGroup;
import evnotra.service.callback.JsonCallback;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class SearchService implements SearchProvider {
    ContentGroup results;
    DataListener callback;
    String query;

    private static SearchService instance = null;
    private SearchService()
    {
    }

    public static SearchService getInstance()
    {
        if (instance == null)
            instance = new SearchService();

        return instance;
    }

    @Override
    public final void search(String keyword, final DataListener listener)
    {
        // Stored before validation, so a rejected keyword still changes the listener until it is
        // cleared below.
        callback = listener;
        String urlStr = ConfigurationService.getInstance().settings.getSearchUrl();
        // The trimmed query is kept with any '?' marks, so refresh re-runs it and removes them
        // again.
        query = keyword.trim();
        keyword = query.replace("?","");
        String keywordUrl;

        // For example, " ab? " leaves query "ab?" and keyword "ab", whose length is 2, so nothing
        // is sent and refresh then does nothing.
        if (keyword == null || keyword.equals("") || keyword.length() < 3) {
            callback = null;
            return;
        }

        try
        {
            keywordUrl = URLEncoder.encode(keyword, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // If encoding fails, the keyword slot is filled with empty text.
            keywordUrl = "";
            e.printStackTrace();
        }

        // The encoder writes spaces as '+', so "star wars" becomes "star+wars" and then
        // "star%20wars"; the filter slot is always "0".
        urlStr = urlStr.replace("{keyword}", keywordUrl.replace("+", "%20")).replace("{filter}", "0");
        GoogleTrackingService.getInstance();
        GoogleTrackingService.sendEvent("SEARCH", "DoSearch", keyword);
        ApiRequests.fetchGroup(urlStr, new JsonCallback()
        {
            @Override
            public void onSuccess(ServiceRequest request, ServiceCall type, JSONObject response, int index)
            {
                switch (type)
                {
                    case RetrieveGroup:
                        // Parsing is done in a separate task that gets this service as its target.
                        new SearchParseTask(SearchService.this).execute(response.toString());

                        break;
                }
            }

            @Override
            public void onError(ServiceCall type, com.android.volley.VolleyError error)
            {
                // Uses the listener passed to this call, not the stored one, which a later search
                // may have replaced.
                if (listener != null)
                    listener.onRefresh();
            }
        }, ServiceCall.RetrieveGroup);
    }

    @Override
    public final ContentGroup getResults()
    {
        return results;
    }

    /**
     * Runs the last search again for the same listener, for example after a sign-in changed what
     * the customer may see; does nothing when no search is pending.
     */
    @Override
    public final void refresh()
    {
        if (query != null && callback != null) {
            search(query, callback);
        }
    }

    @Override
    public final void clear()
    {
        // The listener is kept, but with the query set to null, refresh does nothing until a new
        // search.
        results = null;
        query = null;
    }
}
