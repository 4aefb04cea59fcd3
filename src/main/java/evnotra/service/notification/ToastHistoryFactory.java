/*
 * One eagerly created repository. Both methods lock on it, and getAll returns a copy, so callers
 * cannot change the history.
 */
package evnotra.service.notification;

import evnotra.contract.config.ToastHistoryRepository;
import evnotra.contract.model.ProgramSchedule;

import java.util.ArrayList;

/**
 * Holds the history of the toasts shown in this run of the app, newest first.
 */
public final class ToastHistoryFactory implements ToastHistoryRepository {

    private static final ToastHistoryFactory repository = new ToastHistoryFactory();

    private final ArrayList<ProgramSchedule> items = new ArrayList<ProgramSchedule>();

    public static ToastHistoryFactory getRepository() {
        return repository;
    }

    public synchronized void add(ProgramSchedule item) {
        // Inserting at index 0 shifts older items back; for example, adding A then B gives [B, A].
        items.add(0, item);
    }

    @Override
    public synchronized ArrayList<ProgramSchedule> getAll() {
        return new ArrayList<ProgramSchedule>(items);
    }
}
