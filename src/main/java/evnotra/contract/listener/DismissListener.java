/*
 * Single-method callback for a dismiss event, taking no arguments.
 */
package evnotra.contract.listener;

public interface DismissListener
{
    void onDismiss();
}
