/*
 * Checked exception, declared with only a default constructor and no fields.
 */
package evnotra.service.chromecast.error;

public final class ChromecastException extends Exception {
}
