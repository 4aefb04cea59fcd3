/*
 * Clears ContentService.pushInProgress when it runs, so the next push play is accepted.
 */
package evnotra.service.adobe;

final class PushTimeoutTask implements Runnable {

    final ContentService service;

    PushTimeoutTask(ContentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.pushInProgress = false;
    }
}
