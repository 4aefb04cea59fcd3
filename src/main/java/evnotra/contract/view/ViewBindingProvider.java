package evnotra.contract.view;

/**
 * Returns the binding object.
 */
public abstract interface ViewBindingProvider
{
  public abstract b.a.a.c getBinding();
}
