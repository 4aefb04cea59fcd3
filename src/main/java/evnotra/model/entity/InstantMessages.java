/*
 * Holds a list of instant messages read from the Items element and exposes it through
 * MessageInbox. getInstantMessages returns a new list on each call, so callers cannot change the
 * stored list through it, and it returns an empty list when none were loaded.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.MessageInbox;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;

public class InstantMessages implements MessageInbox {

    @JsonProperty("Items")
    @ElementList(name = "Items", required = false)
    ArrayList<InstantMessage> instantMessages;

    public InstantMessages() {

    }

    @Override
    public ArrayList<evnotra.contract.model.InstantMessage> getInstantMessages() {
        ArrayList<evnotra.contract.model.InstantMessage> copyList = new ArrayList<evnotra.contract.model.InstantMessage>();
        if (this.instantMessages != null) {
            for (InstantMessage iMessage : this.instantMessages)
                copyList.add(iMessage);
        }
        return copyList;
    }

    public void setMessages(MessageInbox instantMessages) {
        if (this.instantMessages == null)
            this.instantMessages = new ArrayList<InstantMessage>();
        // Appends every message of the given inbox; each must be this package's InstantMessage or
        // the cast throws ClassCastException.
        for (evnotra.contract.model.InstantMessage iMessage : instantMessages.getInstantMessages())
            this.instantMessages.add((InstantMessage) iMessage);
    }

    @Override
    public void clearMessages() {
        // Empties the list but keeps the same list object; a null list stays null.
        if (this.instantMessages != null)
            this.instantMessages.clear();
    }
}
