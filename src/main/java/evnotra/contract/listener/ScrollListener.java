/*
 * Single-method callback for when scrolling reaches the end.
 */
package evnotra.contract.listener;

public interface ScrollListener
{
    void onScrolledEnd();
}
