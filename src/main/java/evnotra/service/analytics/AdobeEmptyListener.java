/*
 * Adds no fields or methods to com.a.b.c.d.
 */
package evnotra.service.analytics;

public final class AdobeEmptyListener extends com.a.b.c.d {
}
