/*
 * Holds one subtitle style read from XML or JSON, with its xml:id and text attributes kept as raw
 * strings behind getters that swap null for an empty string. Two methods turn the strings into
 * numbers: getLineHeightPercentOfScreen reads lineHeight as a percent of screen height, and
 * getFonHeightInPixels scales fontSize against that line height for a given screen. Each falls
 * back to its class constant when the value is missing or does not parse.
 */
package evnotra.model.entity.subtitle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import evnotra.contract.model.subtitle.TtmlStyle;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubtitleStyle_LA implements TtmlStyle, Serializable {
    /**
     * Fallbacks: 8 percent of screen height per line, and 22 as the font height in pixels.
     */
    public static final int LINE_HEIGHT_PERCENT_OF_SCREEN_DEFAULT = 8;
    public static final int FONT_SIZE_DEFAULT = 22;

    @NamespaceList({
            @Namespace(prefix = "xml")
    })
    @Attribute(required = false)
    private String id;

    @Attribute(required = false)
    private String color;

    @Attribute(required = false)
    private String fontFamily;

    @Attribute(required = false)
    private String lineHeight;

    @Attribute(required = false)
    private String fontSize;

    @Attribute(required = false)
    private String fontWeight;

    @Attribute(required = false)
    private String textOutLine;

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getColor() {
        if (color == null) {
            color = "";
        }
        return color;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    public String getFontFamily() {
        if (fontFamily == null) {
            fontFamily = "";
        }
        return fontFamily;
    }

    @Override
    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getLineHeight() {
        if (lineHeight == null) {
            lineHeight = "";
        }
        return lineHeight;
    }

    public int getLineHeightPercentOfScreen() {
        int result = LINE_HEIGHT_PERCENT_OF_SCREEN_DEFAULT;
        try {
            // Only the percent sign is removed, so "10%" and "10" both give 10, while "10.5%" or
            // "1.2em" make Integer.valueOf throw and return the default 8.
            if (lineHeight != null && !"".equalsIgnoreCase(lineHeight)) {
                result = Integer.valueOf(lineHeight.replace("%", ""));
            }
        } catch (Exception e) {
            result = LINE_HEIGHT_PERCENT_OF_SCREEN_DEFAULT;
        }
        return result;
    }

    @Override
    public void setLineHeight(String lineHeight) {
        this.lineHeight = lineHeight;
    }

    public String getFontSize() {
        if (fontSize == null) {
            fontSize = "";
        }
        return fontSize;
    }

    @Override
    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public int getFonHeightInPixels(final int screenHeightInPixels) {
        int result = FONT_SIZE_DEFAULT;
        try {
            if (fontSize != null && !"".equalsIgnoreCase(fontSize)) {
                // The product and the division are int arithmetic, so the line height is truncated
                // before it becomes a float: lineHeight "10%" on a 1085-pixel screen gives 10850 /
                // 100 = 108.
                float lineHeight = (getLineHeightPercentOfScreen() * screenHeightInPixels) / 100;
                // fontSize is a percent of that line height: "80%" gives 0.8 * 108 = 86.4, cast
                // down to 86. An unparsable fontSize falls to the catch and returns 22, and a
                // missing one returns 22 without any parse.
                result = (int) ((Float.valueOf(fontSize.replace("%", "")) / 100) * lineHeight);
            }
        } catch (Exception e) {
            result = FONT_SIZE_DEFAULT;
        }
        return result;
    }

    public String getFontWeight() {
        if (fontWeight == null) {
            fontWeight = "";
        }
        return fontWeight;
    }

    @Override
    public void setFontWeight(String fontWeight) {
        this.fontWeight = fontWeight;
    }

    public String getTextOutLine() {
        if (textOutLine == null) {
            textOutLine = "";
        }
        return textOutLine;
    }

    @Override
    public void setTextOutLine(String textOutLine) {
        this.textOutLine = textOutLine;
    }

    @Override
    public String toString() {
        return "SubtitleStyle_LA{" +
                "id='" + id + '\'' +
                ", color='" + color + '\'' +
                ", fontFamily='" + fontFamily + '\'' +
                ", lineHeight='" + lineHeight + '\'' +
                ", fontSize='" + fontSize + '\'' +
                ", fontWeight='" + fontWeight + '\'' +
                ", textOutLine='" + textOutLine + '\'' +
                '}';
    }
}
