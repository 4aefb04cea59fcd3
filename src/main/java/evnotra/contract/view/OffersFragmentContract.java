package evnotra.contract.view;

/**
 * Offers screen: shows the loaded offers (or an error) and scrolls to an offer by position.
 */
public abstract interface OffersFragmentContract
  extends ContractListener
{
  public abstract void scrollToItem(int pPosition);

  public abstract void showItems();

  public abstract void showError();
}
