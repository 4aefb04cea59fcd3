/*
 * Listener registry that also declares a reset call.
 */
package evnotra.contract.view;

public abstract interface ResettableView
  extends ListenerRegistry
{
  public abstract void reset();
}
