/*
 * View contract with a reset and a notice that parental control was saved.
 */
package evnotra.contract.view;

public abstract interface ParentalControlView
{
  public abstract void reset();

  public abstract void onParentalControlSaved();
}
