/*
 * View contract for device setup. It is given a DeviceType and a PlayerView, and has reset, clear
 * and close calls.
 */
package evnotra.contract.view;

import evnotra.common.enums.DeviceType;

public abstract interface DeviceSetupView
{
  public abstract void reset();

  public abstract void setDeviceType(DeviceType deviceType);

  public abstract void setPlayerView(PlayerView playerView);

  public abstract void clear();

  public abstract void close();
}
