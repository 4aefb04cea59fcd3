/*
 * Carries the text of the Message element of a SystemMessage XML reply and exposes it as
 * ErrorInfo.
 */
package evnotra.model.entity;

import evnotra.contract.model.ErrorInfo;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SystemMessage", strict = false)
public final class SystemMessage implements ErrorInfo, Serializable {

    @Element(name = "Message", required = false)
    private String message;

    /**
     * Unlike most getters in this package, returns null when the element was absent.
     */
    @Override
    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(final String message) {
        this.message = message;
    }
}
