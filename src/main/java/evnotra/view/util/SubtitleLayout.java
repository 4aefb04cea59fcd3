/*
 * Renders subtitle cues as styled text views inside a RelativeLayout, one view per styled text
 * fragment. showCues clears the container, then asks computeOverflow whether any cue would sit
 * below the area left free by the player controls. parseOrigin turns each cue's percentage origin
 * into a top margin, which is shifted up by the overflow amount when needed. Screen size is loaded
 * from stored preferences into static fields. controlsVisible must be set before showCues because
 * both helpers read it.
 */
package evnotra.view.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import evnotra.common.DisplayUtils;
import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.enums.DeviceType;
import evnotra.contract.model.subtitle.StyledText;
import evnotra.contract.model.subtitle.SubtitleCue;
import evnotra.service.EvnoTraApplication2;
import evnotra.view.fragment.player.SubtitleFragment;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.List;

public final class SubtitleLayout
{
    /**
     * Static, so every instance sees the size loaded by the most recently built layout.
     */
    public static int screenWidth;

    public static int screenHeight;

    private boolean hasOverflow;

    /**
     * Lowest cue bottom, in pixels, found below the controls line by the last overflow check. It
     * is used only while hasOverflow is true.
     */
    private int overflowHeight;

    /**
     * Container height captured on the first showCues call and used as the base for every later
     * resize.
     */
    private int baseHeight;

    public boolean controlsVisible;

    private boolean isPhone;

    private RelativeLayout container;

    public SubtitleLayout(RelativeLayout container)
    {
        try
        {
            isPhone = EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Phone);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(isPhone)
        {
            // On phones the stored height goes into screenWidth and the stored width into
            // screenHeight, while other devices keep them as stored. A missing value reads as 0.
            screenWidth=SPManager.getInt("evnotra.core.screenheight", 0);
            screenHeight=SPManager.getInt("evnotra.core.screenwidth", 0);
        }
        else
        {
            screenWidth=SPManager.getInt("evnotra.core.screenwidth", 0);
            screenHeight=SPManager.getInt("evnotra.core.screenheight", 0);
        }

        this.container = container;
    }


