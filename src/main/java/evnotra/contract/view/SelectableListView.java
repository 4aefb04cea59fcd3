/*
 * Listener registry that adds a refresh call with no arguments.
 */
package evnotra.contract.view;

public abstract interface SelectableListView
  extends ListenerRegistry
{
  public abstract void refresh();
}
