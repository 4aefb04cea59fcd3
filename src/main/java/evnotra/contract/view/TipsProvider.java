package evnotra.contract.view;

/**
 * Titled item listener that shows its items once loaded, or an error.
 */
public abstract interface TipsProvider
  extends TitledItemView, ItemListener
{
  public abstract void showError();

  public abstract void showItems();
}
