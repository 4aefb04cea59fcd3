/*
 * Single-method callback that receives a loaded ValueList model.
 */
package evnotra.contract.listener;

import evnotra.contract.model.ValueList;

public interface ModelListener
{
    void onModelLoaded(ValueList model);
}
