/*
 * Wraps a mutable ArrayList of boxed integers.
 */
package evnotra.contract.model;

import java.util.ArrayList;

public interface IntegerList {
	ArrayList<Integer> getItems();
}
