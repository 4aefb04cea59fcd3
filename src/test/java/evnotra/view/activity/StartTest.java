/*
 * Launches the app from the launcher in Robolectric and follows its activities with Host.next:
 * entry, then splash, then the wizard. Once the wizard shows its region fragment, the test reads
 * the labels of the region group's radio buttons and compares them, in upper case and in order,
 * with the backend's two regions.
 */
package evnotra.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import evnotra.view.EvnoTraApplication;
import evnotra.view.settings.wizard.RegionSelectorFragment;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hu.hbo.evnotra.R;

/** A first start from the launcher: splash, then the wizard's first step with the stand-in's regions. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOpensTheWizardAtTheRegionStep() {
        // The test application must be the app's own class before anything launches.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EvnoTraApplication);
        Activity entry = Host.launch();
        // The splash must follow within 10 s, the wizard within 15 s of the splash.
        Activity splash = Host.next(entry, 10000);
        assertTrue(splash instanceof SplashActivity);
        Activity wizard = Host.next(splash, 15000);
        assertTrue(wizard instanceof WizardActivity);

        FragmentActivity host = (FragmentActivity) wizard;
        // The region step is found by its fragment tag, and must be a RegionSelectorFragment.
        assertTrue(Host.runUntil(() -> host.getSupportFragmentManager().findFragmentByTag("RegionFragment") instanceof RegionSelectorFragment, 5000));
        RadioGroup regions = (RadioGroup) wizard.findViewById(R.id.rg_region);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < regions.getChildCount(); i++) {
            // Only RadioButton children are counted as regions.
            if (regions.getChildAt(i) instanceof RadioButton) {
                // Upper-casing the labels makes the comparison ignore their letter case.
                names.add(((RadioButton) regions.getChildAt(i)).getText().toString().toUpperCase());
            }
        }
        assertEquals(List.of("CENTRAL", "WEST"), names);
    }
}
