/*
 * Queue contract: push either a MessageType or any Object, then flush or clear the queue.
 */
package evnotra.contract.config;

import evnotra.common.enums.MessageType;

public interface MessageQueue {
    void flush();

    void push(MessageType type);

    void push(Object message);

    void clear();
}
