/*
 * Base listener with one onUpdate notice; several view contracts in this package extend it.
 */
package evnotra.contract.view;

public abstract interface ContractListener
{
  public abstract void onUpdate();
}
