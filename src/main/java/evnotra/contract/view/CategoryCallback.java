/*
 * Callback contract with two argument-free notices, onSelected and onLoaded.
 */
package evnotra.contract.view;

public abstract interface CategoryCallback
{
  public abstract void onSelected();
  public abstract void onLoaded();
}
