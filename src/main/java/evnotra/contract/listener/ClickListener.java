/*
 * Single-method callback for a click, taking no arguments.
 */
package evnotra.contract.listener;

public interface ClickListener
{
    void onClick();
}
