/*
 * Single-method callback for a skip action, taking no arguments.
 */
package evnotra.contract.listener;

public interface SkipListener
{
    void onSkip();
}
