package evnotra.contract.view;

import evnotra.contract.model.CustomerItem;

/**
 * Category view that takes an item together with its position and page.
 */
public abstract interface CategoryFragmentContract
  extends ContractListener
{
  public abstract void reset();

  public abstract void setItem(CustomerItem customerItem, int position, int page);

  public abstract void populateCategories();
}
