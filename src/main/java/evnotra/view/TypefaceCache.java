/*
 * Loads typefaces from font files in the app's assets and keeps one instance per requested key for
 * the life of the process. getTypeface maps a short key to an asset file name, creates the
 * typeface on the first request and serves later requests for that key from a shared static table.
 * The check, the load and the store all run under one lock.
 */
package evnotra.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import evnotra.common.AppLog;

import java.util.Hashtable;

public final class TypefaceCache {

    /**
     * Shared by every caller and never cleared. Only successful loads are stored, so a key whose
     * load failed is tried again on its next request.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    final public static Typeface getTypeface(Context context, String element) {
        // Holding the table's lock across the check, load and store means two threads asking for
        // the same new key create its typeface only once.
        synchronized (cache) {
            if (!cache.containsKey(element)) {
                try {
                    AssetManager assets = context.getAssets();

                    // Unrecognised keys fall back to the book-weight file but are cached under
                    // their own key. Only the bold key maps to a .ttf file.
                    String fontName = "gotham-book.otf";
                    if (element != null) {
                        if (element.equals("gotham-book")) {
                            fontName = "gotham-book.otf";
                        } else if (element.equals("gotham-light")) {
                            fontName = "gotham-light.otf";
                        } else if (element.equals("gotham-medium")) {
                            fontName = "gotham-medium.otf";
                        } else if (element.equals("gotham-black")) {
                            fontName = "gotham-black.otf";
                        } else if (element.equals("gotham-black-ita")) {
                            fontName = "gotham-black-ita.otf";
                        } else if (element.equals("gotham-bold")) {
                            fontName = "gotham-bold.ttf";
                        } else if (element.equals("gotham-bold-ita")) {
                            fontName = "gotham-bold-ita.otf";
                        } else if (element.equals("gotham-book-ita")) {
                            fontName = "gotham-book-ita.otf";
                        } else if (element.equals("gotham-light-ita")) {
                            fontName = "gotham-light-ita.otf";
                        } else if (element.equals("gotham-medium-ita")) {
                            fontName = "gotham-medium-ita.otf";
                        }
                    }
                    Typeface fontType = Typeface.createFromAsset(assets, fontName);
                    cache.put(element, fontType);
                } catch (Exception eex) {
                    // After a load error nothing is cached and this call returns null.
                    AppLog.logError("Typefaces", "Font error: " + eex.getMessage());
                    return null;
                }
            }
            return cache.get(element);
        }
    }
}
