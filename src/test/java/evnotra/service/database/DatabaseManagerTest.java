/*
 * Builds DatabaseManager on the Robolectric application, writes one ToastHistory row through the
 * helper's DAO, and reads all rows back to check that the message and expiration date survive the
 * round trip. The settings table is queried as well, which shows it was created and starts empty.
 * The helper is closed at the end so the database connection does not stay open into the next
 * test.
 */
package evnotra.service.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import evnotra.model.entity.ToastHistory;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app database is created with its tables, and a stored row reads back through its DAO. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    @Test
    public void storesAndReadsBackThroughOrmLite() throws Exception {
        DatabaseManager manager = new DatabaseManager(RuntimeEnvironment.getApplication());
        ToastHistory row = new ToastHistory();
        // The second date, 2000 ms after the epoch, is the one read back as the expiration date.
        row.init("OK", "open", "job-1", new Date(1000L), new Date(2000L), "Download finished", "download");
        manager.helper.getToastHistoryDao().create(row);

        List<ToastHistory> rows = manager.helper.getToastHistoryDao().queryForAll();
        assertEquals(1, rows.size());
        assertEquals("Download finished", rows.get(0).getMessage());
        assertEquals(new Date(2000L), rows.get(0).getExpirationDate());
        assertTrue(manager.helper.getSettingsDao().queryForAll().isEmpty());
        manager.helper.close();
    }
}
