/*
 * Hosts video playback. onCreate reads the launch extras and picks a controls fragment. It wires a
 * PlayerViewModel and SubtitleViewModel to the player, controls and subtitle fragments and commits
 * them into three placeholders. The ContentService listener is detached for the player's lifetime
 * and restored in onDestroy. Touches and volume keys are turned into events on primaryBus, and a
 * remote stop, exit or back closes the player. A Playing push on start and a Stop push on close
 * are sent only while DeviceSessionState.dirty is set. Bus registration follows resume and pause,
 * and the application's ready flag follows start and stop.
 */
package evnotra.view.activity;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evnotra.common.AppEvent;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.RemoteKey;
import evnotra.contract.config.ContentApi;
import evnotra.contract.config.PushSender;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TouchListener;
import evnotra.contract.presenter.SubtitlePresenter;
import evnotra.contract.view.AdPlaybackController;
import evnotra.contract.view.MenuNavigator;
import evnotra.contract.view.PlaybackView;
import evnotra.contract.view.RemoteControlController;
import evnotra.contract.view.SubtitleContract;
import evnotra.model.misc.TouchEventHolder;
import evnotra.model.push.entity.PlayMessage;
import evnotra.model.push.entity.RemoteControlMessage;
import evnotra.model.push.entity.StopMessage;
import evnotra.player.PlayerViewModel;
import evnotra.player.SubtitleViewModel;
import evnotra.service.DeviceSessionState;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.adobe.PushManager;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.player.InteractivePlayerFragment;
import evnotra.view.fragment.player.PlayerControlsFragment;
import evnotra.view.fragment.player.PlayerFragment;
import evnotra.view.fragment.player.SubtitleFragment;

import hu.hbo.evnotra.R;

public class PlayerActivity extends BaseEvnoTraActivity implements RemoteControlController, MenuNavigator {

    private static final String className2 = PlayerActivity.class
            .getName();
    ContentListener playerModel;
    ContentApi playerManager;

    private SubtitlePresenter playbackListener;
    private AdPlaybackController controlsFragment;
    private PlaybackView videoFragment;
    private SubtitleContract subtitleFragment;
    private PlayerViewModel playbackHelper;

    private ContentItem2 contentItem;
    private boolean hasInteractivity;
    private boolean isLive;
    private boolean isChromecast;
    private boolean withInteractivity;

    private ImageView disclaimerImage;
    private boolean isTrailer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // The current listener is saved and cleared here, and onDestroy puts it back. This happens
        // before any early finish, so the restore always has a value to return.
        playerManager = ContentService.getInstance();
        playerModel = playerManager.getListener();
        playerManager.setListener(null);

        disclaimerImage = (ImageView) findViewById(R.id.iv_player_disclaimer);

        supportInvalidateOptionsMenu();

        // The launching intent must carry extras; without them getExtras() is null and these reads
        // throw.
        isChromecast = getIntent().getExtras().getBoolean("isChromecast");
        withInteractivity = getIntent().getExtras().getBoolean("withInteractivity");
        isLive = getIntent().getExtras().getBoolean("isLive");
        contentItem = (ContentItem2) getIntent().getExtras().getSerializable("contentItem");

        // Without a content item the activity closes at once. In onDestroy, playbackHelper is
        // still null, so release and the Stop push are skipped, and the CloseVideo event is not
        // sent.
        if(contentItem == null) {
            finish();
            return;
        }

        String containerId = getIntent().getExtras().getString("containerId");

        isTrailer = getIntent().getExtras().getBoolean("playTrailer", false);

        hasInteractivity = getIntent().getExtras().getBoolean("hasInteractivity", false);

        // Exactly one start event is sent, and a trailer wins over live; e.g. a live trailer is
        // tracked as "PlayTrailer".
        if(isTrailer){
            //analytics hook
            GoogleTrackingService.getInstance();
            GoogleTrackingService.sendEvent("VideoPlay", "PlayTrailer", contentItem.getName());
        }
        else if (isLive) {
            //analytics hook
            GoogleTrackingService.getInstance();
            GoogleTrackingService.sendEvent("VideoPlay", "PlayLive", contentItem.getName());
        }
        else {
            //analytics hook
            GoogleTrackingService.getInstance();
            GoogleTrackingService.sendEvent("VideoPlay", "PlayContent", contentItem.getName());
        }
        
