/*
 * Minimal container of Objects with size, insert at index, add, first and last.
 */
package evnotra.contract.model;

public interface ValueList {
	int size();
	void insert(int index, Object object);
	void add(Object object);
	Object first();
	Object last();
}
