/*
 * Routes an app launch to the right destination. The launch work runs only from the two callbacks
 * `a()` and `a(Intent)`, never directly from onCreate, and both take the same path into
 * processIntent. processIntent copies deep-link query values into the shared PlaybackSession and
 * sets pending targets on MainActivityBase. If MainActivityBase is already created and a target
 * was set, it finishes at once; otherwise it opens SplashActivity after 500 ms.
 */
package evnotra.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.availability.a_2;
import com.google.android.gms.availability.b_2;
import evnotra.common.AppLog;
import evnotra.service.EvnoTraApplication2;
import evnotra.view.util.PlaybackSession;

import hu.hbo.evnotra.R;

public class EntryActivity extends Activity implements b_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        a_2.a(this, this);
    }

    private void processIntent() {
        final Intent intent = getIntent();

        if (intent != null ) {

            String pid = intent.getStringExtra("PID");

            PlaybackSession playbackSession = PlaybackSession.getInstance();

            if (intent != null && intent.getData() != null) {

				try {

					Uri deepLinkUri = intent.getData();

                    boolean isToken = !deepLinkUri.toString().contains("content");
                    String id = deepLinkUri.getQueryParameter("id");
                    String play = deepLinkUri.getQueryParameter("play");
                    String streamUrl = deepLinkUri.getQueryParameter("t");
                    String sessionId = deepLinkUri.getQueryParameter("opId");

                    // The stream URL and session id are stored only as a pair; if either is
                    // missing, both session fields keep their earlier values.
                    if (streamUrl != null && sessionId != null) {
                        playbackSession.streamUrl = streamUrl;
                        playbackSession.sessionId = sessionId;
                    }

					if (isToken) {
                        playbackSession.token = id;
					} else {
                        playbackSession.contentId = id;
					}

					// A "1" activates the session, any other integer deactivates it, and a missing
					// value leaves active unchanged. A non-numeric value such as "yes" throws, and
					// the catch below runs.
					if (play != null) {
						int shouldPlay = Integer.parseInt(play);

						if(shouldPlay == 1)
                            playbackSession.active = true;
						else
                            playbackSession.active = false;
					}


				} catch (Exception exception) {
					AppLog.logError("DeepLinkHelper", exception.getMessage());
					// All five session fields are cleared, so a failed parse never leaves a
					// half-filled session from this link.
					playbackSession.contentId = null;
					playbackSession.token = null;
					playbackSession.active = false;
					playbackSession.sessionId = null;
                    playbackSession.streamUrl = null;
				}
			}

				// A "content_id" extra overrides the "PID" extra as the detail target.
				if(getIntent().getStringExtra("content_id") != null){
					pid = getIntent().getStringExtra("content_id");
					MainActivityBase.pendingNotificationId = getIntent().getStringExtra("gcm_action_tracking_id");
				}


			if(pid != null){
				MainActivityBase.pendingDetailId = pid;

				// When MainActivityBase is already created, the activity only records the target
				// and closes; the splash launch below is skipped.
				if(MainActivityBase.created){
					finish();
					return;
				}
			}


            // A group target excludes the downloads and casting checks. Without one, both flags
            // can be set, and the first that applies closes the activity when MainActivityBase is
            // already created.
            if(getIntent().getStringExtra("group_id") != null){
                MainActivityBase.pendingObjectId = getIntent().getStringExtra("group_id");
                MainActivityBase.pendingNotificationId = getIntent().getStringExtra("gcm_action_tracking_id");

                if(MainActivityBase.created){
                    finish();
                    return;
                }
            } else {

			if(intent.getBooleanExtra("downloads", false)) {
				MainActivityBase.pendingDownloadsOpen = true;

				if(MainActivityBase.created){
					finish();
					return;
				}
			}

			if(intent.getBooleanExtra("casting", false)) {
				MainActivityBase.pendingChromecastOpen = true;

				if(MainActivityBase.created){
					finish();
					return;
				}
			}
            }
		}

        // This is reached when no early return happened, including a missing intent. After 500 ms
        // on the application handler it starts SplashActivity and closes this activity.
        EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable(){

			@Override
            public void run() {
			final Intent intent = new Intent(EntryActivity.this, SplashActivity.class);
				startActivity(intent);
				finish();
			}
        }, 500);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only delegates: getIntent() keeps returning the launching intent, and processIntent is
		// not run again for the new one.
		super.onNewIntent(intent);
	}

	@Override
    public final void a() {
        AppLog.logError("DBG", "onProviderInstalled");
		processIntent();
	}

	@Override
    public final void a(Intent recoveryIntent) {
        AppLog.logError("DBG", "onProviderInstallFailed " + recoveryIntent);
		processIntent();
	}
}
