package evnotra.contract.view;

/**
 * Offers screen: show it and select by position.
 */
public abstract interface OffersFragmentContract
  extends ContractListener
{
  public abstract void show();

  public abstract void select(int position);

  public abstract void scrollToItem(int pPosition);

  public abstract void showItems();

  public abstract void showError();
}
