/*
 * Returns a greenrobot EventBus instance, which is named here as the binding.
 */
package evnotra.contract.view;

public abstract interface ViewBindingProvider
{
  public abstract de.greenrobot.event.EventBus getBinding();
}
