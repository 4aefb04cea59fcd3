/*
 * Update listener that also receives one content item through onItem.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;

public abstract interface ItemListener
        extends ContractListener {
    void onItem(ContentItem2 item);
}
