/*
 * Integer action codes for a push alert. A value read from the alert must be raised by one before
 * it is compared with these, so a zero in the alert means NONE.
 */
package evnotra.view.broadcast;

/**
 * Actions a push alert can carry, numbered from one; the alert itself numbers them from zero.
 */
final class GcmAction {

    /** The alert only informs; tapping it opens nothing. */
    static final int NONE = 1;

    /** Tapping the alert opens the group named by its parameter. */
    static final int GROUP = 2;

    /** Tapping the alert opens the content named by its parameter. */
    static final int CONTENT = 3;

    private GcmAction() {
    }
}
