/*
 * Single-method callback for a submit action, taking no arguments.
 */
package evnotra.contract.listener;

public interface SubmitListener
{
    void onSubmit();
}
