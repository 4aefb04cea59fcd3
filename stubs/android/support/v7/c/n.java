// Stand-in for the v7 media router library: the router (obfuscated android.support.v7.c.n, MediaRouter).
// Routes come from media route providers of the device (cast devices are hosts, found by Play
// services): this stand-in knows the default route of the phone itself and the routes selected
// through it, keeps the selected route and tells the registered callbacks (instances of
// n.Callback) about selections.
package android.support.v7.c;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class n {

    /** route events; other objects may be registered but receive nothing */
    public abstract static class Callback {
        public void onRouteSelected(x route) {
        }

        public void onRouteUnselected(x route) {
        }

        public void onRouteAdded(x route) {
        }

        public void onRouteChanged(x route) {
        }
    }

    private static final n instance = new n();
    private static final x defaultRoute = new x(new x.Provider("android"), "DEFAULT_ROUTE", "Phone", null);
    private static final List<x> routes = new ArrayList<x>();
    private static final List<Object> callbacks = new ArrayList<Object>();
    private static x selected = defaultRoute;

    static {
        routes.add(defaultRoute);
    }

    private n() {
    }

    /**
     * The context is ignored and any thread may call this here, while the support library's
     * MediaRouter.getInstance throws for a null context or a call off the main thread.
     */
    public static n getInstance(Context context) {
        return instance;
    }

    /** getRoutes */
    public static synchronized List<x> a() {
        return new ArrayList<x>(routes);
    }

    /** getDefaultRoute */
    public static x b() {
        return defaultRoute;
    }

    /** selectRoute */
    public static void a(x route) {
        x previous;
        List<Object> targets;
        synchronized (n.class) {
            // A null route returns quietly here, where the library's selectRoute throws
            // IllegalArgumentException.
            if (route == null || route == selected) {
                return;
            }
            previous = selected;
            selected = route;
            // a route that is selected has been published by its provider
            if (!routes.contains(route)) {
                routes.add(route);
            }
            targets = new ArrayList<Object>(callbacks);
        }
        for (Object callback : targets) {
            if (callback instanceof Callback) {
                ((Callback) callback).onRouteUnselected(previous);
                ((Callback) callback).onRouteSelected(route);
            }
        }
    }

    /**
     * Device side, as a test drives it: a route provider of the device publishes a route it found
     * (a cast device on the network); the registered callbacks hear onRouteAdded.
     */
    public static void publish(x route) {
        List<Object> targets;
        synchronized (n.class) {
            if (routes.contains(route)) {
                return;
            }
            routes.add(route);
            targets = new ArrayList<Object>(callbacks);
        }
        for (Object callback : targets) {
            if (callback instanceof Callback) {
                ((Callback) callback).onRouteAdded(route);
            }
        }
    }

    /** addCallback */
    public static synchronized void a(Object callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** removeCallback */
    public static synchronized void b(Object callback) {
        callbacks.remove(callback);
    }
}
