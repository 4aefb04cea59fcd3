// Stand-in for the support multidex library's MultiDexApplication (obfuscated as
// android.support.a.c; not served by Maven Central). On the JVM and under Robolectric all classes
// sit in one class path, so there is no secondary dex to install: the application base is a plain
// Application.
package android.support.a;

import android.app.Application;

public class c extends Application {
}
