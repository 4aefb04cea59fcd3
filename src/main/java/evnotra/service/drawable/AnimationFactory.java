/*
 * Builds frame animations from external resource names, either a numbered sequence or an explicit
 * list.
 */
package evnotra.service.drawable;

import android.graphics.drawable.AnimationDrawable;

public final class AnimationFactory {

    public static AnimationDrawable createAnimationFrames(String f, int c, int dur) {
        String format = null;

        int j = 0;
        // the first numeric part of the name is the starting frame number
        for (String fi : f.split("[. _-]")) {
            try {
                j = Integer.parseInt(fi);
                // The first part that parses as a number sets the start frame and becomes the
                // format slot; e.g. "anim_01.png" splits into anim, 01, png, gives start 1 and
                // format "anim_%02d.png", so c = 3 yields frames anim_01.png, anim_02.png,
                // anim_03.png.
                format = f.replace(fi, (fi.length() == 1 ? "%d" : "%02d"));
                break;
            } catch (Exception e) { }
        }
        AnimationDrawable d = null;
        // With no numeric part the format stays null and null is returned.
        if (format != null) {
            d = new AnimationDrawable();
            for (int i = j; i < j + c; i++)
                d.addFrame(ExternalResources.getInstance().getDrawable(String.format(format, i)), dur);
        }
        return d;
    }

    public static AnimationDrawable createAnimationFromList(String list) {
        // Returns null unless there are at least two names; each frame lasts 300 ms.
        String[] sList = list.split("[,;|]");
        if (sList.length > 1) {
            AnimationDrawable animDrawable = new AnimationDrawable();
            for (String name : sList)
                animDrawable.addFrame(ExternalResources.getInstance().getDrawable(name), 300);
            return animDrawable;
        }
        return null;
    }
}
