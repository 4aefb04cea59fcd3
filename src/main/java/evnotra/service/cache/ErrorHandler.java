/*
 * Runs on the main thread and turns a task failure into a log entry and a callback: null results
 * and access or read problems are reported as retryable, while client and parsing errors are
 * fatal. Failures thrown by a main-thread runnable are only logged. Afterwards the error goes to
 * ErrorReporter unless the owner's retry policy reports isMobileOnly.
 */
package evnotra.service.cache;

import evnotra.common.AppLog;

import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

/** Handles unhandled error in MainThread */
final class ErrorHandler implements Runnable {
    final RetryTask owner;
    final Throwable error;

    ErrorHandler(RetryTask owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        // Order matters here: HttpClientErrorException and ResourceAccessException are subclasses
        // of RestClientException, so they must be tested before the general RestClientException
        // branch, or they would fall into it.
        if (error instanceof NullPointerException) {
            AppLog.logError(owner.logTag, "Result is null");
            if (owner.callback != null) {
                owner.callback.onRetryableError();
            }
        } else if (error instanceof ResourceAccessException) {
            AppLog.logErrorWithCause(owner.logTag, "Cannot access", error);
            if (owner.callback != null) {
                owner.callback.onRetryableError();
            }
        } else if (error instanceof HttpMessageNotReadableException) {
            AppLog.logErrorWithCause(owner.logTag, "Message not readable (possible socket timeout)", error);
            if (owner.callback != null) {
                owner.callback.onRetryableError();
            }
        } else if (error instanceof HttpClientErrorException) {
            HttpStatus httpStatus = ((HttpClientErrorException) error).getStatusCode();
            AppLog.logError(owner.logTag, "HTTP error: " + httpStatus);
            if (owner.callback != null) {
                owner.callback.onFatalError();
            }
        } else if (error instanceof RestClientException) {
            AppLog.logErrorWithCause(owner.logTag, "Cannot parse", error);
            if (owner.callback != null) {
                owner.callback.onFatalError();
            }
        } else if (owner.runnableFailed) {
            AppLog.logErrorWithCause(owner.logTag, "UI", error);
        } else {
            AppLog.logErrorWithCause(owner.logTag, "Unhandled", error);
            if (owner.callback != null) {
                owner.callback.onFatalError();
            }
        }
        if (!owner.retryPolicy.isMobileOnly()) {
            if (error instanceof HttpClientErrorException) {
                // The report tag is AsyncTask.HTTP followed by the string form of the status code.
                evnotra.service.ErrorReporter.reportException(error, null, "AsyncTask.HTTP" + (((HttpClientErrorException) error).getStatusCode()));
            } else {
                evnotra.service.ErrorReporter.reportException(error, null, "AsyncTask");
            }
        }
    }
}
