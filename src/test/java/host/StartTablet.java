package host;

import org.robolectric.annotation.Config;

/** The README's tablet start command: the steps of StartApp on a tablet-sized device. */
@Config(qualifiers = StartTablet.TABLET)
public class StartTablet extends StartApp {

    /** A tablet's screen: 1280 x 800 dp, landscape, its shorter side 800 dp. */
    public static final String TABLET = "sw800dp-w1280dp-h800dp-land";
}
