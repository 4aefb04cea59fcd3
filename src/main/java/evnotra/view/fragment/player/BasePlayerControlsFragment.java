/*
 * Base class for the full-screen player controls. It inflates the shared control layout, wires the
 * seek bar, episode navigation, audio, subtitle, cast and play-to-device buttons, and forwards
 * user actions to the PlayerViewModel given in bindModel, which registers this fragment as its
 * localPlayer in onCreateView. The model then drives the controls through setMaxPosition,
 * setPlaybackPosition, setControlsEnabled, onPlaybackPlay and onPlaybackPaused. Timed work
 * (auto-hide, immersive-mode restore, cast progress polling, the track-switch cooldown) is posted
 * on the application handler and removed on pause, loader hiding or destroy. Push messages
 * reaching onEvent are replayed as clicks or model calls on the UI thread.
 */
package evnotra.view.fragment.player;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import hu.hbo.evnotra.R;

import evnotra.player.PlayerViewModel;
import evnotra.common.SPManager;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.ImageSize;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.MessageSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.FinishListener;
import evnotra.contract.listener.LifecycleListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.model.AdAsset;
import evnotra.contract.model.AdSegment;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.PlaybackPresenter;
import evnotra.contract.view.AdPlaybackController;
import evnotra.contract.view.InstantMessageView;
import evnotra.model.misc.IndexHolder;
import evnotra.model.push.entity.Message;
import evnotra.model.push.entity.PlayToDeviceMessage;
import evnotra.model.push.entity.RemoteControlMessage;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.adobe.PushManager;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.service.util.TimeFormatter;
import evnotra.service.network.NetworkStatus;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.EvnoTraApplication;
import evnotra.view.IconHelper;
import evnotra.view.TypefaceCache;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.fragment.InstantMessageFragment;
import evnotra.view.popover.ChromecastPopover;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverItem;
import evnotra.view.popover.PopoverManager;
import evnotra.view.popover.PopoverSection;
import evnotra.view.toast.ToastSender;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import evnotra.view.widget.dyn.DynResImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public abstract class BasePlayerControlsFragment extends BaseFragment implements FinishListener, LifecycleListener, AdPlaybackController
{
	/**
	 * Set by bindModel. Every listener and callback below reads it, and onCreateView dereferences
	 * it right away.
	 */
	protected PlayerViewModel playbackModel;
	/**
	 * The last position reported through setPlaybackPosition, in seek bar units. onPause copies it
	 * into pendingSeekPosition.
	 */
	protected int playbackPosition;
	/**
	 * In this class it is written only by chromecastProgressUpdater, from the cast session, in
	 * whole seconds.
	 */
	protected int currentPosition = 0;
	protected int duration = 0;
	/**
	 * Set by onPlaybackPaused and setPaused, and cleared by onPlaybackPlay outside cast mode and
	 * by setControlsEnabled.
	 */
	protected boolean playbackPaused;
	protected int videoWidth;
	protected int videoHeight;
	
	//region View elements
	
	protected View rootView;
	protected TextViewPlus backLabel;
	protected ImageView backArrow;
	protected ImageButton volumeButton;
	protected TextViewPlus subtitleLabel;
	DynResImageView chromecastButton;
	
	protected TextViewPlus audioLabel;
	protected ImageView audioIcon;
	protected ImageView subtitleIcon;
	
	protected TextViewPlus nextEpisodeToastMessage;
	protected ImageView nextEpisodeToastClose;
	protected ButtonPlus nextEpisodeToastButton;
	protected RelativeLayout nextEpisodeToastLayout;
	
	protected ImageButton playPauseButton;
	
	protected ImageButton forwardButton;
	protected ImageButton backwardButton;
	protected ImageButton nextEpisodeButton;
	protected ImageButton prevEpisodeButton;
	protected ImageButton airplayButton;
	
	/**
	 * True while the mobile-data prompt raised by setControlsEnabled is up. onStopped and a return
	 * to a non-mobile network clear it.
	 */
	private boolean dialogShown;
	
	/**
	 * Its max and progress come from setMaxPosition and setPlaybackPosition, or from the cast
	 * updater while casting.
	 */
	protected SeekBar seekBar;
	protected TextViewPlus positionLeftLabel;
	protected TextViewPlus positionRightLabel;
	
	protected LinearLayout audioLayout;
	protected LinearLayout subtitleLayout;
	
	protected ImageView headerPanel;
	
	//endregion
	protected int seekPreviewPosition;
	/**
	 * True between the start and the stop of a touch drag. setPlaybackPosition ignores player
	 * reports meanwhile so the thumb does not jump under the finger, and onStopTrackingTouch
	 * commits seekPreviewPosition.
	 */
	protected boolean seeking;
	StringProvider stringProvider = StringResolver.getInstance();
	/**
	 * Set by showLoader and cleared by hideLoader, in both cases only on their BaseEvnoTraActivity
	 * branch.
	 */
	protected boolean loaderShown;
	/**
	 * setControlsEnabled removes this from the application handler, so a pending post is dropped
	 * once the controls become usable. It needs an attached activity for the dialog transaction.
	 */
	protected final Runnable errorDialogRunnable = new Runnable()
	{
		@Override
		public final void run()
		{
			// hideLoader is tried again after an IllegalStateException, so the error dialog is
			// still shown when the first dismiss fails.
			try
			{
				hideLoader();
			}
			catch (final IllegalStateException ignore)
			{
				AppLog.logError(className, "IllegalStateException");
				hideLoader();
			}

			final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			final GenericDialogFragment prompt = new GenericDialogFragment(DialogType.PlaybackError, BasePlayerControlsFragment.this, getActivity());
			prompt.showPopup(transaction, "evnotra.v4.tag.dialog");
		}
	};
	
	/**
	 * Set in onPause and consumed by the delayed task in setControlsEnabled, which seeks back to
	 * pendingSeekPosition and then clears both.
	 */
	protected boolean resumeSeekPending;
	
	/**
	 * Started by onBrowserModeOn, which runs it once directly. After that it keeps itself going
	 * through the application handler.
	 */
	protected final Runnable chromecastProgressUpdater = new Runnable()
	{
		@Override
		public final void run()
		{
			if (ChromecastManager.getCastState() != 1)
			{
				// The stream position arrives in milliseconds and is shown in whole seconds. For
				// example, 123456 ms becomes 123.
				currentPosition = (int) ChromecastManager.getInstance().session.getCurrentPosition() / 1000;
				// The duration comes from the content item, not from the cast session.
				duration = playbackModel.contentItem.getDuration();
				
				positionLeftLabel.setText(TimeFormatter.format(currentPosition));
				positionRightLabel.setText(TimeFormatter.format(duration));
				seekBar.setMax(duration);
				seekBar.setProgress(currentPosition);
				
				// Reposts itself every 100 ms. The loop stops only when the cast state reads 1
				// here, or when onCastSessionEnded or onDestroyView removes the callback.
				EvnoTraApplication2.getInstance().handler.postDelayed(this, 100);
			}
		}
	};
	
	/**
	 * -1 means no seek is waiting. getPendingSeek exposes this value to the model.
	 */
	protected int pendingSeekPosition = -1;
	
	// Whether or not the player is in offline mode.
	protected boolean offlineMode = SPManager.isOfflineMode();
	// Throttles remote audio and subtitle switching.
	protected boolean seekCooldown = false;
	/**
	 * Posted 2 s after a remote track switch, to lift seekCooldown.
	 */
	protected Runnable seekCooldownReset = new Runnable()
	{
		@Override
		public void run()
		{
			seekCooldown = false;
		}
	};
	
	/**
	 * Set by onAdStarted and cleared at the end of showAdvertisement. While it is set,
	 * setControlsEnabled leaves the loader up.
	 */
	protected boolean adPending = false;
	/**
	 * Toggled by onBrowserModeOn and onBrowserModeOff, which also switch the back label text.
	 */
	public boolean browserMode = false;
	
	@Override
	public final void bindModel(final PlaybackPresenter playbackPresenter)
	{
		// The presenter must be a PlayerViewModel, or the cast throws. It must be bound before
		// onCreateView, which reads the model right away.
		playbackModel = (PlayerViewModel) playbackPresenter;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_player_controls, container, false);
		
		backLabel = (TextViewPlus) rootView.findViewById(R.id.tv_player_controls_back_text);
		backArrow = (ImageView) rootView.findViewById(R.id.iv_player_controls_back_arrow);
		volumeButton = (ImageButton) rootView.findViewById(R.id.ib_player_volume);
		
		audioLabel = (TextViewPlus) rootView.findViewById(R.id.tv_player_audio);
		subtitleLabel = (TextViewPlus) rootView.findViewById(R.id.tv_player_subtitle);

		audioIcon = (ImageView) rootView.findViewById(R.id.iv_player_audio);
		subtitleIcon = (ImageView) rootView.findViewById(R.id.iv_player_subtitle);
		
		audioLayout = (LinearLayout) rootView.findViewById(R.id.ll_player_audio);
		subtitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_player_subtitle);
        
		nextEpisodeToastMessage = (TextViewPlus)rootView.findViewById(R.id.next_episode_toast_message);
		nextEpisodeToastButton = (ButtonPlus)rootView.findViewById(R.id.next_episode_toast_button);
		nextEpisodeToastClose = (ImageView)rootView.findViewById(R.id.next_episode_toast_close_button);
		nextEpisodeToastLayout = (RelativeLayout)rootView.findViewById(R.id.next_episode_toast_layout);
		
		playPauseButton = (ImageButton) rootView.findViewById(R.id.ib_player_play_pause);
		forwardButton = (ImageButton) rootView.findViewById(R.id.ib_player_forward);
		airplayButton = (ImageButton) rootView.findViewById(R.id.ib_player_airplay);
		prevEpisodeButton = (ImageButton) rootView.findViewById(R.id.ib_player_episode_prev);
		nextEpisodeButton = (ImageButton) rootView.findViewById(R.id.ib_player_episode_next);
		backwardButton = (ImageButton) rootView.findViewById(R.id.ib_player_backward);

		positionLeftLabel = (TextViewPlus) rootView.findViewById(R.id.tv_player_position_left);
		positionRightLabel = (TextViewPlus) rootView.findViewById(R.id.tv_player_position_right);
		headerPanel = (ImageView) rootView.findViewById(R.id.header_panel);
		
		chromecastButton = (DynResImageView) rootView.findViewById(R.id.main_header_button_chromecast);
		// A click does nothing unless a cast device is connected.
		chromecastButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ChromecastManager.getInstance().isConnected())
				{
					if (playbackModel.isOfflineMode)
					{
						ToastSender.send(stringProvider.getString("CHROMECAST_LIVE_CONNECT_MSG"));
					}
					else
					{
						ChromecastManager.getInstance();
						// Cast state 2 starts casting immediately. Any other connected state opens
						// a device chooser, and only a selection in that chooser sets
						// startOnChromecast.
						if (ChromecastManager.getCastState() == 2) {
							showLoader();
							setPaused(true);
							playbackModel.startChromecastMode();
						} else {
							// The listener ignores which device was picked. It only flags the
							// model to start on Chromecast.
							PopoverManager popoverMan = ChromecastPopover.createPopover(getActivity(), new PairListener() {
								@Override
								public void onPairChanged(final String key, final String value)
								{
									playbackModel.startOnChromecast = true;
								}
							});
							if (popoverMan != null) {
								// Tablets anchor the popover to the cast button, while other
								// devices show it in the main fragment container.
								if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
									popoverMan.showPopoverFromView(getActivity().getSupportFragmentManager(), chromecastButton, R.id.rl_player);
								} else {
									popoverMan.showPopoverById(AppContext.getCurrentActivity().getSupportFragmentManager(), R.id.fl_main_fragmentcontainer);
								}
							}
						}
					}
				}
			}
		});
		
		// This flag is read from SPManager when the fragment is created, independently of the
		// model's isOfflineMode. updateCastState checks both before showing the button again.
		if (offlineMode)
			chromecastButton.setVisibility(View.GONE);

		seekBar = (SeekBar) rootView.findViewById(R.id.sb_player);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public final void onStartTrackingTouch(final SeekBar seekBar)
			{
				seeking = true;
			}

			@Override
			public final void onStopTrackingTouch(final SeekBar seekBar)
			{
				// The model seeks to the previewed position, and the bar is set to that position
				// again so that a capped Cinemax preview is what stays on screen.
				playbackModel.seekTo(seekPreviewPosition);
				BasePlayerControlsFragment.this.seekBar.setProgress(seekPreviewPosition);
				seeking = false;
			}

			@Override
			public final void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser)
			{				
				// onProgressChanged also fires for programmatic setProgress calls, so player
				// updates through setPlaybackPosition refresh seekPreviewPosition and the left
				// label too.
				if(!isCinemax)
				{
					seekPreviewPosition = progress;
					positionLeftLabel.setText(TimeFormatter.format(progress));
				}
				else
				{
					// Seeking may not skip past the next advertisement segment.
					final PlayerViewModel inst = playbackModel;
	            	// Seeking in Cinemax mode cannot pass an ad break. The first segment in list
	            	// order that starts after the model's current position and before the dragged
	            	// position caps the progress. For example, with currentPosition 300, a segment
	            	// starting at 600000 ms (600 s) and a drag to 900, the progress becomes 600.
	            	// Segment starts are in milliseconds and positions are in seconds, so the
	            	// division by 1000 drops any leftover milliseconds.
	            	for(final AdSegment s : inst.advertisementSegments)
	            	{
	            		if(s.getStartPosition() / 1000 > inst.currentPosition && s.getStartPosition() / 1000 < progress)
	            		{
	            			progress = s.getStartPosition() / 1000;
	            			break;
	            		}
	            	}
	            	// The bar is reset here because progress may have been capped above, so the
	            	// thumb cannot stay past the ad break.
	            	BasePlayerControlsFragment.this.seekBar.setProgress(progress);
	            	seekPreviewPosition = progress;
	            	positionLeftLabel.setText(TimeFormatter.format(progress));
				}
			}
		});
		
		// Shared by the next-episode button, the toast's button and the countdown's onFinish,
		// which performs a click on the button.
		View.OnClickListener nextEpisodeListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // Cancels the countdown so that its onFinish cannot fire a second next-episode
                // click after this one.
                nextEpisodeCountdown.cancel();
                
				// Outside cast mode the next episode is found among the parent's child contents,
				// which requires the current item to have a parent.
				if (!playbackModel.chromecastMode)
				{
					final List<ContentItem2> segments = playbackModel.contentItem.getParent().getChildContents().getItems();
					for (final ContentItem2 item : segments) {
						// The next episode is the sibling whose index is exactly one higher. If
						// there is no such sibling, nothing happens beyond cancelling the
						// countdown.
						if (item.getIndex() == playbackModel.contentItem.getIndex() + 1) {
							// Disabling the button blocks a second tap while the activity is
							// finishing with the pending content set.
							nextEpisodeButton.setEnabled(false);
							
							// The chosen item is handed over through the application object
							// because this activity finishes on the next line.
							EvnoTraApplication.getTypedInstance().nextContent = item;
							getActivity().finish();
							break;
						}
					}
				}
				else
				{
					// In cast mode the model chooses and loads the next episode itself, and the
					// activity stays open.
					playbackModel.playNextEpisode();
				}
            }
        };
		
		nextEpisodeButton.setOnClickListener(nextEpisodeListener);
        nextEpisodeToastButton.setOnClickListener(nextEpisodeListener);

		prevEpisodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				// Mirrors the next-episode listener, except that in cast mode the sibling is found
				// here and loaded through the model instead of leaving the lookup to the model.
				if (playbackModel.chromecastMode)
				{
					final PlayerViewModel tempModel = playbackModel;
					
					final List<ContentItem2> segments = tempModel.contentItem.getParent().getChildContents().getItems();
					for (final ContentItem2 item : segments) {
						// The previous episode is the sibling whose index is exactly one lower.
						// When casting, it is loaded in place instead of finishing the activity.
						if (item.getIndex() == tempModel.contentItem.getIndex() - 1) {
							tempModel.loadAnotherContent(item);
							return;
						}
					}
				}
				else
				{
					// Outside cast mode the previous sibling is handed over and the activity
					// finishes, as for the next episode.
					final List<ContentItem2> segments = playbackModel.contentItem.getParent().getChildContents().getItems();
					for (final ContentItem2 item : segments) {
						if (item.getIndex() == playbackModel.contentItem.getIndex() - 1) {
							prevEpisodeButton.setEnabled(false);

							EvnoTraApplication.getTypedInstance().nextContent = item;
							getActivity().finish();

							break;
						}
					}
				}
			}
		});
		
		// Registers this fragment as the model's local player so the model can call back into
		// these controls.
		playbackModel.localPlayer = this;
		
		// Tapping the audio or subtitle area opens the matching chooser, built from the model's
		// label list.
		audioLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v)
			{
				BasePlayerControlsFragment.this.showAudioMenu();
			}
		});
		subtitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(final View v)
			{
				BasePlayerControlsFragment.this.showSubtitleMenu();
			}
		});
		
		// Closing the toast also cancels the countdown, so no automatic next episode follows.
		final View.OnClickListener nextEpisodeToastClick = new View.OnClickListener() {
            @Override
            public final void onClick(final View v) 
            {
            	nextEpisodeToastLayout.setVisibility(View.GONE);
            	nextEpisodeCountdown.cancel();
            }
        };
        
        nextEpisodeToastClose.setOnClickListener(nextEpisodeToastClick);
		
		// In the model's offline mode all seeking and episode navigation is hidden. INVISIBLE
		// keeps their layout space, so the remaining controls do not shift.
		if(playbackModel.isOfflineMode)
		{
			seekBar.setVisibility(View.INVISIBLE);
			forwardButton.setVisibility(View.INVISIBLE);
			backwardButton.setVisibility(View.INVISIBLE);
			nextEpisodeButton.setVisibility(View.INVISIBLE);
			prevEpisodeButton.setVisibility(View.INVISIBLE);
			positionLeftLabel.setVisibility(View.INVISIBLE);
			positionRightLabel.setVisibility(View.INVISIBLE);
		}
		// Sets up the play-to-device button from the current device list. onEvent calls this again
		// when a DeviceList message arrives.
		refreshAirplayButton();
		backArrow.setOnClickListener(backClickListener);
		backLabel.setOnClickListener(backClickListener);
		// Cinemax styling hides the header panel and switches the labels to the named italic
		// typefaces in white, with black text on the yellow next-episode button.
		if (isCinemax) 
		{
			if (headerPanel != null)
				headerPanel.setVisibility(View.INVISIBLE);
			if (backLabel != null) {
				backLabel.setTypeface(TypefaceCache.getTypeface(backLabel.getContext(), "gotham-bold-ita"));
				backLabel.setTextColor(getResources().getColor(R.color.white));
			}
			if (subtitleLabel != null) {
				subtitleLabel.setTypeface(TypefaceCache.getTypeface(subtitleLabel.getContext(), "gotham-medium-ita"));
				subtitleLabel.setTextColor(getResources().getColor(R.color.white));
			}
			if (audioLabel != null) {
				audioLabel.setTypeface(TypefaceCache.getTypeface(audioLabel.getContext(), "gotham-medium-ita"));
				audioLabel.setTextColor(getResources().getColor(R.color.white));
			}
			if (positionLeftLabel != null) {
				positionLeftLabel.setTypeface(TypefaceCache.getTypeface(positionLeftLabel.getContext(), "gotham-medium-ita"));
				positionLeftLabel.setTextColor(getResources().getColor(R.color.white));
			}
			if (positionRightLabel != null) {
				positionRightLabel.setTypeface(TypefaceCache.getTypeface(positionRightLabel.getContext(), "gotham-medium-ita"));
				positionRightLabel.setTextColor(getResources().getColor(R.color.white));
			}
			if (nextEpisodeToastMessage != null) {
				nextEpisodeToastMessage.setTypeface(TypefaceCache.getTypeface(nextEpisodeToastMessage.getContext(), "gotham-medium-ita"));
				nextEpisodeToastMessage.setTextColor(getResources().getColor(R.color.white));
			}
			if (nextEpisodeToastButton != null) {
				nextEpisodeToastButton.setTypeface(TypefaceCache.getTypeface(nextEpisodeToastButton.getContext(), "gotham-bold-ita"));
				nextEpisodeToastButton.setTextColor(getResources().getColor(R.color.black));
				nextEpisodeToastButton.setDynSelector(R.xml.btn_yellow);
			}
		}
        
        // Applies immersive fullscreen as soon as the controls exist.
        updateSystemUi();

		return rootView;
	}
	
	/**
	 * The click listener is attached again on every call. Only the enabled state and alpha follow
	 * hasPlayDevices, and preview playback hides the button entirely.
	 */
	private void refreshAirplayButton(){
		// airplay init
		if (PlayerViewModel.hasPlayDevices()) {
			airplayButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					final PairListener menuListener = new PairListener()
					{
						@Override
						public void onPairChanged(final String key, final String value)
						{
							// The menu key is the target device id.
							final String deviceId = key;
							final PlayToDeviceMessage deviceMessage = new PlayToDeviceMessage();
							// The sender is the current device session.
							deviceMessage.setFrom(EvnoTraApplication2.getInstance().deviceSessions.currentSessionId);
							if (playbackModel.isOfflineMode)
							{
								// For offline-mode sessions, the session id is sent as both
								// channel and media id, and the message is flagged as live.
								deviceMessage.setChannelId(playbackModel.sessionId);
								deviceMessage.setMediaId(playbackModel.sessionId);
								deviceMessage.setIsLive(true);
							}
							else
							{
               	 				// Online playback sends the content id, with the trailer flag set
               	 				// when the model is playing a trailer.
               	 				deviceMessage.setMediaId(playbackModel.contentItem.getId());
                				if (playbackModel.isTrailer)
                				{
                				    deviceMessage.setIsTrailer(true);
                				}
							}
							GoogleTrackingService.getInstance();
							// The target device id is the event label.
							GoogleTrackingService.sendEvent("PlayWindow", "SendToDevice", deviceId);
							
							deviceMessage.setTo(deviceId);
							deviceMessage.setType(MessageType.PlayToDevice);

							// The message goes out through the shared PushManager before this
							// player closes.
							playerService.setMessageType(MessageType.PlayToDevice);
							playerService.setPayload(deviceMessage);
							playerService.sendPush();
							
							try
							{
								// Any Chromecast session is stopped before handing off to the
								// other device. A failure there does not block finishing.
								if (ChromecastManager.getInstance().isConnected())
									ChromecastManager.getInstance().session.disconnect();
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
			
							getActivity().finish();
							activity.popBackStack();
						}
					};
					// The menu lists the devices from PopoverFactory.buildDeviceItems under one
					// translated heading. Phones get a panel, and other devices get a popover
					// anchored to the button.
					final PopoverManager playToDeviceMenu = new PopoverManager(getActivity());
					playToDeviceMenu.addGroup(new PopoverSection(StringResolver.getInstance().translate("PUSH_PLAY_ON_DEVICE", null), PopoverFactory.buildDeviceItems(), false));
					if (isPhone)
					{
						playToDeviceMenu.showPanel(AppContext.getCurrentActivity().getSupportFragmentManager(), menuListener, false);
					}
					else
					{
						playToDeviceMenu.showDialogPopover(AppContext.getCurrentActivity().getSupportFragmentManager(), airplayButton, menuListener, false);
					}
					
					// onPlayerMenuOpened is a hook that does nothing in this class.
					onPlayerMenuOpened();
				}
			});
			airplayButton.setEnabled(true);
			// The alpha step is skipped where ImageSize reports no alpha support, leaving only the
			// enabled state to show availability.
			if (ImageSize.alphaSupported)
			{
				airplayButton.setAlpha(1.0f);
			}
		}
		else
		{
			airplayButton.setEnabled(false);
			if (ImageSize.alphaSupported)
			{
				airplayButton.setAlpha(0.5f);
			}
		}
		
		// Preview playback never offers sending to another device, whatever the device state.
		if (playbackModel.isPreview)
		{
			airplayButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void onBrowserModeOff()
	{
		browserMode = false;
		// Restores the normal leave label when the cast browser mode ends.
		backLabel.setText(stringProvider.getString("GO4_PLAYER_LEAVE"));
	}
	
	@Override
	public final void onBrowserModeOn()
	{
		browserMode = true;
		backLabel.setText(stringProvider.getString("EVNOTRA_CC_RETURN_TO_BROWSER_MODE"));
		// Runs the updater once so the cast position appears at once. It then reposts itself.
		chromecastProgressUpdater.run();
	}
	
	protected final void decreaseVolume()
	{
		float currentVolume = playbackModel.getVolume();
		// Steps down by 1 only while the volume is above 0. A volume between 0 and 1 can therefore
		// go negative.
		if (currentVolume > 0) {
			currentVolume -= 1.0f;
			playbackModel.setVolume(currentVolume);
			updateVolumeLevel(currentVolume);
		}
	}
	
	protected final void increaseVolume()
	{
		float currentVolume = playbackModel.getVolume();
		// Steps up by 1 only while the volume is below the max, so the result can overshoot a
		// fractional max by up to 1.
		if (currentVolume < playbackModel.getMaxVolume()) {
			currentVolume += 1.0f;
			playbackModel.setVolume(currentVolume);
			updateVolumeLevel(currentVolume);
		}
	}
	
	protected float updateVolumeLevel(final float currentVolume)
	{
		// Maps the volume to a 0–100 ratio that selects one of four drawable levels. For example,
		// with a max of 15, a volume of 5 gives 33.3 and level 2, a volume of 0 gives level 0, and
		// a volume of 15 gives level 3.
		float ratio = (currentVolume / playbackModel.getMaxVolume()) * 100;
		if (ratio == 0){
			volumeButton.getDrawable().setLevel(0);
		}else if (ratio >= 0 && ratio <= 33){
			volumeButton.getDrawable().setLevel(1);
		}else if (ratio > 33 && ratio <= 66){
			volumeButton.getDrawable().setLevel(2);
		}else if (ratio >= 66){
			volumeButton.getDrawable().setLevel(3);
		}
		return ratio;
	}
	
	@Override
	public final void refreshSubtitleText()
	{
		final String code = playbackModel.getSubtitleCode();
		if (playbackModel.isOfflineMode)
		{
			subtitleLabel.setText(code);
		}
		else
		{
			subtitleLabel.setText(code);
		}
	}
	
	@Override
	public final void refreshAudioText()
	{
		audioLabel.setText(playbackModel.getAudioLabel());
	}
	
	/**
	 * Called from remote SubtitleChange messages in onEvent. Local choices go through
	 * showSubtitleMenu and are not throttled.
	 */
	public final void nextSubtitle()
	{
		// Audio and subtitle switching share one 2 s cooldown. A remote change of either blocks
		// both until seekCooldownReset runs.
		if (seekCooldown)
			return;
		else
		{
			seekCooldown = true;

			EvnoTraApplication.getTypedInstance().handler.postDelayed(seekCooldownReset, 2000);
		}

        // Steps to the next subtitle and wraps to 0 after the last one. For example, with 3 labels
        // and selected 2, the next value is 0. An empty list also yields 0.
        int nextSubtitle = playbackModel.selectedSubtitle + 1;
	    if (nextSubtitle > playbackModel.subtitleLabels.size() - 1) 
		{
	        nextSubtitle = 0;
	    }
	    playbackModel.changeSubtitle(nextSubtitle);
	}
	
    /**
     * Counterpart of nextSubtitle for audio tracks. It is called from remote AudioTrackChange
     * messages and shares the same cooldown flag.
     */
    public final void nextAudio()
	{
    	if (seekCooldown)
			return;
		else
		{
			seekCooldown = true;

			EvnoTraApplication.getTypedInstance().handler.postDelayed(seekCooldownReset, 2000);
		}

    	// Steps to the next audio track and wraps to 0 in the same way as nextSubtitle.
    	int nextAudio = playbackModel.selectedAudio + 1;
		if (nextAudio > playbackModel.audioLabels.size() - 1) 
		{
			nextAudio = 0;
		}
		playbackModel.changeAudioTrack(nextAudio);
	}
    
    /**
     * Stops the countdown and removes the handler tasks that touch the views, so none of them runs
     * against a destroyed view.
     */
    @Override
	public final void onDestroyView()
	{
		nextEpisodeCountdown.cancel();
		EvnoTraApplication2.getInstance().handler.removeCallbacks(chromecastProgressUpdater);
		EvnoTraApplication2.getInstance().handler.removeCallbacks(hideDelayedRunnable);
		EvnoTraApplication2.getInstance().handler.removeCallbacks(hideUiRunnable);
    	super.onDestroyView();
	}

	// region Instant messages

	/**
	 * Shows the instant message owner fragment.
	 */
	@Override
	public final void showInstantMessage()
	{
		// Nothing happens when the model has no instant messages. An already added message
		// fragment is refreshed instead of a second one being added.
		if(playbackModel.hasInstantMessages())
		{
			final Fragment instantMessageFragment = getActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.instantmessage");
			if(instantMessageFragment == null)
			{
				final InstantMessageView f = new InstantMessageFragment();
				f.setDeviceType(EvnoTraApplication.getTypedInstance().appConfig.deviceType);
				f.prepare();
				final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

				// Only the enter animation is set. The 0 means no exit animation.
				transaction.setCustomAnimations(R.anim.remote_slide_in_right, 0);
				transaction.replace(R.id.ph_push_devices, (BaseFragment) f, "evnotra.v4.tag.instantmessage").commit();
			}
			else
			{
				((InstantMessageView)instantMessageFragment).refresh();
			}
		}
	}
	
	// endregion
	
	@Override
	public void onHidePlayer() 
	{
	}

	@Override
	public void setMaxPosition(final int maxPosition, final boolean animate)
	{
		// The bar's maximum and the right label use the same units as setPlaybackPosition.
		this.seekBar.setMax(maxPosition);
		this.positionRightLabel.setText(TimeFormatter.format(maxPosition));
	}

	@Override
	public void setPlaybackPosition(final int position)
	{
		// Updates that arrive while the user drags are dropped, including the one to
		// playbackPosition, so onPause saves the last position reported before the drag.
		if (!seeking)
		{
			AppLog.logDebug("onPlaybackTime ", String.valueOf(position));
			positionLeftLabel.setText(TimeFormatter.format(position));
			seekBar.setProgress(position);
			// The secondary progress is set to the same value, so here it never runs ahead of the
			// main progress.
			seekBar.setSecondaryProgress(position);
			playbackPosition = position;
		}
	}

	// region MediaPlayer callbacks
	
	@Override
	public final void onPlaybackPlay()
	{
		// Drawable level 0 is the playing state of the play/pause icon.
		playPauseButton.getDrawable().setLevel(0);
		
		// In cast mode only the icon changes. The local auto-hide and immersive mode are left
		// alone.
		if (!playbackModel.chromecastMode) {
			playbackPaused = false;
			// Each call posts a fresh runnable from createDelayedHide, which is a separate task
			// from hideDelayedRunnable.
			EvnoTraApplication2.getInstance().handler.postDelayed(createDelayedHide(), 4000);

			updateSystemUi();
		}
	}
	
	/**
	 * Supplies the task that hides the controls 4 s after playback starts.
	 */
	protected abstract Runnable createDelayedHide();

	protected abstract void initControls();

	@Override
	public void setControlsEnabled(final boolean enabled)
	{
		// The player is marked as not paused first, before the delayed seek is scheduled.
		playbackPaused = false;
		
		// The seek back is delayed 1 s so the media player can come up first. A null player at
		// that moment is caught and logged, and the pending state is left set.
		EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (resumeSeekPending) {
						// Seeks back to the position saved when the fragment paused.
						final PlayerViewModel model = playbackModel;
						int position = pendingSeekPosition;
						model.mediaPlayer.seekTo(position);
						// -1 marks "no pending seek", and getPendingSeek returns it as such.
						pendingSeekPosition = -1;
						resumeSeekPending = false;
					}
				} catch (NullPointerException e) {

					e.printStackTrace();
				}
			}
		}, 1000);
		
		// While an ad is pending, the loader stays up so that content controls do not flash over
		// the ad.
		if (!adPending)
			hideLoader();

		// The three transport buttons and the seek bar follow the requested state. The episode
		// buttons are not touched here.
		playPauseButton.setEnabled(enabled);
		backwardButton.setEnabled(enabled);
		forwardButton.setEnabled(enabled);
		// The bar is enabled unconditionally and then set to the requested state, so the final
		// state always matches enabled.
		seekBar.setEnabled(true);
		seekBar.setEnabled(enabled);
		
		// The icon is reset to the playing level whether or not the controls are enabled.
		playPauseButton.getDrawable().setLevel(0);
		
		// Playback is now usable, so any scheduled playback-error dialog is cancelled.
		EvnoTraApplication2.getInstance().handler.removeCallbacks(errorDialogRunnable);
		updateSystemUi();
		
		if (!playbackModel.chromecastMode)
		{
			// Auto-hide is scheduled 5 s after the controls become usable, but only for local
			// playback.
			EvnoTraApplication2.getInstance().handler.postDelayed(hideDelayedRunnable, 5000);
		
			// This is the tag that the playback-error and mobile-data dialogs use.
			final Fragment fgf = getFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog");
			if (fgf != null && fgf instanceof GenericDialogFragment) 
			{
				// The mobile-data prompt is left open on purpose. Every other generic dialog under
				// this tag is dismissed once controls are ready.
				if ((((GenericDialogFragment) fgf).dialogType != DialogType.MobileData)) {
					((GenericDialogFragment) fgf).dismiss();
				}
			}
		}
		
		// The labels are refreshed from the model's current audio and subtitle selection on every
		// call.
		audioLabel.setText(playbackModel.getAudioLabel());
		
		final String subtitle = playbackModel.getSubtitleCode();
		
		subtitleLabel.setText(subtitle);
		
		// With no subtitle tracks, the label reads a translated OFF in upper case and the subtitle
		// area cannot be tapped.
		if (playbackModel.subtitleLabels.size() == 0)
		{
			subtitleLabel.setText(stringProvider.getString("OFF").toUpperCase());
			// View.setAlpha needs API 11, which is the first level above GINGERBREAD_MR1.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			{
				subtitleIcon.setAlpha(0.5f);
			}
			subtitleLabel.setEnabled(false);
			subtitleLayout.setEnabled(false);
		}
		// The mobile-data check is skipped on the first call and runs on every later one.
		// dialogShown ensures the prompt is raised only once until onStopped clears it.
		if (!firstBind)
		{
			// The network state is read fresh on each call.
			NetworkStatus test = new NetworkStatus();
			if (test.isMobileOnly())
			{
				// The prompt is not raised while any other dialog occupies the shared tag.
				if (getFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog") == null)
				{
					if (!dialogShown)
					{
						dialogShown = true;
						final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
						final GenericDialogFragment tk = new GenericDialogFragment(DialogType.MobileData, this, getActivity());
						tk.showPopup(transaction, "evnotra.v4.tag.dialog");
						// Playback is paused right after the prompt is shown.
						playbackModel.pause();			
					}
				}
			} else {
				// Once a non-mobile network is back, an open mobile-data prompt is dismissed and
				// can be shown again later.
				final Fragment ad = getFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog");
				if (ad != null && ad instanceof GenericDialogFragment
						&& ((GenericDialogFragment) ad).dialogType == DialogType.MobileData) {
					((GenericDialogFragment) ad).dismiss();
					dialogShown = false;
				}
			}
		}
		
		// While the mobile-data prompt is up, playback is held paused even if something else
		// resumed it.
		if (dialogShown)
			playbackModel.pause();
		
		// Cleared last, so that the whole first call skips the mobile-data check.
		firstBind = false;
	}
	
	@Override
	public void onPlaybackPaused()
	{
		// Showing the system bars again is gated on KitKat, the level of the immersive flags used
		// in updateSystemUi.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// While the disclaimer is visible, the system UI flags are left as they are. Otherwise
			// the bars are shown again while paused.
			final boolean disc = playbackModel.disclaimerView.getVisibility() == View.VISIBLE ? true : false;
			if (!disc)
			{
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
		
		// Level 1 is the paused state of the play/pause icon.
		playPauseButton.getDrawable().setLevel(1);
		
		// Pausing cancels every pending hide or restore task, so the controls and system bars stay
		// visible.
		EvnoTraApplication2.getInstance().handler.removeCallbacks(hideUiRunnable);
		EvnoTraApplication2.getInstance().handler.removeCallbacks(restoreUiRunnable);
		
		playbackPaused = true;
		EvnoTraApplication2.getInstance().handler.removeCallbacks(hideDelayedRunnable);
	}
	
	@Override
	public final void onPlaybackError()
	{
		// The activity is finished first, and the error item is posted afterward.
		closePlayer();
		// new Handler() binds to the calling thread's looper, so this must be called on a thread
		// with a looper, such as the UI thread.
		Handler tick = new Handler();
		// The error item is posted 500 ms after the player is closed and expires one day after it
		// is created.
		tick.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				final DateTime now = new DateTime();
				final DownloadItem2 errorItem = new DownloadItem2();
				// The item is marked with the ERROR status constant and carries the translated
				// content-retrieval message.
				errorItem.update("", new StatusMessage(), now.toDate(), now.plusDays(1).toDate(), CommonConstants.ERROR, stringProvider.getString("GO4_ERROR_PLAYER_CONTENT_RETRIEVE"));
				
				// ServiceFactory shows the item after the player has gone.
				ServiceFactory.getInstance().showSchedule(errorItem);
			}
		}, 500);
	}
	
	@Override
	public final void closePlayer()
	{
		// A detached fragment has no activity, so the call does nothing then.
		if (getActivity() != null)
			getActivity().finish();
	}
	
	// endregion
	
	@Override
	public final void onPause()
	{
		// resumeSeekPending and pendingSeekPosition are read by the delayed task that
		// setControlsEnabled posts.
		super.onPause();
		
        resumeSeekPending = true;
        // Saves the last reported position. The delayed task in setControlsEnabled seeks back to
        // it once playback is ready again.
        pendingSeekPosition = playbackPosition;
	}
	
	@Override
	public void setPaused(final boolean paused)
	{
		// Only the flag changes. The icon and the model are left as they are.
		playbackPaused = paused;
	}
	
	protected void onHideControls()
	{
		// The base version only turns off subtitle display in the model. It is protected and not
		// final, so subclasses can extend it.
		playbackModel.setSubtitleVisible(false);
	}
	
	protected void onPlayerMenuOpened()
	{
		;
	}
	
	protected final void showSubtitleMenu()
	{
		final PairListener menuListener = new PairListener()
		{
			@Override
			public void onPairChanged(final String key, final String value)
			{
				playbackModel.changeSubtitle(Integer.parseInt(value));
			}
		};

		final List<String> subTitleLabels = playbackModel.subtitleLabels;
		final int selectedSubtitle = playbackModel.selectedSubtitle;

		final FragmentActivity activity = getActivity();
		final PopoverManager subtitleMenu = new PopoverManager(activity);
		final ArrayList<PopoverItem> subtitleItems = new ArrayList<PopoverItem>();
		int i = 0;
		for (final String subTitle : subTitleLabels)
		{
			final PopoverItem subTitleItem = new PopoverItem();
			subTitleItem.setTitle(subTitle);
			subTitleItem.setSubtitle(String.valueOf(i));
			
			// The currently selected entry is marked dismissible. Each item's subtitle carries its
			// list index, which the listener parses back into the track to select.
			if (i== selectedSubtitle)
				subTitleItem.makeDismissible();
				
			subtitleItems.add(subTitleItem);
			
			++i;
		}
		// Phones show the list as a panel, and other devices anchor a popover to the subtitle
		// area.
		subtitleMenu.addGroup(new PopoverSection(StringResolver.getInstance().translate("SUBTITLE", null), subtitleItems, true));
		if (isPhone)
		{
			subtitleMenu.showPanel(AppContext.getCurrentActivity().getSupportFragmentManager(), menuListener, true);
		}
		else
		{
			subtitleMenu.showDialogPopover(AppContext.getCurrentActivity().getSupportFragmentManager(), subtitleLayout, menuListener, true);
		}
	}
	
	protected final void showAudioMenu()
	{
		final PairListener menuListener = new PairListener()
		{
			@Override
			public void onPairChanged(final String key, final String value)
			{
				playbackModel.changeAudioTrack(Integer.parseInt(value));
			}
		};
		
		final List<String> audioLabels = playbackModel.audioLabels;
		final int selectedAudio = playbackModel.selectedAudio;

		final FragmentActivity activity = getActivity();
		final PopoverManager audiotrackMenu = new PopoverManager(activity);
		final ArrayList<PopoverItem> audiotrackItems = new ArrayList<PopoverItem>();
		int i = 0;
		for (final String audioLabel : audioLabels)
		{
			final PopoverItem audiotrackItem = new PopoverItem();
			audiotrackItem.setTitle(audioLabel);
			audiotrackItem.setSubtitle(String.valueOf(i));

			// Same index convention as the subtitle menu. The item subtitle is the track index
			// passed to changeAudioTrack.
			if (i == selectedAudio)
				audiotrackItem.makeDismissible();
			
			audiotrackItems.add(audiotrackItem);
			
			++i;
		}
		// Uses the same phone and popover split as the subtitle menu, anchored to the audio area.
		audiotrackMenu.addGroup(new PopoverSection(StringResolver.getInstance().translate("AUDIO", null), audiotrackItems, true));
		if (isPhone)
		{
			audiotrackMenu.showPanel(AppContext.getCurrentActivity().getSupportFragmentManager(), menuListener, true);
		}
		else
		{
			audiotrackMenu.showDialogPopover(AppContext.getCurrentActivity().getSupportFragmentManager(), audioLayout, menuListener, true);
		}
	}
	
	@Override
	public final void onCastSessionEnded()
	{
		// The cast progress loop is stopped before finishing, because it otherwise keeps reposting
		// while the state is not 1.
		EvnoTraApplication2.getInstance().handler.removeCallbacks(chromecastProgressUpdater);
		getActivity().finish();
	}
	
	@Override
	public final void onStopped()
	{
		dialogShown = false;
		// Closing the dialog clears the flag so the mobile-data prompt can appear again, and
		// playback is resumed.
		playbackModel.resume();
	}
	
	//region System UI Handling

    protected final Runnable hideDelayedRunnable = new Runnable()
    {

		// Posted 5 s after setControlsEnabled for local playback, and removed by onPlaybackPaused,
		// hideLoader and onDestroyView.
		@Override
		public void run() {
			// Controls are hidden only when no dialog is open under the second tag. Otherwise
			// hideUiRunnable retries every 4 s until the dialog is gone.
			final Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog2");
			if (dialog == null)
			{
				onHideControls();
			}
			else
			{
				EvnoTraApplication2.getInstance().handler.postDelayed(hideUiRunnable, 4000);
			}
		}
    };

	protected final Runnable hideUiRunnable = new Runnable()
	{
		// Each run reapplies immersive mode before checking for the second dialog tag.
		@Override
		public void run() {
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				updateSystemUi();

			final Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog2");
			if (dialog == null)
			{
				// hideUi only logs in this class. It is protected and not final, so subclasses can
				// replace it.
				hideUi();
			}
			else
			{
				EvnoTraApplication2.getInstance().handler.postDelayed(hideUiRunnable, 4000);
			}
		}
	};

	protected void hideUi() 
	{
		AppLog.logInfo(className, "onHideRunnable()");
	}
	
	protected final void updateSystemUi()
	{
		// Requires KitKat for the immersive flags, and the systemUiHandling switch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && systemUiHandling)
		{
			// Sticky immersive fullscreen hides both the status and navigation bars, and the
			// layout flags keep the content from resizing when the bars appear.
			final int sysUiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			getActivity().getWindow().getDecorView().setSystemUiVisibility(sysUiFlag);
			// The flags are broadcast so that other listeners can match their layout to the system
			// UI state.
			EvnoTraApplication.getTypedInstance().cache.post(new IndexHolder(sysUiFlag));
			// The listener is registered again each time, replacing any earlier one on the decor
			// view.
			getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(systemUiListener);
		}
	}
	
	private boolean systemUiHandling = true;
	
	private View.OnSystemUiVisibilityChangeListener systemUiListener = new View.OnSystemUiVisibilityChangeListener() {
		
		@Override
		public final void onSystemUiVisibilityChange(final int visibility)
		{
			// SYSTEM_UI_FLAG_VISIBLE means the system bars came back. If the controls are hidden,
			// immersive mode is restored after 2 s.
			if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && rootView.getVisibility() != View.VISIBLE)
				EvnoTraApplication2.getInstance().handler.postDelayed(restoreUiRunnable, 2000);
			// Every visibility change is posted to the cache, not only the ones that schedule a
			// restore.
			EvnoTraApplication.getTypedInstance().cache.post(new IndexHolder(visibility));
		}
	};
	
	protected final Runnable restoreUiRunnable = new Runnable() 
	{
		// Posted by systemUiListener and removed by onPlaybackPaused, so a paused player keeps its
		// bars.
		@Override
		public void run() 
		{
			try
			{
				// Restoring the system UI can run after the fragment has detached, so failures are
				// only logged.
				updateSystemUi();
			}
			catch (final Exception ex){ex.printStackTrace();}
		}
	};

	//endregion
	
	MessageSender playerService = new PushManager();
	
	@Override
	public void setVideoSize(final int width, final int height)
	{
		videoWidth = width;
		videoHeight = height;
	}
	/**
	 * Counts down 5 s in 1 s ticks. When it finishes, it clicks the next-episode button, which
	 * runs the same listener as a manual tap.
	 */
	CountDownTimer nextEpisodeCountdown = new CountDownTimer(5000L, 1000L) {
        @Override
        public void onTick(long cdTime) {
            // cdTime is the number of milliseconds left, so 4999 shows as 4.
            nextEpisodeToastMessage.setText(stringProvider.getString("GO4_PLAYER_TOAST_NEXTEPISODE_START").replace("{0}", String.valueOf(cdTime/1000)));
        }
        @Override
        public void onFinish() {
            // Runs the next-episode listener as if the button were tapped. Closing the toast
            // cancels the timer before it gets here.
            nextEpisodeButton.performClick();
        }
    };

	private boolean concurrentWarningShown = false;
	
	@Override
	public final void showLoader()
	{
		// The loader is handled by BaseEvnoTraActivity. With any other activity, or none at all,
		// the call is only logged.
		if (!(getActivity() instanceof BaseEvnoTraActivity))
		{
			AppLog.logError(className, "showLoaderDialog(), getActivity()is not instanceof BaseFragmentActivity");
		}
		else
		{
			((BaseEvnoTraActivity) getActivity()).stopPlayback();
			loaderShown = true;
		}
	}

	@Override
	public final void hideLoader()
	{
		if (!(getActivity() instanceof BaseEvnoTraActivity))
		{
			AppLog.logError(className, "showLoaderDialog(), getActivity()is not instanceof BaseFragmentActivity");
		}
		else
		{
			((BaseEvnoTraActivity) getActivity()).resetProgress(true);
			loaderShown = false;
			// Pending auto-hide tasks are removed so that the controls are not hidden right after
			// the loader goes away.
			EvnoTraApplication2.getInstance().handler.removeCallbacks(hideUiRunnable);
			EvnoTraApplication2.getInstance().handler.removeCallbacks(hideDelayedRunnable);
			final Fragment dialog = getFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog");
			// As in setControlsEnabled, the mobile-data prompt survives hiding the loader, but the
			// second dialog tag is always dismissed.
			if (dialog instanceof GenericDialogFragment && ((GenericDialogFragment) dialog).dialogType != DialogType.MobileData)
			{
				((GenericDialogFragment) dialog).dismiss();
			}
			final Fragment dialog2 = getFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog2");
			if (dialog2 instanceof GenericDialogFragment)
			{
				((GenericDialogFragment) dialog2).dismiss();
			}
		}
	}

	private View.OnClickListener backClickListener = new View.OnClickListener()
	{
		@Override
		public final void onClick(View v)
		{
			// A click after detach does nothing.
			if (getActivity() != null)
			{
				GoogleTrackingService.getInstance();
				GoogleTrackingService.sendEvent("PlayWindow", "CloseWindow", "Click");
				// Auto play is set before leaving, so the next screen starts playing on its own.
				playbackModel.setAutoPlay(true);
				getActivity().finish();
			}
		}
	};
    
	/**
	 * Push messages are Simple XML payloads read with a new Persister. Any parse or handling
	 * failure is logged by the catch below, and the message is dropped.
	 */
	public void onEvent(final Message message)
	{
		// Every message type is logged before parsing.
		AppLog.logInfo("push", "message playercontrols: " + message.getMessageType().toString());
	    try
	    {
			final Serializer serializer = new Persister();
			final String m = message.getSerializedMessage();
			// Remote actions, track, volume and play messages are all ignored once
			// creditRollStarted is set. DeviceList updates are not.
			if (message.getMessageType() == MessageType.RemoteControl)
			{
				final RemoteControlMessage remoteMessage = serializer.read(RemoteControlMessage.class, m);
				
				switch (remoteMessage.getRemoteAction())
				{
					case Play:
						// Every remote action is ignored once creditRollStarted is set.
						// showAdvertisement sets that flag.
						if (!playbackModel.creditRollStarted)
						{
							// The remote actions are posted to the button's thread. Drawable level
							// 0 means playing and level 1 means paused (see onPlaybackPlay and
							// onPlaybackPaused), so a click only happens when the current state
							// differs from the one requested.
							playPauseButton.post(new Runnable() 
							{
								@Override
								public final void run()
								{
									if (playPauseButton.getDrawable().getLevel() != 0)
										playPauseButton.performClick();
								}
							});
						}
						break;
					case Pause:
						if (!playbackModel.creditRollStarted)
						{
							playPauseButton.post(new Runnable() 
							{
								@Override
								public final void run()
								{
									if (playPauseButton.getDrawable().getLevel() == 0)
										playPauseButton.performClick();
								}
							});
						}
						break;
					// SeekFw and SeekRw replay one tap on the forward or backward button, so the
					// step size is whatever those buttons do.
					case SeekFw:
						if (!playbackModel.creditRollStarted)
						{
							forwardButton.post(new Runnable() 
							{
								@Override
								public final void run()
								{
									forwardButton.performClick();
								}
							});
						}
						break;
					// Fast forward is handled the same as a single forward seek step.
					case FFw:
						if (!playbackModel.creditRollStarted)
						{
							forwardButton.post(new Runnable() 
							{
								@Override
								public final void run()
								{
									forwardButton.performClick();
								}
							});
						}
						break;
					case SeekRw:
						if (!playbackModel.creditRollStarted)
						{
							backwardButton.post(new Runnable() 
							{
								@Override
								public final void run()
								{
									backwardButton.performClick();
								}
							});
						}
						break;
					case FRw:
						if (!playbackModel.creditRollStarted)
						{
							backwardButton.post(new Runnable() 
							{
								@Override
								public final void run()
								{
									backwardButton.performClick();
								}
							});
						}
						break;
					// Mute sets the model volume to 0 without changing the volume icon level.
					case Mute:
						if (!playbackModel.creditRollStarted)
						{
							rootView.post(new Runnable() 
							{
								@Override
								public final void run()
								{
									playbackModel.setVolume(0.0f);
								}
							});
						}
						break;
					default:
						break;
				}
			}
			else if (message.getMessageType() == MessageType.Play)
			{
				if (!playbackModel.creditRollStarted)
				{
					// The payload is read again from the message, the same string as m.
					final PlayToDeviceMessage deviceMessage = serializer.read(PlayToDeviceMessage.class, message.getSerializedMessage());
					// The device message is kept on the application so that the next screen can
					// start playback on the target device after this activity finishes.
					EvnoTraApplication.getTypedInstance().pendingPlayToDevice = deviceMessage;
					
					getActivity().finish();
				}
			}
			else if (message.getMessageType() == MessageType.AudioTrackChange)
			{
				if (!playbackModel.creditRollStarted)
				{
					// Track and volume changes are posted to the root view so that they run on the
					// UI thread, where the cooldown and the volume icon are updated.
					rootView.post(new Runnable() 
					{
						@Override
						public final void run()
						{
		
							nextAudio();
						}
					});
				}
			}
			else if (message.getMessageType() == MessageType.SubtitleChange)
			{
				if (!playbackModel.creditRollStarted)
				{
					rootView.post(new Runnable() 
					{
						@Override
						public final void run()
						{
		
							nextSubtitle();
						}
					});
				}
			}
			else if (message.getMessageType() == MessageType.VolumeUp)
			{
				if (!playbackModel.creditRollStarted)
				{
					rootView.post(new Runnable() 
					{
						@Override
						public final void run()
						{
		
							increaseVolume();
						}
					});
				}
			}
			else if (message.getMessageType() == MessageType.VolumeDown)
			{
				if (!playbackModel.creditRollStarted)
				{
					rootView.post(new Runnable() 
					{
						@Override
						public final void run()
						{
		
							decreaseVolume();
						}
					});
				}
			}
			else if (message.getMessageType() == MessageType.Stop)
			{
				// A stop message finishes the player only once per fragment. The warning toast is
				// shown 1.5 s after finishing, once the activity is gone.
				if (!concurrentWarningShown) {
					concurrentWarningShown = true;
					rootView.post(new Runnable() 
					{
						@Override
						public final void run()
						{
							getActivity().finish();
							EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// The toast goes through the application handler, which
									// outlives the finished activity.
									ToastSender.send(stringProvider.getString("CONCURRENT_STREAM_WARNING"));
								}
							}, 1500);
						}
					});
				}
			}
			else if(message.getMessageType() == MessageType.DeviceList)
			{
				// Posted to the UI thread because refreshAirplayButton changes views.
				rootView.post(new Runnable()
				{
					@Override
					public final void run()
					{
						// A changed device list can enable or disable the play-to-device button.
						refreshAirplayButton();
					}
				});
			}
	    }
	    catch (final Exception ex)
	    {
	    	AppLog.logWarningWithCause(className, "error parsing message", ex);
	    }
	}
	
	@Override
	public void onAdStarted()
	{
		// The flag stays set until showAdvertisement passes it to the ad fragment.
		adPending = true;
	}
	
	@Override
	public final void updateCastState(int state)
	{
		// Without a connected cast device, state changes are ignored and the button keeps its last
		// look.
		if (!ChromecastManager.getInstance().isConnected())
			return;
		// State 0 hides the cast button. It is shown only when not in offline mode and an icon
		// exists for the state.
		if (state == 0)
		{
			chromecastButton.setVisibility(View.GONE);
		}
		else
		{
			// IconHelper maps the state to a drawable. A null result leaves the button unchanged.
			Drawable chromecastIconDrawable = IconHelper.getChromecastIcon(state);
			if (chromecastIconDrawable != null && !playbackModel.isOfflineMode && !offlineMode) 
			{
				chromecastButton.setImageDrawable(chromecastIconDrawable);
				chromecastButton.setVisibility(View.VISIBLE);
				
				// Animated icons are set to loop and then started.
				if (chromecastIconDrawable instanceof AnimationDrawable)
				{
					((AnimationDrawable)chromecastIconDrawable).setOneShot(false);
					((AnimationDrawable)chromecastIconDrawable).start();
				}
			}
		}
	}
    
    protected final void showNextEpisodeToast()
    {
    	// Shows the toast and starts the 5 s countdown. The toast's close button and the
    	// next-episode listener cancel it.
    	nextEpisodeToastLayout.setVisibility(View.VISIBLE);
    	nextEpisodeCountdown.start();
    }

	@Override
	public final int getPendingSeek()
	{
		return pendingSeekPosition;
	}
	/**
	 * True until the first setControlsEnabled call finishes.
	 */
	private boolean firstBind = true;
	
	@Override
	public final void showAdvertisement(final AdSegment segment, final int playbackPosition, final boolean isPostRollState, final int convivaSessionId, final boolean isCreditRoll)
	{
        // The segment's own list is filtered in place, and setAdList then sets that same list
        // back.
        final List<AdAsset> assets = segment.getAdvertisementAssets();
		Iterator<AdAsset> iterator = assets.iterator();
		// Ad assets with a null or empty URL are removed from the segment's own list. If none
		// remain, no ad is shown.
		while(iterator.hasNext())
		{
			final AdAsset asset = iterator.next();
			if(asset.getUrl() == null || asset.getUrl().equals(""))
			{
				iterator.remove();
			}
		}
		segment.setAdList(assets);
		if(segment.getAdvertisementAssets().size() == 0)
		{
			return;
		}
		
		// Only one advertisement dialog can be shown at a time. A second request while one is
		// shown is ignored.
		if(getActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.advertisement.dialog") != null)
		{
			return;
		}

		// The ad fragment gets the content model, the segment and this controller, plus the
		// playback state this method was called with.
		AdvertisementFragment adv = new AdvertisementFragment();
		adv.contentPlaybackController = playbackModel;
		adv.advertisementSegment = segment;
		adv.adPlaybackController = this;
		// The ad fragment receives the pending flag as it is before this method clears it below.
		adv.adPending = this.adPending;
		adv.playbackPosition = playbackPosition;
		adv.postRoll = isPostRollState;
		// The session id and the credit-roll flag are passed through unchanged.
		adv.convivaSessionId = convivaSessionId;
		adv.contentFinished = isCreditRoll;

		// Shows the dialog fragment through the transaction and keeps the commit id.
		final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		adv.show(transaction, "evnotra.v4.tag.advertisement.dialog");
        // Setting creditRollStarted here makes onEvent ignore remote control messages from now on.
        playbackModel.creditRollStarted = true;
		adPending = false;
	}
}
