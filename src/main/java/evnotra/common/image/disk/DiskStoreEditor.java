/*
 * Writes one entry's new value to its temporary file through newOutputStream and reports failures
 * through hasErrors. The edit ends only through DiskStore.completeEdit, called directly or via
 * abort, which clears the entry's editor so that the key can be edited again.
 */
package evnotra.common.image.disk;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Edit of one {@link DiskStore} entry. Bytes go to a temporary file; a write failure sets
 * {@link #hasErrors}, and the caller completes the edit through
 * {@link DiskStore#completeEdit(DiskStore, DiskStoreEditor, boolean)} or gives it up with
 * {@link #abort()}.
 */
public final class DiskStoreEditor {

    public final DiskStore store;
    public final DiskStore.Entry entry;
    public boolean hasErrors;
    public boolean committed;

    DiskStoreEditor(DiskStore store, DiskStore.Entry entry) {
        this.store = store;
        this.entry = entry;
    }

    /** Returns a stream that writes the new value; write errors are recorded, not thrown. */
    public OutputStream newOutputStream() throws FileNotFoundException {
        // Each call opens the temporary file anew and truncates it, so a second stream starts the
        // value over.
        return new FilterOutputStream(new FileOutputStream(store.dirtyFile(entry.key))) {
            @Override
            public void write(int oneByte) {
                try {
                    out.write(oneByte);
                } catch (IOException e) {
                    // Once set, hasErrors stays true; completeEdit does not read it, so the caller
                    // decides success from it.
                    hasErrors = true;
                }
            }

            // Passes the whole range through at once, where the base FilterOutputStream would
            // write it one byte at a time.
            @Override
            public void write(byte[] buffer, int offset, int length) {
                try {
                    out.write(buffer, offset, length);
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void flush() {
                try {
                    out.flush();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void close() {
                try {
                    out.close();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }
        };
    }

    /** Drops what was written; the previous value, if any, stays. */
    public void abort() throws IOException {
        // Throws IllegalStateException when the edit has already been completed.
        DiskStore.completeEdit(store, this, false);
    }
}
