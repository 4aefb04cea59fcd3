/*
 * Records the current screen name and, when a tracker exists, sends it as a screen view hit
 * through GoogleTrackingService, logging instead when no tracker is set.
 */
package evnotra.service.adobe;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ScreenTracker
{
	private static final String TAG = ScreenTracker.class.getSimpleName();
	public String screenName = null;
	private static ScreenTracker instance = null;

	public static ScreenTracker getInstance()
	{
		if (instance == null)
			instance = new ScreenTracker();

		return instance;
	}

	public final void trackScreen(final String screenName)
	{
		// A null or empty name neither changes the stored name nor sends a hit.
		if (screenName == null || screenName.isEmpty())
			return;

		this.screenName = screenName;

		Log.e(TAG, "screen : " + screenName);

		// Called only for its side effect of creating the service, which may set the static
		// tracker checked below.
		GoogleTrackingService.getInstance();
		String name = this.screenName;
		Log.i("GTrackingService", "send screenName : " + name);

		if (GoogleTrackingService.tracker != null)
		{
			// screen view hit: screen name plus hit type
			Map<String, String> hit = new HashMap<>();
			hit.put("&cd", name);
			hit.put("&t", "appview");
			GoogleTrackingService.tracker.send(hit);
		}
		else
			Log.i("GTrackingService", "sendScreen(): tracker is null");
	}
}
