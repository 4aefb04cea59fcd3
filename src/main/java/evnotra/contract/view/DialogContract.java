/*
 * Implementers supply only dismiss; the share completion declared by ShareView is routed to it by
 * default.
 */
package evnotra.contract.view;

/**
 * A dialog; as the share view of its presenter it closes once the share is done.
 */
public interface DialogContract extends ShareView {
    void dismiss();

    /**
     * The same request as dismiss: the share is done, so the dialog closes.
     */
    default void onShareComplete() {
        dismiss();
    }
}