        // Phones always get the plain controls. Tablets get the interactive controls only for
        // interactive content that is not a trailer.
        if(isPhoneDevice)
            controlsFragment = new PlayerControlsFragment();
        else if(hasInteractivity && !isTrailer)
            controlsFragment = new InteractivePlayerFragment();
        else
            controlsFragment = new PlayerControlsFragment();

        // Only a true value is passed on, so the controls keep their default unless interactivity
        // was requested.
        if(withInteractivity)
            controlsFragment.setKeepControlsVisible(withInteractivity);

        // calculate volume steps
        if(isChromecast) {
            // The second argument is the volume step count: 100 when casting, otherwise the
            // device's STREAM_MUSIC maximum, e.g. 15 on many phones.
            controlsFragment.setVideoSize(20000, 100);
        } 
        else {
        	AudioManager audioManager = (AudioManager) EvnoTraApplication2.getInstance().getSystemService(AUDIO_SERVICE);

            controlsFragment.setVideoSize(13000,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        }

        playbackHelper = new PlayerViewModel(isChromecast);
        playbackListener = new SubtitleViewModel();

        videoFragment = new PlayerFragment();
        subtitleFragment = new SubtitleFragment();

        // The player fragment gets the controls as its presenter. The subtitle presenter is
        // attached to the same PlayerViewModel, so all three views share one playback model.
        videoFragment.setPlayerModel(playbackHelper);
        videoFragment.setPresenter(controlsFragment);
        controlsFragment.bindModel(playbackHelper);
        subtitleFragment.setPresenter(playbackListener);
        playbackListener.attachPlayer(playbackHelper);

        playbackHelper.disclaimerView = disclaimerImage;
        // The cast holds because playbackListener is always created as a SubtitleViewModel above.
        playbackHelper.subtitleManager = (SubtitleViewModel) playbackListener;
        playbackHelper.isTrailer = isTrailer;
        playbackHelper.setContentItem(contentItem);

        // For live playback the container id becomes the session id, and isOfflineMode is set to
        // true, since isLive is true here.
        if(isLive) {
            playbackHelper.sessionId = containerId;
            playbackHelper.isOfflineMode = isLive;
        }

        // Downloaded items are always marked isPreview.
        if(contentItem.isDownloaded())
            playbackHelper.isPreview = true;

        // Three separate commits; each is applied asynchronously, in this order.
        fragmentManager.beginTransaction().replace(R.id.ph_player_controls, (BaseFragment) controlsFragment).commit();
        fragmentManager.beginTransaction().replace(R.id.ph_player, (BaseFragment) videoFragment).commit();
        fragmentManager.beginTransaction().replace(R.id.ph_player_subtitle, (BaseFragment) subtitleFragment).commit();

        // Announces the started media id as a Playing push, only while the session flag is set.
        if(DeviceSessionState.dirty) {
            final PushSender pushSetup = new PushManager();

            final PlayMessage playPayload = new PlayMessage();
            playPayload.setMediaId(playbackHelper.contentItem.getId());

            pushSetup.setMessageType(MessageType.Playing);
            pushSetup.setPayload(playPayload);
            pushSetup.sendPush();
        }

        //intercept touch events
        RelativeLayout pMain = (RelativeLayout) findViewById(R.id.rl_player);
        // Consumes every touch on the root layout and posts only ACTION_UP, tagged 0.
        // dispatchTouchEvent has already posted the same UP tagged 1. A tap that reaches the root
        // therefore yields three events: DOWN/1, UP/1 and UP/0.
        pMain.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    final TouchListener touchEventHolderUp = new TouchEventHolder();
                    touchEventHolderUp.onTouch(0,
                            event);

                    primaryBus.post(touchEventHolderUp);
                }
                
