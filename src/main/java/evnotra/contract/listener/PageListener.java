/*
 * Single-method callback that receives a PointPair, named count, when a page loads.
 */
package evnotra.contract.listener;

import evnotra.contract.model.PointPair;

public interface PageListener
{
    void onPageLoaded(PointPair count);
}
