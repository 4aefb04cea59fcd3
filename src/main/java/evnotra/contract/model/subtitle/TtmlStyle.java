/*
 * Declares a write-only style definition whose id, color, font family, size, weight, outline and
 * line height are set as strings.
 */
package evnotra.contract.model.subtitle;

public interface TtmlStyle {
    void setId(String str);

    void setColor(String str);

    void setFontFamily(String str);

    void setFontSize(String str);

    void setFontWeight(String str);

    void setTextOutLine(String str);

    void setLineHeight(String str);
}