    public final void showCues(List<SubtitleCue> cues)
    {
        if (container != null)
        {
            container.removeAllViews();
        }

        hasOverflow = computeOverflow(cues);

        // Capturing the height only once keeps the 10% enlargement from compounding on each call.
        if (baseHeight == 0)
        {
            baseHeight = container.getHeight();
        }

        for (SubtitleCue cue : cues)
        {
            List<StyledText> dfxpTexts = cue.getDfxpTexts();

            for (StyledText s : dfxpTexts)
            {
                TextViewPlus tw = new TextViewPlus(container.getContext(),null);

                // Sets the height to 10% above the first measured height: 100 becomes 110.
                container.getLayoutParams().height = (int)(baseHeight * 1.1);

                int padding = DisplayUtils.dipToPx(3f);
                tw.setPadding(padding, padding, padding, padding);

                tw.setTextAppearance(container.getContext(), android.R.style.TextAppearance_Small);
                tw.setGravity(Gravity.CENTER);

                tw.setShadowLayer(6f, 2f, 2f, container.getResources().getColor(R.color.grey_22));

                //SZÖVEGSZÍN BEÁLLÍTÁS
                String color = s.getColor();
                // Blank, missing or unparseable colors fall back to white, because
                // Color.parseColor throws on input it does not recognise.
                if (color == null || color.trim().length() == 0)
                {
                    tw.setTextColor(Color.WHITE);
                }
                else
                {
                    color = color.trim();
                    try
                    {
                        tw.setTextColor(Color.parseColor(color));
                    }
                    catch (Exception e)
                    {
                        tw.setTextColor(Color.WHITE);
                    }
                }

                //HÁTTÉRSZÍN BEÁLLÍTÁS
                String backgroundColor = s.getBackgroundColor();
                // Blank values, the keyword transparent, and values that parseColor rejects all
                // give a transparent background.
                if (backgroundColor == null || backgroundColor.trim().length() == 0 || "transparent".equalsIgnoreCase(backgroundColor))
                {
                    tw.setBackgroundColor(Color.TRANSPARENT);
                }
                else
                {
                    backgroundColor = backgroundColor.trim();
                    try
                    {
                        tw.setBackgroundColor(Color.parseColor(backgroundColor));
                    }
                    catch (Exception e)
                    {
                        tw.setBackgroundColor(Color.TRANSPARENT);
                    }
                }

                //FORMÁTUM BEÁLLÍTÁS
                String fontStyle = s.getFontStyle();

                // The style string then picks normal, italic, bold or bold italic, and unknown
                // styles are treated as normal.
                Typeface fontFace = Typeface.createFromAsset(container.getContext().getAssets(), "gotham-book.otf");

                if (fontStyle == null || fontStyle.trim().length() == 0)
                {
                    tw.setTypeface(fontFace, Typeface.NORMAL);
                }
                else if ("italic".equalsIgnoreCase(fontStyle.trim()))
                {
                    tw.setTypeface(fontFace, Typeface.ITALIC);
                }
                else if ("bold".equalsIgnoreCase(fontStyle.trim()))
                {
                    tw.setTypeface(fontFace, Typeface.BOLD);
                }
                else if ("bold_italic".equalsIgnoreCase(fontStyle.trim()))
                {
                    tw.setTypeface(fontFace, Typeface.BOLD_ITALIC);
                }
                else
                {
                    tw.setTypeface(fontFace, Typeface.NORMAL);
                }

                tw.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSubtitleTextSize(container.getContext()));
                tw.setText(StringUtils.normalizeRomanianDiacritics(s.getText()));

                //amennyiben létezik tetszőleges pozicionáló elem (megjelenési hely) beállítása
                String origin = cue.getOrigin();
                // Cues without an origin get no layout rules and are placed by the container's
                // defaults.
                if (origin != null && origin.trim().length() != 0)
                {
                    Point pos = parseOrigin(origin);

                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                    // Example with overflow: screenHeight 1080, MARGIN_WITH_CONTROLS 200 and
                    // overflowHeight 950 give margin = 200 - (1080 - 950) = 70. The text moves up
                    // 70 px, so the lowest bottom lands at 880, the controls line.
                    if(!hasOverflow)
                    {
                        rl.setMargins(0, pos.y, 0, 0);
                    }
                    else
                    {
                        int margin = SubtitleFragment.MARGIN_WITH_CONTROLS - (screenHeight-overflowHeight);
                        rl.setMargins(0, pos.y-margin, 0, 0);
                    }

                    tw.setLayoutParams(rl);
                }

                container.addView(tw);
            }
        }
    }

    /**
     * Runs only while controls are visible; otherwise it returns false and leaves overflowHeight
     * from an earlier call. Each cue's bottom is estimated as its vertical origin percentage of
     * screenHeight plus the subtitle text size converted with dipToPx. The largest bottom past
     * screenHeight minus MARGIN_WITH_CONTROLS is kept.
     */
    private boolean computeOverflow(List<SubtitleCue> cues)
    {
        boolean hasOverflow = false;
        if(this.controlsVisible)
        {
            this.overflowHeight = 0;
            for (SubtitleCue cue : cues)
            {
                String origin = cue.getOrigin();
                Point posCTRL = new Point();

                // A missing or malformed origin leaves posCTRL.y at 0, so that cue counts from the
                // top of the screen.
                try
                {
                    String[] arr = origin.trim().replace("%", "").split(" ");
                    float y = Float.valueOf(arr[1]);

                    posCTRL.y = (int) (y / 100f * screenHeight);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                int bottom = posCTRL.y + DisplayUtils.dipToPx(getSubtitleTextSize(container.getContext()));

                if(bottom > (screenHeight-SubtitleFragment.MARGIN_WITH_CONTROLS))
                {
                    if(bottom>overflowHeight)
                    {
                        overflowHeight = bottom;
                    }
                    hasOverflow = true;
                }
            }
        }

        return hasOverflow;
    }

    /**
     * Scales the player subtitle dimension to 78% and truncates the result, so 40 px becomes 31.
     */
    public static int getSubtitleTextSize(Context context)
    {
        return (int)((context.getResources().getDimension(R.dimen.Font_Player_SubTitle) *0.78));
    }

    /**
     * Converts an origin such as "10% 80%" into pixels. Percent signs are removed and the string
     * is split on single spaces. With a 1920x1080 screen, x becomes 192 and y becomes 864, then 50
     * dp is added to x and subtracted from y.
     */
    private Point parseOrigin(String origin)
    {
        Point pos = new Point();

        int width = DisplayUtils.dipToPx(240f);
        int heightLineDIF = -DisplayUtils.dipToPx(55f);

        //START POZICIÓ
        pos.x = (screenWidth - width) / 2;

        // Fallback position used when parsing fails. heightLineDIF is negative, so 55 dp is added
        // to screenHeight before the control margin is subtracted.
        if (controlsVisible)
        {
            pos.y = (screenHeight - heightLineDIF) - SubtitleFragment.MARGIN_WITH_CONTROLS;
        }
        else
        {
            pos.y = (screenHeight - heightLineDIF) - SubtitleFragment.MARGIN_WITHOUT_CONTROLS;
        }

        Point posCTRL = new Point();

        try
        {
            String[] arr = origin.trim().replace("%", "").split(" ");
            float x = Float.valueOf(arr[0]);
            float y = Float.valueOf(arr[1]);

            int leftCorrect = DisplayUtils.dipToPx(50f);
            int topCorrect = -DisplayUtils.dipToPx(50f);

            posCTRL.x = (int) (x / 100f * screenWidth) + leftCorrect;
            posCTRL.y = (int) (y / 100f * screenHeight) + topCorrect;
        }
        catch (Exception e)
        {
            posCTRL = pos;
        }

        return posCTRL;
    }
}
