// Stand-in for the v7 media router library: a route (obfuscated android.support.v7.c.x, MediaRouter.RouteInfo):
// provider (a), id (c), name (d), description (e).
package android.support.v7.c;

public class x {

    /** the provider that publishes a route; a() is its package name */
    public static final class Provider {
        private final String packageName;

        public Provider(String packageName) {
            this.packageName = packageName;
        }

        public String a() {
            return packageName;
        }
    }

    public final Provider a;
    public final String c;
    public final String d;
    public final String e;

    public x(Provider provider, String id, String name, String description) {
        this.a = provider;
        this.c = id;
        this.d = name;
        this.e = description;
    }
}
