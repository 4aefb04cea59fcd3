/*
 * Shadows AssetManager on SDK 34 and above so that folder listings match a device's. nativeList
 * trims each entry of the inherited listing to its first path segment and drops duplicates,
 * keeping them in first-seen order.
 */
package host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's asset manager as a device has it: listing a folder of the app's assets gives the names
 * directly in it (files and folders), where Robolectric's own listing gives every file below it
 * with its relative path.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class HostAssetManager extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] below = ShadowArscAssetManager14.nativeList(ptr, path);
        if (below == null) {
            // A path with no listing stays null.
            return null;
        }
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String name : below) {
            int slash = name.indexOf('/');
            // Example: fonts/a.ttf, fonts/b.ttf and x.json list as fonts and x.json.
            names.add(slash < 0 ? name : name.substring(0, slash));
        }
        return names.toArray(new String[0]);
    }
}
