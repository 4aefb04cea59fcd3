/*
 * Single-method callback that receives a tray id and a container id as strings.
 */
package evnotra.contract.listener;

public interface PairListener
{
    void onPairChanged(String trayId, String containerId);
}
