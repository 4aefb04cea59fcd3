/*
 * Listener registry view identified by a container id, with a clear call and an items-changed
 * notice.
 */
package evnotra.contract.view;

public abstract interface ContainerView
  extends ListenerRegistry
{
  public abstract void clear();

  public abstract String getContainerId();

  public abstract void onItemsChanged();
}
