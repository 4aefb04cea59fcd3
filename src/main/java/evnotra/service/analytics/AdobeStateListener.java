/*
 * Passes the a field of each received event to AdobeLog.log.
 */
package evnotra.service.analytics;

public class AdobeStateListener extends com.a.b.c.a.a.d {
    @Override
    public final void a(com.a.b.c.a_2 event) {
        AdobeLog.log(event.a);
    }
}
