/*
 * Checks under Robolectric that the fixed numbers held in ResourceIds and its sibling id holders
 * name the expected resources once the app's resources are loaded, in one test with no shared
 * state.
 */
package evnotra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The API settings are read by the numbers that ResourceIds holds, so the resource build has to
 * give those names the same ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void fixedStringIdsResolveToTheSettingsOfTheSameName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("PARAM_API_DOMAIN", context.getResources().getResourceEntryName(ResourceIds.PARAM_API_DOMAIN));
        // Only the prefix is pinned, so the port in the configured value can change without
        // failing this check.
        assertTrue(context.getString(ResourceIds.PARAM_API_DOMAIN).startsWith("http://127.0.0.1:"));
        // The playback package keeps its own copy of this id, and the equality keeps both copies
        // in step.
        assertEquals(evnotra.playback.ResourceIds.PARAM_SECURE_API_DOMAIN, ResourceIds.PARAM_SECURE_API_DOMAIN);
        assertEquals("progress_circular", context.getResources().getResourceEntryName(evnotra.common.ViewIds.progress_circular));
    }
}
