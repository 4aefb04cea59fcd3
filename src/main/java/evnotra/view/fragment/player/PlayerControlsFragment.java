/*
 * Drives the player's on-screen overlay. onCreateView looks up the child views, registers this
 * fragment as the shared playback model's playerControls, and wires the play/pause, seek and
 * volume buttons and the volume seekbar to that model. Base-class callbacks and touch and key
 * events then toggle the root view's visibility. They also add or remove a RelatedFragment kept
 * under the "evnotra.v4.tag.dialog" tag, and schedule or cancel hideUiRunnable on the shared
 * application handler. Most callbacks dereference the views found in onCreateView, so they need
 * that method to have run first.
 */
package evnotra.view.fragment.player;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import evnotra.common.AppEvent;
import evnotra.common.AppLog;
import evnotra.common.ImageSize;
import evnotra.common.enums.ContentType2;
import evnotra.contract.listener.NoOpTouchListener;
import evnotra.contract.view.RelatedContract;
import evnotra.model.misc.TouchEventHolder;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.service.util.TimeFormatter;
import evnotra.view.EvnoTraApplication;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

/**
 * Player controls overlay with a normal layout (volume popover, season, episode and title texts)
 * and an interactive layout (position texts, thumbnail, interactive button). It registers on the
 * event and state buses in onCreate and unregisters in onDestroy, so the two calls must stay paired.
 */
public class PlayerControlsFragment extends BasePlayerControlsFragment
{
    /**
     * Tag passed to AppLog.logError in the failure branches below.
     */
    private String logTag = PlayerControlsFragment.class.getName();

    /**
     * Written by updateVolumeLevel with a percentage clamped to 0..100. It is hidden with
     * INVISIBLE rather than GONE, so it keeps its space in the volume layout.
     */
    protected TextViewPlus volumePercentText;
    
    // Normal
    protected LinearLayout volumeLayout;
    /**
     * Cleared in onCreateView and refreshTitles, and filled only when refreshTitles sees an
     * episode.
     */
    protected TextViewPlus seasonText;
    protected TextViewPlus episodeText;
    protected TextViewPlus titleText;
    protected TextViewPlus infoText;
    
    // Interactive
    protected TextViewPlus interactiveTitleText;
    protected TextViewPlus interactiveEpisodeText;
    protected TextViewPlus positionLeftText;
    protected TextViewPlus positionRightText;
    protected ImageButton interactiveButton;
    protected ImageView thumbImage;
    protected ImageView thumbFrameImage;

    /**
     * Progress changes are pushed into playbackModel.setVolume. The max starts at videoHeight and
     * is replaced by the model's max volume in setVideoSize.
     */
    protected SeekBar volumeSeekBar;

    /**
     * False until onPlayerReady. Each new RelatedFragment receives this value through setEnabled,
     * so one opened from the pause button before the player is ready is created disabled.
     */
    protected boolean relatedShown = false;
    protected boolean keepControlsVisible = false;

    /**
     * Set as the last step of onCreate. onPlayerReady checks it before showing the next-episode
     * toast.
     */
    private boolean created = false;

    /**
     * Returns the shared hideUiRunnable instance rather than a new one. Handler.removeCallbacks
     * matches by identity, so the touch handler and onDestroy can cancel whatever the base class
     * posts.
     */
    @Override
    protected final Runnable createDelayedHide()
    {
        return this.hideUiRunnable;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The returned instance is discarded. The call is made just before the static getCastState
        // check, and onStarted repeats the same pair.
        ChromecastManager.getInstance();

        // When the cast state is not 2, errorDialogRunnable is scheduled with videoWidth as its
        // delay in milliseconds. onDestroy() removes it, so the fragment must reach onDestroy() or the runnable
        // fires after teardown.
        if (ChromecastManager.getCastState() != 2)
        {
            EvnoTraApplication2.getInstance().handler.postDelayed(errorDialogRunnable, videoWidth);
        }

        EvnoTraApplication.getTypedInstance().cache.register(this);
        EvnoTraApplication.getTypedInstance().secondaryCache.register(this);

        // Set only after both registrations, so onPlayerReady treats the fragment as created once
        // it is registered.
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base call must assign rootView, because every lookup below reads from it.
        super.onCreateView(inflater, container, savedInstanceState);

        // Starts INVISIBLE. The overlay is shown later by setControlsEnabled (unless an ad is
        // pending), onPlaybackPaused, onPlayerReady, initControls or a touch toggle.
        rootView.setVisibility(View.INVISIBLE);

        // Interactive
        positionLeftText = (TextViewPlus) rootView.findViewById(R.id.tv_player_position_left_interactive);
        positionRightText = (TextViewPlus) rootView.findViewById(R.id.tv_player_position_right_interactive);
        thumbImage = (ImageView) rootView.findViewById(R.id.iv_player_thumb);
        thumbFrameImage = (ImageView) rootView.findViewById(R.id.iv_player_thumb_frame);
        interactiveButton = (ImageButton) rootView.findViewById(R.id.ib_player_interactive);

        // Normal
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.sb_player_volume);
        volumeLayout = (LinearLayout) rootView.findViewById(R.id.ll_player_volume);
        volumePercentText = (TextViewPlus) rootView.findViewById(R.id.tv_player_volume_percent);
        seasonText = (TextViewPlus) rootView.findViewById(R.id.tv_player_season);
        episodeText = (TextViewPlus) rootView.findViewById(R.id.tv_player_episode);
        titleText = (TextViewPlus) rootView.findViewById(R.id.tv_title);
        infoText = (TextViewPlus) rootView.findViewById(R.id.tv_player_info);

