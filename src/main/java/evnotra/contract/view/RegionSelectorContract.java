/*
 * Update listener for region selection, with a reset and a regions-loaded notice.
 */
package evnotra.contract.view;

public abstract interface RegionSelectorContract
  extends ContractListener
{
  public abstract void reset();
  public abstract void onRegionsLoaded();
}
