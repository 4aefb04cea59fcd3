/*
 * Single-method callback for an empty state, taking no arguments.
 */
package evnotra.contract.listener;

public interface EmptyListener
{
    void onEmpty();
}
