package evnotra.view.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import evnotra.common.enums.DeviceType;
import evnotra.service.EvnoTraApplication2;

/**
 * Base class for fragments which require metrics data of the display. Use it with read
 * only purpose, never modify any of the fields.
 */

public class MetricsFragment extends android.support.v4.app.DialogFragment {

    /**
     * Evaluated once per instance at construction, so the application singleton and its config
     * must already exist before any subclass is created.
     */
    protected final boolean isPhone = EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Phone);

    public final String className = this.getClass().getName();

    /**
     * Parent activity instance
     */
    public android.support.v4.app.FragmentManager activity;

    /**
     * Cached inflater instance
     */
    public LayoutInflater inflater;

    /**
     * The length of the longer side of the screen.
     */
    public int screenLongSide;

    /**
     * The length of the shorter side of the screen.
     */
    public int screenShortSide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        activity = getFragmentManager();
        inflater = getActivity().getLayoutInflater();

        setRetainInstance(true);

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Taking max and min of width and height makes both values independent of orientation,
        // e.g. 1920x1080 or 1080x1920 both give a long side of 1920 and a short side of 1080.
        screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
