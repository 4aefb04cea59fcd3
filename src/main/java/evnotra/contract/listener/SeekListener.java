/*
 * Single-method callback for a completed seek, taking no arguments.
 */
package evnotra.contract.listener;

public interface SeekListener
{
    void onSeekComplete();
}
