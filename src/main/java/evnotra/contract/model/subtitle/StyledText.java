/*
 * Declares a mutable run of text that carries its string, color, font style and background color,
 * each read and set as a string.
 */
package evnotra.contract.model.subtitle;

public interface StyledText {
    String getText();

    String getColor();

    String getFontStyle();

    String getBackgroundColor();

    void setText(String str);

    void setColor(String str);

    void setFontStyle(String str);

    void setBackgroundColor(String str);
}
