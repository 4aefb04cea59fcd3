/*
 * Passes the a field of each received event to AdobeLog.log.
 */
package evnotra.service.analytics;

public final class AdobeActionListener extends com.a.b.c.a.b.c {

    @Override
    final public void a(com.a.b.c.a_2 event) {
        AdobeLog.log(event.a);
    }

}