                return true;
            }
            
        });
    }
    
    // Dispatch onTouch  
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every DOWN and UP is posted with tag 1 before normal dispatch, whether or not a child
        // view handles it.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            final TouchListener touchEventHolderDown = new TouchEventHolder();
            touchEventHolderDown.onTouch(1,
                    event);

            primaryBus.post(touchEventHolderDown);
        }

        if(event.getAction() == MotionEvent.ACTION_UP) {
            final TouchListener touchEventHolderUp = new TouchEventHolder();
            touchEventHolderUp.onTouch(1,
                    event);

            primaryBus.post(touchEventHolderUp);
        }

        return super.dispatchTouchEvent(event);
    }  
    
    @Override
    protected void onDestroy() {
      // Releases the player before the Stop push, which still reads the media id from the helper's
      // content item.
      if(playbackHelper != null)
          playbackHelper.release();

        if(DeviceSessionState.dirty && playbackHelper != null){
            final PushSender pushSetup = new PushManager();

            final StopMessage play = new StopMessage();
            play.setMediaId(playbackHelper.contentItem.getId());

            pushSetup.setMessageType(MessageType.Stop);
            pushSetup.setPayload(play);
            pushSetup.sendPush();
        }

        // Runs even after an early finish in onCreate, because playerManager is set before that
        // check.
        playerManager.setListener(playerModel);

        //analytics hook
        if(contentItem != null) {
            GoogleTrackingService.getInstance();
            GoogleTrackingService.sendEvent("VideoPlay", "CloseVideo", contentItem.getName());
        }

        super.onDestroy();
    }

    @Override
    public final de.greenrobot.event.EventBus getSecondaryBus() {
        return secondaryBus;
    }

    /**
     * The player controls take the playback keys of a remote control from the message bus; here
     * a stop, exit or back key closes the player.
     */
    @Override
    public final Controller getController() {
        // A new handler is built on each call. Keys other than the three listed are ignored here.
        return new Controller() {
            @Override
            public void handle(RemoteControlMessage message) {
                final RemoteKey key = message.getRemoteAction();
                if (key == RemoteKey.Stop || key == RemoteKey.Exit || key == RemoteKey.Back) {
                    // finish is run on the UI thread, so handle may be called from any thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        };
    }
    
    @Override
    public void onBackPressed() {
    	// Auto play is switched on before the player closes.
    	this.playbackHelper.setAutoPlay(true);
    	this.finish();
    }
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// Both volume keys are always consumed, so the system volume is never changed directly.
		// Only ACTION_DOWN posts an event, so one press gives one event.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_DOWN) {
				this.primaryBus.post(AppEvent.VolumeKeyUpClicked);
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_DOWN) {
				this.primaryBus.post(AppEvent.VolumeKeyDownClicked);
			}
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

    @Override
    public final void enterOfflineMode() {

    	finish();
    }
    
    @Override
    public final void handleConnectionLost() {
    	
    	// Downloaded content keeps playing when the connection drops; only streamed content gets
    	// the base class handling.
    	if(contentItem.isDownloaded())
    		return;
    	
        super.handleConnectionLost();
    }
    
    @Override
    protected void onResume() {

    	// Opening the player clears any pending casting target set at launch.
    	MainActivityBase.pendingChromecastOpen = false;
    	
        super.onResume();

            // From KitKat on, the status and navigation bars are hidden in sticky immersive mode.
            // This runs on every resume because the flags can be reset while the activity is in
            // the background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    View decorView = getWindow().getDecorView();
                    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(uiOptions);
            }

        // Event registration is paired with the unregistration in onPause, so the model only
        // receives bus events while the player is in the foreground.
        if(playbackHelper != null)
            playbackHelper.registerForEvents();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(playbackHelper != null)
            playbackHelper.unregisterFromEvents();
    }

    @Override
    protected void onStart() {
        // The application's ready flag is true only between this activity's onStart and onStop.
        EvnoTraApplication2.getInstance().ready = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        EvnoTraApplication2.getInstance().ready = false;
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Losing focus pauses playback unless it was started on Chromecast. Regaining focus always
        // resumes.
        if(isCinemax)
        {
            if (!hasFocus) {
                if(!playbackHelper.startOnChromecast)
                    playbackHelper.pause();
            } else {
                playbackHelper.resume();
            }
        }
    }
}
