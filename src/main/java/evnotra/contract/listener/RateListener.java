/*
 * Single-method callback that receives the new rate as a float.
 */
package evnotra.contract.listener;

public interface RateListener
{
    void onRateChanged(float rate);
}
