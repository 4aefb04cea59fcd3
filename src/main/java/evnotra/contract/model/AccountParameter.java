/*
 * Holds a single flag for whether the parameter is visible during password change.
 */
package evnotra.contract.model;

/**
 * An authentication parameter as the change password step reads it.
 */
public interface AccountParameter {
    boolean isVisiblePasswordChange();
}
