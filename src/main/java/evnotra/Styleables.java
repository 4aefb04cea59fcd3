/*
 * Re-exports the generated R.styleable attribute arrays of the custom views as public fields of
 * one class.
 */
package evnotra;

import hu.hbo.evnotra.R;

/**
 * Attribute arrays of the app's custom views (declared in res/values/attrs.xml). The views read
 * the values by index, in the order the attributes are declared there.
 */
public final class Styleables {

    private Styleables() {
    }

    /**
     * Each field refers to the same array as R, not a copy, so changing an element here changes
     * R's array too.
     */
    public static final int[] TextViewPlus = R.styleable.TextViewPlus;
    public static final int[] ButtonPlus = R.styleable.ButtonPlus;
    public static final int[] EditTextPlus = R.styleable.EditTextPlus;
    public static final int[] CheckBoxPlus = R.styleable.CheckBoxPlus;
    public static final int[] RadioPlus = R.styleable.RadioPlus;
    public static final int[] SignedImageView = R.styleable.SignedImageView;
    public static final int[] DynResView = R.styleable.DynResView;
}
