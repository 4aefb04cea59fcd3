package evnotra.contract.config;

/**
 * Reports whether the device is online, and whether only a mobile (cellular) network is.
 */
public abstract interface CellularNetworkChecker
{
  public abstract boolean isMobileOnly();

  public abstract boolean isConnected();
}
