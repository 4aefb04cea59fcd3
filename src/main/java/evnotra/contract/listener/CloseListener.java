/*
 * Single-method callback for a close event, taking no arguments.
 */
package evnotra.contract.listener;

public interface CloseListener
{
    void onClose();
}
