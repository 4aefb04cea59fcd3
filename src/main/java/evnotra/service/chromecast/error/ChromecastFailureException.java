/*
 * Another checked exception, likewise with only a default constructor.
 */
package evnotra.service.chromecast.error;

public final class ChromecastFailureException extends Exception {
}
