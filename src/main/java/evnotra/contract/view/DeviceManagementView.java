/*
 * Single-method view contract that is asked to refresh.
 */
package evnotra.contract.view;

public abstract interface DeviceManagementView
{
  public abstract void refresh();
}
