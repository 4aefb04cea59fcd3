/*
 * Looks up the saved route id among the router's current routes and calls onRouteFound on a match.
 * Otherwise it reposts the manager's retry runnable one second later until the counter runs out.
 */
package evnotra.service.chromecast;

import android.support.v7.c.x;

import evnotra.service.chromecast.util.CastPrefs;

import java.util.List;

/**
 * Looks for the saved cast route, retrying up to ten times one second apart.
 */
final class RouteRetryRunnable
  implements Runnable
{
  final BaseCastManager manager;
  int retriesLeft = 0;
  
  public RouteRetryRunnable(BaseCastManager manager) {
    this.manager = manager;
    retriesLeft = 10;
  }
  
  @Override
  public final void run() {
    String routeId = CastPrefs.getPref(manager.context, "cast-route-id");
    if (BaseCastManager.isCastAvailable(manager.context)) {
      List<x> routes = manager.router.a();
      x route = null;
      if (routes != null && !routes.isEmpty()) {
        for (x candidate : routes) {
          if (candidate.c.equals(routeId)) {
            route = candidate;
            break;
          }
        }
      }
      if (route != null) {
        manager.onRouteFound();
      } else {
        // Starting at ten, the tenth miss brings the counter to zero and posts nothing more; when
        // cast is unavailable, no retry is counted or posted.
        retriesLeft--;
        if (retriesLeft > 0) {
          manager.handler.postDelayed(manager.retryRunnable, 1000L);
        }
      }
    }
  }
}
