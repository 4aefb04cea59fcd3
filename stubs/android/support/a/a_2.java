// Stand-in for the support multidex library's MultiDex installer (obfuscated as android.support.a.a_2;
// not served by Maven Central). On the JVM and under Robolectric all classes sit in one class path,
// as on a VM with native multidex support, so installing finds no secondary dex to load and only
// says so in the log.
package android.support.a;

import android.content.Context;
import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    /**
     * Installs the secondary dex files of the application: here there are none, every class is
     * already on the class path.
     */
    public static void a(Context context) {
        Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
    }
}
