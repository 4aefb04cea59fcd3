/*
 * Single-method view contract with an argument-free dismiss.
 */
package evnotra.contract.view;

public abstract interface DismissableView
{
  public abstract void dismiss();
}
