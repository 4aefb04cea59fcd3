/*
 * Listener registry that adds a single execute call with no arguments.
 */
package evnotra.contract.view;

public abstract interface ActionListenerView
  extends ListenerRegistry
{
  public abstract void execute();
}
