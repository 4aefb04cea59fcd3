/*
 * Shows itself plainly, or for a ContentItem2 together with a manual flag.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;

public interface ConfirmView {
    void show();
    void showFor(ContentItem2 purchasable, boolean isManual);
}
