/*
 * Keeps one file per key in a directory, indexed by an access-ordered map of Entry objects that
 * also tracks the total committed size. A write starts with edit, which marks the entry with its
 * editor; the editor writes key.tmp, and completeEdit renames it to key on success or deletes it.
 * Opening and every completion trim the least recently used files until the size fits. Public
 * methods lock on the store, and completeEdit locks the same object, so size and map change
 * together.
 */
package evnotra.common.image.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded file store for cached images: one file per key in a directory. Writes go to a
 * temporary file through a {@link DiskStoreEditor} and become visible only when the edit is
 * completed successfully; when the total size passes the limit, the least recently used entries
 * are deleted.
 */
public final class DiskStore {

    /** One stored value: its key and the length of its committed file. */
    public static final class Entry {
        public final String key;
        /**
         * Stays zero until a value is committed; open and completeEdit set it from the file
         * length.
         */
        long length;
        /**
         * Non-null while an edit is open; trimToSize skips such entries, and edit and remove
         * refuse them.
         */
        DiskStoreEditor currentEditor;

        Entry(String key) {
            this.key = key;
        }
    }

    private final File directory;
    private final long maxSize;
    /**
     * Holds the sum of all entry lengths, kept equal to the committed file sizes by completeEdit,
     * remove and trimToSize.
     */
    private long size;
    /** Access-ordered, so iteration starts at the least recently used entry. */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

    private DiskStore(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * Opens the store in the directory, creating it when absent. Files left there by an earlier
     * run are taken in, oldest first; unfinished temporary files are deleted.
     */
    public static DiskStore open(File directory, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskStore store = new DiskStore(directory, maxSize);
        File[] files = directory.listFiles();
        if (files != null) {
            // Sorting by modification time ascending before inserting puts the oldest file first
            // in the access order, so it is the first one trimmed.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File file : files) {
                // Keys cannot contain a dot, so a .tmp name is always a leftover edit file and
                // never a value.
                if (file.getName().endsWith(".tmp")) {
                    file.delete();
                } else if (file.isFile()) {
                    Entry entry = new Entry(file.getName());
                    entry.length = file.length();
                    store.entries.put(entry.key, entry);
                    store.size += entry.length;
                }
            }
        }
        // Trims in case the files already on disk exceed the limit, for example 25 MB of files
        // against a 20 MB limit.
        store.trimToSize();
        return store;
    }

    File cleanFile(String key) {
        return new File(directory, key);
    }

    File dirtyFile(String key) {
        return new File(directory, key + ".tmp");
    }

    /** Returns a stream of the committed value, or null when there is none. */
    public synchronized InputStream get(String key) throws IOException {
        validateKey(key);
        // This lookup also moves the entry to the most recently used end of the access order.
        Entry entry = entries.get(key);
        // An entry whose first edit is still open has no committed file yet, so it reads as
        // missing.
        if (entry == null || !cleanFile(key).exists()) {
            return null;
        }
        // The caller owns the returned stream and must close it.
        return new FileInputStream(cleanFile(key));
    }

    /** Starts an edit of the key's value; null when another edit of it is in progress. */
    public synchronized DiskStoreEditor edit(String key) throws IOException {
        validateKey(key);
        Entry entry = entries.get(key);
        if (entry == null) {
            // A new entry starts with length 0, so size does not change until a commit.
            entry = new Entry(key);
            entries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        DiskStoreEditor editor = new DiskStoreEditor(this, entry);
        entry.currentEditor = editor;
        return editor;
    }

    /**
     * Ends an edit: on success the written file replaces the stored value, otherwise it is
     * dropped. Afterwards the store is trimmed to its maximum size.
     */
    public static void completeEdit(DiskStore store, DiskStoreEditor editor, boolean success) throws IOException {
        synchronized (store) {
            Entry entry = editor.entry;
            // Completing the same edit twice fails here, because the first completion clears
            // currentEditor.
            if (entry.currentEditor != editor) {
                throw new IllegalStateException();
            }
            File dirty = store.dirtyFile(entry.key);
            // A success with no temporary file, for example when newOutputStream was never called,
            // takes the failure branch.
            if (success && dirty.exists()) {
                File clean = store.cleanFile(entry.key);
                // The old file is deleted first so that the rename can take its name.
                clean.delete();
                if (!dirty.renameTo(clean)) {
                    throw new IOException("cannot commit " + entry.key);
                }
                long newLength = clean.length();
                // For example, size 100 with an old length of 30 and a new file of 50 gives 120.
                store.size = store.size - entry.length + newLength;
                entry.length = newLength;
            } else {
                dirty.delete();
                // Any previous committed value stays; an entry that never had one is dropped from
                // the map.
                if (!store.cleanFile(entry.key).exists()) {
                    store.entries.remove(entry.key);
                }
            }
            entry.currentEditor = null;
            // Trimming runs after every completion, whether it succeeded or not.
            store.trimToSize();
        }
    }

    /** Deletes the key's value; false when there is none or it is being edited. */
    public synchronized boolean remove(String key) throws IOException {
        validateKey(key);
        Entry entry = entries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        File file = cleanFile(key);
        // A missing file still counts as removed; only a failed delete of an existing file throws.
        if (file.exists() && !file.delete()) {
            throw new IOException("failed to delete " + file);
        }
        size -= entry.length;
        entries.remove(key);
        return true;
    }

    /** Total bytes of the committed values. */
    public synchronized long size() {
        return size;
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * Callers hold the store's lock, except open, which calls this before the store is returned.
     */
    private void trimToSize() {
        // Iterates over a copy of the entry set, so removing from the map inside the loop does not
        // disturb the iteration; the copy starts at the least recently used entry.
        Iterator<Map.Entry<String, Entry>> it = new ArrayList<Map.Entry<String, Entry>>(entries.entrySet()).iterator();
        // With a limit of 100, A (60, oldest) and B (50) give 110, so A is deleted and size drops
        // to 50. If every remaining entry is under edit, the loop ends with size still above the
        // limit.
        while (size > maxSize && it.hasNext()) {
            Entry entry = it.next().getValue();
            if (entry.currentEditor == null) {
                cleanFile(entry.key).delete();
                size -= entry.length;
                entries.remove(entry.key);
            }
        }
    }

    private static void validateKey(String key) {
        // Allows 1 to 64 characters of lower-case letters, digits, underscore and hyphen, so a key
        // can hold neither a path separator nor a dot.
        if (key == null || key.isEmpty() || !key.matches("[a-z0-9_-]{1,64}")) {
            throw new IllegalArgumentException("keys must match [a-z0-9_-]{1,64}: \"" + key + "\"");
        }
    }
}
