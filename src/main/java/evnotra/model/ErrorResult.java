/*
 * Holds an error code, a message and an optional causing exception in public, mutable fields.
 */
package evnotra.model;

public final class ErrorResult {
    public int code;
    public Exception cause;
    public String message;

    public ErrorResult(int code, String message, Exception cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }
}
