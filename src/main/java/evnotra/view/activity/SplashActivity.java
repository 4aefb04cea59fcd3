/*
 * Plays a looping intro video from the extracted external resources, or shows a static loader
 * image if the video cannot be set up, then starts the app's start-up sequence. When a usable
 * network is present and offline mode is off, hideConnectivityOverlay starts configuration through
 * ConfigurationService, whose results come back to onTextChanged as result codes. Those codes send
 * the user to the error screen, to WizardActivity with a page selector (1, 2 or 3), or on
 * INIT_COMPLETED to sign-in. The sign-in outcome arrives in onIndexedText and opens the
 * device-specific main screen. Every exit stops the shared mediaPlayer and finishes this activity.
 */
package evnotra.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.common.AppLog;
import evnotra.common.SPManager;
import evnotra.common.enums.AuthResult;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.ResultCode2;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.SessionContract;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.listener.TextListener;
import evnotra.contract.presenter.LoaderPresenter;
import evnotra.contract.view.SplashContract;
import evnotra.playback.viewmodel.SessionHolder;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.drawable.ExternalResources;
import evnotra.view.TypefaceCache;
import evnotra.view.util.PlaybackSession;

import hu.hbo.evnotra.R;

import java.io.File;

public class SplashActivity extends BaseEvnoTraActivity implements SurfaceHolder.Callback, IndexedTextListener, TextListener, SplashContract {
   
	private SurfaceHolder surfaceHolder;

	/**
	 * Created only when the intro video file exists and stays null otherwise, so each stop call
	 * checks it first.
	 */
	MediaPlayer mediaPlayer;

	SurfaceView videoView;

	private RelativeLayout loaderContainer;

	TextView loadingText;

	LoaderPresenter presenter;

	StringProvider strings;

	/**
	 * Holds AuthManager from INIT_COMPLETED on and is null before that, which openMainActivity
	 * checks before detaching its listener.
	 */
	UserSession playbackController;

	SessionContract sessionManager;

	/**
	 * Assigned only in hideConnectivityOverlay, so SHOW_LANGUAGE_SELECT and applyLanguageChange
	 * depend on that method having run first.
	 */
	AppConfig languagePresenter;

	/**
	 * Set right after a language is requested. The next onTextChanged call, whatever its code,
	 * clears it and opens the wizard with page selector 3.
	 */
	private boolean languageChangePending = false;

	@SuppressWarnings("unused")
	private View RootView;
	
	public void setView(View view){
		this.RootView = view;
	}

