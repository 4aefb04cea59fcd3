/*
 * Contract for selecting one content item. It has selection listeners and a reset that takes no
 * arguments.
 */
package evnotra.contract.config;

import evnotra.contract.listener.SelectionListener;
import evnotra.contract.model.ContentItem2;

public interface SelectionController {
    void reset();

    void addSelectionListener(SelectionListener listener);

    void select(ContentItem2 item);
}
