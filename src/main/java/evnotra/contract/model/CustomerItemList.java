package evnotra.contract.model;

import java.util.ArrayList;

/**
 * Holds customer items plus a separate offers item; addCustomerItems takes a whole batch at once.
 */
public interface CustomerItemList {
	CustomerItem getOffersItem();
	ArrayList<CustomerItem> getItems();	
	void addCustomerItems(ArrayList<CustomerItem> customerItems);
}