        // Interactive
        interactiveTitleText = (TextViewPlus) rootView.findViewById(R.id.tv_interactive_player_title);
        interactiveEpisodeText = (TextViewPlus) rootView.findViewById(R.id.tv_interactive_player_episode_title);

        seasonText.setText("");
        episodeText.setText("");

        try
        {
            // A NullPointerException from a missing model, content item or title view is caught
            // and logged, and the title keeps its layout text.
            titleText.setText(playbackModel.contentItem.getName());

        }

        catch (NullPointerException exception)
        {
            AppLog.logError(logTag, "nullPointerException");
        }

        infoText.setText("");

        interactiveTitleText.setText("");
        // Only this view is made GONE here. refreshTitles later changes its text but never its
        // visibility.
        interactiveTitleText.setVisibility(View.GONE);
        interactiveEpisodeText.setText("");

        View controlsBackground = rootView.findViewById(R.id.v_player_controls_background);

        // The thumbnail shares the single NoOpTouchListener.INSTANCE with the controls background
        // set further down.
        thumbImage.setOnTouchListener(NoOpTouchListener.INSTANCE);

        // Asia builds in offline mode show a fixed logo drawable. Every other case loads a
        // thumbnail of the THUMBNAIL size into the view, and setMaxPosition repeats the same
        // choice.
        if (isAsia && playbackModel.isOfflineMode)
        { 
            thumbImage.setBackgroundResource(R.drawable.asia_live_logo);
        }

        else
        {
            playbackModel.loadThumbnail(ImageSize.THUMBNAIL_WIDTH, ImageSize.THUMBNAIL_HEIGHT, thumbImage);
        }

        // Lets the model call back into this fragment. The model is shared state between this
        // overlay and playback.
        playbackModel.playerControls = this;

        volumeSeekBar.setVisibility(View.GONE);

        // This runs before the seekbar listener is attached, so the setProgress inside
        // updateVolumeLevel cannot push a volume back into the model here.
        adjustVolume(playbackModel.getVolume());

        if (playbackModel.isOfflineMode)
        {
            interactiveButton.setVisibility(View.GONE);
        }

        interactiveButton.setVisibility(View.GONE);

        playPauseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Drawable level 0 is treated as the playing state, so the click pauses. Any other
                // level resumes.
                if (playPauseButton.getDrawable().getLevel() == 0)
                {
                    playbackModel.pause();

                    // The related panel opens on pause only for full, signed-in, local playback:
                    // not casting, trailer, offline, preview, free-preview content or anonymous.
                    if (!playbackModel.chromecastMode && !playbackModel.isTrailer && !playbackModel.isOfflineMode && !playbackModel.isPreview && !playbackModel.contentItem.isAllowFreePreview() && !playbackModel.isAnonymous())
                    {
                        RelatedContract relatedFragment = new RelatedFragment();
                        relatedFragment.setEnabled(relatedShown);
                        relatedFragment.setPresenter(playbackModel);

                        try
                        {
                            // Replaces whatever is in ph_related and records the transaction on
                            // the back stack, so activity.popBackStack() removes it again. A
                            // commit after the activity has saved its state throws
                            // IllegalStateException, which is caught and printed.
                            activity.beginTransaction().replace(R.id.ph_related, (BaseFragment) relatedFragment, "evnotra.v4.tag.dialog").addToBackStack((String) null).commit();
                        }

                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                }

                else
                {
                    playbackModel.resume();
                    // On resume, the fragment under the shared tag is removed only if it is a
                    // RelatedFragment. commitAllowingStateLoss lets removal happen even after
                    // state is saved. A GenericDialogFragment under the same tag is left alone.
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog");

                    if (fragment != null)
                    {
                        if (fragment instanceof RelatedFragment)
                        {
                            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                        }
                    }
                }

                // Every play/pause click closes the volume popover, whichever branch ran.
                setVolumeVisible(false);
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener()
        {                            
            @Override
            public void onClick(View v)
            {
                playbackModel.fastForward();
                setVolumeVisible(false);
            }
        });

        backwardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playbackModel.rewind();
                setVolumeVisible(false);
            }
        });

        volumeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles the popover using the seekbar's visibility as the single source of truth
                // for whether it is open.
                if (volumeSeekBar.getVisibility() == View.VISIBLE)
                {
                    setVolumeVisible(false);
                }
                
                else
                {
                    setVolumeVisible(true);
                }
            }
        });

        volumeButton.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Mutes by writing 0 to the model. Returning true consumes the long press, so the
                // normal click toggle does not also fire.
                playbackModel.setVolume(0f);
                return true;
            }
        });

        // This initial max uses videoHeight. setVideoSize replaces it with the model's max volume
        // once a video size is known. It is set before the listener, so the seekbar's own refresh
        // does not set the volume to 0.
        volumeSeekBar.setMax(videoHeight);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
    
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // while casting, the volume is only applied once the user releases the seekbar
                if (playbackModel.chromecastMode)
                {
                    playbackModel.setVolume(seekBar.getProgress());
                }
            }
    
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }
    
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // fromUser is ignored, so programmatic setProgress calls, such as the one in
                // updateVolumeLevel, also write the volume back to the model when not casting.
                if (!playbackModel.chromecastMode)
                {
                    playbackModel.setVolume(progress);
                }
            }
        });

        controlsBackground.setOnTouchListener(NoOpTouchListener.INSTANCE);
        
        // Cinemax restyles the text views with the italic Gotham faces from TypefaceCache. The
        // titles use the yellow colour and the other texts use grey_f0. Each view is null-checked,
        // so a layout lacking one of them is skipped rather than crashing.
        if (isCinemax)
        {
            if (positionLeftText != null)
            {
                positionLeftText.setTypeface(TypefaceCache.getTypeface(positionLeftText.getContext(), "gotham-medium-ita"));
                positionLeftText.setTextColor(getResources().getColor(R.color.grey_f0));
            }
            
            if (positionRightText != null)
            {
                positionRightText.setTypeface(TypefaceCache.getTypeface(positionRightText.getContext(), "gotham-medium-ita"));
                positionRightText.setTextColor(getResources().getColor(R.color.grey_f0));
            }
            
            if (titleText != null)
            {
                titleText.setTypeface(TypefaceCache.getTypeface(titleText.getContext(), "gotham-bold-ita"));
                titleText.setTextColor(getResources().getColor(R.color.latam_yellow));
            }
            
            if (volumePercentText != null)
            {
                volumePercentText.setTypeface(TypefaceCache.getTypeface(volumePercentText.getContext(), "gotham-medium-ita"));
                volumePercentText.setTextColor(getResources().getColor(R.color.grey_f0));
            }
            
            if (infoText != null)
            {
                infoText.setTypeface(TypefaceCache.getTypeface(infoText.getContext(), "gotham-bold-ita"));
                infoText.setTextColor(getResources().getColor(R.color.grey_f0));
            }
            
            if (seasonText != null)
            {
                seasonText.setTypeface(TypefaceCache.getTypeface(seasonText.getContext(), "gotham-bold-ita"));
                seasonText.setTextColor(getResources().getColor(R.color.grey_f0));
            }
            
            if (episodeText != null)
            {
                episodeText.setTypeface(TypefaceCache.getTypeface(episodeText.getContext(), "gotham-bold-ita"));
                episodeText.setTextColor(getResources().getColor(R.color.grey_f0));
            }
            
            if (interactiveTitleText != null)
            {
                interactiveTitleText.setTypeface(TypefaceCache.getTypeface(interactiveTitleText.getContext(), "gotham-bold-ita"));
                interactiveTitleText.setTextColor(getResources().getColor(R.color.latam_yellow));
            }
            
            if (interactiveEpisodeText != null)
            {
                interactiveEpisodeText.setTypeface(TypefaceCache.getTypeface(interactiveEpisodeText.getContext(), "gotham-bold-ita"));
                interactiveEpisodeText.setTextColor(getResources().getColor(R.color.grey_f0));
            }
        }

        return this.rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Widens both left position views for large screens. For example, a short side of 1080
        // gives 120 and a short side of 720 gives 85. positionLeftLabel comes from the base class.
        if (screenShortSide > 1000)
        {
            positionLeftLabel.setWidth(120);
            positionLeftText.setWidth(120);
        }
        
        else
        {
            positionLeftLabel.setWidth(85);
            positionLeftText.setWidth(85);
        }
    }

    @Override
    public final void setVideoSize(int width, int height)
    {
        super.setVideoSize(width, height);
        
        // setVideoSize can arrive before onCreateView has found the seekbar, hence the null check.
        // The float max volume is truncated by the cast, so 15.9 becomes 15.
        if (volumeSeekBar != null)
        {
            volumeSeekBar.setMax((int) playbackModel.getMaxVolume());
        }
    }

    @Override
    public void setMaxPosition(final int time, boolean updateProgress)
    {
        super.setMaxPosition(time, updateProgress);
        // The right-hand text shows the total duration. The thumbnail is reloaded on every call,
        // using the same Asia/offline rule as onCreateView.
        positionRightText.setText(TimeFormatter.format(time));

        if (isAsia && playbackModel.isOfflineMode)
        { 
            thumbImage.setBackgroundResource(R.drawable.asia_live_logo);
        }

        else
        {
            playbackModel.loadThumbnail(ImageSize.THUMBNAIL_WIDTH, ImageSize.THUMBNAIL_HEIGHT, thumbImage);
        }
    }

    @Override
    public final void onHidePlayer()
    {
        // Shows the model's rating on an open RelatedFragment. Each missing piece (activity,
        // related fragment, model) is logged instead of thrown.
        if (getActivity() != null)
        {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog");

            if (fragment != null && fragment instanceof RelatedFragment)
            {
                if (playbackModel != null)
                {
                    ((RelatedFragment) fragment).showRating(playbackModel.rating.getRating());
                }

                else
                {
                    AppLog.logError(logTag, "playerViewModel is null");
                }
            }

            else
            {
                AppLog.logError(logTag, "fragment is null or not a instance of PlayerRelatedFragment");
            }
        }

        else
        {
            AppLog.logError(logTag, "getActivity() != null");
        }
    }

    @Override
    public final void setControlsEnabled(boolean enabled)
    {
        // Outside casting, enabling controls clears playbackPaused. This re-arms the tap toggle
        // and the delayed auto-hide in onEvent(TouchEventHolder).
        super.setControlsEnabled(enabled);

        if (!playbackModel.chromecastMode)
        {
            playbackPaused = false;
        }

        // While an ad is pending, the overlay stays in its current visibility.
        if (!adPending)
        {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPlaybackPosition(int time)
    {
        super.setPlaybackPosition(time);
        positionLeftText.setText(TimeFormatter.format(time));
    }

    @Override
    protected final void onHideControls()
    {
        // Hides the overlay, closes any RelatedFragment and the volume popover before the base
        // logic runs. Unlike hideUi, it leaves subtitle visibility untouched.
        rootView.setVisibility(View.GONE);

        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog");

        if (fragment instanceof RelatedFragment)
        {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        volumeSeekBar.setVisibility(View.GONE);
        volumeLayout.setBackgroundDrawable(null);

        super.onHideControls();
    }

    @Override
    protected final void hideUi()
    {
        // The base hide runs first, then this class hides its own state. It also switches
        // subtitles off through the model.
        super.hideUi();

        rootView.setVisibility(View.GONE);

        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog");

        if (fragment instanceof RelatedFragment)
        {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        playbackModel.setSubtitleVisible(false);

        volumeSeekBar.setVisibility(View.GONE);
        volumeLayout.setBackgroundDrawable(null);
    }

    @Override
    public final void setPaused(boolean paused)
    {
        // The field is written before the base call runs. While it is true, taps do not toggle the
        // overlay and a touch release does not schedule the auto-hide.
        this.playbackPaused = paused;
        super.setPaused(paused);
    }

    @Override
    public final void onPlaybackPaused()
    {
        super.onPlaybackPaused();

        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final float updateVolumeLevel(float delta)
    {
        // The base class computes the level. The seekbar receives the rounded delta argument,
        // while the text receives the level truncated and clamped to 0..100. For example, a level
        // of 104.7 becomes 104 and then 100, showing "100%"; a level of -3.2 becomes -3 and then
        // 0, showing "0%".
        float level = super.updateVolumeLevel(delta);

        volumeSeekBar.setProgress(Math.round(delta));
        int progressValue = (int) level;
    
        if (progressValue > 100)
        {
            progressValue = 100;
        }

        else if (progressValue < 0)
        {
            progressValue = 0;
        }
    
        volumePercentText.setText(String.valueOf(progressValue) + "%");
            
        return level;
    }

    @Override
    public final void adjustVolume(float delta)
    {
        // Delegates to updateVolumeLevel and discards the returned level.
        updateVolumeLevel(delta);
    }
    
    @Override
    public void onEvent(AppEvent appEvent)
    {
        super.onEvent(appEvent);

        // Hardware volume keys change the volume only while the play/pause button is enabled.
        if (playPauseButton.isEnabled())
        {
            if (appEvent == AppEvent.VolumeKeyUpClicked)
            {
                increaseVolume();
            }

            else if (appEvent == AppEvent.VolumeKeyDownClicked)
            {
                decreaseVolume();
            }
        }
    }

    /**
     * When action is 1, the raw MotionEvent is used only to manage auto-hide: a press cancels the
     * pending hide, and a release while not paused posts it again for 4000 ms. Any other action
     * value toggles the overlay, but only while playback is not paused.
     */
    public void onEvent(TouchEventHolder event)
    {
        if (event.action == 1)
        {
            if (event.event.getAction() == MotionEvent.ACTION_DOWN)
            {
                EvnoTraApplication2.getInstance().handler.removeCallbacks(hideUiRunnable);
            }

            if (event.event.getAction() == MotionEvent.ACTION_UP && !playbackPaused)
            {
                EvnoTraApplication2.getInstance().handler.postDelayed(hideUiRunnable, 4000L);
            }
        }

        else
        {
            if (!playbackPaused)
            {
                // Only VISIBLE counts as shown, so the initial INVISIBLE state toggles to VISIBLE.
                int visibility = rootView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;

                // if UI is being hidden
                if (visibility == View.GONE)
                {
                    // Immersive flags need API 19.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        // enable immersive fullscreen mode
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }                    
                }

                rootView.setVisibility(visibility);

                // Hiding also removes a RelatedFragment under the shared tag, matching the other
                // hide paths.
                if (rootView.getVisibility() == View.GONE)
                {
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog");

                    if (fragment instanceof RelatedFragment)
                    {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
                
                // Subtitles follow the overlay: they are shown when the overlay is visible and
                // hidden when it is not.
                playbackModel.setSubtitleVisible(rootView.getVisibility() == View.VISIBLE);

                // The volume popover is closed on both show and hide toggles. The layout
                // background is cleared here with setBackgroundDrawable(null), which has the same
                // effect as setBackgroundResource(0) in setVolumeVisible.
                volumeSeekBar.setVisibility(View.GONE);
                volumeLayout.setBackgroundDrawable(null);
                volumePercentText.setVisibility(View.INVISIBLE);
                
                // Pops the activity back stack, where related-fragment transactions are recorded
                // with addToBackStack.
                activity.popBackStack();
            }
        }
    }

    @Override
    public final void refreshTitles()
    {
        // Everything is cleared first, so non-episode items end with empty season and episode
        // texts instead of stale ones.
        this.seasonText.setText("");
        this.episodeText.setText("");
        
        // interactive too
        this.titleText.setText("");
        this.interactiveTitleText.setText("");

        // An episode is recognised by comparing the item's content type with the code
        // ContentType2.toCode returns for Episode. Episodes get season, additional name and title;
        // other items get only the title passed through ViewHelper.identity.
        if (playbackModel.contentItem.getContentType() == ContentType2.toCode(ContentType2.Episode))
        {
            this.seasonText.setText(playbackModel.contentItem.getSeasonName());
            this.episodeText.setText(playbackModel.contentItem.getAdditionalName());
            
            this.titleText.setText(playbackModel.contentItem.getName());
            this.interactiveTitleText.setText(playbackModel.contentItem.getName());
        }

        else
        {
            this.titleText.setText(ViewHelper.identity(playbackModel.contentItem.getName()));
            this.interactiveTitleText.setText(ViewHelper.identity(playbackModel.contentItem.getName()));
        }

        // Also re-syncs the previous/next episode buttons and the volume display with the model
        // after a title change.
        playbackModel.updateNavigationButtons(prevEpisodeButton, nextEpisodeButton);
        adjustVolume(playbackModel.getVolume());
    }

    @Override
    public final void onAdStarted()
    {
        super.onAdStarted();

        updateSystemUi();

        // Hidden after updateSystemUi, so the overlay is not visible over the ad.
        rootView.setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        // The application handler outlives this fragment, so each runnable this class posts is
        // removed here. Otherwise it could run against a destroyed fragment.
        EvnoTraApplication2.getInstance().handler.removeCallbacks(hideUiRunnable);
        EvnoTraApplication2.getInstance().handler.removeCallbacks(restoreUiRunnable);
        EvnoTraApplication2.getInstance().handler.removeCallbacks(hideDelayedRunnable);
        EvnoTraApplication2.getInstance().handler.removeCallbacks(errorDialogRunnable);

        // Unregisters from both caches, matching the two registrations in onCreate.
        EvnoTraApplication.getTypedInstance().cache.unregister(this);
        EvnoTraApplication.getTypedInstance().secondaryCache.unregister(this);
    }

    @Override
    public final void onStarted()
    {
        // Shows the loader, re-posts errorDialogRunnable under the same cast-state condition as
        // onCreate, and dismisses a GenericDialogFragment held under the shared tag. Any exception
        // is printed rather than thrown out of the callback.
        try
        {
            showLoader();

            ChromecastManager.getInstance();

            if (ChromecastManager.getCastState() != 2)
            {
                EvnoTraApplication2.getInstance().handler.postDelayed(errorDialogRunnable, videoWidth);
            }

            Fragment fragment = activity.findFragmentByTag("evnotra.v4.tag.dialog");

            if (fragment instanceof GenericDialogFragment)
            {
                ((GenericDialogFragment) fragment).dismiss();
            }
        }

        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public final void setKeepControlsVisible(boolean keepVisible)
    {
        this.keepControlsVisible = keepVisible;
    }

    /**
     * Opening first pops the back stack, then shows the seekbar, the percent text and the popover
     * background. Closing hides the seekbar, clears the background with resource id 0, and makes
     * the percent text INVISIBLE.
     */
    private void setVolumeVisible(boolean visible)
    {
        if (visible)
        {
            // activity.popBackStack() runs before the popover is shown. The touch toggle calls it the same
            // way.
            activity.popBackStack();

            volumeSeekBar.setVisibility(View.VISIBLE);
            volumePercentText.setVisibility(View.VISIBLE);
            volumeLayout.setBackgroundResource(R.drawable.popover_volume_controll);
        }

        else
        {
            volumeSeekBar.setVisibility(View.GONE);
            volumeLayout.setBackgroundResource(0);
            volumePercentText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onPlayerReady()
    {
        // Set before the fragment is built, so the RelatedFragment created just below receives
        // setEnabled(true).
        relatedShown = true;
        rootView.setVisibility(View.VISIBLE);

        // Unlike the pause path, this check does not test chromecastMode or isPreview. The commit
        // is not wrapped in a try block here.
        if (!playbackModel.isTrailer && !playbackModel.isOfflineMode && !playbackModel.contentItem.isAllowFreePreview() && !playbackModel.isAnonymous())
        {
            RelatedContract relatedFragment = new RelatedFragment();
            relatedFragment.setPresenter(playbackModel);
            relatedFragment.setEnabled(relatedShown);
            
            activity.beginTransaction().replace(R.id.ph_related, (BaseFragment) relatedFragment, "evnotra.v4.tag.dialog").addToBackStack((String) null).commit();
        }

        // Cancels any pending auto-hide, so the overlay stays up once the player is ready.
        EvnoTraApplication2.getInstance().handler.removeCallbacks(hideUiRunnable);

        // if not anonymous
        if (nextEpisodeButton.getVisibility() == View.VISIBLE && created && !playbackModel.isAnonymous())
        {
            // Needs the visible next-episode button, the created flag from onCreate and a
            // non-anonymous user.
            showNextEpisodeToast();
        }
    }

    @Override
    protected final void onPlayerMenuOpened()
    {
        super.onPlayerMenuOpened();
        // Any opened player menu also closes the volume popover.
        setVolumeVisible(false);
    }

    @Override
    protected final void initControls()
    {
        // Only shows the root view; the child views were already set up in onCreateView.
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFinish()
    {
        // Re-enables the cast button and the subtitle layout when playback finishes.
        chromecastButton.setEnabled(true);
        subtitleLayout.setEnabled(true);
    }
}
