/*
 * Declares a subtitle cue with start and end times, an origin and a list of styled text runs. Its
 * timing, style, origin, space and region are all set as strings.
 */
package evnotra.contract.model.subtitle;

import java.util.List;

public interface SubtitleCue {
    String getOrigin();

    long getEnd();

    int getStart();

    List<StyledText> getDfxpTexts();

    void setStartText(String startTextValue);

    void setEndText(String endTextValue);

    void setStyle(String str);

    void setOrigin(String str);

    void setSpace(String str);

    void setRegion(String str);
}
