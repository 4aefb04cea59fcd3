/*
 * Models one timed subtitle paragraph, a p element read with Simple XML, holding its begin and end
 * attributes and its text. The string getters return an empty string for missing values. getStart
 * and getEnd parse the same attributes into whole seconds for timing.
 */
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

    /**
     * The begin and end attributes are bound under either the p7 or the p8 prefix.
     */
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
     * Converts "HH:MM:SS" to whole seconds; "01:02:03" gives 3723, and a fractional part such as
     * "03.5" is dropped. A missing begin attribute gives 0.
     */
    public final int getStart() {
        // The check reads the field, not getStartText. Once getStartText has turned a null into an
        // empty string, this branch no longer applies and parsing runs on the empty text.
        if (this.startText == null) {
            return 0;
        }
        // Needs at least three colon-separated parts, or list[2] throws
        // ArrayIndexOutOfBoundsException. Non-numeric parts throw NumberFormatException, and only
        // the seconds part may carry a fraction.
        String[] list = this.startText.split(":");
        return Double.valueOf(list[2]).intValue() + (((Integer.valueOf(list[1]).intValue() * 60) + (Integer.valueOf(list[0]).intValue() * 3600)));
    }

    /**
     * Uses the same parsing as getStart for the end attribute, widened to long; "00:01:30.250"
     * gives 90. A missing end attribute gives 0.
     */
    public final long getEnd() {
        if (this.endText == null) {
            return 0;
        }
        String[] list = this.endText.split(":");
        return (long) (Double.valueOf(list[2]).intValue() + (((Integer.valueOf(list[1]).intValue() * 60) + (Integer.valueOf(list[0]).intValue() * 3600))));
    }
}
