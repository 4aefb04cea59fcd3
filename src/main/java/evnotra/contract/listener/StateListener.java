package evnotra.contract.listener;

import evnotra.common.enums2.ConnectivityState;

public interface StateListener
{
    void onConnectivityChanged(ConnectivityState connectivityState, boolean isSwitchPoint);
}
