/*
 * Turns media button broadcasts into Chromecast session actions through ChromecastManager. Next
 * and fast forward seek forward, previous and rewind seek backward, play/pause toggles playback,
 * and stop disconnects the session, while volume keys are only logged. Any exception while
 * handling a key is logged, and every notification the app has shown is cancelled.
 */
package evnotra.service.chromecast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import evnotra.common.AppLog;

public class RemoteControlEventReceiver extends BroadcastReceiver {

	private final String tag = RemoteControlEventReceiver.class.getName();

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
			try {
				KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

				if (event == null) { // if can't get the real key event use our
					// fallback key
					event = intent.getParcelableExtra("hbo.evnotra.chromecast.mediabutton");
				}

				// Only key-down events act, so one press and release triggers a single action.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_VOLUME_UP:
						AppLog.logError("VOLUME", "UP");
						break;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						AppLog.logError("VOLUME", "DOWN");
						break;
					case KeyEvent.KEYCODE_MEDIA_NEXT:
						ChromecastManager.getInstance().seekForward();
						break;
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						ChromecastManager.getInstance().seekBackward();
						break;
					case KeyEvent.KEYCODE_MEDIA_REWIND:
						ChromecastManager.getInstance().seekBackward();
						break;
					case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
						ChromecastManager.getInstance().seekForward();
						break;
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						ChromecastManager cmm = ChromecastManager.getInstance();

						// Playback state 4 pauses and state 5 plays; any other state leaves the
						// session as it is.
						if (cmm.session.getPlaybackState() == 4) {
							cmm.session.pause();
						} else if (cmm.session.getPlaybackState() == 5) {
							cmm.session.play();
						}
						break;
					case KeyEvent.KEYCODE_MEDIA_STOP:
						ChromecastManager.getInstance().session.disconnect();
						break;
					}
				}
			} catch (Exception ex) {
				// Also reached when neither extra holds a key event, because event is then null at
				// the action check.
				AppLog.logError(tag, "Remote control for chromecast not working");
				((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			}
		}
	}
}
