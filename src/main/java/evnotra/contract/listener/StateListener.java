/*
 * Callback that receives a ConnectivityState and a flag named isSwitchPoint.
 */
package evnotra.contract.listener;

import evnotra.common.enums.ConnectivityState;

public interface StateListener
{
    void onConnectivityChanged(ConnectivityState connectivityState, boolean isSwitchPoint);
}
