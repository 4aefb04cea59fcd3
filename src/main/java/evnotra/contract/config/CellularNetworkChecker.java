package evnotra.contract.config;

/**
 * Reports whether a cellular connection exists and whether cellular use is allowed.
 */
public abstract interface CellularNetworkChecker
{
  public abstract boolean isCellularConnected();

  public abstract boolean isCellularAllowed();
}
