/*
 * ListenerRegistry under another name; it adds no methods.
 */
package evnotra.contract.view;

public abstract interface ListenerAwareView
  extends ListenerRegistry
{
}
