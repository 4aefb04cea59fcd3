/*
 * Shows one Message. As the only member, it lets a lambda implement the interface.
 */
package evnotra.contract.service;

import evnotra.contract.model.Message;

public interface Messenger {
    void showMessage(Message message);
}
