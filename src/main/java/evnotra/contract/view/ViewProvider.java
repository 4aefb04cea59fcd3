/*
 * Declares one method that returns another ViewProvider of the same type.
 */
package evnotra.contract.view;

public abstract interface ViewProvider
{
  public abstract ViewProvider getViewProvider();
}
