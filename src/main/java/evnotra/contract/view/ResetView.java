/*
 * Declares only reset; it has the same shape as Resettable in the config package but is a separate
 * type.
 */
package evnotra.contract.view;

public abstract interface ResetView
{
  public abstract void reset();
}
