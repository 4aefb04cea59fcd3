/*
 * Read-only access to one ContentItem2; nothing here sets it.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;

public interface CurrentItemHolder {
    ContentItem2 getCurrentItem();
}
