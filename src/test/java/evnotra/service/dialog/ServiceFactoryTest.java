/*
 * Uses ServiceFactory's singleton as a message sender. One schedule is sent before any queue is
 * set and one after, and the recording queue must get both, in the order they were sent.
 * getDialogSender and getInstance return the same object, so the held message and the queue live
 * in shared static state; that is why the test sets the dialog back to null at the end.
 */
package evnotra.service.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.DialogModel;
import evnotra.contract.presenter.ToastQueuePresenter;
import evnotra.contract.presenter.ToastViewModel;
import evnotra.contract.view.ToastQueueView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Messages sent while no screen shows a toast queue wait, and reach the queue once a screen
 * sets it; later ones go straight to it.
 */
public class ServiceFactoryTest {

    /**
     * Only enqueue does anything: it keeps each item so the test can check order and identity. The
     * other methods are empty.
     */
    static final class RecordingQueue implements DialogModel, ToastQueuePresenter {
        final List<ProgramSchedule> shown = new ArrayList<ProgramSchedule>();
        public void setView(ToastQueueView view) { }
        public void enqueue(ProgramSchedule item) { shown.add(item); }
        public void dismiss(ToastViewModel item, boolean animate) { }
        public void onDismiss(ToastViewModel item) { }
        public void setBlocking(boolean block) { }
        public List<ToastViewModel> getItems() { return null; }
    }

    private static ProgramSchedule message() {
        // A proxy whose every method returns null yields distinct schedule objects without a real
        // implementation, so assertSame can tell the early one from the late one.
        return (ProgramSchedule) Proxy.newProxyInstance(ProgramSchedule.class.getClassLoader(),
                new Class<?>[] {ProgramSchedule.class}, (p, m, a) -> null);
    }

    @Test
    public void heldMessagesReachTheQueueOnceItIsSet() {
        ServiceFactory sender = ServiceFactory.getDialogSender();
        assertSame(sender, ServiceFactory.getInstance());
        ProgramSchedule early = message();
        ProgramSchedule late = message();

        sender.showSchedule(early);
        RecordingQueue queue = new RecordingQueue();
        sender.setDialog(queue);
        sender.showSchedule(late);

        assertEquals(2, queue.shown.size());
        assertSame(early, queue.shown.get(0));
        assertSame(late, queue.shown.get(1));
        sender.setDialog(null);
    }
}
