/*
 * View contract with two argument-free calls, close and dismiss.
 */
package evnotra.contract.view;

public abstract interface ViewContract
{
  public abstract void close();
  public abstract void dismiss();
}
