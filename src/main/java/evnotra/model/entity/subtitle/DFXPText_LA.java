/*
 * Holds one styled run of subtitle text read from a span element: Simple XML maps the fontStyle,
 * color and backgroundColor attributes and the element's text content. strict=false lets unknown
 * attributes and children pass, as ignoreUnknown does for JSON through Jackson. Each getter turns
 * a null field into an empty string and stores it, so later calls return that string, while a
 * setter can put null in again.
 */
package evnotra.model.entity.subtitle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import evnotra.contract.model.subtitle.StyledText;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "span", strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DFXPText_LA implements StyledText, Serializable {
    @Attribute(required = false)
    private String fontStyle;
    @Attribute(required = false)
    private String color;
    @Attribute(required = false)
    private String backgroundColor;
    @Text
    private String text;

    @Override
    public String getBackgroundColor() {
        // An absent attribute leaves the field null; this read writes "" back, so toString shows
        // '' rather than null once the getter has run.
        if (backgroundColor == null) {
            backgroundColor = "";
        }
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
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

    @Override
    public String getFontStyle() {
        if (fontStyle == null) {
            fontStyle = "";
        }
        return fontStyle;
    }

    @Override
    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    @Override
    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "DFXPText_LA{" +
                "backgroundColor='" + backgroundColor + '\'' +
                ", color='" + color + '\'' +
                ", fontStyle='" + fontStyle + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
