/*
 * Callback contract with two argument-free notices, onDetail and onRefreshed.
 */
package evnotra.contract.view;

public abstract interface DetailListener2
{
  public abstract void onDetail();

  public abstract void onRefreshed();
}
