/*
 * Wraps a DiskStore kept in an images folder under the app's cache directory and limited to
 * MAX_SIZE. Reads go through getBitmap, which turns every failure into null. Writes go through
 * writeBitmap, which fills an edit that the caller started with DiskStore.edit and must still
 * complete or abort.
 */
package evnotra.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import evnotra.common.AppLog;
import evnotra.common.image.disk.DiskStore;
import evnotra.common.image.disk.DiskStoreEditor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps loaded images as files in the application's cache folder, by their request key.
 */
final class DiskCache {
    private static final String logTag = DiskCache.class.getSimpleName();

    /** Size limit of the cache folder. */
    static final long MAX_SIZE = 20L * 1024 * 1024;

    /** null when the cache folder cannot be used. */
    DiskStore store;

    DiskCache(Context context) {
        try {
            // The limit is 20 * 1024 * 1024 = 20,971,520 bytes; if opening throws, every later
            // getBitmap returns null.
            store = DiskStore.open(new File(context.getCacheDir(), "images"), MAX_SIZE);
        }
        catch (IOException e) {
            AppLog.logErrorWithCause(logTag, "image cache unavailable", e);
            store = null;
        }
    }

    /**
     * The cached image of the key, or null when there is none or it cannot be read.
     */
    Bitmap getBitmap(String key) {
        if (store == null) {
            return null;
        }
        InputStream in = null;
        // An invalid key throws IllegalArgumentException in validateKey, which the catch below
        // turns into a logged warning and null.
        try {
            in = store.get(key);
            // decodeStream returns null for bytes that are not an image, so a damaged file also
            // reads as a miss.
            return in != null ? BitmapFactory.decodeStream(in) : null;
        }
        catch (IOException | IllegalArgumentException e) {
            AppLog.logWarning(logTag, "cannot read cached image " + key + ": " + e);
            return null;
        }
        finally {
            // The stream is closed here on every path; a close failure is ignored because decoding
            // has already finished.
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes the image (PNG, which keeps transparency) into the edit.
     *
     * @return false when the image could not be written
     */
    static boolean writeBitmap(Bitmap bitmap, DiskStoreEditor editor) throws IOException {
        OutputStream out = editor.newOutputStream();
        try {
            // PNG is lossless, so the quality of 100 has no effect; a false return means the
            // bitmap could not be encoded.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        finally {
            // The editor's stream records write and close failures in hasErrors instead of
            // throwing, so callers need that flag as well as the return value.
            out.close();
        }
    }
}
