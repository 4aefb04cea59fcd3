package evnotra.account;

import evnotra.contract.view.ParentCallback;

/**
 * Holds a ParentCallback view.
 */
 public final class PresenterHolder {
    /**
     * Held for a parent callback view, used by callers.
     */
    public ParentCallback view;

    public PresenterHolder() {
    }
}
