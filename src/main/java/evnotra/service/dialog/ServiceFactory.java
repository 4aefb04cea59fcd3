/*
 * All the static getters return one lazily created instance. Its own lock guards the dialog and
 * the pending list, while enqueue calls run outside the lock. Only a dialog that is a
 * ToastQueuePresenter takes messages; any other dialog, or null, makes showSchedule store the
 * message in pending until setDialog brings a queue.
 */
package evnotra.service.dialog;

import evnotra.contract.config.DialogSender;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.DialogModel;
import evnotra.contract.presenter.ToastQueuePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one message sender: services and screens hand it messages (errors, notices,
 * connectivity alerts) and it passes them to the toast queue of the screen on show. Messages
 * sent while no screen has set its queue wait and are shown once one is set.
 */
public final class ServiceFactory implements DialogSender {

    /**
     * Created on first request inside the class-locked getInstance and kept for the life of the
     * process.
     */
    private static ServiceFactory instance;

    private DialogModel dialog;
    /**
     * Messages held in the order they were sent; only setDialog empties it, and only when given a
     * queue.
     */
    private final List<ProgramSchedule> pending = new ArrayList<ProgramSchedule>();

    private ServiceFactory() {
    }

    public static synchronized ServiceFactory getInstance() {
        if (instance == null) {
            instance = new ServiceFactory();
        }
        return instance;
    }

    /** Same sender as {@link #getInstance()}. */
    public static ServiceFactory getDialogSender() {
        return getInstance();
    }

    /** Same sender as {@link #getInstance()}. */
    public static ServiceFactory getNotificationService() {
        return getInstance();
    }

    /** Same sender as {@link #getInstance()}. */
    public static ServiceFactory getMessageService() {
        return getInstance();
    }

    /** Same sender as {@link #getInstance()}. */
    public static ServiceFactory getScheduler() {
        return getInstance();
    }

    /** Same sender as {@link #getInstance()}. */
    public static ServiceFactory create() {
        return getInstance();
    }

    @Override
    public synchronized DialogModel getDialog() {
        return dialog;
    }

    /** Sets the queue that shows the messages (null when the screen goes) and shows those waiting. */
    @Override
    public void setDialog(DialogModel dialog) {
        List<ProgramSchedule> waiting;
        synchronized (this) {
            this.dialog = dialog;
            // A null or non-queue dialog is still stored, but the waiting messages stay for a
            // later queue.
            if (!(dialog instanceof ToastQueuePresenter)) {
                return;
            }
            // Copied and cleared under the lock, then enqueued outside it, so presenter code never
            // runs while the lock is held. Example: two messages sent with no screen, then a queue
            // is set: both are enqueued in sending order and pending is empty.
            waiting = new ArrayList<ProgramSchedule>(pending);
            pending.clear();
        }
        for (ProgramSchedule schedule : waiting) {
            ((ToastQueuePresenter) dialog).enqueue(schedule);
        }
    }

    @Override
    public void showSchedule(ProgramSchedule schedule) {
        ToastQueuePresenter queue;
        synchronized (this) {
            if (!(dialog instanceof ToastQueuePresenter)) {
                pending.add(schedule);
                return;
            }
            // The queue is read under the lock, but enqueue runs after the lock is released.
            queue = (ToastQueuePresenter) dialog;
        }
        queue.enqueue(schedule);
    }
}
