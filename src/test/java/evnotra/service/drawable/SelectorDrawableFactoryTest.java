/*
 * Reads the btn_download XML resource through SelectorDrawableFactory and checks the resulting
 * StateListDrawable by setting its state and reading the colour of the current drawable. With the
 * pressed state, the white item is current. With an empty state set, the latam_yellow item is
 * current.
 */
package evnotra.service.drawable;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import hu.hbo.evnotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A selector resource becomes a state list whose pressed state shows the pressed item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectorDrawableFactoryTest {

    @Test
    public void pressedStateSelectsThePressedItem() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        StateListDrawable selector = SelectorDrawableFactory.createSelector(res, res.getXml(R.xml.btn_download));

        selector.setState(new int[] {android.R.attr.state_pressed});
        assertEquals(res.getColor(R.color.white), ((ColorDrawable) selector.getCurrent()).getColor());
        // An empty state array clears pressed, so the selector falls back to the item that has no
        // state.
        selector.setState(new int[0]);
        assertEquals(res.getColor(R.color.latam_yellow), ((ColorDrawable) selector.getCurrent()).getColor());
    }
}
