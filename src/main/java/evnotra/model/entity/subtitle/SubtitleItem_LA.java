/*
 * Models one timed subtitle cue: Simple XML fills its region, style, xml:space, begin, end and
 * origin attributes and collects each inline span child as a DFXPText_LA in dfxpTexts. String
 * getters replace null with an empty string and keep it. getStart and getEnd parse the raw begin
 * and end text into whole seconds on each call, reading the fields directly, so they do not create
 * that empty string. toString prints the raw fields, so it shows null for any attribute no getter
 * has yet touched.
 */
package evnotra.model.entity.subtitle;

import evnotra.contract.model.subtitle.StyledText;
import evnotra.contract.model.subtitle.SubtitleCue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;

public class SubtitleItem_LA implements SubtitleCue, Serializable {


    @Attribute(name = "region", required = false)
    private String region;

    @Attribute(name = "style", required = false)
    private String style;

    /**
     * The xml prefix binds this to the xml:space attribute, not a plain space attribute.
     */
    @Attribute(name = "space", required = false)
    @NamespaceList({
            @Namespace(prefix = "xml")
    })
    private String space;

    @Attribute(name = "begin", required = false)
    private String startText;

    @Attribute(name = "end", required = false)
    private String endText;

    @Attribute(name = "origin", required = false)
    private String origin;

    /**
     * inline=true means span elements sit directly under the cue with no wrapping list element;
     * type tells Simple XML to build each one as DFXPText_LA although the list holds the
     * StyledText interface.
     */
    @ElementList(name = "span", inline = true, required = false, type = DFXPText_LA.class)
    private List<StyledText> dfxpTexts;

    /**
     * Starts with an empty mutable list; getDfxpTexts also rebuilds one if setDfxpTexts stored
     * null.
     */
    public SubtitleItem_LA() {
        dfxpTexts = new ArrayList<>();
    }

    public String getRegion() {
        if (region == null) {
            region = "";
        }
        return region;
    }

    @Override
    public void setRegion(String region) {
        this.region = region;
    }

    public String getStyle() {
        if (style == null) {
            style = "";
        }
        return style;
    }

    @Override
    public void setStyle(String style) {
        this.style = style;
    }

    public String getSpace() {
        if (space == null) {
            space = "";
        }
        return space;
    }

    @Override
    public void setSpace(String space) {
        this.space = space;
    }

    public String getStartText() {
        if (startText == null) {
            startText = "";
        }
        return startText;
    }

    @Override
    public void setStartText(String startText) {
        this.startText = startText;
    }

    public String getEndText() {
        if (endText == null) {
            endText = "";
        }
        return endText;
    }

    @Override
    public void setEndText(String endText) {
        this.endText = endText;
    }

    @Override
    public String getOrigin() {
        if (origin == null) {
            origin = "";
        }
        return origin;
    }

    @Override
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    @Override
    public List<StyledText> getDfxpTexts() {
        // Returns the live list, not a copy, so callers that add or remove spans change this cue.
        if (dfxpTexts == null) {
            dfxpTexts = new ArrayList<>();
        }
        return dfxpTexts;
    }

    public void setDfxpTexts(List<StyledText> dfxpTexts) {
        this.dfxpTexts = dfxpTexts;
    }

    /**
     * Parses "hh:mm:ss" into whole seconds, e.g. "01:02:03" gives 3723, and a fractional part such
     * as "03.500" is dropped. Any parse failure, missing part or null text yields 0.
     */
    @Override
    public int getStart() {
        int result = 0;
        try {
            String[] elements = startText.split(":");
            result = (Integer.valueOf(elements[0]) * 60 * 60) + (Integer.valueOf(elements[1]) * 60) + Double.valueOf(elements[2]).intValue();
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    @Override
    public long getEnd() {
        // Same parse as getStart, done in int arithmetic and then widened to long: "00:01:30.250"
        // gives 0 + 60 + 30 = 90. A null endText or fewer than three parts throws inside the try
        // and yields 0.
        long result = 0;
        try {
            String[] elements = endText.split(":");
            result = (Integer.valueOf(elements[0]) * 60 * 60) + (Integer.valueOf(elements[1]) * 60) + Double.valueOf(elements[2]).intValue();
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    @Override
    public String toString() {
        return "DFXP{" +
                "region='" + region + '\'' +
                ", style='" + style + '\'' +
                ", space='" + space + '\'' +
                ", startText='" + startText + '\'' +
                ", endText='" + endText + '\'' +
                ", origin='" + origin + '\'' +
                ", dfxpTexts=" + dfxpTexts +
                '}';
    }
}
