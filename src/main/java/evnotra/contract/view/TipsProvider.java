package evnotra.contract.view;

/**
 * Titled item listener that can be refreshed.
 */
public abstract interface TipsProvider
  extends TitledItemView, ItemListener
{
  public abstract void refresh();

  public abstract void showError();

  public abstract void showItems();
}