	/**
	 * Looked up once on the first progress update and reused for the later ones.
	 */
	String downloadingText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The orientation is locked before super.onCreate and before the layout is inflated:
		// landscape-by-sensor on tablets, portrait on phones.
		if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_loader);

		this.getWindow().setFormat(PixelFormat.UNKNOWN);
		loaderContainer = (RelativeLayout) findViewById(R.id.surfaceViewFrame_container);

		// A false result means the video file is missing or its setup threw. A playback error that
		// happens later is handled separately by the player's error listener.
		if (!showLoaderVideo(true)) {
			showStaticImage();
		}

		// The metrics are refilled from the default display, and the pixel width and height are
		// stored under the two screen keys for later reads through SPManager.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SPManager.putInt("evnotra.core.screenwidth", dm.widthPixels);
		SPManager.putInt("evnotra.core.screenheight", dm.heightPixels);
		
		presenter = new SessionHolder();
		presenter.setContent(this);
		strings = StringResolver.getInstance();
		loadingText = (TextView)this.findViewById(R.id.tv_loader_please_wait);

		if (isCinemax){
			if (loadingText != null){
				loadingText.setTypeface(TypefaceCache.getTypeface(loadingText.getContext(), "gotham-medium-ita"));
				loadingText.setTextColor(getResources().getColor(R.color.white));
				loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
			loadingText.setText(strings.getString("LOADING"));
			
		} else {
			// Non-Cinemax builds show the LOADING string upper-cased. Cinemax keeps its case but
			// applies its own typeface, white colour and large font size.
			loadingText.setText(strings.getString("LOADING").toUpperCase());
		}
		ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

		// Only a connected, available network with offline mode off starts configuration. A stored
		// offline mode is treated like a lost connection, with the connectivity checker enabled,
		// even when a network is up.
		if ((activeNetwork != null) && activeNetwork.isConnected() && ((activeNetwork.isAvailable()))) {
			if (SPManager.isOfflineMode()) {
				connectivityChecker.enable();
				handleConnectionLost();
			} else {
				hideConnectivityOverlay();
			}

		} else {
			connectivityChecker.enable();
			handleConnectionLost();
		}

	}
	@Override
	public final void onIndexedText(int result, String messageId) {

		// Receives the sign-in outcome from AuthManager after INIT_COMPLETED. The video is stopped
		// first because both outcomes leave this screen.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		if ((result==AuthResult.SUCCESS) || (result==AuthResult.NOT_REQUIRED)){
			openMainActivity();
		} else {
			showErrorScreen(messageId);
		}
	}

	@Override
	public final void onTextChanged(int change, String result) {
		// The pending flag is checked before the code dispatch, so this callback both opens the
		// wizard and is still handled by the branch for its own code below.
		if (languageChangePending) {
			languageChangePending = false;
			Intent in = new Intent(this, WizardActivity.class);
			in.putExtra("evnotra.core.setting.extra.firstvisiblefragment", 3);
			startActivity(in);
			finish();
		}
		if (change==ResultCode2.SHOW_ERROR){ //showerror
			showErrorScreen(result);
		}else if (change==ResultCode2.SHOW_MAINTENANCE){ //showmaintenance
			showErrorScreen(strings.getString("MAINTENANCE_TEXT"));
		} else if (change==ResultCode2.CONNECTION_LOST){ //onconnectionlost
			handleConnectionLost();
		}
		else if (change==ResultCode2.SHOW_TERMS){ //showHboTermcondicollected
			strings.loadDictionary();
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}

			Intent in = new Intent(this, WizardActivity.class);
			in.putExtra("evnotra.core.setting.extra.firstvisiblefragment", 1);
			startActivity(in);
			finish();
		}
		else if (change ==ResultCode2.SHOW_RULES){ //showrules
			strings.loadDictionary();
			Intent in = new Intent(this, WizardActivity.class);
			in.putExtra("evnotra.core.setting.extra.firstvisiblefragment", 2);
			startActivity(in);
			finish();
		}
		else if (change==ResultCode2.SHOW_LANGUAGE_SELECT) { //showlanguageselect
			// The chosen language is stored both as a temporary preference and in appConfig.
			// ConfigurationService is then asked to select it with this activity as listener, and
			// its answer returns here, where the pending flag opens the wizard.
			strings.loadDictionary();
			SPManager.putString("evnotra.core.setting.tempselected.language", result); 
			EvnoTraApplication2.getInstance().appConfig.language = result;
			languagePresenter.setListener(this);
			languagePresenter.selectLanguage(EvnoTraApplication2.getInstance().appConfig.language);
			languageChangePending = true;

		}else if (change==ResultCode2.INIT_COMPLETED){ //oninitcompleted

			strings.loadDictionary();

			playbackController = AuthManager.getInstance();
			playbackController.setListener(this);

			sessionManager = PersonalizationManager.getInstance();
			sessionManager.retrieveServerTime();

			// A valid pending PlaybackSession signs in app-to-app with its session id and stream
			// URL, and is cleared right after so it is used only once; otherwise a silent sign-in
			// runs. Either way the result arrives in onIndexedText.
			if (PlaybackSession.getInstance().isValid()) {
				playbackController.signInAppToApp(
						PlaybackSession.getInstance().sessionId,
						PlaybackSession.getInstance().streamUrl);
				PlaybackSession.getInstance().clear();
			} else {
				playbackController.signInSilently();
			}

		}else if (change==ResultCode2.START_DOWNLOADER){ //onStartDownloaderDialog
			// The download task is given a progress handler bound to this activity and is then
			// started with execute().
			ResourceDownloadTask task = new ResourceDownloadTask(this);
			task.progressHandler = new DownloadProgressHandler(this);

			task.execute();			
		}
	}

	/**
	 * Runs once the app is online. It registers this activity as the ConfigurationService
	 * listener, then runs a full configuration retrieval while the external resources are not yet
	 * extracted, or loads the configuration directly when they are.
	 */
	@Override
	public final void hideConnectivityOverlay() {
		super.hideConnectivityOverlay();
		languagePresenter = ConfigurationService.getInstance();
		languagePresenter.setListener(this);

		if (!ExternalResources.getInstance().extracted) {

			languagePresenter.startConfigurationRetrieval();
		} else {
			applyLanguageChange();
		}
	}

	/**
	 * Reads the LanguageChange boolean extra, false when the intent or its extras are absent, and
	 * passes it to loadConfiguration.
	 */
	final void applyLanguageChange() {

		boolean langchanged = false;
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle b = getIntent().getExtras();
			langchanged = b.getBoolean("LanguageChange", false);
		}
		languagePresenter.loadConfiguration(langchanged);

	}

	/**
	 * Offline mode skips configuration and sign-in and goes straight to the main screen.
	 */
	@Override
	public final void enterOfflineMode() {

		openMainActivity();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * The player can only be attached once the surface exists; this callback is registered in
	 * showLoaderVideo.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(surfaceHolder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Opens MainActivity on tablets and MobilMainActivity otherwise, after this activity stops
	 * being the sign-in listener. The cast selects the IndexedTextListener overload of
	 * setListener.
	 */
	private void openMainActivity() {

		AppLog.logDebug(this.className, "openMainActivity()");
		Intent d = null;
		if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
			d = new Intent(SplashActivity.this, MainActivity.class);
		} else {
			d = new Intent(SplashActivity.this, MobilMainActivity.class);
		}
		if (playbackController != null){
			playbackController.setListener((IndexedTextListener)null);
		}

		d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(d);
		finish();

	}

	/**
	 * Used for sign-in failures, reported errors and the maintenance text. The video is stopped,
	 * and the message is passed to GeoIpActivity under the errorMessage extra.
	 */
	void showErrorScreen(String errorMessage) {

		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		Intent d = new Intent(this, GeoIpActivity.class);
		d.putExtra("errorMessage", errorMessage);
		startActivity(d);
		finish();
	}

	final void showStaticImage() {

		AppLog.logInfo("SplashActivity", "showStaticLoaderImage");
		ImageView imageView = (ImageView) findViewById(R.id.iv_loader);
		imageView.setVisibility(View.VISIBLE);
		loaderContainer.setVisibility(View.GONE);

		if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
			imageView.setImageResource(R.drawable.loader_tablet);
		} else {
			imageView.setImageResource(R.drawable.loader_mobile);
		}

	}

	/**
	 * Returns true as soon as asynchronous preparation has started. Returns false when aurora.mp4
	 * is missing under the external resource path or any setup step throws. Playback loops from
	 * onPrepared, and a later error swaps in the static image when backgroundLoader is true.
	 */
	boolean showLoaderVideo(final boolean backgroundLoader) {

		AppLog.logInfo("SplashActivity", "showLoaderVideo");
		boolean result = false;

		Uri videoUri= null;

		String fullPath = ExternalResources.getInstance().resolvePath("aurora.mp4");
		File file = new File(fullPath);

		AppLog.logInfo("ExtResources", "getResourceUri: path = " + fullPath);
		if (!file.exists()){
			AppLog.logInfo("ExtResources", "getResourceUri: file is not exist - " + fullPath);
		} else {
			videoUri = Uri.fromFile(file);
		}

		try {
			if (videoUri != null){
				videoView = (SurfaceView) findViewById(R.id.surfaceViewFrame);
				surfaceHolder = videoView.getHolder();
				surfaceHolder.addCallback(this);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);	

				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(this, videoUri);
				mediaPlayer.setLooping(true);

				// To display in current screen size
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@SuppressLint("NewApi")
					@Override
					public void onPrepared(MediaPlayer mMediaPlayer) {
						// From Jelly Bean on, the player scales the video with cropping; on older
						// versions the SurfaceView itself is resized.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
							mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
						} else {
							// Adjust surface size
							android.view.ViewGroup.LayoutParams vps = videoView.getLayoutParams();
							int videoWidth = mediaPlayer.getVideoWidth();
							int videoHeight = mediaPlayer.getVideoHeight();
							float videoProportion = (float) videoWidth / (float) videoHeight;
							int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
							int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
							float widthScale = (float) screenWidth / (float) videoWidth;
							float heightScale = (float) screenHeight / (float) videoHeight;
	
							// The video fits inside the screen with its aspect ratio kept.
							// Example: a 640x480 video on a 1920x1080 screen gives widthScale 3
							// and heightScale 2.25, so the view becomes 1440x1080. A 1280x720
							// video on 1080x1920 gives 0.84 against 2.67, so the view becomes
							// 1080x607.
							if (widthScale > heightScale) {
								vps.width = (int) (videoProportion * (float) screenHeight);
								vps.height = screenHeight;
							} else {
								vps.width = screenWidth;
								vps.height = (int) ((float) screenWidth / videoProportion);
							}
							videoView.setLayoutParams(vps);
						}
						if (!mediaPlayer.isPlaying())
							mediaPlayer.start();
					}
				});

				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (backgroundLoader) {
							showStaticImage();
						}
						// Returning false tells MediaPlayer that the error was not handled here.
						return false;
					}
				});
				mediaPlayer.prepareAsync();
				result = true;
			}
		} catch (Exception e) {
			AppLog.logInfo("SplashActivity", "Show aurora exception: " + e.getMessage());		
		}
		return result;
	}

	// Shows the resource download progress in the loading text
	final void showDownloadProgress(int percent) {
		if (downloadingText == null) {
			downloadingText = strings.getString("DOWNLOADING_RESOURCES");
		}
		loadingText.setText(downloadingText + " (" + percent + "%)...");
	}

    @Override
    protected void onResume(){

        super.onResume();
        // Tracking is enabled, initialized with the application context, and a visit is counted on
        // every resume, not only on first creation.
        AdobeTrackingService.getInstance().enableTracking();
        AdobeTrackingService.getInstance().initialize(this.getApplicationContext());
        AdobeTrackingService.getInstance().countVisit();
        
    }





}
