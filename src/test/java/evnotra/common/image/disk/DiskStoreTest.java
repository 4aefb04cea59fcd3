/*
 * Drives a DiskStore with a 100-byte limit, in a fresh temporary directory, through one abandoned
 * edit and three committed 40-byte writes.
 */
package evnotra.common.image.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The image disk store: a value is visible only once its edit is committed, an aborted edit
 * leaves nothing, and past the size limit the least recently used value goes first.
 */
public class DiskStoreTest {

    /**
     * Writes a value of the given number of zero bytes under the key, closes the stream, then
     * commits through completeEdit with true.
     */
    private static void put(DiskStore store, String key, int bytes) throws Exception {
        DiskStoreEditor editor = store.edit(key);
        OutputStream out = editor.newOutputStream();
        out.write(new byte[bytes]);
        out.close();
        DiskStore.completeEdit(store, editor, true);
    }

    @Test
    public void commitsAbortsAndEvictsLeastRecentlyUsed() throws Exception {
        File dir = Files.createTempDirectory("diskstore").toFile();
        DiskStore store = DiskStore.open(dir, 100);

        DiskStoreEditor aborted = store.edit("never");
        aborted.newOutputStream().write(new byte[10]);
        // While the edit is still open, get sees nothing for the key.
        assertNull(store.get("never"));
        aborted.abort();
        assertNull(store.get("never"));
        // The 10 bytes written by the aborted edit are not counted.
        assertEquals(0, store.size());

        put(store, "a", 40);
        put(store, "b", 40);
        // Reading a makes it more recently used than b. When c brings the total to 120 of 100
        // bytes, b is the entry evicted.
        InputStream read = store.get("a");
        assertNotNull(read);
        read.close();
        put(store, "c", 40);

        assertNull(store.get("b"));
        assertNotNull(store.get("a"));
        assertNotNull(store.get("c"));
        // Two 40-byte values remain, which is 80 bytes, under the limit.
        assertEquals(80, store.size());
    }
}
