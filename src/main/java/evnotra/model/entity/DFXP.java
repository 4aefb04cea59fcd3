package evnotra.model.entity;

import evnotra.contract.model.ISubtitleItem;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Represents a DFXP element.
 */
@Root(name = "p", strict = false)
public final class DFXP implements ISubtitleItem, Serializable {

    private static final long serialVersionUID = 1L;

    @Attribute(name = "end", required = false)
    @NamespaceList({
            @Namespace(prefix = "p7"),
            @Namespace(prefix = "p8")
    })
    private String endText;

    @Attribute(name = "begin", required = false)
    @NamespaceList({
            @Namespace(prefix = "p7"),
            @Namespace(prefix = "p8")
    })
    private String startText;

    @Text(required = false)
    private String text;

    public final String getStartText() {
        if (this.startText == null) {
            this.startText = "";
        }
        return this.startText;
    }

    public final void setStartText(String startText) {
        this.startText = startText;
    }

    public final String getEndText() {
        if (this.endText == null) {
            this.endText = "";
        }
        return this.endText;
    }

    public final void setEndText(String endText) {
        this.endText = endText;
    }

    public final String getText() {
        if (this.text == null) {
            this.text = "";
        }
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    /**
     * Converts "HH:MM:SS" to whole seconds; "01:02:03" gives 3723. This reads the raw field, so a
     * missing begin attribute throws NullPointerException here even though getStartText would
     * return "". A fractional part such as "03.5" fails to parse.
     */
    public final int getStart() {
        String[] list = this.startText.split(":");
        return Integer.valueOf(list[2]).intValue() + (((Integer.valueOf(list[1]).intValue() * 60) + (Integer.valueOf(list[0]).intValue() * 3600)));
    }

    /**
     * Same conversion as getStart, but the sum is computed in int and then widened to long.
     */
    public final long getEnd() {
        String[] list = this.endText.split(":");
        return (long) (Integer.valueOf(list[2]).intValue() + (((Integer.valueOf(list[1]).intValue() * 60) + (Integer.valueOf(list[0]).intValue() * 3600))));
    }
}
