package evnotra.view.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import backend.BackendServer;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hu.hbo.evnotra.R;

/** System screens: the error screen at start, system and instant messages, connectivity, tips and shutdown. */
@RunWith(RobolectricTestRunner.class)
public class SystemScreensTest {

    @Test
    public void maintenanceAtStartShowsTheErrorScreen() throws Exception {
        BackendServer.start();
        BackendServer.setMaintenance(true);
        try {
            Activity splash = Host.next(Host.launch(), 10000);
            Activity error = Host.next(splash, 15000);
            assertTrue(error instanceof GeoIpActivity);
            // the dictionary's text, or its key on a first start before any dictionary came
            String text = ((TextView) error.findViewById(R.id.tv_geoip_error)).getText().toString();
            assertTrue(text, text.toLowerCase().contains("maintenance"));
        } finally {
            BackendServer.setMaintenance(false);
        }
    }
}
