/*
 * A message naming one media item, written under the root element Message like the Message class,
 * with BaseMessage supplying the rest and Order fixing the element sequence.
 */
package evnotra.model.push.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "Message", strict = false)
@Order(elements = {
    "From",
    "MediaId",
    "To",
    "Type"
})
public final class ContentMessage extends BaseMessage {
    private static final long serialVersionUID = 1L;
    
    @Element(required = false, name = "MediaId")
    private String mediaId;

    public final String getMediaId() {
        return mediaId;
    }

    public final void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
