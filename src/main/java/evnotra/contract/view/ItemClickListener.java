/*
 * Reports a click on an item, given by its integer position.
 */
package evnotra.contract.view;

public interface ItemClickListener {
    void onItemClick(int position);
}
