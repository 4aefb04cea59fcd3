/*
 * View contract that shows one DeviceEntry, exposes its DevicePresenter and has a clear call.
 */
package evnotra.contract.view;

import evnotra.contract.model.DeviceEntry;
import evnotra.contract.presenter.DevicePresenter;

public abstract interface DeviceView
{
  public abstract DevicePresenter getPresenter();

  public abstract void setDevice(DeviceEntry deviceEntry);

  public abstract void clear();
}
