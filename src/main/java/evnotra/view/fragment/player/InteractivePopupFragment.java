/*
 * Shows a popup anchored to a screen rectangle for one interactivity element and fills it
 * according to its content type. Depending on the assets, it shows a preview image, a video player
 * with subtitles and volume, an image gallery, a web view or a selector strip for mixed content.
 * onCreate reads the element and anchor from the arguments, and onCreateView builds the views and
 * calls setupInteractiveAssets. That method inflates view stubs per asset and wires this package's
 * listener classes. Those listeners read and write the protected and package fields here, so these
 * fields are their shared state. Expanding the popup pauses the presenter, and onDestroy resumes
 * it when the popup is still at a large width.
 */
package evnotra.view.fragment.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.LevelListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import evnotra.common.AppLog;
import evnotra.common.enums.ContentType;
import evnotra.common.enums.ElementState;
import evnotra.common.enums.MediaType;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.NoOpTouchListener;
import evnotra.contract.model.InteractivityAsset2;
import evnotra.contract.model.InteractivityElement2;
import evnotra.contract.model.TextSpan;
import evnotra.contract.presenter.PlaybackPresenter;
import evnotra.contract.view.InteractiveDetailView;
import evnotra.model.entity.InteractivityElement;
import evnotra.model.entity.SubtitleSrt;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.image.ImageLoader;
import evnotra.view.fragment.MetricsFragment;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * The lint suppression covers the setJavaScriptEnabled call made for RotatorHTML assets.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class InteractivePopupFragment extends MetricsFragment implements InteractiveDetailView {

    /**
     * Deserialized from the arguments in onCreate. Its visible, dismissed and state flags are
     * updated here when the popup opens and when it is destroyed.
     */
    protected InteractivityElement2 interactivity;
	private TextView title;
	protected View controlsBackground;
	/**
	 * The screen rectangle the popup points at. positionPopup centres both the popup and its arrow
	 * on it.
	 */
	private Rect anchorRect;
	protected ImageView arrow, playIcon, subtitleArrow;
	ImageView preview;
	protected TextView infoText, subtitleText;
	protected RelativeLayout popupLayout, playerLayout; 
	protected RelativeLayout webLayout;
	protected RelativeLayout galleryLayout;
	protected ScrollView selectorScroll;
	protected LinearLayout mixedSelectorLayout, subtitleList, subtitleMenu;
	protected SurfaceView surfaceView;	
	protected MediaPlayer mediaPlayer;
	protected LinearLayout volumeLayout;
	protected ImageButton playPauseButton, volumeButton;
	protected SeekBar progressBar, volumeBar;
	protected ImageButton subtitleButton;
    private StringProvider strings = StringResolver.getInstance();
    private ImageLoaderPresenter imageLoader = ImageLoader.getInstance();
    protected Handler handler;
	/**
	 * Both values are in music stream volume steps, not percentages. updateVolumeLevel turns their
	 * ratio into an icon level.
	 */
	protected float volume, maxVolume;
	
	/**
	 * A single instance, so removeCallbacks in PlayPauseListener, CompletionListener and onDestroy
	 * cancels exactly what was posted.
	 */
	protected final Runnable progressRunnable = new ProgressTicker(this);
    private final View.OnClickListener imageClickListener = new PopupExpandListener(this);
    private final View.OnClickListener galleryClickListener = new GalleryOpenListener(this);
    protected final View.OnClickListener selectorClickListener = new SelectorClickListener(this);
    private final View.OnClickListener subtitleClickListener = new SubtitleSelectListener(this);
	/**
	 * The last cue shown. ProgressTicker clears the subtitle text when playback reaches this cue's
	 * end second.
	 */
	protected TextSpan currentCue;
	/**
	 * Entry 0 is the OFF option added in onCreateView. Each loaded track gets the list size as its
	 * number, so number equals index, and ProgressTicker relies on this when it calls
	 * get(selectedSubtitle).
	 */
	protected ArrayList<SubtitleSrt> subtitles;
	/**
	 * Stays 0, the OFF entry, until SubtitleAddTask or SubtitleSelectListener changes it.
	 */
	protected int selectedSubtitle;
    protected ViewPager gallery;
    /**
     * Must be set through setPresenter before any expand, gallery or selector listener or
     * onDestroy runs, since they call pause and resume on it.
     */
    PlaybackPresenter popupListener;

	/**
	 * Decides whether to hide or show from whether the background is currently shown. The show
	 * branch leaves the subtitle menu, its arrow and the volume bar hidden, so they reappear only
	 * through their own buttons. Every control field comes from the player layout, so this works
	 * only after a Video asset was set up.
	 */
	protected final void toggleControls(){
		if(controlsBackground.isShown()){
			controlsBackground.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.INVISIBLE);
			subtitleButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			subtitleMenu.setVisibility(View.INVISIBLE);
			subtitleArrow.setVisibility(View.INVISIBLE);
			volumeButton.setVisibility(View.INVISIBLE);
			volumeBar.setVisibility(View.INVISIBLE);	
			volumeLayout.setBackgroundDrawable(null);
		}else{
			controlsBackground.setVisibility(View.VISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			subtitleButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			volumeLayout.setVisibility(View.VISIBLE);
			volumeButton.setVisibility(View.VISIBLE);
			// Recomputes the transparent region around the video surface after the controls change
			// visibility.
			playerLayout.requestTransparentRegion(surfaceView);
		}
		// While the controls are visible, the subtitle text sits 100 px up so it clears the
		// control bar; when they are hidden it drops to 5 px.
		if(subtitleButton != null && subtitleText != null){
			ViewGroup.MarginLayoutParams params = ViewGroup.MarginLayoutParams.class.cast(subtitleText.getLayoutParams());
			if(subtitleButton.getVisibility() == View.VISIBLE){		
				params.bottomMargin = 100;
			}else{
				params.bottomMargin = 5;
			}
			subtitleText.setLayoutParams(params);	
		}
		
	}

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		// The arguments must carry the element under the InteractivityElement class name and the
		// anchor under the Rect class name. The cast requires the element to be an
		// InteractivityElement.
		Bundle args = getArguments();
        this.interactivity = (InteractivityElement) args.getSerializable(InteractivityElement.class.getName());
        this.interactivity.setVisible(true);
        this.anchorRect = (Rect) args.getParcelable(Rect.class.getName());
        // Created on the thread running onCreate, so ProgressTicker and SubtitleAddTask posted to
        // it run on the thread that owns the views.
        this.handler = new Handler();
	}

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_interactive_popup, container, false);
		
		infoText = TextView.class.cast(view.findViewById(R.id.tv_interactive_popup_info));
		this.title = TextView.class.cast(view.findViewById(R.id.tv_interactive_popup_title));
		this.preview = ImageView.class.cast(view.findViewById(R.id.iv_interactive_popup_preview));
		this.arrow = ImageView.class.cast(view.findViewById(R.id.iv_interactive_popup_arrow));
		this.subtitleArrow = ImageView.class.cast(view.findViewById(R.id.iv_interactive_popup_subtitle_menu_arrow));
		this.playIcon = ImageView.class.cast(view.findViewById(R.id.iv_interactive_popup_icon_play));
		
		this.popupLayout = RelativeLayout.class.cast(view.findViewById(R.id.rl_interactive_popup));

		this.selectorScroll = ScrollView.class.cast(view.findViewById(R.id.sv_interactive_mixed_selector));
		this.mixedSelectorLayout = LinearLayout.class.cast(view.findViewById(R.id.ll_interactive_mixed_selector));
		
		this.subtitleMenu = LinearLayout.class.cast(view.findViewById(R.id.ll_interactive_popup_subtitle_menu));
		this.subtitleList = LinearLayout.class.cast(view.findViewById(R.id.ll_interactive_popup_subtitles));
		
		TextView.class.cast(view.findViewById(R.id.tv_interactive_popup_subtitle_title))
			.setText(this.strings.getString("SUBTITLE_SELECTION"));
		
		// The OFF entry goes in first, so it gets number 0 and matches the default
		// selectedSubtitle. Its label is resolved from the OFF string key.
		subtitles = new ArrayList<SubtitleSrt>();
		
		// none subtitle option
		SubtitleSrt none = new SubtitleSrt();
		none.setLanguage("OFF");
		none.setNumber(subtitles.size());
		subtitles.add(none);
		addSubtitleOption(none);
		// The OFF option is child 0 because addSubtitleOption adds no separator before the first
		// option.
		subtitleList.getChildAt(0).setSelected(true);
		
		view.setOnTouchListener(new PopupTouchListener(this));
		this.popupLayout.setOnTouchListener(NoOpTouchListener.INSTANCE);
		
		ViewGroup.MarginLayoutParams params = 
				ViewGroup.MarginLayoutParams.class.cast(this.arrow.getLayoutParams());
		
		// A negative bottom margin of the arrow's height minus 3 px lets all but 3 px of the arrow
		// extend past its layout edge; a 20 px arrow gets -17.
		params.bottomMargin = -arrow.getDrawable().getIntrinsicHeight()+3;	
		params  = ViewGroup.MarginLayoutParams.class.cast(this.subtitleArrow.getLayoutParams());
		params.topMargin = -3;
		
		// Places the popup using the layout's initial width. The expand, gallery and selector
		// listeners call this again after widening it.
		positionPopup();
		
		TextView title = this.title;
		InteractivityElement2 interactivity = this.interactivity;
		title.setText(interactivity.getTitle());
		
		// Any type not listed here hides the title rather than showing it without an icon.
		String type = interactivity.getInteractivityType();
		if (ContentType.Gallery.matches(type)) {
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.popover_icon_gallery, 0, 0, 0);
		} else if (ContentType.Video.matches(type)) {
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.popover_icon_movie, 0, 0, 0);
		} else if (ContentType.Image.matches(type)) {
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.popover_icon_image, 0, 0, 0);
		} else if (ContentType.Info.matches(type)) {
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.popover_icon_information, 0, 0, 0);
		} else if (ContentType.Mixed.matches(type)) {
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.popover_icon_crown, 0, 0, 0);
		} else {
			title.setVisibility(View.GONE);
		}
		
		this.infoText.setText(this.interactivity.getInfo());
		
		String interactivityType = this.interactivity.getInteractivityType();
		// Each listed type runs the same asset setup and differs only in what a preview tap does.
		// Gallery and Image open the gallery, Video expands the player and Mixed opens the first
		// selector item. Info gets no preview action, and an unlisted type gets no asset setup at
		// all.
		if (ContentType.Gallery.matches(interactivityType)) {
			
			setupInteractiveAssets();						
			this.preview.setOnClickListener(this.galleryClickListener);
			
		} else if (ContentType.Video.matches(interactivityType)) {
			
			setupInteractiveAssets();
			this.preview.setOnClickListener(this.imageClickListener);
			
		} else if (ContentType.Image.matches(interactivityType)) {
			
			setupInteractiveAssets();
			this.preview.setOnClickListener(this.galleryClickListener);
			
		} else if (ContentType.Info.matches(interactivityType)) {
			setupInteractiveAssets();
		} else if (ContentType.Mixed.matches(interactivityType)) {
			setupInteractiveAssets();
			this.preview.setOnClickListener(new MixedSelectorTrigger(this));
		}
				
		return view;
	}

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}


    @Override
    public final void onDestroy() {
		super.onDestroy();
		
		// Marks the element hidden, dismissed and closed.
		this.interactivity.setVisible(false);
		this.interactivity.setDismissed(true);
		this.interactivity.setState(ElementState.CLOSED);
        // Stops the one-second ticker, which otherwise keeps reposting itself as long as the
        // player exists.
        this.handler.removeCallbacks(this.progressRunnable);

		
		// Only a popup left at one of the large widths had its presenter paused by an expand,
		// gallery or selector listener, so only then is it resumed. A popup closed at its initial
		// width leaves the presenter alone.
		if(this.popupLayout.getLayoutParams().width == (int) getResources().getDimension(R.dimen.Interactivity_Popup_Large_Width)
				|| this.popupLayout.getLayoutParams().width == 
				(int) getResources().getDimension(R.dimen.Interactivity_Popup_Large_Mixed_Width)){
			popupListener.resume();
		}
	}
	
	/**
	 * Walks the assets in order and builds the views each asset type needs. The Video branch
	 * inflates the player stub, creates the MediaPlayer and wires every player listener.
	 * Preparation starts only once the surface exists, through SurfaceCallback.
	 */
	private void setupInteractiveAssets(){

		for(InteractivityAsset2 asset : this.interactivity.getAssets()){

			if(MediaType.Video.matches(asset.getContentType())){

                this.playerLayout =
                        RelativeLayout.class.cast(
                                ViewStub.class.cast(this.popupLayout
                                        .findViewById(R.id.vs_interactive_player))
                                        .inflate());

				surfaceView = SurfaceView.class
						.cast(this.playerLayout
								.findViewById(R.id.sv_interactive_popup_movie));

                this.subtitleText = TextView.class.cast(this.playerLayout
						.findViewById(R.id.tv_interactive_player_subtitle));

				this.subtitleButton = ImageButton.class.cast(this.playerLayout
						.findViewById(R.id.ib_interactive_player_subtitle));

				progressBar = SeekBar.class
						.cast(this.playerLayout
								.findViewById(R.id.sb_interactive_player));

				volumeBar = SeekBar.class
						.cast(this.playerLayout
								.findViewById(R.id.sb_interactive_player_volume));

				playPauseButton = ImageButton.class.cast(this.playerLayout
						.findViewById(R.id.ib_interactive_player_play_pause));

				volumeButton = ImageButton.class.cast(this.playerLayout
						.findViewById(R.id.ib_interactive_player_volume));

				this.controlsBackground = this.playerLayout
						.findViewById(R.id.v_player_interactive_controls_background);

				this.volumeLayout = LinearLayout.class.cast(this.playerLayout
						.findViewById(R.id.ll_interactive_player_volume));

				final ImageView buffer = ImageView.class.cast(this.playerLayout
						.findViewById(R.id.pb_interactive_player));

				// Mixed popups start video from a selector item, so their preview gets no play
				// overlay.
				if (!ContentType.Mixed.matches(interactivity.getInteractivityType())) {
					playIcon.setVisibility(View.VISIBLE);
				}

				// setup mediaplayer, surface, subtitles
				mediaPlayer = new MediaPlayer();
				// Setting the data source and preparing are deferred to surfaceCreated, so the
				// player has a display surface before it prepares.
				this.surfaceView.getHolder().addCallback(
						new SurfaceCallback(this, asset));

				// Stays hidden until SubtitleAddTask reveals it after a subtitle track has loaded.
				subtitleButton.setVisibility(View.INVISIBLE);
				subtitleButton
						.setOnClickListener(new SubtitleMenuToggleListener(this));

				// Level 1 is the play look used while paused. The button stays disabled until
				// PreparedListener enables it.
				LevelListDrawable.class
						.cast(playPauseButton.getDrawable()).setLevel(1);

				playPauseButton.setEnabled(false);

				playPauseButton
						.setOnClickListener(new PlayPauseListener(this));

				this.mediaPlayer.setOnPreparedListener(new PreparedListener(this, buffer));
				this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
				
				this.progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

				volumeButton.setOnClickListener(new VolumeToggleListener(this));

				this.volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

				// The bar runs in music stream steps; for example, a maximum of 15 with a current
				// level of 5 gives a bar from 0 to 15 set at 5.
				AudioManager audioManager = (AudioManager) EvnoTraApplication2
						.getInstance()
						.getSystemService(Context.AUDIO_SERVICE);

				this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				this.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

				this.volumeBar.setMax(Math.round(this.maxVolume));
				this.volumeBar.setProgress(Math.round(this.volume));
				updateVolumeLevel();
				volumeBar.setPadding(20, 8, 20, 8);
				
			}else if(MediaType.BigImage.matches(asset.getContentType())){
				// BigImage and GalleryImage share one gallery stub; setupGalleryAssets handles
				// repeated calls.
				setupGalleryAssets();
			}else if(MediaType.GalleryImage.matches(asset.getContentType())){
				setupGalleryAssets();
			}else if(MediaType.Subtitle.matches(asset.getContentType())){
				// Download and parsing run on the application executor, and SubtitleLoader posts
				// the result back through handler.
				EvnoTraApplication2
				.getInstance()
				.executor.execute(new SubtitleLoader(this, asset));
			}else if(MediaType.RotatorHTML.matches(asset.getContentType())){

                this.webLayout =
                        RelativeLayout.class.cast(
                                ViewStub.class.cast(this.popupLayout
                                        .findViewById(R.id.vs_interactive_webview))
                                        .inflate());

				WebView webView = WebView.class.cast(webLayout
						.findViewById(R.id.wv_interactive));		
				
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setSupportZoom(false);
				
				/* on the GT-P7510 with API level 15 the default zoom is set to far,
				 * everywhere else the single column layout is used */
				if(android.os.Build.MODEL.equals("GT-P7510")
						&& android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
					webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				} else{		
					webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				}
				
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.loadUrl(asset.getUrl());
			}else if(MediaType.Image.matches(asset.getContentType())
					|| MediaType.SwfThumbnail.matches(asset.getContentType()) 
					|| MediaType.BigImageThumbnail.matches(asset.getContentType())){
				
				// Only the plain Image type fills the preview; the thumbnail types only feed the
				// mixed selector.
				if(MediaType.Image.matches(asset.getContentType())){
					preview.setVisibility(View.VISIBLE);
					this.imageLoader.loadImage(asset.getUrl(), preview, false, false, false, preview.getScaleType());
				}
				
				// In Mixed popups each thumbnail becomes a selector item. A plain Image becomes
				// one only when the element also has a video, because SelectorClickListener treats
				// an Image item as the video's entry and shows the player for it.
				if(ContentType.Mixed.matches(interactivity.getInteractivityType())
						&& (!MediaType.Image.matches(asset.getContentType()) || hasVideoAsset())){
						
					final LinearLayout root = mixedSelectorLayout;
					
					View item = 
							inflater
								.inflate(R.layout.item_interactive_selector, root, false);
					
					ImageView thumb = 
							ImageView.class.cast(item
									.findViewById(R.id.iv_item_interactive_selector));

					this.imageLoader.loadImage(asset.getUrl(), thumb, false, false, false, thumb.getScaleType());
					// The asset is stored as the tag so SelectorClickListener can decide which
					// layout to show.
					item.setTag(asset);
					item.setOnClickListener(this.selectorClickListener);
					ImageView icon = ImageView.class.cast(item
									.findViewById(R.id.iv_item_interactive_selector_icon));
					// Image items get the movie icon because they stand for the video,
					// SwfThumbnail items get the crown, and the remaining case, BigImageThumbnail,
					// gets the image icon.
					if(MediaType.Image.matches(asset.getContentType())){
						icon.setImageResource(R.drawable.popover_icon_movie);
					}else if(MediaType.SwfThumbnail.matches(asset.getContentType())){
						icon.setImageResource(R.drawable.popover_icon_crown);
					}else{
						icon.setImageResource(R.drawable.popover_icon_image);
					}					
					root.addView(item);
				}
			}
		}
	}

	/**
	 * Stops at the first Video asset; an empty asset list gives false.
	 */
	private boolean hasVideoAsset(){
		boolean videoAsset = false;
		for(InteractivityAsset2 asset : this.interactivity.getAssets()){
			if(MediaType.Video.matches(asset.getContentType())){
				videoAsset = true;
				break;
			}
		}
		return videoAsset;
	}
	
	/**
	 * A ViewStub replaces itself when inflated, so a second call finds no stub, throws a
	 * NullPointerException on the null result and only logs it. galleryLayout and gallery keep the
	 * views from the first inflation.
	 */
	private void setupGalleryAssets(){
        try {

            this.galleryLayout =
                    RelativeLayout.class.cast(
                            ViewStub.class.cast(
                                    popupLayout.findViewById(R.id.vs_interactive_gallery))
                                    .inflate());

            this.gallery = ViewPager.class
            		.cast(this.galleryLayout.findViewById(R.id.vp_interactive_gallery));       
		}catch (NullPointerException e){
			AppLog.logError("error", "nullpointer at setupAssetBigImage()");
		}

    }
	
	/**
	 * Maps the volume ratio to icon levels: 0 for silence, 1 up to 33 percent, 2 up to 66 and 3
	 * above. For example, 5 of 15 gives 33.3 and level 2. It only changes the icon and the bar,
	 * reading the volume from the field.
	 */
	protected final void updateVolumeLevel(){
		
		float level = this.volume/this.maxVolume*100;
		
	    if (level == 0) {
	    	volumeButton.getDrawable().setLevel(0);
	    } else if (level >= 0 && level <= 33) {
	    	volumeButton.getDrawable().setLevel(1);
	    } else if (level > 33 && level <= 66) {
	    	volumeButton.getDrawable().setLevel(2);
	    } else if (level >= 66) {
	    	volumeButton.getDrawable().setLevel(3);
	    }
	    
	    this.volumeBar.setProgress(Math.round(this.volume));
	}
	
	/**
	 * Centres the popup on the anchor's x and clamps its left margin into the range 0 to
	 * screenLongSide minus the width. For example, width 400 with anchor x 100 gives offset -100
	 * and margin 0. Anchor x 1200 on a 1280 long side gives offset 1000, and since 1400 exceeds
	 * 1280 the margin clamps to 880.
	 */
	protected final void positionPopup(){
		
		ViewGroup.MarginLayoutParams params = 
				ViewGroup.MarginLayoutParams.class.cast(this.popupLayout.getLayoutParams());
		
		final int offset = this.anchorRect.centerX() - params.width / 2;
		params.leftMargin =
				params.width + offset > this.screenLongSide
					? this.screenLongSide - params.width
				: offset < 0
					? 0
				: offset;
		
		// Uses the short screen side as the height, so this measures from the anchor's centre y
		// down to the bottom edge.
		params.bottomMargin = this.screenShortSide - this.anchorRect.centerY();
		
		// Centres the arrow on the anchor's x independently of the clamped popup margin, so the
		// arrow still points at the anchor when the popup is pushed against an edge.
		final int centerYMargin = this.anchorRect.centerX() - arrow.getDrawable().getIntrinsicWidth() / 2;
		ViewGroup.MarginLayoutParams arrParams = ViewGroup.MarginLayoutParams.class.cast(this.arrow.getLayoutParams());
		arrParams.leftMargin = centerYMargin;

		this.popupLayout.requestLayout();
		
		// Posted rather than called directly, so the subtitle menu is placed after the requested
		// layout, once its size and the button's position are current.
		this.popupLayout.post(new PopupLayoutRefresher(this));	
	}
	
	/**
	 * Reads the menu's measured width and height, which are 0 before its first layout, so callers
	 * run this after layout. For example, button centre x 600 and menu width 200 give a left
	 * margin of 500. Button top 700 and menu height 150 give a top margin of 540.
	 */
	protected final void positionSubtitleMenu(){
		
		// centre the subtitle menu horizontally above the subtitle button
		Rect parentRect = new Rect();
		this.subtitleButton.getGlobalVisibleRect(parentRect);
	
		ViewGroup.MarginLayoutParams params = ViewGroup.MarginLayoutParams.class.cast(subtitleMenu.getLayoutParams());
		params.leftMargin = parentRect.centerX() - subtitleMenu.getWidth() / 2;
		params.topMargin = parentRect.top - subtitleMenu.getHeight() - 10;
		subtitleMenu.requestLayout();
	}

	/**
	 * Adds a 1 px separator before every option except the first. The option's label uses the
	 * upper-cased language as a string key, and its tag holds the subtitle for
	 * SubtitleSelectListener. The option is selected, clearing all others, only when its number
	 * equals selectedSubtitle, so selectedSubtitle must be set before the call.
	 */
	protected final void addSubtitleOption(SubtitleSrt subtitle){
		
		if(subtitleList.getChildCount() > 0){
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			View separator = new View(EvnoTraApplication2.getInstance());
			separator.setLayoutParams(params);
			separator.setBackgroundResource(R.drawable.line_thin_black);
			subtitleList.addView(separator);
		}
		
		TextView option = TextView.class.cast(inflater.inflate(R.layout.item_player_audio_sub, subtitleList, false));	
		
		option.setText(strings.getString(subtitle.getLanguage().toUpperCase()));
		option.setTag(subtitle);
		
		option.setOnClickListener(this.subtitleClickListener);
				
		subtitleList.addView(option);
		
		if(selectedSubtitle == subtitle.getNumber()){
			subtitleList.dispatchSetSelected(false);
			option.setSelected(true);
		}
	}

    /**
     * Stores the presenter that the expand, gallery and selector listeners pause and onDestroy
     * resumes.
     */
    @Override
    public final void setPresenter(final PlaybackPresenter listener) {
        this.popupListener = listener;
    }

}
