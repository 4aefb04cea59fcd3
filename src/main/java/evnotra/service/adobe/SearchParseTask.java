/*
 * Turns one search response string into the owning SearchService's results, then tells the
 * service's callback. doInBackground flattens the first content entry of every collection into one
 * list, labels the first item taken from each collection with its name, and stores the list with
 * the service's query as a TitledList; its ErrorResult has code 0 on success. onPostExecute then
 * calls onDataLoaded with the stored results, or onRefresh on failure.
 */
package evnotra.service.adobe;

import android.os.AsyncTask;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.model.ErrorResult;
import evnotra.model.TitledList;
import evnotra.model.entity.Group;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Parses a search response off the main thread and publishes the result through the owning
 * SearchService.
 */
final class SearchParseTask extends AsyncTask<String, Void, ErrorResult>
{
    final SearchService owner;

    SearchParseTask(SearchService searchService)
    {

        owner = searchService;
    }

    @Override
    protected ErrorResult doInBackground(String... groupStrings)
    {
        ObjectMapper mapper = new ObjectMapper();
        // Lets a single JSON object stand where the model expects an array, so a one-element
        // collection still parses.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        try
        {
            ArrayList<ContentItem2> items = new ArrayList<>();
            // The string is the whole response JSON; only the first argument is read.
            Group  container = mapper.readValue(groupStrings[0], Group.class);

            // getContainer must not return null; the loop iterates it without a check.
            for ( ContentCollection col : container.getContainer() )
            {
                // Collections with null or empty contents add nothing and label nothing.
                if ( col.getContents() != null && !col.getContents().isEmpty() )
                {
                    int row = 0;
                    // Only the first entry of each collection's contents is read.
                    for ( ContentItem2 item : col.getContents().get( 0 ).getItems() )
                    {
                        // the first item of each collection carries the collection's name
                        if ( row == 0 )
                        {
                            // With collection A holding x and y and collection B holding z, the
                            // list is x, y, z, with x labelled A and z labelled B.
                            item.setAlphabet( col.getName() );
                        }
                        items.add( item );
                        row ++;
                    }
                }
            }

            // The result is written from the background thread before onPostExecute reads it on
            // the main thread.
            owner.results = new TitledList(items, owner.query);
        }
        catch (JsonParseException e)
        {
            // Any parse failure gives code 1 and leaves the previous results in place.
            return new ErrorResult(1, e.getMessage(), e);
        }
        catch (JsonMappingException e)
        {
            return new ErrorResult(1, e.getMessage(), e);
        }
        catch (IOException e)
        {
            return new ErrorResult(1, e.getMessage(), e);
        }

        // Code 0 with no message or cause marks success for onPostExecute.
        return new ErrorResult(0, null, null);
    }

    @Override
    protected void onPostExecute(ErrorResult error)
    {
        // Uses the callback stored at the time this task ends, not the one captured when the
        // search started.
        if (error.code == 0)
            owner.callback.onDataLoaded(owner.results);
        else
            owner.callback.onRefresh();
    }
}
