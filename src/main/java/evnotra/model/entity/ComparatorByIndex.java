/*
 * Orders customer items by ascending index: compare returns the first index minus the second, so
 * indexes 2 and 5 give -3 and the first item sorts first.
 */
package evnotra.model.entity;

import evnotra.contract.model.CustomerItem;

import java.util.Comparator;

class ComparatorByIndex implements Comparator<CustomerItem> {

	GroupList owner;
	
	ComparatorByIndex(GroupList owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare(CustomerItem ci1, CustomerItem ci2) {
		return ci1.getIndex() - ci2.getIndex();
	}
}
