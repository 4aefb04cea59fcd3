package evnotra.contract.view;

import evnotra.contract.model.CustomerItem;

/**
 * Category view: populateCategories builds it from the loaded groups, and setItem opens the tapped
 * category (the item with its link type and the index of the item shown in it).
 */
public abstract interface CategoryFragmentContract
  extends ContractListener
{
  public abstract void setItem(CustomerItem customerItem, int position, int page);

  public abstract void populateCategories();
}
