/*
 * Parses one group JSON string on a background thread and stores the resulting Group in the owning
 * GroupManager. It then reports the outcome on the main thread. doInBackground returns an
 * ErrorResult with code 0 on success, or 1 when parsing, mapping or reading fails. onPostExecute
 * logs and reports a failure and tells the owner ERROR, and otherwise tells it SUCCESS. The
 * owner's group is assigned before notifyStatus runs.
 */
package evnotra.service.adobe;

import android.os.AsyncTask;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppLog;
import evnotra.common.enums.GroupLoadStatus;
import evnotra.contract.model.CustomerItem;
import evnotra.model.ErrorResult;
import evnotra.model.entity.Group;
import evnotra.service.ErrorReporter;

import java.io.IOException;

final class GroupParseTask
        extends AsyncTask<String, Long, ErrorResult> {

    final GroupManager owner;

    GroupParseTask(GroupManager owner) {
        this.owner = owner;
    }

    @Override
    protected final ErrorResult doInBackground(String... params) {
        return parseGroup(params);
    }

    @Override
    protected final void onPostExecute(ErrorResult result) {
        // Code 1 comes from any of the three catch blocks in parseGroup. cause carries the caught
        // exception for the report.
        if (result.code != 0) {
            AppLog.logError(GroupManager.TAG, result.message);
            ErrorReporter.reportException(result.cause, result.message, "groups error");
            owner.notifyStatus(GroupLoadStatus.ERROR);
        } else {
            owner.notifyStatus(GroupLoadStatus.SUCCESS);
        }
    }

    private ErrorResult parseGroup(String... content) {
        ObjectMapper mapper = new ObjectMapper();
        // Lets a single JSON value fill a field declared as an array, so a lone object becomes a
        // one-element list.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        try {
                // Only the first parameter is read; any further strings are ignored.
                Group group = mapper.readValue(content[0], Group.class);
                // On any exception this assignment is skipped, so the owner keeps its previous
                // group.
                owner.group = (CustomerItem) group;
		} catch (JsonParseException ex) {
			return new ErrorResult(1, ex.getMessage(), ex);
		} catch (JsonMappingException ex) {
			return new ErrorResult(1, ex.getMessage(), ex);
		} catch (IOException ex) {
			return new ErrorResult(1, ex.getMessage(), ex);
		}

        return new ErrorResult(0, null, null);
    }

}
